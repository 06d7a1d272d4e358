// Stand-in for Alipay's PayTask (not served): billing, not rebuilt. It always answers unpaid:
// pay() returns resultStatus 4000 (payment failed), never 9000 or 8000, and no account exists.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={4000};memo={no payment service};result={}";
    }

    public boolean checkAccountIfExist() {
        return false;
    }
}
