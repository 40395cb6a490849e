/*
 * Adjusts input-panel item lists for a business type when MediaSwitch.useTaoPaiMedia reports true:
 * items titled "拍照" are dropped and items titled "短视频" are retitled "拍摄". The same filter exists
 * twice, once for ChatInputItemVO through its public title field and once for ActionBarItemVO
 * through its getter and setter.
 */
package com.taobao.message.chat.component.composeinput.dynamic;

import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.composeinput.data.ActionBarItemVO;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.feature.MediaSwitch;

import java.util.ArrayList;
import java.util.List;

public class InputConfigCompat {

    /**
     * When the switch is on and the list has items, a new list is built; otherwise the caller's
     * list is returned as is. For titles 拍照, 短视频, A the result holds 拍摄, A.
     */
    public static List<ChatInputItemVO> compatV1(String bizType, List<ChatInputItemVO> itemList) {
        if (MediaSwitch.useTaoPaiMedia(bizType) && !CollectionUtil.isEmpty(itemList)) {
            List<ChatInputItemVO> mediaListCompat = new ArrayList<>();
            for (ChatInputItemVO itemVO : itemList) {
                if (!TextUtils.equals(itemVO.title, "拍照")) {
                    if (TextUtils.equals(itemVO.title, "短视频")) {
                        // The rename changes the caller's own object, so it also shows through the
                        // input list, not only the returned one.
                        itemVO.title = "拍摄";
                    }
                    mediaListCompat.add(itemVO);
                }
            }
            return mediaListCompat;
        }
        return itemList;
    }

    /**
     * Same filter and rename as compatV1, applied to ActionBarItemVO.
     */
    public static List<ActionBarItemVO> compatV2(String bizType, List<ActionBarItemVO> itemList) {
        if (MediaSwitch.useTaoPaiMedia(bizType) && !CollectionUtil.isEmpty(itemList)) {
            List<ActionBarItemVO> mediaListCompat = new ArrayList<>();
            for (ActionBarItemVO itemVO : itemList) {
                if (!TextUtils.equals(itemVO.getTitle(), "拍照")) {
                    if (TextUtils.equals(itemVO.getTitle(), "短视频")) {
                        itemVO.setTitle("拍摄");
                    }
                    mediaListCompat.add(itemVO);
                }
            }
            return mediaListCompat;
        }
        return itemList;
    }
}
