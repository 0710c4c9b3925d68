package cn.peldarel.adk.base.mananger;

/**
 * The push token that sys/init reports: the token of the channel in use, and that channel's type.
 */
public class DeviceTokenManager extends TokenManager {

    public static int getTokenType() {
        return getPushType();
    }
}
