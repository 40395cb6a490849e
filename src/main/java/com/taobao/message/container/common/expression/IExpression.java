package com.taobao.message.container.common.expression;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

import io.reactivex.Observable;

/** An expression engine of the page container: binds expressions in a text with page params, evaluates scripts. */
public interface IExpression {
    void init(Context context);

    String bindParamWithExpression(String str, Bundle bundle);

    Observable<String> bindParamWithExpressionAsync(String str, Bundle bundle);

    Object eval(String script, Map<String, Object> param);

    Observable<Object> evalAsync(String script, Map<String, Object> param);
}
