/*
 * Holds JSON array strings that describe input buttons, plus three key strings. Each entry has
 * iconType, iconURL, actionName and position, with an optional selectIconURL and title, and url
 * actions also carry an actionURL with ${...} placeholders such as ${targetId} that nothing here
 * fills in. group_value adds a redpacket entry and moves its goods entry to position 3. The two
 * group_bc_value arrays swap the goods entry for one titled 订单, add one titled 转接, and use
 * different hosts in their action URLs. Nothing here parses the strings, so a JSON error shows up
 * only where they are read.
 */
package com.taobao.live4anchor.push.message.docking;

/**
 * Holds constants only; every field is static but not final, so assigning any of them changes the
 * value for every later reader.
 */
public class ImInputConfig {

    /**
     * Seven entries: voice, emotion and plus at positions 0 to 2, then a goods url entry at 5,
     * listed before the camera, album and short video entries at 3, so list order is not position
     * order.
     */
    public static String bc_value="[" +
            "{\"iconType\":2,\"iconURL\":\"sound_light\",\"selectIconURL\":\"keyboard_light\",\"actionName\":\"voice\",\"position\":0}," +
            "{\"iconType\":2,\"iconURL\":\"emoji_light\",\"selectIconURL\":\"keyboard_light\",\"actionName\":\"emotion\",\"position\":1}," +
            "{\"iconType\":0,\"iconURL\":\"plus_normal\",\"selectIconURL\":\"plus_selected\",\"actionName\":\"plus\",\"position\":2}," +
            "{\"iconType\":2,\"iconURL\":\"goods_light\",\"selectIconURL\":\"goods_light\",\"title\":\"宝贝\",\"actionName\":\"url\",\"position\":5,\"actionURL\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_goods_select?wh_weex=true&identifier=${identifier}&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&ccode=${conversation_code}\"}," +
            "{\"iconType\":2,\"iconURL\":\"camera_fill\",\"title\":\"拍照\",\"actionName\":\"takephoto\",\"position\":3}," +
            "{\"iconType\":2,\"iconURL\":\"pic_fill\",\"title\":\"相册\",\"actionName\":\"album\",\"position\":3}," +
            "{\"iconType\":2,\"iconURL\":\"video_fill\",\"title\":\"短视频\",\"actionName\":\"shortvideo\",\"position\":3}" +
            "]";

    /**
     * Character for character the same as bc_value, so a change meant for both arrays has to be
     * made in both.
     */
    public static String cc_value="[" +
            "{\"iconType\":2,\"iconURL\":\"sound_light\",\"selectIconURL\":\"keyboard_light\",\"actionName\":\"voice\",\"position\":0}," +
            "{\"iconType\":2,\"iconURL\":\"emoji_light\",\"selectIconURL\":\"keyboard_light\",\"actionName\":\"emotion\",\"position\":1}," +
            "{\"iconType\":0,\"iconURL\":\"plus_normal\",\"selectIconURL\":\"plus_selected\",\"actionName\":\"plus\",\"position\":2}," +
            "{\"iconType\":2,\"iconURL\":\"goods_light\",\"selectIconURL\":\"goods_light\",\"title\":\"宝贝\",\"actionName\":\"url\",\"position\":5,\"actionURL\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_goods_select?wh_weex=true&identifier=${identifier}&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&ccode=${conversation_code}\"}," +
            "{\"iconType\":2,\"iconURL\":\"camera_fill\",\"title\":\"拍照\",\"actionName\":\"takephoto\",\"position\":3}," +
            "{\"iconType\":2,\"iconURL\":\"pic_fill\",\"title\":\"相册\",\"actionName\":\"album\",\"position\":3}," +
            "{\"iconType\":2,\"iconURL\":\"video_fill\",\"title\":\"短视频\",\"actionName\":\"shortvideo\",\"position\":3}" +
            "]";


    //群
    public static String group_value="[" +
            "{\"iconType\":2,\"iconURL\":\"sound_light\",\"selectIconURL\":\"keyboard_light\",\"actionName\":\"voice\",\"position\":0}," +
            "{\"iconType\":2,\"iconURL\":\"emoji_light\",\"selectIconURL\":\"keyboard_light\",\"actionName\":\"emotion\",\"position\":1}," +
            "{\"iconType\":0,\"iconURL\":\"plus_normal\",\"selectIconURL\":\"plus_selected\",\"actionName\":\"plus\",\"position\":2}," +
            "{\"iconType\":2,\"iconURL\":\"goods_fill\",\"title\":\"宝贝\",\"actionName\":\"url\",\"position\":3,\"actionURL\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_goods_select?wh_weex=true&identifier=${identifier}&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&ccode=${conversation_code}\"}," +
            "{\"iconType\":2,\"iconURL\":\"camera_fill\",\"title\":\"拍照\",\"actionName\":\"takephoto\",\"position\":3}," +
            "{\"iconType\":2,\"iconURL\":\"pic_fill\",\"title\":\"相册\",\"actionName\":\"album\",\"position\":3}," +
            "{\"iconType\":2,\"iconURL\":\"video_fill\",\"title\":\"短视频\",\"actionName\":\"shortvideo\",\"position\":3}," +
            "{\"iconType\":2,\"iconURL\":\"redpacket_fill\",\"title\":\"红包\",\"actionName\":\"redpacket\",\"position\":3}" +
            "]";

