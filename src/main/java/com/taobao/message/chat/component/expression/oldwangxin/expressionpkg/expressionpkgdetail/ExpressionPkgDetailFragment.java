/*
 * Shows one package's detail and loads it again on demand. The account comes from the activity's
 * intent in onCreate. onCreateView builds the list with its one-row adapter hidden, hides the
 * hint, and at once asks the presenter for the package named by the "kspi" extra while the
 * progress bar shows. A failure shows the hint in place of the list, and tapping the hint asks
 * again. The presenter, given through setPresenter, must be in place before the view is built
 * because onCreateView reads it, and every resume calls its start.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgdetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;

/**
 * The detail of one store package: title, its banner and texts with the download button, or a
 * hint (tap to load again) when the detail can't be had.
 */
public class ExpressionPkgDetailFragment extends Fragment implements ExpressionPkgDetailContract.View {
    private ExpressionPkgDetailContract.Presenter mPresenter;
    private Account account;
    private View mView;
    private RecyclerView recyclerView;
    private TextView titleText;
    private View hintRela;
    private TextView hintText;
    private View progressRela;
    private ExpressionPkgDetailAdapter mAdapter;

    public static ExpressionPkgDetailFragment newInstance() {
        return new ExpressionPkgDetailFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so it is ready when onCreateView hands it to the adapter and the
        // presenter.
        account = (Account) getActivity().getIntent().getSerializableExtra("EXTRA_USER_CONTEXT_KEY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.alimp_expression_pkg_detail_layout, container, false);
        mView.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titleText = (TextView) mView.findViewById(R.id.title_text);
        recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        // The adapter registers its broadcast receiver as it is built here; onDestroy unregisters
        // it.
        mAdapter = new ExpressionPkgDetailAdapter(account, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        // The list stays hidden until the presenter calls showRecycleView.
        recyclerView.setVisibility(View.GONE);
        progressRela = mView.findViewById(R.id.progress_rela);
        hintRela = mView.findViewById(R.id.hint_rela);
        hintRela.setVisibility(View.GONE);
        ((ImageView) mView.findViewById(R.id.hint_image)).setImageResource(mPresenter.getEmptyImageResId());
        hintText = (TextView) mView.findViewById(R.id.hint_text);
        hintRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadExpressionDetail();
            }
        });
        loadExpressionDetail();
        return mView;
    }

    private void loadExpressionDetail() {
        showProgressBar(0);
        // A missing "kspi" extra asks for package 0.
        mPresenter.getExpressionPkgDetail(account, getActivity().getIntent().getLongExtra("kspi", 0));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the presenter on every resume, after the first load that onCreateView already
        // began.
        mPresenter.start();
    }

    @Override
    public void onDestroy() {
        // mAdapter is null when the view was never built, and in that case no receiver was
        // registered.
        if (mAdapter != null) {
            mAdapter.unRegisterBroadcastReceiver(getActivity());
        }
        super.onDestroy();
    }

    @Override
    public void setPresenter(ExpressionPkgDetailContract.Presenter presenter) {
        mPresenter = ActivityUtils.checkNotNull(presenter);
    }

    @Override
    public void refreshBanner(ExpressionPkg expressionPkg) {
        titleText.setText(expressionPkg.getTitle());
    }

    @Override
    public void showExpressionPkgDetail(ResponseGetExpressionPkgDetail response) {
    }

    @Override
    public void showLoadingExpressionPkgDetailError() {
        showHint(R.string.expressionpkg_store_failed);
    }

    @Override
    public void showNoNetWork() {
        showHint(R.string.no_network);
    }

    /**
     * Shared by the error and no-network cases: the list hides, the hint shows the message, and
     * the progress bar goes, which leaves the hint tappable to load again.
     */
    private void showHint(int textId) {
        hideRecycleView();
        hintText.setText(textId);
        showHintRelaView();
        dismissProgressBar();
    }

    @Override
    public void showNoExpressionPkgDetail() {
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // This is mAdapter once the view is built; before onCreateView the list is still null.
        return recyclerView.getAdapter();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
    }

    @Override
    public void dismissProgressBar() {
        progressRela.setVisibility(View.GONE);
    }

    @Override
    public void showProgressBar(int topMargin) {
        progressRela.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRecycleView() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHintRelaView() {
        hintRela.setVisibility(View.GONE);
    }

    @Override
    public void showHintRelaView() {
        hintRela.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRecycleView() {
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public Fragment getFragment() {
        // The adapter uses this to reach the activity for its broadcast registration.
        return this;
    }
}
