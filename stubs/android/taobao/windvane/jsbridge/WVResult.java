// Stand-in for the web container's JS-bridge result (android.taobao.windvane.jsbridge.WVResult): a
// return code ("ret", HY_SUCCESS unless told) and data fields, handed to the page as one JSON object.
package android.taobao.windvane.jsbridge;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WVResult {
    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";

    /** A failure with no data. */
    public static final WVResult RET_FAIL = new WVResult(FAIL);

    private String ret;
    private final JSONObject data = new JSONObject();

    public WVResult() {
        this(SUCCESS);
    }

    public WVResult(String ret) {
        this.ret = ret;
    }

    public void setResult(String ret) {
        this.ret = ret;
    }

    public String getResult() {
        return ret;
    }

    public void addData(String key, Object value) {
        try {
            data.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            // a non-finite number: JSON has no form for it, the field is left out
        }
    }

    /** Takes the fields of the given object into the data. */
    public void setData(JSONObject fields) {
        if (fields == null) {
            return;
        }
        Iterator<String> keys = fields.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            addData(key, fields.opt(key));
        }
    }

    public String toJsonString() {
        JSONObject out = new JSONObject();
        try {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                out.put(key, data.get(key));
            }
            out.put("ret", ret);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
