/*
 * Android's Filter calls performFiltering on a worker thread and publishResults on the main
 * thread. The first runs each registered task's search in turn and joins their rows. The second
 * stores the joined list in the shared FTSSearchResultDataMgr, which getResultList reads back.
 */
package com.alibaba.mobileim.search;

import android.widget.Filter;

import com.alibaba.mobileim.search.task.BaseSearchTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Runs every task's search for the keyword off the main thread; the rows of all tasks are the result. */
public class FTSSearchFilter extends Filter {

    /**
     * Copy-on-write lets tasks be added while a filtering pass iterates, and that pass keeps to
     * its snapshot.
     */
    private final List<BaseSearchTask> tasks = new CopyOnWriteArrayList<>();

    public void addSearchTask(BaseSearchTask task) {
        tasks.add(task);
    }

    public List<SearchResultData> getResultList() {
        return FTSSearchResultDataMgr.getInstance().getResultList();
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // A null constraint still runs every task, with an empty keyword.
        String keyword = constraint == null ? "" : constraint.toString();
        List<SearchResultData> all = new ArrayList<>();
        for (BaseSearchTask task : tasks) {
            task.search(keyword);
            // The result is read right after this task's search, so rows follow task order. A null
            // result adds nothing.
            List<SearchResultData> result = task.getSearchResult().getResult();
            if (result != null) {
                all.addAll(result);
            }
        }
        FilterResults results = new FilterResults();
        results.values = all;
        results.count = all.size();
        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        FTSSearchResultDataMgr.getInstance().setResultList(
                results == null ? null : (List<SearchResultData>) results.values);
    }
}
