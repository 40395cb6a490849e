/*
 * Walks a view tree depth-first to count displayable views and record problems, and wraps that
 * walk plus a follow-up emptiness check as two Observables. The walk fills a shared
 * TBMsgViewElement: it adds error infos to its sorted set (code 1 for a demoted view, 2 for an
 * image with a URL but no drawable, 4 for empty text) and sets its demote flag. The count check
 * then runs against the same element and adds code 8 when nothing displayable was counted and the
 * tree was not demoted. The count check relies on the walk having finished first.
 */
package com.taobao.stable.probe.monitor.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.stable.probe.R;
import com.taobao.stable.probe.monitor.MonitorViewErrorCache;
import com.taobao.stable.probe.monitor.TBMsgMonitorErrorInfo;
import com.taobao.stable.probe.monitor.ViewErrorInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class TBMsgViewService {
    /**
     * Recursive worker; non-visible views are skipped together with their whole subtree and
     * contribute neither counts nor errors.
     */
    private static void viewErgodic(String uniqueKey, View child, TBMsgViewElement element) throws IllegalAccessException, NoSuchFieldException {
        if (child == null || child.getVisibility() != View.VISIBLE) {
            return;
        }
        Object tag = child.getTag(R.id.demote_view_tag);

        // A view tagged as demoted records code 1, with the cached error list for this key as text
        // (or "未知" when none is cached), marks the element demoted and is neither counted nor
        // descended into.
        if (tag != null) {
            List<ViewErrorInfo> viewErrorInfoList = (List<ViewErrorInfo>) (List) MonitorViewErrorCache.getInstatnce().getError(uniqueKey);
            String error = "未知";
            if (viewErrorInfoList != null) {
                error = viewErrorInfoList.toString();
            }
            TBMsgMonitorErrorInfo monitorErrorInfo = new TBMsgMonitorErrorInfo(1, error);
            element.addErrorInfo(monitorErrorInfo);
            element.setDemote(true);
            return;

        }

        if (child instanceof ImageView) {
            ImageView imageView = (ImageView) child;
            String url = (String) imageView.getTag(R.id.monitor_url_tag);
            // Only images tagged with a URL are checked. One whose drawable is null, after
            // unwrapping a DrawableWrapper on API 23 and above, is reported with its URL and
            // resource id name.
            if (!TextUtils.isEmpty(url)) {
                //图片加载失败
                Drawable drawable = imageView.getDrawable();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && drawable instanceof DrawableWrapper) {
                    drawable = ((DrawableWrapper) drawable).getDrawable();
                }

                if (drawable == null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("url", url);
                    // getResourceName throws Resources.NotFoundException for an id it cannot
                    // resolve, which ends the walk through the catch in ergodicViewObservable.
                    String idName = imageView.getId() == View.NO_ID ? null : Env.getApplication().getResources().getResourceName(imageView.getId());
                    jsonObject.put("idName", idName);
                    TBMsgMonitorErrorInfo monitorErrorInfo = new TBMsgMonitorErrorInfo(2, jsonObject.toString());
                    element.addErrorInfo(monitorErrorInfo);
                }
            } else {
                MessageLog.e("TBMsgViewService", "ImageView url i is null ");
            }
        } else if (child instanceof TextView) {
            TextView textView = (TextView) child;
            // A TextView, including subclasses such as buttons, with null or empty text is
            // recorded as code 4.
            if (TextUtils.isEmpty(textView.getText())) {
                JSONObject jsonObject = new JSONObject();
                String idName = textView.getId() == View.NO_ID ? null : Env.getApplication().getResources().getResourceName(textView.getId());
                jsonObject.put("idName", idName);
                TBMsgMonitorErrorInfo monitorErrorInfo = new TBMsgMonitorErrorInfo(4, jsonObject.toString());
                element.addErrorInfo(monitorErrorInfo);
            }
        }

        // Text views, views whose class simple name is WXTextView, images, web views and any other
        // non-group view each add one to the count. Plain ViewGroups add nothing, so a tree made
        // only of empty containers ends with a count of zero.
        if (child instanceof TextView || child.getClass().getSimpleName().equals("WXTextView")) {
            //当前view是 textView
            element.addViewCount();
        } else if (child instanceof ImageView) {
            //当前view是 imageView
            element.addViewCount();
        } else if (child instanceof WebView) {
            //当前view是 webView(fallback)
            element.addViewCount();
        } else if (child instanceof ViewGroup) {
            //当前view是 ViewGroup

        } else {
            //当前view是 other

            element.addViewCount();
        }

        // Children of RecyclerView and ListView are not walked. Every other ViewGroup, a WebView
        // included, is, so a WebView is counted and its children are walked as well.
        if (child instanceof ViewGroup && !(child instanceof RecyclerView) && !(child instanceof ListView)) {
            ViewGroup viewGroup = (ViewGroup) child;
            int childViewCount = viewGroup.getChildCount();
            if (childViewCount > 0) {
                for (int i = 0; i < childViewCount; i++) {
                    View viewElement = viewGroup.getChildAt(i);
                    if (viewElement == null) {
                        // A null child stops the loop, so later siblings of that group are not
                        // visited.
                        return;
                    }

                    viewErgodic(uniqueKey, viewElement, element);
                }
            } else {
                MessageLog.e("TBMsgViewService", " ViewGroup children is null ");
            }
        }
    }

    /**
     * 遍历view
     */
    public static Observable<TBMsgViewElement> ergodicViewObservable(final String uniqueKey, final TBMsgViewElement element) {
        return Observable.create(new ObservableOnSubscribe<TBMsgViewElement>() {
            @Override
            public void subscribe(ObservableEmitter<TBMsgViewElement> e) throws Exception {
                // The walk is timed and the elapsed milliseconds are logged.
                long ergodicStartTime = System.currentTimeMillis();
                try {
                    viewErgodic(uniqueKey, element.view, element);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    MessageLog.e("TBMsgViewService", " viewErgodic is error " + Log.getStackTraceString(throwable));
                }
                long ergodicUseTime = System.currentTimeMillis() - ergodicStartTime;
                MessageLog.e("TBMsgViewService", "use time is " + ergodicUseTime);
                e.onNext(element);
                e.onComplete();
            }
        });
    }

    /**
     * 检测遍历View的数量
     */
    public static Observable<TBMsgViewElement> checkCountObservable(final TBMsgViewElement element) {
        return Observable.create(new ObservableOnSubscribe<TBMsgViewElement>() {
            @Override
            public void subscribe(ObservableEmitter<TBMsgViewElement> e) throws Exception {
                //标记成降级UI的页面时 不处理
                if (!element.getDemote()) {
                    if (element.getViewCount() == 0) {
                        //没有可以展示的元素
                        Object tag = element.view.getTag(R.id.monitor_view_tag);
                        TBMsgMonitorErrorInfo monitorErrorInfo;
                        // The root's monitor tag, when present, becomes the code 8 description
                        // through String.valueOf; otherwise the description stays null.
                        if (tag != null) {
                            monitorErrorInfo = new TBMsgMonitorErrorInfo(8, String.valueOf(tag));
                        } else {
                            monitorErrorInfo = new TBMsgMonitorErrorInfo(8);
                        }
                        element.addErrorInfo(monitorErrorInfo);
                    }
                }
                e.onNext(element);
                e.onComplete();
            }
        });
    }
}
