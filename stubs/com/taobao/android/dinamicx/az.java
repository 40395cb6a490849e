// Stand-in for the DinamicX engine (com.taobao.android.dinamicx.az, DinamicXEngine): a plain engine.
// It keeps what callers register (expression functions, event handlers, abilities, widgets, the
// download listener) but holds no template store and downloads nothing, so a template is never local
// (a(f) answers null), no download notification comes, and rendering answers a result with an error.
package com.taobao.android.dinamicx;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.abilitykit.w;
import com.taobao.android.dinamicx.f.e;
import com.taobao.android.dinamicx.template.a.f;
import com.taobao.android.dinamicx.widget.af;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class az {
    private final DXEngineConfig config;
    private final Map<Long, com.taobao.android.dinamicx.expression.c.a_2> parsers = new HashMap<>();
    private final Map<Long, g_2> eventHandlers = new HashMap<>();
    private final Map<Long, w> abilities = new HashMap<>();
    private final Map<Long, af> widgets = new HashMap<>();
    private final List<e> listeners = new ArrayList<>();

    public az(DXEngineConfig config) {
        this.config = config;
    }

    /** Asks for the templates to be downloaded; with no download service nothing arrives. */
    public void a(List<f> templates) {
    }

    public void a(e listener) {
        listeners.add(listener);
    }

    public void a(long id, com.taobao.android.dinamicx.expression.c.a_2 parser) {
        parsers.put(id, parser);
    }

    public void a(long id, g_2 handler) {
        eventHandlers.put(id, handler);
    }

    public void a(long id, w ability) {
        abilities.put(id, ability);
    }

    public void a(long id, af widget) {
        widgets.put(id, widget);
    }

    /** The local template matching item: none is ever local here. */
    public f a(f item) {
        return null;
    }

    /** Makes an empty root view for the template. */
    public an<DXRootView> b(Context context, f item) {
        DXRootView rootView = new DXRootView(context);
        rootView.templateItem = item;
        return new an<>(rootView, false);
    }

    public void a(DXRootView rootView, DXRootView.a_2 lifeCycle) {
        if (rootView != null) {
            rootView.lifeCycle = lifeCycle;
        }
    }

    /** Releases what the engine holds for a detached root view. */
    public void b(DXRootView rootView) {
    }

    /** Binds data to a root view; nothing is rendered without a template, so the result has an error. */
    public an<DXRootView> a(DXRootView rootView, JSONObject data) {
        if (rootView != null) {
            rootView.data = data;
        }
        return new an<>(rootView, true);
    }

    /** Renders data into a root view with the template and options given: nothing renders here, so the result has an error. */
    public an<DXRootView> a(Context context, DXRootView rootView, f item, JSONObject data, int position, ai options) {
        return a(rootView, data);
    }

    /** Renders data into a root view: no template can be rendered here, so the result has an error. */
    public an<DXRootView> a(Context context, JSONObject data, DXRootView rootView, int widthSpec, int heightSpec, Object renderOptions) {
        return new an<>(rootView, true);
    }

    private static volatile Context sApplicationContext;

    /** The application context the engine was set up with (AliDinamicX.init); null before that. */
    public static Context g() {
        return sApplicationContext;
    }

    static void setApplicationContext(Context context) {
        sApplicationContext = context == null ? null : context.getApplicationContext();
    }

    /** Whether the engine runs in debug (devtools) mode: never here, no devtools are part of this build. */
    public static boolean h() {
        return false;
    }

    /** Registers an event handler written on the DXAbsEventHandler base; kept like the others. */
    private final Map<Long, DXAbsEventHandler> absEventHandlers = new HashMap<>();

    public void a(long id, DXAbsEventHandler handler) {
        absEventHandlers.put(id, handler);
    }

    /** Lets the engine go: drops what callers registered. */
    public void k() {
        parsers.clear();
        eventHandlers.clear();
        absEventHandlers.clear();
        abilities.clear();
        widgets.clear();
        listeners.clear();
    }
}
