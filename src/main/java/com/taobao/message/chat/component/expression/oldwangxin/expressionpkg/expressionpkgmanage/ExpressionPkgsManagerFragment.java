/*
 * Acts as the View half of a presenter pair for managing and reordering expression packages.
 * onCreate reads an Account from the host activity's intent, finishes the activity if there is
 * none, and otherwise builds the presenter and adapter and links them through initView.
 * onCreateView then finds the views, attaches the list with an ItemTouchHelper whose callbacks all
 * go to the presenter, wires the buttons and finally calls presenter.onCreate. The presenter then
 * drives the screen back through this class's View methods, most of which post their work to
 * UIHandler. onAttach must set mContext before onCreate, because onCreate hands it to the adapter.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgmanage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.Injection;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.Utils;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * Display an expressionPkgs list to a user.
 */
public class ExpressionPkgsManagerFragment extends Fragment implements View.OnClickListener,
        ExpressionPkgsManagerPresenter.View {

    RecyclerView sortableRecyclerView;
    ExpressionPkgsManagerAdapter expressionPkgsManagerAdapter;
    private ImageView backBtn;
    private TextView sortBtn;
    private Button gotoDownloadBtn;
    private TextView aliwxFirstTip;
    private RelativeLayout loadingLayout;
    private RelativeLayout noExpressionLayout;
    private TextView hint_text;
    private TUrlImageView emptyImage;

    /**
     * ItemTouchHelper是一个自定义的ItemDecoration类。
     * 创建一个Helper.CallBack回调来和ItemTouchHelper进行交互。
     */
    private ItemTouchHelper.Callback mItemTouchHelperCallback;

    /**
     * Kept as a field so startDrag can begin a drag by hand when the presenter handles a long
     * press.
     */
    private ItemTouchHelper itemTouchHelper;

    /**
     * Set in onAttach and cleared in onDestroy. getContext returns it, and vibrate depends on it,
     * so both need the fragment to be attached.
     */
    private Activity mContext;

    /**
     * Stays null when onCreate finished the activity for lack of an account; onCreateView and
     * onDestroy check for that.
     */
    ExpressionPkgsManagerPresenter mExpressionPkgsManagerPresenter;
    private Account account;
    public static ExpressionPkgsManagerFragment newInstance() {
        // No argument bundle is set; the account comes from the host activity's intent in
        // onCreate.
        return new ExpressionPkgsManagerFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Records this screen in a static field shared through ActivityUtils.
        ActivityUtils.currentPage = "ExpressionPkgsManager";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // If onCreate finished the activity early, mExpressionPkgsManagerPresenter is null here.
        if (mExpressionPkgsManagerPresenter != null) {
            mExpressionPkgsManagerPresenter.onDestroy();
        }
        super.onDestroy();
        this.mContext = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must hold a Serializable Account. A value of another type makes this cast
        // throw.
        if (account == null){
            account = (Account) getActivity().getIntent().getSerializableExtra("EXTRA_USER_CONTEXT_KEY");
        }
        if (account == null){
            // Returning right after finish leaves the presenter and adapter null, and the later
            // lifecycle methods are written to cope with that.
            getActivity().finish();
            return;
        }
        mExpressionPkgsManagerPresenter = new ExpressionPkgsManagerPresenter(Injection.provideUseCaseHandler(), account);
        expressionPkgsManagerAdapter = new ExpressionPkgsManagerAdapter(mExpressionPkgsManagerPresenter.getmExpressionPkgs()
                , this.mContext, mExpressionPkgsManagerPresenter);
        // Gives the presenter both this View and the adapter, so it can update screen-level
        // widgets and per-row state.
        mExpressionPkgsManagerPresenter.initView(ExpressionPkgsManagerFragment.this, expressionPkgsManagerAdapter);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alimp_expression_manager_fragment_st, container, false);
        allFindViewById(view);

        // Runs before the presenter check, so the list is set up either way. With no presenter the
        // adapter is null and the list shows nothing.
        setupSortableRecyclerView();
        if (mExpressionPkgsManagerPresenter == null) {
            // With no presenter, the view is returned without click listeners and without starting
            // the presenter.
            return view;
        }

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
        gotoDownloadBtn.setOnClickListener(this);

        // When Utils.isTB() is false, the download button gets the presenter's background color
        // and white text. The hint text set in allFindViewById is also replaced.
        if (!Utils.isTB()){
            gotoDownloadBtn.setBackgroundColor(getResources()
                    .getColor(mExpressionPkgsManagerPresenter.getDownloadButtonBackgroundColorId()));
            gotoDownloadBtn.setTextColor(getResources().getColor(R.color.white));
            hint_text.setText(Env.getApplication().getText(R.string.aliyw_expression_no_download_and_go_to_download));
        }

        emptyImage.setImageResource(mExpressionPkgsManagerPresenter.getEmptyImageResId());
        // Called last so that every view and listener exists before the presenter can call back
        // into show/hide or set-text methods.
        mExpressionPkgsManagerPresenter.onCreate();
        return view;
    }

    private void allFindViewById(View view){
        sortableRecyclerView = (RecyclerView) view.findViewById(R.id.sort_recyclerView);
        aliwxFirstTip = (TextView) view.findViewById(R.id.aliwx_first_tip);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.aliwx_loading_layout);
        noExpressionLayout = (RelativeLayout) view.findViewById(R.id.aliwx_no_expression_layout);
        backBtn = (ImageView) view.findViewById(R.id.title_back);
        sortBtn = (TextView) view.findViewById(R.id.title_right);

        // Sets the title bar: the right text becomes the sort button, and the separate title
        // button container is hidden.
        sortBtn.setText(getString(R.string.aliyw_expression_sort));

        ((TextView) view.findViewById(R.id.title_text)).setText(getString(R.string.aliyw_expression_my_expression));
        View buttonContainer = view.findViewById(R.id.title_button);
        buttonContainer.setVisibility(View.INVISIBLE);

        gotoDownloadBtn = (Button) view.findViewById(R.id.uik_errorButtonPos);
        hint_text = (TextView) view.findViewById(R.id.hint_text);
        TextView hint_text_2 = (TextView) view.findViewById(R.id.hint_text_2);
        // Uses the same id as gotoDownloadBtn, so this is the same Button read as its TextView
        // superclass.
        TextView goto_download_btn = (TextView) view.findViewById(R.id.uik_errorButtonPos);
        emptyImage = (TUrlImageView) view.findViewById(R.id.hint_image);
        // Layouts without any one of these ids keep their default texts rather than failing here.
        if (hint_text != null && hint_text_2 != null && goto_download_btn != null && emptyImage != null){
            hint_text.setText(Env.getApplication().getString(R.string.uik_error_title_3));
            hint_text_2.setText(Env.getApplication().getString(R.string.uik_error_subtitle_3));
            goto_download_btn.setText(Env.getApplication().getString(R.string.uik_button_text_3));
        }
    }

    private void setupSortableRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        sortableRecyclerView.setLayoutManager(layoutManager);
        sortableRecyclerView.setAdapter(expressionPkgsManagerAdapter);
        mItemTouchHelperCallback = new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                // Turns off ItemTouchHelper's own long-press drag, so the row long-click listener
                // and startDrag are the only way a drag begins.
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The presenter decides which drag and swipe directions each row allows.
                return mExpressionPkgsManagerPresenter.getgetMovementFlags(this, recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // The presenter reorders the data for the two holders; a true result tells
                // ItemTouchHelper the move was applied.
                return mExpressionPkgsManagerPresenter.onMove(recyclerView, source, target);

            }

            // Swipes are ignored; this is only reached if the presenter's flags include swipe
            // directions.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Calls super first so ItemTouchHelper's default handling runs before the
                // presenter reacts to the drag starting or ending.
                super.onSelectedChanged(viewHolder, actionState);
                mExpressionPkgsManagerPresenter.onSelectedChanged(viewHolder, actionState);

            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Runs when the drag or animation on a row ends, letting the presenter restore
                // that row's look after ItemTouchHelper resets it.
                super.clearView(recyclerView, viewHolder);
                mExpressionPkgsManagerPresenter.clearView(recyclerView, viewHolder);
            }
        };
        itemTouchHelper = new ItemTouchHelper(mItemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(sortableRecyclerView);
    }

    /**
     * Reads the system vibrator through mContext, so it only works between onAttach and onDestroy;
     * the app also needs the VIBRATE permission.
     */
    @Override
    public void vibrate(int milliseconds) {
        ((Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);

    }

    @Override
    public void startDrag(ExpressionPkgsManagerAdapter.ViewHolder holder) {
        // The holder must be attached to sortableRecyclerView for ItemTouchHelper to start
        // dragging it.
        itemTouchHelper.startDrag(holder);
    }

    @Override
    public void finish() {
        // RESULT_OK is set before finishing, so the activity that launched this screen receives
        // it. Both the back button and onBackPressed lead here.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void sortBtnSetText(final String text){
        // The text is applied in a posted Runnable through UIHandler, so the presenter can call
        // this from any callback.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                sortBtn.setText(text);
            }
        });
    }

    @Override
    public Context getContext(){
        return this.mContext;
    }

    @Override
    public void firstTipSetText(final String text){
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                aliwxFirstTip.setText(text);
            }
        });
    }

    @Override
    public void sortBtnSetTextColor(final int color){
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                sortBtn.setTextColor(color);
            }
        });
    }

    @Override
    public void showLoadingLayout() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideLoadingLayout() {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showNoExpressionLayout() {
        // Switches to the empty state: the list and tip are hidden and the sort button is disabled
        // and blanked. None of this fragment's methods undo it.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                noExpressionLayout.setVisibility(View.VISIBLE);
                sortableRecyclerView.setVisibility(View.GONE);
                aliwxFirstTip.setVisibility(View.GONE);
                sortBtn.setEnabled(false);
                sortBtn.setText("");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always closes the screen with RESULT_OK, the same as the title back button path.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the download button is registered with this listener; the other buttons use their
        // own anonymous listeners.
        if (v.getId() == R.id.uik_errorButtonPos) {
            mExpressionPkgsManagerPresenter.handleGotoDownloadBtnClick();
        }
    }

}
