// Stand-in for the web container's page-meta store (android.taobao.windvane.webview.WVMetaManager):
// the meta keys asked for, and the meta data last read from a page (a JSON object text, kept only
// for the asked keys when keys are set).
package android.taobao.windvane.webview;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WVMetaManager {
    private static final WVMetaManager INSTANCE = new WVMetaManager();

    private final Set<String> keys = new HashSet<>();
    private JSONObject metaData;

    public static WVMetaManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setMetaKeys(String[] metaKeys) {
        keys.clear();
        if (metaKeys != null) {
            keys.addAll(Arrays.asList(metaKeys));
        }
    }

    /** Takes the page's meta data; text that is not a JSON object leaves none. */
    public synchronized void setMetaData(String json) {
        metaData = null;
        if (json == null) {
            return;
        }
        String text = json.trim();
        // a script's string answer comes quoted
        if (text.length() > 1 && text.startsWith("\"") && text.endsWith("\"")) {
            try {
                text = new org.json.JSONArray("[" + text + "]").getString(0);
            } catch (JSONException e) {
                return;
            }
        }
        try {
            JSONObject all = new JSONObject(text);
            if (keys.isEmpty()) {
                metaData = all;
                return;
            }
            JSONObject kept = new JSONObject();
            Iterator<String> it = all.keys();
            while (it.hasNext()) {
                String key = it.next();
                if (keys.contains(key)) {
                    kept.put(key, all.get(key));
                }
            }
            metaData = kept;
        } catch (JSONException e) {
            metaData = null;
        }
    }

    public synchronized JSONObject getMetaData() {
        return metaData;
    }

    public synchronized void clear() {
        metaData = null;
    }
}
