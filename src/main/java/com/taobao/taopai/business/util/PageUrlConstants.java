package com.taobao.taopai.business.util;

/**
 * Addresses of the pages the publish page opens for a result.
 */
public class PageUrlConstants {
    public static final String SHARE_BIND_GOODS_PAGE_URL = "http://h5.m.taobao.com/taopai/share_bind_goods.html";

    public static final String VIDEO_CLIP_PAGE_URL = "http://h5.m.taobao.com/taopai/clip.html";

    public static final String SHARE_VIDEO_TAG_PAGE_URL = "http://h5.m.taobao.com/taopai/share_video_tag.html";

    /**
     * The address search of the location component, as the older share page opens it.
     */
    public static final String LOCATION_COMPONENT_SEARCH_ADDRESS = "http://m.taobao.com/awp/mtb/location_component_searchaddress.htm";

    /**
     * The weex goods picker of a publish mission. No file of the tree gives its address, so it is
     * unset.
     */
    public static String UNIPUBLISH_WEEX_GOODS;

    /**
     * The QnA question picker and the upload manager the record page opens. No file of the tree
     * gives their addresses, so they are unset.
     */
    public static String QNA_PAGE_URL;

    public static String UPLOAD_MANAGER_PAGE_URL;
}
