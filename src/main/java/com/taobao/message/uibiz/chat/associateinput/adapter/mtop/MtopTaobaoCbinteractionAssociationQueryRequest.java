/*
 * Describes the request for the mtop.taobao.cbinteraction.association.query call at version 3.0.
 * It carries the seller ID used for back-end routing, the typed keywords and a key-value extension
 * string, all null until set.
 */
package com.taobao.message.uibiz.chat.associateinput.adapter.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoCbinteractionAssociationQueryRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.cbinteraction.association.query";

    public String VERSION = "3.0";

    public boolean NEED_ECODE = true;

    public boolean NEED_SESSION = true;

    /**
     * 后端寻址ID
     */
    public String sellerId=null;

    /**
     * 查询关键词
     */
    public String keywords=null;

    /**
     * kv数据类型的扩展字段，用于业务过程中传递多个参数
     */
    public String extParams;

    public String getAPI_NAME() {
        return API_NAME;
    }
}
