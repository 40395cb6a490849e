/*
 * Feeds the detail list its single row and keeps that row's download button in step with download
 * progress. setData stores the package and rebinds. Binding fills the banner, texts and size and
 * makes a fresh button handler. A local broadcast receiver, registered when the adapter is built,
 * passes the status and progress for the same shop id to that handler until
 * unRegisterBroadcastReceiver is called.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgdetail;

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
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgstore.ExpressionPkgBtnHandler;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.Utils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * One row: the package's banner, name, size, description and download button. The button
 * follows the store's download broadcasts ("USER_EXPRESSION_PKGS") for this package.
 */
public class ExpressionPkgDetailAdapter extends RecyclerView.Adapter {
    /**
     * Its lid is written into the package on every bind, and it is given to each button handler.
     */
    private final Account account;
    private ExpressionPkg expressionPkg;
    private List<Expression> list;
    /**
     * Null until the first bind; each bind replaces it, so broadcasts and updateActionBtn reach
     * the button bound last.
     */
    private ExpressionPkgBtnHandler expressionPkgBtnHandler;

    private final BroadcastReceiver uiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose pkgId equals the package's shop id move the button; a missing
            // pkgId reads as -1, and a missing status or progress reaches the handler as -1.
            if (expressionPkgBtnHandler != null && expressionPkg != null
                    && expressionPkg.getShopId() == intent.getLongExtra("pkgId", -1L)) {
                expressionPkgBtnHandler.updateActionBtn(intent.getIntExtra("expressionPkgStatus", -1),
                        intent.getIntExtra("progress", -1));
            }
        }
    };

    public ExpressionPkgDetailAdapter(Account account, ExpressionPkgDetailContract.View view) {
        this.account = account;
        // Registered on the local broadcast manager reached through the fragment's activity; it
        // keeps receiving until unRegisterBroadcastReceiver, which the fragment calls in
        // onDestroy.
        LocalBroadcastManager.getInstance(view.getFragment().getActivity())
                .registerReceiver(uiReceiver, new IntentFilter("USER_EXPRESSION_PKGS"));
    }

    public void unRegisterBroadcastReceiver(Activity context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(uiReceiver);
    }

    /** Shows the button again in the package's current status. */
    public void updateActionBtn() {
        if (expressionPkgBtnHandler != null) {
            // Progress -1 redraws the button from the handler's own status alone; before the first
            // bind there is no handler and nothing happens.
            expressionPkgBtnHandler.updateActionBtn(expressionPkgBtnHandler.getExpressionPkgStatus(), -1);
        }
    }

    public void setData(ExpressionPkg expressionPkg, List<Expression> list) {
        this.expressionPkg = expressionPkg;
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One row while a package is set and none before, so onBindViewHolder never sees a null
        // package.
        return expressionPkg == null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.alimp_expression_pkg_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        expressionPkg.setUserId(account.getLid());
        viewHolder.imgAdv.setImageUrl(expressionPkg.getBannerUrl());
        viewHolder.txtName.setText(expressionPkg.getTitle());
        viewHolder.txtSize.setText(Utils.formatFileSizeM(expressionPkg.getSize(), false));
        viewHolder.txtDesc.setText(expressionPkg.getDescription());
        // A new handler in the detail style is made for each bind and tied to the row's button.
        expressionPkgBtnHandler = new ExpressionPkgBtnHandler(viewHolder.btnAction, account, ExpressionPkgBtnHandler.DETAIL_STYLE);
        expressionPkgBtnHandler.setExpressionPkg(expressionPkg);
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        final TUrlImageView imgAdv;
        final TextView txtName, txtSize, txtDesc;
        final Button btnAction;

        ViewHolder(View itemView) {
            super(itemView);
            imgAdv = (TUrlImageView) itemView.findViewById(R.id.img_adv);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtSize = (TextView) itemView.findViewById(R.id.txt_size);
            txtDesc = (TextView) itemView.findViewById(R.id.txt_des);
            btnAction = (Button) itemView.findViewById(R.id.btn_action);
        }
    }
}
