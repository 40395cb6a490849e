/*
 * Hosts a TNode page inside a support Fragment. onCreateView builds a white FrameLayout holding a
 * centered loading spinner, and initData then turns the fragment arguments into a page URI,
 * creates a TNodeView and starts loading it. The view reports back through the RenderCallback
 * methods, which trim the frame to its last child and add either the rendered node's view or an
 * error view whose button reloads. Menu entries queued by addMenuItem are applied to the menu
 * captured in onCreateOptionsMenu each time the menu is prepared, and resume, pause and detach are
 * forwarded to the TNode engine when one exists.
 */
package com.taobao.tao.flexbox.layoutmanager.container;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.taobao.R;
import com.taobao.tao.flexbox.layoutmanager.ErrorViewFactory;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterManager;
import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeView;
import com.taobao.tao.flexbox.layoutmanager.util.DensityUtils;
import com.taobao.uikit.extend.component.TBCircularProgress;
import com.taobao.uikit.extend.component.TBErrorView;

import java.util.Map;

public class CommonContainerFragment extends Fragment implements TNodeView.RenderCallback {

    /**
     * Created by initData during onCreateView; the methods that null-check it can run before that
     * happens.
     */
    private TNodeView baseContainerDelegate;
    private Menu mMenu;
    /**
     * Menu descriptions queued by addMenuItem, null until the first one arrives; each is read for
     * its "title" and "action" entries.
     */
    private JSONArray menuInfos;
    private TBCircularProgress progress;
    /**
     * Copied from TNodeView.isHideNav() right after the view is created.
     */
    private boolean hideNav = false;

    public TNodeView getContainerDelegate() {
        return baseContainerDelegate;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setBackgroundColor(Color.WHITE);
        // A 96 dp square spinner, centered in the frame and raised by the negative 50 dp top
        // margin set below.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 96),DensityUtils.dpToPx(getContext() , 96));

        lp.gravity = Gravity.CENTER;
        lp.setMargins(0 , DensityUtils.dpToPx(getContext() , -50),0,0);
        progress = new TBCircularProgress(getContext());
        progress.setTag("TNode_Loading");
        frameLayout.addView(progress,lp);
        // The TNodeView is created and loading starts here, before the frame is returned and
        // before getView() can return it.
        initData(frameLayout);

        if (AdapterManager.getInstance().getAdapter() != null) {
            getContext();
        }
        return frameLayout;
    }

    /**
     * Sends the event to the engine as message type 0 against the current node. When detail is
     * null, the node's property named by the event is used instead, so event "x" with no detail
     * sends whatever the node holds under "x".
     */
    public void onNewIntent(String event, String detail,Map options) {
        if (baseContainerDelegate != null && baseContainerDelegate.getEngine() != null) {
            TNode tNode = baseContainerDelegate.getTNode();
            if (detail == null && tNode != null) {
                detail = (String) tNode.getProperty(event);
            }

            baseContainerDelegate.getEngine().sendMessage(0,tNode,event,detail,options,null);
        }
    }

    /**
     * Requires arguments holding a parcelable Intent under "intent" with a data Uri, plus "url"
     * and "localUrl" strings. Each query parameter of the intent's Uri is re-appended as "&key="
     * plus the Uri.encode'd value, so a data Uri ending in "?a=1&b=x y" contributes
     * "&a=1&b=x%20y". A key that repeats appears once, with its first value.
     */
    private void initData(View container) {
        Intent intent = getArguments().getParcelable("intent");
        StringBuilder sb = new StringBuilder();
        Uri intentUri = intent.getData();
        for (String key : intentUri.getQueryParameterNames()) {
            sb.append("&" + key + "=" + Uri.encode(intentUri.getQueryParameter(key)));
        }
        String url = getArguments().getString("url");
        String localUrl = getArguments().getString("localUrl");

        // The encoded url becomes the tnode parameter and the copied query string follows it;
        // localUrl goes to TNodeView.create separately.
        Uri uri = Uri.parse("http://h5.m.example/tnode/index.html?tnode=" + Uri.encode(url) + sb
                .toString());
        baseContainerDelegate = TNodeView.create(getContext(), uri.toString(), localUrl, getInitData(), null, this);
        baseContainerDelegate.load();
        // Binds the engine to this fragment once loading has been started.
        baseContainerDelegate.getEngine().bind(this);

        if (baseContainerDelegate != null) {
            hideNav = baseContainerDelegate.isHideNav();
        }
    }

