/*
 * Reads the "biz_scene" and "biz_line" entries from a session's extras map. The two methods do the
 * same lookup with different keys, and each returns an empty string when the session is null, is
 * not a SessionClient, or has no value for that key.
 */
package com.taobao.taopai.business.session;

import java.util.Map;

public class BizInfo {

    public static String getBizScene(Session session) {
        if (null != session && session instanceof SessionClient) {
            final Map<String, String> extras = ((SessionClient) session).getExtras();
            String target = extras.get("biz_scene");
            if (target != null) {
                return target;
            }
        }
        return "";
    }

    public static String getBizLine(Session session) {
        if (null != session && session instanceof SessionClient) {
            final Map<String, String> extras = ((SessionClient) session).getExtras();
            String target = extras.get("biz_line");
            if (target != null) {
                return target;
            }
        }
        return "";
    }
}
