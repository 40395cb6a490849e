/*
 * Shows the user's expression packages as a reorderable list and acts as the View of
 * ExpressionPkgsManagerPresenter, which makes all the decisions. onCreate builds the presenter and
 * adapter from the hosting activity's user context. onCreateView inflates one of two layouts,
 * depending on Utils.isTB()/Utils.isTM(), and wires the title-bar buttons to presenter handlers.
 * It then attaches an ItemTouchHelper that forwards drag callbacks to the presenter, and finally
 * calls presenter.onCreate(). View methods that change widgets post their work to a main-looper
 * Handler, so the presenter may call them from any thread.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgmanage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.expressionpkg.Injection;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.expressionpkg.utils.Utils;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.sdk.android.expression.R;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TextAction;

public class ExpressionPkgsManagerFragment extends Fragment implements View.OnClickListener,ExpressionPkgsManagerPresenter.View{
    /**
     * Set in onAttach and cleared in onDestroy; getContext, vibrate and finish all go through it,
     * so the presenter must not call them before attach or after destroy.
     */
    private Activity mContext;
    protected UserContext mUserContext;
    /**
     * Stays null when no user context was found; onCreateView then returns no view and the click
     * handlers below are never wired.
     */
    ExpressionPkgsManagerPresenter mExpressionPkgsManagerPresenter;
    ExpressionPkgsManagerAdapter expressionPkgsManagerAdapter;
    RecyclerView sortableRecyclerView;
    private ItemTouchHelper itemTouchHelper;
    private ItemTouchHelper.Callback mItemTouchHelperCallback;
    private TextView aliwxFirstTip;
    private TextAction textAction;
    private RelativeLayout loadingLayout;
    private RelativeLayout noExpressionLayout;
    /**
     * Bound to the main looper so every posted Runnable runs on the UI thread whatever thread the
     * presenter calls from.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Which widgets are set depends on the layout variant: coTitleBar and textAction only in the
     * default layout, backBtn and sortBtn only when isTB or isTM is true.
     */
    private CoTitleBar coTitleBar;
    private Button gotoDownloadBtn;
    private ImageView emptyImage;
    private ImageView backBtn;
    private TextView sortBtn;
   
    public static ExpressionPkgsManagerFragment newInstance(){
        return  new ExpressionPkgsManagerFragment();
    }

    @Override
    public void onActivityCreated (@Nullable  Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // Static page name shared through ActivityUtils; onResume reports it to UTWrapper each
        // time the fragment resumes.
        ActivityUtils.currentPage = "ExpressionPkgsManager";
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Must run before mContext is nulled on the next line, since leavePage is given the
        // activity.
        UTWrapper.leavePage(mContext);
        mContext = null;
        if(mExpressionPkgsManagerPresenter != null){
            mExpressionPkgsManagerPresenter.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UTWrapper.enterPage(mContext,ActivityUtils.currentPage);
        UTWrapper.controlClick(ActivityUtils.currentPage, "Button_管理表情");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The user context comes from the hosting activity's intent extra "user_context". If it is
        // missing, the activity is finished and no presenter or adapter is created, so later
        // callbacks skip the work that needs the presenter.
        if(mUserContext == null){
            mUserContext = getActivity().getIntent().getParcelableExtra("user_context");
        }
        if(mUserContext == null){
            getActivity().finish();
        }else {
            mExpressionPkgsManagerPresenter = new ExpressionPkgsManagerPresenter(Injection.provideUseCaseHandler(),mUserContext);
            // The adapter receives the presenter's package list and the presenter itself, and
            // initView then hands this view and the adapter back to the presenter, so each side
            // holds the other before any view exists.
            expressionPkgsManagerAdapter = new ExpressionPkgsManagerAdapter(mExpressionPkgsManagerPresenter.getmExpressionPkgs(),mContext,mExpressionPkgsManagerPresenter);
            mExpressionPkgsManagerPresenter.initView(this,expressionPkgsManagerAdapter);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        if(mExpressionPkgsManagerPresenter == null){
            return null;
        }
        View root;
        // The isTB/isTM layout has its own title bar and error-page widgets; every other case uses
        // the CoTitleBar layout.
        if(Utils.isTB() || Utils.isTM()){
            root = inflater.inflate(R.layout.aliwx_expression_manager_fragment_st,container,false);
        }else {
            root = inflater.inflate(R.layout.aliwx_expression_manager_fragment,container,false);
        }
        allFindViewById(root);
        // Needs sortableRecyclerView from allFindViewById, so the order of these two calls
        // matters.
        setupSortableRecyclerView();
        
        if(Utils.isTB() || Utils.isTM()){
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExpressionPkgsManagerPresenter.handleBackBtnClick();
                }
            });
           
            sortBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExpressionPkgsManagerPresenter.handleSortBtnClick();
                }
            });
        }else {
            coTitleBar.setTitle("我的表情");
            coTitleBar.setBackActionListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExpressionPkgsManagerPresenter.handleBackBtnClick();
                }
            });
            //除了手淘和TM，其他的产品默认为排序我的表情
            textAction = new TextAction("排序");
            textAction.setActionListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExpressionPkgsManagerPresenter.handleSortBtnClick();
                }
            });
            coTitleBar.addRightAction(textAction);
        }
        gotoDownloadBtn.setOnClickListener(this);
        
        // isTM gets fixed colours, other non-TB variants take the background from the presenter,
        // and isTB keeps the colours set by its layout.
        if(Utils.isTM()) {
            gotoDownloadBtn.setBackgroundColor(getResources().getColor(R.color.aliwx_dark_blue));
            gotoDownloadBtn.setTextColor(getResources().getColor(R.color.white));
        }else if(!Utils.isTB()){
            gotoDownloadBtn.setBackgroundColor(getResources().getColor(mExpressionPkgsManagerPresenter.getDownloadButtonBackgroundColorId()));
        }
        emptyImage.setImageResource(mExpressionPkgsManagerPresenter.getEmptyImageResId());
        
        // Called last so that any View callback it triggers finds every widget and listener
        // already in place.
        mExpressionPkgsManagerPresenter.onCreate();
        return root;
    }
    
    private void allFindViewById(View root){
        sortableRecyclerView =  (RecyclerView) root.findViewById(R.id.sort_recyclerView);
        aliwxFirstTip = (TextView) root.findViewById(R.id.aliwx_first_tip);
        loadingLayout = (RelativeLayout) root.findViewById(R.id.aliwx_loading_layout);
        noExpressionLayout = (RelativeLayout) root.findViewById(R.id.aliwx_no_expression_layout);
        if(Utils.isTB() || Utils.isTM()){
            backBtn = (ImageView) root.findViewById(R.id.title_back);
            sortBtn = (TextView) root.findViewById(R.id.title_right);
            sortBtn.setText("排序");
            TextView tileTxt = (TextView) root.findViewById(R.id.title_text);
            tileTxt.setText("我的表情");
            root.findViewById(R.id.title_button).setVisibility(View.INVISIBLE);
			// The two layouts give the download button different ids; onClick accepts either one.
			gotoDownloadBtn = (Button) root.findViewById(R.id.uik_errorButtonPos);
            TextView textTitle = (TextView) root.findViewById(R.id.hint_text);
            TextView textSubTitle = (TextView) root.findViewById(R.id.hint_text_2);
            TextView button = (TextView) root.findViewById(R.id.uik_errorButtonPos);
            // Stored in an ImageView field, so the presenter's empty image resource is applied the
            // same way in both variants.
            emptyImage = (WXNetworkImageView) root.findViewById(R.id.hint_image);
            //设置文本
            if(textTitle!=null && textSubTitle!=null && button!=null && emptyImage!=null){
                textTitle.setText(SysUtil.getApplication().getString(R.string.uik_error_title_3)); 
                textSubTitle.setText(SysUtil.getApplication().getString(R.string.uik_error_subtitle_3));
                button.setText(SysUtil.getApplication().getString(R.string.uik_button_text_3));
            }
            
        }else {
            coTitleBar = (CoTitleBar) root.findViewById(R.id.cotitle);
            gotoDownloadBtn = (Button) root.findViewById(R.id.aliwx_goto_download);
            emptyImage = (ImageView) root.findViewById(R.id.aliwx_expression_empty_face);

        }
    }

    private void setupSortableRecyclerView() {
        // A vertical list whose item order is what the user rearranges by dragging.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        sortableRecyclerView.setLayoutManager(linearLayoutManager);
        sortableRecyclerView.setAdapter(expressionPkgsManagerAdapter);
        //拖拽
        mItemTouchHelperCallback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The presenter receives this callback as well, so it can build the flags that
                // allow or forbid dragging for each row.
                return mExpressionPkgsManagerPresenter.getgetMovementFlags(this,recyclerView,viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // The returned boolean tells ItemTouchHelper whether the move was accepted; if it
                // is false the dragged row is not moved.
                return mExpressionPkgsManagerPresenter.onMove(recyclerView,viewHolder,target);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // The superclass runs first so ItemTouchHelper's default handling happens before
                // the presenter reacts to the drag starting or ending.
                super.onSelectedChanged(viewHolder, actionState);
                mExpressionPkgsManagerPresenter.onSelectedChanged(viewHolder,actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Runs when a drag finishes and the row settles, so the presenter can restore the
                // row's look.
                mExpressionPkgsManagerPresenter.clearView(recyclerView,viewHolder);
            }

            /**
             * 长按不触发拖拽，拖拽由startDrag手动开始
             */
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }
        };
        itemTouchHelper = new ItemTouchHelper(mItemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(sortableRecyclerView);
    }

    @Override
    public void vibrate(int milliseconds){
        // Uses the attached activity to reach the system vibrator, so it fails if called after
        // onDestroy has cleared mContext.
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    @Override
    public void startDrag(ExpressionPkgsManagerAdapter.ViewHolder viewHolder) {
        // With long-press dragging turned off in the callback, this is the presenter's only way to
        // start moving a row.
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void finish() {
        // Closes the whole hosting activity, not just this fragment.
        mContext.finish();
    }

    @Override
    public void sortBtnSetText(final String text) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Picks the sort control that exists in the inflated layout; the other one is
                // null.
                if(Utils.isTB() || Utils.isTM()){
                    sortBtn.setText(text);
                }else {
                    textAction.setText(text);
                }
            }
        });
    }

    @Override
    public Context getContext() {
        // Overrides Fragment.getContext to return the activity captured in onAttach, which is null
        // before attach and after onDestroy.
        return mContext;
    }

    @Override
    public void firstTipSetText(final String text) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The tip text is chosen by the presenter, for example to change it between
                // sorting and normal modes.
                aliwxFirstTip.setText(text);
            }
        });

    }

    @Override
    public void sortBtnSetTextColor(final int color) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Same variant check as sortBtnSetText, because only one of sortBtn and textAction
                // is set.
                if(Utils.isTB() || Utils.isTM()){
                    sortBtn.setTextColor(color);
                }else{
                    textAction.setTextColor(color);
                }

            }
        });
    }

    @Override
    public void showLoadingLayout() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Shown while the presenter loads the package list; hideLoadingLayout undoes it.
                loadingLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void hideLoadingLayout() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showNoExpressionLayout() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Empty state: the list and tip are hidden and the sort control is disabled with
                // the text "完成", so sorting cannot start with nothing to sort.
                noExpressionLayout.setVisibility(View.VISIBLE);
                sortableRecyclerView.setVisibility(View.GONE);
                aliwxFirstTip.setVisibility(View.GONE);
                if(Utils.isTB() || Utils.isTM()){
                    sortBtn.setEnabled(false);
                    sortBtn.setText("完成");
                }else {
                    textAction.setEnabled(false);
                    textAction.setText("完成");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the download button is registered with this listener, under either layout's id; any
        // other id is ignored.
        int i = v.getId();
        if (i == R.id.aliwx_goto_download || i == R.id.uik_errorButtonPos) {
            mExpressionPkgsManagerPresenter.handleGotoDownloadBtnClick();

        }
    }
}
