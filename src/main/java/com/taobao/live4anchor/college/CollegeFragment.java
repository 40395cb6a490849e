/*
 * Builds a college page with a horizontal strip of category tabs and one load-more list below it,
 * backed by the shared mCollegeContentList. getCategoryList fills the tabs and selects the first
 * one. Each selection goes through onToolsChange, which resets paging and picks a loader by the
 * tab's label. Each loader sends network requests whose callbacks clear or extend the shared list,
 * update article_rdy, hasArticleMore and currentPage, and then call a notify method that switches
 * the loading and empty views. onLoadMore and the sub-tag callbacks from ArticleAdapter re-enter
 * the same loaders, so currentPage must be reset to 0 before any first-page request.
 */
package com.taobao.live4anchor.college;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.TabPageCallback;
import com.taobao.live4anchor.college.data.AnchorData;
import com.taobao.live4anchor.college.data.ArticleData;
import com.taobao.live4anchor.college.data.ArticleList;
import com.taobao.live4anchor.college.data.ContentData;
import com.taobao.live4anchor.college.data.CourseData;
import com.taobao.live4anchor.college.data.LinkItem;
import com.taobao.live4anchor.college.data.QAContentData;
import com.taobao.live4anchor.college.data.TagList;
import com.taobao.live4anchor.college.data.TitleData;
import com.taobao.live4anchor.college.data.VideoTagList;
import com.taobao.live4anchor.college.data.HotVideoList;
import com.taobao.live4anchor.college.data.NewVideoList;
import com.taobao.live4anchor.college.data.home.BannerData;
import com.taobao.live4anchor.college.data.home.CollectionData;
import com.taobao.live4anchor.college.data.home.GrowthStrategyData;
import com.taobao.live4anchor.college.data.home.HomePageLivesData;
import com.taobao.live4anchor.college.data.home.NewsData;
import com.taobao.live4anchor.college.data.home.TeachersData;
import com.taobao.live4anchor.push.message.badge.BadgeView;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.callback.PagingCallback;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.LoadMoreRecylerView;
import com.taobao.pelrerix_opensdk.util.EnvUtils;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.component.TBCircularProgress;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;

/*
 * 大学版块
 * */
public class CollegeFragment extends Fragment implements TabPageCallback, PagingCallback {

    /**
     * Built on mCollegeContentList, so any change to that list must be followed by a notify call
     * on mArticleView before it shows.
     */
    private ArticleAdapter mArticleAdapter;
    private CollegeToolsAdapter mCollegeToolsAdapter;//tab适配器
    /**
     * Shown with a number only when getCount reports a count above zero, and hidden when the
     * top-left self view is clicked.
     */
    private BadgeView mBadgeView;
    private ImageView mArticleEmptyView;//文章为空时的页面
    /**
     * Shows either the network-error image or the empty image, chosen by showTotalEmpty.
     */
    private ImageView mTotalEmptyView;
    /**
     * Tab entries in display order: three fixed labels at indices 0..2, then the server
     * categories. The list is handed to mCollegeToolsAdapter and changed in place, with notify
     * calls after each change.
     */
    private List<com.taobao.live4anchor.college.data.LinkItem> mCategoryList;
    /**
     * Every tab loader clears and refills this one list. Homepage section callbacks change it
     * later, finding their entries by identity instead of by a stored index.
     */
    private List<ContentData> mCollegeContentList;//比文章data外还需放置一部分anchor的data
    private RecyclerView mCategoryView;//上面工具栏
    private TBCircularProgress mProgress;//页面中央加载时的进度条
    private boolean anchor_rdy = false;//标志
    /**
     * Gate for notifyArticle, notifyQA and notifyVideo. A loader sets it false before its request
     * and true once it has handled the result, so a notify call made in between changes no views.
     */
    private boolean article_rdy = false;//标志
    /**
     * Read by onLoadMore, which does nothing while this is false. Each paging callback sets it
     * from the server's total or hasMore.
     */
    private boolean hasArticleMore = false;//标志
    private LoadMoreRecylerView mArticleView;//加载文章的地方
    /**
     * For the article, video and course loaders this is a 0-based page index, sent as curPage =
     * currentPage + 1. For the QA loader it is an offset that grows by 10. A value of 0 tells
     * every callback that this is the first page, so the list is rebuilt instead of extended.
     */
    private int currentPage = 0;//当前页面下标（默认为0）
    private TextView mSearchText;// 悬浮搜索框
    /**
     * The selected tab. Its text chooses the loader in onToolsChange and onLoadMore; its link
     * holds the category id for server tabs.
     */
    private com.taobao.live4anchor.college.data.LinkItem mCurrentCollegeToolData;//toolbar中的当前化的TOOL
    /**
     * Set only when a server category tab is selected. onItemMoved reads it when a sub-tag is
     * picked.
     */
    private String mCurrentCategoryId;//toolbar中的当前化的TOOL的id
    /**
     * Type-2 row filled by getOffical with up to three anchors. getHotArticleList can put it at
     * the head of a first page.
     */
    private ContentData mAnchorContentData;
    /**
     * Type-6 tag row for the current tab, or null when the tab has no sub-tags. onItemMoved looks
     * up tags in it by sub_position, and the first-page rebuilds in getHotArticleList and
     * getKeChengByCategory put it back at the head.
     */
    private ContentData mTagsContentData;//子toolbar中的data

    private int mSubCategoryId;//子toolbar中的TOOL(TAGS)中的当前选中tag的ID
    private int mVideoCategoryPosition;//用于更新视频list的下标

    private LinearLayout mTotalEmptyLayout;
    private LinearLayout mArticleEmptyLayout;
    private TextView mTotalEmptyText;
    private TextView mArticleEmptyText;

    /**
     * Type-8 "new videos" row. getVideos clears it before loading, so the full video rebuild adds
     * it only if getNewVideos succeeded in the current round.
     */
    private ContentData mVideosNewData;
    /**
     * Failure flags for the three video requests; videocheck combines them.
     */
    private boolean mNewError = false;
    private boolean mTagsError = false;
    private boolean mHotError = false;
    /**
     * Type-3 header row for the QA tab. It is created once here and put back as the first entry on
     * each QA first page.
     */
    private ContentData mQAContentData;

    /**
     * Type-7 title row placed before the new-videos row.
     */
    private ContentData mTitleData;

    /**
     * Type-7 title row placed before the video category row.
     */
    private ContentData mVideoRec;

