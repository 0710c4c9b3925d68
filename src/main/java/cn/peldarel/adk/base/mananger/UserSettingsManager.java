/*
 * Lazily created singleton holding per-user ids, flags and the user profile, each kept under its
 * own key in the shared DB cache. The constructor reads every value back. If no "guide_again_flag"
 * is stored, it writes the guide defaults. It also registers a listener for command 1003010 that
 * replaces the profile from an error-free SyncUserInfoMessage. Setters write to the cache at once.
 * updateUid always clears uid and passes the given id to updateNewUid. updateNewUid clears
 * baobaoId and phoneNum whenever it stores a new id.
 */
package cn.peldarel.adk.base.mananger;

import cn.peldarel.adk.core.dbcache.DbCacheManager;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.baobao.personal.message.SyncUserInfoMessage;

public class UserSettingsManager {

    /**
     * Read from "key_uid"; clearUid and updateUid set it to null.
     */
    private String uid;

    /**
     * Sent as "uId" by CommonParamsInterceptor and used as the prefix of the resume counter key;
     * null if never stored.
     */
    private String newUid;

    private String baobaoId;

    private String lastMid;

    private String lastUmid;

    private String lastFid;

    private int reserved;

    private String filterSex;

    private String todayOnlineSelected;

    private String userProfileJson;

    private UserProfileData userProfile;

    // 记录用户是否是第一次操作新手引导的标志
    private String guideAgainFlag = "";

    private String userGuideFlag;

    private String firstClickPbButton;
    private String firstEntrySelfPb;

    private String userGuideSubmit;

    private String position;
    private String isFirst;
    /**
     * Set to 0 at construction, and no method here changes it.
     */
    private long timestamp;

    private String phoneNum;

    private String stag;

    private int productType;
    private int hasLogin;

    /**
     * Held in memory only; unlike most fields it is never written to the cache.
     */
    private int storedInt = 0;

    private static UserSettingsManager instance;

