/*
 * Payload of the notice response: an image address, a click-through link and a flag saying whether
 * the notice may be closed.
 */
package com.taobao.live4anchor.live.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class VideoCommissionNoticeResponseData implements INetDataObject {
    public String clickUrl;//点击跳转链接
    public boolean enableClose;//close-按钮点击true,false
    public String imgUrl;//图片素材地址
}
