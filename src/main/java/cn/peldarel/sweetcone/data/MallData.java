/*
 * Groups three MallItemList sections with a share URL, display flags and charge text. All fields
 * are public, and each list stays null until it is set.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;

/**
*   商城列表
*/
public class MallData implements Serializable {
        public MallItemList itemList;
        public MallItemList itemListHigh;
        public MallItemList itemListTg;
        public String tgShareUrl; // 发现列表分享二维码
        public int tgShareFlag;  // 繁星列表和发现列表显示
        public String chargeDesc; // 充值说明
        public int isBan; // 0:显示掌心中，1:隐藏掌心中
        public int timeLimitFlag;
        public int bolBindWx;
    }
