/*
 * Dialog button listener that cancels the dialog whichever button is pressed.
 */
package com.welvatia.duoxue.util;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener{
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
