/*
 * Backs a screen that lists a user's downloaded expression packages and lets the user delete one
 * or reorder them by drag. The package list and a status integer live here. The screen and its
 * adapter are reached through the nested View and AdapterView interfaces, which initView must set
 * before onCreate starts the first load. Loading, saving the order and deleting each run through
 * UseCaseHandler, and their callbacks update the list, the status and the views. ItemTouchHelper
 * drag callbacks are forwarded here and swap entries in that same list, which
 * saveUserExpressionPkgs later persists by reassigning modify times.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgmanage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.Injection;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.XExpressionPkgKitImpl;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseGetAllExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg.DeleteExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg.GetAllExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg.UpdateExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ExpressionPkgManager;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.Utils;
import com.taobao.message.chat.component.expression.oldwangxin.roam.RoamCenter;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Holds no Android view itself, so every UI effect goes through mView or mAdapterView.
 */
public class ExpressionPkgsManagerPresenter {

    /**
     * Sent with every use-case request, compared with each load response's userId, passed to the
     * store screen, and used for the roam check in onDestroy.
     */
    private Account account;

    /**
     * INIT, DELETE and DELETE_ING show per-row delete buttons, while SORT and SORT_ING show drag
     * handles. The sort button moves any other status to SORT, a long press moves SORT to
     * SORT_ING, a successful save sets DELETE, and a successful delete sets DELETE_ING.
     */
    public static final int INIT_STATUS = 0;
    public static final int DELETE_STATUS = 1;
    public static final int SORT_STATUS = 2;
    public static final int SORT_ING_STATUS = 3;
    public static final int DELETE_ING_STATUS = 4;

    /**
     * INIT is rendered like delete mode by onBindViewHolder, but without the handle-hiding
     * animation that DELETE triggers.
     */
    private int mStatus = INIT_STATUS;

    private View mView;
    private AdapterView mAdapterView;

    /**
     * Backs the adapter through getmExpressionPkgs. Its order is both the display order and the
     * order that saveUserExpressionPkgs writes back.
     */
    private ArrayList<ExpressionPkg> mExpressionPkgs = new ArrayList<>();
    private final UseCaseHandler mUseCaseHandler;

    /**
     * Resolved in initView. Until then they are 0, so the drag and save callbacks that paint with
     * them depend on initView having run.
     */
    private int colorWhite;
    private int halfColorWhite;
    private int colorBlue;
    private int colorOrange;
    private int colorGray;
    /**
     * Never null after construction, so the click handlers call it without checks.
     */
    private UserTrackProvider userTrackProvider;

    // 删除时使用的临时副本
    ArrayList<ExpressionPkg> tempRes = new ArrayList<>();

    /**
     * Package-private, so instances are created from within this package; tracking is set up here
     * so it is ready before any click handler runs.
     */
    ExpressionPkgsManagerPresenter(UseCaseHandler useCaseHandler, Account account) {
        mUseCaseHandler = ActivityUtils.checkNotNull(useCaseHandler, "usecaseHandler cannot be null");
        this.account = account;
        initUserTrackProvider();
    }

    /**
     * Falls back to an implementation whose four methods do nothing when ConfigManager supplies no
     * provider.
     */
    private void initUserTrackProvider() {
        userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
        if (userTrackProvider == null) {
            userTrackProvider = new UserTrackProvider() {


                @Override
                public void ctrlClick(String pageName, String controlName, Map<String, String> args) {

                }

                @Override
                public void ctrlClick(String pageName, String controlName) {

                }

                @Override
                public void enterPage(Activity activity, String pageName) {

                }

                @Override
                public void leavePage(Activity activity) {

                }
            };
        }
    }

    /**
     * Must run before onCreate, because loadUserExpressionPkgs calls mView at once. The gray used
     * for the sort button depends on Utils.isTB().
     */
    public void initView(final View view, AdapterView adapterView) {
        mView = view;
        mAdapterView = adapterView;

        colorWhite = ContextCompat.getColor(view.getContext(), R.color.aliwx_white);
        halfColorWhite = ContextCompat.getColor(view.getContext(), R.color.ex_ddffffff);
        if (Utils.isTB()) {
            colorGray = ContextCompat.getColor(view.getContext(), R.color.L);
        } else {
            colorGray = ContextCompat.getColor(view.getContext(), R.color.ex_5f646e);
        }
        colorBlue = ContextCompat.getColor(view.getContext(), R.color.ex_3089dc);
        colorOrange = ContextCompat.getColor(view.getContext(), R.color.alimp_O_orange_light);
    }

