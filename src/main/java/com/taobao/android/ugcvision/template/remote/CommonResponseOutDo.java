/*
 * Generic Mtop response wrapper extending BaseOutDo that exposes a typed payload through a public
 * field and getData.
 */
package com.taobao.android.ugcvision.template.remote;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class CommonResponseOutDo<T extends IMTOPDataObject> extends BaseOutDo {

    /**
     * 获取Mtop返回DataJsonObject对象的方法
     *
     * @return 指定的DataJsonObject类
     */
    public T getData() {
        return data;
    }

    /**
     * 指定的DataJsonObject类
     */
    public T data;

}
