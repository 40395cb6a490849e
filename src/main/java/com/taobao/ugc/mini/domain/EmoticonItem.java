/*
 * Serializable record of one remote emoticon entry: its id, name and url.
 */
package com.taobao.ugc.mini.domain;

import java.io.Serializable;

public class EmoticonItem implements Serializable {
    public String url;
    public String id;
    public String name;
}