    // region mAdapterView
    public interface AdapterView {
        void notifyDatasetChange();

        void notifyItemMoved(int fromPosition, int toPosition);

        void showDeleteBtn(ExpressionPkgsManagerAdapter.ViewHolder holder);

        void showSlideBtn(ExpressionPkgsManagerAdapter.ViewHolder holder);

        void hideDeleteBtn(ExpressionPkgsManagerAdapter.ViewHolder holder);

        void hideSlideBtn(ExpressionPkgsManagerAdapter.ViewHolder holder);

        void animateShowSlideBtn(ExpressionPkgsManagerAdapter.ViewHolder holder);

        void animateHideSlideBtn(ExpressionPkgsManagerAdapter.ViewHolder holder);

        void showLongLine(RecyclerView.ViewHolder viewHolder);

        void hideLongLine(RecyclerView.ViewHolder viewHolder);
    }
    // endregion

    // region view
    public interface View {
        void vibrate(int milliseconds);

        void startDrag(ExpressionPkgsManagerAdapter.ViewHolder viewHolder);

        void finish();

        Context getContext();

        void sortBtnSetText(String text);

        void sortBtnSetTextColor(int color);

        void firstTipSetText(String text);

        void showNoExpressionLayout();

        void showLoadingLayout();

        void hideLoadingLayout();

        void onBackPressed();
    }
    // endregion

    // region lifecycle
    public void onBindViewHolder(ExpressionPkgsManagerAdapter.ViewHolder holder) {

        // Both sort statuses get handles and no delete button; every other status gets the
        // reverse.
        if (mStatus == SORT_STATUS || mStatus == SORT_ING_STATUS) {
            mAdapterView.showSlideBtn(holder);
            mAdapterView.hideDeleteBtn(holder);
        } else {
            mAdapterView.hideSlideBtn(holder);
            mAdapterView.showDeleteBtn(holder);
        }

        // Only SORT animates the handles in, so rows rebound while in SORT_ING get the handles
        // without replaying the animation.
        if (mStatus == SORT_STATUS) {
            mAdapterView.animateShowSlideBtn(holder);
        }

        // DELETE is set only by a successful save, so this animation plays on the rebind that
        // follows leaving sort mode.
        if (mStatus == DELETE_STATUS) {
            mAdapterView.animateHideSlideBtn(holder);
        }

    }

    /**
     * The only automatic load; loadUserExpressionPkgs is otherwise called explicitly.
     */
    public void onCreate() {
        loadUserExpressionPkgs();
    }

    /**
     * Hands a lazy roam-directory check for this account to RoamCenter when the screen goes away.
     */
    public void onDestroy() {
        RoamCenter.getInstance().lazyCheckRoamDir(account);
    }
    // endregion

