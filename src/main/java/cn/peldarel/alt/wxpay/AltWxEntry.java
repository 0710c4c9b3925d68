package cn.peldarel.alt.wxpay;

import cn.peldarel.wechat.entry.BaseModel;

/**
 * The WeChat entry of the alternate ("fastlove") build, which answers through
 * cn.peldarel.wechat.entry.BaseModel; a callback set here gets its results.
 */
public class AltWxEntry extends BaseModel {
}
