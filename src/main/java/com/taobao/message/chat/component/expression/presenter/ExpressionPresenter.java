/*
 * Builds the package list for the chat expression panel and publishes it as
 * ExpressionContract.State, and records clicked emojis as recent when the panel settings allow it.
 * Data flows from IExpressionModel.loadExpressionPackageVO through loadData, which trims the list,
 * may insert the GIF package, and sorts by the weights from a globally registered fetcher. Reloads
 * come from start, notifyUpdate, and several notify events, including roam sync results relayed by
 * ExpressionRoamPresenter. The flags onlyDefault and showGifBtn are read at list-building time, so
 * changes to them show up only on the next load.
 */
package com.taobao.message.chat.component.expression.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.api.component.expression.ExpressionContract;
import com.taobao.message.chat.component.expression.base.AbExpressionPresenter;
import com.taobao.message.chat.component.expression.base.AbExpressionView;
import com.taobao.message.chat.component.expression.base.BaseExpressionPackageVO;
import com.taobao.message.chat.component.expression.base.ExpressionVO;
import com.taobao.message.chat.component.expression.base.IExpressionModel;
import com.taobao.message.chat.component.expression.helper.IEmotionPkgSortWeightFetcher;
import com.taobao.message.chat.component.expression.messagebox.ExpressionManager;
import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.ValueUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ExpressionPresenter extends AbExpressionPresenter {

    private AbExpressionView expressionView;
    private IExpressionModel expressionModel;
    private ExpressionRoamPresenter mExpressionRoamPresenter;
    @Nullable
    private String[] bizList;
    /**
     * Once set by onlyDefaultExpression, it is never cleared in this class, so every later load
     * keeps only the first package.
     */
    private boolean onlyDefault = false;
    private int gifStyle;
    private int panelStyle;
    private boolean showGifBtn = false;

    public ExpressionPresenter(IExpressionModel expressionModel,
                               AbExpressionView expressionView, String accountId,
                               String ccode, @Nullable String[] bizList, Context context) {
        this.expressionModel = expressionModel;
        this.expressionView = expressionView;
        this.gifStyle = ExpressionManager.getInstance().getGifStyle(ccode);
        this.panelStyle = ExpressionManager.getInstance().getPanelStyle();
        IAccount account = AccountContainer.getInstance().getAccount(accountId);
        // account1 stays null when no account is registered for accountId, and the roam presenter
        // then skips every sync.
        Account account1 = account == null ? null : new Account(account.getLongNick(), accountId, ccode);
        mExpressionRoamPresenter = new ExpressionRoamPresenter(context, account1, this);
        this.bizList = bizList;
        // The preload calls loadData(false), which queries the model and builds the list but never
        // calls setState. Visible state comes from start or notifyUpdate.
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //创建500ms后预加载表情包
                preLoadExpressionData();
            }
        }, 500);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (TextUtils.equals(event.name, "click_expression")) {
            considerSaveRecentEmoji(event);
        }
        // Saving to recents is a side step: the event always continues to the base class handler
        // as well.
        return super.handleEvent(event);
    }

    private void considerSaveRecentEmoji(BubbleEvent<?> event) {
        // 仅panelStyle为1时存最近使用
        if (panelStyle != 1) {
            return;
        }
        // This is the same rule as isImBiz(): a null list or exactly {"im"} counts, while {"im",
        // "other"} does not.
        final boolean isImBiz = bizList == null || (bizList.length == 1 && TextUtils.equals(bizList[0], "im"));
        if (!isImBiz) {
            return;
        }
        if (!(event.object instanceof ExpressionVO)) {
            return;
        }
        ExpressionVO expressionVO = (ExpressionVO) event.object;
        if (expressionVO.type != 1) {
            return;
        }
        expressionModel.saveToRecentEmoji(bizList, expressionVO);

    }

    @Override
    public void start() {
        // The roam sync reloads the panel again when it finishes; the local packages are loaded
        // right away without waiting for it.
        mExpressionRoamPresenter.expressionRoam();
        loadData(true);
    }

    @Override
    public void onReceive(NotifyEvent event) {
        if (event == null) {
            return;
        }
        if ("chat.input.status.change".equals(event.name)
                && event.data != null
                && "open".equals(event.data.get("status"))) {
            //输入面板打开时拉云表情
            mExpressionRoamPresenter.expressionRoam();
        }
        // Only intArg0 values of 1, 2 or 3 trigger a reload; other activity results are ignored.
        if ("event.base.container.onActivityResult".equals(event.name)
                && (event.intArg0 == 1
                || event.intArg0 == 2
                || event.intArg0 == 3)) {
            notifyUpdate();
        }

        if ("updateExpressionComponentDatas".equals(event.name) && event.object instanceof Map) {
            Map objectMap = (Map) event.object;
            // Missing keys fall back to bizType -1 and ccode null before being handed to
            // ExpressionManager.
            int bizType = ValueUtil.getInteger(objectMap, "bizType", -1);
            String ccode = ValueUtil.getString(objectMap, "ccode", null);
            ExpressionManager.getInstance().considerUpdateGifPkgVOProps(bizType, ccode);
        }

    }

    @Override
    public void notifyUpdate() {
        loadData(true);
    }

    private void loadData(final boolean needSetState) {
        if (expressionModel != null) {
            expressionModel.loadExpressionPackageVO(bizList, new IExpressionModel.ILoadCallback() {
                @Override
                public void onSuccess(List<BaseExpressionPackageVO> list) {
                    ExpressionContract.State state = new ExpressionContract.State();
                    List<BaseExpressionPackageVO> tmpList = new ArrayList<>();
                    // With onlyDefault set, [a, b, c] becomes [a]; an empty list stays empty,
                    // since get(0) is guarded by the size check.
                    if (onlyDefault && list.size() > 0) {
                        tmpList.add(list.get(0));
                    } else {
                        tmpList.addAll(list);
                    }
                    // 只有im业务支持gif表情面板
                    final boolean isImBiz = isImBiz();
                    // The non-empty check keeps add(1, ...) from throwing. For example, [a, b]
                    // becomes [a, gif, b], and the sort that follows may still move the gif entry.
                    if (isImBiz && showGifBtn && gifStyle == 1 &&
                            !tmpList.isEmpty()) {
                        tmpList.add(1, ExpressionManager.getInstance().getSmGifPkgVO());
                    }

                    considerSortExpressionPkgList(tmpList);

                    state.expressionPackageVOList = tmpList;
                    // The list is still built and sorted when needSetState is false; only the
                    // publishing is skipped.
                    if (needSetState) {
                        setState(state);
                    }
                }

                // On failure nothing is published, so the panel keeps whatever state it had.
                @Override
                public void onError() {

                }
            });
        }

    }

    /**
     * Sorts tmpList in place and writes each package's weight into its sortWeight field. Without a
     * registered fetcher, the model's order is kept.
     */
    private void considerSortExpressionPkgList(@NonNull List<BaseExpressionPackageVO> tmpList) {
        if (tmpList.isEmpty()) {
            return;
        }
        // 按roamId取sortWeight,sortWeight大的放前面
        IEmotionPkgSortWeightFetcher fetcher = GlobalContainer.getInstance().get(IEmotionPkgSortWeightFetcher.class);
        if (fetcher == null) {
            return;
        }
        for (BaseExpressionPackageVO vo : tmpList) {
            final int sortWeight = fetcher.getSortWeightByRoamId(vo.roamId);
            vo.sortWeight = sortWeight;
        }
        // Sorts by descending weight. Collections.sort is stable, so weights 0, 5, 0 on [a, b, c]
        // give [b, a, c].
        Collections.sort(tmpList, (lhs, rhs) -> Integer.compare(rhs.sortWeight, lhs.sortWeight));
    }

    private boolean isImBiz() {
        return bizList == null || (bizList.length == 1 && TextUtils.equals(bizList[0], "im"));
    }

    @Override
    public void onlyDefaultExpression() {
        onlyDefault = true;
        notifyUpdate();
    }


    private void preLoadExpressionData() {

        loadData(false);
    }

    @Override
    public void setGifSearchBtnVisibility(boolean visible) {
        // Only the flag and the view's button change here; the GIF package appears or disappears
        // at the next loadData.
        showGifBtn = visible;
        if(null != expressionView) {
            expressionView.setGifSearchBtnVisibility(visible);
        }
    }
}
