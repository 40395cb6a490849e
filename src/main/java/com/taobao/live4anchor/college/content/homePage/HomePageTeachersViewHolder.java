/*
 * Shows the lecturers row: a horizontal list of teacher cells plus a "more" text. The constructor
 * adds a scroll listener that applies ArticleAdapter.teachersScrollOffset once and then sums
 * horizontal deltas; it also looks up the "more" text. bindData stores the TeachersData, installs
 * a new layout manager and TeachersAdapter, and makes the "more" text send a "lecturer_more" event
 * and pass teachersData.action to Nav.a(context).b. The adapter chooses each cell's layout from
 * the entry's viewType. Teacher cells pass their own linkUrl, while "more" cells pass the same
 * action the text uses.
 */
package com.taobao.live4anchor.college.content.homePage;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.college.ArticleAdapter;
import com.taobao.live4anchor.college.content.homePage.sub.HomePageSubTeacherMoreViewHolder;
import com.taobao.live4anchor.college.content.homePage.sub.HomePageSubTeacherViewHolder;
import com.taobao.live4anchor.college.data.home.TeachersData;
import com.taobao.pelrerix_opensdk.util.UTTracker;

import java.util.HashMap;

public class HomePageTeachersViewHolder extends RecyclerView.ViewHolder {

    private View            rootView;
    private RecyclerView    recyclerView;
    private TextView        moreView;
    private int             scrollOffset;
    /**
     * Not reset by bindData, so the shift is applied once per holder instance.
     */
    private boolean         initialScrollDone = false;
    private TeachersData teachersData;

    public HomePageTeachersViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        recyclerView = itemView.findViewById(R.id.teachers_recyclerview);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // on the first scroll event, shift the list by the offset kept in ArticleAdapter
                if (!initialScrollDone) {
                    // Set before scrollBy because scrollBy calls onScrolled again; the flag makes
                    // that nested call skip the shift.
                    initialScrollDone = true;
                    HomePageTeachersViewHolder.this.recyclerView.scrollBy(ArticleAdapter.teachersScrollOffset, 0);
                }
                scrollOffset += dx;
            }
        });
        // Its click listener is attached in bindData rather than here because it reads
        // teachersData.action, which is null until binding.
        moreView = itemView.findViewById(R.id.teachers_more_view);
    }

    public void bindData(TeachersData data) {
        teachersData = data;
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new TeachersAdapter());
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UTTracker.sendControlEvent("Page_selected", "lecturer_more", new HashMap<String, String>());
                Nav.a(rootView.getContext()).b(teachersData.action);
            }
        });
    }

    private class TeachersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // TYPE_TEACHER selects the teacher layout; any other viewType value gets the "more"
            // layout.
            if (viewType == TeachersData.TYPE_TEACHER) {
                return new HomePageSubTeacherViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_homepage_sub_teacher, parent, false));
            } else {
                return new HomePageSubTeacherMoreViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_homepage_sub_teacher_more, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof HomePageSubTeacherViewHolder) {
                HomePageSubTeacherViewHolder subHolder = (HomePageSubTeacherViewHolder) holder;
                subHolder.bind(teachersData.teachers.get(position));
                subHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> keyValues = new HashMap<>();
                        // Sends the cell's index as text, so the fourth cell reports order "3".
                        keyValues.put("order", "" + position);
                        UTTracker.sendControlEvent("Page_selected", "lecturer", keyValues);
                        Nav.a(rootView.getContext()).b(teachersData.teachers.get(position).linkUrl);
                    }
                });
            } else if (holder instanceof HomePageSubTeacherMoreViewHolder) {
                HomePageSubTeacherMoreViewHolder subHolder = (HomePageSubTeacherMoreViewHolder) holder;
                subHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UTTracker.sendControlEvent("Page_selected", "lecturer_more", new HashMap<String, String>());
                        // Sends the same event name and passes the same action as the "more" text,
                        // so both entry points behave and are counted alike.
                        Nav.a(rootView.getContext()).b(teachersData.action);
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // Counts teacher and "more" entries alike, since both are stored in teachers.
            return teachersData.teachers.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each entry carries its own viewType, so a "more" entry can sit anywhere in teachers
            // and is still counted by getItemCount.
            return teachersData.teachers.get(position).viewType;
        }
    }
}
