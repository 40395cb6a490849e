/*
 * Acts as the view half of the detail screen. In onCreate it takes the user context from the
 * activity intent and resolves the account. In onCreateView it inflates one of two layouts,
 * depending on Utils.isTB or Utils.isTM, sets up the title, a hidden RecyclerView backed by the
 * detail adapter, a progress overlay and a failure hint, and then asks the presenter to load the
 * package whose id is in the "kspi" extra. The presenter answers through the contract methods,
 * which set the title, show error hints and switch the list, hint and progress views. mPresenter
 * must be set through setPresenter before onCreateView runs, and onDestroy unregisters the
 * adapter's receiver.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgdetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.expressionpkg.utils.Utils;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.utility.IMClickManager;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.sdk.android.expression.R;
import com.taobao.qui.component.titlebar.CoTitleBar;

/**
 * 展示表情包详情
 */

public class ExpressionPkgDetailFragment extends Fragment implements ExpressionPkgDetailContract.View {
    private Account account;
    private ExpressionPkgDetailContract.Presenter mPresenter;
    private ExpressionPkgDetailAdapter mExpressionPackageStoreAdapter;
    RecyclerView recyclerView;
    private View mView;

    private TextView hint_text;
    private ImageView hint_image;

    private ProgressBar progressBar;

    private RelativeLayout progress_rela;
    private RelativeLayout titleView;
    private RelativeLayout hint_rela;

    private CoTitleBar coTitleBar;
    /**
     * TB手淘端标题
     */
    private TextView titleText;
    private UserContext mUserContext;
    public static ExpressionPkgDetailFragment newInstance() {
        return new ExpressionPkgDetailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting intent must carry a "user_context" parcelable; the next line dereferences it
        // without a null check.
        if (mUserContext == null) {
            mUserContext = getActivity().getIntent().getParcelableExtra("user_context");
        }
        account = mUserContext.getIMCore().getWxAccount();
        if (account == null) {
            // With no account the activity is finished, via finish below, which runs while
            // recyclerView is still null and so skips the "rs" extra.
            finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The TB/TM check chooses the "_st" layout, which has a plain title bar; otherwise the
        // layout uses CoTitleBar. initTitleView and refreshBanner branch on the same condition, so
        // all three must stay in agreement.
        if(Utils.isTB() || Utils.isTM()){
            mView = inflater.inflate(R.layout.content_expression_package_detail_layout_st, container, false);
        }else {
            mView = inflater.inflate(R.layout.content_expression_package_detail_layout, container, false);
        }

        // The views are built before loading starts, so the list, hint and progress views exist by
        // the time the presenter reports back.
        initViews();
        loadExpressionDeetail();

        return mView;
    }


    /**
     * The package id defaults to 0 when the "kspi" extra is missing. This method also serves as
     * the retry action from the failure hint.
     */
    public void loadExpressionDeetail(){
        long expressionPackageId = getActivity().getIntent().getLongExtra("kspi", 0);
        mPresenter.getExpressionPkgDetail(account, expressionPackageId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is started on every resume, not only the first time.
        mPresenter.start();
    }

    @Override
    public void setPresenter(ExpressionPkgDetailContract.Presenter presenter) {
        mPresenter = ActivityUtils.checkNotNull(presenter);
    }

    private void initViews() {
        initTitleView();
        initRecyclerView();
        initProgressFailView();
    }

    private void initTitleView() {
        if(Utils.isTB() || Utils.isTM()){
            titleView = (RelativeLayout) mView.findViewById(R.id.aliwx_title);
            View titleBack = mView.findViewById(R.id.title_back);
            titleBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });

            titleText = (TextView) mView.findViewById(R.id.title_text);
            // The title stays blank until refreshBanner supplies the package title.
            titleText.setText("");

            View right_button = mView.findViewById(R.id.title_button);
            // INVISIBLE hides the right button while keeping its space, so the title layout does
            // not shift.
            right_button.setVisibility(View.INVISIBLE);
        }else {
            coTitleBar = (CoTitleBar) mView.findViewById(R.id.cotitle);
            coTitleBar.setTitle("");
        }
    }

