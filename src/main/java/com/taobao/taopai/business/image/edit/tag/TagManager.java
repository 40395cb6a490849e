/*
 * Keeps tags grouped by an address key, gives each added tag a number that is unique within this
 * manager, and tells an ITagChangedListener about every add, update and delete. Delete and update
 * find a tag by that number in the address's list. saveToJson exports a single group as a fastjson
 * array.
 */
package com.taobao.taopai.business.image.edit.tag;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TagManager {
    private static  TagManager instance = null ;

    private final String TAG = "TagManager";

    /**
     * HashMap accepts a null key; delTag maps an empty address to it, and saveToJson exports only
     * that group.
     */
    private HashMap<String, List<Tag>> tags = new HashMap<String, List<Tag>>();

    private int index = 0;

    private ITagChangedListener listener = null;

    public interface ITagChangedListener {
        void onTagAdd(Tag tag);
        void onTagUpdate(Tag tag);
        void onTagDelete(int index);
    }

    public TagManager() {
    }

    public void setListener(ITagChangedListener l) {
        listener = l;
    }

    /**
     * Pre-increment, so the first tag gets 1, and numbers are not handed out again after a delete.
     */
    private synchronized int getAndAddIndex() {
        return ++index;
    }

    public void addTag(String address, Tag tag) {
        // A new address gets its list on first use; unlike delTag, this method does not turn an
        // empty address into null.
        if (tags.get(address) == null) {
            tags.put(address, new ArrayList<Tag>());
        }

        tag.setIndex(getAndAddIndex());
        tags.get(address).add(tag);

        if (listener != null) {
            listener.onTagAdd(tag);
        }
    }

    public void delTag(String address, int index) {
        address = "".equals(address) ? null : address;
        if (tags.get(address) == null) {
            return;
        }

        List<Tag> addressTags = tags.get(address);

        Tag toDelTag = null;
        for (Tag t : addressTags) {
            // Only the first tag with this number is removed, and the listener is called only when
            // one was found.
            if (t.getIndex() == index) {
                toDelTag = t;
                break;
            }
        }

        if (toDelTag != null) {
            addressTags.remove(toDelTag);

            if (listener != null) {
                listener.onTagDelete(index);
            }
        }
    }

    public void updateTag(String address, Tag tag) {
        if (tags.get(address) == null) {
            return;
        }

        List<Tag> addressTags = tags.get(address);

        Tag toUpdateTag = null;
        for (Tag t : addressTags) {
            if (t.getIndex() == tag.getIndex()) {
                toUpdateTag = t;
                break;
            }
        }

        if (toUpdateTag == null) {
            return;
        }

        // The type is copied only when the stored tag already has a name and the new name differs
        // from it.
        if (TextUtils.isEmpty(toUpdateTag.getTagName()) || toUpdateTag.getTagName().equals(tag.getTagName())) {
        } else {
            // text 有变化, 把type覆盖进去
            toUpdateTag.setType(tag.getType());
        }

        toUpdateTag.setTagName(tag.getTagName());

        float tmpX = tag.getPosX();
        float tmpY = tag.getPosY();
        if (tmpX < 0) {
            tmpX = 0;
        }

        if (tmpY < 0) {
            tmpY = 0;
        }

        // Positions are clamped to at least 0, but a pair of exactly (-1, -1) leaves the stored
        // position unchanged; for example, (-1, 0.3) stores (0, 0.3).
        if ((tag.getPosX() != -1.0f) || (tag.getPosY() != -1.0f)) {
            toUpdateTag.setPosX(tmpX);
            toUpdateTag.setPosY(tmpY);
        }

        toUpdateTag.setDirection(tag.getDirection());

        if (listener != null) {
            // The listener receives the incoming tag, not the stored one it was merged into.
            listener.onTagUpdate(tag);
        }
    }

    public JSONArray saveToJson() {
        if (tags == null || tags.size() == 0) {
            return new JSONArray();
        }

        JSONArray ja = new JSONArray();

        // Only tags stored under the null key are exported, and type 1 tags are left out. If the
        // map is non-empty but has no null entry, an empty array is returned.
        List<Tag> niTags = tags.get(null);
        if (niTags == null) {
            return ja;
        }
        for (Tag t : niTags) {
            if (t.getType() == 1) {
                continue;
            }

            t.setPosX(t.getPosX());
            t.setPosY(t.getPosY());

            // fastjson turns each Tag into a JSON object built from its bean properties.
            ja.add(JSON.toJSON(t));
        }
        return ja;
    }
}
