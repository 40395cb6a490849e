/*
 * Native render that shows an app's authorization scopes in an expandable list in place of web
 * content. The constructor sets a non-fullscreen, translucent title bar style and takes a page id.
 * init inflates the layout, and load sets the title, wires the list and adapter, then starts
 * LoadScopesTask to fill the shared scopes list off the main thread. Click listeners flip flags on
 * entries of that list, and onPause and onDestroy hand the whole list to AuthStatusSyncer; its
 * callback redraws on success or reloads on failure. The task and callback hold the render through
 * weak references.
 */
package com.alibaba.triver.permission.settings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.engine.BaseRenderImpl;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.triver.R;
import com.alibaba.triver.content.TriverTitleBar;
import com.alibaba.triver.kit.api.model.TitleBarStyle;
import com.alibaba.triver.kit.api.util.ResourceStringUtils;
import com.alibaba.triver.kit.api.util.ToastUtils2;
import com.alibaba.triver.triver_render.utils.BasePreStat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AuthorizeSettingRenderNew extends BaseRenderImpl {

    /**
     * individual authorize setting page id.
     */
    private int pageId;
    /**
     * Set from the data node in the constructor by a plain cast, so the node must be a Page.
     */
    private Page page;
    private View rootView;
    private TextView emptyView;
    private ExpandableListView listView;
    private BaseExpandableListAdapter adapter;
    /**
     * Group rows read directly by the adapter; showScopes replaces its contents in place and the
     * click listeners change its entries, so the list object itself is never swapped.
     */
    private List<AuthStatusEntity> scopes = new ArrayList<>();
    private Activity activity;
    /**
     * Set by onDestroy so a sync result arriving later only shows its failure toast and leaves the
     * list alone.
     */
    private boolean destroyed;



    @Override
    public int getPageId() {
        return pageId;
    }

    public AuthorizeSettingRenderNew(RVEngine engine, Activity activity, DataNode node, CreateParams createParams) {
        super(engine, activity, node, createParams);
        page = (Page) node;
        this.activity = activity;
        // The style object stays attached to the page, so the flags set below apply to whatever
        // reads TitleBarStyle from it; one is created and attached when the page has none.
        TitleBarStyle titleBarStyle = page.getData(TitleBarStyle.class);
        if (titleBarStyle == null) {
            titleBarStyle = new TitleBarStyle();
            page.setData(TitleBarStyle.class, titleBarStyle);
        }
        titleBarStyle.fullScreen = false;
        titleBarStyle.translucent = true;
        // Each render takes the next id from BasePreStat's sequence, returned by getPageId.
        pageId = BasePreStat.nextPageId();
    }

    @Override
    public void init() {
        // load looks up the list and empty views inside rootView, so init has to run before load.
        rootView = View.inflate(getActivity(), R.layout.triver_view_authorize_setting_new, null);
    }

    @Override
    public void load(LoadParams loadParams) {
        super.load(loadParams);
        TitleBar titleBar = null;
         // Without a page context or title bar the title is left as it is.
         if (page.getPageContext() != null) {
            titleBar = page.getPageContext().getTitleBar();
        }
        if (titleBar != null) {
            titleBar.setTitle(ResourceStringUtils.getStringFromPage(page, R.string.triver_scope_setting), null, null, null, false);
            // Only the Triver title bar gets the white background and dark style.
            if (titleBar instanceof TriverTitleBar) {
                TriverTitleBar triverTitleBar = (TriverTitleBar)titleBar;
                triverTitleBar.getTitleView().setBackgroundColor("#ffffff");
                triverTitleBar.getTitleView().setStyle("dark");
            }
        }
        AppModel appModel = null;
        if (page.getApp() != null) {
            appModel = (AppModel) page.getApp().getData(AppModel.class);
        }

        //可能小程序模型是空的，进行一次判空
        if (appModel == null) {
            // Without an app model there is nothing to load scopes for, so the page shows a toast,
            // pops itself and skips the list setup and LoadScopesTask.
            ToastUtils2.showShortToast(getActivity(), activity.getResources().getString(R.string.triver_get_scope_info_error));
            page.getApp().popPage(null);
            return;
        }

        listView = (ExpandableListView)rootView.findViewById(R.id.trv_expand_list);
        // hide indicators
        listView.setGroupIndicator(null);
        // scopes is still empty here, so this first notify draws an empty list until
        // LoadScopesTask delivers.
        adapter = new AuthExpandableListAdapter();
        listView.setAdapter(adapter);
        // The listeners toggle flags and redraw; expansion itself is driven by getGroupView from
        // the checked flag.
        listView.setOnGroupClickListener(groupClickListener);
        listView.setOnChildClickListener(childClickListener);
        adapter.notifyDataSetChanged();

        // Shown only when the loaded scope list comes back null or empty.
        emptyView = (TextView)rootView.findViewById(R.id.trv_no_setting_desc);
        //Load scopes
        new LoadScopesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Flips both flags on the tapped group and returns true to consume the click, so the list does
     * not expand the group by itself; getGroupView then expands or collapses it from the checked
     * flag. A position past the end returns false and leaves the click to the default handling.
     */
    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            if (scopes.size() <= groupPosition) {
                return false;
            }
            AuthStatusEntity group = scopes.get(groupPosition);
            group.setChecked(!group.isChecked());
            group.setExpanded(!group.isExpanded());
            adapter.notifyDataSetChanged();
            return true;
        }
    };

    /**
     * Flips a child's flags when both positions are in range. Once the group position is valid the
     * click is consumed even if the child is missing, since both paths return true.
     */
    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            if (scopes.size() <= groupPosition) {
                return false;
            }
            AuthStatusEntity group = scopes.get(groupPosition);
            if (group != null) {
                List<AuthStatusEntity> subScopes = group.getSubScopes();
                if (subScopes != null && subScopes.size() > childPosition){
                    AuthStatusEntity s = subScopes.get(childPosition);
                    s.setChecked(!s.isChecked());
                    s.setExpanded(!s.isExpanded());
                    adapter.notifyDataSetChanged();
                    return true;
                }

            }
            return true;
        }
    };

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public RenderBridge getRenderBridge() {
        // No JavaScript bridge, since the page content is native views.
        return null;
    }

    @Override
    public void onPause() {
        // Local toggles are pushed before the base pause runs, each time the page leaves the
        // foreground.
        refreshAuthStatus();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before syncing so the callback of this final sync knows not to touch the
        // list.
        destroyed = true;
        refreshAuthStatus();
    }

    private void refreshAuthStatus() {
        // The whole scopes list with its current checked flags is passed, not only the entries the
        // user changed.
        new AuthStatusSyncer().syncAuthStatus(page.getApp(), scopes, new AuthStatusCallback(this));
    }

    @Override
    public void setScrollChangedCallback(ScrollChangedCallback scrollChangedCallback) {

    }

    @Override
    public int getScrollY() {
        return 0;
    }

    @Nullable
    @Override
    public Bitmap getCapture(int desiredWidth) {
        return null;
    }

    @Override
    public void showErrorView(View view) {

    }

    /**
     * Loads scopes on the shared thread pool and publishes them on the main thread; if the render
     * was already collected, both steps do nothing.
     */
    private static class LoadScopesTask extends AsyncTask<Void, Void, List<AuthStatusEntity>> {
        WeakReference<AuthorizeSettingRenderNew> renderRef;

        LoadScopesTask(AuthorizeSettingRenderNew render) {
            this.renderRef = new WeakReference<>(render);
        }

        @Override
        protected List<AuthStatusEntity> doInBackground(Void... params) {
            return queryScopes(params);
        }

        @Override
        protected void onPostExecute(List<AuthStatusEntity> subScopeAuthInfos) {
            showScopes(subScopeAuthInfos);
        }

        /**
         * Runs on the background thread; the loader is given the page's app.
         */
        protected List<AuthStatusEntity> queryScopes(Void... params) {
            AuthorizeSettingRenderNew render = renderRef.get();
            if (render == null) {
                return null;
            }
            return AuthStatusLoader.loadAuthStatus(render.page.getApp());
        }

        /**
         * show scopes to user
         */
        protected void showScopes(List<AuthStatusEntity> scopes) {
            AuthorizeSettingRenderNew render = renderRef.get();
            if (render == null) {
                return;
            }
            // A null or empty result hides the list and shows the empty view while leaving the
            // current scopes as they are.
            if (scopes == null || scopes.isEmpty()) {
                // show empty view
                render.emptyView.setVisibility(View.VISIBLE);
                render.listView.setVisibility(View.GONE);
                return;
            }
            // Contents are replaced in place because the adapter and listeners read this same list
            // object.
            render.scopes.clear();
            render.scopes.addAll(scopes);
            render.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives the sync result and does its UI work on the main thread; the render is held weakly,
     * so nothing happens after it has been collected.
     */
    private static class AuthStatusCallback implements AuthStatusSyncer.ResultCallback {
        WeakReference<AuthorizeSettingRenderNew> renderRef;

        AuthStatusCallback(AuthorizeSettingRenderNew render) {
            this.renderRef = new WeakReference<>(render);
        }

        @Override
        public void onResult(final boolean result, final String message) {
            RVLogger.d("AriverTriver:AuthorizeSetting", "update local authorize settings:" + result);
            final AuthorizeSettingRenderNew render = renderRef.get();
            if (render == null) {
                return;
            }
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // The failure toast comes before the destroyed check, so it still shows after
                    // the page closed.
                    if (!result) {
                        ToastUtils2.showShortToast(render.activity, message);
                    }

                    if (render.destroyed) {
                        return;
                    }
                    // On success the list is redrawn from the flags as they are; on failure the
                    // scopes are loaded again through LoadScopesTask instead of keeping the local
                    // toggles on screen.
                    if (result) {
                        render.adapter.notifyDataSetChanged();
                    } else {
                        //reload scopes
                        new LoadScopesTask(render).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            });
        }
    }

    /**
     * Inner adapter that reads the render's scopes and listView directly; group ids and child ids
     * are their positions.
     */
    class AuthExpandableListAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return scopes.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Callers must pass a valid group position; a null child list counts as zero rows.
            AuthStatusEntity group = scopes.get(groupPosition);
            List<AuthStatusEntity> children = group.getSubScopes();
            return children != null ? children.size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return scopes.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            List<AuthStatusEntity> subScopes = ((AuthStatusEntity)getGroup(groupPosition)).getSubScopes();
            // Returns null when the group has no children.
            return subScopes!= null && !subScopes.isEmpty() ? subScopes.get(childPosition) : null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder;
            // Row views are reused: a new row is inflated and its child views cached in a holder
            // on the tag, and a recycled row gets its holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.triver_view_authorize_item_new, parent, false);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.nameView = (TextView) convertView.findViewById(R.id.triver_scope_name);
                groupViewHolder.switchView = (ImageView) convertView.findViewById(R.id.triver_switch_view);
                groupViewHolder.titleView = (TextView) convertView.findViewById(R.id.triver_setting_title);
                groupViewHolder.lineView = convertView.findViewById(R.id.triver_line);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }
            // A position past the end blanks every view of the row instead of reading scopes.
            if (groupPosition >= scopes.size()) {
                groupViewHolder.nameView.setVisibility(View.GONE);
                groupViewHolder.switchView.setVisibility(View.GONE);
                groupViewHolder.titleView.setVisibility(View.GONE);
                groupViewHolder.lineView.setVisibility(View.GONE);
                return convertView;
            }
            AuthStatusEntity group = scopes.get(groupPosition);
            groupViewHolder.nameView.setText(group.getName());
            groupViewHolder.nameView.setVisibility(View.VISIBLE);
            // Device and UserInfo groups share one header: the title text is shown only for the
            // group at position 0, where the line is hidden, and later groups of these kinds hide
            // the title; their line visibility is not set here.
            if (group.getAuthType() == AuthStatusEntity.AuthType.Device || group.getAuthType() == AuthStatusEntity.AuthType.UserInfo) {
                if (groupPosition == 0) {
                    groupViewHolder.titleView.setVisibility(View.VISIBLE);
                    groupViewHolder.lineView.setVisibility(View.GONE);
                } else {
                    groupViewHolder.titleView.setVisibility(View.GONE);
                }
                groupViewHolder.titleView.setText(R.string.triver_scopt_allow_get_my_info);
            } else {
                // Any other type, such as Subscribe, shows its own description as the title and
                // hides the line.
                groupViewHolder.titleView.setVisibility(View.VISIBLE);
                groupViewHolder.titleView.setText(group.getDescription());
                groupViewHolder.lineView.setVisibility(View.GONE);
            }

            groupViewHolder.switchView.setVisibility(View.VISIBLE);
            // Binding a group also sets its expansion, so the checked flag decides whether child
            // rows show; a checked group is expanded and an unchecked one collapsed.
            if (group.isChecked()) {
                listView.expandGroup(groupPosition);
                groupViewHolder.switchView.setImageResource(R.drawable.triver_authorize_set_on);
            } else {
                listView.collapseGroup(groupPosition);
                groupViewHolder.switchView.setImageResource(R.drawable.triver_authorize_set_off);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            SubscribeViewHolder subscribeViewholder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.triver_view_subscribe_item, parent, false);
                subscribeViewholder = new SubscribeViewHolder();
                subscribeViewholder.nameView = (TextView) convertView.findViewById(R.id.triver_subscribe_name);
                subscribeViewholder.switchView = (ImageView) convertView.findViewById(R.id.triver_switch_view);
                subscribeViewholder.topSplitView = convertView.findViewById(R.id.triver_top_split);
                subscribeViewholder.lineView = convertView.findViewById(R.id.triver_line);
                convertView.setTag(subscribeViewholder);
            } else {
                subscribeViewholder = (SubscribeViewHolder) convertView.getTag();
            }
            if (groupPosition >= scopes.size()) {
                subscribeViewholder.nameView.setVisibility(View.GONE);
                subscribeViewholder.switchView.setVisibility(View.GONE);
                subscribeViewholder.topSplitView.setVisibility(View.GONE);
                return convertView;
            }
            AuthStatusEntity group = scopes.get(groupPosition);
            // A child is drawn only when its group has children, is checked and has one at this
            // position; otherwise its name, switch and top split are hidden.
            if (group.getSubScopes() != null && !group.getSubScopes().isEmpty() && group.isChecked() && group.getSubScopes().size() > childPosition) {
                AuthStatusEntity subScope = scopes.get(groupPosition).getSubScopes().get(childPosition);
                // The first child shows the top split and no line; each later child shows the line
                // instead.
                if (childPosition == 0) {
                    subscribeViewholder.topSplitView.setVisibility(View.VISIBLE);
                    subscribeViewholder.lineView.setVisibility(View.GONE);
                } else {
                    subscribeViewholder.topSplitView.setVisibility(View.GONE);
                    subscribeViewholder.lineView.setVisibility(View.VISIBLE);
                }
                subscribeViewholder.nameView.setVisibility(View.VISIBLE);
                subscribeViewholder.switchView.setVisibility(View.VISIBLE);
                subscribeViewholder.nameView.setText(subScope.getName());
                if (subScope.isChecked()) {
                    subscribeViewholder.switchView.setImageResource(R.drawable.triver_subscribe_auth_check);
                } else {
                    subscribeViewholder.switchView.setImageResource(R.drawable.triver_subscribe_auth_uncheck);
                }
            } else {
                subscribeViewholder.nameView.setVisibility(View.GONE);
                subscribeViewholder.switchView.setVisibility(View.GONE);
                subscribeViewholder.topSplitView.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Every child is selectable, so child taps reach childClickListener.
            return true;
        }
    }

    /**
     * Caches a group row's views on its tag.
     */
    static class GroupViewHolder {
        TextView nameView;
        ImageView switchView;
        TextView titleView;
        View lineView;
    }

    /**
     * Caches a child row's views on its tag.
     */
    static class SubscribeViewHolder {
        TextView nameView;
        ImageView switchView;
        View topSplitView;
        View lineView;
    }


}
