package com.taobao.unit.center.mdc;

import android.content.Context;

import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.az;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;
import com.taobao.message.kit.util.MessageLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes the DinamicX engines of the message cards. Each caller gets its own engine, so the event
 * handlers and listeners it registers apply to its own views only. The engines work under the unit
 * center's layout namespace, the one its synced DinamicX layouts are filed under. The widgets and
 * event handlers that the modules register at start (by the ids the layouts name) are put on every
 * engine made after that.
 */
public class MsgDinamicxEngine {
    private static final String TAG = "MsgDinamicxEngine";

    public static final String BIZ_TYPE = "tbmessage";

    private static final Map<Long, Class<? extends IDXBuilderWidgetNode>> sWidgets = new ConcurrentHashMap<>();
    private static final Map<Long, Class<? extends DXAbsEventHandler>> sEventHandlers = new ConcurrentHashMap<>();

    public static void registerWidget(long id, Class<? extends IDXBuilderWidgetNode> builder) {
        sWidgets.put(id, builder);
    }

    public static void registerEventHandler(long id, Class<? extends DXAbsEventHandler> handler) {
        sEventHandlers.put(id, handler);
    }

    /** The engine of a page; the engine takes no context, so this is {@link #createNewEngine()}. */
    public static az createNewEngine(Context context) {
        return createNewEngine();
    }

    public static az createNewEngine() {
        az engine = new az(new DXEngineConfig(BIZ_TYPE));
        try {
            for (Map.Entry<Long, Class<? extends IDXBuilderWidgetNode>> widget : sWidgets.entrySet()) {
                engine.a(widget.getKey(), widget.getValue().newInstance());
            }
            for (Map.Entry<Long, Class<? extends DXAbsEventHandler>> handler : sEventHandlers.entrySet()) {
                engine.a(handler.getKey(), handler.getValue().newInstance());
            }
        } catch (Exception e) {
            MessageLog.e(TAG, "can't make a registered widget or handler: " + e);
        }
        return engine;
    }
}
