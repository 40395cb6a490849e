/*
 * Holds one displayed gift send: who sent it, the combo count, the message id, the gift itself and
 * a countdown. The countdown starts at 5, drops by one per countDownReduce() call without going
 * below 0, and is read with getCurrentSec().
 */
package com.taobao.live4anchor.live.gift.viewmodel;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GiftShowingModel implements Serializable, IMTOPDataObject {


    public String taskId;

    public int type;

    // 当前连击数
    public int combo;

    //  送礼人id
    public long senderId;

    //  送礼人昵称
    public String nick;

    //  送礼人头像
    public String headUrl;

    //  送出的礼物消息id
    public long msgId;

    //  倒计时 5 秒中
    private int  countDownSec = 5;

    //送出礼物的信息
    public GiftViewModel gift;


    public void setCountDownSec(int value) {
        countDownSec = value;
    }

    public void countDownReduce() {
        if (countDownSec > 0) {
            countDownSec--;
        }
    }

    public int getCurrentSec() {
        return countDownSec;
    }

}