    public void loadUserExpressionPkgs() {
        // The loading overlay is hidden in onSuccess and onError only; onCancel, onProgress,
        // onWaiting and onPaused leave it as it is.
        mView.showLoadingLayout();
        GetAllExpressionPkgs.RequestValues requestValue = new GetAllExpressionPkgs.RequestValues(account);
        mUseCaseHandler.execute(Injection.providedGetAllExpressionPkgs(mView.getContext().getApplicationContext()), requestValue, 1,
                new UseCase.UseCaseCallback<GetAllExpressionPkgs.ResponseValue>() {
                    @Override
                    public void onSuccess(GetAllExpressionPkgs.ResponseValue response) {
                        // The overlay is hidden before the user check, so a response that is then
                        // discarded still clears it while leaving the list untouched.
                        mView.hideLoadingLayout();

                        ResponseGetAllExpressionPkgs responseGetAllExpressionPkgs = response.getResponseGetAllExpressionPkgs();
                        if (!account.getLid().equals(responseGetAllExpressionPkgs.userId)) {// 丢弃别人的东西
                            return;
                        }

                        // The whole list is replaced rather than merged, so the rows always mirror
                        // the latest load.
                        mExpressionPkgs.clear();
                        mExpressionPkgs.addAll((List) responseGetAllExpressionPkgs.getExpressionPkgs());

                        // 过滤掉pid为1和2的包
                        ArrayList<ExpressionPkg> tempToRemove = new ArrayList<>();
                        // Matches are collected first and removed after the loop, so removing
                        // entries never shifts indexes the loop is still visiting.
                        for (int i = 0; i < mExpressionPkgs.size(); i++) {
                            ExpressionPkg p = mExpressionPkgs.get(i);
                            if (p.getPid() == 1 || p.getPid() == 2) {
                                tempToRemove.add(p);
                            }
                        }
                        mExpressionPkgs.removeAll(tempToRemove);

                        // The adapter is still notified when the list is empty, so rows from an
                        // earlier load disappear behind the empty layout.
                        if (mExpressionPkgs.isEmpty()) {
                            mView.showNoExpressionLayout();
                        }
                        mAdapterView.notifyDatasetChange();
                    }

                    @Override
                    public void onError(GetAllExpressionPkgs.ResponseValue response) {
                        mView.hideLoadingLayout();
                    }

                    @Override
                    public void onCancel(GetAllExpressionPkgs.ResponseValue response) {

                    }

                    @Override
                    public void onProgress(GetAllExpressionPkgs.ResponseValue response) {

                    }

                    @Override
                    public void onWaiting(GetAllExpressionPkgs.ResponseValue response) {

                    }

                    @Override
                    public void onPaused(GetAllExpressionPkgs.ResponseValue response) {

                    }
                });
    }

