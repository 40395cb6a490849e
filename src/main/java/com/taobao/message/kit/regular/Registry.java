package com.taobao.message.kit.regular;

import android.app.Application;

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
}
