/*
 * Shows a list of expression packages as store rows and keeps each row's action button in step
 * with download progress and state changes. The constructor registers a local broadcast receiver
 * on the view's fragment activity, so the owner must call unRegisterBroadcastReceiver with that
 * activity when done. Binding a row caches its holder under the package's shopId through a weak
 * reference. The receiver uses that cache to find the row for an incoming "USER_EXPRESSION_PKGS"
 * broadcast and passes the new state and progress to the row's ExpressionPkgBtnHandler. Row taps
 * are forwarded to the AdapterCallBack with the row's shopId.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgstore;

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

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.Utils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ExpressionPkgsStoreAdapter extends RecyclerView.Adapter{

    private Account account;

    private List<ExpressionPkg> expressionPackageList;
    private ExpressionPkgsContract.Presenter presenter;
    private ExpressionPkgsContract.View view;
    /**
     * itemCount is a cached copy of the list size, refreshed by updateItemCount after each list
     * change; lastItemPos is the position bound most recently and stays -1 until the first bind.
     */
    private int itemCount,lastItemPos=-1;
    private Map<Long, ExpressionPkg> updateCache;

    /**
     * Weak references keep this map from holding recycled holders alive. A holder rebound to
     * another package stays reachable under its old shopId as well, which is why the receiver
     * checks the holder's current shopId again.
     */
    private Map<Long, WeakReference<ExpressionPkgItemHolder>> expressionPkgItemHolderCache = new HashMap<>();

    private AdapterCallBack adapterCallBack;


    public ExpressionPkgsStoreAdapter(ExpressionPkgsContract.Presenter presenter,
                                      ExpressionPkgsContract.View view,
                                      AdapterCallBack adapterCallBack) {
        this.adapterCallBack=adapterCallBack;
        account = presenter.getAccount();
        this.presenter=presenter;
        this.view=view;
        registerBroadcastReceiver(view.getFragment().getActivity());
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later addExpressionPkgList calls
     * append into that same list; null is accepted and gives a count of 0.
     */
    public void setExpressionPkgList(List<ExpressionPkg> expressionPackageList) {
        this.expressionPackageList=expressionPackageList;
        updateItemCount();
        notifyDataSetChanged();
    }

    /**
     * Null or empty input returns without a refresh; otherwise the items are appended, creating
     * the backing list on first use, and the whole list is redrawn.
     */
    public void addExpressionPkgList(List<ExpressionPkg> expressionPackageList) {
        if (expressionPackageList == null || expressionPackageList.size() == 0)
            return;
        if (this.expressionPackageList == null)
            this.expressionPackageList = new ArrayList<>(expressionPackageList.size());
        this.expressionPackageList.addAll(expressionPackageList);
        updateItemCount();
        notifyDataSetChanged();
    }

    public int getLastItemPos() {
        return lastItemPos;
    }


    /**
     * Returns null while no list has been set; a position outside the list throws from List.get.
     */
    public ExpressionPkg getItem(int position) {
        if (expressionPackageList != null) {
            return updateByCache(expressionPackageList.get(position));
        }
        return null;
    }

    private void updateItemCount(){
        itemCount=(this.expressionPackageList==null?0:this.expressionPackageList.size());
    }

    private ExpressionPkg updateByCache(ExpressionPkg pkg) {
        ExpressionPkg pkgCache=null;
        if (pkg==null)
            return null;
        if (updateCache!=null)
            pkgCache = updateCache.remove(pkg.getShopId());
        if (pkgCache!=null) {
            pkg.setShopStatus(pkgCache.getShopStatus());
        }
        return pkg;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = R.layout.alimp_item_expression_store_layout;
        if (Utils.isTB()) {
            layoutId = R.layout.alimp_item_expression_store_layout_st;
        }
        View childView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ExpressionPkgItemHolder(childView, adapterCallBack);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recorded before the null check, so it also tracks positions whose item turned out to be
        // null.
        lastItemPos = position;
        final ExpressionPkg expressionPackage = getItem(position);
        if (expressionPackage==null) {
            return;
        }
        // Stamps the current account's lid onto the package; the receiver compares against it
        // later to ignore broadcasts that belong to another account.
        expressionPackage.setUserId(account.getLid());
        final ExpressionPkgItemHolder itemHolder = (ExpressionPkgItemHolder)holder;
        itemHolder.shopId = expressionPackage.getShopId();
        // Put overwrites any earlier entry, so each shopId maps to the holder that bound it most
        // recently.
        expressionPkgItemHolderCache.put(itemHolder.shopId,new WeakReference<ExpressionPkgItemHolder>(itemHolder));
        itemHolder.imgIcon.setImageUrl(expressionPackage.getLogoUrl());
        itemHolder.txtName.setText(expressionPackage.getTitle());
        itemHolder.txtSize.setText(Utils.formatFileSizeM(expressionPackage.getSize(),false));
        // Only the final row, position itemCount-1, shows the bottom divider in place of the inner
        // one; for example, with 5 items only position 4 does.
        if (position==itemCount-1){
            itemHolder.itemLineBottom.setVisibility(View.VISIBLE);
            itemHolder.itemLine.setVisibility(View.GONE);
        }else{
            itemHolder.itemLineBottom.setVisibility(View.GONE);
            itemHolder.itemLine.setVisibility(View.VISIBLE);
        }
        // Each holder creates one button handler and reuses it on every rebind, so later binds
        // only swap in the new package.
        ExpressionPkgBtnHandler btnHandler = itemHolder.expressionPkgBtnHandler;
        if(btnHandler == null) {
            btnHandler = new ExpressionPkgBtnHandler(itemHolder.btnAction, account, ExpressionPkgBtnHandler.STORE_STYLE);
            itemHolder.expressionPkgBtnHandler = btnHandler;
        }
        btnHandler.setExpressionPkg(expressionPackage);
    }

    private static class ExpressionPkgItemHolder extends RecyclerView.ViewHolder{

        private long shopId;
        TUrlImageView imgIcon;
        TextView txtName,txtSize;
        View itemLine,itemLineBottom;
        Button btnAction;

        private ExpressionPkgBtnHandler expressionPkgBtnHandler;

        /**
         * The click listener reads the shopId field when the tap happens, so it always reports the
         * package bound last, not the one bound when the holder was created.
         */
        public ExpressionPkgItemHolder(View itemView,final AdapterCallBack adapterCallBack) {
            super(itemView);
            imgIcon = (TUrlImageView) itemView.findViewById(R.id.img_icon);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtSize = (TextView) itemView.findViewById(R.id.txt_size);
            itemLine = itemView.findViewById(R.id.item_line);
            itemLineBottom = itemView.findViewById(R.id.item_line_bottom);
            btnAction = (Button) itemView.findViewById(R.id.btn_action);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallBack.onItemClick(shopId);
                }
            });
        }
    }

    public  interface AdapterCallBack{
        void onItemClick(long shopId);
    }

    private void registerBroadcastReceiver(Activity activity) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("USER_EXPRESSION_PKGS");
        LocalBroadcastManager.getInstance(activity).registerReceiver(
                UIReceiver, filter);
    }

    /**
     * Pass the same activity used at registration so the receiver added in the constructor is
     * released.
     */
    public void unRegisterBroadcastReceiver(Activity activity) {

        LocalBroadcastManager.getInstance(activity).unregisterReceiver(
                UIReceiver);
    }

    private BroadcastReceiver UIReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("USER_EXPRESSION_PKGS".equals(intent.getAction())) {
                // Any extra that is missing defaults to -1.
                Long shopId1 = intent.getLongExtra("pkgId", -1);
                int progress = intent.getIntExtra("progress", -1);
                int newState = intent.getIntExtra("expressionPkgStatus", -1);
                    // No entry means no row has been bound for this package, so the update is
                    // dropped.
                    WeakReference<ExpressionPkgItemHolder> weakReference = expressionPkgItemHolderCache.get(shopId1);
                    if(weakReference == null) {
                        return;
                    }
                    // The holder may already have been collected, in which case there is no row to
                    // update.
                    ExpressionPkgItemHolder expressionPkgItemHolder = weakReference.get();
                    if(expressionPkgItemHolder == null) {
                        return;
                    }
                    ExpressionPkgBtnHandler btnHandler = expressionPkgItemHolder.expressionPkgBtnHandler;
                    ExpressionPkg currExpressionPkg = btnHandler.getExpressionPkg();
                    // Drops the update when the holder now shows a different package, which is
                    // detected by comparing its current shopId with the broadcast's id.
                    if(currExpressionPkg.getShopId().longValue() == 2147483647 || !currExpressionPkg.getShopId().equals(shopId1)) {
                        return;
                    }
                // Ignores updates for a package that was stamped with a different account's lid.
                if(!account.getLid().equals(currExpressionPkg.getUserId())){
                    return;
                }
                btnHandler.updateActionBtn(newState, progress);
            }
        }
    };


}
