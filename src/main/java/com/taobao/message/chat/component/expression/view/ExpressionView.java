/*
 * Wraps an ExpressionPanel as a view component and turns the panel's taps into BubbleEvents sent
 * through dispatch. The constructor builds the adapter and panel and pre-inflates them, and
 * createView later wires the listeners and records the host activity. Settings such as enableBar
 * and the search-GIF button flag are kept in fields, so calls made before createView still take
 * effect when it runs. New package lists arrive through render or setExpressionData, and both end
 * in refreshExpressPanel, which pushes the list into the adapter and redraws the panel.
 */
package com.taobao.message.chat.component.expression.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.chat.api.component.expression.ExpressionContract;
import com.taobao.message.chat.component.expression.base.AbExpressionView;
import com.taobao.message.chat.component.expression.base.BaseExpressionPackageVO;
import com.taobao.message.chat.component.expression.base.ExpressionPackageVO;
import com.taobao.message.chat.component.expression.base.ExpressionVO;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.Env;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ExpressionView extends AbExpressionView {
    private Activity activity;
    private ExpressionPanel expressionPanel;
    private boolean enableBar = true;
    private ExpressionPageAdapter mExpressionPageAdapter;
    /**
     * Starts as an empty list, and this is what the adapter receives in the constructor; render
     * and setExpressionData replace the reference, and refreshExpressPanel then hands the new list
     * to the adapter.
     */
    private List<? extends BaseExpressionPackageVO> mExpressionPackageVOList = new ArrayList<>();
    private boolean isShowSearchGifBtn = false;

    public ExpressionView(Context context, int style) {
        // The adapter gets the application context rather than the constructor's context; the
        // panel itself uses the given context.
        mExpressionPageAdapter = new ExpressionPageAdapter(Env.getApplication(), mExpressionPackageVOList);
        expressionPanel = new ExpressionPanel(context);
        expressionPanel.setExpressionAdapter(mExpressionPageAdapter);
        expressionPanel.setGifStyle(style);
        expressionPanel.preInflate();
    }

    @Override
    protected View createView(
        @NonNull RuntimeContext context,
        @NonNull ViewGroup hostView) {
        // Stored so enableBar can later post work to this activity's UI thread; until this runs,
        // enableBar only records the flag.
        this.activity = context.getContext();
        // Applies any enableBar value that was set before the view existed.
        expressionPanel.enableBar(enableBar);
        expressionPanel.setAdapter(mExpressionPageAdapter);
        expressionPanel.setOnExpressionItemClick(new ExpressionPageAdapter.OnExpressionItemClickListener() {
            @Override
            public void onExpressionItemClick(ExpressionVO object, int pagePosition, int positionInPage) {
                // The tapped item travels in object, the page index in intArg0 and the position
                // within the page in intArg1.
                BubbleEvent bubbleEvent = new BubbleEvent("click_expression");
                bubbleEvent.object = object;
                bubbleEvent.intArg0 = pagePosition;
                bubbleEvent.intArg1 = positionInPage;
                dispatch(bubbleEvent);
            }
        });
        expressionPanel.setGifSearchBtnVisibility(isShowSearchGifBtn);
        expressionPanel.setOnExpressionPanelActionListener(new OnExpressionPanelActionListener() {
            @Override
            public void OnExpressionPanelAction(int type) {
                // ADD and MANAGE each map to a fixed event name; any other type code, such as 3,
                // is sent as the ctrl event with the code in intArg0 so the receiver can tell the
                // codes apart.
                if (type == OnExpressionPanelActionListener.ExpressionPanelActionType.ADD) {
                    BubbleEvent bubbleEvent = new BubbleEvent("click_expression_package_add");
                    dispatch(bubbleEvent);
                } else if (type == OnExpressionPanelActionListener.ExpressionPanelActionType.MANAGE) {
                    BubbleEvent bubbleEvent = new BubbleEvent("click_expression_package_manager");
                    dispatch(bubbleEvent);
                } else {
                    BubbleEvent bubbleEvent = new BubbleEvent("click_expression_package_ctrl");
                    bubbleEvent.intArg0 = type;
                    dispatch(bubbleEvent);
                }
            }
        });
        expressionPanel.checkShowGifShopTips(activity);
        return expressionPanel;
    }

    @Override
    public void render(View view, @Nullable ExpressionContract.State state) {
        this.mExpressionPackageVOList = state.expressionPackageVOList;
        refreshExpressPanel();
    }

    /**
     * 表情栏是否可用，界面已创建时在UI线程上生效
     *
     * @param enable 是否enable
     */
    @Override
    public void enableBar(final boolean enable) {
        this.enableBar = enable;
        // A null activity means createView has not run yet, and the stored flag is applied there
        // instead; a finishing activity skips the update.
        if (this.activity != null && !this.activity.isFinishing()) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (expressionPanel != null) {
                        expressionPanel.enableBar(enable);
                    }
                }
            });
        }
    }

    @Override
    public void setExpressionData(List<ExpressionPackageVO> expressionPackageVOList) {
        this.mExpressionPackageVOList = expressionPackageVOList;
        refreshExpressPanel();
    }

    @Override
    public void refreshExpressPanel() {
        if (mExpressionPageAdapter == null) {
            return;
        }
        // Pushes whatever list is current, which stays empty until render or setExpressionData
        // supplies one.
        mExpressionPageAdapter.setData(mExpressionPackageVOList);
        expressionPanel.refresh();
    }

    @Override
    public void resetExpressPanel() {
        if (mExpressionPageAdapter == null) {
            return;
        }
        expressionPanel.reset();
    }

    @Override
    public void onSubscribe(
        @NonNull Disposable disposable) {

    }

    @Override
    public void setGifSearchBtnVisibility(boolean show) {
        // Stored for createView and also applied to the panel at once, because the panel exists
        // from construction on.
        isShowSearchGifBtn = show;
        if (expressionPanel != null) {
            expressionPanel.setGifSearchBtnVisibility(isShowSearchGifBtn);
        }
    }

    @Override
    public void setCurrentBarItem(int position) {
        if (expressionPanel == null) {
            return;
        }
        expressionPanel.setCurrentBarItem(position);
    }
}
