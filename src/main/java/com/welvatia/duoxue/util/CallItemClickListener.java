/*
 * Handles a tap on a phone-number row in a dialog list: reads the number from the row's
 * tele_number TextView, starts a call intent, cancels the dialog, reports a StatService event for
 * a school or course target, and stores an ActionLog built from the target as a call record. The
 * target is held as a plain Object, and its runtime type picks the event.
 */
package com.welvatia.duoxue.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tencent.stat.StatService;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.model.ActionLog;
import com.welvatia.duoxue.model.ActivityInfo2;
import com.welvatia.duoxue.model.course.Course;
import com.welvatia.duoxue.model.school.School;
import com.welvatia.duoxue.db.AppDatabase;
import com.welvatia.duoxue.stats.StatsParams;

import java.util.Properties;

final class CallItemClickListener implements AdapterView.OnItemClickListener {
    final Context context;
    final AlertDialog alertDialog;
    /**
     * May be a School, Course, ActivityInfo2 or any other object; only School and Course pick an
     * event, but every target is passed to ActionLog.from.
     */
    final Object target;

    CallItemClickListener(Context context, AlertDialog alertDialog, Object target) {
        this.context = context;
        this.alertDialog = alertDialog;
        this.target = target;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView textView = (TextView) view.findViewById(R.id.tele_number);
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + textView.getText()));
        context.startActivity(callIntent);
        alertDialog.cancel();

        // Calls made for activities are not reported
        if(!(target instanceof ActivityInfo2)){
            if(target instanceof School){
                Properties params = StatsParams.getBasicProp(context);
                params.put("school",((School)target).getId());
                StatService.trackCustomKVEvent(context,"event_school_call_ok", params);
            }
            else if(target instanceof Course){
                Properties params = StatsParams.getBasicProp(context);
                params.put("course",((Course)target).getCourseId());
                // A course event also carries its school's id, so getSchool() must return non-null
                // here.
                params.put("school",((Course)target).getSchool().getId());
                StatService.trackCustomKVEvent(context,"event_course_call_ok", params);
            }
        }

        ActionLog actionLog = ActionLog.from(target, context);
        AppDatabase.getInstance(context).insertCallRecord(actionLog);
    }
}
