/*
 * Builds one user from part objects. Every part except userGiftDonate is created along with the
 * User, so those references start non-null. The parts are plain public holders, and toString joins
 * their own toString output.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;

/**
 * 用户信息
 *
 */
public class User implements Serializable {
    public int isSelf;
    public UserBase userBase = new UserBase();
    public UserZhibo userZhibo = new UserZhibo();
    public UserFollow userFollow = new UserFollow();
    public userRecord userRecord = new userRecord();
    public UserZhiboApply userZhiboApply = new UserZhiboApply();
    public UserPhoto userPhoto = new UserPhoto();
    public UserWXInfo userWxInfo = new UserWXInfo();
    /**
     * Unlike the other parts, this starts null and is left out of toString, so code that reads it
     * must check for null.
     */
    public UserGiftDonate userGiftDonate;

    @Override
    public String toString() {
        return "User{" +
                "isSelf=" + isSelf +
                ", userBase=" + userBase +
                ", userZhibo=" + userZhibo +
                ", userFollow=" + userFollow +
                ", userRecord=" + userRecord +
                ", userZhiboApply=" + userZhiboApply +
                ", userPhoto=" + userPhoto +
                ", userWxInfo=" + userWxInfo +
                '}';
    }
}