    /**
     * Called by handleSortBtnClick while in a sort status; the modify-time rewrite runs on a pool
     * thread.
     */
    public void saveUserExpressionPkgs() {
        mView.showLoadingLayout();
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // The existing modify times are sorted ascending and handed back by position, so
                // the set of times is kept but follows the display order. Example: displayed
                // A(30), B(10), C(20) gives sorted [10, 20, 30], so A=10, B=20, C=30.
                List<Long> modifyTimes = new ArrayList<>();
                for (int i = 0; i < mExpressionPkgs.size(); i++) {
                    modifyTimes.add(mExpressionPkgs.get(i).getModifyTime());
                }
                Collections.sort(modifyTimes);

                // Uses modifyTimes.size(), which equals mExpressionPkgs.size() here. This loop runs on a
                // pool thread while reading and writing the same list that onMove and the delete
                // callback change.
                for (int i = 0; i < modifyTimes.size(); i++) {
                    mExpressionPkgs.get(i).setModifyTime(modifyTimes.get(i));
                }

                // The whole list goes to UpdateExpressionPkgs, not only the packages whose times
                // changed.
                UpdateExpressionPkgs.RequestValues requestValue = new UpdateExpressionPkgs.RequestValues(account, mExpressionPkgs);
                mUseCaseHandler.execute(Injection.providedUpdateExpressionPkgs(mView.getContext().getApplicationContext()), requestValue, 1,
                        new UseCase.UseCaseCallback<UpdateExpressionPkgs.ResponseValue>() {

                            @Override
                            public void onSuccess(UpdateExpressionPkgs.ResponseValue response) {
                                // Leaving sort mode: the button returns to the sort label, and
                                // notifyDatasetChange rebinds rows so onBindViewHolder runs the
                                // DELETE branch.
                                mStatus = DELETE_STATUS;
                                mView.sortBtnSetText(mView.getContext().getString(R.string.aliyw_expression_sort));
                                if (Utils.isTB()) {
                                    mView.sortBtnSetTextColor(colorGray);
                                } else {
                                    mView.sortBtnSetTextColor(colorWhite);
                                }

                                mView.firstTipSetText(mView.getContext().getString(R.string.aliyw_expression_has_download_for_expression_and_long_press_can_move));
                                mView.hideLoadingLayout();
                                mAdapterView.notifyDatasetChange();

                            }

                            @Override
                            public void onError(UpdateExpressionPkgs.ResponseValue response) {
                                // The status stays in a sort mode, so tapping the button again
                                // retries the save; the times already rewritten in memory are
                                // kept.
                                Utils.showShort(mView.getContext(), mView.getContext().getString(R.string.aliyw_expression_sort_and_failed));
                                mView.hideLoadingLayout();
                            }

                            @Override
                            public void onCancel(UpdateExpressionPkgs.ResponseValue response) {

                            }

                            @Override
                            public void onProgress(UpdateExpressionPkgs.ResponseValue response) {

                            }

                            @Override
                            public void onWaiting(UpdateExpressionPkgs.ResponseValue response) {

                            }

                            @Override
                            public void onPaused(UpdateExpressionPkgs.ResponseValue response) {

                            }
                        });
            }
        });
    }


    /**
     * position is an index into mExpressionPkgs as currently displayed.
     */
    public void handleDeleteClick(final int position) {
        userTrackProvider.ctrlClick("Expression_ExpressionShop_Delete", "");


        mView.showLoadingLayout();
        // The copy takes the removal, so mExpressionPkgs stays unchanged until the delete
        // succeeds; tempRes.remove throws IndexOutOfBoundsException for an index outside the list.
        tempRes.clear();
        tempRes.addAll(mExpressionPkgs);
        ExpressionPkg toDeletedPkg = tempRes.remove(position);
        List<ExpressionPkg> toDeletedPkgs = new ArrayList<>();
        toDeletedPkgs.add(toDeletedPkg);

        // A single-package list is sent, although the use case takes a list.
        DeleteExpressionPkgs.RequestValues requestValue = new DeleteExpressionPkgs.RequestValues(account, toDeletedPkgs);
        mUseCaseHandler.execute(Injection.providedDeleteExpressionPkgs(mView.getContext().getApplicationContext()), requestValue, 1,
                new UseCase.UseCaseCallback<DeleteExpressionPkgs.ResponseValue>() {
                    @Override
                    public void onSuccess(DeleteExpressionPkgs.ResponseValue response) {
                        // The same index is removed from the real list only on success; DELETE_ING
                        // then renders like delete mode without the handle animation.
                        mStatus = DELETE_ING_STATUS;
                        mExpressionPkgs.remove(position);

                        mAdapterView.notifyDatasetChange();
                        mView.hideLoadingLayout();
                    }

                    @Override
                    public void onError(DeleteExpressionPkgs.ResponseValue response) {
                        // On failure the list and status are unchanged and only a toast plus
                        // hiding the overlay happen.
                        Utils.showShort(mView.getContext(), mView.getContext().getString(R.string.delete_expression_fail));
                        mView.hideLoadingLayout();
                    }

                    @Override
                    public void onCancel(DeleteExpressionPkgs.ResponseValue response) {

                    }

                    @Override
                    public void onProgress(DeleteExpressionPkgs.ResponseValue response) {

                    }

                    @Override
                    public void onWaiting(DeleteExpressionPkgs.ResponseValue response) {

                    }

                    @Override
                    public void onPaused(DeleteExpressionPkgs.ResponseValue response) {

                    }
                });


    }

    /**
     * Returns the live list rather than a copy, so the adapter sees every change the presenter
     * makes.
     */
    public ArrayList<ExpressionPkg> getmExpressionPkgs() {
        return mExpressionPkgs;
    }

    /**
     * ItemTouchHelper.Callback 代理到这里
     */

    public int getgetMovementFlags(ItemTouchHelper.Callback callback, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        int swipeFlags = 0;


        // Only a LinearLayoutManager gets up/down drag; any other layout manager gets 0 drag
        // flags, and swipe flags are always 0, so swiping is disabled.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // 上下
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }

        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * Moves the item by adjacent swaps so the items in between shift by one. Example: fromPos 1
     * and toPos 3 on [A,B,C,D] swaps (1,2) then (2,3), giving [A,C,D,B]. Equal positions run
     * neither loop, and true is always returned, so every move is accepted.
     */
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        final int fromPos = source.getAdapterPosition();
        final int toPos = target.getAdapterPosition();
        if (fromPos < toPos) {
            for (int i = fromPos; i < toPos; i++) {
                Collections.swap(mExpressionPkgs, i, i + 1);
            }
        } else {
            for (int i = fromPos; i > toPos; i--) {
                Collections.swap(mExpressionPkgs, i, i - 1);
            }
        }
        mAdapterView.notifyItemMoved(fromPos, toPos);
        return true;
    }

    /**
     * Called when the ViewHolder swiped or dragged by ItemTouchHelper changes state.
     * actionState: The new state, e.g. ItemTouchHelper.ACTION_STATE_IDLE or ItemTouchHelper.ACTION_STATE_DRAG.
     */
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a null holder when the interaction returns to idle, so restoring
        // the background is left to clearView.
        if (viewHolder == null) {
            return;
        }

        // Any non-idle state, whether drag or swipe, gets the translucent white background.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setBackgroundColor(halfColorWhite);
        } else {
            viewHolder.itemView.setBackgroundColor(colorWhite);
        }
    }

    /**
     * Called by ItemTouchHelper when the user interaction with an element is over and it also completed its animation.
     * Only the last visible item shows the long line.
     */
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only attached children are walked, not every adapter item. The last attached child shows
        // the long line and all others hide it, so a row moved out of the last slot loses its
        // line.
        viewHolder.itemView.setBackgroundColor(colorWhite);

        for (int posInRecyclerView = 0; posInRecyclerView < recyclerView.getChildCount(); posInRecyclerView++) {
            if (posInRecyclerView == recyclerView.getChildCount() - 1) {
                mAdapterView.showLongLine(recyclerView.getChildViewHolder(recyclerView.getChildAt(posInRecyclerView)));
            } else {
                mAdapterView.hideLongLine(recyclerView.getChildViewHolder(recyclerView.getChildAt(posInRecyclerView)));
            }
        }
    }

    // 排序状态下长按开始拖动，返回是否已处理
    public boolean handleDragableContentLongClick(ExpressionPkgsManagerAdapter.ViewHolder holder) {
        // Outside the sort statuses false is returned, leaving the long press for the caller to
        // handle. Inside them, the status becomes SORT_ING, the device vibrates for 200 ms and the
        // drag starts.
        if (mStatus == SORT_STATUS || mStatus == SORT_ING_STATUS) {
            mStatus = SORT_ING_STATUS;
            mView.vibrate(200);
            mView.startDrag(holder);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Closes without saving; a reorder is persisted only through the sort button's save path.
     */
    public void handleBackBtnClick() {
        mView.finish();
    }

    /**
     * The same button toggles: from any non-sort status it enters SORT and shows the completion
     * label, and from either sort status it saves.
     */
    public void handleSortBtnClick() {
        if (mStatus != SORT_ING_STATUS && mStatus != SORT_STATUS) {
            userTrackProvider.ctrlClick("Expression_ExpressionShop_Sort", "");
            mStatus = SORT_STATUS;
            mView.sortBtnSetText(mView.getContext().getString(R.string.aliyw_expression_complete));
            if (Utils.isTB()) {
                mView.sortBtnSetTextColor(colorOrange);
            } else {
                mView.sortBtnSetTextColor(colorWhite);
            }

            mView.firstTipSetText(mView.getContext().getString(R.string.aliyw_expression_has_download_for_expression_and_long_press_can_move));

            // Rebinding makes onBindViewHolder run the SORT branch, which animates the handles in.
            mAdapterView.notifyDatasetChange();
        } else {// 保存
            saveUserExpressionPkgs();
        }
    }

    /**
     * This screen is finished first, then the store screen is started from the same context, with
     * the account under the extra key.
     */
    public void handleGotoDownloadBtnClick() {
        mView.finish();

        XExpressionPkgKitImpl pkgKit = new XExpressionPkgKitImpl();
        Intent intent = pkgKit.getExpressionPkgStoreActivityIntent(mView.getContext());
        intent.putExtra("EXTRA_USER_CONTEXT_KEY", account);
        mView.getContext().startActivity(intent);
    }

    /**
     * Both resource ids come from the customizer registered on ExpressionPkgManager.
     */
    public int getEmptyImageResId() {
        return ExpressionPkgManager.getInstance().getExpressionPkgCustomizer().getManageActivityEmptyImageResId();
    }

    public int getDownloadButtonBackgroundColorId() {
        return ExpressionPkgManager.getInstance().getExpressionPkgCustomizer().getDownloadButtonBackgroundColorResId();
    }
}
