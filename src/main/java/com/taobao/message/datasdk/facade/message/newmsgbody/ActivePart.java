package com.taobao.message.datasdk.facade.message.newmsgbody;

import java.io.Serializable;

/**
 * A tappable span of a system or tip message's text: it starts at index and runs length
 * characters, is drawn in color and opens url when tapped, or runs its sys_action ("sys_push_open") instead
 * (utKey names it in tracking); an "openapi" actionType opens actionValue in place of url.
 */
public class ActivePart implements Serializable {
    public int index;
    public int length;
    public String text;
    public int color;
    public String url;
    public String sys_action;
    public String utKey;
    public String actionType;
    public String actionValue;

    public ActivePart() {
    }
}
