/*
 * Turns the raw ranking response into a flat list of DinamicDataObject entries for the list frame.
 * responseConvert decodes the body, puts an optional replay header first with template
 * taolive_ranklist_header, then one taolive_ranklist_cell per hot item in response order, adding
 * display-ready fields to the parsed JSON in place. onExtractList hands that list over only if it
 * is non-empty. The header object is also kept for HotListContronller, which reads its liveId when
 * the replay is tapped.
 */
package com.taobao.taolive.room.ui.hotList;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.live.home.business.BaseLiveListBusiness;
import com.taobao.live.home.dinamic.business.FeedListResponse;
import com.taobao.live.home.dinamic.model.DinamicDataObject;
import com.taobao.live.home.dinamic.model.FeedListData;
import com.taobao.live.home.utils.LiveLog;
import com.taobao.taolive.room.utils.NumberUtils;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.taolive.sdk.stability.XJSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class HotListBussiness extends BaseLiveListBusiness {

    /**
     * 头部item
     */
    private JSONObject mHeaderObj;
    /**
     * 排名icon数据
     */
    private String[] mCellIndexs =
    {
     "https://img.example/rank/rank_icon_1.png",
     "https://img.example/rank/rank_icon_2.png",
     "https://img.example/rank/rank_icon_3.png",
     "https://img.example/rank/rank_icon_4.png",
     "https://img.example/rank/rank_icon_5.png",
     "https://img.example/rank/rank_icon_6.png",
     "https://img.example/rank/rank_icon_7.png",
     "https://img.example/rank/rank_icon_8.png",
     "https://img.example/rank/rank_icon_9.png",
     "https://img.example/rank/rank_icon_10.png"

    };

    @Override
    protected List onExtractList(Object response) {
        // Returns null for any other response type, a missing data object or an empty list, which
        // includes a response that held neither header nor items.
        if (response != null && response instanceof FeedListResponse && ((FeedListResponse) response).getData() != null && ((FeedListResponse) response).getData().dataList != null && ((FeedListResponse) response).getData().dataList.size() > 0) {
            return ((FeedListResponse) response).getData().dataList;
        } else {
            return null;
        }
    }

    @Override
    protected FeedListResponse responseConvert(MtopResponse response) {
        FeedListResponse result = null;
        String responseStr = null;
        if (response != null && response.getBytedata() != null) {
            // Decoded with the platform default charset.
            responseStr = new String(response.getBytedata());
        }
        if (!TextUtils.isEmpty(responseStr)) {
            try {
                // The result is created before parsing, so a body with no "data" object yields a
                // response with an empty list rather than null.
                FeedListData data = new FeedListData();
                data.dataList = new ArrayList<>();
                result = new FeedListResponse();
                result.setData(data);
                JSONObject resultObj = XJSON.parseObject(responseStr);

                if (resultObj != null) {
                    JSONObject dataObj = resultObj.getJSONObject("data");
                    if (dataObj != null) {
                        //headerItem
                        JSONObject headerObj = dataObj.getJSONObject("replayLive");
                        if(headerObj != null){
                            String timeStr= headerObj.getString("startTime");
                            if(!TextUtils.isEmpty(timeStr)) {
                                // startTime is read as epoch milliseconds and formatted in the
                                // device's default time zone; for example "0" gives "1970.01.01"
                                // in UTC.
                                headerObj.put("timeFmt", (new SimpleDateFormat("yyyy.MM.dd")).format(new Date(StringUtil.parseLong(timeStr))));
                            }
                            String viewctStr = headerObj.getString("viewCount");
                            if(!TextUtils.isEmpty(viewctStr)) {
                                // viewCount must be a plain integer string; anything else makes
                                // Integer.parseInt throw, and the catch below turns the whole
                                // result into null.
                                headerObj.put("viewctFmt", NumberUtils.formatHotNumber(Integer.parseInt(viewctStr)));
                            }
                            DinamicDataObject headerDinamicObj = new DinamicDataObject();
                            headerDinamicObj.templateName = "taolive_ranklist_header";
                            headerDinamicObj.data = new HashMap<>();
                            headerDinamicObj.data.put("data", headerObj);
                            data.dataList.add(headerDinamicObj);
                            mHeaderObj = headerObj;
                        }

                        //rank items
                        JSONArray itemArray = dataObj.getJSONArray("hotItemVOS");
                        if(itemArray != null && itemArray.size() > 0){
                            int index = 0;
                            for(; index < itemArray.size(); index++){
                                JSONObject itemObj = itemArray.getJSONObject(index);
                                // The item at index 0 gets the first icon and index 9 the tenth;
                                // items from index 10 on have no rankIcon.
                                if(index < mCellIndexs.length){
                                    //rank icon
                                    itemObj.put("rankIcon", mCellIndexs[index]);
                                }
                                DinamicDataObject dataObject = new DinamicDataObject();
                                dataObject.templateName = "taolive_ranklist_cell";
                                dataObject.data = new HashMap<>();
                                dataObject.data.put("data", itemObj);
                                data.dataList.add(dataObject);
                            }
                        }
                    }

                }
            } catch (Exception e) {
                LiveLog.loge(HotListBussiness.class.getName(), "responseConvert exp" , e);
                // Any failure drops the partial list, including a header already added, though
                // mHeaderObj keeps a header assigned before the failure.
                result = null;
            }
        }
        return result;
    }

    public JSONObject getHeaderObj(){
        return mHeaderObj;
    }
}
