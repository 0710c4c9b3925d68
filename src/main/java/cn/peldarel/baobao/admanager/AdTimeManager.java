/*
 * Keeps persistent counts of ad-related events: shares, font shares, shows, random chat shows,
 * random phone shows and find-friend uses. The single instance reads each count from ConfigManager
 * once, when it is first created. Each increment method then bumps its in-memory field and writes
 * the new total straight back under the same key, so field and stored value match as long as
 * changes go through these methods.
 */
package cn.peldarel.baobao.admanager;

import cn.peldarel.adk.core.config.ConfigManager;

public class AdTimeManager {
    /**
     * Held only in memory: unlike the other counters it is never read from or written to
     * ConfigManager, so it starts at zero in each new instance.
     */
    public int adCounter = 0;
    private int shareCount = 0;
    private int fontShareCount = 0;
    private int showCount = 0;
    private int randomChatShowCount = 0;
    private int randomPhoneShowCount = 0;
    /**
     * Public and persisted, so a direct write to this field changes the count in memory but is not
     * stored until incrementFindFriendTime next writes the total.
     */
    public int findFriendTime = 0;

    private static AdTimeManager instance = null;
    /**
     * Each key read here must match the key its increment method writes; otherwise the count would
     * fall back to the default 0 on the next start.
     */
    private AdTimeManager() {
        shareCount = ConfigManager.getInt("admananger_key_share_time", 0);
        fontShareCount = ConfigManager.getInt("admananger_key_font_share_time", 0);
        showCount = ConfigManager.getInt("admananger_key_show_time", 0);
        randomChatShowCount = ConfigManager.getInt("admananger_random_chat_show_time", 0);
        randomPhoneShowCount = ConfigManager.getInt("admananger_random_phone_show_time", 0);
        findFriendTime = ConfigManager.getInt("admananger_key_find_friend_time", 0);
    }

    public static AdTimeManager getInstance() {
        if (instance == null) {
            instance = new AdTimeManager();
        }
        return instance;
    }

    public int getShareTime() {
        return shareCount;
    }


    public void incrementShareTime() {
        shareCount++;
        ConfigManager.putInt("admananger_key_share_time", shareCount);
    }

    public void incrementFontShareTime() {
        fontShareCount++;
        ConfigManager.putInt("admananger_key_font_share_time", fontShareCount);
    }

    public void incrementShowTime() {
        showCount++;
        ConfigManager.putInt("admananger_key_show_time", showCount);
    }

    public void incrementRandomChatShowTime() {
        randomChatShowCount++;
        ConfigManager.putInt("admananger_random_chat_show_time", randomChatShowCount);
    }

    public void incrementRandomPhoneShowTime() {
        randomPhoneShowCount++;
        ConfigManager.putInt("admananger_random_phone_show_time", randomPhoneShowCount);
    }

    public void incrementFindFriendTime() {
        findFriendTime++;
        ConfigManager.putInt("admananger_key_find_friend_time", findFriendTime);
    }
}
