/*
 * Serializable like content: liking users, total as text, content text, image and type.
 */
package com.taobao.message.datasdk.ext.model.like;

import java.io.Serializable;
import java.util.List;

public class Content implements Serializable {

    public List<LikeUser> userList;

    public String likeTotal;

    public String likeContent;

    public String image;

    public String type;
}
