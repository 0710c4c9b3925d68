/*
 * Holds the appConfig block of sys/init data: chat count and price integers, a User, and two URL
 * strings.
 */
package cn.peldarel.sweetcone.sync.data;

import cn.peldarel.sweetcone.data.User;

import java.io.Serializable;

public class AppConfigData implements Serializable {
    public int freeChatNum;
    public int msgPrice;
    public int dialPrice;
    public int zroomMinPrice;
    public int zroomMaxPrice;
    public User csUser;
    public String h5PayUrl;
    public String donateListUrl;
}
