/*
 * Wraps a single User reference and holds nothing else.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;

/**
 *  微信绑定信息
 */
public class PWXInfo implements Serializable {
    public User user;
}
