/*
 * Shows a vertical list of case entries from an AnchorHomePageObject.ExcellentCases4 inside a view
 * that must be a RecyclerView. The constructor gives it a linear layout manager and a CaseAdapter
 * over the data's list. The adapter builds each CaseViewHolder from the item_myclass layout, and
 * the holder caches four child views. Each bind fills those views from one CaseModel and installs
 * a click handler that passes the model's action to Nav and, when a track name is present, records
 * a click event.
 */
package com.taobao.live4anchor.hompage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObject;
import com.taobao.pelrerix_opensdk.util.TrackUtils;
import com.taobao.tao.msgcenter.ui.viewpager.BaseViewController;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class MyClassViewController extends BaseViewController {
    /**
     * The view must be a RecyclerView or the cast throws, and mData must be non-null because its
     * list field is read here; a null list itself is tolerated by the adapter.
     */
    public MyClassViewController(View view, AnchorHomePageObject.ExcellentCases4 mData) {
        super(view);
        RecyclerView recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new CaseAdapter(view.getContext(), mData.list));
    }

    private static class CaseAdapter extends RecyclerView.Adapter<CaseViewHolder> {
        private Context context;
        private List<AnchorHomePageObject.CaseModel> cases;

        public CaseAdapter(Context context, List<AnchorHomePageObject.CaseModel> cases) {
            super();
            this.context = context;
            this.cases = cases;
        }

        @NonNull
        @Override
        public CaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating against the parent with attachToRoot false gives the item the parent's
            // layout params while leaving the actual attaching to the RecyclerView.
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_myclass, parent, false);
            return new CaseViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull CaseViewHolder holder, int position) {
            final AnchorHomePageObject.CaseModel caseModel = cases.get(position);
            holder.picture.asyncSetImageUrl(caseModel.cover);
            holder.tagPicture.asyncSetImageUrl(caseModel.tag);
            holder.titleView.setText(caseModel.title);
            holder.subtitleView.setText(caseModel.subtitle);
            // The listener is replaced on every bind and captures this position's model, so a
            // recycled holder never fires the action of the item it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.a(v.getContext()).b(caseModel.action);
                    // Tracking is skipped for a null or empty name; a trackName of "abc" yields
                    // the event "lesson-abc" on page "Page_lesson".
                    if (!TextUtils.isEmpty(caseModel.trackName)) {
                        TrackUtils.trackClick("Page_lesson", "lesson-" + caseModel.trackName);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list reports zero items, so onBindViewHolder is never called and cases.get is
            // never reached.
            return cases != null ? cases.size() : 0;
        }
    }

    private static class CaseViewHolder extends RecyclerView.ViewHolder {
        public TUrlImageView picture;
        public TUrlImageView tagPicture;
        public TextView titleView, subtitleView;

        /**
         * Child views are looked up once per created holder and reused by every later bind of that
         * holder.
         */
        public CaseViewHolder(View view) {
            super(view);
            picture = view.findViewById(R.id.iv_pic);
            tagPicture = view.findViewById(R.id.iv_tag);
            titleView = view.findViewById(R.id.tv_title);
            subtitleView = view.findViewById(R.id.tv_subtitle);
        }
    }

}