    private UserSettingsManager() {
        // readString returns null for a missing key, so every field read this way may be null.
        newUid = readString("key_new_uid");
        uid = readString("key_uid");
        position = readString("key_position");
        lastMid = readString("key_lastmid");
        lastUmid = readString("key_lastumid");
        lastFid = readString("key_lastfid");
        isFirst = readString("key_is_first");
        userGuideFlag = readString("user_guide_flag");
        firstClickPbButton = readString("first_click_pb_button");
        firstEntrySelfPb = readString("first_entry_self_pb");
        userGuideSubmit = readString("user_guide_submit");
        // loadString with a null default gives the same result as readString.
        stag = loadString("key_stag", null);
        phoneNum = loadString("phone_num", null);
        filterSex = loadString("key_fliter_sex", "");
        timestamp = 0;


        todayOnlineSelected = loadString("today_online_selected", "0");


        guideAgainFlag = readString("guide_again_flag");
        baobaoId = readString("baobao_id");
        userProfileJson = loadString("key_user_profile", "");
        // A missing key defaults to "1", and setHasLogin writes the value back, so the key exists
        // after the first start; a non-numeric stored value makes parseInt throw.
        hasLogin = Integer.parseInt(loadString("key_has_login", "1"));
        setHasLogin(hasLogin);
        productType = Integer.parseInt(loadString("key_product_type", String.valueOf(0)));

        if (StringUtils.isNotEmpty(userProfileJson)) {
            try {
                // Bad JSON is printed and leaves userProfile null.
                this.userProfile = JsonUtil.fromJson(userProfileJson, UserProfileData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            userProfile = null;
        }


        // Runs only when no flag is stored; the guide flags become "NO" and "YES" is stored, so
        // later starts skip this block.
        if (guideAgainFlag == null || guideAgainFlag.length() == 0) {
            setUserGuideFlag("NO");
            setUserGuideSubmit("NO");
            setFirstEntrySelfPb("NO");
            saveString("guide_again_flag", "YES");
        }
        MessageManager.getInstance().registerListener(syncUserInfoListener);
    }

    private HttpMessageListener syncUserInfoListener = new HttpMessageListener(1003010) {

        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleMessage((HttpResponsedMessage) responsedMessage);
        }

        public void handleMessage(HttpResponsedMessage message) {
            if (!message.hasError()) {
                if (message instanceof SyncUserInfoMessage) {
                    UserProfileData userProfileData = ((SyncUserInfoMessage) message).getUserData();
                    // Goes through getInstance; by the time a response arrives, construction has
                    // finished and this is the same instance.
                    getInstance().setUserProfile(userProfileData);
                }
            }
        }
    };

    public static UserSettingsManager getInstance() {
        if (instance == null) {
            synchronized (UserSettingsManager.class) {
                // The second null test inside the lock stops two threads that both saw null from
                // each building an instance.
                if (instance == null) {
                    instance = new UserSettingsManager();
                }
            }
        }

        return instance;
    }

    public String getUid() {
        return this.uid;
    }

    public boolean clearUid() {
        this.uid = null;
        // Stores an empty string rather than removing the key, so the next start reads "" instead
        // of null; the method always returns true.
        saveString("key_uid", "");
        return true;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setIsFirst(String isFirst) {
        // The write is skipped only when the stored value equals the argument; a null current
        // value always leads to a write.
        if (this.isFirst == null || !this.isFirst.equals(isFirst)) {
            this.isFirst = isFirst;
            saveString("key_is_first", isFirst);
        }

    }


    public void setUserGuideSubmit(String userGuideSubmit) {
        // Null or empty arguments are ignored, so this flag cannot be cleared through its setter;
        // the same holds for the next two setters.
        if (userGuideSubmit != null && userGuideSubmit.length() != 0) {
            this.userGuideSubmit = userGuideSubmit;
            saveString("user_guide_submit", userGuideSubmit);
        }
    }

    public void setFirstEntrySelfPb(String firstEntrySelfPb) {
        if (firstEntrySelfPb != null && firstEntrySelfPb.length() != 0) {
            this.firstEntrySelfPb = firstEntrySelfPb;
            saveString("first_entry_self_pb", firstEntrySelfPb);
        }
    }

    public void setUserGuideFlag(String userGuideFlag) {
        if (userGuideFlag != null && userGuideFlag.length() != 0) {
            this.userGuideFlag = userGuideFlag;
            saveString("user_guide_flag", userGuideFlag);
        }
    }

    public void setBaobaoId(String baobaoId) {
        this.baobaoId = baobaoId;
        saveString("baobao_id", baobaoId);
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setUserProfile(UserProfileData userProfile) {
        this.userProfile = userProfile;
        if (userProfile != null) {
            this.userProfileJson = JsonUtil.toJson(userProfile);
        } else {
            // An empty string is what the constructor treats as no profile on the next start.
            this.userProfileJson = "";
        }
        saveString("key_user_profile", userProfileJson);
    }

    public String getNewUid() {
        return this.newUid;
    }

    public boolean updateNewUid(String newUid) {
        boolean changed = true;
        // Returns false only when both ids are non-empty and equal. "a" to "a" gives false with no
        // writes; "a" to "b" gives true and clears baobaoId and phoneNum; null to null also counts
        // as a change.
        if (StringUtils.isNotEmpty(this.newUid) && StringUtils.isNotEmpty(newUid) && this.newUid.equals(newUid)) {
            changed = false;
        } else {
            this.newUid = newUid;
            saveString("key_new_uid", newUid);
            setBaobaoId(null);
            setPhoneNum(null);
        }
        return changed;
    }

    public boolean updateUid(String uid) {
        // False when a non-empty uid equals the current uid or the current newUid; with uid "5"
        // and newUid "7", updateUid("7") gives false.
        boolean changed = ((StringUtils.isNotEmpty(this.uid) && StringUtils.isNotEmpty(uid) && this.uid.equals(uid)) || (
                StringUtils.isNotEmpty(this.newUid) && StringUtils.isNotEmpty(uid) && this.newUid.equals(uid))) != true;
        // Runs whatever changed is; uid always ends null and the id is stored as newUid, with
        // baobaoId and phoneNum cleared unless it matched newUid.
        clearUid();
        updateNewUid(uid);
        return changed;

    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
        saveString("phone_num", phoneNum);
    }

    /**
     * Every key is written with the same expiry value, 315532800000L.
     */
    private void saveString(String key, String value) {
        DbCacheManager.getInstance()
                .getCache()
                .put(key, value, 315532800000L);
    }

    private String loadString(String key, String value) {
        String result = (String) DbCacheManager.getInstance()
                .getCache()
                .get(key);
        // Unlike readString, substitutes the given default when the key is absent.
        return (result != null) ? result : value;
    }

    private String readString(String key) {
        String result = (String) DbCacheManager.getInstance()
                .getCache()
                .get(key);
        return result;
    }

    public void setStoredInt(int storedInt) {
        this.storedInt = storedInt;
    }

    public int getStoredInt() {
        return storedInt;
    }

    public void setHasLogin(int hasLogin) {
        this.hasLogin = hasLogin;
        saveString("key_has_login", Integer.toString(hasLogin));
    }

}
