/*
 * Head URL, nickname and user id of one user in Content's userList.
 */
package com.taobao.message.datasdk.ext.model.like;

import java.io.Serializable;

public class LikeUser implements Serializable {

    public String headUrl;

    public String nickName;

    public String userId;
}
