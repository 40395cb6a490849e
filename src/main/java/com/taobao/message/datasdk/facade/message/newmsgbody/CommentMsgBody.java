/*
 * Wraps a comment message's raw key/value map. Every getter and setter reads or writes that map,
 * held by the base class, directly, so setter changes appear in the map itself. The at-user list
 * may be stored either as a List or as a JSON array string, and is returned as a list on read.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;

import java.util.List;
import java.util.Map;

public class CommentMsgBody extends BaseMsgBody {

    public CommentMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    public String getHead() {
        return ValueUtil.getString(originData,"head");
    }

    public void setHead(String head) {
        originData.put("head",head);
    }

    public String getNick() {
        return ValueUtil.getString(originData,"nick");
    }

    public void setNick(String nick) {
        originData.put("nick",nick);
    }

    public int getType() {
        return ValueUtil.getInteger(originData,"type");
    }

    public void setType(int type) {
        originData.put("type",type);
    }

    public String getImage() {
        return ValueUtil.getString(originData,"image");
    }

    public void setImage(String image) {
        originData.put("image",image);
    }

    public String getContent() {
        return ValueUtil.getString(originData,"content");
    }

    public void setContent(String content) {
        originData.put("content",content);
    }

    public String getText() {
        return ValueUtil.getString(originData,"text");
    }

    public void setText(String text) {
        originData.put("text",text);
    }

    /**
     * 注意是atUserIds
     * @param userIds
     */
    public void setAtUserIds(List<String> userIds){
        // When CollectionUtil reports the list empty, the method returns without touching the map,
        // so an earlier atUserIds value stays in place.
        if(CollectionUtil.isEmpty(userIds)){
            return;
        }
        originData.put("atUserIds",userIds);
    }

    /**
     * Returns null when the key is absent, when the value is neither a List nor a String, or when
     * a string fails to parse. A stored List is returned as is, without checking its element
     * types. A string such as ["a","b"] is parsed by fastjson into a new list of strings.
     */
    public List<String> getAtUserIds(){
        if(!originData.containsKey("atUserIds")){
            return null;
        }
        Object data = originData.get("atUserIds");
        if(data instanceof List){
            return (List) data;
        }else if(data instanceof String){
            try {
                return JSON.parseArray((String) data,String.class);
            }catch (Exception e){
                MessageLog.e("BaseMsgBody",Log.getStackTraceString(e));
            }
        }
        return null;
    }
}
