package com.taobao.message.lab.comfrm.inner2;

import android.text.TextUtils;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.lab.comfrm.support.UserIdentifier;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The page framework's process-wide pool of its parts (sources, transformers, event handlers)
 * by the name a page config gives them ("source.message.data.allGroup",
 * "eventhandler.message.chat.txtSendClick", ...): the modules put the classes in at start, and a
 * page makes the part it names from here, for the signed-in user it serves.
 */
public class ClassPool {
    private static final String TAG = "ClassPool";

    private final ConcurrentHashMap<String, Class> mClassByName = new ConcurrentHashMap<>();
    /** Parts kept once made, by name and user (getInstance with cache). */
    private final ConcurrentHashMap<String, Object> mInstances = new ConcurrentHashMap<>();

    private ClassPool() {
    }

    public static ClassPool instance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final ClassPool instance = new ClassPool();
    }

    /**
     * Empty names are dropped; a name put again takes the new class (and drops the parts made
     * from the old one).
     */
    public void put(String name, Class target) {
        if (TextUtils.isEmpty(name) || target == null) {
            return;
        }
        if (mClassByName.put(name, target) != null) {
            mInstances.keySet().removeIf(key -> key.startsWith(name + "|"));
        }
    }

    /**
     * The part of the given name as the given type, made for the user identifier (a part that is
     * a UserIdentifier is told it); with cache, one part per name and user is kept and handed out
     * again. Null when nothing stands under the name, it is not of that type or can't be made.
     */
    public <T> T getInstance(String name, Class<T> type, String identifier, boolean cache) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Class target = mClassByName.get(name);
        if (target == null || !type.isAssignableFrom(target)) {
            MessageLog.e(TAG, "no " + type.getSimpleName() + " under " + name);
            return null;
        }
        String key = name + "|" + identifier;
        if (cache) {
            Object made = mInstances.get(key);
            if (made != null && made.getClass() == target) {
                return type.cast(made);
            }
        }
        Object instance;
        try {
            instance = target.newInstance();
        } catch (Exception e) {
            MessageLog.e(TAG, "can't make " + target.getName() + ": " + e);
            return null;
        }
        if (instance instanceof UserIdentifier) {
            ((UserIdentifier) instance).identifier(identifier);
        }
        if (cache) {
            Object before = mInstances.putIfAbsent(key, instance);
            if (before != null && before.getClass() == target) {
                return type.cast(before);
            }
        }
        return type.cast(instance);
    }
}
