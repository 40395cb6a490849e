package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Reply for the PK create call; getData returns Object, so callers cast it to PKGiftDataEntity.
 */
public class PKGiftRealStartResponse extends NetBaseOutDo {

    public PKGiftDataEntity data;

    @Override
    public Object getData() {
        return data;
    }

    public static class PKGiftDataEntity implements IMTOPDataObject {

        public String result;

    }
}
