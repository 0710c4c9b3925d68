package cn.peldarel.adk.pay.alipay;

import java.util.Map;

/**
 * The answer of Alipay's payV2: resultStatus ("9000" paid, "8000" pending, "6001" cancelled,
 * anything else failed).
 */
public class PayResult {
    private final Map<String, String> rawResult;
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    public void parse() {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
