/* Stand-in for Alipay's PayTask: every payment answers unpaid (resultStatus 4000) unless a test
 * has called answerWith to set another status. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String status = "4000";

    public PayTask(Activity activity) {
    }

    /** Sets the resultStatus of the payments that follow; only tests call this. */
    public static void answerWith(String resultStatus) {
        status = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        return result;
    }
}
