/*
 * Hosts a DxView in a container: it builds the view, fills it with a render resource and JSON data
 * taken from a render URL, and removes itself through ContainerManager when the view reports a
 * close. The two static helpers read and write a JSON value by path. That value lives inside one
 * JSON document per section key in a private SharedPreferences file. destroy detaches the view
 * from rootLayout before the base teardown, then posts a refresh event.
 */
package com.taobao.gardelix.framework.mediaplatform.container.dx;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.framework.event.bus.EventCenter;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;

import java.util.Map;
import java.util.StringTokenizer;

public class DxContainer  extends BaseContainer2 {
    /**
     * Set only in createContentView, so createDefaultView returns null if it runs first and
     * onRenderStatus does nothing until then.
     */
    private DxView dxView;

    public DxContainer(Context context, ViewGroup rootLayout,
                       Map<String, String> extras, Map<String, String> initData) {
        super(context, rootLayout, extras, initData);

    }

    @Override
    public View createContentView(Map<String, String> extras) {
        dxView = new DxView(context);
        dxView.setOnDXEventInterface(new DxView.DxEventListener() {
            @Override
            public void onClose() {
                // The view's close callback takes this container out of ContainerManager rather
                // than only hiding the view.
                removeContainer();
            }
        });
        return dxView;
    }

    private void removeContainer(){
        ContainerManager.getInstance().removeContainer(DxContainer.this);
    }
    @Override
    public View createDefaultView() {
        return dxView;
    }

    @Override
    protected void onServiceEvent(String path, String data) {

    }

    @Override
    protected void onRenderStatus(String url) {
        if (dxView != null) {
            Uri uri = Uri.parse(url);
            uri.getHost();
            String fullUrl = uri.getScheme() + "://" + uri.getHost() + uri.getPath();
            String name = uri.getQueryParameter("name");
            String version = uri.getQueryParameter("version");
            String dataStr = uri.getQueryParameter("data");
            JSONObject data = null;
            // A missing or malformed data parameter ends as an empty JSONObject, so setData is
            // never handed null.
            try {
                data = JSONObject.parseObject(dataStr);
            } catch (JSONException e) {
                data = null;
            }
            if (data == null) {
                data = new JSONObject();
            }
            RenderResource resource = new RenderResource();
            resource.url = fullUrl;
            resource.name = name;
            resource.version = version;
            dxView.setRenderResource(resource);
            dxView.setData(data);
        }
    }

    @Override
    protected void onRenderSuccess() {

    }

    @Override
    protected void onRenderTimeout() {

    }

    @Override
    protected void onPreRenderResult(boolean b, JSONObject jsonObject) {

    }

    @Override
    protected void onPreRenderStatus(String url) {

    }

    @Override
    protected void onPerformanceRenderSuccess(JSONObject jsonObject) {

    }

    /**
     * Walks a path whose tokens are split on space, dot and brackets, so "a.b[2]" yields a, b, 2.
     * Keys index objects and numeric tokens index arrays. It returns null for a non-numeric array
     * index, an index past the end, or a step that lands on a scalar or missing value. An empty
     * path returns the whole section, "{}" when the section was never written.
     */
    public static Object getPersistentValue(Context context, String section, String path) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(
                "TBLHDxPersistentData", Context.MODE_PRIVATE);
        String raw = pref.getString(section, "{}");

        Object ret = JSONObject.parseObject(raw);
        StringTokenizer st = new StringTokenizer(path, " .[]", false);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (ret instanceof JSONObject) {
                ret = ((JSONObject)ret).get(token);
            } else if (ret instanceof JSONArray) {
                JSONArray arr = (JSONArray)ret;
                try {
                    int i = Integer.parseInt(token);
                    if (i >= arr.size()) {
                        return null;
                    }
                    ret = arr.get(i);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else {
                return null;
            }
        }
        return ret;
    }

    /**
     * Writes value at the path and saves the section, returning false without saving when a step
     * hits a scalar or a non-numeric array index. Missing intermediate steps are always created as
     * JSONObjects, so on an empty section "a[3]" stores key "3" inside object "a" rather than an
     * array. A null value removes an object key, but it sets an array slot to null.
     */
    public static boolean setPersistentValue(Context context, String section, String path, Object value) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(
                "TBLHDxPersistentData", Context.MODE_PRIVATE);
        String raw = pref.getString(section, "{}");
        JSONObject ret = JSONObject.parseObject(raw);
        StringTokenizer st = new StringTokenizer(path, " .[]", false);
        int c = st.countTokens();
        // An empty path replaces the whole section, and only a JSONObject is accepted for that.
        if (c == 0) {
            if (!(value instanceof JSONObject)) {
                return false;
            }
            ret = (JSONObject)value;
        } else {
            Object obj = ret;
            // Only the first c-1 tokens are walked here; the last token names the slot to write.
            for (int i = 0; i < c-1 && st.hasMoreTokens(); ++i) {
                String token = st.nextToken();
                if (obj instanceof JSONObject) {
                    JSONObject jObj = (JSONObject)obj;
                    // A missing or null entry is replaced by an empty object; an existing scalar
                    // is kept, and the next step then returns false.
                    if (jObj.get(token) == null) {
                        jObj.put(token, new JSONObject());
                    }
                    obj = jObj.get(token);
                } else if (obj instanceof JSONArray) {
                    JSONArray arr = (JSONArray)obj;
                    try {
                        int ix = Integer.parseInt(token);
                        // Pads the array with nulls so index ix exists, for example size 1 and ix
                        // 3 adds three nulls.
                        while (ix >= arr.size()) {
                          arr.add(null);
                        }
                        if (arr.get(ix) == null) {
                            arr.set(ix, new JSONObject());
                        }
                        obj = arr.get(ix);
                    } catch (NumberFormatException e) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            String token = st.nextToken();
            if (obj instanceof JSONObject) {
                JSONObject jObj = (JSONObject)obj;
                if (value == null) {
                    jObj.remove(token);
                } else {
                    jObj.put(token, value);
                }
            } else if (obj instanceof JSONArray) {
                JSONArray arr = (JSONArray)obj;
                try {
                    int ix = Integer.parseInt(token);
                    while (ix >= arr.size()) {
                        arr.add(null);
                    }
                    if (arr.get(ix) == null) {
                        arr.set(ix, new JSONObject());
                    }
                    arr.set(ix, value);
                } catch (NumberFormatException e) {
                    return false;
                }
            } else {
                return false;
            }
        }
        // apply writes asynchronously; the in-memory preferences see the new string at once.
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(section, ret.toJSONString());
        edit.apply();
        return true;
    }
    @Override
    public void destroy(){
        // The view is removed from rootLayout before super.destroy, and the refresh topic is
        // posted only after the base teardown.
        if( dxView != null && rootLayout !=null){
            rootLayout.removeView(dxView);
        }
        super.destroy();
        String topic = "com.taobao.taolive.room.refresh_comments_section";
        EventCenter.getInstance().postEvent(topic);
    }
}
