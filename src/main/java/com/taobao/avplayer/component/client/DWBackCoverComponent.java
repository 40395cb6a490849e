/*
 * Builds and drives the end-of-video back cover: a full-screen overlay that offers replay, share
 * and go-shop buttons, and in landscape full screen it also offers a vertical pager of a
 * recommendation page and a goods page. The constructor creates a hidden root frame, renderView
 * fills it according to the screen type fixed at construction, and showComponentView or
 * hideComponentView toggle it afterwards, so renderView must run before the overlay is shown.
 * Button clicks, goods-list callbacks and the share network reply all come back into this one
 * object, which forwards them to the adapters held by DWContext and logs a UT event for most of
 * them. The recommendation adapter's first-item animation is started and stopped from several
 * places, depending on which page and list position are visible.
 */
package com.taobao.avplayer.component.client;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.common.IDWNetworkListener;
import com.taobao.avplayer.core.IDWObject;
import com.taobao.avplayer.core.model.DWResponse;
import com.taobao.avplayer.core.protocol.DWInteractiveVideoObject;
import com.taobao.avplayer.core.protocol.DWItemObject;
import com.taobao.avplayer.interactivelifecycle.backcover.IRecommendVideoCallback;
import com.taobao.avplayer.interactivelifecycle.backcover.model.DWBackCoverBean;
import com.taobao.avplayer.interactivelifecycle.backcover.widget.SpaceItemDecoration;
import com.taobao.avplayer.interactivelifecycle.backcover.widget.VerticalViewPager;
import com.taobao.avplayer.interactivelifecycle.backcover.widget.VideoDetailAdapter;
import com.taobao.avplayer.interactivelifecycle.backcover.widget.ViewPagerAdapter;
import com.taobao.avplayer.playercontrol.goodslist.IDWGoodsListCallback;
import com.taobao.avplayer.playercontrol.goodslist.IDWItemClickCallBack;
import com.taobao.avplayer.utils.DWStringUtils;
import com.taobao.avplayer.utils.DWViewUtil;
import com.taobao.interactive.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own click listener, network listener for the share query, and callback for the
 * embedded goods list, so all user actions funnel through this class.
 */
public class DWBackCoverComponent implements View.OnClickListener, IDWNetworkListener, IDWObject, IDWGoodsListCallback, IDWItemClickCallBack{

    private ViewGroup mComView;

    private DWVideoScreenType mScreenType;

    private DWContext mDWContext;

    private DWBackCoverBean mBackCoverBean;
    private VideoDetailAdapter mVideoDetailAdapter;

    /**
     * Pager page recorded when scrolling last went idle. It is used to log the goods-page UT event
     * once per move onto page 1, not on every settle.
     */
    private int mLastPage;

    /**
     * Calls initView immediately, so getView returns a non-null, hidden root even before
     * renderView is called.
     */
    public  DWBackCoverComponent(DWContext context , DWBackCoverBean backCoverBean, DWVideoScreenType type){
        mDWContext = context;
        mScreenType = type;
        mBackCoverBean = backCoverBean;
        initView();
    }

    private void initView() {
        // The root frame starts as GONE and stays hidden until showComponentView is called with a
        // matching screen type.
        mComView = new FrameLayout(mDWContext.getActivity());
        mComView.setVisibility(View.GONE);
        mComView.setBackgroundColor(mDWContext.getActivity().getResources().getColor(R.color.dw_interactive_sdk_gray_a));
        // Setting a click listener makes the root clickable, so taps on its background reach
        // onClick, match no id there, and do nothing.
        mComView.setOnClickListener(this);

    }

    public View getView() {
        return mComView;
    }

    private VerticalViewPager mLandscapePager;
    private List<View> viewList;
    private RecyclerView mRecyclerView;

