/*
 * Builds a serializable log record for an ActivityInfo2, Course or School object, stamped with the
 * device id, version info and current session id. from does all of the filling, choosing the type
 * from the object's class and reading the rest through the Context. dbId is never touched by from
 * and stays 0 until setDbId is called, and toString prints every field on its own line.
 */
package com.welvatia.duoxue.model;

import android.content.Context;

import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.model.course.Course;
import com.welvatia.duoxue.model.school.School;
import com.welvatia.duoxue.util.CommonUtils;

import java.io.Serializable;

public class ActionLog implements Serializable {
    private static final long serialVersionUID = -8973812460682614557L;

    private int dbId;
    private String sid;
    private int type;
    private long id;
    private String version;
    private String device;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * Returns null only for a null object; for any other object it always returns a log, with
     * device and version filled first so they are present even when the type cannot be matched.
     */
    public static ActionLog from(Object obj, Context context) {
        if (obj == null) return null;
        ActionLog actionLog = new ActionLog();
        actionLog.setDevice(CommonUtils.getFullDeviceId(context));
        actionLog.setVersion(CommonUtils.getAllVersionInfo(context));
        UserSession session = UserSession.getInstance(context);
        // With no session, sid stays null.
        if (session != null) {
            actionLog.setSid(session.getSid());
        }

        // type: 1 = course, 2 = activity, 3 = school
        if (obj instanceof ActivityInfo2) {
            actionLog.setType(2);
            actionLog.setId(((ActivityInfo2) obj).getActivityId());
        } else if (obj instanceof Course) {
            actionLog.setType(1);
            actionLog.setId(((Course) obj).getCourseId());
        } else if (obj instanceof School) {
            actionLog.setType(3);
            actionLog.setId(((School) obj).getId());
        }
        // An object of any other class falls through all three branches, so the log keeps type 0
        // and id 0.
        return actionLog;
    }

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    @Override
    public String toString() {
        // Each field starts with a newline, so the result begins with a line break before dbId.
        StringBuilder builder = new StringBuilder();
        builder.append("\ndbId:").append(getDbId());
        builder.append("\nid:").append(getId());
        builder.append("\nsid:").append(getSid());
        builder.append("\ntype:").append(getType());
        builder.append("\nversion:").append(getVersion());
        builder.append("\ndevice:").append(getDevice());
        return builder.toString();
    }
}
