/*
 * Holds a device's version text, device identifier, a note and a database row id. getNewRecord
 * fills the version and device from CommonUtils using the given Context. toString prints dbId,
 * version and device.
 */
package com.welvatia.duoxue.model;

import android.content.Context;

import com.welvatia.duoxue.util.CommonUtils;

public class DeviceInfo {
    private String version; // 设备版本信息
    private String device; // 设备号
    private String note;
    /**
     * Stays 0 after getNewRecord, which never sets it, until setDbId is called.
     */
    private int dbId;

    public String getVersion() {
        return version;
    }

    public void setVersion( String version ) {
        this.version = version;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice( String device ) {
        this.device = device;
    }

    /**
     * 获取一条初始的记录
     */
    public static DeviceInfo getNewRecord( Context context ) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDevice(CommonUtils.getFullDeviceId(context));
        deviceInfo.setVersion(CommonUtils.getAllVersionInfo(context));
        return deviceInfo;
    }

    public int getDbId() {
        return dbId;
    }

    public void setDbId( int dbId ) {
        this.dbId = dbId;
    }

    @Override
    public String toString() {
        // Each field is printed on its own line, and the text starts with a newline.
        String tmp = "\ndbId:" + this.getDbId();
        tmp += "\nversion:" + this.getVersion();
        tmp += "\ndevice:" + this.getDevice();
        return tmp;
    }

}
