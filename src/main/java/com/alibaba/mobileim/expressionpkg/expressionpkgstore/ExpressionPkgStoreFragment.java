/*
 * Shows the expression package store as a paged vertical list and acts as the view side of a
 * presenter contract. The presenter, injected through setPresenter, is asked for pages and answers
 * through showExpressionPkgs, showLoadingExpressionPkgsError or showNoNetWork. Building the view
 * inflates one of two layouts, wires the title bar, the list and the error hint, then requests the
 * first page with loadMoreList raised. Scrolling asks for further pages only while that flag is
 * clear, and each delivered page clears it. Progress appears either as an in-layout panel or as a
 * reused dialog, chosen by Utils.isTB().
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgstore;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseLoadExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.expressionpkg.utils.Utils;
import com.alibaba.mobileim.utility.IMClickManager;
import com.alibaba.sdk.android.expression.R;
import com.taobao.qui.component.CoProgressDialog;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.DrawableAction;
import com.taobao.qui.component.titlebar.TextAction;

public class ExpressionPkgStoreFragment extends Fragment implements ExpressionPkgsContract.View {

    /**
     * Must be set through setPresenter before onCreateView, because initView and every listener it
     * installs call it directly.
     */
    private ExpressionPkgsContract.Presenter mPresenter;
    private RecyclerView recyclerView;
    private RelativeLayout progress_rela;
    private RelativeLayout hint_rela;
    private ImageView hint_image;
    private TextView hint_text;
    private ProgressBar progressBar;
    private ExpressionPkgsStoreAdapter mExpressionPackageStoreAdapter;
    /**
     * True while a page request is outstanding, which stops the scroll listener from sending
     * another request until showExpressionPkgs clears it.
     */
    private boolean loadMoreList = false;
    private View mView;
    private CoProgressDialog mProgressDialog;
    private Activity ctx;
    private CoTitleBar coTitleBar;
    private DrawableAction drawableAction;
    private TextAction textAction;
    private RelativeLayout titleView;
    private ExpressionPkgStoreFragment fragment;


    public ExpressionPkgStoreFragment() {
        // Requires empty public constructor
    }

    public static ExpressionPkgStoreFragment newInstance() {
        return new ExpressionPkgStoreFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is cached for the layout manager, the progress dialog and finishing
        // from the back arrow.
        ctx = getActivity();
        fragment = this;
        getActivity().getIntent().getStringExtra("kl");
        getActivity().getIntent().getStringExtra("kn");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the presenter on every resume, then rebinds all rows so each row's action
        // button is redrawn from its package's current state.
        mPresenter.start();
        if (recyclerView != null) {
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setPresenter(@NonNull ExpressionPkgsContract.Presenter presenter) {
        mPresenter = ActivityUtils.checkNotNull(presenter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // initView fills mView, and returning it here hands the inflated layout to the fragment
        // manager.
        initView(inflater, container, savedInstanceState);
        return mView;
    }

    private void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The TB and TM variants use a layout with a plain title bar, and all others use the
        // layout holding the CoTitleBar that initTitleView looks up.
        if (Utils.isTB() || Utils.isTM()) {
            mView = inflater.inflate(R.layout.content_expression_package_store_layout_st, container, false);

        } else {
            mView = inflater.inflate(R.layout.content_expression_package_store_layout, container, false);

        }
        // Title, list and hint are wired before the first request so that any presenter callback
        // finds its views in place.
        initTitleView();
        initRecyclerView();
        initProgressFailView();

        // The flag is raised before the first request so the scroll listener cannot ask for the
        // same page again while it is loading.
        loadMoreList = true;
        mPresenter.loadExpressionPkgs(true);
    }

    private void initProgressFailView() {
        hint_rela = (RelativeLayout) mView.findViewById(R.id.hint_rela);
        // The hint stays hidden until one of the error callbacks shows it.
        hint_rela.setVisibility(View.GONE);
        hint_image = (ImageView) mView.findViewById(R.id.hint_image);
        int resId = mPresenter.getEmptyImageResId();
        hint_image.setImageResource(resId);
        hint_text = (TextView) mView.findViewById(R.id.hint_text);
        // In the TB variant only the dedicated error button retries, while elsewhere a tap
        // anywhere on the hint panel does.
        if (Utils.isTB()) {
            View hint_button = mView.findViewById(R.id.uik_errorButtonPos);

            if (hint_button != null) {
                hint_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // IMClickManager throttles taps that come within 700 ms of each other, so
                        // a quick double tap sends one reload, not two.
                        if (IMClickManager.getInstance().isClickable700ms(R.id.title_button)) {
                            mPresenter.loadExpressionPkgs(true);
                        }
                    }
                });


            }
        } else {
            hint_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (IMClickManager.getInstance().isClickable700ms(R.id.title_button)) {
                        mPresenter.loadExpressionPkgs(true);
                    }
                }
            });
        }
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter registers its broadcast receiver on the host activity as it is built, so
        // onDestroy has to unregister it.
        mExpressionPackageStoreAdapter = new ExpressionPkgsStoreAdapter(mPresenter, this,
                new ExpressionPkgsStoreAdapter.AdapterCallBack() {
                    @Override
                    public void onItemClick(long expressionId) {
                        mPresenter.onItemClick(expressionId);
                    }
                });
        recyclerView.setAdapter(mExpressionPackageStoreAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int totalItemCount;
            int lastVisibleItemPos;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The switch has only a default branch, so the check runs on every scroll state
                // change: idle, dragging or settling.
                switch (newState) {
                default:
                    if (!loadMoreList) {
                        if (mPresenter.hasMore() && mExpressionPackageStoreAdapter.getItemCount() > 0) {
                            totalItemCount = mExpressionPackageStoreAdapter.getItemCount();
                            // This is the position the adapter bound last, not a layout query, so
                            // after scrolling upward it can be below the bottom-most visible row.
                            lastVisibleItemPos = mExpressionPackageStoreAdapter.getLastItemPos();
                            // Load the next page when fewer than 10 items remain below the last bound one
                            if ((lastVisibleItemPos + 10) > totalItemCount) {
                                // For example, with 25 items and position 18 bound last, 18 + 10 =
                                // 28 exceeds 25, so the next page is requested and the flag is
                                // raised.
                                loadMoreList = true;
                                mPresenter.loadExpressionPkgs(true);
                            }
                        }
                    }

                    break;
                }
            }

        });

        // The list stays hidden behind the progress indicator until the first page arrives.
        showProgressBar(0);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showExpressionPkgs(ResponseLoadExpressionPkgs event) {
        // Any delivered page brings the list back, hides the error hint and the progress
        // indicator, and reopens paging by clearing the flag.
        recyclerView.setVisibility(View.VISIBLE);
        hint_rela.setVisibility(View.GONE);
        dismissProgressBar();
        loadMoreList = false;
        // Rows are applied only when event.hasMore is true. An empty adapter takes the page as its
        // whole list, and a first page with no items is shown as a load error. A non-empty adapter
        // appends the page instead.
        if (event.hasMore) {
            ExpressionPkgsStoreAdapter expressionPkgsAdapter = (ExpressionPkgsStoreAdapter) recyclerView.getAdapter();
            if (expressionPkgsAdapter.getItemCount() == 0) {
                if (event.list == null || event.list.size() == 0) {
                    showLoadingExpressionPkgsError();
                } else {
                    expressionPkgsAdapter.setExpressionPkgList(event.list);
                }
            } else {
                expressionPkgsAdapter.addExpressionPkgList(event.list);
            }
        }
    }

    private void initTitleView() {
        // The branch taken must match the layout chosen in initView, because each branch looks up
        // views that exist only in its own layout.
        if (Utils.isTB() || Utils.isTM()) {
            titleView = (RelativeLayout) mView.findViewById(R.id.aliwx_title);
            View titleBack = mView.findViewById(R.id.title_back);
            titleBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ctx.finish();
                }
            });
            TextView titleText = (TextView) mView.findViewById(R.id.title_text);
            titleText.setText("表情商城");
            View titleButton = mView.findViewById(R.id.title_button);
            TextView titleRight = (TextView) mView.findViewById(R.id.title_right);
            if (Utils.isTB() || Utils.isTM()) {
                titleButton.setVisibility(View.GONE);
                titleRight.setVisibility(View.VISIBLE);
                titleRight.setText("设置");
                // The text action and the image button both lead to the presenter's
                // handlerTitleButtonClick.
                titleRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.handlerTitleButtonClick();
                    }
                });
            } else {
                titleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.handlerTitleButtonClick();
                    }
                });
            }
        } else {
            // The CoTitleBar path adds a settings icon as its right-hand action.
            coTitleBar = (CoTitleBar) mView.findViewById(R.id.cotitle);
            coTitleBar.setTitle("表情商城");
            drawableAction = new DrawableAction(R.drawable.aliwx_expression_config);
            coTitleBar.addRightAction(drawableAction);
            if (!Utils.isTB()) {
                drawableAction.setActionListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.handlerTitleButtonClick();
                    }
                });
            } else {
                coTitleBar.hideAction(drawableAction);
                textAction =new TextAction("设置");
                coTitleBar.addRightAction(textAction);
                textAction.setActionListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.handlerTitleButtonClick();
                    }
                });
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The home button closes the host activity, as the back arrow of the plain title bar does.
        case android.R.id.home:
            getActivity().finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }



    @Override
    public void dismissProgressBar() {
        // In the TB variant progress is an in-layout panel that is looked up lazily and hidden.
        // Elsewhere it is the shared dialog, which exists only if showProgressBar ran before,
        // hence the null check.
        if (Utils.isTB()) {
            if (progress_rela == null) {
                progress_rela = (RelativeLayout) mView.findViewById(R.id.progress_rela);
            }
            if (progress_rela != null) {
                progress_rela.setVisibility(View.GONE);
            }
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void showProgressBar(int margin) {

        if (Utils.isTB()) {
            if (progress_rela == null) {
                progress_rela = (RelativeLayout) mView.findViewById(R.id.progress_rela);
            }
            if (progress_rela != null) {
                progress_rela.setVisibility(View.VISIBLE);
            }
        } else {
            // The dialog is created once, on first use, and reused, so repeated calls do not stack
            // dialogs.
            if (mProgressDialog == null) {
                mProgressDialog = new CoProgressDialog(ctx);
                mProgressDialog.setMessage(getResources().getString(R.string.aliwx_loading));
            }
            mProgressDialog.show();
        }
    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void showLoadingExpressionPkgsError() {
        // getString needs an attached activity, so nothing is done when the fragment is detached
        // or its activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The list is hidden so the hint panel takes its place. The TB layout also gets a
            // second subtitle line when it has one.
            recyclerView.setVisibility(View.GONE);
            if (Utils.isTB()) {
                hint_text.setText(getString(R.string.uik_error_title_2));
                TextView textView2 = (TextView) mView.findViewById(R.id.hint_text_2);
                if (textView2 != null) {
                    textView2.setText(getString(R.string.uik_error_subtitle));
                }
                hint_rela.setVisibility(View.VISIBLE);
            } else {
                hint_text.setText(getString(R.string.expressionpkg_store_failed));
                hint_rela.setVisibility(View.VISIBLE);
            }
            dismissProgressBar();
        }
    }

    @Override
    public void showNoNetWork() {
        // Same flow as the load error; only the message strings differ.
        if (getActivity() != null && !getActivity().isFinishing()) {
            recyclerView.setVisibility(View.GONE);
            if (Utils.isTB()) {
                hint_text.setText(getString(R.string.uik_error_title));
                TextView textView2 = (TextView) mView.findViewById(R.id.hint_text_2);
                if (textView2 != null) {
                    textView2.setText(getString(R.string.uik_error_subtitle));
                }
                hint_rela.setVisibility(View.VISIBLE);
            } else {
                hint_text.setText(getString(R.string.no_network));
                hint_rela.setVisibility(View.VISIBLE);
            }
            dismissProgressBar();
        }
    }

    @Override
    public void showNoExpressionPkgs() {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Returns the adapter installed by initRecyclerView, so this needs the view to have been
        // built first, while recyclerView is null until then.
        return recyclerView.getAdapter();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onDestroy() {
        if (mExpressionPackageStoreAdapter != null) {
            // Unregisters the adapter's local receiver so no later status broadcast reaches its
            // cached row holders.
            mExpressionPackageStoreAdapter.unRegisterBroadcastReceiver(getActivity());
        }
        super.onDestroy();
        mPresenter.onDestroy();
    }
}
