/*
 * Holds the single container value that the response carries.
 */
package com.taobao.message.x.decoration.inputmenu.resourcefetcher.mtop;

import com.taobao.message.x.decoration.inputmenu.resourcefetcher.mtop.data.MtopResponseValue;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** The response's data: the container's value. */
public class MtopAlibabaChattingPlatformDynamicResourceResponseData implements IMTOPDataObject {
    /**
     * A public field, read directly, and null unless filled in.
     */
    public MtopResponseValue value;
}
