/*
 * Adds a name string to WordStyleBean's style fields.
 */
package com.taobao.tixel.himalaya.business.word;

public class WordStyleInfo extends WordStyleBean {
    public String name;
}
