/*
 * Feeds the college tab's RecyclerView from a shared list of ContentData. Each entry carries a
 * type number: getItemViewType returns it, onCreateViewHolder turns it into a layout and holder
 * class, and onBindViewHolder picks the ContentData field that matches the holder's class and
 * binds it. Most bound rows also get click handlers that open a URI through Nav and send a
 * UTTracker event tagged with the current tabName. Tag bars report selections back to this
 * adapter, which passes them to the ItemMoveListener set through setOnArticleItemClickListener.
 * The list is kept by reference as passed in, so a caller that changes it must notify the adapter.
 */
package com.taobao.live4anchor.college;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.anchorcircle.livecards.FriendsActivity;
import com.taobao.live4anchor.college.content.AnchorViewHolder;
import com.taobao.live4anchor.college.content.ArticleViewHolder;
import com.taobao.live4anchor.college.content.ArticlesViewHolder;
import com.taobao.live4anchor.college.content.KeChengsViewHolder;
import com.taobao.live4anchor.college.content.QAContentViewHolder;
import com.taobao.live4anchor.college.content.QATotalViewHolder;
import com.taobao.live4anchor.college.content.QAViewHolder;
import com.taobao.live4anchor.college.content.TagsViewHolder;
import com.taobao.live4anchor.college.content.TitleViewHolder;
import com.taobao.live4anchor.college.content.VideoTagsViewHolder;
import com.taobao.live4anchor.college.content.VideosHotViewHolder;
import com.taobao.live4anchor.college.content.VideosNewViewHolder;
import com.taobao.live4anchor.college.content.homePage.HomePageCarousetsViewHolder;
import com.taobao.live4anchor.college.content.homePage.HomePageCollectionsViewHolder;
import com.taobao.live4anchor.college.content.homePage.HomePageGrowthStrategyViewHolder;
import com.taobao.live4anchor.college.content.homePage.HomePageLivesViewHolder;
import com.taobao.live4anchor.college.content.homePage.HomePageNewsViewHolder;
import com.taobao.live4anchor.college.content.homePage.HomePageTeachersViewHolder;
import com.taobao.live4anchor.college.data.AnchorData;
import com.taobao.live4anchor.college.data.ContentData;
import com.taobao.live4anchor.college.data.HotVideoList;
import com.taobao.live4anchor.college.data.NewVideoList;
import com.taobao.live4anchor.college.data.QAContentData;
import com.taobao.live4anchor.college.data.TagList;
import com.taobao.live4anchor.college.data.TitleData;
import com.taobao.live4anchor.college.data.VideoTagList;
import com.taobao.live4anchor.college.data.home.BannerData;
import com.taobao.live4anchor.college.data.home.CollectionData;
import com.taobao.live4anchor.college.data.home.GrowthStrategyData;
import com.taobao.live4anchor.college.data.home.HomePageLivesData;
import com.taobao.live4anchor.college.data.home.NewsData;
import com.taobao.live4anchor.college.data.home.TeachersData;
import com.taobao.pelrerix_opensdk.util.EnvUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * Implements both tag listener interfaces so that every tag and video-tag row it binds can call
 * back into it, and it registers itself on each such row.
 */
