/*
 * Builds a tabbed share page with one goods-list controller for each tab whose show flag is set.
 * Each controller gets its own request and is titled by its original tab index. The page keeps the
 * created controllers so check-state changes can be pushed to every list and the controllers
 * destroyed with the page.
 */
package com.taobao.tao.msgcenter.ui.share;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.live4anchor.R;
import com.taobao.tao.msgcenter.business.pinkong.CheckGoodsResponseData;
import com.taobao.tao.msgcenter.ui.viewpager.BaseViewController;
import com.taobao.tao.msgcenter.ui.viewpager.CustomTabPage;

import java.util.ArrayList;
import java.util.List;

public class MsgCenterSharePage extends CustomTabPage {
    private int tabSize;
    private LayoutInflater inflater; // 布局填充器
    private List<BaseViewController> mControllers = new ArrayList<BaseViewController>();
    /**
     * Tab indexes; each is also passed to the list controller as its source id, which picks that
     * tab's empty-list message.
     */
    public static final int TAB_COLLECT = 0;
    public static final int TAB_CART = 1;
    public static final int TAB_BUYED = 2;
    public static final int TAB_FOOT = 3;
    public static final int TAB_NEW_PUB = 4;
    public static final int TAB_NEW_ARI = 5;
    public static final int TAB_DYNAMIC = 6;

    /**
     * Default titles, replaced by the constructor's titles argument and indexed by original tab
     * index.
     */
    private String[] mTitles = {"收藏夹","购物车","已购买","我的足迹","最新发布","店铺上新","店铺动态"};
    private boolean[] isShow;
    private List<Object> mGoodRequest;
    private static final String SELECT_GOOD_INDEX = "msg_select_good_index";

    private boolean isSingle = false;
    private boolean mShowRecordVideoBtn;
    private String mSysTag;

    private CheckGoodsResponseData mGoodsInfo;

    private boolean mIsNew;//标记控制器新旧版


    /**
     * number is the tab count. show, baseRequest and titles are indexed from 0 to number - 1, so
     * each needs at least number entries.
     */
    public MsgCenterSharePage(Activity context, ListChangeDetectorListener listChangeDetectorListener,boolean[] show,List<Object> baseRequest,String[] titles,boolean isSingle,boolean showRecordVideoBtn, String sysTag, int number,CheckGoodsResponseData goodsInfo, boolean isNew) {
        super(context, number);
        this.tabSize = number;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isShow = show;
        this.mGoodRequest = baseRequest;
        this.isSingle = isSingle;
        this.mShowRecordVideoBtn = showRecordVideoBtn;
        this.mTitles = titles;
        this.mSysTag = sysTag;
        this.mGoodsInfo = goodsInfo;
        this.mIsNew = isNew;
        initView(listChangeDetectorListener);
    }


    @Override
    public boolean onTabClicked(int tabIndex) {
        return false;
    }


    /**
     * Opens the first tab after the controllers are added; the bounds check resets an out-of-range
     * index to 0.
     */
    private void initView(ListChangeDetectorListener listChangeDetectorListener) {
        initViewControllers(listChangeDetectorListener);
        int state = 0;
        if (state > (getPageCount() - 1)) {
            state = 0;
        }
        setCurrentTab(state);
    }

    private void initViewControllers(ListChangeDetectorListener listChangeDetectorListener) {
        int num = 0;
        // Hidden tabs are skipped but keep their index. Example: show {true, false, true} with
        // number 3 creates two controllers, with source ids 0 and 2, titled mTitles[0] and
        // mTitles[2].
        for (int i = 0; i < tabSize; i++) {
            if (isShow[i] == true) {
                initDefaultViewController(listChangeDetectorListener, mGoodRequest.get(i), i);
                num++;
            }
        }
    }


    /**
     * Inflates a fresh list layout per tab and passes the page-wide single-select, record-video,
     * tag, goods-rule and UI-version settings to each controller.
     */
    private void initDefaultViewController(ListChangeDetectorListener listener, Object request,int sourceId) {
        // 实例化页面
        View defaultPage = inflater.inflate(R.layout.msgcenter_share_list_view, null);
        MsgCenterShareListViewController defaultController = new MsgCenterShareListViewController(context, defaultPage, this,listener, sourceId,request,
                isSingle, mShowRecordVideoBtn, mSysTag, mGoodsInfo, mIsNew);
        addViewController(mTitles[sourceId], defaultController);
        mControllers.add(defaultController);
    }

    /**
     * Adds a tab hosting a weex container for the given URL, titled by id.
     */
    private void initWXViewController(String weexURL, int id) {
        //实例化页面
        View wxLayout = inflater.inflate(R.layout.tb_live_weex_container, null);
        MsgCenterShareWXViewController controller = new MsgCenterShareWXViewController(wxLayout, weexURL);
        addViewController(mTitles[id],controller);
        mControllers.add(controller);
    }

    @Override
    public void onTabChanged(int oldTabIndex, int currentTabIndex) {
        super.onTabChanged(oldTabIndex, currentTabIndex);
    }

    @Override
    public void setCurrentTab(final int currentTabIndex) {
        super.setCurrentTab(currentTabIndex);
    }

    /**
     * Pushes a check change to every list controller, so an item selected in one tab shows the
     * same state in other tabs that contain it.
     */
    public void syncItemCheckState(boolean newChecked, String id) {
        for (BaseViewController viewController : mControllers) {
            if (viewController instanceof MsgCenterShareListViewController) {
                MsgCenterShareListViewController shareListViewController = (MsgCenterShareListViewController) viewController;
                shareListViewController.setItemCheckState(newChecked, id);
            }
        }
    }


    @Override
    public void onPageDestory() {
        // Each controller releases its own request before the base page is torn down.
        if (mControllers != null && mControllers.size() > 0) {
            for (BaseViewController controller : mControllers) {
                controller.onDestroy();
            }
        }
        super.onPageDestory();
    }

}
