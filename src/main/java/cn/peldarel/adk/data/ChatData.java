/*
 * Serializable, cloneable chat-list entry holding the peer profile, the last message and local UI
 * flags. It sorts through BaseChatData by lastMsgTime, newest first. It supplies image URLs from
 * the user portrait, or from wPicUrl and cPicUrl when there is no user. mergeData folds in another
 * copy of the same chat. getExtern and parserExtern move a subset of fields to and from a
 * ChatDataJsonPojo. cloneChat returns a shallow copy without the message list.
 */
package cn.peldarel.adk.data;

import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.core.cache.ImageListItem;
import cn.peldarel.adk.core.cache.ImageSuffix;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adp.lib.util.JsonUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

public class ChatData extends BaseChatData implements ImageListItem, Serializable, Cloneable {

    private static final long serialVersionUID = 1746124584043092516L;

    public static final String KEY_18_STATE = "key_18_state";
    public static final String KEY_ZXH_NUM = "key_ZXH_NUM";


    @Deprecated
    public long wId;
    @Deprecated
    public long rId;
    @Deprecated
    public String yPosition;
    @Deprecated
    public int ySex;
    @Deprecated
    public String yStag;
    @Deprecated
    public int iSex;
    @Deprecated
    public String iStag;
    @Deprecated
    public int isLive;
    @Deprecated
    public int liveTime;
    @Deprecated
    public int payType;
    @Deprecated
    public String iNickName;
    @Deprecated
    public String yNickName;

    public String reId;
    public String cId;
    public int isR;
    public String wPicUrl;
    public String cPicUrl;
    public String relateJson;
    public String mSayHelo;
    public int isDestroy;
    public int cType;
    public int fateNum;

    public int chatLock;

    public String icon;

    public boolean isFriendRemind;

    public boolean isZXHRemind;
    public UserProfileData user;
    public MsgData mLastMessage;


    public ArrayList<MsgData> msg = null;
    public int msgNum;
    /**
     * Transient, so after deserialization it is null until getExtern or parserExtern rebuilds it.
     */
    public transient ChatDataJsonPojo mExt = null;
    public long lastMsgTime = 0;
    public String lastMsg = "";
    public int unReadNum = 0;

    public int showFate = 0;

    public int m18AnsState = 0;

    public int mStatus;
    public int newAdd = 0;
    public boolean isLocalChat = false;
    public boolean isSelf = false;//是否自己说话，本地使用
    public int is18Tw = 0;
    public int askZXHTime = 0;
    public int sayHelloTime = 0;

    public boolean isClassicChecked = false;//金币版本是否选中，本地使用
    public boolean is18Checked = false;//是否18岁选中,本地使用
    public boolean sayHelloHasChat = false;//该问有过对话请求





    /**
     * Starts with a profile, so user stays non-null unless it is replaced, for example by
     * mergeData.
     */
    public ChatData() {
        user = new UserProfileData();
    }

    /**
     * Because the constructor sets user, the wPicUrl and cPicUrl branch runs only once user is
     * null; that branch skips empty URLs, while the portrait URL is added without a check.
     */
    @Override
    public LinkedList<String> getImageUrls() {
        LinkedList<String> urls = new LinkedList<>();
        if (user != null) {
            urls.add(user.userBase.portraitUrl);
        } else {
            if (StringUtils.isNotEmpty(wPicUrl)) {
                urls.add(wPicUrl);
            }

            if (StringUtils.isNotEmpty(cPicUrl)) {
                urls.add(cPicUrl);
            }
        }
        return urls;
    }

    @Override
    public ImageSuffix getSuffixData() {
        return ImageConfig.midUserSuffix;
    }

    @Override
    public DisplayImageOptions getDispOption() {
        return null;
    }

    /**
     * On every call, copies the current field values into the cached extension object, creating it
     * first when absent; fields that are not copied keep their earlier values.
     */
    @Deprecated
    public ChatDataJsonPojo getExtern() {
        if (mExt == null) {
            mExt = new ChatDataJsonPojo();
        }
        mExt.isR = isR;
        mExt.isLive = isLive;
        mExt.is18Tw = is18Tw;
        mExt.liveTime = liveTime;
        mExt.icon = icon;
        mExt.fateNum = fateNum;
        mExt.showFate = showFate;
        mExt.mHasShowFate = mHasShowFate;
        mExt.m18AnsState = m18AnsState;
        mExt.cPicUrl = cPicUrl;
        mExt.isClassicChecked = isClassicChecked;
        mExt.is18Checked = is18Checked;
        mExt.isFriendRemind = isFriendRemind;
        return mExt;
    }

    /**
     * ySTag and iStag are read from the previous extension object before it is replaced, so the
     * tags never come from json. If parsing throws, the exception is logged and none of the parsed
     * fields are copied.
     */
    @Deprecated
    public void parserExtern(String json) {
        try {
            if (mExt == null) {
                mExt = new ChatDataJsonPojo();
            }
            yStag = mExt.ySTag;
            iStag = mExt.iStag;
            mExt = JsonUtil.fromJson(json, ChatDataJsonPojo.class);
            liveTime = mExt.liveTime;
            isR = mExt.isR;
            is18Tw = mExt.is18Tw;
            icon = mExt.icon;
            fateNum = mExt.fateNum;
            showFate = mExt.showFate;
            mHasShowFate = mExt.mHasShowFate;
            m18AnsState = mExt.m18AnsState;
            cPicUrl = mExt.cPicUrl;

            isClassicChecked = mExt.isClassicChecked;
            is18Checked = mExt.is18Checked;
            isFriendRemind = mExt.isFriendRemind;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Valid only when there is a user with a non-empty nickname.
     */
    public boolean isValid() {
        return user != null && StringUtils.isNotEmpty(user.userBase.nickName);
    }

    /**
     * Ignores null and itself. lastMsg is taken over only when this one is null and the other
     * starts with "[". lastMsgTime keeps the larger value. m18AnsState ORs both values, so 1 | 2
     * gives 3. The listed profile and state fields are overwritten outright.
     */
    public void mergeData(ChatData chat) {
        if (chat != null && chat != this) {
            if (this.lastMsg == null && chat.lastMsg != null && chat.lastMsg.startsWith("[")) {
                this.lastMsg = chat.lastMsg;
            }
            this.lastMsgTime = Math.max(chat.lastMsgTime, this.lastMsgTime);
            this.m18AnsState |= chat.m18AnsState;
            this.wPicUrl = chat.wPicUrl;
            this.cPicUrl = chat.cPicUrl;
            this.user = chat.user;
            this.reId = chat.reId;
            this.is18Tw = chat.is18Tw;
            this.liveTime = chat.liveTime;
            this.isLive = chat.isLive;
            this.fateNum = chat.fateNum;
            this.cType = chat.cType;
            this.chatLock = chat.chatLock;
        }
    }

    /**
     * Feeds the newest-first ordering in BaseChatData.
     */
    @Override
    public long getSortKey() {
        return lastMsgTime;
    }

    /**
     * Shallow copy: user, mLastMessage and mExt stay shared, and only the copy's msg is cleared.
     * The null return on CloneNotSupportedException cannot occur, because this class implements
     * Cloneable.
     */
    public ChatData cloneChat() {
        ChatData chat = null;
        try {
            chat = (ChatData) this.clone();
            chat.msg = null;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return chat;
    }

    /**
     * Kept in step with the extension object by getExtern and parserExtern.
     */
    public boolean mHasShowFate;// 是否显示过命运之环

}
