/*
 * Base for plugins that act on the recording screen: attach hands in the shared context, recorder
 * model, parameters, session and record hub, which subclasses then use inside handle. attach must
 * run before handle, since every field starts null. The activity is held through a WeakReference
 * so the plugin does not keep it alive, and activityRef.get() returns null once it has been
 * collected.
 */
package com.taobao.taopai.container.plugin2;

import android.content.Context;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.container.plugin.PluginHandler;
import com.taobao.taopai.container.record.RecordHub;

import java.lang.ref.WeakReference;

public abstract class BasePlugin implements PluginHandler {
    public static final String PLUGIN_CALLACTIVITY = "plugin_callactivity";
    public static final String PLUGIN_MODULE = "plugin_module";
    public static final String PLUGIN_CHECKPERMISION = "plugin_checkpermision";
    /**
     * These hold the same values as the PluginHandler constants of the same name, and in
     * subclasses the simple names resolve to these fields.
     */
    public static final String CLOSECUSTOMMODULE = "closeCustomModule";
    public static final String SHOWCUSTOMMODULE = "showCustomModule";
    public static final String MODULE_NAME = "module_name";
    public static final String MODULE_BUNDLE = "module_bundle";
    public static final String ACTION="action";
     protected WeakReference<Context> activityRef;
     protected RecorderModel recorderModel;
     protected Session session;
     protected TaopaiParams params;
     protected RecordHub recorder;

    public void attach(Context activity, RecorderModel recorderModel, TaopaiParams params, Session session, RecordHub recorder) {
        activityRef = new WeakReference<>(activity);
        this.recorderModel = recorderModel;
        this.params = params;
        this.session = session;
        this.recorder = recorder;
    }
}
