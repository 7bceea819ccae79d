package com.zallavan.habit;

import java.util.Map;

/**
 * Alipay's result map as payV2 answers it: resultStatus ("9000" paid, "6001" cancelled, others
 * failed) and result.
 */
public class AliPayResult {

    private String resultStatus;
    private String result;

    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
