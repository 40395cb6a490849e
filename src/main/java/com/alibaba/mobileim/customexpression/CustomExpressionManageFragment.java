/*
 * Drives the management screen for one package of custom expressions. It shows the expressions in
 * a four-column grid under a title with their count and toggles between browsing and management
 * mode. In browsing mode, tapping the first cell opens a multi-pick gallery, and a long press
 * previews an expression and starts a drag. In management mode, taps toggle selection, and the
 * bottom bar either moves the selected items to the front or deletes them, then leaves the mode.
 * The presenter owns the list, the selection and persistence. It is created in onCreate, before
 * any view exists, because view setup reads its count and name, and the sorted order is saved to
 * the database on pause.
 */
package com.alibaba.mobileim.customexpression;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.utils.ExpressionPkgManager;
import com.alibaba.mobileim.expressionpkg.utils.Utils;
import com.alibaba.mobileim.ui.multi.lightservice.MultiPickGalleryActivity;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.expressionpkg.XExpressionPkgKitImpl;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPreViewPopView;
import com.alibaba.sdk.android.expression.R;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TextAction;

import java.util.List;

/**
 * 自定义表情manage 页面
 */
public class CustomExpressionManageFragment extends Fragment implements View.OnClickListener,
        CustomExpressionManagePresenter.ActivityView, OnRecyclerViewItemClickListener, OnRecyclerViewItemLongClickListener {

    /**
     * Page name reported to UTWrapper on resume.
     */
    public static final String PAGE_NAME = "Expression_AddedPage";

    private UserContext mUserContext;
    private CustomExpressionManageAdapter mAdapter;
    private CustomExpressionManagePresenter mPresenter;
    private RecyclerView mGridView;
    private TextView mMoveTextView;
    private TextView mDeleteTextView;
    private LinearLayout mManageLayout;
    /**
     * Must change only together with a call to updateManageMode, which copies it to the presenter
     * and the adapter.
     */
    private boolean mIsManagementMode;
    private CoTitleBar coTitleBar;
    TextAction textAction;

    private View mDivider;
    private IXExpressionPreViewPopView mPreViewPopView;
    private View mView;
    private ItemTouchHelper.Callback mItemTouchCallback;
    private ItemTouchHelper mItemTouchHelper;
    private LinearLayout mHintLayout;

    public CustomExpressionManageFragment() {
        // Created in the constructor so it already exists when initView attaches its listener.
        textAction = new TextAction(R.string.manage_custom_expression);
    }

    public static CustomExpressionManageFragment newInstance() {
        Bundle args = new Bundle();
        CustomExpressionManageFragment fragment = new CustomExpressionManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both values come from the host activity's intent. packageId defaults to 1001 when the
        // extra is absent.
        mUserContext = getActivity().getIntent().getParcelableExtra("user_context");
        long packageId = getActivity().getIntent().getLongExtra("packageId", 1001);
        mPresenter = new CustomExpressionManagePresenter(getActivity(), mUserContext,packageId);
        // The adapter shares the presenter's list object instead of holding a copy.
        mAdapter = new CustomExpressionManageAdapter(getActivity(),mPresenter.getExpressionList());
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        // Gives the presenter both views so it can call back with count, list and selection
        // updates.
        mPresenter.init(this,mAdapter);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.aliwx_expresssion_custom_expression_manage_activity,
                container,false);
        // initView must run before setupRecyclerView, because it looks up mGridView and the other
        // views.
        initView();
        setupRecyclerView();
        return mView;
    }

    private void findAllViews() {
        coTitleBar = (CoTitleBar) mView.findViewById(R.id.cotitle);
        mGridView = (RecyclerView) mView.findViewById(R.id.grid_view_layout);
        mHintLayout = (LinearLayout) mView.findViewById(R.id.custom_expression_hint);
        mDivider = mView.findViewById(R.id.divider);
        mManageLayout = (LinearLayout) mView.findViewById(R.id.manage_layout);
        mMoveTextView = (TextView) mView.findViewById(R.id.move_to_first);
        mDeleteTextView = (TextView) mView.findViewById(R.id.delete);
    }

    private void initView() {
        findAllViews();
        // Needs coTitleBar, so it runs after findAllViews.
        updateTitleText();
        textAction.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves the same as the title_right branch in onClick: it toggles the mode and
                // logs a click only when entering management mode.
                mIsManagementMode = !mIsManagementMode;
                updateManageMode();
                if (mIsManagementMode) {
                    UTWrapper.controlClick("", "Expression_AddedExpression_Manage");
                }
            }
        });
        coTitleBar.addRightAction(textAction);
        // The light title bar colours are applied only when isTB or isTM is true.
        if(Utils.isTB()||Utils.isTM()){
            coTitleBar.setBackgroundColor(Color.parseColor("#F9F9F9"));
            coTitleBar.setDividerColor(getResources().getColor(R.color.qui_line_normal));
            coTitleBar.setBackActionDrawable(getResources().getDrawable(R.drawable.back_android_light));
            coTitleBar.setTitleTextColor(Color.parseColor("#444444"));

            coTitleBar.setActionTextColor(Color.parseColor("#444444"));
        }
        // Applies the initial browsing mode, which shows the hint and hides the divider and the
        // bottom bar.
        updateManageMode();
        mMoveTextView.setOnClickListener(this);
        mDeleteTextView.setOnClickListener(this);
    }

    private void setupRecyclerView() {
        // Four expressions per row.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        mGridView.setLayoutManager(layoutManager);
        mGridView.addItemDecoration(new CustomExpressionItemDecoration());
        mGridView.setAdapter(mAdapter);
        final SimpleItemAnimator changeAnimator = (SimpleItemAnimator) mGridView.getItemAnimator();
        // Turning off change animations makes notifyItemChanged, used when a checkbox toggles,
        // rebind the cell in place.
        changeAnimator.setSupportsChangeAnimations(false);
        //关闭预览弹窗
        mGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mPreViewPopView != null && mPreViewPopView.isShowing()) {
                        dismissPopupWindow();
                    }
                }
                // Returning false lets the grid still scroll and drag after the preview closes on
                // ACTION_UP.
                return false;
            }
        });
        mGridView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // Loads more once scrolling stops with the last item visible. For example,
                    // with 40 items a last visible index of 39 meets 39 >= 40 - 1.
                    if (lastVisiblePosition >= layoutManager.getItemCount() - 1) {
                        mPresenter.loadMoreCustomExpressions();
                    }
                }
            }
        });
        mItemTouchCallback = new ItemTouchHelper.Callback() {
            @Override public int getMovementFlags(RecyclerView recyclerView,
                    RecyclerView.ViewHolder viewHolder) {
                // Drag and swipe flags come from the presenter, which decides whether items may
                // move.
                return mPresenter.getMovementFlags(this,recyclerView);
            }

            @Override public boolean onMove(RecyclerView recyclerView,
                    RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // The presenter reorders its list for the drag and reports whether the move
                // happened.
                return mPresenter.onMove(recyclerView,viewHolder,target);
            }

            // Left empty, so swiping changes nothing here.
            @Override public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        };

        mItemTouchHelper = new ItemTouchHelper(mItemTouchCallback);
        mItemTouchHelper.attachToRecyclerView(mGridView);
    }

    private void updateTitleText() {
        int expressionCount = mPresenter.getExpressionCount();
        // The presenter's package name is used as the format pattern, with the expression count as
        // its argument.
        coTitleBar.setTitle(String.format(mPresenter.getPackageName(), expressionCount));
        // The manage action is disabled while the package holds no expressions.
        if (expressionCount > 0) {
            textAction.setEnabled(true);
        } else {
            textAction.setEnabled(false);
        }
    }

    private void updateDeleteText() {
        int count = mPresenter.getSelectedExpressions().size();
        if (count > 0) {
            // The count is shown in the delete label only while at least one expression is
            // selected.
            mDeleteTextView.setText(String.format(getString(R.string.delete_expression), count));
        } else {
            mDeleteTextView.setText(getString(R.string.delete));
        }
    }

    private void updateManageMode() {
        mPresenter.setManagementMode(mIsManagementMode);
        // The adapter flag affects cells only as they are next bound, because nothing here
        // notifies the adapter.
        mAdapter.setManagementMode(mIsManagementMode);
        if (mIsManagementMode) {
            mDivider.setVisibility(View.VISIBLE);
            mManageLayout.setVisibility(View.VISIBLE);
            mHintLayout.setVisibility(View.GONE);
            // Sets the bottom bar buttons to match the current selection.
            updateManageView();
            textAction.setText(getResources().getString(R.string.aliwx_cancel));
        } else {
            mDivider.setVisibility(View.GONE);
            mManageLayout.setVisibility(View.GONE);
            mHintLayout.setVisibility(View.VISIBLE);
            textAction.setText(getResources().getString(R.string.manage_custom_expression));
        }
    }


    private void updateManageView() {
        List<Expression> selectedExpressions = mPresenter.getSelectedExpressions();
        // With a selection, both buttons use the customizer's colour and are clickable. With none,
        // they are grey and ignore taps.
        if (selectedExpressions.size() > 0) {
            mMoveTextView.setTextColor(getResources().getColor(ExpressionPkgManager.getInstance()
                    .getExpressionPkgCustomizer()
                    .getCustomExpressionManageTextColorResId()));
            updateDeleteText();
            mDeleteTextView.setTextColor(getResources().getColor(ExpressionPkgManager.getInstance()
                    .getExpressionPkgCustomizer()
                    .getCustomExpressionManageTextColorResId()));
            mMoveTextView.setClickable(true);
            mDeleteTextView.setClickable(true);
        } else {
            mMoveTextView.setTextColor(getResources().getColor(R.color.aliwx_cccccc));
            mDeleteTextView.setTextColor(getResources().getColor(R.color.aliwx_cccccc));
            updateDeleteText();
            mMoveTextView.setClickable(false);
            mDeleteTextView.setClickable(false);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        UTWrapper.enterPage(getActivity(), PAGE_NAME);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UTWrapper.leavePage(getActivity());
        // Lets the presenter release what it holds once the fragment is destroyed.
        mPresenter.onDestory();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back) {
            getActivity().finish();
        } else if (id == R.id.title_right) {
            mIsManagementMode = !mIsManagementMode;
            updateManageMode();
            if (mIsManagementMode) {
                UTWrapper.controlClick("", "Expression_AddedExpression_Manage");
            }
        } else if (id == R.id.move_to_first) {
            UTWrapper.controlClick("", "Expression_AddedExpression_MoveToFront");
            // Reorders the cached list and leaves management mode. The new order reaches the
            // database in onPause.
            mPresenter.sortExpressionListInCache();
            mIsManagementMode = false;
            updateManageMode();
        } else if(id == R.id.delete){
            UTWrapper.controlClick("", "Expression_AddedExpression_Delete");
            mPresenter.deleteExpressions();
            // The title is refreshed right after deleting because the count in it has changed.
            updateTitleText();
            mIsManagementMode = false;
            updateManageMode();

        }
    }

    @Override public void updateExpressionCount() {
        updateTitleText();
    }

    @Override public void dismissPopupWindow() {
        if(mPreViewPopView!=null){
            mPreViewPopView.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the request code that onItemClick passes when it starts the gallery. A result
        // with no data is ignored.
        if (requestCode == 903) {
            if (data == null)
                return;
            // Paths of the picked images, which the presenter saves as new expressions.
            List<String> list = data.getStringArrayListExtra("result_list");

            mPresenter.saveLocalPicsAsExpressions(list);
        }
    }

    @Override
    public void onPause() {
        // Persists any reordering from drags or move-to-front before the fragment pauses.
        mPresenter.saveSortedExpressionsToDB();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter always passes -1 as the position, so the position is taken from the holder
        // stored in the view's tag.
        CustomExpressionManageAdapter.ViewHolder holder= (CustomExpressionManageAdapter.ViewHolder) view.getTag();
        int layoutPosition = holder.getLayoutPosition();
        if(mIsManagementMode){
            mPresenter.setSelectState(layoutPosition);
            updateManageView();
        } else {
            // Outside management mode only the first cell reacts to a tap.
            if (layoutPosition == 0) {
                // The picker opens only while the package holds fewer than 1000 expressions. At
                // 1000 or more, a toast is shown instead.
                if(mPresenter.getExpressionCount()<1000){
                    Intent picIntent = new Intent(getActivity(), MultiPickGalleryActivity.class);
                    // Caps one pick at 9 images. The same number is built into the picker's
                    // max_toast text.
                    int mMaxCount = 9;
                    picIntent.putExtra("maxCount", mMaxCount);
                    picIntent.putExtra("max_toast", "最多选择" + mMaxCount + "张图片");
                    picIntent.putExtra("user_context", mUserContext);
                    picIntent.setAction("add_custom_expression_action");
                    // Started through the activity, so the result reaches the activity's
                    // onActivityResult, which forwards it here.
                    getActivity().startActivityForResult(picIntent, 903);
                } else {
                    IMNotificationUtils.getInstance().showToast(getActivity(),"最多只能添加1000个表情");
                }

            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        if(!mIsManagementMode){
            // The preview popup is created on the first long press and reused afterwards.
            if(mPreViewPopView==null){
                mPreViewPopView = new XExpressionPkgKitImpl().getExpressionPreViewPopView(getActivity());
            }
            CustomExpressionManageAdapter.ViewHolder holder = (CustomExpressionManageAdapter.ViewHolder) view.getTag();
            Expression expression = (Expression) mPresenter.getExpressionList().get(holder.getLayoutPosition());
            if(expression!=null){
                // The expression's dynamic path is passed as both popup arguments, anchored to the
                // pressed cell.
                mPreViewPopView.show(expression.getDynamicPath(), expression.getDynamicPath(), view);
            }else{
                mPreViewPopView.dismiss();
            }
            // Dragging starts from the same long press. Whether the cell moves depends on the
            // flags the presenter returns.
            mItemTouchHelper.startDrag(holder);
        }
    }

}
