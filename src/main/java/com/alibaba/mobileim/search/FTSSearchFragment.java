/*
 * Runs a full-text search screen across several search tasks, with an optional search-history
 * list. init must supply the host callback and user context before onActivityCreated; without them
 * no data or views are set up. Text edits go to MyTextWatcher. It either shows the history list or
 * runs FTSSearchFilter. When the filter completes, each task's results are flattened into
 * mSearchResultData, tagged with types: 2 for section headers, 4 for "see more" rows and 8 for
 * online-search rows. Item clicks dispatch on those types. A "see more" click relaunches the same
 * activity in "more" mode for a single task. The query is saved to history in onPause.
 */
package com.alibaba.mobileim.search;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.search.task.BaseSearchTask;
import com.alibaba.mobileim.search.task.SearchParam;
import com.alibaba.mobileim.search.task.SearchTaskManager;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.sdk.android.support.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FTSSearchFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener{

    /**
     * Host callback used by handleHideSearchView when the user cancels, goes back, or taps the
     * list with an empty query.
     */
    public interface ISearchFragmentNotify {

        public void onHideSearchView(Fragment fragment);

    }

    /**
     * Keys read from the fragment arguments; the same keys are also written as Intent extras when
     * a "see more" row opens a new screen.
     */
    public final static  String EXTRA_KEY_SEARCH_KEYWORD = "search_keyword";
    public final static  String IS_MORE = "more";
    public final static String TASK_MARK = "task";
    public final static  String SHOW_SEARCH_RECORD = "showSearchRecord";
    private final static String TAG = "FTSSearchFragment";

    private ISearchFragmentNotify notify;
    /**
     * True when this instance shows one task's full results. It shows the back button, prefixes
     * titles, skips task preparation, and keeps SearchTaskManager from being cleared on destroy.
     */
    private boolean isMore = false;
    private EditText mSearchText;
    private ListView mSearchListView;
    private ListView mSearchRecordListView;
    private FTSSearchAdapter mSearchAdapter;
    private FTSSearchFilter mFilter;
    private List<SearchResultData> mSearchResultData = new ArrayList<>();
    private Button mCancelBtn;
    private ImageButton mBackBtn;
    private View fragmentRootView;
    /**
     * Largest visibleItemCount seen in onScroll; passed to the adapter when scrolling stops.
     */
    private int mMaxVisibleCount;
    /**
     * Tasks keyed by task mark. Insertion order sets the order of result sections, and the adapter
     * receives this same map.
     */
    private LinkedHashMap<String, BaseSearchTask> taskHashMap = new LinkedHashMap<>();
    private UserContext mUserContext;
    private boolean showSearchRecord = true;
    private FTSSearchRedordAdapter mSearchRedordAdapter;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fts_search_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initSearchData creates mFilter and the task set before initSearchUI
        // builds the adapter over taskHashMap. The history views are built only if the
        // SHOW_SEARCH_RECORD argument allows it.
        if(mUserContext != null) {
            initSearchData();
            initSearchUI();
            if (getArguments() != null) {
                showSearchRecord= getArguments().getBoolean(SHOW_SEARCH_RECORD, true);
            }
            
            if(showSearchRecord) {
                initSearchRecordData();
                initSearchRecordUI();
            }

        }
    }

    @Override
	public void onDestroy() {
		super.onDestroy();

		// A "more" instance takes its task from the shared SearchTaskManager, so only a normal
		// instance clears that registry.
		if(!isMore){
			SearchTaskManager.clear();
		}
	}

    /**
     * Must be called before onActivityCreated, which skips all setup while mUserContext is null.
     */
    public void init(ISearchFragmentNotify notify,UserContext userContext) {
        this.notify = notify;
        this.mUserContext = userContext;
    }

    /**
     * Uses the keyword argument, or an empty string when there are no arguments.
     */
    public void search(){
        String searchText = "";
        if (null != getArguments()) {
            searchText = getArguments().getString(EXTRA_KEY_SEARCH_KEYWORD,"");
        }

        searchImpl(searchText);

    }

    private void searchImpl(String searchText){
        // setText fires MyTextWatcher.afterTextChanged, which starts the search or shows history.
        mSearchText.setText(searchText);
        mSearchText.requestFocus();
        mSearchAdapter.notifyDataSetChanged();
        if (!TextUtils.isEmpty(searchText)) {
            Editable etext = mSearchText.getText();
            Selection.setSelection(etext, etext.length());
        } else {
            // For an empty query, showing the keyboard is posted so it runs after the focus
            // request takes effect, and only while the activity is not finishing.
            fragmentRootView.post(new Runnable() {
                @Override
                public void run() {
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        showKeyBoard();
                    }
                }
            });
        }
    }

    private void beginSearch() {
        // Old results are cleared and the list refreshed before filtering, so stale rows do not
        // stay visible while the filter runs.
        mSearchResultData.clear();
        if (mSearchAdapter != null) {
            mSearchAdapter.notifyDataSetChanged();
            mFilter.filter(getCurrentSearchText(), new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    // The filter's list is only null-checked. The rows themselves are rebuilt from
                    // each task's own getSearchResult inside formatResultData.
                    formatResultData(mFilter.getResultList());
                    mSearchListView.setVisibility(View.VISIBLE);
                    if (mSearchRecordListView != null) {
                        mSearchRecordListView.setVisibility(View.GONE);
                    }
                    mSearchAdapter.notifyDataSetChangedWithAsyncLoad();
                }
            });
        }
    }
    
    private String getCurrentSearchText() {
        // Trimmed query; addOnlineViewItem reads the untrimmed text instead.
        return mSearchText.getText().toString().trim();
    }

    private void formatResultData(List<SearchResultData> resultData) {
        if (resultData == null) {
            return;
        } else {
            mSearchResultData.clear();
            mSearchAdapter.notifyDataSetChanged();
            // Sections are added in taskHashMap order; tasks with a null result or null data add
            // no rows.
            for (BaseSearchTask task : taskHashMap.values()) {
                List<SearchResultData> tempResultList = new ArrayList<SearchResultData>();
                if (task == null || task.getSearchResult() == null) {
                    continue;
                }
                List<?> datas = task.getSearchResult().getResult();
                if (datas != null) {
                    for (Object obj : datas) {
                        tempResultList.add((SearchResultData) obj);
                    }
                    String title = task.getTitle();
                    if (isMore) {
                        // In "more" mode the section title gets the "更多" prefix.
                        title = "更多" + title;
                    }
                    pickDataToShow(task, tempResultList, title);
                }
            }
        }
    }

    /**
     *
     * @param task
     *            任务
     * @param resultData
     *            当前任务结果集合，不能为空
     * @param title
     *            显示标题
     */
    private void pickDataToShow(BaseSearchTask task, List<SearchResultData> resultData, String title) {
        // Called only with a non-empty title. A task with no hits gets no header, only its
        // online-search row if there is one.
        if (resultData.isEmpty()) {
            addOnlineViewItem(task, mSearchResultData);
        } else {
            int maxShowCount = Integer.MAX_VALUE; // 缺省取全部展示
            // With one task every hit is shown; with several, each is capped at getMoreLimit.
            // Example: limit 3 and 5 hits give a header, 3 hits, a type-4 "查看更多" row, and then the
            // online row.
            if (taskHashMap.size() > 1) {
                maxShowCount = task.getMoreLimit();
            }
            SearchResultData contactSection = new SearchResultData(task.getTaskMark(), null);
            contactSection.setExtra(title);
            contactSection.setType(2);
            mSearchResultData.add(contactSection);

            for (int i = 0; i < maxShowCount && i < resultData.size(); i++) {
                mSearchResultData.add(resultData.get(i));
            }
            if (resultData.size() > maxShowCount) {
                SearchResultData more = new SearchResultData(task.getTaskMark(), null);
                more.setExtra("查看更多" + title);
                more.setType(4);
                mSearchResultData.add(more);
            }
            addOnlineViewItem(task, mSearchResultData);
        }
    }

    private void addOnlineViewItem(BaseSearchTask task, List<SearchResultData> resultData){
        // Adds a type-8 row only for tasks that have an online inflater and a non-empty query. The
        // row title is the inflater's title followed by the query.
        if(task.getOnlineViewItemInflater() != null){
            String searchWord = mSearchText.getText().toString();
            if(!TextUtils.isEmpty(searchWord)){

                SearchResultData netItem = new SearchResultData(task.getTaskMark(), null);
                netItem.setExtra(task.getOnlineViewItemInflater().getTitle() + searchWord);
                netItem.setType(8);
                netItem.setSearchKeyword(searchWord);

                mSearchResultData.add(netItem);
            }
        }
    }

    private void initSearchUI(){

        // If the view or activity is gone, the method returns and leaves every view field null.
        if(getView() == null || getActivity() == null) return;

        View rootView = getView();
        mCancelBtn = (Button)rootView.findViewById(R.id.confirm_search);
        mCancelBtn.setText("取消");
        mCancelBtn.setVisibility(View.VISIBLE);
        mCancelBtn.setOnClickListener(this);
        mBackBtn = (ImageButton)rootView.findViewById(R.id.back_btn);
        // The back button is visible only in "more" mode, where it finishes the activity.
        if (!isMore) {
            mBackBtn.setVisibility(View.GONE);
        }
        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();

            }
        });
        fragmentRootView = rootView.findViewById(R.id.search_fragment_layout);
        // 获取搜索框
        mSearchText = (EditText) rootView
                .findViewById(R.id.search_key);
        mSearchText.addTextChangedListener(new MyTextWatcher());
        // 列表
        mSearchListView = (ListView) rootView
                .findViewById(R.id.search_contacts_listview);

        if (mUserContext != null) {
            // 列表适配器
            mSearchAdapter = new FTSSearchAdapter(getActivity(),
                    mSearchResultData, mUserContext, taskHashMap);

            mSearchListView.setAdapter(mSearchAdapter);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                mSearchListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }

            mSearchListView.setOnScrollListener(this);
            mSearchListView.setOnItemClickListener(this);
            // Any touch on the results list hides the keyboard. With an empty query the touch is
            // consumed and the search view is hidden.
            mSearchListView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyBoard();
                    String query = mSearchText.getText().toString();
                    if(TextUtils.isEmpty(query)){
                        handleHideSearchView();
                        return true;
                    }
                    return false;
                }
            });
        }

    }

    /**
     * In "more" mode the map is reset to the one task named by TASK_MARK. Otherwise the map holds
     * only tasks added through addSearchTask before this runs; each gets a fresh SearchParam and
     * is prepared. Every task in the map is registered with the filter.
     */
    private void initSearchData() {
        if (mUserContext != null) {
            if (getArguments() != null) {
                isMore = getArguments().getBoolean(IS_MORE, false);
                if (isMore) {
                    String taskmark = getArguments().getString(TASK_MARK, "");
                    // 任务的初始化
                    BaseSearchTask task = SearchTaskManager
                            .getSearchTask(taskmark);
                    taskHashMap.clear();
                    // If no task is registered under that mark, addSearchTask ignores the null and
                    // the map stays empty.
                    addSearchTask(task);
                }
            } else {
                isMore = false;
            }
            // 初始化过滤规则
            mFilter = new FTSSearchFilter();
            // 数据准备初始化
            for (BaseSearchTask task : taskHashMap.values()) {
                if (!isMore) {
                    SearchParam searchParam = new SearchParam();
                    task.init(searchParam, null);
                    task.prepareData(mUserContext, getActivity());
                }
                mFilter.addSearchTask(task);
            }
        }

    }

    private class MyTextWatcher implements TextWatcher {

        public MyTextWatcher() {
            super();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty query shows history only when history is enabled; otherwise even an empty
            // query runs a search.
            if(showSearchRecord && TextUtils.isEmpty(getCurrentSearchText())) {
                showRecordItemList();
            } else {
                beginSearch();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }


    private void showKeyBoard() {
        // Does nothing when no view has focus.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        }
    }

    protected void hideKeyBoard() {
        View view = getActivity().getCurrentFocus();
        if (!(view == null)) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_search) {
            handleHideSearchView();
        }

    }
    /**
     * Clears the shared FTSSearchResultDataMgr before telling the host to hide the fragment.
     */
    private void handleHideSearchView(){
        hideKeyBoard();
        FTSSearchResultDataMgr.getInstance().clear();
        if(notify != null){
            notify.onHideSearchView(FTSSearchFragment.this);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener, so the clicked list is told apart by identity.
        if(parent == mSearchListView){
            onSearchListViewItemClick(parent, view,position,id);
        } else if(parent == mSearchRecordListView){
            onSearchRecordListViewItemClick(parent, view,position,id);   
        }
    }
    
    private void onSearchListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The results list has no header views, so position indexes mSearchResultData directly.
        if (position < 0 || position >= mSearchResultData.size()) {            
            return;
        }
        SearchResultData searchResultData = mSearchResultData.get(position);
        // A type-4 row relaunches the same activity class in "more" mode for that row's task.
        // Type-2 headers ignore clicks. Type-8 rows go to the task's online inflater, and every
        // other type goes to the task itself.
        if (searchResultData.getType() == 4) {
            Intent intent = new Intent(getActivity(), getActivity().getClass());
            intent.putExtra(EXTRA_KEY_SEARCH_KEYWORD, getCurrentSearchText());
            intent.putExtra(IS_MORE, true);
            intent.putExtra(TASK_MARK, taskHashMap.get(searchResultData.getSearchTaskMark()).getTaskMark());
            getActivity().startActivity(intent);
        }else{
            if(searchResultData.getType() != 2){
                if(searchResultData.getType() == 8){
                    if(taskHashMap.get(searchResultData.getSearchTaskMark()).getOnlineViewItemInflater() != null){
                        taskHashMap.get(searchResultData.getSearchTaskMark()).getOnlineViewItemInflater().onItemClick(searchResultData);
                    }
                }else{
                    taskHashMap.get(searchResultData.getSearchTaskMark()).onItemClick(searchResultData);
                }
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Async loading runs only once scrolling stops, bounded by the largest visible count seen
        // so far.
        if (scrollState == SCROLL_STATE_IDLE) {
            mSearchAdapter.setMaxVisibleCount(mMaxVisibleCount);
            mSearchAdapter.loadAsyncTask();
        }
        
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        mMaxVisibleCount = visibleItemCount <= mMaxVisibleCount ? mMaxVisibleCount
                : visibleItemCount;
    }

    public void onBackPressed() {
        handleHideSearchView();
    }

    public void addSearchTask(BaseSearchTask task) {
        if (task != null && task instanceof BaseSearchTask) {
        	// If a task with the same mark is already registered, that existing instance replaces
        	// the argument, so the registry and this map always hold the same object per mark.
        	BaseSearchTask oldTask = SearchTaskManager.getSearchTask(task.getTaskMark());
        	if(oldTask == null){
        		SearchTaskManager.saveSearchTask(task.getTaskMark(), task);
				oldTask = task;
			}
            taskHashMap.put(oldTask.getTaskMark(), oldTask);
        }
    }


    @Override
    public void onPause() {
        // A non-empty query is added to history and the adapter is refreshed; history is then
        // saved to file even when nothing was added.
        if(showSearchRecord) {
            String currentSearchText = getCurrentSearchText();
            if (!TextUtils.isEmpty(currentSearchText)) {
                FTSSearchRecordMgr.getInstance().addRecordItem(currentSearchText);
                mSearchRedordAdapter.setDataList(FTSSearchRecordMgr.getInstance().getRecordItemList());
            }
            FTSSearchRecordMgr.getInstance().saveToFile();
        }
        super.onPause();
    }
    
    private void onSearchRecordListViewItemClick(AdapterView<?> parent, View view, int position, long id){

        // The list has a header and a footer, so the item comes from parent.getAdapter(), which
        // accounts for the header offset.
        FTSSearchRecordMgr.RecordItem rItem = (FTSSearchRecordMgr.RecordItem) parent.getAdapter().getItem(position);
        if(rItem != null ){
            searchImpl(rItem.data);
        }
    }

    private void initSearchRecordUI(){

        if(getView() == null || getActivity() == null) return;

        View rootView = getView();
        mSearchRecordListView = (ListView)rootView.findViewById(R.id.search_contacts_record);
        mSearchRecordListView.setOnItemClickListener(this);

        // Header and footer are added as non-selectable items; clearing history is handled by the
        // footer's own click listener.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.fts_search_record_header_item,mSearchRecordListView,false);
        TextView title = (TextView) headerView.findViewById(R.id.title);
        title.setText("历史搜索记录");
        mSearchRecordListView.addHeaderView(headerView,null,false);

        View footerView = getActivity().getLayoutInflater().inflate(R.layout.fts_search_record_footer_item,mSearchRecordListView,false);
        title = (TextView) footerView.findViewById(R.id.title);
        title.setText("清空搜索记录");
        mSearchRecordListView.addFooterView(footerView,null,false);

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FTSSearchRecordMgr.getInstance().clearAllItem();
                mSearchRedordAdapter.setDataList(FTSSearchRecordMgr.getInstance().getRecordItemList());
                showRecordItemList();
            }
        });

        mSearchRedordAdapter = new FTSSearchRedordAdapter(
                getActivity(), FTSSearchRecordMgr.getInstance().getRecordItemList(), this);

        mSearchRecordListView.setAdapter(mSearchRedordAdapter);

        mSearchRedordAdapter.notifyDataSetChanged();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            mSearchRecordListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

    }

    private void initSearchRecordData(){
        YWIMCore  wimcore = mUserContext.getIMCore();
        FTSSearchRecordMgr.getInstance().init(wimcore.getWxAccount());
    }

    public void showRecordItemList(){
        mSearchListView.setVisibility(View.GONE);
        // The results list is always hidden here. The history list is shown only when it has
        // entries.
        if(mSearchRedordAdapter.getCount() <=0){
            mSearchRecordListView.setVisibility(View.GONE);
        }else{
            mSearchRecordListView.setVisibility(View.VISIBLE);
        }
    }
}