    //group 线上环境
    public static String group_bc_value_m="[" +
            "{\"iconType\":2,\"iconURL\":\"sound_light\",\"selectIconURL\":\"keyboard_light\",\"actionName\":\"voice\",\"position\":0}," +
            "{\"iconType\":2,\"iconURL\":\"emoji_light\",\"selectIconURL\":\"keyboard_light\",\"actionName\":\"emotion\",\"position\":1}," +
            "{\"iconType\":0,\"iconURL\":\"plus_normal\",\"selectIconURL\":\"plus_selected\",\"actionName\":\"plus\",\"position\":2}," +
            "{\"iconType\":2,\"iconURL\":\"form\",\"title\":\"订单\",\"actionName\":\"url\",\"position\":3,\"actionURL\":\"https://web.m.taobao.com/app/tbliveshop/live-order-3month-mobile/home?buyerNick=${targetNick}\"}," +
            "{\"iconType\":2,\"iconURL\":\"camera_fill\",\"title\":\"拍照\",\"actionName\":\"takephoto\",\"position\":3}," +
            "{\"iconType\":2,\"iconURL\":\"pic_fill\",\"title\":\"相册\",\"actionName\":\"album\",\"position\":3}," +
            "{\"iconType\":2,\"iconURL\":\"video_fill\",\"title\":\"短视频\",\"actionName\":\"shortvideo\",\"position\":3}," +
            "{\"iconType\":2,\"iconURL\":\"redpacket_fill\",\"title\":\"红包\",\"actionName\":\"redpacket\",\"position\":3}," +
            ",{\"iconType\":1,\"iconURL\":\"https://gw.alicdn.com/imgextra/i1/O1CN01s50XrP29SjxPFO02K_!!6000000008067-2-tps-164-164.png\",\"title\":\"转接\",\"actionName\":\"url\",\"position\":3,\"actionURL\":\"https://taolive.taobao.com/app/tbliveshop/app-live-customer-service/home?wx_navbar_hidden=true&disableNav=YES&buyerId=${targetId}\"}" +
            "]";

    //group 预发
    public static String group_bc_value_wapa="[" +
            "{\"iconType\":2,\"iconURL\":\"sound_light\",\"selectIconURL\":\"keyboard_light\",\"actionName\":\"voice\",\"position\":0}," +
            "{\"iconType\":2,\"iconURL\":\"emoji_light\",\"selectIconURL\":\"keyboard_light\",\"actionName\":\"emotion\",\"position\":1}," +
            "{\"iconType\":0,\"iconURL\":\"plus_normal\",\"selectIconURL\":\"plus_selected\",\"actionName\":\"plus\",\"position\":2}," +
            "{\"iconType\":2,\"iconURL\":\"form\",\"title\":\"订单\",\"actionName\":\"url\",\"position\":3,\"actionURL\":\"https://web.wapa.taobao.com/app/tbliveshop/live-order-3month-mobile/home?buyerNick=${targetNick}\"}," +
            "{\"iconType\":2,\"iconURL\":\"camera_fill\",\"title\":\"拍照\",\"actionName\":\"takephoto\",\"position\":3}," +
            "{\"iconType\":2,\"iconURL\":\"pic_fill\",\"title\":\"相册\",\"actionName\":\"album\",\"position\":3}," +
            "{\"iconType\":2,\"iconURL\":\"video_fill\",\"title\":\"短视频\",\"actionName\":\"shortvideo\",\"position\":3}," +
            "{\"iconType\":2,\"iconURL\":\"redpacket_fill\",\"title\":\"红包\",\"actionName\":\"redpacket\",\"position\":3}," +
            "{\"iconType\":1,\"iconURL\":\"https://gw.alicdn.com/imgextra/i1/O1CN01s50XrP29SjxPFO02K_!!6000000008067-2-tps-164-164.png\",\"title\":\"转接\",\"actionName\":\"url\",\"position\":3,\"actionURL\":\"https://pre-taolive.taobao.com/app/tbliveshop/app-live-customer-service/home?wx_navbar_hidden=true&disableNav=YES&buyerId=${targetId}\"}" +
            "]";


    //group
    public static String cc_group="mpm_chat_input_ccgroup_default";

    //single
    public static String bc_key="mpm_chat_input_bc_default";
    /**
     * cc_group, bc_key and cc_key are plain names starting with "mpm_chat_input_"; nothing in this
     * class ties a key to one of the arrays.
     */
    public static String cc_key="mpm_chat_input_ccsingle_default";

}
