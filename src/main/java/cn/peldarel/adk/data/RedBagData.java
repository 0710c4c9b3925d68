/*
 * A coin amount and a status code.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class RedBagData implements Serializable {
    public int coin;
    public int status;
}
