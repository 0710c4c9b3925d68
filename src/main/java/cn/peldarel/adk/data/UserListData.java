/*
 * Holds a user count and a list; users starts null, and the constructor does not create it.
 */
package cn.peldarel.adk.data;

import cn.peldarel.adk.core.data.UserData;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 动态列表实体
 */
public class UserListData implements Serializable {

    public int userNum;
    public LinkedList<UserData> users = null;

    public UserListData() {
        super();
    }
}