public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements TagsViewHolder.TagsItemClickListener, VideoTagsViewHolder.VideoTagsItemClickListener {
    /** Where the home page's horizontal lists (lives, news, teachers) were scrolled to, restored on rebind. */
    public static int livesScrollOffset;
    public static int newsScrollOffset;
    public static int teachersScrollOffset;

    /**
     * Used for every Nav jump and to start FriendsActivity from the anchor row.
     */
    private Context context;
    /**
     * The caller's list itself. Adapter position i is always items.get(i), so getItemCount,
     * getItemViewType and every bind read this same list.
     */
    private List<ContentData> items;
    /**
     * Sent as the tab_name dimension of the card click events. It is null until setTabName is
     * called, and HashMap then stores the null as the value.
     */
    private String tabName;

    public static int unusedTypeSlotA;
    public static int unusedTypeSlotB;
    public static int unusedTypeSlotC;
    public static int unusedTypeSlotD;
    public static int unusedTypeSlotE;
    public static int unusedTypeSlotF;

    /**
     * Receives forwarded tag selections. While it is null, selections are dropped.
     */
    ItemMoveListener itemMoveListener;

    /**
     * Keeps both references as given. Nothing is loaded or copied here.
     */
    public ArticleAdapter(Context ctx, List<ContentData> datas) {
        context = ctx;
        items = datas;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    /**
     * Maps each type number to one layout and holder: 1 article, 2 anchor, 3 QA entry, 4 QA
     * content, 5 QA total, 6 tags, 16 video tags, 7 title, 8 new videos, 9 hot videos, 17 to 22
     * the home-page blocks, 23 article list and 24 kecheng list. Types 6 and 16 inflate the same
     * item_college_tags layout but get different holders, so the number alone decides which tag
     * listener fires.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewItemType) {
        if (viewItemType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_article, parent, false);
            return new ArticleViewHolder(view);
        } else if (viewItemType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_anchor, parent, false);
            return new AnchorViewHolder(view);
        } else if (viewItemType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_qa, parent, false);
            return new QAViewHolder(view);
        } else if (viewItemType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_qa_content, parent, false);
            return new QAContentViewHolder(view);
        } else if (viewItemType == 5) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_qa_total, parent, false);
            return new QATotalViewHolder(view);
        } else if (viewItemType == 6) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_tags, parent, false);
            return new TagsViewHolder(view);
        } else if (viewItemType == 16) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_tags, parent, false);
            return new VideoTagsViewHolder(view);
        } else if (viewItemType == 7) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_title, parent, false);
            return new TitleViewHolder(view);
        } else if (viewItemType == 8) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_newvideos, parent, false);
            return new VideosNewViewHolder(view);
        } else if (viewItemType == 9) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_hotvideos, parent, false);
            return new VideosHotViewHolder(view);
        } else if (viewItemType == 18) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_homepage_carousets, parent, false);
            return new HomePageCarousetsViewHolder(view);
        } else if (viewItemType == 21) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_homepage_news, parent, false);
            return new HomePageNewsViewHolder(view);
        } else if (viewItemType == 19) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_homepage_collections, parent, false);
            return new HomePageCollectionsViewHolder(view);
        } else if (viewItemType == 17) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_homepage_lives, parent, false);
            return new HomePageLivesViewHolder(view);
        } else if (viewItemType == 20) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_homepage_teachers, parent, false);
            return new HomePageTeachersViewHolder(view);
        } else if (viewItemType == 22) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_homepage_growthstrategy, parent, false);
            return new HomePageGrowthStrategyViewHolder(view);
        } else if (viewItemType == 23) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_articles, parent, false);
            return new ArticlesViewHolder(view);
        } else if (viewItemType == 24) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_college_kechengs, parent, false);
            return new KeChengsViewHolder(view);
        }
        return null;
    }

    /**
     * Branches on the holder's class, not on the type number, and each branch reads the
     * ContentData field paired with that holder. Click listeners are set again on every bind,
     * replacing any left from the holder's previous row.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArticleViewHolder) {
            final ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
            articleViewHolder.bind(items.get(position).article, false);
            // Looks the row up again when clicked instead of keeping the item bound here.
            articleViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's current adapter position, so a shifted list still opens
                    // the row this card shows.
                    int currentPosition = articleViewHolder.getAdapterPosition();
                    // NO_POSITION means the holder was removed, or the data changed and no layout
                    // has run yet. The click is ignored in that case.
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Nav.from(context).toUri(items.get(currentPosition).article.redirectUrl);
                    // Article cards send an exposure event with type 1 on Page_tab. The QA cards
                    // below use type 2 on Page_college.
                    HashMap<String, String> track = new HashMap<>();
                    track.put("tab_name", tabName);
                    track.put("type", "1");
                    UTTracker.sendExposureEvent("Page_tab", "button_contentCard", track);
                }
            });
        } else if (holder instanceof AnchorViewHolder) {
            // Captured at bind time, so each cover click uses the data bound to this holder until
            // it is bound again.
            final AnchorData item = items.get(position).anchor;
            final AnchorViewHolder anchorViewHolder = (AnchorViewHolder) holder;
            anchorViewHolder.bind(item);
            // Each of the three covers opens the live room of the matching anchor slot.
            anchorViewHolder.anchor1Cover.setOnClickListener(view -> {
                openFirstLiveRoom(item, view);
            });
            anchorViewHolder.anchor2Cover.setOnClickListener(view -> {
                openSecondLiveRoom(item, view);
            });
            anchorViewHolder.anchor3Cover.setOnClickListener(view -> {
                openThirdLiveRoom(item, view);
            });
            // Opens FriendsActivity whichever anchors are shown.
            anchorViewHolder.anchorToView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FriendsActivity.class);
                    context.startActivity(intent);
                    UTTracker.sendButtonClickEvent("Page_hot", "button_anchorCommunity");
                }
            });
        } else if (holder instanceof QAContentViewHolder) {
            final QAContentData item = items.get(position).qaContent;
            final QAContentViewHolder qaContentViewHolder = (QAContentViewHolder) holder;
            qaContentViewHolder.bindData(item);
            qaContentViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A card without a quiz URL stays clickable but does nothing and sends no
                    // event.
                    if (!TextUtils.isEmpty(item.quizContentUrl)) {
                        Nav.from(context).toUri(item.quizContentUrl);
                        HashMap<String, String> track = new HashMap<>();
                        track.put("tab_name", tabName);
                        track.put("type", "2");
                        UTTracker.sendExposureEvent("Page_college", "button_contentCard", track);
                    }
                }
            });
        } else if (holder instanceof QAViewHolder) {
            // This row binds no data. It only wires its two buttons.
            final QAViewHolder qaViewHolder = (QAViewHolder) holder;
            qaViewHolder.quizView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An account with the publish-live right goes to the question page, using the
                    // pre-release host when EnvUtils reports PREPARE mode. Any other account goes
                    // to the URL from TaoLiveOrangeConfig.getTobeCastUrl, and no click event is
                    // sent for it.
                    if (LiveDataManager.getInstance().hasPublishLiveRight()) {
                        if (EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()) {
                            Nav.from(context).toUri("https://prepare.market.example/app/mtb/app-live-anchor-growth/anchorquestion.html");
                        } else {
                            Nav.from(context).toUri("https://market.example/app/mtb/app-live-anchor-growth/anchorquestion.html");
                        }
                        UTTracker.sendButtonClickEvent("Page_question", "button_ask");
                    } else {
                        Nav.from(context).toUri(TaoLiveOrangeConfig.getTobeCastUrl());
                    }
                }
            });
            qaViewHolder.customerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.from(context).toUri("https://support.example/intl/index.htm?from=CHANNEL_ID");
                    UTTracker.sendButtonClickEvent("Page_question", "button_contact");
                }
            });
        } else if (holder instanceof QATotalViewHolder) {
            // Behaves like the QA content card: same data field, same URL check and same tracking
            // values.
            final QAContentData item = items.get(position).qaContent;
            QATotalViewHolder qaTotalContentViewHolder = (QATotalViewHolder) holder;
            qaTotalContentViewHolder.bindData(item);
            qaTotalContentViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.quizContentUrl)) {
                        Nav.from(context).toUri(item.quizContentUrl);
                        HashMap<String, String> track = new HashMap<>();
                        track.put("tab_name", tabName);
                        track.put("type", "2");
                        UTTracker.sendExposureEvent("Page_college", "button_contentCard", track);
                    }
                }
            });
        } else if (holder instanceof TagsViewHolder) {
            final TagList item = items.get(position).tagList;
            final TagsViewHolder tagsViewHolder = (TagsViewHolder) holder;
            // The adapter registers itself before binding. Selections reach onTagSelected and from
            // there itemMoveListener.onItemMoved.
            tagsViewHolder.setOnTagsItemClickListener(this);
            tagsViewHolder.bind(item);
        } else if (holder instanceof VideoTagsViewHolder) {
            final VideoTagList item = items.get(position).videoTagList;
            final VideoTagsViewHolder tagsViewHolder = (VideoTagsViewHolder) holder;
            // Video-tag selections reach onVideoTagSelected, which calls onItemSwiped rather than
            // onItemMoved.
            tagsViewHolder.setOnVideoTagsItemClickListener(this);
            tagsViewHolder.bind(item);
        } else if (holder instanceof TitleViewHolder) {
            final TitleData item = items.get(position).titleData;
            final TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.bind(item);
        } else if (holder instanceof VideosNewViewHolder) {
            final NewVideoList item = items.get(position).newVideoList;
            final VideosNewViewHolder videosNewViewHolder = (VideosNewViewHolder) holder;
            videosNewViewHolder.bind(item);
        } else if (holder instanceof VideosHotViewHolder) {
            final HotVideoList item = items.get(position).hotVideoList;
            final VideosHotViewHolder videosHotViewHolder = (VideosHotViewHolder) holder;
            videosHotViewHolder.bind(item);
        } else if (holder instanceof HomePageCarousetsViewHolder) {
            // The home-page blocks read fields whose names differ from their types: the carousel
            // reads anchorData, news reads qaDetail, collections read courseData, and so on. The
            // data source must fill the field that belongs to each type number.
            final BannerData item = items.get(position).anchorData;
            final HomePageCarousetsViewHolder homePageCarousetsViewHolder = (HomePageCarousetsViewHolder) holder;
            homePageCarousetsViewHolder.bindData(item);
        } else if (holder instanceof HomePageNewsViewHolder) {
            final NewsData item = items.get(position).qaDetail;
            final HomePageNewsViewHolder homePageNewsViewHolder = (HomePageNewsViewHolder) holder;
            homePageNewsViewHolder.bindData(item);
        } else if (holder instanceof HomePageCollectionsViewHolder) {
            final CollectionData item = items.get(position).courseData;
            final HomePageCollectionsViewHolder homePageCollectionsViewHolder = (HomePageCollectionsViewHolder) holder;
            homePageCollectionsViewHolder.bindData(item);
        } else if (holder instanceof HomePageLivesViewHolder) {
            final HomePageLivesData item = items.get(position).qaData;
            final HomePageLivesViewHolder homePageLivesViewHolder = (HomePageLivesViewHolder) holder;
            homePageLivesViewHolder.bindData(item);
        } else if (holder instanceof HomePageTeachersViewHolder) {
            final TeachersData item = items.get(position).categoryData;
            final HomePageTeachersViewHolder homePageTeachersViewHolder = (HomePageTeachersViewHolder) holder;
            homePageTeachersViewHolder.bindData(item);
        } else if (holder instanceof HomePageGrowthStrategyViewHolder) {
            final GrowthStrategyData item = items.get(position).sectionData;
            final HomePageGrowthStrategyViewHolder homePageGrowthStrategyViewHolder = (HomePageGrowthStrategyViewHolder) holder;
            homePageGrowthStrategyViewHolder.bindData(item);
        } else if (holder instanceof ArticlesViewHolder) {
            final ArticlesViewHolder articlesViewHolder = (ArticlesViewHolder) holder;
            // the flag tells whether the list starts with a tag bar (view type 6)
            articlesViewHolder.bind(items.get(position).articleList, items.get(0).type == 6);
        } else if (holder instanceof KeChengsViewHolder) {
            final KeChengsViewHolder keChengsViewHolder = (KeChengsViewHolder) holder;
            // The kecheng row binds only the lessonList field and sets no click handler here.
            keChengsViewHolder.bind(items.get(position).lessonList);
        }
    }

    /**
     * Needs item.anchor1 to be non-null. An empty or null liveRoomUrl makes the tap a no-op with
     * no event. All three open methods send the same button_liveRoom event, so the events do not
     * say which cover was tapped.
     */
    private void openFirstLiveRoom(AnchorData item, View v) {
        if (!TextUtils.isEmpty(item.anchor1.liveRoomUrl)) {
            Nav.from(context).toUri(item.anchor1.liveRoomUrl);
            UTTracker.sendButtonClickEvent("Page_hot", "button_liveRoom");
        }
    }

    /**
     * Same as openFirstLiveRoom, but reads anchor2, which must be non-null.
     */
    private void openSecondLiveRoom(AnchorData item, View v) {
        if (!TextUtils.isEmpty(item.anchor2.liveRoomUrl)) {
            Nav.from(context).toUri(item.anchor2.liveRoomUrl);
            UTTracker.sendButtonClickEvent("Page_hot", "button_liveRoom");
        }
    }

    /**
     * Same as openFirstLiveRoom, but reads anchor3, which must be non-null.
     */
    private void openThirdLiveRoom(AnchorData item, View v) {
        if (!TextUtils.isEmpty(item.anchor3.liveRoomUrl)) {
            Nav.from(context).toUri(item.anchor3.liveRoomUrl);
            UTTracker.sendButtonClickEvent("Page_hot", "button_liveRoom");
        }
    }

    @Override
    public int getItemCount() {
        // Reads the shared list live, so a change to it shows up here on the next layout.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the type stored in the data, which must be one of the numbers handled in
        // onCreateViewHolder.
        return items.get(position).type;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Only tag bars and new-video rows save their scroll offset when they leave the window.
        // Every other holder, including the home-page lists, is left alone here.
        if (holder instanceof TagsViewHolder) {
            TagsViewHolder tagsViewHolder = (TagsViewHolder) holder;
            tagsViewHolder.saveScrollOffset();
        } else if (holder instanceof VideosNewViewHolder) {
            VideosNewViewHolder videosNewViewHolder = (VideosNewViewHolder) holder;
            videosNewViewHolder.saveScrollOffset();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onTagSelected(int from, int to) {
        // Passes from and to through unchanged. The adapter does not reorder items itself, so the
        // listener must change the list and notify the adapter.
        if (itemMoveListener != null) {
            itemMoveListener.onItemMoved(from, to);
        }
    }

    @Override
    public void onVideoTagSelected(int from, int to) {
        // Forwards to onItemSwiped even though the call comes from a tag selection. Listeners must
        // treat onItemSwiped as the video-tag case.
        if (itemMoveListener != null) {
            itemMoveListener.onItemSwiped(from, to);
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns forwarding off.
     */
    public void setOnArticleItemClickListener(ItemMoveListener listener) {
        itemMoveListener = listener;
    }

    /**
     * Implemented by the screen that owns the list. onItemMoved serves the tag bar and
     * onItemSwiped serves the video-tag bar.
     */
    public interface ItemMoveListener {
        void onItemMoved(int from, int to);

        void onItemSwiped(int from, int to);
    }
}
