/*
 * Implements the bridge API showMenuTip, which pops up a tip bubble under a page's custom text
 * menu button. It runs on the UI thread and checks its preconditions in order, returning a
 * distinct error for each failure. It then inflates the tip layout into a focusable PopupWindow
 * placed below the menu. After the popup shows, a posted task centres the bubble's triangle on the
 * button; the tip closes from its exit button or after four seconds. A scene-param flag limits
 * each page to one tip.
 */
package com.alibaba.triver.kit.bridge;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.triver.content.TriverTitleBar;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.util.AppFilter;
import com.alibaba.triver.kit.api.util.DebugUtils;
import com.alibaba.triver.kit.api.common.UrlPermissionChecker;
import com.alibaba.triver.kit.api.widget.TitleBar;
import com.alibaba.triver.kit.widget.action.TextMenuAction;
import com.alibaba.triver.utils.CommonUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.RoundFeature;

public class PriTitleBarBridge implements BridgeExtension {

    /**
     * Key of the boolean scene-param flag that is set after a tip is shown; later calls on the
     * same page then fail with error 102.
     */
    public static final String SHOW_MENU_TIP = "showMenuTip";

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        return null;
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    @AutoCallback
    public BridgeResponse showMenuTip(@BindingParam("icon") String iconSrc,
                                      @BindingParam("desc") String desc,
                                      @BindingNode(Page.class) Page page,
                                      @BindingNode(App.class) App app,
                                      @BindingApiContext ApiContext apiContext) {
        // Only pages whose title bar is a TriverTitleBar can show a tip; any other page gets
        // FORBIDDEN_ERROR.
        if (page == null || page.getPageContext() == null
                || !(page.getPageContext().getTitleBar() instanceof TriverTitleBar)) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }
        TitleBar titleBar = ((TriverTitleBar) page.getPageContext().getTitleBar()).getTitleBar();
        // With no inner title bar there is nothing to anchor the tip to, so the call reports
        // success without showing anything.
        if (null == titleBar) {
            return BridgeResponse.SUCCESS;
        }
        if (TextUtils.isEmpty(desc)) {
            return BridgeResponse.newError(2, "参数错误：缺少desc");
        }
        if (titleBar.getAction(TextMenuAction.class) == null) {
            return BridgeResponse.newError(101, "当前页面没有设置自定义按钮");
        }
        // When the page has no scene params, both this once-per-page check and the flag set at the
        // end are skipped, so the number of tips is not limited.
        if (page.getSceneParams() != null) {
            if (page.getSceneParams().getBoolean(SHOW_MENU_TIP)) {
                return BridgeResponse.newError(102, "当前页面仅能显示一次Tip");
            }
        }
        // The icon URL is checked against allowed domains only when AppFilter.hasPermission(app)
        // holds. An empty icon skips the check, and the tip then shows text only.
        if (!TextUtils.isEmpty(iconSrc)
                && AppFilter.hasPermission(app)
                && !UrlPermissionChecker.checkUrlPermission(iconSrc, app, apiContext.getPluginId())) {
            return BridgeResponse.newError(4,
                    "无权调用该接口：icon url 需使用可信域名");
        }

        if (null == apiContext.getActivity()) {
            return BridgeResponse.newError(5, "no Activity Context");
        }
        final View tipView = View.inflate(apiContext.getActivity(), R.layout.triver_pri_show_menu_tip, null);

        final View triangle = tipView.findViewById(R.id.triangle);
        final View container = tipView.findViewById(R.id.container);
        final TUrlImageView icon = (TUrlImageView) tipView.findViewById(R.id.icon);
        final TextView desc4 = (TextView) tipView.findViewById(R.id.desc);
        final View exit = tipView.findViewById(R.id.exit);

        if (!TextUtils.isEmpty(iconSrc)) {
            icon.setImageUrl(iconSrc);
            icon.addFeature(new RoundFeature());
        }
        desc4.setText(desc);

        final PopupWindow window = new PopupWindow(apiContext.getActivity());
        window.setContentView(tipView);
        window.setOutsideTouchable(false);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setFocusable(true);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);


        final View menuView = titleBar.getAction(TextMenuAction.class).getTextView();
        // Measuring with 0, 0 passes UNSPECIFIED specs, so the wrap-content popup gets its natural
        // size before it is placed.
        window.getContentView().measure(0, 0);
        Rect temp = new Rect();
        menuView.getGlobalVisibleRect(temp);
        // The popup's top sits 9 dp below the bottom of the menu button's visible area. With
        // TOP|RIGHT gravity, it is also inset 9 dp from the right edge.
        int y = temp.bottom + DebugUtils.dpToPx(apiContext.getAppContext(), 9.0f);
        // The activity is checked again just before showing, so the popup is never shown over an
        // activity that is already finishing.
        if (null == apiContext.getActivity() || apiContext.getActivity().isFinishing()) {
            return BridgeResponse.newError(5, "no Activity Context");
        }
        window.showAtLocation(menuView, Gravity.TOP | Gravity.RIGHT,
                DebugUtils.dpToPx(apiContext.getAppContext(), 9.0f), y);

        // Posting defers this work until after the popup has been laid out, when the views' screen
        // positions and widths are known.
        tipView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                menuView.getLocationOnScreen(location);
                int[] location2 = new int[2];
                triangle.getLocationOnScreen(location2);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) triangle.getLayoutParams();
                // Sets the left margin so the triangle's centre lines up with the button's centre.
                // With the button at x=900 and 100 wide (centre 950) and the triangle at x=980 and
                // 20 wide (centre 990), leftMargin becomes -40.
                layoutParams.leftMargin = location[0] + menuView.getWidth() / 2 - (location2[0] + triangle.getWidth() / 2);
                triangle.setLayoutParams(layoutParams);

                // Runs the blur hook on the bubble container once the container has its final
                // layout.
                addGaussianBlur(apiContext.getActivity(), container);
            }
        });

        // add touch area for exit
        Rect outRect = new Rect();
        // The exit view's visible rect is grown by 3 dp on each side and handed to a TouchDelegate
        // on the container, so touches just outside the exit icon still reach it.
        exit.getGlobalVisibleRect(outRect);
        outRect.bottom += CommonUtils.dpToPx(3);
        outRect.right += CommonUtils.dpToPx(3);
        outRect.left -= CommonUtils.dpToPx(3);
        outRect.top -= CommonUtils.dpToPx(3);
        container.setTouchDelegate(new TouchDelegate(outRect, exit));
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both this listener and the timed task below return early when the activity is
                // finishing. Each dismisses only if the window is still showing, so whichever runs
                // second does nothing.
                if (null != apiContext && apiContext.getActivity().isFinishing()) {
                    return;
                }
                if (window.isShowing()) {
                    window.dismiss();
                }
            }
        });

        // Closes the tip automatically 4000 ms after this task is posted.
        tipView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != apiContext && apiContext.getActivity().isFinishing()) {
                    return;
                }
                if (window.isShowing()) {
                    window.dismiss();
                }
            }
        }, 4000);

        // The page is marked only after the tip is shown, so calls that failed earlier do not use
        // up the page's one tip.
        if (page.getSceneParams() != null) {
            page.getSceneParams().putBoolean(SHOW_MENU_TIP, true);
        }
        return BridgeResponse.SUCCESS;
    }

    /**
     * Does nothing in this class. Because it is protected, a subclass can override it to blur the
     * bubble background, receiving the activity and the container view.
     */
    protected void addGaussianBlur(Context context, View containView) {

    }
}
