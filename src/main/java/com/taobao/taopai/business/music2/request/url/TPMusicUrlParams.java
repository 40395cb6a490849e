/*
 * Serializable value pair of a music mid and an integer type, both set by the only constructor.
 */
package com.taobao.taopai.business.music2.request.url;

import java.io.Serializable;

public class TPMusicUrlParams implements Serializable {
    public int type = 0;
    public String mid;//设置指定的此音乐mid
    public TPMusicUrlParams(String mid,int type){
        this.mid = mid;
        this.type = type;
    }
}