    private void initRecyclerView(){
        recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        // Constructing the adapter also registers its broadcast receiver on this fragment's
        // activity, which onDestroy undoes.
        mExpressionPackageStoreAdapter = new ExpressionPkgDetailAdapter(account, this, mPresenter);
        recyclerView.setAdapter(mExpressionPackageStoreAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The list starts hidden behind the progress overlay until the presenter calls
        // showRecycleView and dismissProgressBar.
        recyclerView.setVisibility(View.GONE);
        showProgressBar(200);
    }
    private void initProgressFailView(){
        hint_rela = (RelativeLayout) mView.findViewById(R.id.hint_rela);
        hint_rela.setVisibility(View.GONE);
        hint_image = (ImageView) mView.findViewById(R.id.hint_image);
        // The presenter supplies the empty-state image, which is a further reason it must be set
        // before onCreateView.
        int resId = mPresenter.getEmptyImageResId();
        hint_image.setImageResource(resId);
        hint_text = (TextView) mView.findViewById(R.id.hint_text);
        // On TB only the optional error button retries, and only if the layout contains it;
        // elsewhere the whole hint area is the retry target.
        if (Utils.isTB()) {
            View hint_button1 = mView.findViewById(R.id.uik_errorButtonPos);
            if (hint_button1 != null) {
                hint_button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry is gated by IMClickManager.isClickable700ms, keyed on
                        // R.id.title_button; both branches use the same key.
                        if ( IMClickManager.getInstance().isClickable700ms(R.id.title_button)){
                            loadExpressionDeetail();
                        }

                    }
                });
            }
        }
        else {
            hint_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (IMClickManager.getInstance().isClickable700ms(R.id.title_button)){
                        loadExpressionDeetail();
                    }
                }
            });
        }

    }

    @Override
    public void refreshBanner(ExpressionPkg responseExpressionPackageInfo) {
        if(Utils.isTB() || Utils.isTM()){
            titleText.setText(responseExpressionPackageInfo.getTitle());
        }else {
            coTitleBar.setTitle(responseExpressionPackageInfo.getTitle());
        }
    }

    @Override
    public void showExpressionPkgDetail(ResponseGetExpressionPkgDetail responseExpressionPackageInfo) {

    }

    @Override
    public void showLoadingExpressionPkgDetailError() {
        recyclerView.setVisibility(View.GONE);

        if (Utils.isTB()) {
            hint_text.setText(getString(R.string.uik_error_title_2));
            TextView hint_text_2 = (TextView) mView.findViewById(R.id.hint_text_2);
            if (hint_text_2 != null) {
                hint_text_2.setText(getString(R.string.uik_error_subtitle));
            }
        }
        else {
            hint_text.setText(getString(R.string.expressionpkg_store_failed));
        }
        hint_rela.setVisibility(View.VISIBLE);
        dismissProgressBar();
    }

    @Override
    public void showNoNetWork() {
        recyclerView.setVisibility(View.GONE);
        if (Utils.isTB()) {
            hint_text.setText(getString(R.string.uik_error_title));
            TextView hint_text_2 = (TextView) mView.findViewById(R.id.hint_text_2);
            if (hint_text_2 != null) {
                hint_text_2.setText(getString(R.string.uik_error_subtitle));
            }
        }
        else {
            hint_text.setText(getString(R.string.no_network));
        }
        hint_rela.setVisibility(View.VISIBLE);
        dismissProgressBar();
    }

    @Override
    public void showNoExpressionPkgDetail() {

    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Returns the adapter set in initRecyclerView, which is an ExpressionPkgDetailAdapter.
        return recyclerView.getAdapter();
    }

    public Account getAccount() {
        return account;
    }

    public void finish() {
        // The intent carries the current package under "rs" only when the list exists; the
        // activity is then finished.
        Intent intent = new Intent();
        if (recyclerView != null) {
            intent.putExtra("rs", ((ExpressionPkgDetailAdapter) recyclerView.getAdapter()).getExpressionPkg());
        }
        getActivity().finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The home (up) item finishes the activity directly; every other item goes to the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void dismissProgressBar() {
        // progress_rela is looked up lazily and cached. The null check covers a layout that lacks
        // it, in which case the call does nothing.
        if(progress_rela == null){
            progress_rela = (RelativeLayout) mView.findViewById(R.id.progress_rela);
        }
        if(progress_rela != null){
            progress_rela.setVisibility(View.GONE);
        }
    }



    @Override
    public void showProgressBar(int topMargin) {
        // The topMargin argument is not read here; only the overlay's visibility changes.
        if(progress_rela == null){
            progress_rela = (RelativeLayout) mView.findViewById(R.id.progress_rela);
        }
        if(progress_rela != null){
            progress_rela.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRecycleView() {
        if(recyclerView != null){
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideHintRelaView() {
        if(hint_rela != null){
            hint_rela.setVisibility(View.GONE);
        }
    }

    @Override
    public void showHintRelaView() {
        if(hint_rela != null){
            hint_rela.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideRecycleView() {
        if(recyclerView != null){
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onDestroy() {
        // The adapter is null if onCreateView never ran, so its receiver is unregistered only when
        // it was actually created.
        if(mExpressionPackageStoreAdapter != null){
            mExpressionPackageStoreAdapter.unRegisterBroadcastReceiver(getActivity());
        }
        super.onDestroy();
    }
 }
