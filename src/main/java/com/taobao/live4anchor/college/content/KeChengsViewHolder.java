/*
 * Shows courses as a two-column grid nested inside one outer list item. The grid width is set once
 * per holder, in the constructor, to the screen width minus 130dp after a post. bind only stores
 * the new CourseData and installs a new grid manager and adapter. Each cell is a
 * KeChangSubViewHolder whose root view opens the course's redirect URL when tapped and sends the
 * same tracking event as the article list.
 */
package com.taobao.live4anchor.college.content;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.college.content.sub.KeChangSubViewHolder;
import com.taobao.live4anchor.college.data.CourseData;
import com.taobao.taopai.business.util.DensityUtil2;
import com.taobao.pelrerix_opensdk.util.UTTracker;

import java.util.HashMap;

/**
 * 描述：课程
 */
public class KeChengsViewHolder extends RecyclerView.ViewHolder {
    private RecyclerView recyclerView;
    /**
     * The adapter reads this for both count and binding, so courses must be non-null before the
     * grid lays out.
     */
    private CourseData course;
    private View rootView;

    public KeChengsViewHolder(@NonNull View itemView) {
        super(itemView);
        rootView = itemView;
        recyclerView = itemView.findViewById(R.id.kechengs_recyclerview);
        // Runs once per holder rather than once per bind, so the width is the same for every
        // course set bound later.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int width = DensityUtil2.getScreenWidth(rootView.getContext()) - DensityUtil2.dp2px(rootView.getContext(), 130.0F);
                ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                params.width = width;
                recyclerView.setLayoutParams(params);
            }
        });

    }

    public void bind(CourseData courses) {
        this.course = courses;
        // Two spans per row: for example, 5 courses give 3 rows, and the last row holds one cell.
        recyclerView.setLayoutManager(new GridLayoutManager(rootView.getContext(), 2, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new KeChengAdapter());
    }

    private class KeChengAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new KeChangSubViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_kecheng, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            KeChangSubViewHolder viewHolder = (KeChangSubViewHolder) holder;
            // The sub-holder's bind and rootView are the only parts of it this adapter uses.
            viewHolder.bind(course.courses.get(position));
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation reads course.courses at the bound position when clicked; course and
                    // items must be non-null.
                    Nav.a(v.getContext()).b(course.courses.get(position).redirectUrl);

                    // Uses the same tracking event and type value as the tap on an article card.
                    HashMap<String, String> propMap = new HashMap<>();
                    propMap.put("type", "1");
                    UTTracker.sendExposureEvent("Page_tab", "button_contentCard", propMap);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null course or courses list throws here as soon as the grid asks for its size.
            return course.courses.size();
        }
    }

}
