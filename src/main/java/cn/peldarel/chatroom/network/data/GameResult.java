/*
 * Serializable pair of a gameId and its dialResult.
 */
package cn.peldarel.chatroom.network.data;

import java.io.Serializable;

public class GameResult implements Serializable {

    public int gameId;
    public int dialResult;
}
