/*
 * Runs the store screen's list as the View half of a presenter contract: it builds a title bar, a
 * recycler list and a hint/progress panel, and forwards user actions to the presenter.
 * onCreateView inflates the layout and starts the first load. The presenter answers through
 * showExpressionPkgs, showLoadingExpressionPkgsError or showNoNetWork, which switch between list,
 * hint panel and spinner. A scroll listener asks for further pages near the end of the list, using
 * the shared loadMoreList flag so it does not stack requests. mPresenter must be set through
 * setPresenter before the view is created, since initView and onResume call it directly.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgstore;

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

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseLoadExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.IMClickManager;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.Utils;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.kit.util.MessageLog;

import java.util.Map;

public class ExpressionPkgStoreFragment extends Fragment implements ExpressionPkgsContract.View {
  private View mView;
  private RelativeLayout titleView;
  private Activity ctx;
  private RelativeLayout hint_rela;
  private TextView hint_text;
  private RelativeLayout progress_rela;
  private ProgressBar progressBar;
  private ImageView hint_image;
  private RecyclerView recyclerView;
  /**
   * True while a page request is pending. initView and the scroll listener set it before calling
   * loadExpressionPkgs, and only showExpressionPkgs clears it; the retry buttons call the
   * presenter without touching it.
   */
  private boolean loadMoreList = false;
  private ExpressionPkgsContract.Presenter mPresenter;
  private ExpressionPkgStoreFragment fragment;
  private ExpressionPkgsStoreAdapter mExpressionPackageStoreAdapter;
  private UserTrackProvider userTrackProvider;

  public ExpressionPkgStoreFragment() {
  }

  public static ExpressionPkgStoreFragment newInstance() {
    return new ExpressionPkgStoreFragment();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Kept for building the LinearLayoutManager in initRecyclerView.
    ctx = this.getActivity();
    fragment = this;
    this.getActivity().getIntent().getStringExtra("kl");
    this.getActivity().getIntent().getStringExtra("kn");
    initUserTrackProvider();
  }

  private void initUserTrackProvider() {
    // When ConfigManager has no provider, the anonymous implementation below ignores every
    // tracking call.
    userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
    if (userTrackProvider == null) {
      userTrackProvider = new UserTrackProvider() {
        @Override
        public void enterPage(Activity activity, String name) {

        }

        @Override
        public void leavePage(Activity acti) {

        }

        @Override
        public void ctrlClick(String controlName, String arg) {

        }

        @Override
        public void ctrlClick(String controlName, String arg, Map<String, String> args) {

        }
      };
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The presenter is restarted on every resume, and every bound row is then redrawn; the null
    // checks cover a resume before the list exists.
    mPresenter.start();
    if (recyclerView != null) {
      if (recyclerView.getAdapter() != null) {
        recyclerView.getAdapter().notifyDataSetChanged();
      }
    }
  }

  @Override
  public void setPresenter(@NonNull ExpressionPkgsContract.Presenter presenter) {
    // All later presenter calls go through this field, so a null presenter is rejected here by
    // ActivityUtils.checkNotNull.
    mPresenter = ActivityUtils.checkNotNull(presenter);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    initView(inflater, container, savedInstanceState);
    return mView;
  }

  private void initView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    // attachToRoot is false because the Fragment framework attaches the returned view to the
    // container itself.
    mView = inflater.inflate(R.layout.alimp_content_expression_package_store_layout_st,
        container, false);
    //初始化titleView
    initTitleView();
    //初始化recyclerView
    initRecyclerView();
    //进度条和加载失败的按钮
    initProgressFailView();
    // Setting the flag first stops a scroll during the initial load from firing a second request.
    loadMoreList = true;
    mPresenter.loadExpressionPkgs(true);
  }

  private void initProgressFailView() {
    hint_rela = mView.findViewById(R.id.hint_rela);
    hint_rela.setVisibility(View.GONE);
    hint_image = mView.findViewById(R.id.hint_image);
    int emptyImageResId = mPresenter.getEmptyImageResId();
    hint_image.setImageResource(emptyImageResId);
    hint_text = mView.findViewById(R.id.hint_text);
    // Under Utils.isTB the retry action sits on uik_errorButtonPos, if the layout has it;
    // otherwise the whole hint panel is the retry target.
    if (Utils.isTB()) {
      View view = mView.findViewById(R.id.uik_errorButtonPos);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Both retry paths use R.id.title_button as the debounce key, so a second tap within
            // 700 ms is dropped.
            if (!IMClickManager.getInstance().isClickable700ms(R.id.title_button)) {
              return;
            }
            mPresenter.loadExpressionPkgs(true);
          }
        });
      }
    } else {
      hint_rela.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (!IMClickManager.getInstance().isClickable700ms(R.id.title_button)) {
            return;
          }
          mPresenter.loadExpressionPkgs(true);
        }
      });
    }
  }

  private void initRecyclerView() {
    recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx);
    recyclerView.setLayoutManager(linearLayoutManager);
    // Item taps reach the presenter as the package id only.
    mExpressionPackageStoreAdapter = new ExpressionPkgsStoreAdapter(mPresenter, this, new ExpressionPkgsStoreAdapter.AdapterCallBack() {

      @Override
      public void onItemClick(long expressionPkgId) {
        mPresenter.onItemClick(expressionPkgId);
      }
    });
    recyclerView.setAdapter(mExpressionPackageStoreAdapter);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      // Fields of the listener, overwritten on each check rather than kept between checks.
      int totalItemCount;
      int lastVisibleItemPos;

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // This runs on scroll state changes, not on every scrolled pixel. It does nothing while a
        // request is pending or the presenter reports no more pages.
        if (!loadMoreList && mPresenter.hasMore()) {
          if (mExpressionPackageStoreAdapter.getItemCount() > 0) {
            totalItemCount = mExpressionPackageStoreAdapter.getItemCount();
            lastVisibleItemPos = mExpressionPackageStoreAdapter.getLastItemPos();
            // Prefetch rule: with 30 items, a reported last position of 21 gives 31 > 30 and loads
            // the next page, while position 20 gives 30 and does not.
            if (lastVisibleItemPos + 10 > totalItemCount) {
              loadMoreList = true;
              mPresenter.loadExpressionPkgs(true);
            }
          }
        }
      }
    });
    // The list stays hidden behind the spinner until the first response arrives.
    showProgressBar(View.VISIBLE);
    recyclerView.setVisibility(View.GONE);
  }

  @Override
  public void showExpressionPkgs(ResponseLoadExpressionPkgs response) {
    recyclerView.setVisibility(View.VISIBLE);
    hint_rela.setVisibility(View.GONE);
    dismissProgressBar();
    // Clears the in-flight flag, so scrolling can request again.
    loadMoreList = false;
    ExpressionPkgsStoreAdapter adapter = (ExpressionPkgsStoreAdapter) recyclerView.getAdapter();
    // An empty adapter means this is the first page. An empty first page shows the error panel
    // instead of an empty list, and later pages are appended.
    if (adapter.getItemCount() == 0) {
      if (response.list == null || response.list.size() == 0) {
        MessageLog.d("jdy", "expression list empty");
        showLoadingExpressionPkgsError();
      } else {
        adapter.setExpressionPkgList(response.list);
      }
    } else {
      adapter.addExpressionPkgList(response.list);
    }
  }

  /**
   * Under Utils.isTB the icon button is replaced by a text button labelled with the settings
   * string, which also logs a tracking click.
   */
  private void initTitleView() {
    titleView = (RelativeLayout) mView.findViewById(R.id.aliwx_title);
    mView.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    TextView titleText = (TextView) mView.findViewById(R.id.title_text);
    titleText.setText(getString(R.string.aliyw_expression_expression_shop));
    View titleButton = mView.findViewById(R.id.title_button);
    TextView titleButtonText = (TextView) mView.findViewById(R.id.title_right);
    if (Utils.isTB()) {
      titleButton.setVisibility(View.GONE);
      titleButtonText.setVisibility(View.VISIBLE);
      titleButtonText.setText(getString(R.string.aliyw_common_setting));
      titleButtonText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          userTrackProvider.ctrlClick("Expression_ExpressionShop_Manage","");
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
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The action bar's up arrow closes the screen the same way the back arrow does.
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void finish() {
    // RESULT_OK is reported on every exit path: title back, up arrow and onBackPressed.
    getActivity().setResult(Activity.RESULT_OK);
    getActivity().finish();
  }

  @Override
  public void dismissProgressBar() {
    // The panel is looked up once and cached, and the null check tolerates a layout without it.
    if (progress_rela == null) {
      progress_rela = (RelativeLayout) mView.findViewById(R.id.progress_rela);
    }
    if (progress_rela != null) {
      progress_rela.setVisibility(View.GONE);
    }
  }

  @Override
  public void setLoadingIndicator(boolean active) {

  }

  @Override
  public void showProgressBar(int visibility) {
    if (progress_rela == null) {
      progress_rela = (RelativeLayout) mView.findViewById(R.id.progress_rela);
    }
    if (progress_rela != null) {
      progress_rela.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void showNoExpressionPkgs() {

  }

  @Override
  public void showLoadingExpressionPkgsError() {
    // getString needs an attached fragment, so nothing is updated once the activity is gone or
    // finishing.
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }
    recyclerView.setVisibility(View.GONE);
    // Under Utils.isTB the panel shows a title plus subtitle in hint_text_2 when present;
    // otherwise it shows a single failure line.
    if (Utils.isTB()) {
      hint_text.setText(getString(R.string.uik_error_title_2));
      TextView hin_third = mView.findViewById(R.id.hint_text_2);
      if (hin_third != null) {
        hin_third.setText(getString(R.string.uik_error_subtitle));
      }
      hint_rela.setVisibility(View.VISIBLE);
    } else {
      hint_text.setText(getString(R.string.expressionpkg_store_failed));
      hint_rela.setVisibility(View.VISIBLE);
    }
    dismissProgressBar();

  }

  @Override
  public void showNoNetWork() {
    // Same flow as the load-error panel, with the no-network texts instead.
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }
    recyclerView.setVisibility(View.GONE);
    if (Utils.isTB()) {
      hint_text.setText(getString(R.string.uik_error_title));
      TextView hin_third = mView.findViewById(R.id.hint_text_2);
      if (hin_third != null) {
        hin_third.setText(getString(R.string.uik_error_subtitle));
      }
      hint_rela.setVisibility(View.VISIBLE);
    } else {
      hint_text.setText(getString(R.string.no_network));
      hint_rela.setVisibility(View.VISIBLE);
    }
    dismissProgressBar();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public RecyclerView.Adapter getAdapter() {
    // Returns the ExpressionPkgsStoreAdapter installed in initRecyclerView.
    return recyclerView.getAdapter();
  }

  @Override
  public void onBackPressed() {
    finish();
  }

  @Override
  public void onDestroy() {
    // The adapter is null if the fragment is destroyed before its view was built. The receiver is
    // unregistered before the presenter shuts down.
    if (mExpressionPackageStoreAdapter != null) {
      mExpressionPackageStoreAdapter.unRegisterBroadcastReceiver(getActivity());
    }
    mPresenter.onDestroy();
    super.onDestroy();
  }

  @Override
  public Fragment getFragment() {
    return this;
  }
}