    /**
     * Type-16 video category row. getSubVideoList(int) does nothing until getVideoCategory has set
     * it.
     */
    private ContentData mVideoTagsContentData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_college, container, false);
    }

    /**
     * Finds the views, wires both adapters and their listeners, builds the fixed header rows, and
     * starts the first requests. The category-list callback then selects tab 0, which starts the
     * first content load.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgress = (TBCircularProgress) view.findViewById(R.id.taolive_loading_progress);

        mTotalEmptyLayout = (LinearLayout) view.findViewById(R.id.college_total_empty_layout);
        mTotalEmptyView = (ImageView) view.findViewById(R.id.college_total_empty_view);
        mTotalEmptyText = (TextView) view.findViewById(R.id.college_total_empty_txt);

        mArticleEmptyLayout = (LinearLayout) view.findViewById(R.id.college_article_empty_layout);
        mArticleEmptyView = (ImageView) view.findViewById(R.id.college_article_empty_view);
        mArticleEmptyText = (TextView) view.findViewById(R.id.college_article_empty_txt);

        mBadgeView = (BadgeView) view.findViewById(R.id.college_self_view_red_point);

        // One QA header object, reused by every QA first page instead of being rebuilt each time.
        mQAContentData = new ContentData();
        mQAContentData.type = 3;

        mCategoryList = new LinkedList<>();
        mCategoryView = (RecyclerView) view.findViewById(R.id.college_category_view);
        // The adapter gets the same list object that getCategoryList later clears and refills,
        // which is why that callback calls notifyDataSetChanged.
        mCollegeToolsAdapter = new CollegeToolsAdapter(getContext(), mCategoryList);//新建tool的Adapter，并加载categorylist中的数据
        mCategoryView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mCategoryView.setAdapter(mCollegeToolsAdapter);

        // Tab clicks report the previous and new index, and onToolsChange uses both to move the
        // checked flag.
        mCollegeToolsAdapter.setOnToolsItemClickListener(new CollegeToolsAdapter.ToolSelectionListener() {
            @Override
            public void onToolChanged(int oldS, int newS) {
                onToolsChange(oldS, newS);
            }
        });

        mCollegeContentList = new LinkedList<>();

        mArticleView = (LoadMoreRecylerView) view.findViewById(R.id.college_article_view);//推荐文章的地方
        mArticleAdapter = new ArticleAdapter(getContext(), mCollegeContentList);//新建文章的Adapter
        // Callbacks from rows inside the article list. onItemMoved fires when a sub-tag is picked
        // in a type-6 row; onItemSwiped fires when a video category is picked.
        mArticleAdapter.setOnArticleItemClickListener(new ArticleAdapter.ItemMoveListener() {
            @Override
            public void onItemMoved(int position, int sub_position) {
                // Any sub-tag pick restarts paging at page 0. The "课程" tab reloads courses for the
                // tag; other tabs reload articles for the current category and tag. mSubCategoryId
                // is stored so onLoadMore keeps paging the same tag.
                if (!mCurrentCollegeToolData.text.equals("课程")) {
                    showLoading();
                    currentPage = 0;
                    hasArticleMore = false;
                    mSubCategoryId = mTagsContentData.tagList.tags.get(sub_position).tagId;
                    getHotArticleList(mCurrentCategoryId, mTagsContentData.tagList.tags.get(sub_position).tagId);
                }else{
                    showLoading();
                    currentPage = 0;
                    hasArticleMore = false;
                    mSubCategoryId = mTagsContentData.tagList.tags.get(sub_position).tagId;
                    getKeChengByCategory(mSubCategoryId);
                }
            }

            @Override
            public void onItemSwiped(int position, int sub_position) {
                showLoading();
                currentPage = 0;
                hasArticleMore = false;
                mVideoCategoryPosition = sub_position;
                getSubVideoList(mVideoCategoryPosition);
            }


        });
        mArticleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mArticleView.setAdapter(mArticleAdapter);
        // The fragment is the PagingCallback, so scrolling to the end of the list calls
        // onLoadMore.
        mArticleView.setOnRefreshListener(this);

        //获取悬浮textview（搜索框）
        mSearchText = (TextView) view.findViewById(R.id.college_search_view);
        mSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//设置搜索框点击事件
                // The search page opened depends on whether the environment mode is the
                // pre-release one; the click is also sent to UTTracker.
                if (EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()) {
                    //搜索点击的界面
                    Nav.a(getContext()).b("https://market-pre.example/app/mtb/app-live-anchor-growth/anchorsearch.html");
                }else {
                    Nav.a(getContext()).b("https://market.example/app/mtb/app-live-anchor-growth/anchorsearch.html");
                }
                UTTracker.sendButtonClickEvent("Page_college", "button_search");
            }
        });//搜索框

        //获取左上角（个人信息）
        View self_view = view.findViewById(R.id.college_self_view);
        self_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The badge is hidden as soon as the user opens their own page, before navigation
                // starts.
                mBadgeView.setVisibility(View.GONE);
                if (EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()) {
                    //个人界面
                    Nav.a(getContext()).b("https://market-pre.example/app/mtb/app-live-anchor-growth/web/anchorcollege.html");
                } else {
                    Nav.a(getContext()).b("https://market.example/app/mtb/app-live-anchor-growth/web/anchorcollege.html");
                }
                UTTracker.sendButtonClickEvent("Page_college", "button_myCollege");
            }
        });

        // The loading view stays up until a loader's notify call or error branch hides it.
        // getCount runs on its own and only touches the badge.
        showLoading();
        getCategoryList();
        getCount();

        // The title rows are built after the requests are sent. Only the video loaders read them,
        // and those run later, when the video tab is selected.
        mTitleData = new ContentData();
        mTitleData.type = 7;
        TitleData title_data = new TitleData();
        title_data.title = "本月上新";
        title_data.subtitle = "NEW";
        mTitleData.titleData = title_data;

        mVideoRec = new ContentData();
        mVideoRec.type = 7;
        TitleData rec = new TitleData();
        rec.title = "热门推荐";
        mVideoRec.titleData = rec;
    }

    private void showLoading() {
        if (mProgress != null) mProgress.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        if (mProgress != null) mProgress.setVisibility(View.GONE);
    }

    /**
     * Whole-page empty state, used when the tab list fails or a category has no usable sub-tags.
     * isNet picks the network-error image and text instead of the no-content ones.
     */
    private void showTotalEmpty(boolean isNet) {
        if (isNet) {
            mTotalEmptyView.setImageResource(R.drawable.college_net_error);
            mTotalEmptyText.setText("网络错误");
        } else {
            mTotalEmptyView.setImageResource(R.drawable.college_empty);
            mTotalEmptyText.setText("暂无内容");
        }
        if (mTotalEmptyLayout != null) mTotalEmptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Empty state for the article area only; the tab strip stays usable. isNet chooses the image
     * and text as in showTotalEmpty.
     */
    private void showEmpty(boolean isNet) {
        if (isNet) {
            mArticleEmptyView.setImageResource(R.drawable.college_net_error);
            mArticleEmptyText.setText("网络错误");
        } else {
            mArticleEmptyView.setImageResource(R.drawable.college_empty);
            mArticleEmptyText.setText("暂无内容");
        }
        if (mArticleEmptyLayout != null) mArticleEmptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * isTotal picks which empty layout to hide: the whole-page one or the article-area one.
     */
    private void hideEmpty(boolean isTotal) {
        if (isTotal) {
            if (mTotalEmptyLayout != null) mTotalEmptyLayout.setVisibility(View.GONE);
        } else {
            if (mArticleEmptyLayout != null) mArticleEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the checked flag from oldS to newS, resets paging, then starts the loader for the new
     * tab's label. oldS is -1 only on the first selection made by getCategoryList, where there is
     * nothing to uncheck.
     */
    public void onToolsChange(int oldS, int newS) {
        //tool的动画
        if (oldS != -1) {
            mCategoryList.get(oldS).checked = false;
            mCollegeToolsAdapter.notifyItemChanged(oldS);
        }
        mCategoryList.get(newS).checked = true;
        mCollegeToolsAdapter.notifyItemChanged(newS);
        mCurrentCollegeToolData = mCategoryList.get(newS);
        hasArticleMore = false;
        currentPage = 0;
        showLoading();//加载文章列表界面显示进度条

        // The adapter receives the first two characters of the label, so each tab label needs at
        // least two characters or substring throws.
        mArticleAdapter.setTabName(mCategoryList.get(newS).text.substring(0, 2));
        // Labels are matched exactly. The homepage tab gets a grey list background and every other
        // tab a white one.
        if (mCurrentCollegeToolData.text.equals("精选")) {
            homepage_sync();
            mArticleView.setBackgroundColor(Color.parseColor("#F2F2F2"));
        } else if (mCurrentCollegeToolData.text.equals("课程")) {
            // Clearing the tag row first keeps an earlier tab's tags from being put at the head of
            // the course list before the course categories arrive.
            mTagsContentData = null;
            getKeChengCategoryList();
            mArticleView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else if (mCurrentCollegeToolData.text.equals("问答")) {
            getQAList();
            mArticleView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else if (mCurrentCollegeToolData.text.equals("平台热门")) {//menu
            mTagsContentData = null;
            // This tab has no category or sub-tags, so the request sends no category and sub-tag
            // -1; onLoadMore repeats the same arguments.
            getHotArticleList(null, -1);
            mArticleView.setBackgroundColor(Color.parseColor("#FFFFFF"));

        } else if (mCurrentCollegeToolData.text.equals("视频")) {
            getVideos();
            mArticleView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {//list的其他tool
            // Any other label is a server category whose id is in link. Its sub-tags are fetched
            // first, and the article request follows from that callback.
            mCurrentCategoryId = mCurrentCollegeToolData.link;
            mTagsContentData = null;
            getSubCategory(mCurrentCollegeToolData.link);
            mArticleView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /*
     * 点击后的获取menu tool list的网络请求
     * */
    private void getCategoryList() {
        // Requests the server categories, then rebuilds mCategoryList with the three fixed tabs
        // placed in front.
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.zhuboxueyuan.getCategoryList";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // A null response or an empty category array returns without changing any view.
                if (response == null || response.data == null) return;
                JSONArray dataList = response.data.getJSONArray("categoryDTOList");
                if (dataList == null || dataList.size() <= 0) return;
                // Hides a whole-page empty state left by an earlier failed attempt, since
                // onTabItemSelected retries through this method.
                hideEmpty(true);

                mCategoryList.clear();
                for (int i = 0; i < dataList.size(); i++) {
                    JSONObject object = dataList.getJSONObject(i);
                    com.taobao.live4anchor.college.data.LinkItem item = new com.taobao.live4anchor.college.data.LinkItem();
                    item.text = object.getString("categoryName");
                    // A missing categoryId turns into the string "null", because a null Integer
                    // concatenated with "" gives that text.
                    item.link = object.getInteger("categoryId") + "";
                    mCategoryList.add(item);
                }
                // The fixed tabs are inserted after the server entries are added. For example,
                // server categories [A, B] give [精选, 课程, 问答, A, B].
                com.taobao.live4anchor.college.data.LinkItem lnk = new com.taobao.live4anchor.college.data.LinkItem();
                lnk.text = "精选";
                mCategoryList.add(0, lnk);
                com.taobao.live4anchor.college.data.LinkItem lnk2 = new com.taobao.live4anchor.college.data.LinkItem();
                lnk2.text = "课程";
                mCategoryList.add(1, lnk2);
                com.taobao.live4anchor.college.data.LinkItem lnk3 = new com.taobao.live4anchor.college.data.LinkItem();
                lnk3.text = "问答";
                mCategoryList.add(2, lnk3);
                mCollegeToolsAdapter.notifyDataSetChanged();

                // Selecting tab 0 is posted to the UI thread, because onToolsChange changes views
                // and starts the homepage load.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onToolsChange(-1, 0);
                    }
                });
            }

            @Override
            public void onError(TBResponse response) {
                // The network-error page stays visible until onTabItemSelected sees it and
                // retries.
                hideLoading();
                showTotalEmpty(true);
            }
        }, request, true);
    }

    /*
     * 获取子菜单list的请求
     * */
    private void getSubCategory(String category) {
        //获取sub interface
        TBRequest request = new TBRequest();
        // Fetches the sub-tags of a server category, builds the tag row, and chains into
        // getHotArticleList for the first real tag.
        request.apiName = "mtop.taobao.dreamweb.zhuboxueyuan.getSubCategoryList";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> params = new HashMap<>();
        if (category != null)
            params.put("categoryId", category);
        request.paramMap = params;

        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null) return;
                JSONArray data = response.data.getJSONArray("categoryDTOList");
                if (data == null) return;
                // With fewer than two entries there is no usable sub-tag, so the list is emptied
                // and the whole-page empty state is shown.
                List<TagList.Tag2> items = JSONObject.parseArray(data.toJSONString(), TagList.Tag2.class);
                if (items.size() < 2) {
                    //如果没有tags,就清空当前的list
                    mCollegeContentList.clear();
                    mArticleView.notifyDataSetChanged();
                    hideLoading();
                    showTotalEmpty(false);
                    return;
                }
                // The first server entry is dropped and the next one becomes the selected tag. For
                // example, [all, X, Y] becomes [X, Y] with X selected and a tag row shown. [all,
                // X] becomes [X], with no tag row but articles still loaded for X.
                items.remove(0);
                items.get(0).selected = true;
                if (items.size() > 1) {
                    mTagsContentData = new ContentData();
                    mTagsContentData.type = 6;
                    TagList tagList = new TagList();
                    tagList.tags = new LinkedList<>();
                    tagList.tags.addAll(items);
                    mTagsContentData.tagList = tagList;
                    // This insertion is short-lived: the first-page callback in getHotArticleList
                    // clears the list and adds mTagsContentData again.
                    mCollegeContentList.add(0, mTagsContentData);//在contentList中保存
                }
                // Kept so that onLoadMore can keep paging the same sub-tag.
                mSubCategoryId = items.get(0).tagId;
                getHotArticleList(mCurrentCollegeToolData.link, items.get(0).tagId);
            }

            @Override
            public void onError(TBResponse response) {
                // Only a failed first page empties the list. A failure while loading more keeps
                // the rows already shown.
                if (currentPage == 0) {
                    article_rdy = true;
                    mCollegeContentList.clear();
                    notifyArticle(true);
                }
                hideLoading();
            }
        }, request, true);
    }

    /*
     * 获取文章list的请求
     * */
    private void getHotArticleList(String categoryId, int sub_id) {
        // Clearing article_rdy makes notify calls wait for this request's callback.
        article_rdy = false;
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.zhuboxueyuan.getHotArticleByCategory";
        request.apiVersion = "2.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        // The server counts pages from 1, while currentPage counts from 0.
        params.put("curPage", currentPage + 1 + "");//根据页面号获取数据
        params.put("pageSize", "10");
        if (categoryId != null)
            params.put("category", categoryId);
        // sub_id is sent even when it is -1, which is the value the "平台热门" tab uses.
        params.put("subCategory", sub_id + "");//获取文章
        request.paramMap = params;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // For a first page, a null response empties the list, so notifyArticle shows the
                // empty state.
                if (response == null || response.data == null) {
                    if (currentPage == 0) {
                        mCollegeContentList.clear();
                    }
                    article_rdy = true;
                    notifyArticle();
                    return;
                }
                //获取文章list部分的内容
                ContentData data = null;
                // A first page rebuilds the list as an optional header row (anchor or tag row)
                // followed by one new type-23 container. Later pages find the existing type-23
                // container by scanning the list and append to it.
                if (currentPage == 0) {
                    mCollegeContentList.clear();
                    if (mAnchorContentData != null && mCollegeContentList.size() == 0 && categoryId == mCategoryList.get(0).link)
                        mCollegeContentList.add(mAnchorContentData);//第一次加载分页数据时，先加上主播数据
                    else if (mTagsContentData != null && mCollegeContentList.size() == 0)
                        mCollegeContentList.add(mTagsContentData);//tags部分加一次

                    data = new ContentData();
                    data.type = 23;
                    ArticleList articleList = new ArticleList();
                    articleList.articles = new LinkedList<>();
                    data.articleList = articleList;
                    mCollegeContentList.add(data);
                } else {
                    for (ContentData article : mCollegeContentList) {
                        if (article.type == 23) {
                            data = article;
                            break;
                        }
                    }
                }
                // Pinned articles are added before the regular ones and marked top. This happens
                // on every page that returns them.
                JSONArray top = response.data.getJSONArray("topArticleDTOList");
                if (top != null && top.size() > 0) {
                    List<ArticleData> temp = JSONObject.parseArray(top.toJSONString(), ArticleData.class);
                    for (ArticleData article : temp) {
                        //首先添加topArticle数据
                        article.top = true;
                        data.articleList.articles.add(article);
                    }
                }

                //获取dataList部分的array
                JSONArray dataList = response.data.getJSONArray("articleDTOList");
                if (dataList != null && dataList.size() > 0) {
                    List<ArticleData> temp = JSONObject.parseArray(dataList.toJSONString(), ArticleData.class);//存储文章的列表
                    for (ArticleData article : temp) {
                        data.articleList.articles.add(article);
                    }
                }

                // More pages are assumed while total exceeds (currentPage + 1) * 10. For example, with
                // total 25 and currentPage 0, 25 > 10 holds, so hasArticleMore becomes true and
                // currentPage becomes 1; with total 8 the list stops after the first page.
                if (response.data.getInteger("total") > currentPage * 10 + 10) {
                    hasArticleMore = true;
                    currentPage++;
                } else {
                    hasArticleMore = false;
                }
                // Set only after the page counters are updated, so notifyArticle reflects the
                // final state.
                article_rdy = true;
                notifyArticle();


            }

            @Override
            public void onError(TBResponse response) {
                if (currentPage == 0) {
                    article_rdy = true;
                    mCollegeContentList.clear();
                    notifyArticle(true);
                }
                hideLoading();
            }
        }, request, true);
    }

    //获取问答tab list
    private void getQAList() {
        // Loads QA cards. offSet is currentPage used as an item offset, so successive loads send
        // 0, 10, 20 and so on.
        article_rdy = false;
        TBRequest request = new TBRequest();
        request.apiName = "mtop.dreamweb.quiz.queryContent";
        request.apiVersion = "3.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("offSet", currentPage + "");
        params.put("pageSize", "10");
        request.paramMap = params;
        new NetworkRequest().sendRequest(new RequestCallback() {

            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null) {
                    if (currentPage == 0) {
                        mCollegeContentList.clear();
                    }
                    article_rdy = true;
                    notifyQA();
                    return;
                }
                JSONArray dataList = response.data.getJSONArray("quizCardList");
                // An empty first page still keeps the header row, so the list holds one entry and
                // notifyQA hides the empty view instead of showing it.
                if (dataList == null || dataList.size() <= 0) {
                    if (currentPage == 0) {
                        mCollegeContentList.clear();
                        mCollegeContentList.add(mQAContentData);
                    }
                    article_rdy = true;
                    notifyQA();
                } else {
                    // Each card is wrapped in its own type-4 row after the header, one row per
                    // card.
                    List<QAContentData> qaDatas = JSONObject.parseArray(dataList.toJSONString(), QAContentData.class);
                    //清空
                    if (currentPage == 0) {
                        mCollegeContentList.clear();
                        mCollegeContentList.add(mQAContentData);
                    }
                    for (QAContentData qaItem : qaDatas) {
                        ContentData data = new ContentData();
                        data.type = 4;
                        data.qaContent = qaItem;
                        mCollegeContentList.add(data);
                    }
                    article_rdy = true;
                    notifyQA();
                }
                // Paging follows the server's hasMore flag instead of a total. The offset moves
                // forward by 10 whether or not cards came back.
                boolean hasMore = response.data.getBoolean("hasMore");
                hasArticleMore = hasMore;
                currentPage = currentPage + 10;
            }

            @Override
            public void onError(TBResponse response) {
                // As with articles, only a failed first page clears the list and shows the network
                // error.
                if (currentPage == 0) {
                    article_rdy = true;
                    mCollegeContentList.clear();
                    notifyQA(true);
                }
                hideLoading();
            }
        }, request, true);
    }

    /**
     * Requests official live anchors with all set to false. The first three results are put into a
     * type-2 row at the head of the list, and anchor_rdy is set on both success and error.
     */
    private void getOffical() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.dreamweb.college.official.live.query";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("all", "false");
        request.paramMap = params;

        new NetworkRequest().sendRequest(new RequestCallback() {

            @Override
            public void onSuccess(TBResponse response) {
                anchor_rdy = true;
                if (response == null || response.data == null) return;

                JSONArray dataList = response.data.getJSONArray("result");
                if (dataList == null) return;
                List<AnchorData.AnchorInfo> temp = JSONObject.parseArray(dataList.toJSONString(), AnchorData.AnchorInfo.class);
                mAnchorContentData = new ContentData();
                AnchorData anchorData = new AnchorData();
                if (temp.size() > 0) {
                    anchorData.anchor1 = temp.get(0);
                }
                if (temp.size() > 1) {
                    anchorData.anchor2 = temp.get(1);
                }
                if (temp.size() > 2) {
                    anchorData.anchor3 = temp.get(2);
                }
                mAnchorContentData.anchor = anchorData;
                mAnchorContentData.type = 2;
                mCollegeContentList.add(0, mAnchorContentData);
                notifyArticle();
            }

            @Override
            public void onError(TBResponse response) {
                anchor_rdy = true;
            }
        }, request, true);
    }

    /*
     * 获取我的课程 数目
     * */
    private void getCount() {
        // Requests the number shown on the badge over the self view. It takes no parameters and
        // only changes the badge.
        TBRequest request = new TBRequest();
        request.apiName = "mtop.dreamweb.college.count";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        request.paramMap = params;

        new NetworkRequest().sendRequest(new RequestCallback() {

            @Override
            public void onSuccess(TBResponse response) {
                if (response.data == null) return;
                int count = response.data.getInteger("result");//获取课程数目
                // A count of zero or less hides the badge; a positive count is set and redrawn.
                mBadgeView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                if (count > 0) {
                    mBadgeView.setBadgeNum(count);
                    mBadgeView.redraw();
                }
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, request);
    }

    /**
     * Success-path shortcut, so an empty list shows the no-content state.
     */
    private void notifyQA() {
        notifyQA(false);
    }

    /**
     * Acts only once article_rdy is true. A non-empty list hides both empty layouts, and an empty
     * one shows the article-area empty state chosen by isErr.
     */
    private void notifyQA(boolean isErr) {
        if (article_rdy) {
            if (mCollegeContentList.size() > 0) {
                hideEmpty(false);
                hideEmpty(true);
            } else {
                showEmpty(isErr);
            }
            hideLoading();
            // A new vertical layout manager is installed on each call, replacing whatever the
            // previous tab set.
            mArticleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            mArticleView.notifyDataSetChanged();
        }
    }

    /**
     * Success-path shortcut, so an empty list shows the no-content state.
     */
    private void notifyArticle() {
        notifyArticle(false);
    }

    /**
     * Same gating and empty-state handling as notifyQA, but it sets the empty image and text first
     * and then installs a horizontal layout manager.
     */
    private void notifyArticle(boolean isErr) {
        if (article_rdy) {
            if (isErr) {
                mArticleEmptyView.setImageResource(R.drawable.college_net_error);
                mArticleEmptyText.setText("网络错误");
            } else {
                mArticleEmptyView.setImageResource(R.drawable.college_empty);
                mArticleEmptyText.setText("暂无内容");
            }
            if (mCollegeContentList.size() > 0) {
                hideEmpty(false);
                hideEmpty(true);
            } else {
                showEmpty(isErr);
            }
            hideLoading();
            //设置rv的land
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            };
            mArticleView.setLayoutManager(layoutManager);
            mArticleView.notifyDataSetChanged();
        }
    }


    /**
     * Same as notifyArticle but keeps the current layout manager; the video loaders only refresh
     * the list's data.
     */
    public void notifyVideo(boolean isErr) {
        if (article_rdy) {
            if (isErr) {
                mArticleEmptyView.setImageResource(R.drawable.college_net_error);
                mArticleEmptyText.setText("网络错误");
            } else {
                mArticleEmptyView.setImageResource(R.drawable.college_empty);
                mArticleEmptyText.setText("暂无内容");
            }
            if (mCollegeContentList.size() > 0) {
                hideEmpty(false);
                hideEmpty(true);
            } else {
                showEmpty(isErr);
            }
            hideLoading();
            mArticleView.notifyDataSetChanged();
        }
    }


    //上拉加载，
    @Override
    public void onLoadMore() {
        // Paging entry point, called when the list reaches its end. It sends nothing unless the
        // previous page reported more, then repeats the current tab's loader with the counters
        // that page advanced. The homepage tab does not page.
        if (!hasArticleMore) return;
        if (mCurrentCollegeToolData.text.equals("问答")) {
            getQAList();
        } else if (mCurrentCollegeToolData.text.equals("平台热门")) {//menu
            getHotArticleList(null, -1);
        } else if (mCurrentCollegeToolData.text.equals("视频")) {//menu
            getSubVideoList(mVideoCategoryPosition);
        } else if (mCurrentCollegeToolData.text.equals("精选")) {//menu
            //什么都不做

        } else if (mCurrentCollegeToolData.text.equals("课程")) {//menu
            getKeChengByCategory(mSubCategoryId);
        }else {//list的其他tool
            getHotArticleList(mCurrentCollegeToolData.link, mSubCategoryId);
        }
    }

    @Override
    public void onReload() {
    }

    @Override
    public void onTabItemSelected(int position) {
        // Retries the tab list only while the whole-page error or empty state is visible, and
        // refreshes the badge on every call.
        if (mTotalEmptyLayout != null && mTotalEmptyLayout.getVisibility() == View.VISIBLE) {
            hideEmpty(true);
            showLoading();
            getCategoryList();
        }
        getCount();
    }

    @Override
    public void refreshData(boolean isManualRefresh) {
    }

    public void getVideos(){
        // Resets the new-videos row and the ready flag, then sends two requests in parallel. The
        // category request then chains into the first full video load.
        mVideosNewData = null;
        article_rdy = false;
        getNewVideos();
        getVideoCategory();
    }

    public void getNewVideos(){
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.zhuboxueyuan.getNewsVideo";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // A null response or missing array returns without setting mNewError, so
                // videocheck only counts request errors.
                if (response == null || response.data == null) return;
                JSONArray data = response.data.getJSONArray("articleDTOList");
                if (data == null) return;
                List<NewVideoList.NewVideo> temp = JSONObject.parseArray(data.toJSONString(), NewVideoList.NewVideo.class);
                mVideosNewData = new ContentData();
                mVideosNewData.type = 8;
                NewVideoList mItems = new NewVideoList();
                mItems.videos = new LinkedList<>();
                mItems.videos.addAll(temp);
                mVideosNewData.newVideoList = mItems;

                // Whichever request finishes first, the new videos end up in the list: added here
                // at positions 0 and 1, or added again by the full rebuild in getSubVideoList when
                // mVideosNewData is already set.
                mCollegeContentList.add(0,mTitleData);
                mCollegeContentList.add(1,mVideosNewData);
                mArticleView.notifyDataSetChanged();
            }

            @Override
            public void onError(TBResponse response) {
                mNewError = true;
                videocheck();
            }
        }, request, true);
    }

    public void getVideoCategory(){
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.zhuboxueyuan.getVideoCategoryList";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null) return;
                JSONArray data = response.data.getJSONArray("categoryDTOList");
                if (data == null) return;
                List<VideoTagList.VideoTag> temp = JSONObject.parseArray(data.toJSONString(), VideoTagList.VideoTag.class);
                // The first category is marked selected and loaded with all set to true, which
                // rebuilds the whole video list.
                temp.get(0).selected = true;
                mVideoTagsContentData = new ContentData();
                mVideoTagsContentData.type = 16;
                VideoTagList mItems = new VideoTagList();
                mItems.tags = new LinkedList<>();
                mItems.tags.addAll(temp);
                mVideoTagsContentData.videoTagList = mItems;

                getSubVideoList(temp.get(0).tagId,true);
            }

            @Override
            public void onError(TBResponse response) {
                mTagsError = true;
                videocheck();
            }
        }, request, true);
    }

    public void getSubVideoList(int position){
        // Turns a tag position into its tagId. Does nothing if the category row has not loaded
        // yet.
        if (mVideoTagsContentData != null) {
            String tagid = mVideoTagsContentData.videoTagList.tags.get(position).tagId;
            getSubVideoList(tagid,false);
        }
    }

    public void getSubVideoList(String category,boolean all){
        // Fetches one page of videos for a category. With all set to true it rebuilds the whole
        // list as [title, new videos] when available, then the recommendation title, the category
        // row and the video row, and shows it through notifyVideo.
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.zhuboxueyuan.getVideoByCategory";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("category", category);
        params.put("curPage", currentPage + 1 + "");//根据页面号获取数据
        params.put("pageSize", "10");
        request.paramMap = params;

        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null) return;
                JSONArray data = response.data.getJSONArray("articleDTOList");
                if (data == null) return;
                List<HotVideoList.HotVideo> temp = JSONObject.parseArray(data.toJSONString(), HotVideoList.HotVideo.class);
                // After a category switch (all false, page 0) the old type-9 row is replaced; on
                // later pages the new videos are appended to the existing type-9 row.
                if(!all){
                    if(currentPage == 0 ){
                        for (ContentData tmp : mCollegeContentList) {
                            if(tmp.type == 9){
                                // The loop breaks right after the removal, because continuing a
                                // for-each loop over a list that was just changed would throw
                                // ConcurrentModificationException.
                                mCollegeContentList.remove(tmp);
                                break;
                            }
                        }
                        ContentData mVideosData = new ContentData();
                        mVideosData.type = 9;
                        HotVideoList mItems = new HotVideoList();
                        mItems.videos = new LinkedList<>();
                        mItems.videos.addAll(temp);
                        mVideosData.hotVideoList = mItems;
                        mCollegeContentList.add(mVideosData);
                        // In the five-row layout built by the all branch, positions 3 and 4 hold
                        // the category row and the video row, so only those two are refreshed.
                        mArticleView.notifyItemChanged(3);
                        mArticleView.notifyItemChanged(4);
                        hideLoading();
                    }else{
                        for (ContentData tmp : mCollegeContentList) {
                            if(tmp.type == 9){
                                tmp.hotVideoList.videos.addAll(temp);
                                break;
                            }
                        }
                        mArticleView.notifyItemChanged(4);
                    }
                }else{
                    ContentData mVideosData = new ContentData();
                    mVideosData.type = 9;
                    HotVideoList videolist = new HotVideoList();
                    videolist.videos = new LinkedList<>();
                    videolist.videos.addAll(temp);
                    mVideosData.hotVideoList = videolist;
                    mCollegeContentList.clear();
                    if (mVideosNewData != null) {
                        mCollegeContentList.add(mTitleData);
                        mCollegeContentList.add(mVideosNewData);
                    }
                    mCollegeContentList.add(mVideoRec);
                    mCollegeContentList.add(mVideoTagsContentData);
                    mCollegeContentList.add(mVideosData);
                    article_rdy = true;
                    notifyVideo(false);
                }
                // Uses the same page test as articles with 10 items per page. For example, total
                // 15 on page 0 gives 15 > 10, so one more page is allowed.
                if (response.data.getInteger("total") > currentPage * 10 + 10) {
                    hasArticleMore = true;
                    currentPage++;
                } else {
                    hasArticleMore = false;
                }
            }

            @Override
            public void onError(TBResponse response) {
                mHotError = true;
                videocheck();
            }
        }, request, true);
    }

    /**
     * Shows the network error only when the new-videos request failed and either the category or
     * the video request also failed. notifyVideo acts only once article_rdy is true. The return
     * value is not used by callers.
     */
    private boolean videocheck(){
        if(mNewError && (mTagsError || mHotError)) {
            mCollegeContentList.clear();
            notifyVideo(true);
        }
        return true;
    }

    private void homepage_sync(){
        // Loads the homepage section list. Each known "api" name adds an empty placeholder row of
        // a matching type, in server order, and starts one async request that fills that row
        // later. Unknown names are skipped.
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchorcollegue.homepage.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> params = new HashMap<>();
        params.put("version", "2");
        params.put("platform", "mobile");
        request.paramMap = params;

        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null) return;
                JSONArray dataArray = response.data.getJSONArray("data");
                if (dataArray == null) return;
                // Loading and empty views are hidden before the section callbacks start, so
                // placeholders are shown while they fill in.
                hideLoading();
                hideEmpty(false);
                mCollegeContentList.clear();
                for (int i=0;i<dataArray.size();i++) {
                    JSONObject itemObject = dataArray.getJSONObject(i);
                    String syncItemName = itemObject.getString("api");
                    if(syncItemName.equals("banner")){
                        // Each section's empty container goes into the ContentData field that its
                        // async filler reads back, such as banners in anchorData and news in
                        // qaDetail.
                        ContentData contentData = new ContentData();
                        contentData.type = 18;
                        BannerData homeListData = new BannerData();
                        homeListData.banners = new LinkedList<>();
                        contentData.anchorData = homeListData;
                        mCollegeContentList.add(contentData);
                        homepage_sync_carousets(contentData);
                    }else if(syncItemName.equals("newestDynamic")){
                        ContentData contentData = new ContentData();
                        contentData.type = 21;
                        NewsData homeNewsData = new NewsData();
                        homeNewsData.news = new LinkedList<>();
                        contentData.qaDetail = homeNewsData;
                        mCollegeContentList.add(contentData);
                        homepage_sync_news(contentData);
                    }else if (syncItemName.equals("bixue")){
                        ContentData contentData = new ContentData();
                        contentData.type = 19;
                        CollectionData homeCourseData = new CollectionData();
                        homeCourseData.categories = new LinkedList<>();
                        contentData.courseData = homeCourseData;
                        mCollegeContentList.add(contentData);
                        homepage_sync_collections(contentData);
                    }else if (syncItemName.equals("zhibozhuanqu")){
                        ContentData contentData = new ContentData();
                        contentData.type = 17;
                        HomePageLivesData homeLivesData = new HomePageLivesData();
                        homeLivesData.lives = new LinkedList<>();
                        contentData.qaData = homeLivesData;
                        mCollegeContentList.add(contentData);
                        homepage_sync_lives(contentData);
                    }else if (syncItemName.equals("jinpaijiangshi")){
                        ContentData contentData = new ContentData();
                        contentData.type = 20;
                        TeachersData homeTeacherData = new TeachersData();
                        homeTeacherData.teachers = new LinkedList<>();
                        contentData.categoryData = homeTeacherData;
                        mCollegeContentList.add(contentData);
                        homepage_sync_teachers(contentData);
                    }else if (syncItemName.equals("growthStrategy")){
                        ContentData contentData = new ContentData();
                        contentData.type = 22;
                        mCollegeContentList.add(contentData);
                        homepage_sync_growthStrategy(contentData);
                    }
                }//for
                // A vertical layout manager replaces the one left by a previous tab.
                mArticleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                mArticleView.notifyDataSetChanged();
            }

            @Override
            public void onError(TBResponse response) {
                hideLoading();
                mCollegeContentList.clear();
                mArticleView.notifyDataSetChanged();
                showEmpty(true);
            }
        }, request,true);
    }

    private void homepage_sync_carousets(ContentData contentData){
        // Fills the banner placeholder from data[0].card.data.banners. If any level of that path
        // is missing or empty, or the request fails, remove() takes the placeholder out of the
        // list.
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchorcollegue.homepage.async.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("version", "2");
        params.put("api", "banner");
        params.put("platform", "mobile");
        request.paramMap = params;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null){
                    remove(contentData);
                    return;
                }
                JSONArray data = response.data.getJSONArray("data");
                if(data == null || data.size()<=0){
                    remove(contentData);
                    return;
                }
                JSONObject cardObj = data.getJSONObject(0);
                if(cardObj == null){
                    remove(contentData);
                    return;
                }
                JSONObject card = cardObj.getJSONObject("card");
                if(card == null){
                    remove(contentData);
                    return;
                }
                JSONObject json = card.getJSONObject("data");
                if(json == null){
                    remove(contentData);
                    return;
                }
                JSONArray dataList = json.getJSONArray("banners");//获取banner列表
                if (dataList == null || dataList.size() <= 0){
                    remove(contentData);
                    return;
                }
                List<BannerData.BannerItem> temp = JSONObject.parseArray(dataList.toJSONString(), BannerData.BannerItem.class);
                if (temp == null || temp.size() <= 0){
                    remove(contentData);
                    return;
                }
                // The type check confirms the placeholder is still a banner row. The index is
                // looked up at this point because removals by other sections may have shifted
                // positions.
                if (contentData != null && contentData.type == 18) {
                    contentData.anchorData.banners.addAll(temp);
                    mArticleView.notifyItemChanged(mCollegeContentList.indexOf(contentData));
                }
            }

            @Override
            public void onError(TBResponse response) {
                remove(contentData);
            }
        }, request, true);
    }

    private void homepage_sync_news(ContentData contentData){
        // Fills the news placeholder from data[0].card.data.articleSearchResultVO.articleDTOList,
        // removing it on any missing level or on error.
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchorcollegue.homepage.async.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("version", "2");
        params.put("api", "newestDynamic");
        params.put("platform", "mobile");
        request.paramMap = params;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null){
                    remove(contentData);
                    return;
                }
                JSONArray data = response.data.getJSONArray("data");
                if(data == null || data.size()<=0){
                    remove(contentData);
                    return;
                }
                JSONObject cardObj = data.getJSONObject(0);
                if(cardObj == null){
                    remove(contentData);
                    return;
                }
                JSONObject card = cardObj.getJSONObject("card");
                if(card == null){
                    remove(contentData);
                    return;
                }
                JSONObject json = card.getJSONObject("data");
                if(json == null){
                    remove(contentData);
                    return;
                }
                json = json.getJSONObject("articleSearchResultVO");
                if(json == null){
                    remove(contentData);
                    return;
                }
                JSONArray dataList = json.getJSONArray("articleDTOList");//获取文章列表
                if (dataList == null || dataList.size() <= 0){
                    remove(contentData);
                    return;
                }
                List<NewsData.NewItem> temp = JSONObject.parseArray(dataList.toJSONString(), NewsData.NewItem.class);//存储文章的列表
                if (temp == null || temp.size() <= 0){
                    remove(contentData);
                    return;
                }
                // The index is looked up now, since other section callbacks may already have
                // removed rows above this one.
                if (contentData != null && contentData.type == 21) {
                    contentData.qaDetail.news.addAll(temp);
                    mArticleView.notifyItemChanged(mCollegeContentList.indexOf(contentData));
                }
            }

            @Override
            public void onError(TBResponse response) {
                remove(contentData);
            }
        }, request, true);
    }

    private void homepage_sync_collections(ContentData contentData){
        // Fills the course-collection placeholder from data[0].card.data.categoryDTOS, and stores
        // the card's action string next to it. A missing level or an error removes the
        // placeholder.
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchorcollegue.homepage.async.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("version", "2");
        params.put("api", "bixue");
        params.put("platform", "mobile");
        request.paramMap = params;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null){
                    remove(contentData);
                    return;
                }

                JSONArray data = response.data.getJSONArray("data");
                if(data == null || data.size()<=0){
                    remove(contentData);
                    return;
                }
                JSONObject cardObj = data.getJSONObject(0);
                if(cardObj == null){
                    remove(contentData);
                    return;
                }
                JSONObject card = cardObj.getJSONObject("card");
                if(card == null){
                    remove(contentData);
                    return;
                }
                // The action is read before the data check, but it is stored only when the
                // categories parse to a non-empty list.
                String actions = card.getString("action");
                JSONObject json = card.getJSONObject("data");
                if(json == null){
                    remove(contentData);
                    return;
                }
                JSONArray dataList = json.getJSONArray("categoryDTOS");
                if (dataList == null || dataList.size() <= 0){
                    remove(contentData);
                    return;
                }
                List<CollectionData.CollectionItem> temp = JSONObject.parseArray(dataList.toJSONString(), CollectionData.CollectionItem.class);
                if (temp == null || temp.size() <= 0){
                    remove(contentData);
                    return;
                }

                if (contentData != null && contentData.type == 19) {
                    contentData.courseData.categories.addAll(temp);
                    contentData.courseData.action = actions;
                    mArticleView.notifyItemChanged(mCollegeContentList.indexOf(contentData));
                }
            }

            @Override
            public void onError(TBResponse response) {
                remove(contentData);
            }
        }, request, true);
    }

    private void homepage_sync_lives(ContentData contentData){
        // Fills the live placeholder from data[0].card.data.lives.resultList, asking for page 0
        // with 10 items. Unlike the other sections it sends no platform parameter.
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchorcollegue.homepage.async.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("version", "2");
        params.put("api", "zhibozhuanqu");
        params.put("pageNum", "0");
        params.put("pageSize", "10");
        request.paramMap = params;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null){
                    remove(contentData);
                    return;
                }

                JSONArray data = response.data.getJSONArray("data");
                if(data == null || data.size()<=0){
                    remove(contentData);
                    return;
                }
                JSONObject cardObj = data.getJSONObject(0);
                if(cardObj == null){
                    remove(contentData);
                    return;
                }
                JSONObject card = cardObj.getJSONObject("card");
                if(card == null){
                    remove(contentData);
                    return;
                }
                JSONObject json = card.getJSONObject("data");
                if(json == null){
                    remove(contentData);
                    return;
                }
                json = json.getJSONObject("lives");
                if(json == null){
                    remove(contentData);
                    return;
                }
                JSONArray dataList = json.getJSONArray("resultList");
                if (dataList == null || dataList.size() <= 0){
                    remove(contentData);
                    return;
                }
                List<HomePageLivesData.LiveItem2> temp = JSONObject.parseArray(dataList.toJSONString(), HomePageLivesData.LiveItem2.class);
                if (temp == null || temp.size() <= 0){
                    remove(contentData);
                    return;
                }
                if (contentData != null && contentData.type == 17) {
                    contentData.qaData.lives.addAll(temp);
                    // An extra item with viewType MARKER is appended after the real lives, so the
                    // row holds one more item than the server returned.
                    HomePageLivesData.LiveItem2 tmpItem = new HomePageLivesData.LiveItem2();
                    tmpItem.viewType = HomePageLivesData.MARKER;
                    contentData.qaData.lives.add(tmpItem);
                    mArticleView.notifyItemChanged(mCollegeContentList.indexOf(contentData));
                }
            }

            @Override
            public void onError(TBResponse response) {
                remove(contentData);
            }
        }, request, true);
    }

    private void homepage_sync_teachers(ContentData contentData){
        // Fills the teacher placeholder from data[0].card.data.teachers, and stores the card's
        // action string with it.
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchorcollegue.homepage.async.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("version", "2");
        params.put("api", "jinpaijiangshi");
        params.put("platform", "mobile");
        request.paramMap = params;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null){
                    remove(contentData);
                    return;
                }

                JSONArray data = response.data.getJSONArray("data");
                if(data == null || data.size()<=0){
                    remove(contentData);
                    return;
                }
                JSONObject cardObj = data.getJSONObject(0);
                if(cardObj == null){
                    remove(contentData);
                    return;
                }
                JSONObject card = cardObj.getJSONObject("card");
                if(card == null){
                    remove(contentData);
                    return;
                }
                JSONObject json = card.getJSONObject("data");
                String action = card.getString("action");
                if(json == null){
                    remove(contentData);
                    return;
                }
                JSONArray dataList = json.getJSONArray("teachers");
                if (dataList == null || dataList.size() <= 0){
                    remove(contentData);
                    return;
                }
                List<TeachersData.TeacherItem> temp = JSONObject.parseArray(dataList.toJSONString(), TeachersData.TeacherItem.class);
                if (temp == null || temp.size() <= 0){
                    remove(contentData);
                    return;
                }
                if (contentData != null && contentData.type == 20) {
                    contentData.categoryData.teachers.addAll(temp);
                    // As with lives, a MARKER item is appended after the real teachers.
                    TeachersData.TeacherItem ctmp = new TeachersData.TeacherItem();
                    ctmp.viewType = TeachersData.MARKER;
                    contentData.categoryData.teachers.add(ctmp);
                    contentData.categoryData.action = action;
                    mArticleView.notifyItemChanged(mCollegeContentList.indexOf(contentData));

                }

            }

            @Override
            public void onError(TBResponse response) {
            }
        }, request, true);
    }

    private void homepage_sync_growthStrategy(ContentData contentData){
        // Maps the whole card object into GrowthStrategyData and stores it in the placeholder's
        // sectionData, then refreshes that row at its current index.
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchorcollegue.homepage.async.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("version", "2");
        params.put("api", "growthStrategy");
        params.put("platform", "mobile");
        request.paramMap = params;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null){
                    remove(contentData);
                    return;
                }

                JSONArray data = response.data.getJSONArray("data");
                if(data == null || data.size()<=0){
                    remove(contentData);
                    return;
                }
                JSONObject cardObj = data.getJSONObject(0);
                if(cardObj == null){
                    remove(contentData);
                    return;
                }
                JSONObject card = cardObj.getJSONObject("card");
                if(card == null){
                    remove(contentData);
                    return;
                }
                GrowthStrategyData goals = card.toJavaObject(GrowthStrategyData.class);
                contentData.sectionData = goals;
                mArticleView.notifyItemChanged(mCollegeContentList.indexOf(contentData));

            }

            @Override
            public void onError(TBResponse response) {
            }
        }, request, true);
    }

    /**
     * Removes one placeholder row by identity and sends a single removal notice, so the other
     * section rows stay in place.
     */
    private void remove(ContentData contentData){
        int rmv = mCollegeContentList.indexOf(contentData);
        // 列表已被清空（如切换了tab）时不再移除
        if (rmv < 0) return;
        mCollegeContentList.remove(rmv);
        // Reporting the removed position lets the list animate just that row instead of redrawing
        // every row.
        mArticleView.notifyItemRemoved(rmv);
    }
    private void getKeChengCategoryList(){
        // Loads the course categories (page 1, up to 30) for the "课程" tab. Unlike getSubCategory,
        // it keeps every entry and selects the first, then chains into getKeChengByCategory.
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.zhuboxueyuan.getkechengcategorylist";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> params = new HashMap<>();
        params.put("curpage", "1");
        params.put("size", "30");
        request.paramMap = params;

        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null){
                    return;
                }

                JSONArray data = response.data.getJSONArray("categoryDTOList");
                if(data == null){
                    return;
                }
                List<TagList.Tag2> items = JSONObject.parseArray(data.toJSONString(), TagList.Tag2.class);
                // With fewer than two entries no tag row is built and no course request is sent.
                if (items.size() < 2) {
                    return;
                }
                items.get(0).selected = true;
                mTagsContentData = new ContentData();
                mTagsContentData.type = 6;
                TagList tagList = new TagList();
                tagList.tags = new LinkedList<>();
                tagList.tags.addAll(items);
                mTagsContentData.tagList = tagList;
                // The first-page rebuild in getKeChengByCategory clears the list and adds this row
                // again at the head.
                mCollegeContentList.add(0, mTagsContentData);//在contentList中保存
                mSubCategoryId = items.get(0).tagId;
                getKeChengByCategory(items.get(0).tagId);
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, request, true);

    }

    private void getKeChengByCategory(int category) {
        // Loads one page of up to 30 courses for a tag. A first page rebuilds the list as [tag
        // row] plus a new type-24 container, and later pages append into the existing type-24
        // container.
        TBRequest request = new TBRequest();//课程
        request.apiName = "mtop.taobao.dreamweb.zhuboxueyuan.getkechengbycategory";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("curPage", currentPage + 1 + "");//根据页面号获取数据
        params.put("pageSize", "30");
        params.put("category", "" + category);
        request.paramMap = params;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // For a first page, a null response empties the list, so notifyArticle shows the
                // empty state.
                if (response == null || response.data == null) {
                    if (currentPage == 0) {
                        mCollegeContentList.clear();
                    }
                    article_rdy = true;
                    notifyArticle();
                    return;
                }

                //获取课程list部分的内容
                ContentData data = null;
                // The size check after clear() is always true here, so a non-null tag row is
                // always added first.
                if (currentPage == 0) {
                    mCollegeContentList.clear();
                    if (mTagsContentData != null && mCollegeContentList.size() == 0)
                        mCollegeContentList.add(mTagsContentData);//tags部分加一次

                    data = new ContentData();
                    data.type = 24;
                    CourseData courses = new CourseData();
                    courses.courses = new LinkedList<>();
                    data.lessonList = courses;
                    mCollegeContentList.add(data);
                } else {
                    for (ContentData article : mCollegeContentList) {
                        if (article.type == 24) {
                            data = article;
                            break;
                        }
                    }
                }

                //获取dataList部分的array
                JSONArray dataList = response.data.getJSONArray("articleDTOList");
                if (dataList != null && dataList.size() > 0) {
                    List<CourseData.CourseItem> temp = JSONObject.parseArray(dataList.toJSONString(), CourseData.CourseItem.class);
                    data.lessonList.courses.addAll(temp);
                }

                // Each course request asks for 30 items, so more pages are assumed while total
                // exceeds (currentPage + 1) * 30. For example, with total 25 and currentPage 0,
                // 25 > 30 fails and paging stops after the first page.
                if (response.data.getInteger("total") > currentPage * 30 + 30) {
                    hasArticleMore = true;
                    currentPage++;
                } else {
                    hasArticleMore = false;
                }
                article_rdy = true;
                notifyArticle();
            }

            @Override
            public void onError(TBResponse response) {
                // Only a failed first page clears the list and shows the network error; a failure
                // while loading more keeps the rows already shown.
                if (currentPage == 0) {
                    article_rdy = true;
                    mCollegeContentList.clear();
                    notifyArticle(true);
                }
                hideLoading();
            }
        }, request, true);
    }

}
