/*
 * Answers feature switches from the current strategy config held by StrategyManager, mapping each
 * switch name to its int field; only the value 1 counts as on.
 */
package cn.peldarel.adk.config;

import cn.peldarel.adk.base.mananger.StrategyManager;
import cn.peldarel.adk.data.StategyConfigData;

/**
 * Which chat tools the server has switched on, read from the strategy's bol* switches (1 = on).
 */
public class FeatureConfig {
    private static FeatureConfig instance;

    public static synchronized FeatureConfig getInstance() {
        if (instance == null) {
            instance = new FeatureConfig();
        }
        return instance;
    }

    /**
     * The switch of that name in the strategy config; false without a config or such a switch.
     */
    public boolean isEnabled(String name) {
        // The config is read on every call and nothing is cached here, so a newly fetched strategy
        // applies at once.
        StategyConfigData conf = StrategyManager.getInstance().getStrategyConfig();
        if (conf == null) {
            return false;
        }
        // Example: with bolCanMakeCall set to 1, isPhoneEnabled returns true; 0, 2 or any other
        // value returns false.
        switch (name) {
            case "bolCanMakeCall":
                return conf.bolCanMakeCall == 1;
            case "bolGroupDare":
                return conf.bolGroupDare == 1;
            case "bolChatDare":
                return conf.bolChatDare == 1;
            case "bolVideoWhisper":
                return conf.bolVideoWhisper == 1;
            case "bol18Truth":
                return conf.bol18Truth == 1;
            case "bolGroupFaceCamera":
                return conf.bolGroupFaceCamera == 1;
            case "bolChatFaceCamera":
                return conf.bolChatFaceCamera == 1;
            default:
                return false;
        }
    }

    public boolean isPhoneEnabled() {
        return isEnabled("bolCanMakeCall");
    }

    public boolean isGroupDareEnabled() {
        return isEnabled("bolGroupDare");
    }

    public boolean isChatDareEnabled() {
        return isEnabled("bolChatDare");
    }

    public boolean isGroupVideoEnabled() {
        return isEnabled("bolVideoWhisper");
    }

    /**
     * Reads the same bolVideoWhisper switch as isGroupVideoEnabled.
     */
    public boolean isChatVideoEnabled() {
        return isEnabled("bolVideoWhisper");
    }

    public boolean isZxh18Enabled() {
        return isEnabled("bol18Truth");
    }
}
