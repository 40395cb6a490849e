/*
 * Response type for unliking music; getData always returns null.
 */
package com.taobao.taopai.material.request.musicunlove;

import mtopsdk.mtop.domain.BaseOutDo;

public class MusicUnLoveResponse extends BaseOutDo {

    @Override
    public Object getData() {
        return null;
    }
}
