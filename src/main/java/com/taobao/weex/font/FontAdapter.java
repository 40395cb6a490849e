/*
 * Fans font events out to the listeners in the list, passing the family, URL and source through
 * unchanged; both methods hold this object's lock, so two notifications from different threads do
 * not run at once.
 */
package com.taobao.weex.font;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FontAdapter {

    private List<FontListener> mFontListener = new CopyOnWriteArrayList<>();

    public void onAddFontRule(String fontFamily, String fontUrl, String source) {
        synchronized (this) {
            for (FontListener listener : mFontListener) {
                listener.onAddFontRule(fontFamily, fontUrl, source);
            }
        }
    }

    public void onFontLoad(String fontFamily, String fontUrl, String source) {
        synchronized (this) {
            for (FontListener listener : mFontListener) {
                listener.onFontLoad(fontFamily, fontUrl, source);
            }
        }
    }
}