    /**
     * Builds the content once for the screen type given at construction. Landscape full screen
     * gets a vertical pager whose page 0 is the detail view and whose optional page 1 is the goods
     * list. Any other type gets only the function row of buttons, 27dp tall and centred. Calling
     * it twice would add the children a second time.
     */
    public void renderView() {

        if(mScreenType == DWVideoScreenType.LANDSCAPE_FULL_SCREEN) {
            mLandscapePager = new VerticalViewPager(mDWContext.getActivity());
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mComView.addView(mLandscapePager,param);

            mLandscapePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {


                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // A settle toward page 1 stops the first recommendation's animation. A settle
                    // back to page 0 restarts it only when item 0 of the horizontal list is fully
                    // visible.
                    if(state == ViewPager.SCROLL_STATE_SETTLING && mLandscapePager.getCurrentItem() ==1 && mVideoDetailAdapter != null){
                        mVideoDetailAdapter.endFirstItemAnimation();
                    } else if(state == ViewPager.SCROLL_STATE_SETTLING && mLandscapePager.getCurrentItem() == 0 &&
                            mVideoDetailAdapter != null && mRecyclerView != null &&
                            ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
                        mVideoDetailAdapter.startFirstItemAnimation();
                    }
                    // The current page is recorded only at IDLE, so during a settle mLastPage
                    // still holds the page where the swipe began.
                    if(state == ViewPager.SCROLL_STATE_IDLE) {
                        mLastPage = mLandscapePager.getCurrentItem();
                    }
                    // Logs only when a settle lands on page 1 from a different page. For example,
                    // a swipe from 0 to 1 logs once, while a bounce that settles back onto 1 does
                    // not. The event name shows whether the goods page is showing favourites or
                    // related goods.
                    if(state == ViewPager.SCROLL_STATE_SETTLING && mLastPage != mLandscapePager.getCurrentItem()
                            && mLandscapePager.getCurrentItem() ==1) {
                        mDWContext.mUTAdapter.commit(
                                "DWVideo",
                                "Button",
                                (mBackCoverBean.getFavorItems() != null && mBackCoverBean.getFavorItems().length() >0)?"videoCollectView":"videoItemView",
                                mDWContext.getUTParams(),
                                null
                        );
                    }
                }
            });

