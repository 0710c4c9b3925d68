/*
 * Groups a user's profile into sub-records for base info, group, reply, friend, online state,
 * settings, rights, membership, live, follow, donation, partner and other data. It feeds the
 * portrait to the image list loader with the mid suffix. Every sub-record is created at
 * construction, so code can write into them directly.
 */
package cn.peldarel.adk.data;

import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.core.cache.ImageListItem;
import cn.peldarel.adk.core.cache.ImageSuffix;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 用户资料实体
 * 
 */
public class UserProfileData implements ImageListItem, Serializable {

    public UserBaseData   userBase;   // 用户信息
    public UserGroupData  userGroup = new UserGroupData(); // 圈子用户信息
    public UserReplyData  userReply; // 用户reply信息
    public UserFriendData userFriend = new UserFriendData(); // 用户friend信息
    public UserOnlineData userOnline = new UserOnlineData(); // 用户online信息
    public int            isSelf;
    public int iSelected = 0; // 1为选中状态 0为未选中状态
    public UserSettingData userSetting;
    public UserBaobao userBaobao;
    public UserRightData userRight;
    public UserHello userHello;
    public UserChatData userChat;
    public UserMemberData userMember;
    public UserZhibo userZhibo;
    public UserFollow userFollow;
    public UserDonate userDonate;
    public UserSuperRemind userSuperRemind;
    public UserPartner userPartner;
    public UserRed userRed;
    public UserPea userPea;

    /**
     * Creates each sub-record that has no field initializer; together with the three initialized
     * above, none starts null.
     */
    public UserProfileData() {
        userBase = new UserBaseData();
        userReply = new UserReplyData();
        userSetting = new UserSettingData();
        userBaobao = new UserBaobao();
        userRight = new UserRightData();
        userHello = new UserHello();
        userChat = new UserChatData();
        userMember = new UserMemberData();
        userZhibo = new UserZhibo();
        userFollow = new UserFollow();
        userDonate = new UserDonate();
        userSuperRemind = new UserSuperRemind();
        userPartner = new UserPartner();
        userRed = new UserRed();
        userPea = new UserPea();
    }

    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }

    @Override
    public LinkedList<String> getImageUrls() {
        LinkedList<String> urls = new LinkedList<String>();
        // Guarded because the field is public and can be set to null after construction; the URL
        // itself may still be null.
        if (userBase != null) {
            urls.add(userBase.portraitUrl);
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
}
