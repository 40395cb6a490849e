/*
 * Converts the JSON of one grid cell into a GridItem. The item holds an image URL, an action and
 * the text for one of several overlay styles. convert decides whether a title becomes one centred
 * label or an upper/lower pair, split at a length that is also read from the JSON. convertList
 * applies convert to each array entry, keeps their order, and drops entries whose lookup throws
 * JSONException.
 */
package com.taobao.message.chat.component.messageflow.view.extend.specification.c3;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class GridItem {

    public String pic;
    public String middleTextType1;//上下居中
    public String middleTextType2Upper;
    public String middleTextType2Down;
    public String bottomType1Text;
    public String action;
    public String bottomType1Pic;
    public String bottomType2Pic;


    /**
     * A null object gives an item whose fields are all null, never null itself, so callers can
     * bind it without a null check.
     */
    public static GridItem convert(JSONObject jsonObject){
        GridItem item = new GridItem();
        if(null == jsonObject){
            return item;
        }

        item.pic = jsonObject.getString("itemImageUrl");


        String firstSinkLengthStr = jsonObject.getString("itemMaskFullFirstSinkLength");
        String title = jsonObject.getString("itemMaskFullTitle");
        // A title is written to the middle fields only when it is non-empty. If it is empty, all
        // three middle fields stay null and the adapter falls through to its other branches.
        if(!TextUtils.isEmpty(title)){
            int firstSinkLength = 0;
            if(!TextUtils.isEmpty(firstSinkLengthStr)){
                firstSinkLength = Integer.parseInt(firstSinkLengthStr);
            }
            // A length of 0, or a missing length string, puts the whole title in middleTextType1.
            // For example, with title "abcdef" and length 2, upper is "ab" and down is "cdef".
            // With length 10, upper is the whole "abcdef" and down stays null.
            if(0 == firstSinkLength){
                item.middleTextType1 = title;
            }else if(firstSinkLength <= title.length()){
                item.middleTextType2Upper = title.substring(0,firstSinkLength);
                item.middleTextType2Down = title.substring(firstSinkLength);
            }else {
                item.middleTextType2Upper = title;
            }
        }


        item.bottomType1Text = jsonObject.getString("itemMaskTitle");
        item.bottomType1Pic = jsonObject.getString("itemMaskIconUrl");

        item.bottomType2Pic = jsonObject.getString("itemMaskImageUrl");

        item.action = jsonObject.getString("itemAction");

        return item;

    }


    /**
     * A null or empty array returns a new empty list, never null.
     */
    public static List<GridItem> convertList( JSONArray jsonArray){
        List<GridItem> list = new ArrayList();
        if(null == jsonArray || 0 == jsonArray.size()) {
            return list;
        }
        for(int i = 0; i< jsonArray.size(); i++){
            GridItem item = null;
            try {
                item = GridItem.convert(jsonArray.getJSONObject(i));
            }catch (JSONException e){
                e.printStackTrace();
            }

            // An entry is left out only when getJSONObject threw, because convert itself always
            // returns an item.
            if(null != item){
                list.add(item);
            }
        }

        return list;
    }


}
