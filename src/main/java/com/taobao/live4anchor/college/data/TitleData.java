/*
 * Holds a title and subtitle pair.
 */
package com.taobao.live4anchor.college.data;

public class TitleData {
    public String title;
    public String subtitle;
}
