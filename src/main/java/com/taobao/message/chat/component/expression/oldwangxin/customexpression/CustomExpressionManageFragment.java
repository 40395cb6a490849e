/*
 * Drives the screen that lists, adds, reorders and deletes the custom expressions of one package
 * in a 4-column RecyclerView grid. onCreate reads the account and package id from the host
 * activity's intent, builds the presenter and adapter, and hands both to presenter.init.
 * onCreateView depends on those objects existing, because the title is filled from the presenter.
 * A management-mode flag decides what a tap does: in normal mode, position 0 opens the media
 * picker, whose result returns through onActivityResult. In management mode, a tap toggles
 * selection for the move-to-front and delete buttons. Long press shows a preview and starts a
 * drag, and onPause asks the presenter to save the sorted order.
 */
package com.taobao.message.chat.component.expression.oldwangxin.customexpression;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.XExpressionPkgKitImpl;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpressionPreViewPopView;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ExpressionPkgManager;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.media.MediaPicker;
import com.taobao.message.uikit.media.RequestBuilder;

import java.util.List;
import java.util.Map;

public class CustomExpressionManageFragment extends Fragment implements View.OnClickListener,
        CustomExpressionManagePresenter.ActivityView, OnRecyclerViewItemClickListener,OnRecyclerViewItemLongClickListener {

    public static final String PAGE_NAME = "Expression_AddedPage";

    /**
     * Preview popup, created on the first long press and then reused; the grid's touch listener
     * dismisses it on finger up.
     */
    private IXExpressionPreViewPopView mPreViewPopView;

    /**
     * True while the move/delete bar is shown and taps select items; the title-right button flips
     * it, and move or delete set it back to false.
     */
    private boolean mIsManagementMode;

    // uicomponent => start
    private RelativeLayout coTitleBar;
    private TextView titleText;
    // 线
    private View lineHead;
    private ImageView titleButton;
    private ImageView backBtn;
    private TextView titleRight;
    //grid
    private RecyclerView mGridView;
    private CustomExpressionManageAdapter mAdapter;

    private LinearLayout mHintLayout;
    // 线
    private View mDivider;
    private LinearLayout mManageLayout;
    private TextView mMoveTextView;
    private TextView mDeleteTextView;
    // uicomponent => end

    private CustomExpressionManagePresenter mPresenter;

    private ItemTouchHelper.Callback mItemTouchCallback;
    private ItemTouchHelper mItemTouchHelper;

    /**
     * Request code given to the media picker and matched again in onActivityResult.
     */
    private static final int REQUEST_PICK_EXPRESSION = 107;

    private View mView;
    private RelativeLayout progress_rela;

    private Account account;

    /**
     * Never null after initUserTrackProvider, so the tracking calls below need no null checks.
     */
    private UserTrackProvider userTrackProvider;

    /**
     * The arguments bundle stays empty; the account and package id come from the host activity's
     * intent instead.
     */
    public static CustomExpressionManageFragment newInstance() {
        Bundle args = new Bundle();

        CustomExpressionManageFragment fragment = new CustomExpressionManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUserTrackProvider();
        // With no account extra, onCreate returns before the presenter and adapter are built, and
        // both stay null.
        account = (Account)getActivity().getIntent().getSerializableExtra("EXTRA_USER_CONTEXT_KEY");
        if (account == null){
            return;
        }
        // Package id falls back to 1001 when the intent has no packageId extra.
        long packageId = getActivity().getIntent().getLongExtra("packageId", 1001L);
        mPresenter = new CustomExpressionManagePresenter(getActivity(),account, packageId);
        // The adapter is built over the list the presenter returns, and the presenter then
        // receives both this view and the adapter through init.
        mAdapter = new CustomExpressionManageAdapter(getActivity(), mPresenter.getExpressionList());
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        mPresenter.init(this, mAdapter);
    }

    /**
     * Falls back to a tracker whose four methods do nothing when ConfigManager supplies none.
     */
    private void initUserTrackProvider(){
        userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
        if (userTrackProvider == null){
            userTrackProvider = new UserTrackProvider() {
                @Override
                public void enterPage(Activity activity, String s) {

                }

                @Override
                public void leavePage(Activity activity) {

                }

                @Override
                public void ctrlClick(String pageName, String controlName) {

                }

                @Override
                public void ctrlClick(String pageName, String controlName, Map<String, String> map) {

                }
            };
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.alimp_expresssion_custom_expression_manage_activity,container,false);
        // initView runs first because it looks up mGridView and the other views that
        // setupRecyclerView uses.
        initView();
        setupRecyclerView();
        return mView;
    }
    private void findAllViews() {
        coTitleBar = (RelativeLayout) mView.findViewById(R.id.cotitle);
        titleText = (TextView) coTitleBar.findViewById(R.id.title_text);
        lineHead = coTitleBar.findViewById(R.id.line_head);
        titleButton = (ImageView) coTitleBar.findViewById(R.id.title_button);
        backBtn = (ImageView) coTitleBar
                .findViewById(R.id.title_back);
        titleRight = (TextView) coTitleBar
                .findViewById(R.id.title_right);
        mGridView = (RecyclerView) mView
                .findViewById(R.id.grid_view_layout);
        mHintLayout = (LinearLayout) mView.findViewById(R.id.custom_expression_hint);
        mDivider = mView.findViewById(R.id.divider);

        mManageLayout = (LinearLayout) mView.findViewById(R.id.manage_layout);

        mMoveTextView = (TextView) mView.findViewById(R.id.move_to_first);
        mDeleteTextView = (TextView) mView.findViewById(R.id.delete);
        progress_rela = (RelativeLayout) mView.findViewById(R.id.progress_rela);
    }

    private void initView() {
        findAllViews();
        updateTitleText();

        // This anonymous listener handles title-right taps by toggling the mode, the same thing
        // the title_right branch of onClick does.
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsManagementMode = !mIsManagementMode;
                updateManageMode();
            }
        });

        titleButton.setVisibility(View.GONE);
                titleRight.setVisibility(View.VISIBLE);
                titleRight.setTextColor(getResources().getColor(
                        R.color.mp_chat_expression_title_text_color));
                coTitleBar
                        .setBackgroundResource(R.drawable.mp_chat_expression_title_bg);
                lineHead.setBackgroundColor(getResources().getColor(
                        R.color.mp_chat_expression_title_line_color));
                backBtn.setImageDrawable(getResources().getDrawable(
                        R.drawable.mp_chat_expression_title_back));
                backBtn.setOnClickListener(this);
                titleText.setTextColor(getResources().getColor(
                        R.color.mp_chat_expression_title_text_color));

        // Applies the starting mode (false) so that the hint shows and the manage bar is hidden.
        updateManageMode();

        mMoveTextView.setOnClickListener(this);
        mDeleteTextView.setOnClickListener(this);
        dismissProgressBar();
    }

    private void setupRecyclerView() {
        // Four columns per row; the add cell sits at position 0.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        mGridView.setLayoutManager(layoutManager);
        mGridView.addItemDecoration(new CustomExpressionItemDecoration());
        mGridView.setAdapter(mAdapter);
        ((SimpleItemAnimator)mGridView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Returns false so the RecyclerView still handles every touch; on ACTION_UP it closes any
        // preview that a long press opened.
        mGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    if (mPreViewPopView != null && mPreViewPopView.isShowing()){
                        dismissPopupWindow();
                    }
                }
                return false;
            }
        });
        mGridView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling stops with the last item visible; for example,
                // with 40 items a last visible position of 39 triggers it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                    mPresenter.loadMoreCustomExpressions();
                }
            }
        });

        // Long-press drag is turned off because onItemLongClick starts drags by hand; movement
        // flags and moves go to the presenter, and swipe does nothing.
        mItemTouchCallback = new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return mPresenter.getMovementFlags(this, recyclerView);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return  mPresenter.onMove(recyclerView, viewHolder, target);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        };
        mItemTouchHelper = new ItemTouchHelper(mItemTouchCallback);
        mItemTouchHelper.attachToRecyclerView(mGridView);
    }

    private void updateTitleText() {
        int expressionCount = mPresenter.getExpressionCount();
        // The package name from the presenter is used as the format pattern, with the expression
        // count as its argument.
        titleText.setText(String.format(mPresenter.getPackageName(), expressionCount));
        // The title-right button is enabled only when there is at least one expression, so
        // management mode cannot be entered on an empty list.
        if(expressionCount>0){
            titleRight.setEnabled(true);
        }else{
            titleRight.setEnabled(false);
        }
    }

    /**
     * With, say, 3 items selected, the button shows the delete_expression format filled with 3;
     * with none it shows the plain delete label.
     */
    private void updateDeleteText() {
        int selectCount = mPresenter.getSelectedExpressions().size();
        if(selectCount > 0) {
            mDeleteTextView.setText(String.format(getString(R.string.delete_expression), selectCount));
        }else {
            mDeleteTextView.setText(getString(R.string.aliyw_common_delete));
        }
    }

    /**
     * Pushes the flag to the presenter and the adapter first, then swaps between the manage bar
     * and the hint, and switches the right title text between cancel and clear up.
     */
    private void updateManageMode(){
        mPresenter.setManagementMode(mIsManagementMode);
        mAdapter.setManagementMode(mIsManagementMode);
        if (mIsManagementMode){
            userTrackProvider.ctrlClick("Expression_AddedExpression_Manage","");
            mDivider.setVisibility(View.VISIBLE);
            mManageLayout.setVisibility(View.VISIBLE);
            mHintLayout.setVisibility(View.GONE);

            updateManageView();

            titleRight.setText(getResources().getString(R.string.aliyw_common_cancel));
        } else {
            mDivider.setVisibility(View.GONE);
            mManageLayout.setVisibility(View.GONE);
            mHintLayout.setVisibility(View.VISIBLE);

            titleRight.setText(getResources().getString(R.string.aliyw_expression_clear_up));
        }
    }
    /**
     * Move and delete take the customizer's colour and become clickable only while at least one
     * item is selected; otherwise they turn grey and ignore taps.
     */
    private void updateManageView(){
        if(mPresenter.getSelectedExpressions().size() > 0){
            mMoveTextView.setTextColor(getResources().getColor(ExpressionPkgManager.getInstance().getExpressionPkgCustomizer().getCustomExpressionManageTextColorResId()));
            updateDeleteText();
            mDeleteTextView.setTextColor(getResources().getColor(ExpressionPkgManager.getInstance().getExpressionPkgCustomizer().getCustomExpressionManageTextColorResId()));
            // 设置可点击
            mMoveTextView.setClickable(true);
            mDeleteTextView.setClickable(true);
        }else{
            mMoveTextView.setTextColor(getResources().getColor(R.color.aliwx_cccccc));
            mDeleteTextView.setTextColor(getResources().getColor(R.color.aliwx_cccccc));
            updateDeleteText();
            // 设置不可点击
            mMoveTextView.setClickable(false);
            mDeleteTextView.setClickable(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pushes the current mode to the presenter again each time the fragment resumes.
        mPresenter.setManagementMode(mIsManagementMode);

    }

    @Override
    public void onDestroy() {
        // The presenter's cleanup runs before the fragment's own teardown.
        mPresenter.onDestory();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.title_back) {
            finish();

        } else if (viewId == R.id.title_right) {
            mIsManagementMode = !mIsManagementMode;
            updateManageMode();

        } else if (viewId == R.id.move_to_first) {
            userTrackProvider.ctrlClick("Expression_AddedExpression_MoveToFront", "");
            // After a move or a delete, management mode is left, which also hides the bar and
            // shows the hint again.
            mPresenter.sortExpressionListInCache();
            mIsManagementMode = false;
            updateManageMode();
        } else if (viewId == R.id.delete) {
            userTrackProvider.ctrlClick("Expression_AddedExpression_Delete", "");
            mPresenter.deleteExpressions();
            // The title is refreshed right after the delete because the expression count has
            // changed.
            updateTitleText();
            mIsManagementMode = false;
            updateManageMode();
        }
    }

    @Override
    public void updateExpressionCount() {
        updateTitleText();
    }

    @Override
    public void dismissPopupWindow() {
        if (mPreViewPopView != null) {
            mPreViewPopView.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs only for the picker's request code when data came back; the serialized list under
        // MEDIA_RESULT_LIST goes to the presenter unchecked.
        if (REQUEST_PICK_EXPRESSION == requestCode && null != data) {
            userTrackProvider.ctrlClick("Expression_AddedExpression_AddFinished", "");
            String key = "MEDIA_RESULT_LIST";
            List images = (List) data.getSerializableExtra(key);
            mPresenter.saveLocalPicsAsExpressions(images);
        }
    }

    @Override
    public void onPause() {
        // The sorted order is saved while the fragment is still in its pause callback, before
        // super.onPause.
        mPresenter.saveSortedExpressionsToDB();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onItemClick(View v,int position) {
        // Uses the holder's layout position, taken from the view's tag, instead of the position
        // argument.
        CustomExpressionManageAdapter.ViewHolder viewHolder = (CustomExpressionManageAdapter.ViewHolder) v.getTag();
        int ads = viewHolder.getLayoutPosition();

        if(mIsManagementMode){
            mPresenter.setSelectState(ads);
            updateManageView();
        }else{
            // In normal mode only position 0, the add cell, reacts to a tap; taps on the other
            // cells are ignored.
            if (ads == 0){
                userTrackProvider.ctrlClick("Expression_AddedExpression_Add", "");
                // Adding is allowed below 1000 expressions; each pick is capped at 9 images, with
                // video off, and nothing opens if no MediaPicker is registered.
                if(mPresenter.getExpressionCount() < 1000){
                    MediaPicker mediaPicker = DelayInitContainer.getInstance().get(MediaPicker.class);
                    if (mediaPicker != null) {

                    RequestBuilder builder = new RequestBuilder()
                            .setIdentity(account.getIdentity())
                            .setDataSource(account.getType());
                        builder.setDefaultImageResId(R.drawable.aliwx_default_image)
                                .setEnableOriginal(false)
                                .setEnableEditImage(false)
                                .setMaxCount(9)
                                .setMaxImageSize(RequestBuilder.MAX_IMAGE_SIZE)
                                .setEnableVideo(false)
                                .setEnableVideo(false)
                                .setTitleRightText(Env.getApplication().getString(R.string.aliyw_expression_complete));
                        mediaPicker.startMediaPickActivity(getActivity(),REQUEST_PICK_EXPRESSION,builder.build());
                    }
                }else{
                    // At 1000 or more expressions, a toast shows the limit instead of opening the
                    // picker.
                    Toast.makeText(
                            getActivity(),
                            String.format(getString(R.string.most_add_expression_count),
                                    1000), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onItemLongClick(View v,int position) {
        // Long press is ignored in management mode and on the add cell at position 0.
        if (mIsManagementMode || position == 0) {
            return;
        }
        if (mPreViewPopView == null) {
            mPreViewPopView = new XExpressionPkgKitImpl().getExpressionPreViewPopView(getActivity());
        }
        CustomExpressionManageAdapter.ViewHolder
                viewHolder = (CustomExpressionManageAdapter.ViewHolder) v.getTag();
        int ads = viewHolder.getLayoutPosition();
        Expression expression = mPresenter.getExpressionList().get(ads);
        if (expression != null) {
            userTrackProvider.ctrlClick("Expression_Preview", "");
            // The expression's dynamic path is passed as both of the first two arguments.
            mPreViewPopView.show(expression.getDynamicPath(), expression.getDynamicPath(),v);
        } else {
            mPreViewPopView.dismiss();
        }

        // 开始拖动
        userTrackProvider.ctrlClick("Expression_AddedExpression_MoveToSort", "");
        // The drag starts even when the preview is shown; lifting the finger closes the preview
        // through the grid's touch listener.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void dismissProgressBar() {
        // Looks the view up again if the cached field is null; this needs mView to be inflated
        // already.
        if (progress_rela == null) {
            progress_rela = (RelativeLayout) mView.findViewById(R.id.progress_rela);
        }
        if(null != progress_rela){
            progress_rela.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgressBar(int type) {
        if (progress_rela == null) {
            progress_rela = (RelativeLayout) mView.findViewById(R.id.progress_rela);
        }
        if(null != progress_rela){
            progress_rela.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fragment has no back callback of its own, so the host calls this; like the back button, it
     * closes the activity with RESULT_OK.
     */
    public void onBackPressed() {
        finish();
    }

    private void finish(){
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
