/*
 * Renders the whole detail page as a single RecyclerView row: banner, title, description, size, an
 * action button and a grid of expressions. The fragment creates it with the account, view and
 * presenter, and the constructor registers a local broadcast receiver on the fragment's activity,
 * which unRegisterBroadcastReceiver must later remove. setData stores the package and its
 * expressions and triggers a rebind. Each bind installs a fresh grid adapter and, once a package
 * is present, refreshBaseInfo fills the views and creates a new button handler. Both the receiver
 * and updateActionBtn then drive that handler with a status and a progress value.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgdetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.expressionpkgstore.ExpressionPkgBtnHandler;
import com.alibaba.mobileim.expressionpkg.utils.Utils;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.sdk.android.expression.R;
import com.alibaba.wxlib.util.SysUtil;

import java.util.List;

public class ExpressionPkgDetailAdapter extends RecyclerView.Adapter {
    private ExpressionPkg expressionPkg;
    private List<Expression> list;
    private ExpressionPkgDetailContract.Presenter mPresenter;
    private Account account;
    private ExpressionPkgDetailContract.View mView;
    private ExpressionPkgBtnHandler expressionPkgBtnHandler;
    /**
     * Listens for "USER_EXPRESSION_PKGS" and reads pkgId, progress and expressionPkgStatus, each
     * defaulting to -1 when the extra is absent. The button is updated only when the handler's
     * package shop id is not 2147483647, equals pkgId, and its user id equals the current
     * account's lid.
     */
    private BroadcastReceiver UIReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("USER_EXPRESSION_PKGS".equals(action)){
                Long id = intent.getLongExtra("pkgId",-1L);
                int progress = intent.getIntExtra("progress",-1);
                int expressionPkgStatus = intent.getIntExtra("expressionPkgStatus",-1);

                // The handler stays null until the first bind with a package, so any broadcast
                // arriving before that is dropped.
                if(expressionPkgBtnHandler != null){
                    ExpressionPkg expressionPkg = expressionPkgBtnHandler.getExpressionPkg();
                    if(expressionPkg.getShopId() != 2147483647L && expressionPkg.getShopId() == id && account.getLid().equals(expressionPkg.getUserId())){
                        expressionPkgBtnHandler.updateActionBtn(expressionPkgStatus,progress);
                    }
                }
            }
        }
    };
    private void registerBroadcastReceiver(Activity context){
        IntentFilter uiIntentFilter = new IntentFilter();
        uiIntentFilter.addAction("USER_EXPRESSION_PKGS");
        // The receiver is registered with LocalBroadcastManager, so only broadcasts sent inside
        // this app through that manager reach it.
        LocalBroadcastManager.getInstance(context).registerReceiver(UIReceiver, uiIntentFilter);
    }
    /**
     * The receiver holds a reference to this adapter, so this must be called with the same
     * activity when the screen goes away; the fragment does so in onDestroy.
     */
    public void unRegisterBroadcastReceiver(Activity context){
        LocalBroadcastManager.getInstance(context).unregisterReceiver(UIReceiver);
    }

    public ExpressionPkgDetailAdapter(Account account, @NonNull ExpressionPkgDetailContract.View view, @NonNull ExpressionPkgDetailContract.Presenter presenter) {
        this.account = account;
        this.mView = view;
        this.mPresenter = presenter;
        // The fragment's activity must already exist at this point, because the receiver is
        // registered on it during construction.
        registerBroadcastReceiver(mView.getFragment().getActivity());
    }

    /**
     * Re-applies the handler's current status with progress -1. It does nothing before the first
     * bind with a package has created the handler.
     */
    public void updateActionBtn(){
        if(expressionPkgBtnHandler != null){
           expressionPkgBtnHandler.updateActionBtn(expressionPkgBtnHandler.getExpressionPkgStatus(),-1);
        }
    }

    public ExpressionPkg getExpressionPkg(){
        return expressionPkg;
    }
    /**
     * A null package leaves the row's base info empty, because onBindViewHolder only fills the
     * views once a package is set.
     */
    public void setData(ExpressionPkg expressionPkg, List<Expression> list) {
        this.expressionPkg = expressionPkg;
        this.list = list;
        // 只有一个条目，刷新第0项以更新表情网格
        notifyItemChanged(0);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count is fixed at one, so the row is bound even before any data arrives and shows an
        // empty grid until setData is called.
        return 1; // 详情页只有一个条目
    }

    /**
     * 表情详情页面 这里是有1个View
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(SysUtil.getApplication()).inflate(R.layout.content_expression_detail_bottom_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The grid adapter is replaced on every bind, so refreshBaseInfo must run after this to
        // hand the new adapter its list.
        initGridView(viewHolder);

        // 当表情包有数据之后再显示页面
        if(expressionPkg != null){
            refreshBaseInfo(viewHolder, expressionPkg, list);
        }
    }

    private void initGridView(ViewHolder viewHolder){
        ExpressionPkgDetailGridAdapter expressionPackageDetailGridAdapter = new ExpressionPkgDetailGridAdapter();
        viewHolder.gridView.setAdapter(expressionPackageDetailGridAdapter);
    }
    /**
     * 表情详情页面
     * @param viewHolder viewHolder
     */
    private void refreshBaseInfo(ViewHolder viewHolder, final ExpressionPkg expressionPkg,List<Expression> list) {
        // When Utils.isTB is true, the button height is forced to 36dp converted to pixels for
        // this device.
        if (Utils.isTB()) {
            viewHolder.btnAction.getLayoutParams().height = DensityUtil.dip2px(viewHolder.btnAction.getContext(), 36);
        }
        // A new handler replaces the previous one on each bind, so the receiver and
        // updateActionBtn always act on the most recently bound button.
        expressionPkgBtnHandler = new InnerExpressionPkgBtnHandler(viewHolder.btnAction, account, ExpressionPkgBtnHandler.DETAIL_STYLE);
        viewHolder.txtName.setText(expressionPkg.getTitle());
        viewHolder.imgAdv.setImageViewUrl(expressionPkg.getBannerUrl(), false,false,0.0f);
        viewHolder.txtDesc.setText(expressionPkg.getDescription());

        viewHolder.txtSize.setText(Utils.formatFileSizeM(expressionPkg.getSize(), false));
        // The size text is filled but then hidden; txtPrice receives the same formatted size
        // string.
        viewHolder.txtSize.setVisibility(View.GONE);
        viewHolder.txtPrice.setText(Utils.formatFileSizeM(expressionPkg.getSize(), false));

        // The receiver's matching rule reads this package back through getExpressionPkg.
        expressionPkgBtnHandler.setExpressionPkg(expressionPkg);
        // The cast relies on initGridView having installed an ExpressionPkgDetailGridAdapter
        // earlier in the same bind.
        ExpressionPkgDetailGridAdapter expressionPackageDetailGridAdapter = (ExpressionPkgDetailGridAdapter) viewHolder.gridView.getAdapter();
        expressionPackageDetailGridAdapter.setList(list);
    }


    /**
     * 详情页面
     */
    public static class  ViewHolder extends RecyclerView.ViewHolder{
        WXNetworkImageView imgAdv;
        TextView txtName;
        TextView txtPrice;
        TextView txtSize;
        TextView txtDesc;
        Button btnAction;
        GridView gridView;
        View line1;
        View line2;
        /**
         * Looks up each child view once for the inflated item layout, so binds do not repeat
         * findViewById.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            // 表情包的banner
            imgAdv = (WXNetworkImageView) itemView.findViewById(R.id.img_adv);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtPrice = (TextView) itemView.findViewById(R.id.txt_price);
            txtSize = (TextView) itemView.findViewById(R.id.txt_size);
            txtDesc = (TextView) itemView.findViewById(R.id.txt_des);
            btnAction = (Button) itemView.findViewById(R.id.btn_action);
            gridView = (GridView) itemView.findViewById(R.id.grid_content);
            line1 = (View) itemView.findViewById(R.id.line_1);
            line2 = (View) itemView.findViewById(R.id.line_2);
        }
    }


    /**
     * 表情详情
     */
    private static class InnerExpressionPkgBtnHandler extends ExpressionPkgBtnHandler {
        public InnerExpressionPkgBtnHandler(Button button, Account account, int style) {
            super(button, account, style);
        }

        @Override
        protected String getTextContent(int status) {
            String textStr = null;
            switch (status) {
                case 2: // 未下载
                    textStr = SysUtil.getApplication().getString(R.string.expression_download_blank);
                    break;
                case 4: // 下载中
                    textStr = Utils.isTB() ? "下载中" : "";
                    break;
                case 3: // 已下载
                    textStr = SysUtil.getApplication().getString(R.string.device_file_downloaded);
                    break;
                case 5: // 已暂停
                    textStr = SysUtil.getApplication().getString(R.string.device_file_paused);
                    break;
            }
            return textStr;
        }

        @Override
        protected boolean clickable(int expressionPckStatus) {
            return 3 != expressionPckStatus;
        }
    }
}
