/*
 * Holds a link, its display text, and a checked flag.
 */
package com.taobao.live4anchor.college.data;

public class LinkItem {
    public String link;
    public String text;

    public boolean checked;
}
