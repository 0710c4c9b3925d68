/*
 * Subclasses PayResultActivity without adding or overriding any member.
 */
package cn.peldarel.wechat.entry;

import cn.peldarel.baobao.wxpay.PayResultActivity;

public class AppModel extends PayResultActivity {

}
