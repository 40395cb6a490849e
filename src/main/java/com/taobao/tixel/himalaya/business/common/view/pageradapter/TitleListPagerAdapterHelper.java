/*
 * Turns an array of string resource ids into their texts, in the same order, using the application
 * context. An empty array gives an empty list.
 */
package com.taobao.tixel.himalaya.business.common.view.pageradapter;

import com.taobao.tixel.himalaya.business.HimalayaBusinessManager;

import java.util.ArrayList;
import java.util.List;

public class TitleListPagerAdapterHelper {
    public static List<String> createListFromResArray(int[] from) {
        List<String> result = new ArrayList<>();
        for (int anInt : from) {
            result.add(HimalayaBusinessManager.getApplication().getString(anInt));
        }
        return result;
    }
}
