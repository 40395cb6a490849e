/*
 * Holds the payload the query returns as one MessageModel object.
 */
package com.taobao.live4anchor.push.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopQueryMessageListResponseData implements IMTOPDataObject {
    public class MessageModel {

    }

    /**
     * 返回数据
     */
    public MessageModel model;

}
