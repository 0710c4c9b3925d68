package cn.peldarel.adk.pay.alipay;

import java.util.Map;

/**
 * The answer of Alipay's payV2: resultStatus ("9000" paid, "8000" pending, "6001" cancelled,
 * anything else failed), result and memo.
 */
public class PayResult {
    private final Map<String, String> rawResult;
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    public void parse() {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
