/*
 * Subclass that adds nothing to PayResultActivity.
 */
package cn.peldarel.baobao.wxpay;

public class PayResultEntryActivity extends PayResultActivity {
}
