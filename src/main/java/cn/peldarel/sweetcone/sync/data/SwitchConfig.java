/*
 * Int switches carried in the switchConfig block of sys/init data; the comments beside some fields
 * say what they control.
 */
package cn.peldarel.sweetcone.sync.data;

import java.io.Serializable;

public class SwitchConfig implements Serializable {

    public int bolGameDial;

    public int bolChatTruth; //降真言

    public int bolChatPTruth;

    public int bolGiftReward; //打赏特效(老)

    public int bolGuestCGrab; //游客能否看grab

    public int bolH5Pay; //用哪种pingpp

    public int bolMaleCanApply;//男的能否申请号码

    public int bolWithdraw;

}
