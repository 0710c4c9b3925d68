/*
 * Concrete subclass with WxBaseActivity's behaviour unchanged.
 */
package cn.peldarel.baobao.wxpay;

public class WxEntryActivity extends WxBaseActivity {
}
