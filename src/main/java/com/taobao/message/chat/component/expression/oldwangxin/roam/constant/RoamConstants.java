/*
 * Shared constants for roaming expressions. These are status codes, key prefixes that classify a
 * package by its roam id, preference key prefixes, monitor names, and the field names listed under
 * the server comment.
 */
package com.taobao.message.chat.component.expression.oldwangxin.roam.constant;

import com.taobao.message.chat.R;
import com.taobao.message.kit.util.Env;

/**
 * <p>
 *      Roam constant
 * </p>
 */

public class RoamConstants {
    //0：需要保存，会去更新本地的status，并将数据传回到服务端
    //1：从服务端获取，给app用于改status，插库
    //2：本地新增，给app用于改status
    //3：本地删除，直接将原文件删除
    public static final int STATUS_SAVE = 0;
    public static final int STATUS_ADD_SERVER = 1;
    public static final int STATUS_ADD_LOCAL = 2;
    /**
     * The codes are compared as numbers in RoamMerger.compareStatusAble, where the higher status
     * wins. DELETE (3) beats ADD_LOCAL (2), which beats ADD_SERVER (1), which beats SAVE (0).
     */
    public static final int STATUS_DELETE = 3;
    public static final String DIRNAME="list";
    public static final String PROPERTY = "face_index";

    public static final String PPOINT = ".";
    public static final String UNDERLINE = "_";

    //server
    public static final String PID = "pid";
    public static final String ShopID = "sid";
    public static final String URL = "url";
    public static final String PName = "pname";
    public static final String EName = "name";
    public static final String MD5 = "md5";
    public static final String FILESIZE = "mediaSize";
    public static final String LOGO = "logo";
    public static final String EXTEND = "ext";
    public static final String FILEID = "fileId";
    public static final String SUFFIX = "suffix";
    public static final String HEIGHT = "height";
    public static final String WIDTH = "width";
    public static final String List = "list";

    /**
     * RoamMerger uses startsWith on these prefixes to choose the merge rule. For example, a roam
     * id such as "shop_12" is merged as a shop package.
     */
    public static final String PREFIX_SHOP = "shop_";
    public static final String PREFIX_CUSTOM = "custom_";
    public static final String PREFIX_TEAM = "team_";

    public static final String CUSTOM_ID = "custom_default";
    public static final String TEAM_ID = "team_default";

    /**
     * RoamConfigManager appends the account identifier to these prefixes to form the preference
     * key for each account.
     */
    public static final String ROAM_CONFIG_OPEN = "configopen";//是否已经获取过，并且开启了漫游
    public static final String ROAM_CONFIG_MAIN = "configmain";//是否是主要的账号(是唯一保存漫游的账号）
    public static final String ROAM_CONFIG_HAS_TEAM = "confighasteam";

    public static final String ROAM = "roam";
    public static final String ROAMV2 = "roamv2";

    public static final String MONITOR_MODULE = "RoamExpression";

    public static final String MONITOR_POINT_SYNC_COUNT="syncCount";
    public static final String MONITOR_POINT_SYNC_SERVER = "syncServer";
    public static final String MONITOR_POINT_SYNC_PACKAGE = "syncPackage";
    public static final String MONITOR_POINT_SYNC_DIR = "syncDir";

    /**
     * This is resolved from app resources when the class loads, so Env.getApplication() must
     * already be set by then.
     */
    public static final String CUSTOM_NAME = Env.getApplication().getString(R.string.aliyw_expression_custom_expression);
}
