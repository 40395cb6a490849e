/*
 * Gathers static helpers for the component container. They find the OpenContext that a context or
 * one of its fragments supplies, build lifecycle event keys and resize views with or without
 * animation. They also snapshot a component tree into ComponentInfo, fill ${...} placeholders and
 * expressions into strings, turn Java values into JavaScript declarations and post work to the
 * main thread. The only shared state is one main-looper Handler, and each call stands on its own.
 */
package com.taobao.message.container.common.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.expression.ExpressionManager;
import com.taobao.message.container.common.expression.IExpression;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;

import io.reactivex.Observable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MDCUtil {


    private static final String TAG = "MDCUtil";

    /**
     * Matches a ${...} placeholder with no closing brace inside it; in "id=${uid}&t=${type}" it
     * finds "${uid}" and then "${type}".
     */
    private static final String PATTERN_EXP = "\\$\\{[^\\}]*\\}";

    /**
     * Bound to the main looper, so post and postDelayed run their runnables on the UI thread
     * whichever thread calls them.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Like getOpenContextFromContext, but logs when the context itself yields no container
     * and then gives up without checking fragments.
     */
    @Nullable
    public static OpenContext findOpenContextFromContext(Context context) {
        if (context instanceof INeedDynamicContainer) {
            OpenContext openContext = ((INeedDynamicContainer) context).getDynamicContainer();
            if (openContext != null) {
                return openContext;
            }
            // Reached only when the context implements INeedDynamicContainer but returns null; the
            // fragment search is in the else branch, so it is skipped.
            MessageLog.e(TAG, "getDynamicContainer return null!!!");
        } else if (context instanceof FragmentActivity) {
            // Fragments are checked in the order the support FragmentManager lists them, and the
            // first non-null container wins.
            List<Fragment> fragments = ((FragmentActivity) context).getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof INeedDynamicContainer) {
                    OpenContext openContext = ((INeedDynamicContainer) fragment).getDynamicContainer();
                    if (openContext != null) {
                        return openContext;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Accepts an optional leading minus followed by one or more ASCII digits: "-42" and "007"
     * pass, while "-", "+5", "4.0" and "" fail; only the characters are checked and the string is
     * not parsed.
     */
    public static boolean isInteger(String str) {
        if (str == null) {
            return false;
        }
        int length = str.length();
        if (length == 0) {
            return false;
        }
        int i = 0;
        if (str.charAt(0) == '-') {
            if (length == 1) {
                return false;
            }
            i = 1;
        }
        for (; i < length; i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * With base "event.base.frame.didMount" and key "list" this gives
     * "event.base.frame.didMount_list"; a null or empty key returns the base unchanged.
     */
    public static String ofFrameEventKey(String base, String key) {
        if (TextUtils.isEmpty(key)) {
            return base;
        }
        return base + "_"+key;
    }

    public static String ofWillMountEvent(String key){
        return ofFrameEventKey("event.base.frame.willMount",key);
    }

    public static String ofDidMountEvent(String key) {
        return ofFrameEventKey("event.base.frame.didMount",key);
    }

    public static String ofUnMountEvent(String key) {
        return ofFrameEventKey("event.base.frame.unMount",key);
    }
    public static String ofAssembleEvent(String key) {
        return ofFrameEventKey("event.base.frame.assemble",key);
    }

    public static String ofUnAssembleEvent(String key) {
        return ofFrameEventKey("event.base.frame.unAssemble",key);
    }

    /**
     * A negative w or h leaves that dimension alone. A duration of zero or less applies the sizes
     * at once with one layout pass; otherwise each non-negative dimension gets its own animator.
     */
    public static void resize(final View view, int w, int h, int duration) {

        if (view == null) {
            return;
        }

        if (duration <= 0) {
            if (h >= 0) {
                view.getLayoutParams().height = h;
            }
            if (w >= 0) {
                view.getLayoutParams().width = w;
            }
            view.requestLayout();
            return;
        }
        if (h >= 0) {
            // Starts from the layout param when it holds a real pixel size; MATCH_PARENT and
            // WRAP_CONTENT are negative, so then the measured height is used, e.g. a wrap-content
            // view 120px tall animating to 300 runs from 120 to 300.
            final ValueAnimator a = ValueAnimator.ofInt((view.getLayoutParams() != null && view.getLayoutParams().height >= 0) ? view.getLayoutParams().height : view.getHeight(), h);
            a.setDuration(duration);
            a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    view.getLayoutParams().height = (Integer) (animation.getAnimatedValue());
                    view.requestLayout();
                }
            });
            a.start();
        }

        if (w >= 0) {
            final ValueAnimator a = ValueAnimator.ofInt((view.getLayoutParams() != null && view.getLayoutParams().width >= 0) ? view.getLayoutParams().width : view.getWidth(), w);
            a.setDuration(duration);
            a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    view.getLayoutParams().width = (Integer) (animation.getAnimatedValue());
                    view.requestLayout();
                }
            });
            a.start();
        }


    }

    /**
     * Unlike findOpenContextFromContext, a context implementing INeedDynamicContainer has its
     * result returned as is, null included, with no log; fragments are searched only for a
     * FragmentActivity that does not implement the interface.
     */
    @Nullable
    public static OpenContext getOpenContextFromContext(Context context) {
        if (context instanceof INeedDynamicContainer) {
            return ((INeedDynamicContainer) context).getDynamicContainer();
        } else if (context instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) context).getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof INeedDynamicContainer) {
                    OpenContext openContext = ((INeedDynamicContainer) fragment).getDynamicContainer();
                    if (openContext != null) {
                        return openContext;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Assigns data and ext by reference, so the new event shares those values with the source.
     */
    public static BubbleEvent<?> simpleCopyBubbleEvent(BubbleEvent<?> event){
        BubbleEvent bubbleEvent = new BubbleEvent<>(event.name, event.object);
        bubbleEvent.data = event.data;
        bubbleEvent.ext = event.ext;
        return bubbleEvent;
    }

    public static String listComponentTree(IComponentized ctx) {
        return null;
    }

    /**
     * Recursively snapshots a component: the name always, the id and bizData for AbsComponent, and
     * for AbsComponentGroup each child's snapshot in index order, serialized into one JSON string
     * in children; a null child becomes a null entry there.
     */
    @Nullable
    public static ComponentInfo collectComponentInfo(IComponentized componentized){
        if(componentized != null){
            ComponentInfo componentInfo = new ComponentInfo();
            componentInfo.name = componentized.getName();
            if(componentized instanceof AbsComponent){
                componentInfo.bizId = ((AbsComponent) componentized).getId();
                componentInfo.bizData = componentized.getRuntimeContext().getBizData();
            }
            if(componentized instanceof AbsComponentGroup){
                List<ComponentInfo> childList = new ArrayList<>();
                for(int i=0;i<((AbsComponentGroup) componentized).getChildCount();i++){
                    childList.add(collectComponentInfo(((AbsComponentGroup) componentized).getChildAt(i)));
                }

                componentInfo.children = JSON.toJSONString(childList);
            }

            return componentInfo;
        }
        return null;
    }

    /**
     * Runs two passes: URLUtil first fills ${...} placeholders from runtimeContext, then the
     * "rhino" expression engine processes the result; if that engine is unavailable, the
     * substituted string is returned.
     */
    @Deprecated
    public static String bindParamAndExpression(String input, Bundle runtimeContext, Context context) {
        String output = URLUtil.bindParamWith$(input, runtimeContext);
        IExpression expression = ExpressionManager.instance().getExpressionEngine("rhino", context);
        if (expression != null) {
            return expression.bindParamWithExpression(output, runtimeContext);
        }
        return output;
    }

    /**
     * Same two passes with the "wvuc" engine's async binding; without an engine the substituted
     * string is wrapped in Observable.just, so callers always get a stream.
     */
    public static Observable<String> bindParamAndExpressionAsync(String input, Bundle runtimeContext, Context context) {
        String output = URLUtil.bindParamWith$(input, runtimeContext);
        IExpression expression = ExpressionManager.instance().getExpressionEngine("wvuc", context);
        if (expression != null) {
            return expression.bindParamWithExpressionAsync(output, runtimeContext);
        }

        return Observable.just(output);
    }

    /**
     * Values are put into the new map as they are, not copied, and a null bundle gives an empty
     * map rather than null.
     */
    public static Map<String, Object> bundle2Map(Bundle bundle) {
        if (bundle == null) {
            return new HashMap<>();
        }
        Map<String, Object> resultMap = new HashMap<>();
        Iterator it = bundle.keySet().iterator();

        while (it.hasNext()) {
            String key = (String) it.next();
            resultMap.put(key, bundle.get(key));
        }
        return resultMap;
    }


    /**
     * Appends one declaration per entry in map iteration order; null values add nothing, and a
     * null map gives "".
     */
    public static String convertJava2JSParameters(Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        if(params != null ){
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.append(convertJava2JSParameter(entry.getKey(), entry.getValue()));
            }
        }

        return builder.toString();
    }

    /**
     * Gives one JavaScript let statement, e.g. key "n" with 3 gives "let n = 3;\n". The listed
     * boxed numbers and Boolean print via toString, and all other types, Character and Byte
     * included, take the last branch. A null value returns "", so no variable is declared.
     */
    public static String convertJava2JSParameter(String key, Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof String) {
            // JSON encoding yields a properly quoted and escaped JS string literal
            return "let " + key + " = " + JSON.toJSONString(value) + ";\n";
        } else if (value instanceof Integer || value instanceof Double || value instanceof Float || value instanceof Long || value instanceof Short || value instanceof Boolean) {
            return "let " + key + " = " + value + ";\n";
        } else {

            // Encodes twice: the inner call produces JSON text and the outer turns that text into
            // a JS string literal, e.g. a map {a=1} becomes JSON.parse("{\"a\":1}").
            return "let " + key + " = JSON.parse(" + JSON.toJSONString(JSON.toJSONString(value)) + ");\n";
        }
    }

    public static void post(Runnable r){
        if(r != null){
            sHandler.post(r);
        }
    }

    public static void postDelayed(Runnable r,long timeDelay){
        // A null runnable or a negative delay is dropped silently.
        if(r != null && timeDelay >= 0){
            sHandler.postDelayed(r,timeDelay);
        }
    }

    /**
     * Replaces each ${key} with the value stored under key in params, URL-encoded as UTF-8 when
     * isURlEncode is set; missing keys and null values become empty text. A null params returns
     * the template with its placeholders intact.
     */
    public static String bindParamWith$(String template, Bundle params, boolean isURlEncode) {
        if (params == null) {
            return template;
        }
        Pattern p = Pattern.compile(PATTERN_EXP);
        Matcher m = p.matcher(template);
        String output = template;
        // Matching runs over the original template while replacement acts on output;
        // String.replace swaps every occurrence, so a repeated placeholder is fully replaced on
        // its first match.
        while (m.find()) {
            String value = m.group();
            // Strips the leading "${" and the trailing "}", so "${uid}" yields the key "uid".
            String key = value.substring(2, value.length() - 1);
            if (!params.containsKey(key)) {

                String replacement = "";
                output = output.replace(value, replacement);
            } else {
                Object paramValue = params.get(key);
                String replacement = "";
                if (paramValue != null) {
                    replacement = String.valueOf(paramValue);
                }
                try {
                    if (isURlEncode) {
                        String encode = null;

                        // Form encoding turns the value "a b&c" into "a+b%26c".
                        encode = URLEncoder.encode(replacement, "UTF-8");

                        output = output.replace(value, encode);
                    } else {

                        output = output.replace(value, replacement);
                    }
                } catch (UnsupportedEncodingException e) {
                    output = output.replace(value, replacement);
                    e.printStackTrace();
                }


            }


        }
        return output;
    }
}
