/*
 * One red-packet record: sender, user list, coin and count totals and remainders, status and id.
 * user and userList start non-null.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class RedData implements Serializable{
    public String content;
    public UserProfileData user=new UserProfileData();
    public UserList userList=new UserList();

    public int grabCoin;
    public int leftCoin;
    public int totalNum;
    public int leftNum;
    public int status;
    public int totalCoin;
    public int redId;
}