    /**
     * Subclasses can override this to hand initial JSON data to TNodeView.create; the base class
     * passes none.
     */
    protected JSONObject getInitData() {
        return null;
    }

    /**
     * Trims the frame to its last child, then inserts the error view at index 0 so it lies beneath
     * that child. The error view's left button calls reload, and the spinner is hidden.
     */
    @Override
    public void onLayoutError() {
        FrameLayout container = (FrameLayout) getView();
        if (container.getChildCount() > 1) {
            container.removeViews(0, container.getChildCount() - 1);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TBErrorView errorView = ErrorViewFactory.create(getContext());
        errorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        container.addView(errorView, 0, lp);
        hideLoading();
    }

    private void reload() {
        if (baseContainerDelegate != null) {
            baseContainerDelegate.reload();
        }
    }

    private TNode getTNode() {
        return getContainerDelegate().getTNode();
    }

    /**
     * With a node and an existing view, trims the frame to its last child and appends the node's
     * view at full size. The spinner is hidden in every case.
     */
    @Override
    public void onLayoutCompleted(TNode rwView) {
        if (rwView != null) {
            FrameLayout container = (FrameLayout) getView();
            if (container != null) {
                if (container.getChildCount()>1) {
                    container.removeViews(0,container.getChildCount()-1);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);

                container.addView(rwView.getView(), lp);
            }
        }
        progress.setVisibility(View.GONE);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Kept so that addMenu can write into it; until this runs, addMenu returns without doing
        // anything.
        mMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

   /**
    * Only queues the entry; it reaches the menu on the next onPrepareOptionsMenu. Queued entries
    * are never removed, so every later prepare applies them again.
    */
   public void addMenuItem(JSONObject info) {
        if (menuInfos == null) {
            menuInfos = new JSONArray();
        }
        menuInfos.add(info);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // When menu is not mMenu itself, rebuilds it from scratch. Only group, id, order and title
        // are copied from mMenu, not icons or listeners.
        if (menu != mMenu) {
            menu.clear();
            for (int i = 0; i < mMenu.size(); i++) {
                MenuItem item = mMenu.getItem(i);
                menu.add(item.getGroupId(), item.getItemId(), item.getOrder(), item.getTitle());
            }
        }
        // Every queued entry is applied to mMenu on each prepare, matched by exact title against
        // the items already there.
        if (menuInfos != null) {

            for (int i = 0; i < menuInfos.size(); i++) {
                JSONObject info = menuInfos.getJSONObject(i);
                addMenu(info);
            }
        }

    }

    /**
     * Looks for an item in mMenu whose title equals the info's "title"; it reuses that item if
     * found and otherwise adds a new one, then sets its click listener. For a title "T" that
     * contains "分享", the new item's title becomes the share-icon string resource, then ":", then
     * "T", and the item stays in the overflow menu.
     */
    private void addMenu(final JSONObject info) {
        if (mMenu == null) return;
        int j = -1;
        for (int i = 0; i < mMenu.size(); i++) {
            MenuItem menuItem = mMenu.getItem(i);
            if (menuItem.getTitle().equals(info.getString("title"))) {
                j = i;
                break;
            }
        }
        MenuItem menuItem;
        if (j != -1) {
            menuItem = mMenu.getItem(j);
        } else {

            String title = info.getString("title");
            if (title.contains("分享")) {

                menuItem = mMenu.add( new StringBuilder(getString(R.string.uik_icon_share_light)).append(":").append(title).toString());
                MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_NEVER);
            } else {
                menuItem = mMenu.add(info.getString("title"));
            }
        }



        // Returns true so that the click counts as handled.
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String action = info.getString("action");

                return true;
            }
        });
    }

    /**
     * Null-safe, so it may be called before onCreateView has created the spinner.
     */
    public void showLoading() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Needs the TNodeView, so it may only be called after onCreateView.
     */
    public boolean animation() {
        return baseContainerDelegate.isAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle events reach the engine only once initData has created the view and the view
        // has an engine.
        if (baseContainerDelegate != null && baseContainerDelegate.getEngine() != null) {
            baseContainerDelegate.getEngine().onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (baseContainerDelegate != null && baseContainerDelegate.getEngine() != null) {
            baseContainerDelegate.getEngine().onPause();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (baseContainerDelegate != null && baseContainerDelegate.getEngine() != null) {
            baseContainerDelegate.getEngine().onDetach();
        }
    }
}
