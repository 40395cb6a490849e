/*
 * Drives a screen that lists the user's downloaded expression packs and lets the user delete packs
 * one at a time or reorder them by dragging. Packs are fetched through a use case into
 * mExpressionPkgs, which is exposed through getmExpressionPkgs; drag callbacks reorder that list
 * in place, and the sort button persists the new order through another use case. The integer
 * mStatus decides which row buttons are shown, whether a long press starts a drag, and what the
 * sort button does next. initView must run before onCreate or any handler, because every path
 * calls mView, mAdapterView or the colors it resolves.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgmanage;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.alibaba.mobileim.expressionpkg.Injection;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseGetAllExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.pkg.DeleteExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.pkg.GetAllExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.pkg.UpdateExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.expressionpkg.utils.ExpressionPkgManager;
import com.alibaba.mobileim.expressionpkg.utils.Utils;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.roam.RoamCenter;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.expressionpkg.XExpressionPkgKitImpl;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.ut.UTWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExpressionPkgsManagerPresenter {

    /**
     * Starting state; onBindViewHolder treats it like the delete state (delete buttons shown) but
     * without the hide animation.
     */
    public static final int INIT_STATUS = 0;
    /**
     * Entered only after a successful save; rows rebound in this state animate their drag buttons
     * away.
     */
    public static final int DELETE_STATUS = 1;
    /**
     * Entered when the sort button is pressed; rows rebound in this state animate their drag
     * buttons in.
     */
    public static final int SORT_STATUS = 2;
    /**
     * Entered once a long press starts a drag; rows keep their drag buttons but no longer replay
     * the show animation.
     */
    public static final int SORT_ING_STATUS = 3;
    /**
     * Entered after a successful delete; rows show delete buttons with no animation.
     */
    public static final int DELETE_ING_STATUS = 4;

    @NonNull
    private final UseCaseHandler mUseCaseHandler;
    private View mView;
    private AdapterView mAdapterView;
    private final UserContext mUserContext;
    private Account account;
    private int mStatus = INIT_STATUS;
    /**
     * The colors below are resolved in initView and stay 0 until it has run.
     */
    private int colorWhite;
    private int colorGray;
    private int colorBlue;
    private int colorOrange;
    private int halfColorWhite;


    /**
     * Working list of packs shared by loading, deleting, dragging and saving; its order is the
     * order shown and the order that gets saved.
     */
    private ArrayList<ExpressionPkg> mExpressionPkgs = new ArrayList<>();

    /**
     * The account is read immediately, so userContext must already have an IM core with a
     * logged-in account.
     */
    ExpressionPkgsManagerPresenter(@NonNull UseCaseHandler useCaseHandler, @NonNull UserContext userContext) {
        mUseCaseHandler = ActivityUtils.checkNotNull(useCaseHandler, "usecaseHandler cannot be null");
        mUserContext = userContext;
        account = mUserContext.getIMCore().getWxAccount();
    }

    /**
     * Stores the two view callbacks and resolves colors from the view's context; the gray used for
     * the sort button depends on Utils.isTB.
     */
    public void initView(View view, AdapterView adapterView) {
        mView = view;
        mAdapterView = adapterView;
        colorWhite = ContextCompat.getColor(view.getContext(), com.alibaba.sdk.android.expression.R.color.aliwx_color_white);
        halfColorWhite = ContextCompat.getColor(view.getContext(), com.alibaba.sdk.android.expression.R.color.ex_ddffffff);
        if (Utils.isTB()) {
            colorGray = ContextCompat.getColor(view.getContext(), com.alibaba.sdk.android.expression.R.color.L);
        } else {
            colorGray = ContextCompat.getColor(view.getContext(), com.alibaba.sdk.android.expression.R.color.ex_5f646e);
        }
        colorBlue = ContextCompat.getColor(view.getContext(), com.alibaba.sdk.android.expression.R.color.ex_3089dc);
        colorOrange = ContextCompat.getColor(view.getContext(), com.alibaba.sdk.android.expression.R.color.O_orange_light);
    }


    /**
     * Slide and delete buttons are mutually exclusive: both sort states show the slide button, and
     * every other state shows the delete button. Only the two "settled" states (SORT_STATUS and
     * DELETE_STATUS) trigger an animation, so rebinding during a drag or after a delete doesn't
     * animate.
     */
    public void onBindViewHolder(ExpressionPkgsManagerAdapter.ViewHolder holder) {
        // 按状态切换拖动按钮和删除按钮
        if (mStatus == SORT_STATUS || mStatus == SORT_ING_STATUS) {
            mAdapterView.showSlideBtn(holder);
            mAdapterView.hideDeleteBtn(holder);
        } else {
            mAdapterView.hideSlideBtn(holder);
            mAdapterView.showDeleteBtn(holder);
        }

        // 进入排序后，动画显示拖动按钮
        if (mStatus == SORT_STATUS) {
            mAdapterView.animateShowSlideBtn(holder);
        }

        // 回到删除状态后，动画隐藏拖动按钮
        if (mStatus == DELETE_STATUS) {
            mAdapterView.animateHideSlideBtn(holder);
        }
    }


    public void onCreate() {
        loadUserExpressionPkgs();
    }

    /**
     * Asks RoamCenter to sync the roam directory for this account when the screen goes away.
     */
    public void onDestroy() {
        RoamCenter.getInstance().syncRoamDir(account, false, false, "", null);
    }


    /**
     * Shows the loading layout, then runs GetAllExpressionPkgs for the account; every terminal
     * callback that matters hides the loading layout again.
     */
    public void loadUserExpressionPkgs() {
        mView.showLoadingLayout();
        GetAllExpressionPkgs.RequestValues requestValues =
                new GetAllExpressionPkgs.RequestValues(account);
        mUseCaseHandler.execute(Injection.providedGetAllExpressionPkgs(mView.getContext().getApplicationContext()),
                requestValues, 1, new UseCase.UseCaseCallback<GetAllExpressionPkgs.ResponseValue>() {
                    @Override
                    public void onSuccess(GetAllExpressionPkgs.ResponseValue response) {
                        mView.hideLoadingLayout();
                        ResponseGetAllExpressionPkgs responseGetAllExpressionPkgs =
                                response.getResponseGetAllExpressionPkgs();
                        // A response whose userId differs from the current account's lid is
                        // discarded entirely: the list is left as it was and the adapter isn't
                        // notified.
                        if (account.getLid().equals(responseGetAllExpressionPkgs.userId)) {
                            mExpressionPkgs.clear();
                            mExpressionPkgs.addAll(responseGetAllExpressionPkgs.getExpressionPkgs());

                            // 不显示 pid 为 1 和 2 的表情包
                            ArrayList<ExpressionPkg> removes = new ArrayList<>();
                            for (int i = 0; i < mExpressionPkgs.size(); i++) {
                                ExpressionPkg expressionPkg = mExpressionPkgs.get(i);
                                if (expressionPkg.getPid() == 1 || expressionPkg.getPid() == 2) {
                                    removes.add(expressionPkg);
                                }
                            }
                            mExpressionPkgs.removeAll(removes);

                            // The no-expression layout is shown when nothing is left after
                            // filtering, but the adapter is still notified so the list empties
                            // too.
                            if (mExpressionPkgs.isEmpty()) {
                                mView.showNoExpressionLayout();
                            }

                            mAdapterView.notifyDatasetChange();
                        }
                    }

                    @Override
                    public void onError(GetAllExpressionPkgs.ResponseValue response) {
                        // On failure the previous list and state are kept; only the spinner is
                        // dismissed.
                        mView.hideLoadingLayout();
                    }

                    @Override
                    public void onWaiting(GetAllExpressionPkgs.ResponseValue response) {
                    }

                    @Override
                    public void onProgress(GetAllExpressionPkgs.ResponseValue response) {
                    }

                    @Override
                    public void onCancel(GetAllExpressionPkgs.ResponseValue response) {
                    }

                    @Override
                    public void onPaused(GetAllExpressionPkgs.ResponseValue response) {
                    }

                });
    }

    /**
     * Persists the current on-screen order; called from the sort button while in a sort state, and
     * the work runs inside the Runnable given to WXThreadPoolMgr.doAsyncRun.
     */
    public void saveUserExpressionPkgs() {
        mView.showLoadingLayout();
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                // 按当前顺序重新分配修改时间
                List<Long> time = new ArrayList<>();
                for (int i = 0; i < mExpressionPkgs.size(); i++) {
                    time.add(mExpressionPkgs.get(i).getModifyTime());
                }
                Collections.sort(time);
                for (int i = 0; i < time.size(); i++) {
                    mExpressionPkgs.get(i).setModifyTime(time.get(i));
                }

                // 保存
                UpdateExpressionPkgs.RequestValues requestValues =
                        new UpdateExpressionPkgs.RequestValues(account, mExpressionPkgs);
                mUseCaseHandler.execute(Injection.providedUpdateExpressionPkgs(mView.getContext().getApplicationContext()),
                        requestValues, 1, new UseCase.UseCaseCallback<UpdateExpressionPkgs.ResponseValue>() {
                            @Override
                            public void onSuccess(UpdateExpressionPkgs.ResponseValue response) {
                                // Success leaves sort mode: the status becomes DELETE_STATUS so
                                // rebinding animates the drag buttons away, and the button text
                                // and tip go back to their non-sort wording. The Qianniu branch
                                // and the default branch set the same white.
                                mStatus = DELETE_STATUS;
                                mView.sortBtnSetText("排序");
                                if (Utils.isTB() || Utils.isTM()) {
                                    mView.sortBtnSetTextColor(colorGray);
                                } else if (Utils.isQianNiu()) {
                                    mView.sortBtnSetTextColor(colorWhite);
                                } else {
                                    mView.sortBtnSetTextColor(colorWhite);
                                }
                                mView.firstTipSetText("已下载的表情");
                                mView.hideLoadingLayout();
                                mAdapterView.notifyDatasetChange();
                            }

                            @Override
                            public void onError(UpdateExpressionPkgs.ResponseValue response) {
                                // On failure the status stays in a sort state, so pressing the
                                // button again retries the save with the same order.
                                Utils.showShort(mView.getContext(), "表情排序失败");
                                mView.hideLoadingLayout();
                            }

                            @Override
                            public void onWaiting(UpdateExpressionPkgs.ResponseValue response) {
                            }

                            @Override
                            public void onProgress(UpdateExpressionPkgs.ResponseValue response) {
                            }

                            @Override
                            public void onCancel(UpdateExpressionPkgs.ResponseValue response) {
                            }

                            @Override
                            public void onPaused(UpdateExpressionPkgs.ResponseValue response) {
                            }
                        });
            }
        });
    }

    /**
     * Deletes the pack at the given adapter position; position must be within mExpressionPkgs or
     * tempRes.remove throws before any request is made.
     */
    public void handleDeleteClick(final int position) {
        // 更新UT
        UTWrapper.controlClick(ActivityUtils.currentPage, "Expression_ExpressionShop_Delete");

        mView.showLoadingLayout();

        // 逐个删除
        tempRes.clear();
        tempRes.addAll(mExpressionPkgs);
        ExpressionPkg remove = tempRes.remove(position);
        List<ExpressionPkg> removes = new ArrayList<>();
        removes.add(remove);
        DeleteExpressionPkgs.RequestValues requestValues =
                new DeleteExpressionPkgs.RequestValues(account, removes);
        mUseCaseHandler.execute(Injection.providedDeleteExpressionPkgs(mView.getContext().getApplicationContext()),
                requestValues, 1, new UseCase.UseCaseCallback<DeleteExpressionPkgs.ResponseValue>() {
                    @Override
                    public void onSuccess(DeleteExpressionPkgs.ResponseValue response) {
                        // The same position is then removed from the real list; the status
                        // switches to DELETE_ING_STATUS so rebound rows show delete buttons
                        // without animating.
                        mStatus = DELETE_ING_STATUS;
                        mExpressionPkgs.remove(position);
                        mAdapterView.notifyDatasetChange();
                        mView.hideLoadingLayout();
                    }

                    @Override
                    public void onError(DeleteExpressionPkgs.ResponseValue response) {
                        Utils.showShort(mView.getContext(), "删除表情失败");
                        mView.hideLoadingLayout();
                    }

                    @Override
                    public void onWaiting(DeleteExpressionPkgs.ResponseValue response) {
                    }

                    @Override
                    public void onProgress(DeleteExpressionPkgs.ResponseValue response) {
                    }

                    @Override
                    public void onCancel(DeleteExpressionPkgs.ResponseValue response) {
                    }

                    @Override
                    public void onPaused(DeleteExpressionPkgs.ResponseValue response) {
                    }
                });

    }


    /**
     * Scratch copy used only by handleDeleteClick to pick out the pack being deleted.
     */
    ArrayList<ExpressionPkg> tempRes = new ArrayList<>();

    public ArrayList<ExpressionPkg> getmExpressionPkgs() {
        return mExpressionPkgs;
    }


    /**
     * With a LinearLayoutManager, rows may be dragged up or down; swiping is never enabled, and
     * any other layout manager gets no movement at all.
     */
    public int getgetMovementFlags(ItemTouchHelper.Callback callback, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        int swipeFlags = 0;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            dragFlags = dragFlag;
        }
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * Moves the dragged item by successive adjacent swaps, which shifts everything in between by
     * one. From 1 to 4, the swaps (1,2), (2,3) and (3,4) put the old item 1 at index 4 and move
     * items 2 to 4 up one place. The list change is only persisted when the sort button later
     * triggers saveUserExpressionPkgs.
     */
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        final int fromPosition = viewHolder.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mExpressionPkgs, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mExpressionPkgs, i, i - 1);
            }
        }

        // The adapter is told about the move so its rows stay in step with mExpressionPkgs;
        // returning true accepts every move.
        mAdapterView.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * A row being dragged gets a half-transparent white background. When the drag ends
     * ItemTouchHelper passes a null holder, which is skipped here, and clearView restores the
     * plain background.
     */
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (viewHolder != null) {
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(halfColorWhite);
            } else {
                viewHolder.itemView.setBackgroundColor(colorWhite);
            }
        }
    }


    /**
     * After a drop the last-row divider may now be on the wrong child, so every visible child is
     * rechecked: only the last one shows the long line.
     */
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setBackgroundColor(colorWhite);

        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            if (i == recyclerView.getChildCount() - 1) {
                mAdapterView.showLongLine(recyclerView.getChildViewHolder(recyclerView.getChildAt(i)));
            } else {
                mAdapterView.hideLongLine(recyclerView.getChildViewHolder(recyclerView.getChildAt(i)));
            }
        }
    }

    /**
     * A long press starts a drag only in the two sort states and is consumed (true); in any other
     * state false is returned so the press falls through.
     */
    public boolean handleDragableContentLongClick(ExpressionPkgsManagerAdapter.ViewHolder holder) {
        if (mStatus == SORT_STATUS || mStatus == SORT_ING_STATUS) {
            // Switching to SORT_ING_STATUS stops rebound rows from replaying the slide-in
            // animation during the drag.
            mStatus = SORT_ING_STATUS;

            mView.vibrate(200);
            mView.startDrag(holder);

            return true;
        }
        return false;
    }

    public void handleBackBtnClick() {
        mView.finish();
    }

    /**
     * The same button toggles: in either sort state it saves the order, otherwise it enters
     * SORT_STATUS, changes the text and tip, and rebinds all rows so the drag buttons animate in.
     */
    public void handleSortBtnClick() {
        if (mStatus == SORT_ING_STATUS || mStatus == SORT_STATUS) {
            // 完成==保存
            saveUserExpressionPkgs();
        } else {
            // 排序
            // 更新UT
            UTWrapper.controlClick(ActivityUtils.currentPage, "Expression_ExpressionShop_Sort");
            mStatus = SORT_STATUS;
            mView.sortBtnSetText("完成");

            // The "done" text color depends on the host app; Taobao, Tmall and Qianniu are checked
            // in that order before the blue default.
            if (Utils.isTB()) {
                mView.sortBtnSetTextColor(colorOrange);
            } else if (Utils.isTM()) {
                mView.sortBtnSetTextColor(mView.getContext().getResources().getColor(com.alibaba.sdk.android.expression.R.color.L));
            } else if (Utils.isQianNiu()) {
                mView.sortBtnSetTextColor(colorWhite);
            } else {
                mView.sortBtnSetTextColor(colorBlue);
            }
            mView.firstTipSetText("已下载的表情 (长按可移动)");
            mAdapterView.notifyDatasetChange();
        }
    }

    /**
     * Finishes this screen, then opens the pack store with the same user context passed as the
     * "user_context" extra, using the view's context to start it.
     */
    public void handleGotoDownloadBtnClick() {
        mView.finish();
        final Intent intent = new XExpressionPkgKitImpl().getExpressionPkgStoreActivityIntent(mView.getContext());
        intent.putExtra("user_context", mUserContext);
        mView.getContext().startActivity(intent);
    }

    /**
     * Both resource lookups are delegated to the customizer held by ExpressionPkgManager.
     */
    public int getEmptyImageResId() {
        return ExpressionPkgManager.getInstance().getExpressionPkgCustomizer().getManageActivityEmptyImageResId();
    }

    public int getDownloadButtonBackgroundColorId() {
        return ExpressionPkgManager.getInstance().getExpressionPkgCustomizer().getDownloadButtonBackgroundColorResId();
    }

    /**
     * Screen-level callbacks the presenter drives: loading and empty layouts, sort button text and
     * color, the tip text, vibration and drag start.
     */
    public interface View {
        void showLoadingLayout();

        void hideLoadingLayout();


        Context getContext();

        void finish();

        void firstTipSetText(String text);

        void startDrag(ExpressionPkgsManagerAdapter.ViewHolder holder);

        void vibrate(int i);

        void sortBtnSetText(String s);

        void sortBtnSetTextColor(int color);

        void showNoExpressionLayout();
    }


    /**
     * Row-level callbacks; the presenter calls notifyDatasetChange after loads, saves, deletes and
     * mode changes, and notifyItemMoved only for drag moves.
     */
    public interface AdapterView {
        void showSlideBtn(ExpressionPkgsManagerAdapter.ViewHolder holder);

        void hideDeleteBtn(ExpressionPkgsManagerAdapter.ViewHolder holder);

        void hideSlideBtn(ExpressionPkgsManagerAdapter.ViewHolder holder);

        void showDeleteBtn(ExpressionPkgsManagerAdapter.ViewHolder holder);

        void animateShowSlideBtn(ExpressionPkgsManagerAdapter.ViewHolder holder);

        void animateHideSlideBtn(ExpressionPkgsManagerAdapter.ViewHolder holder);

        void notifyDatasetChange();

        void showLongLine(RecyclerView.ViewHolder childViewHolder);

        void hideLongLine(RecyclerView.ViewHolder childViewHolder);

        void notifyItemMoved(int fromPosition, int toPosition);
    }
}
