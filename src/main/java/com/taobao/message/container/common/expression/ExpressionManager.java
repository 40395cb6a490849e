package com.taobao.message.container.common.expression;

import android.content.Context;

import com.taobao.message.kit.util.MessageLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry of the container's expression engines by name ("wvuc", "rhino"): an engine class is
 * registered once, and getExpressionEngine creates and inits one instance of it on first use; null
 * when no engine of that name is registered or it cannot be created.
 */
public class ExpressionManager {

    private static final ExpressionManager INSTANCE = new ExpressionManager();
    private static final String TAG = "ExpressionManager";

    private final Map<String, Class<? extends IExpression>> engineClasses = new ConcurrentHashMap<>();
    private final Map<String, IExpression> engines = new ConcurrentHashMap<>();

    public static ExpressionManager instance() {
        return INSTANCE;
    }

    public void registerExpressionEngine(String name, Class<? extends IExpression> engineClass) {
        engineClasses.put(name, engineClass);
        engines.remove(name);
    }

    public synchronized IExpression getExpressionEngine(String name, Context context) {
        IExpression engine = engines.get(name);
        if (engine != null) {
            return engine;
        }
        Class<? extends IExpression> engineClass = engineClasses.get(name);
        if (engineClass == null) {
            return null;
        }
        try {
            engine = engineClass.newInstance();
            engine.init(context);
            engines.put(name, engine);
            return engine;
        } catch (Throwable e) {
            MessageLog.e(TAG, "create expression engine " + name + " failed", e);
            return null;
        }
    }

    /** The script functions shared by every expression (put ahead of each script); none are registered. */
    public String getAllJDFFunc() {
        return "";
    }
}
