/*
 * Builds the side drawer of the mine page: the constructor inflates the layout, sizes it to 9/11
 * of the screen width, starts the first page query and logs an exposure event. queryMine fetches a
 * list of card descriptors, and parseCardViews walks them. parseCardView converts each card's data
 * into a model and renders it, while cards flagged async are fetched one at a time through
 * asyncGetData and fed back into parseCardView. setTools fills three fixed shortcut slots from the
 * first tool group and adds the remaining groups as card views to the lower layout. The refresh
 * methods re-run the same query.
 */
package com.taobao.live4anchor.setting;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObject;
import com.taobao.live4anchor.setting.cardview.ToolsCardView;
import com.taobao.live4anchor.setting.model.AnchorMinePageObject;
import com.taobao.login4android.Login;
import com.taobao.message.kit.util.Env;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.pelrerix_opensdk.util.ConvertUtils;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MinePageDrawer {


    /**
     * Root view returned by getView; mLayoutDown and mBottom are looked up inside it.
     */
    private View mineView;


    private Context mContext;


    /**
     * Container that is emptied and rebuilt on each setTools call, whereas the views in mBottom
     * are updated in place.
     */
    private LinearLayout mLayoutDown;

    private LinearLayout mBottom;

    /**
     * 4.5dp in pixels, used as the top margin of each card and doubled for its bottom margin.
     */
    private int mCardViewMargin;

    /**
     * JSON text of the last non-empty card list rendered; an identical response is skipped so the
     * drawer is not rebuilt.
     */
    private String mArrayData;

    public static final String KEY_TOOLS = "tools";

    public MinePageDrawer(Activity context) {
        mContext = context;
        mineView = context.getLayoutInflater().inflate(R.layout.fragment_mine_layout3, null, false);
        mLayoutDown = mineView.findViewById(R.id.layout_down);
        mBottom = mineView.findViewById(R.id.mbottom_icon);
        mCardViewMargin = ConvertUtils.dp2px(mContext, 4.5f);
        int screenWidth = AndroidUtils.getScreenWidth();
        // The drawer width is 9/11 of the screen in integer math: a 1080 px screen gives 9720 / 11
        // = 883 px, and the height fills the parent.
        mineView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth * 9 / 11, ViewGroup.LayoutParams.MATCH_PARENT));
        init();
        //PM侧弹出埋点
        Map<String, String> cusProps4 = new HashMap<>();
        cusProps4.put("account_id", Login.getUserId());
        UT.utCustom("Page_Mine", 2201, "SetSide_EXP", "", "", cusProps4);
    }

    public View getView() {
        return mineView;
    }

    public void init() {
        queryMine();
    }

    /**
     * The request requires login. The version parameter is "7" when the OrangeUtils home page v6
     * switch is on and "6" otherwise. A failure shows the server's error message, or a fixed text
     * when there is no response object.
     */
    private void queryMine() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.hector.anchor.minepage.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> mParamsMap = new HashMap<>();
        if (OrangeUtils.enableHomePageV6()) {
            mParamsMap.put("version", "7");
        } else {
            mParamsMap.put("version", "6");
        }
        request.paramMap = mParamsMap;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                // A response without data is ignored silently, leaving the current drawer as it
                // is.
                if (tbResponse == null || tbResponse.data == null) {
                    return;
                }
                JSONObject jsonObject = tbResponse.data;
                parseCardViews(jsonObject);
            }

            @Override
            public void onError(TBResponse tbResponse) {
                ToastUtils.showToast(mContext, tbResponse != null ? tbResponse.errorMsg : "请求服务异常");
            }
        }, request);
    }

    private void parseCardViews(JSONObject content) {
        if (content != null) {
            JSONArray arrayData = content.getJSONArray("data");
            // Stops on a missing or empty list, or when the list's JSON text equals the last
            // rendered one; in those cases mArrayData keeps its old value.
            if (arrayData == null || arrayData.isEmpty() || arrayData.toJSONString().equals(mArrayData)) {
                return;
            }
            mArrayData = arrayData.toJSONString();
            // The raw cast lets the fastjson array be iterated as JSONObject items; null items and
            // items without an api name are skipped.
            for (JSONObject contentItem : ((List<JSONObject>) (List) arrayData)) {
                if (contentItem == null) {
                    continue;
                }
                String api = contentItem.getString("api");
                if (TextUtils.isEmpty(api)) {
                    continue;
                }
                parseCardView(contentItem, api);
            }
        }
    }

    /**
     * A sync card carries its payload under card.data, which gets the api name and card title
     * copied in before conversion; a sync card missing card or card.data is dropped. An async card
     * has no payload yet, so the model passed on is null, and for the tools card that clears the
     * lower layout until the async reply arrives.
     */
    private void parseCardView(JSONObject contentItem, String api) {
        if (contentItem == null) {
            return;
        }
        boolean isAsync = contentItem.getBooleanValue("isasync");
        JSONObject card = null;
        JSONObject data = null;
        if (!isAsync) {
            card = contentItem.getJSONObject("card");
            if (card == null) {
                return;
            }
            data = card.getJSONObject("data");
            if (data == null) {
                return;
            }
            data.put("api", api);
            data.put("headline", card.getString("title"));
        }
        // Only the tools and anchorInfo api names render anything; other names fall through to
        // default, though an async card with such a name still triggers a fetch below.
        switch (api) {
            case KEY_TOOLS:
                setTools(data != null ? data.toJavaObject(AnchorMinePageObject.Tools.class) : null);
                break;
            case "anchorInfo":
                setAnchorInfo(data != null ? data.toJavaObject(AnchorHomePageObject.AnchorInfo.class) : null);
                break;
            default:
                break;
        }
        // The async reply re-enters this method, and if that item is again flagged async, another
        // fetch follows.
        if (isAsync) {
            asyncGetData(api);
        }
    }

    /**
     * Fetches one async card by its api name. The version here is always "6", independent of the
     * switch used in queryMine, and errors are ignored.
     */
    private void asyncGetData(final String api) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.hector.anchor.minepage.async.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> mParamsMap = new HashMap<>();
        mParamsMap.put("version", "6");
        mParamsMap.put("api", api);
        request.paramMap = mParamsMap;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                if (tbResponse == null || tbResponse.data == null) {
                    return;
                }
                JSONObject jsonObject = tbResponse.data;
                JSONArray arrayData = jsonObject.getJSONArray("data");
                if (arrayData == null || arrayData.isEmpty()) {
                    return;
                }
                // Only the first element is used, and only when its api matches the one requested,
                // so a reply for another card is dropped.
                JSONObject contentItem = (JSONObject) arrayData.get(0);
                if (contentItem == null) {
                    return;
                }
                String apiReq = contentItem.getString("api");
                if (TextUtils.isEmpty(apiReq) || !api.equals(apiReq)) {
                    return;
                }
                parseCardView(contentItem, apiReq);
            }

            @Override
            public void onError(TBResponse tbResponse) {

            }
        }, request);
    }

    private void setAnchorInfo(AnchorHomePageObject.AnchorInfo anchorInfo) {
    }

    /**
     * Group 0 fills the three fixed shortcut slots in mBottom, using at most its first three
     * tools. Each later group becomes a ToolsCardView in mLayoutDown, followed by a 1 px grey
     * divider inset 12dp on each side, except after the last group. With 3 groups this gives slots
     * from group 0, then card 1, a divider, and card 2.
     */
    private void setTools(AnchorMinePageObject.Tools tools) {
        // Clearing first means a null model, as passed for an async tools card, leaves the lower
        // area empty; the three shortcut slots are not cleared.
        mLayoutDown.removeAllViews();
        if (tools == null || tools.data == null) {
            return;
        }
        for (int i = 0; i < tools.data.size(); i++) {
            final List<AnchorMinePageObject.ToolModel> toolModels = tools.data.get(i);
            ToolsCardView cardView = new ToolsCardView(mContext);
            if (i == 0) {

                // Math.min with 3 keeps tempId within the three slot ids handled below, so label,
                // imageview and item are always assigned.
                for (int tempId = 0; tempId < Math.min(toolModels.size(), 3); tempId++) {
                    TextView label = null;
                    TUrlImageView imageview = null;
                    LinearLayout item = null;
                    if (tempId == 0) {
                        label = mBottom.findViewById(R.id.tv_label1);
                        imageview = mBottom.findViewById(R.id.iv_icon1);
                        item = mBottom.findViewById(R.id.mbottom_icon1);

                    } else if (tempId == 1) {
                        label = mBottom.findViewById(R.id.tv_label2);
                        imageview = mBottom.findViewById(R.id.iv_icon2);
                        item = mBottom.findViewById(R.id.mbottom_icon2);
                    } else if (tempId == 2) {
                        label = mBottom.findViewById(R.id.tv_label3);
                        imageview = mBottom.findViewById(R.id.iv_icon3);
                        item = mBottom.findViewById(R.id.mbottom_icon3);
                    }
                    final AnchorMinePageObject.ToolModel toolModel = toolModels.get(tempId);
                    label.setText(toolModel.title);
                    imageview.asyncSetImageUrl(toolModel.image);
                    // A click opens the tool's action URI, logs a click event if utName is set,
                    // then posts mineItemClick to the event center.
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Nav.from(mContext).toUri(toolModel.action);
                            if (!TextUtils.isEmpty(toolModel.utName)) {
                                UT.utButtonClick("Page_mine", toolModel.utName);
                            }
                            PelreRixEventCenter.getInstance().postEvent("mineItemClick");

                        }
                    });
                }
            } else {

                cardView.setData(toolModels);
                LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemLayoutParams.setMargins(0, i == 0 ? 0 : mCardViewMargin, 0, mCardViewMargin * 2);
                mLayoutDown.addView(cardView, itemLayoutParams);

                int dp2px = ConvertUtils.dp2px(mContext, 12);
                if (i < tools.data.size() - 1) {
                    View dividerView = new View(mContext);
                    dividerView.setBackgroundColor(0xffd8d8d8);
                    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    dividerParams.leftMargin = dp2px;
                    dividerParams.rightMargin = dp2px;
                    mLayoutDown.addView(dividerView, dividerParams);
                }
            }
        }
    }

    /**
     * Called when the drawer opens or a user signs in: reloads the page only for a signed-in user.
     */
    public void refreshIfLoggedIn() {
        if (!TextUtils.isEmpty(Login.getUserId())) {
            queryMine();
        }
    }

    /**
     * In debug builds without a signed-in user, shows a prompt to log in instead of querying; in
     * other builds it queries regardless of login state.
     */
    public void refreshData() {
        if (Env.isDebug() && TextUtils.isEmpty(Login.getUserId())) {
            ToastUtils.showTextToast(mContext, "请登录后打开");
        } else {
            queryMine();
        }
    }

}
