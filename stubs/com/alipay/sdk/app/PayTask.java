// Stand-in for the Alipay SDK's PayTask: Alipay cannot be reached from here, so every payment
// ends unpaid with the SDK's "network error" result (resultStatus 6002).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers {resultStatus: "6002", memo: "...", result: ""}; nothing is paid.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6002");
        result.put("memo", "无法连接支付宝，支付未完成");
        result.put("result", "");
        return result;
    }
}
