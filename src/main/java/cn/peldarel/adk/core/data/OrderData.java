package cn.peldarel.adk.core.data;

import java.io.Serializable;

/**
 * An order made by pay/new: ali carries the Alipay order string, weixin the WeChat pay request;
 * only the one for the chosen pay type is present.
 */
public class OrderData implements Serializable {
    public String orderId;
    public String ali;
    public WeixinOrder weixin;

    public static class WeixinOrder implements Serializable {
        public String appId;
        public String partnerId;
        public String prepayId;
        public String packageValue;
        public String nonceStr;
        public String timeStamp;
        public String sign;
    }
}
