package com.taobao.message.kit.regular;

import android.app.Application;

import java.util.Map;
import java.util.NoSuchElementException;

import io.reactivex.Observable;

/**
 * The message kit's rule registry: values and lists chosen by rules (conditions that
 * ExpressionPredicate evaluates against a context). The SDK's global init hands it the
 * application before anything looks a rule up.
 */
public class Registry {

    private static volatile Application application;

    public static void init(Application app) {
        application = app;
    }

    static Application getApplication() {
        return application;
    }

    /**
     * The list the rules under key choose for context, as it arrives. No rule source is held in
     * the tree, so a lookup finds no rule and ends with NoSuchElementException (callers fall back
     * with onErrorReturnItem).
     */
    public static <T> Observable<T> matchAsync(String key, Map<String, Object> context) {
        return Observable.error(new NoSuchElementException("no rule for " + key));
    }

    /** The value the rules under key choose for context; as matchAsync, no rule is found. */
    public static <T> Observable<T> getAsync(String key, Map<String, Object> context) {
        return Observable.error(new NoSuchElementException("no rule for " + key));
    }

    /** As matchAsync, at once: no rule is found, so the default comes back. */
    public static <T> T match(String key, Map<String, Object> context, T defaultValue) {
        return defaultValue;
    }

    /** As getAsync, at once: no rule is found, so the default comes back. */
    public static <T> T get(String key, Map<String, Object> context, T defaultValue) {
        return defaultValue;
    }
}
