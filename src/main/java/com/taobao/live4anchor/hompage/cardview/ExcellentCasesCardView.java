/*
 * Shows a titled card whose horizontal pager holds groups of articles, three article items to a
 * page, each with an image, a title and a description. init inflates the card layout and caches
 * the pager and title views, which setTitle and setData then use. setData rebuilds mViewList with
 * one page per group of exactly three articles and attaches the shared PagerAdapter. The adapter
 * serves pages straight from that list. Tapping an item logs a click event and navigates to that
 * article's action URI.
 */
package com.taobao.live4anchor.hompage.cardview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObject;
import com.taobao.live4anchor.utils.UT;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

public class ExcellentCasesCardView extends BaseCardView {

    private ViewPager mRecyclerView;
    private TextView mTitle;
    /**
     * Each page layout has exactly this many item slots (item0 to item2), so only groups of this
     * size can be shown.
     */
    private final int MAX_SIZE = 3;
    /**
     * This list is the adapter's only source of pages, so any page the pager shows must first be
     * added here.
     */
    private List<View> mViewList = new ArrayList<>();
    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mViewList == null ? 0 : mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns each page view as its own key, so an identity comparison is
            // enough to match a child to its page.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same View instance is reused for a position each time it is instantiated;
            // destroyItem detaches it, which lets the pager add it again later.
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };
    public ExcellentCasesCardView(Context context) {
        super(context);
    }

    public ExcellentCasesCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExcellentCasesCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_hompage_cardview_excellentcase, this, true);
        mRecyclerView = (ViewPager)findViewById(R.id.excellent_recyclerview);
        mTitle = (TextView)findViewById(R.id.title);
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Pages from a previous call are cleared from mViewList and rebuilt from the new data. Null or
     * empty data leaves the pager and its adapter untouched.
     */
    public void setData(List<AnchorHomePageObject.Articles> data) {
        if (data != null && !data.isEmpty()) {
            // Clearing first replaces earlier pages: a second call with two valid groups leaves
            // two pages, not the old pages plus two.
            mViewList.clear();
            for (AnchorHomePageObject.Articles articles : data) {
                if (articles == null || articles.articles == null || articles.articles.isEmpty())
                    continue;
                // A group of 2 or 4 articles is dropped as a whole; it is not padded or cut down
                // to three.
                if (articles.articles.size() != MAX_SIZE)
                    continue;
                // It is inflated without a parent because instantiateItem adds it to the pager
                // later.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_hompage_cardview_excellentcase_page, null);
                List<AnchorHomePageObject.Article> arts = articles.articles;
                final View[] items = new View[MAX_SIZE];
                items[0] = view.findViewById(R.id.item0);
                items[1] = view.findViewById(R.id.item1);
                items[2] = view.findViewById(R.id.item2);
                // arts.size() equals MAX_SIZE here, so each i is a valid slot in items.
                for (int i = 0; i < arts.size(); i++) {
                    final AnchorHomePageObject.Article article = arts.get(i);
                    // A null article keeps its slot's layout defaults and gets no click listener.
                    if (article == null)
                        continue;
                    TUrlImageView icon = (TUrlImageView) items[i].findViewById(R.id.icon);
                    TextView title = (TextView) items[i].findViewById(R.id.title);
                    TextView content = (TextView) items[i].findViewById(R.id.content);
                    icon.setImageUrl(article.image);
                    title.setText(article.title);
                    content.setText(article.desc);
                    items[i].setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UT.utClick("Page_TaobaoLive_HomePage", "Button-courseRead_CLK");
                            // article is a separate final variable per item, so each listener
                            // opens its own article's action.
                            Nav.from(getContext()).toUri(article.action);
                        }
                    });
                }
                mViewList.add(view);
            }
            // The adapter is set after the loop so the pager reads getCount from the rebuilt list.
            // If every group was skipped, the pager has zero pages.
            mRecyclerView.setAdapter(mPagerAdapter);
        }
    }
}
