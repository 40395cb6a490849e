/*
 * Backs the store list. It holds the loaded packages, binds each to a row with icon, title, size
 * and an action button, and reports row taps through AdapterCallBack with the package's shop id.
 * Bound holders are remembered by shop id through weak references. A local receiver registered in
 * the constructor uses that map to push progress and status from "USER_EXPRESSION_PKGS" intents
 * into the matching row's button handler. The owner must call unRegisterBroadcastReceiver when
 * done, and must change the list only through setExpressionPkgList or addExpressionPkgList so the
 * cached count stays in step.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.utils.Utils;
import com.alibaba.mobileim.fundamental.widget.RoundedImageView;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.sdk.android.expression.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ExpressionPkgsStoreAdapter extends RecyclerView.Adapter {
    public interface AdapterCallBack {
        void onItemClick(long expressionId);
    }

    private List<ExpressionPkg> expressionPackageList;
    private Account account;
    private ExpressionPkgsContract.Presenter presenter;
    private ExpressionPkgsContract.View view;
    private AdapterCallBack adapterCallBack;
    /**
     * Position bound most recently, -1 before any bind. The fragment's scroll listener reads it to
     * decide when to fetch the next page.
     */
    private int lastItemPos = -1;
    /**
     * Cached list size refreshed by updateItemCount. getItemCount returns it, so edits made to the
     * list directly are not seen by the RecyclerView.
     */
    private int itemCount;
    private Map<Long, ExpressionPkg> updateCache;
    /**
     * Weak references let discarded holders be collected. An entry may still point at a holder
     * that has since been rebound to another package.
     */
    private Map<Long, WeakReference<ExpressionPkgItemHolder>> expressionPkgItemHolderCache = new HashMap<>();

    private static class ExpressionPkgItemHolder extends RecyclerView.ViewHolder {
        RoundedImageView imgIcon;
        TextView txtName;
        TextView txtSize;
        Button btnAction;
        View itemLine;
        View itemLineBottom;
        private ExpressionPkgBtnHandler expressionPkgBtnHandler;
        /**
         * Shop id of the package last bound to this holder, which the row click reports.
         */
        private long id_2;

        public ExpressionPkgItemHolder(View itemView, final AdapterCallBack adapterCallBack) {
            super(itemView);
            imgIcon = (RoundedImageView) itemView.findViewById(R.id.img_icon);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtSize = (TextView) itemView.findViewById(R.id.txt_size);
            itemLine = itemView.findViewById(R.id.item_line);
            itemLineBottom = itemView.findViewById(R.id.item_line_bottom);
            btnAction = (Button) itemView.findViewById(R.id.btn_action);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallBack.onItemClick(id_2);
                }
            });
        }
    }

    public ExpressionPkgsStoreAdapter(ExpressionPkgsContract.Presenter presenter, ExpressionPkgsContract.View view, AdapterCallBack adapterCallBack) {
        this.adapterCallBack = adapterCallBack;
        account = presenter.getAccount();
        this.presenter = presenter;
        this.view = view;
        // The view's fragment must already be attached, because the receiver is registered on its
        // activity.
        registerBroadcastReceiver(view.getFragment().getActivity());

    }

    public void setExpressionPkgList(List<ExpressionPkg> list) {
        // Stores the caller's list object itself, so later appends go into that same list.
        expressionPackageList = list;
        updateItemCount();
        notifyDataSetChanged();
    }

    public void addExpressionPkgList(List<ExpressionPkg> list) {
        // A null or empty page changes nothing and triggers no redraw.
        if (list != null && list.size() != 0) {
            if (expressionPackageList == null) {
                expressionPackageList = new ArrayList<>(list.size());
            }
            expressionPackageList.addAll(list);
            updateItemCount();
            notifyDataSetChanged();
        }

    }

    public int getLastItemPos() {
        return lastItemPos;
    }

    public ExpressionPkg getItem(int pos) {
        // Returns null while no list is set. Otherwise pos must lie inside the list, since
        // List.get throws for anything outside it.
        return expressionPackageList != null ? updateByCache(expressionPackageList.get(pos)) : null;
    }

    private void updateItemCount() {
        itemCount = (expressionPackageList == null ? 0 : expressionPackageList.size());
    }
    /**
     * Copies the shop status from a pending updateCache entry with the same shop id onto the
     * package. The entry is removed as it is applied, so each cached status is used once. With no
     * cache or no entry the package comes back unchanged.
     */
    private ExpressionPkg updateByCache(ExpressionPkg expressionPkg){
        if(expressionPkg == null) {
            return null;
        }

        ExpressionPkg expressionPkgOld = null;

        if(updateCache != null){
            expressionPkgOld = updateCache.remove(expressionPkg.getShopId());
        }

        if(expressionPkgOld != null){
            expressionPkg.setShopStatus(expressionPkgOld.getShopStatus());
        }

        return expressionPkg;

    }
    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        int item_expression_store_layout_start = R.layout.item_expression_store_layout;

        if (Utils.isTB()) {
            item_expression_store_layout_start = R.layout.item_expression_store_layout_st;
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(item_expression_store_layout_start, parent, false);
        return new ExpressionPkgItemHolder(view, adapterCallBack);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Every bind updates this, so scrolling back up lowers the value too.
        lastItemPos = position;

        ExpressionPkg displayInfo = getItem(position);
        if (displayInfo != null) {
            // Stamping the current account's id here is what lets the broadcast receiver accept
            // updates for this package.
            displayInfo.setUserId(account.getLid());
            ExpressionPkgItemHolder itemHolder = (ExpressionPkgItemHolder) holder;
            itemHolder.id_2 = displayInfo.getShopId();
            // A later bind for the same shop id overwrites the mapping with the newer holder.
            this.expressionPkgItemHolderCache.put(itemHolder.id_2, new WeakReference<ExpressionPkgItemHolder>(itemHolder));
            ((ExpressionPkgItemHolder) holder).imgIcon.setImageViewUrl(displayInfo.getLogoUrl(), false, false, 0);
            itemHolder.txtName.setText(displayInfo.getTitle());
            itemHolder.txtSize.setText(Utils.formatFileSizeM(displayInfo.getSize(), false));
            // Only the last row shows the bottom divider: with itemCount 5, position 4 shows
            // itemLineBottom and hides itemLine.
            if (position == itemCount - 1) {
                itemHolder.itemLineBottom.setVisibility(View.VISIBLE);
                itemHolder.itemLine.setVisibility(View.GONE);
            } else {
                itemHolder.itemLineBottom.setVisibility(View.GONE);
                itemHolder.itemLine.setVisibility(View.VISIBLE);
            }
            // Each holder keeps one button handler, created on its first bind and pointed at the
            // new package on every rebind.
            ExpressionPkgBtnHandler castStatus = itemHolder.expressionPkgBtnHandler;
            if (castStatus == null) {
                castStatus = new ExpressionPkgBtnHandler(itemHolder.btnAction, account, ExpressionPkgBtnHandler.STORE_STYLE);
                itemHolder.expressionPkgBtnHandler = castStatus;
            }
            castStatus.setExpressionPkg(displayInfo);

        }
    }

    private BroadcastReceiver UIReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("USER_EXPRESSION_PKGS".equals(intent.getAction())) {
                // A missing id defaults to -1, which finds a holder only if one was bound with
                // that shop id.
                Long id = intent.getLongExtra("pkgId", -1l);
                int progress = intent.getIntExtra("progress", -1);
                int expressionPkgStatus = intent.getIntExtra("expressionPkgStatus", -1);
                WeakReference<ExpressionPkgItemHolder> holderWeakReference = expressionPkgItemHolderCache.get(id);
                if(holderWeakReference != null) {
                    ExpressionPkgItemHolder holder = holderWeakReference.get();
                    if(holder != null) {
                        ExpressionPkgBtnHandler expressionPkgBtnHandler=holder.expressionPkgBtnHandler;
                        ExpressionPkg expressionPkg = expressionPkgBtnHandler.getExpressionPkg();
                        // Holders are recycled, so the handler's current package is checked
                        // against the broadcast id, which keeps a stale mapping from updating a
                        // row that now shows another package. A shop id of Integer.MAX_VALUE is
                        // ignored.
                        if(expressionPkg.getShopId() != Integer.MAX_VALUE && expressionPkg.getShopId() == id.longValue() ){
                            // Updates for a package stamped with another account's id are dropped.
                            if(account.getLid().equals(expressionPkg.getUserId())){
                                expressionPkgBtnHandler.updateActionBtn(expressionPkgStatus, progress);
                            }

                        }
                    }
                }

            }
        }
    };

    private void registerBroadcastReceiver(Activity activity) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("USER_EXPRESSION_PKGS");
        // LocalBroadcastManager delivers only intents sent in-process through the same manager
        // instance.
        LocalBroadcastManager.getInstance(activity).registerReceiver(
                UIReceiver, intentFilter);
    }

    public void unRegisterBroadcastReceiver(Activity activity) {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(UIReceiver);
    }



}
