/*
 * Fills "@{...}" placeholders in a template string by running each enclosed script as JavaScript
 * in a WindVane web view. bindParamWithExpressionAsync finds the placeholders and starts one
 * evalAsync per match, using the Bundle as script variables. It then zips the results back into
 * the template. evalAsync builds a fresh web view for each script, prepends shared functions and
 * parameter declarations, and emits the result with surrounding quotes removed.
 */
package com.taobao.message.container.dynamic.expression;

import android.content.Context;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.util.Pair;

import com.taobao.message.container.common.expression.ExpressionManager;
import com.taobao.message.container.common.expression.IExpression;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description : windvane 表达式引擎
 *
 */
public class WVUCExpression implements IExpression{

    private static final String TAG = "WVUCExpression";

    /**
     * Held weakly so the activity is not kept alive; evalAsync uses the application context once
     * this is cleared.
     */
    private WeakReference<Context> mContext;

    /**
     * Matches "@{" followed by any characters other than "}" and then "}", so placeholders cannot
     * be nested.
     */
    private static final String PATTERN_EXP = "\\@\\{[^\\}]*\\}";

    @Override
    public void init(Context context) {
        mContext = new WeakReference<Context>(context);
    }

    @Override
    public String bindParamWithExpression(String str, Bundle bundle) {
        return null;
    }

    @Override
    public Observable<String> bindParamWithExpressionAsync(String str, Bundle bundle) {
        // A null bundle makes the method return null instead of an Observable.
        if(bundle != null) {
            final String templateBackup = str;
            List<Observable<Pair>> list = new ArrayList<>();
            Pattern pattern = Pattern.compile(PATTERN_EXP);
            Matcher matcher = pattern.matcher(str);
            while (matcher.find()){
                String text = matcher.group();
                // Drops the leading "@{" and the trailing "}", so "@{a+b}" becomes the script
                // "a+b".
                String script = text.substring(2, text.length() - 1);
                list.add(evalAsync(script, MDCUtil.bundle2Map(bundle)).map(object -> new Pair<>(text, object)));
            }

            if (list.size() > 0) {
                // zip emits only after every placeholder's evaluation has produced a value, and
                // then replaces all of them in the original template.
                return Observable.zip(list, (objects) -> {
                    String back = templateBackup;
                    for (Object item : objects) {
                        if (item instanceof Pair) {
                            Pair pair = (Pair) item;
                            try {
                                // String.replace swaps every copy of the same placeholder text. If
                                // a result is not a String, or encoding fails, the exception is
                                // logged and that placeholder stays in the output.
                                back = back.replace((CharSequence) pair.first, URLEncoder.encode((String) pair.second, "UTF-8"));
                            } catch (Exception e) {
                                MessageLog.e(TAG, e.toString());
                            }
                        }
                    }
                    return back;
                });
            } else {
                // No placeholder was found, so the template is emitted unchanged.
                return Observable.just(str);
            }
        } else {
            return null;
        }
    }

    @Override
    public Object eval(String script, Map<String, Object> param) {
        return null;
    }

    @Override
    public Observable<Object> evalAsync(final String script, Map<String, Object> param) {
        Context application = Env.getApplication();
        Context context = null;
        if(mContext != null && mContext.get() != null){
            context = mContext.get();
        }else{
            context = application;
        }
        final WVUCWebView actionsWebview = new WVUCWebView(context);

        String whole = script;
        if(param != null){
            String chuck = MDCUtil.convertJava2JSParameters(param);
            whole = chuck + whole;
        }
        String allJDFFunc = ExpressionManager.instance().getAllJDFFunc();
        if(!TextUtils.isEmpty(allJDFFunc)){
            // Shared functions go in front of the parameter declarations, so the final script is
            // functions, then parameters, then the expression itself.
            whole = allJDFFunc + whole;
        }
        MessageLog.d(TAG, whole);
        String finalWhole = whole;
        // The web view is destroyed after it delivers its first result. The result string keeps
        // JavaScript's string quotes, which the map step strips, so "\"5\"" becomes 5.
        return Observable.create(emitter -> actionsWebview.evaluateJavascript(finalWhole, emitter::onNext)).doOnNext(object -> actionsWebview.destroy()).map(value -> {
            Object item = value;
            // strip the surrounding quotes of a JS string result
            if(value instanceof String){
                if(((String)value).length() >= 2&&((String)value).startsWith("\"")&&((String)value).endsWith("\"")){
                    item = ((String)value).substring(1, ((String)value).length()-1);
                }
            }
            return item;
        });
    }
}
