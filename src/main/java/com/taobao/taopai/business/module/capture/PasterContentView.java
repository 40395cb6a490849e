/*
 * Provides one pager page for a paster category: a RecyclerView of its items plus an error view
 * and a progress bar that follow the category's state. A property callback registered on the
 * category reruns refreshState on every change. release unregisters that callback and detaches the
 * adapter. Both the retry button and retry ask the category to refresh.
 */
package com.taobao.taopai.business.module.capture;

import android.databinding.Observable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.material2.PasterCategory;

public class PasterContentView implements View.OnClickListener {
    private final View errorView;

    private final PasterItemAdapter adapter;
    private final RecyclerView recyclerView;
    private final PasterCategory category;
    /**
     * Kept in a field so the same instance can be removed in release.
     */
    private final Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            refreshState();
        }
    };
    public final View view;
    private ProgressBar progressBar;

    public PasterContentView(View view, TaopaiParams params,PasterCategory category, PasterSelectionState selectionState) {
        this.view = view;
        this.category = category;
        // release removes this callback when the pager destroys the page.
        category.addOnPropertyChangedCallback(this.callback);

        recyclerView = (RecyclerView) this.view.findViewById(R.id.paster_content);
        recyclerView.setItemAnimator(null);

        adapter = new PasterItemAdapter(selectionState, category, params);
        recyclerView.setAdapter(adapter);

        this.errorView = this.view.findViewById(R.id.paster_error);

        this.view.findViewById(R.id.tp_paster_retry).setOnClickListener(this);
        this.progressBar = (ProgressBar) view.findViewById(R.id.paster_progressbar);

        // Initial sync, since the callback only fires on later changes.
        refreshState();
    }

    public static PasterContentView create(ViewGroup parent, TaopaiParams params, PasterCategory category, PasterSelectionState selectionState) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.taopai_paster_content, parent, false);
        return new PasterContentView(view, params, category, selectionState);
    }


    /**
     * An error shows the error view and hides progress; otherwise progress shows until the
     * category reports locked. For example, hasError=false and isLocked=false leaves the progress
     * bar visible.
     */
    private void refreshState() {
        boolean hasError = category.hasError();
        this.errorView.setVisibility(hasError ? View.VISIBLE : View.GONE);
        boolean showProgress = !hasError && !category.isLocked();
        this.progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tp_paster_retry){
            category.refresh();
        }
    }

    /**
     * The pager calls it when it destroys the page, so the category no longer holds this view or
     * its item adapter.
     */
    public void release() {
        category.removeOnPropertyChangedCallback(this.callback);
        // Removing the adapter makes RecyclerView call onDetachedFromRecyclerView, which
        // unregisters the adapter's list callback.
        recyclerView.setAdapter(null);
    }

    /**
     * Same effect as the retry button; the pager calls it whenever this page becomes primary.
     */
    public void retry(){
        category.refresh();
    }
}
