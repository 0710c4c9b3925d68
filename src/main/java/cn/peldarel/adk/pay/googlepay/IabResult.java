/*
 * Pairs a response code with a readable message: a null or blank message becomes
 * IabHelper.getResponseDesc(response), otherwise that description is appended, so code 3 with
 * "timeout" gives "timeout (response: <description of 3>)".
 */
package cn.peldarel.adk.pay.googlepay;

public class IabResult {
    int responseCode;
    String message;
    public IabResult(int response, String message) {
        this.responseCode = response;
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(response);
        } else {
            this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }
    public String getMessage() { return message; }
    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
