/*
 * Wires the paster panel's tab strip and pager to the category repository. It reflects the
 * repository's state in a shared error view, progress bar and toast. It registers itself as a
 * property callback on the repository, so every repository change reruns refreshPanel. The retry
 * button refreshes the repository, and the none button clears the selection.
 */
package com.taobao.taopai.business.module.capture;

import android.databinding.Observable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material2.CategoryGroup;

public class PasterTabPanel extends Observable.OnPropertyChangedCallback implements View.OnClickListener {

    private final PasterSelectionState selectionState;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PasterPagerAdapter pagerAdapter;
    private ImageView noneView;
    private View errorView;
    private ProgressBar progressBar;
    private View retryView;

    public PasterTabPanel(View root, TaopaiParams params, PasterSelectionState selectionState) {
        this.selectionState = selectionState;
        selectionState.getRepository().addOnPropertyChangedCallback(this);

        this.tabLayout = (TabLayout) root.findViewById(R.id.tp_tab);
        this.viewPager = (ViewPager) root.findViewById(R.id.tp_vp_paster);
        this.noneView = (ImageView) root.findViewById(R.id.tp_paster_none);
        this.noneView.setOnClickListener(this);
        this.pagerAdapter = new PasterPagerAdapter(params,selectionState);
        this.viewPager.setAdapter(this.pagerAdapter);
        // The tabs take their titles from the adapter's getPageTitle, i.e. the category names.
        this.tabLayout.setupWithViewPager(this.viewPager);

        errorView = root.findViewById(R.id.tp_fl_error_flow);
        progressBar = (ProgressBar) root.findViewById(R.id.tp_vp_pb);
        retryView = root.findViewById(R.id.tp_record_retry);
        retryView.setOnClickListener(this);

        // Initial sync, since the callback only fires on later changes.
        refreshPanel();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.tp_record_retry){
            selectionState.getRepository().refresh();
        }else if(id == R.id.tp_paster_none) {
            selectionState.clearSelection();
        }
    }


    private void refreshPanel() {
        CategoryGroup group = selectionState.getRepository();
        boolean hasError = group.hasError();
        errorView.setVisibility(hasError ? View.VISIBLE : View.GONE);
        boolean showProgress = !hasError && !group.isLocked();
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        // A toast appears on every refresh while the error persists, including the first one in
        // the constructor.
        if(hasError){
            ToastUtil.showToast(errorView.getContext(),R.string.taopai_download_failure);
        }
    }

    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
        refreshPanel();
    }

}
