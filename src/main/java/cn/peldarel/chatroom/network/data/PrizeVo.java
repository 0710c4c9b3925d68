/*
 * Serializable id and title pair filled by its two-argument constructor; it has no no-argument
 * constructor.
 */
package cn.peldarel.chatroom.network.data;

import java.io.Serializable;

public class PrizeVo implements Serializable {
    public PrizeVo(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String id;
    public String title;
}