            // The page list must exist before initPager and intGoodsListView append to it. The
            // pager adapter is attached only at the end of intGoodsListView.
            viewList = new ArrayList<View>();
            initPager();
            intGoodsListView();
        } else {
            View view = LayoutInflater.from(mDWContext.getActivity()).inflate(R.layout.dw_backcover_function_layout,null,false);
            setFunctionLayoutEvent(view);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DWViewUtil.dip2px(mDWContext.getActivity(),27.0F));
            param.gravity = Gravity.CENTER;
            mComView.addView(view,param);
        }
    }

    /**
     * Wires the share, go-shop and replay buttons inside a function row. Share and go-shop keep
     * their layout visibility unless the bean enables them, and go-shop also needs a non-empty
     * URL. Replay is always wired. In landscape full screen, each wired button's width is fixed at
     * 99dp.
     */
    private void setFunctionLayoutEvent(View functionLayout) {
        View shareView = functionLayout.findViewById(R.id.dw_backcover_share);
        if(mBackCoverBean != null && mBackCoverBean.showShareIcon()) {
            shareView.setVisibility(View.VISIBLE);
            shareView.setOnClickListener(this);
            if(mScreenType == DWVideoScreenType.LANDSCAPE_FULL_SCREEN) {
                if(shareView.getLayoutParams() != null) {
                    shareView.getLayoutParams().width = DWViewUtil.dip2px(mDWContext.getActivity(), 99.0F);
                }
            }
        }

        View goShopLayout = functionLayout.findViewById(R.id.dw_backcover_goshop);
        if(mBackCoverBean != null && mBackCoverBean.showGoshopIcon()) {
            if(!TextUtils.isEmpty(mBackCoverBean.getGoshopUrl())) {
                goShopLayout.setOnClickListener(this);
                if(mVideoDetailAdapter != null){
                    mVideoDetailAdapter.endFirstItemAnimation();
                }
                if(mScreenType == DWVideoScreenType.LANDSCAPE_FULL_SCREEN) {
                    if(goShopLayout.getLayoutParams() != null) {
                        goShopLayout.getLayoutParams().width = DWViewUtil.dip2px(mDWContext.getActivity(), 99.0F);
                    }
                }
                goShopLayout.setVisibility(View.VISIBLE);
            }
        }

        View replayView = functionLayout.findViewById(R.id.dw_backcover_replay);
        replayView.setOnClickListener(this);
        if(mScreenType == DWVideoScreenType.LANDSCAPE_FULL_SCREEN) {
            if(replayView.getLayoutParams() != null) {
                replayView.getLayoutParams().width = DWViewUtil.dip2px(mDWContext.getActivity(), 99.0F);
            }
        }
    }

    /**
     * Inflates page 0 of the landscape pager, which holds the link to the goods page, the function
     * row and the horizontal list of recommended videos.
     */
    private void initPager() {
        View landscapeView = LayoutInflater.from(mDWContext.getActivity()).inflate(R.layout.dw_backcover_video_detail_layout,null,false);
        viewList.add(landscapeView);

        View gotoRecentFavoritesLayout = landscapeView.findViewById(R.id.dw_backcover_goto_recent_favorites);

        // The link to page 1 is shown only when favourite items or goods exist, which is the same
        // condition under which intGoodsListView adds page 1.
        gotoRecentFavoritesLayout.setVisibility( !(mBackCoverBean != null &&
                ((mBackCoverBean.getFavorItems() != null && mBackCoverBean.getFavorItems().length() >0)
                        || (mBackCoverBean.getGoodsList() != null && mBackCoverBean.getGoodsList().length()>0 ))) ? View.GONE : View.VISIBLE);

        // With no favourite items, the link text is replaced with a fixed label, because page 1
        // will then show the plain goods list.
        if((mBackCoverBean.getFavorItems() == null || mBackCoverBean.getFavorItems().length() <=0)) {
            TextView tv = (TextView) landscapeView.findViewById(R.id.dw_backcover_goto_recent_favorites_textview);
            tv.setText("\u89c6\u9891\u5173\u8054\u7684\u5b9d\u8d1d");
        }
        gotoRecentFavoritesLayout.setOnClickListener(this);

        View functionLayout = landscapeView.findViewById(R.id.dw_backcover_function);
        setFunctionLayoutEvent(functionLayout);

        mRecyclerView = (RecyclerView)landscapeView.findViewById(R.id.dw_backcover_recyclerView);

        // With no recommendations, the list is hidden and the function row's top margin is zeroed,
        // so the row is no longer offset for a list that isn't there.
        if(mBackCoverBean.getRecommendInfos() == null || mBackCoverBean.getRecommendInfos().size() == 0 ){
            if(functionLayout.getLayoutParams()!= null && functionLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams)functionLayout.getLayoutParams()).topMargin = 0;
            }
            mRecyclerView.setVisibility(View.GONE);
        } else {
            LinearLayoutManager linearLayoutManager =  new LinearLayoutManager(mDWContext.getActivity()) ;
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Any scroll with positive dx moves past the first item, so its animation is
                    // stopped.
                    if(dx > 0 ) {
                        mVideoDetailAdapter.endFirstItemAnimation();
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager )recyclerView.getLayoutManager();
                    // The animation restarts only once scrolling has stopped with item 0 fully in
                    // view.
                    if( newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.findFirstCompletelyVisibleItemPosition()== 0) {
                        mVideoDetailAdapter.startFirstItemAnimation();
                    }
                }
            });

            // The adapter is created only in this branch, so mVideoDetailAdapter stays null when
            // there are no recommendations. That is why most callers check it for null.
            mVideoDetailAdapter = new VideoDetailAdapter(mDWContext, mBackCoverBean,new RecommendVideoCallback());
            // Adds 24dp of spacing, converted to pixels, through the decoration's second and
            // fourth arguments.
            SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0,DWViewUtil.dip2px(mDWContext.getActivity(),24),0,
                    DWViewUtil.dip2px(mDWContext.getActivity(),24));
            mRecyclerView.addItemDecoration(spaceItemDecoration);
            mRecyclerView.setAdapter(mVideoDetailAdapter);
        }
    }

    /**
     * Lets the recommendation adapter ask for the list to jump back to its first item after its
     * data is refreshed.
     */
    private class RecommendVideoCallback implements IRecommendVideoCallback {

        @Override
        public void refreshData() {
            if(mRecyclerView != null) {
                mRecyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Shows the overlay only for the screen type it was built for, and hides it for any other
     * type. When shown, the pager is reset to page 0, and mLastPage is reset with it so the next
     * move to page 1 is logged.
     */
    public void showComponentView(DWVideoScreenType type) {
        if(mScreenType == type) {
            mComView.setVisibility(View.VISIBLE);
            if(mLandscapePager != null && mScreenType != DWVideoScreenType.NORMAL) {
                mLandscapePager.setCurrentItem(0);
                mLastPage = 0;
            }
            startAutoAnimation();
        } else {
            clearAutoAnimation();
            mComView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the first-item animation only when an adapter exists, the screen is not NORMAL, and
     * item 0 is fully visible.
     */
    private void startAutoAnimation() {
        if(mVideoDetailAdapter != null && mScreenType != DWVideoScreenType.NORMAL) {
            if(mRecyclerView != null&& mRecyclerView.getLayoutManager() != null &&
                    ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
                mVideoDetailAdapter.startFirstItemAnimation();
            }
        }
    }

    private void clearAutoAnimation() {
        if(mVideoDetailAdapter != null && mScreenType != DWVideoScreenType.NORMAL) {
            mVideoDetailAdapter.endFirstItemAnimation();
        }
    }

    public boolean isShowing() {
        return mComView.getVisibility() == View.VISIBLE;
    }
    /**
     * Stops the animation before hiding, so it does not keep running while the overlay is
     * invisible.
     */
    public void hideComponentView() {
        clearAutoAnimation();
        if(mComView != null) {
            mComView.setVisibility(View.GONE);
        }
    }

    /****
     * 添加商品列表
     */
    private void intGoodsListView() {
        // Page 1 is built only when there are favourite items or goods. When both exist, favourite
        // items take precedence over the goods list.
        if(mBackCoverBean !=null  && ((mBackCoverBean.getFavorItems() != null && mBackCoverBean.getFavorItems().length() >0)
                || (mBackCoverBean.getGoodsList() != null && mBackCoverBean.getGoodsList().length()>0 ))){
            JSONArray mGoodsJsonArray;
            if(mBackCoverBean.getFavorItems() != null && mBackCoverBean.getFavorItems().length() >0) {
                mGoodsJsonArray = mBackCoverBean.getFavorItems();
            } else {
                mGoodsJsonArray = mBackCoverBean.getGoodsList();
            }

            // Each array entry becomes a DWItemObject. optJSONObject yields null for an entry that
            // is not an object, and that null is still passed to the constructor.
            if( mGoodsJsonArray != null && mGoodsJsonArray.length() != 0) {
                List<DWItemObject> mGoodsList = new ArrayList<>(mGoodsJsonArray.length());
                for (int i = 0; i < mGoodsJsonArray.length(); i++) {
                    DWItemObject object = new DWItemObject(mGoodsJsonArray.optJSONObject(i));
                    mGoodsList.add(object);
                }
                DWGoodsListComponent innerGoodsListComponent;
                // The fourth argument says whether the list holds favourite items. This object is
                // passed in as the item-click callback and is also set as the goods-list callback.
                innerGoodsListComponent = new DWGoodsListComponent(mDWContext,mGoodsList,true,
                        mBackCoverBean.getFavorItems() != null && mBackCoverBean.getFavorItems().length() >0,
                        DWVideoScreenType.LANDSCAPE_FULL_SCREEN,this);
                innerGoodsListComponent.setGoodsListCallback(this);
                innerGoodsListComponent.renderView();
                // The inner list is rendered and shown once here, since its visibility now follows
                // the pager page rather than screen changes.
                innerGoodsListComponent.showComponentView(DWVideoScreenType.LANDSCAPE_FULL_SCREEN);
                viewList.add(innerGoodsListComponent.getView());
            }
        }
        // The pager adapter is set even when there are no goods, in which case it holds a single
        // page.
        ViewPagerAdapter adapter = new ViewPagerAdapter(viewList);
        mLandscapePager.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id: the link goes to page 1, replay restarts the video, go-shop opens
        // the bean's URL, and share starts a data query. Each button except the link logs its own
        // UT event.
        if(v.getId() == R.id.dw_backcover_goto_recent_favorites) {
            if(mLandscapePager != null) {
                mLandscapePager.setCurrentItem(1);
            }
        } else if(v.getId() == R.id.dw_backcover_replay) {
            if(mVideoDetailAdapter != null) {
                mVideoDetailAdapter.endFirstItemAnimation();
            }
            if(mDWContext != null && mDWContext.getVideo() != null) {
                mDWContext.getVideo().startVideo();
            }
            if(mDWContext != null && mDWContext.mUTAdapter!= null) {
                mDWContext.mUTAdapter.commit(
                        "DWVideo",
                        "Button",
                        "videoCoverReplay",
                        mDWContext.getUTParams(),
                        null
                );
            }
        } else  if(v.getId() == R.id.dw_backcover_goshop) {
            if(mVideoDetailAdapter != null) {
                mVideoDetailAdapter.endFirstItemAnimation();
            }
            if(mDWContext.getDWEventAdapter() != null) {
                mDWContext.getDWEventAdapter().openUrl(mBackCoverBean.getGoshopUrl());
            }
            if(mDWContext.mUTAdapter != null) {
                mDWContext.mUTAdapter.commit("DWVideo",
                        "Button",
                        "videoCoverEntershop",
                        mDWContext.getUTParams(),
                        null);
            }
        } else if(v.getId() == R.id.dw_backcover_share) {

            if(mVideoDetailAdapter != null) {
                mVideoDetailAdapter.endFirstItemAnimation();
            }
            // The answer arrives later in onSuccess or onError, because this object is passed as
            // the network listener.
            mDWContext.queryInteractiveData(DWBackCoverComponent.this,false);
            if(mDWContext.mUTAdapter != null) {
                mDWContext.mUTAdapter.commit(
                        "DWVideo",
                        "Button",
                        "videoCoverShare",
                        mDWContext.getUTParams(),
                        null);
            }
        }
    }


    @Override
    public void closeViewEvent(boolean toNormal) {
        if(mLandscapePager != null) {
            mLandscapePager.setCurrentItem(0);
        }
    }

    @Override
    public void addCart(String itemId, boolean isFavor) {
        /***
         * call  上层 addCar 事件
         */

        Map<String,String> params = new HashMap<String, String>();
        // The item id goes to the host as "itemId" and to UT as "item_id". actionResult is always
        // logged as "1", whatever the host does with the request.
        params.put("itemId",itemId);
        if(mDWContext.getDWEventAdapter() != null) {
            mDWContext.getDWEventAdapter().addCart(mDWContext,null,params);
        }
        if(mDWContext.mUTAdapter!= null) {
            HashMap<String, String> properties = new HashMap<String, String>();
            properties.put("item_id",itemId);
            properties.put("actionResult","1");
            mDWContext.mUTAdapter.commit(
                    "DWVideo",
                    "Button",
                    isFavor ? "videoCollectAddInCart" : "videoAddInCart",
                    mDWContext.getUTParams(),
                    properties
            );
        }
    }

    @Override
    public void openDetail(String url, String itemId, boolean isFavor) {
        if(mDWContext.getDWEventAdapter() != null) {
            mDWContext.getDWEventAdapter().openUrl(url);
        }

        if(mDWContext.mUTAdapter!= null) {
            HashMap<String, String> properties = new HashMap<String, String>();
            properties.put("item_id",itemId);

            mDWContext.mUTAdapter.commit(
                    "DWVideo",
                    "Button",
                    isFavor ? "videoCollectGoDetail" : "videoGoDetail",
                    mDWContext.getUTParams(),
                    properties
            );
        }
    }

    @Override
    public void loadMore() {
        if(mDWContext.getDWEventAdapter() != null) {
            mDWContext.getDWEventAdapter().openUrl("https://favorite.taobao.com/collect_list.htm");
        }

        if(mDWContext.mUTAdapter!= null) {
            mDWContext.mUTAdapter.commit(
                    "DWVideo",
                    "Button",
                    "videoCollectGoStore",
                    mDWContext.getUTParams(),
                    null
            );
        }
    }

    /**
     * Only the recommendation adapter is released here. When the list was never built, this does
     * nothing.
     */
    public void destory() {
        if(mVideoDetailAdapter != null) {
            mVideoDetailAdapter.destory();
        }
    }

    @Override
    public void onSuccess(DWResponse response) {
        DWInteractiveVideoObject mInteractiveVideoObject = null;
        try {
            mInteractiveVideoObject = new DWInteractiveVideoObject(response.data);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        if (mInteractiveVideoObject == null) {
            return;
        }
        // Sharing happens only when the host supplied a share adapter. The title and cover come
        // from the queried data, and the link is built from the bean's short key id and the user
        // id as a string.
        if (mDWContext.mSharedapter != null) {
            if(mVideoDetailAdapter != null) {
                mVideoDetailAdapter.endFirstItemAnimation();
            }
            mDWContext.mSharedapter.shareVideoByType(
                    mDWContext.getActivity(),
                    mInteractiveVideoObject.getTitle(),
                    "",
                    mInteractiveVideoObject.getCoverUrl(),
                    DWStringUtils.getVideoDetailShareUrl(mBackCoverBean.getShortKeyId(),String.valueOf(mDWContext.mUserId)));

            // After sharing from landscape full screen, the video's screen mode is toggled. Any
            // other mode is left as is.
            if(mDWContext.getVideo() != null && mDWContext.screenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN) {
                mDWContext.getVideo().toggleScreen();
            }
        }
    }

    @Override
    public void onError(DWResponse response) {
        Toast.makeText(mDWContext.getActivity(),"分享失败,请稍后再试!",Toast.LENGTH_SHORT).show();
    }

    public void destroy() {

    }
}
