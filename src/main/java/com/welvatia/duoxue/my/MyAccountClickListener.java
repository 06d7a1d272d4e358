/*
 * Handles the account screen's buttons. Password change opens its own screen, the child-info
 * button defers to the activity, and logout clears the stored login, returns RESULT_OK to the
 * caller and closes the screen.
 */
package com.welvatia.duoxue.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welvatia.duoxue.R;

class MyAccountClickListener implements View.OnClickListener {

    final MyAccountActivity activity;

    MyAccountClickListener(MyAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.modify_password:

                intent = new Intent(activity.getApplicationContext(),
                        ModifyPasswordActivity.class);
                activity.startActivity(intent);

                break;
            case R.id.addOrEdditKidInfo:
                activity.openKidInfoEdit();
                break;
            case R.id.unloggin:
                // Login data is cleared before the result is set and the screen finishes, so
                // RESULT_OK is only reported after the clearing call has run.
                activity.clearLoginInfo();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            default:
                break;
        }
    }
}
