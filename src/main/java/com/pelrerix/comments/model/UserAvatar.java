/*
 * Plain public-field holder for a user's numeric id, name and head image.
 */
package com.pelrerix.comments.model;

/**
 * UserAvatar:User头像信息类
 *
 *
 */

public class UserAvatar {
    public long id;
    public String name;
    public String headImg;
}
