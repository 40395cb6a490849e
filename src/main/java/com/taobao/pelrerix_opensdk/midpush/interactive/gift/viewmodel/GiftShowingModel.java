/*
 * Data for one entry of the gift display list, with a per-entry countdown in seconds. The
 * countdown starts at 5, can be reset by setCountDownSec and never drops below 0 through
 * countDownReduce.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.gift.viewmodel;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 礼物展示列表的单项Model，包含展示所需要的信息
 * 例如展示内容，定时关闭时间等
 *
 */
public class GiftShowingModel implements Serializable, IMTOPDataObject {
    public int type;// SHEN FEN LEI BIE
    public long senderId;
    private int countDownSec = 5; //计时器的秒数
    public int combo; //倍数
    public GiftViewModel gift;
    public String headUrl;
    public String nick;
    public String taskId;
    public long msgId;

    public void setCountDownSec(int sec) {
        this.countDownSec = sec;
    }

    public void countDownReduce() {
        // E.g. from 1 one call gives 0, and further calls stay at 0.
        if (countDownSec > 0) {
            countDownSec--;
        }
    }

    public int getCurrentSec() {
        return countDownSec;
    }
}
