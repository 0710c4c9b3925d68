/*
 * Subclasses WxBaseActivity without adding or overriding any member.
 */
package cn.peldarel.wechat.entry;

import cn.peldarel.baobao.wxpay.WxBaseActivity;

public class BaseModel extends WxBaseActivity {
}
