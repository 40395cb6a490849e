/*
 * Holds a city's id, code, name and spell, and derives from the name the key used to group cities
 * in an index. The key is an uppercase ASCII letter, the whole name when it starts with 定 or 热 (as
 * the fixed names of the two subclasses do), or "#" otherwise.
 */
package com.alibaba.triver.basic.city.b;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 城市数据模型
 */
public class CityInfo {

    private String id;
    private String code;
    private String name;
    private String spell;

    /**
     * @param id    城市id
     * @param code  城市编码
     * @param name  城市名称
     * @param spell 城市拼音
     */
    public CityInfo(String id, String code, String name, String spell) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.spell = spell;
    }

    /**
     * 获得用来索引的字母
     */
    public String getIndexLetter() {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }

        // Only the first character is tested. For example, "beijing" gives "B", "热门城市" gives
        // "热门城市", and "3city" or an empty name gives "#".
        String firstName = name.substring(0, 1);
        if (Pattern.compile("[a-zA-Z]").matcher(firstName).matches()) {
            return firstName.toUpperCase();
        } else if (TextUtils.equals(firstName, "定") || TextUtils.equals(firstName, "热")) {
            return name;
        } else {
            return "#";
        }
    }

    /**
     * 获得城市id
     */
    public String getId() {
        return id;
    }

    /**
     * 获得城市名称
     */
    public String getName() {
        return name;
    }

    /**
     * 获得城市拼音
     */
    public String getSpell() {
        return spell;
    }
}
