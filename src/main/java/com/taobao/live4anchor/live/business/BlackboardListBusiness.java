/*
 * Loads the blackboard list for a live room as a single page and flattens its JSON into
 * `TypedObject` entries: an intro, a banner list, and a host-says section made of a header
 * followed by either an empty placeholder or the timeline items. When the live request fails or
 * yields no items, the built-in default JSON is converted instead. A notice listener, registered
 * on the video engine when the object is built, inserts pushed notices into the host-says section
 * of `mDataList` and asks the page listener to redraw. `destroy` unregisters that listener.
 */
package com.taobao.live4anchor.live.business;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.live4anchor.live.ad.AdLayerBannerDataObj;
import com.taobao.live4anchor.live.ad.AdLayerBannerItem;
import com.taobao.live4anchor.live.ad.AdLayerHostSaysDataObj;
import com.taobao.live4anchor.live.ad.AdLayerHostSaysHeadObj;
import com.taobao.live4anchor.live.ad.AdLayerHostSaysItem;
import com.taobao.live4anchor.live.ad.AdLayerHostSaysNoneObj;
import com.taobao.live4anchor.live.ad.AdLayerLiveIntroDataObj;
import com.taobao.live4anchor.utils.JsonUtils;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.taolive.room.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;

public class BlackboardListBusiness
        extends
        BaseListBusiness<LiveDetailMessinfoRequest, BlackboardListResponse, TypedObject>
        implements Saveable {
	
	/**
	 * Parses the pushed message bytes as JSON, takes the `notice` text and the message timestamp,
	 * and inserts them as a new host-says item. Any parse or cast failure is logged and the notice
	 * is dropped.
	 */
	private MessageCenter.MessageListener notice = new MessageCenter.MessageListener() {

		@Override
		public void onMessageReceived(int command, Object msg) {
			if (command == MessageCenter.MSG_TYPE_NOTICE_MSG && msg != null) {
				try {
					PowerMessage powerMessage = (PowerMessage) msg;
					String strObj = new String(powerMessage.data);
	                JSONObject obj = JsonUtils.parseObject(strObj);
	                if (obj != null) {
	                	String info = obj.getString("notice");
	                	long timestamp = powerMessage.timestamp;
	                	
	                	addHostSaysItem(info, timestamp);
	                }

				} catch (Exception e) {
					Log.e(e.toString(), "parser notice error");
				}
			}
		}

	};
    
public BlackboardListBusiness() {
	
		// Registers on the engine singleton with a filter that only passes notice messages, so the
		// listener's own type check repeats that filter.
		PelreRixVideoEngine.getInstance().registerMessageListener(notice, new MessageFilter2() {
			
			@Override
			public boolean accept(int type) {
				return type == MessageCenter.MSG_TYPE_NOTICE_MSG;
			}
		});
	}

    /**
     * Restores only the request and the item list, in the order `writeToParcel` writes them; this
     * path does not register the notice listener.
     */
    public BlackboardListBusiness(Parcel parcel) {
        mListRequest = parcel
                .readParcelable(LiveDetailMessinfoRequest.class.getClassLoader());
        mDataList = parcel.readArrayList(LiveDetailMessinfoRequest.class
                .getClassLoader());
    }

    public static final Parcelable.Creator<BlackboardListBusiness> CREATOR = new Parcelable.Creator<BlackboardListBusiness>() {
        @Override
        public BlackboardListBusiness[] newArray(int size) {
            return new BlackboardListBusiness[size];
        }

        @Override
        public BlackboardListBusiness createFromParcel(Parcel parcel) {
            return new BlackboardListBusiness(parcel);
        }
    };

    /**
     * 重新加载（sortType 未使用）
     *
     * @param sortType
     */
    public void switchLoad(String sortType) {
        // Plain `reload`, so it is dropped while a task is still running.
        reload();
    }

    protected boolean onJudgeEnd(BlackboardListResponse response) {
        // Always true, so every successful fetch fires `OnPageEnd` and `onLoadMore` is never
        // reached from the task.
        return true;
    }

    @SuppressWarnings("ConstantConditions")
    protected List<TypedObject> onExtractList(BlackboardListResponse response) {
        // `getData()` is non-null here because `handleResponse` rejects responses without data;
        // `dataList` itself can still be null.
        return response.getData().dataList;
    }

    protected void onLoadMore(LiveDetailMessinfoRequest request,
                              BlackboardListResponse response) {
    }

    protected void onReload(LiveDetailMessinfoRequest request) {
    }

    private AdLayerLiveIntroDataObj fetchIntroductionObj(org.json.JSONObject introDo) {
        AdLayerLiveIntroDataObj introObj = new AdLayerLiveIntroDataObj();
        introObj.data = introDo.optString("data");

        return introObj;
    }

    private AdLayerBannerDataObj fetchBannerObj(org.json.JSONObject bannerDo) {
        AdLayerBannerDataObj bannerObj = new AdLayerBannerDataObj();
        JSONArray data = bannerDo.optJSONArray("data");
        // A missing or empty banner array returns null, so `responseConvert` adds no banner entry
        // at all.
        if (data == null || data.length() <= 0) {
            bannerObj = null;
        }
        else {
            bannerObj.bannerList = new ArrayList<AdLayerBannerItem>();
            try {
                for (int i = 0; i < data.length(); i++) {
                    org.json.JSONObject bannerItemDo = data.getJSONObject(i);
                    AdLayerBannerItem bannerItem = new AdLayerBannerItem();
                    bannerItem.subTitle = bannerItemDo.optString("subTitle");
                    bannerItem.title = bannerItemDo.optString("title");
                    bannerItem.adUrl = bannerItemDo.optString("adUrl");
                    bannerItem.picUrl = bannerItemDo.optString("picUrl");

                    bannerObj.bannerList.add(bannerItem);
                }
            }
            catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }

        return bannerObj;
    }

    private AdLayerHostSaysDataObj fetchHostSaysObj(org.json.JSONObject hostSaysDo) {
        // Never returns null; an absent or empty `data` array leaves `hostSaysList` null, which
        // `isHostSaysNone` treats as empty.
        AdLayerHostSaysDataObj hostSaysObj = new AdLayerHostSaysDataObj();
        JSONArray data = hostSaysDo.optJSONArray("data");
        if (data != null && data.length() > 0) {
            hostSaysObj.hostSaysList = new ArrayList<AdLayerHostSaysItem>();
            try {
                for (int i = 0; i < data.length(); i++) {
                    org.json.JSONObject hostSaysItemDo = data.getJSONObject(i);
                    AdLayerHostSaysItem hostSaysItem = new AdLayerHostSaysItem();
                    hostSaysItem.timestamp = hostSaysItemDo.optString("timestamp");
                    // The raw value should be numeric; a missing or non-numeric timestamp is
                    // left as the raw string.
                    try {
                        // The raw value is read as epoch milliseconds, or whatever unit
                        // `parseAdDataAndTime` expects, and replaced with the formatted text.
                        hostSaysItem.timestamp = StringUtil.parseAdDataAndTime(Long.parseLong(hostSaysItem.timestamp));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    hostSaysItem.txtInfo = hostSaysItemDo.optString("txtInfo");

                    JSONArray imgUrlLst = hostSaysItemDo.optJSONArray("imgUrlList");
                    if (imgUrlLst != null) {
                        hostSaysItem.imgUrlList = new ArrayList<String>();
                        for (int j = 0; j < imgUrlLst.length(); j++) {
                            hostSaysItem.imgUrlList.add(imgUrlLst.optString(j));
                        }
                    }

                    hostSaysObj.hostSaysList.add(hostSaysItem);
                }
            }
            catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }

        return hostSaysObj;
    }

    private void addHostSaysHeader(BlackboardListResponseData data) {
        AdLayerHostSaysHeadObj hostSaysHeadObj = new AdLayerHostSaysHeadObj();
        data.dataList.add(hostSaysHeadObj);
    }

    private boolean isHostSaysNone(BlackboardListResponseData data, AdLayerHostSaysDataObj hostSaysDataObj) {
        return hostSaysDataObj.hostSaysList == null || hostSaysDataObj.hostSaysList.size() <= 0;
    }

    private void addHostSaysNone(BlackboardListResponseData data) {
        AdLayerHostSaysNoneObj hostSaysNoneObj = new AdLayerHostSaysNoneObj();
        data.dataList.add(hostSaysNoneObj);
    }

    // 新的主播说条目替换“无内容”占位，或插入到原第一条之前
    private void addHostSaysItem(String info, long timestamp) {
    	
    	if (mDataList != null) {
    		for (int i = 0; i < mDataList.size(); i++) {
    			TypedObject obj = mDataList.get(i);
    			// Walks past the intro, banner and header entries to the first host-says entry. A
    			// 1014 placeholder is removed so the new item takes its index; a 1015 item loses
    			// its first-item flag and the new item is inserted in front of it. If neither is
    			// found, the notice is not added.
    			if (1014 == obj.dataType) {
    				mDataList.remove(i);					
    			}
    			else if (1015 == obj.dataType) {
    				AdLayerHostSaysItem lstItem = (AdLayerHostSaysItem)obj;
    				lstItem.mFirstItemFlg = 0x0;
    			}
    			else {
    				continue;
    			}

    			AdLayerHostSaysItem newItem = new AdLayerHostSaysItem();
    			newItem.txtInfo = info;
    			newItem.mFirstItemFlg = 0x1;
    			newItem.timestamp = StringUtil.parseAdDataAndTime(timestamp);
    			mDataList.add(i, newItem);
    			// Triggers a full redraw, because both the inserted row and the re-flagged old
    			// first row change.
    			mPageListener.OnPageForceReload();
    			break;
    		}
    	}
    }

    private void addHostSaysItemLst(BlackboardListResponseData data, AdLayerHostSaysDataObj hostSaysDataObj) {
        // For example, with three items, index 0 gets `mFirstItemFlg` and index 2 gets
        // `mLstItemFlg`; a single item gets both flags.
        int loopSize = hostSaysDataObj.hostSaysList.size();
        for (int i = 0; i < loopSize; i++) {
            data.dataList.add(hostSaysDataObj.hostSaysList.get(i));
        }
        if (loopSize > 0) {
            hostSaysDataObj.hostSaysList.get(0).mFirstItemFlg = 0x1;
            hostSaysDataObj.hostSaysList.get(loopSize - 1).mLstItemFlg = 0x1;
        }
    }

    @Override
    protected BlackboardListResponse responseConvert(MtopResponse response) {
        // The body is decoded with the platform default charset.
        String objStr = null;
        if (response != null && response.getBytedata() != null) {
            byte[] bytedata = response.getBytedata();
            objStr = new String(bytedata);
        }
        if (!TextUtils.isEmpty(objStr)) {
            try {
                BlackboardListResponse rsp = new BlackboardListResponse();
                BlackboardListResponseData data = new BlackboardListResponseData();
                rsp.setData(data);
                org.json.JSONObject rspDataObj = new org.json.JSONObject(objStr);
                org.json.JSONObject dataObj = rspDataObj.optJSONObject("data");
                // A body without a `data` object fails conversion. A missing `blackboard` or an
                // empty `dataList` still returns a response whose `dataList` is null, which counts
                // as empty and triggers the default data.
                if (dataObj == null) return null;
                org.json.JSONObject blackboardObj = dataObj
                        .optJSONObject("blackboard");
                if (blackboardObj != null) {
                    JSONArray dataList = blackboardObj
                            .optJSONArray("dataList");
                    if (dataList != null && dataList.length() > 0) {
                        data.dataList = new ArrayList<TypedObject>();
                        // Entries keep the order of the JSON array, and unknown `type` values are
                        // skipped.
                        for (int i = 0; i < dataList.length(); i++) {
                            org.json.JSONObject bdDo = dataList.getJSONObject(i);
                            if (bdDo == null) {
                                continue;
                            }
                            String bdType = bdDo.optString("type");
                            if ("liveInfo".equals(bdType)) {
                                AdLayerLiveIntroDataObj introDataObj = fetchIntroductionObj(bdDo);
                                if (introDataObj != null) {
                                    data.dataList.add(introDataObj);
                                }
                            } else if ("banner".equals(bdType)) {
                                AdLayerBannerDataObj bannerObj = fetchBannerObj(bdDo);
                                if (bannerObj != null) {
                                    data.dataList.add(bannerObj);
                                }
                            } else if ("timeline".equals(bdType)) {
                                AdLayerHostSaysDataObj hostSaysDataObj = fetchHostSaysObj(bdDo);
                                // The header is added for every timeline block, before either the
                                // empty placeholder or the items.
                                addHostSaysHeader(data);
                                if (hostSaysDataObj != null) {
                                    if (isHostSaysNone(data, hostSaysDataObj)) {
                                        addHostSaysNone(data);
                                    } else {
                                        addHostSaysItemLst(data, hostSaysDataObj);
                                    }
                                }
                            }
                        }
                    }
                }
                return rsp;
            } catch (org.json.JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
    
	/**
	 * Converts to an intro with empty text, no banner (its array is empty), then a host-says
	 * header and the empty placeholder. `isNoContent` returns true for this list.
	 */
	private String defaultDataStr = 
		"{\n" +
		" \"api\": \"mtop.mediaplatform.livedetail.messinfo\",\n" +
		" \"v\": \"1.0\",\n" +
		" \"ret\": [\"SUCCESS::调用成功\"],\n" +
		" \"data\": {\n" +
		" \"blackboard\": {\n" +
		" \"dataList\": [\n" + 
		"  {\n" +
		" \"data\": \"\",\n" +
		" \"type\": \"liveInfo\"\n" +
		" },\n" +
		"  {\n" +
		" \"data\": [],\n" +
		" \"type\": \"banner\"\n" +
		" },\n" +
		"  {\n" +
		" \"data\": [],\n" +
		" \"type\": \"timeline\"\n" +
		" }\n" +
		"  ]\n" +
		" }\n" +
		"}\n" +
		"}";
	
	@Override
	protected MtopResponse onLoadDefault() {
		MtopResponse res = new MtopResponse();
		// The response holds only the body bytes; `responseConvert` reads nothing else.
		res.setBytedata(defaultDataStr.getBytes());
		return res;
	}
    

    public Object clone() throws CloneNotSupportedException {
        // `super.clone` copies the fields without running the constructor, so the copy shares the
        // same `notice` object and registers nothing new.
        BlackboardListBusiness obj = (BlackboardListBusiness) super.clone();
        if (mDataList != null) {
            // `ArrayList.clone` is shallow: both lists hold the same item objects, so changing an
            // item through one list also changes it in the other.
            obj.mDataList = (ArrayList<TypedObject>) mDataList.clone();
        }
        if (mListRequest != null) {
            obj.mListRequest = (LiveDetailMessinfoRequest) mListRequest.clone();
        }
        // The copy starts with no task, no listener and an un-ended state, so it loads
        // independently of the source.
        obj.mIsEnd = false;
        obj.mRequestTask = null;
        obj.mPageListener = null;
        return obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the parcel constructor.
        dest.writeParcelable(mListRequest, flags);
        dest.writeList(mDataList);
    }
    
    @Override
	public void destroy() {
		super.destroy();
		// Unregisters the engine listener added in the no-argument constructor, so pushed notices
		// stop changing the list.
		PelreRixVideoEngine.getInstance().unRegisterMessageListener(notice);
	}
    
    public boolean isNoContent() {
    	if (mDataList != null) {
    		TypedObject lstItemData = null;
    		for (int i = 0; i < mDataList.size(); i++) {
    			lstItemData = mDataList.get(i);
    			// Returns false for the first intro with non-blank text or for any banner (1012)
    			// or host-says item (1015) entry. An empty list, or one holding only headers and
    			// placeholders, counts as no content.
    			if (1011 == lstItemData.dataType) {
    				AdLayerLiveIntroDataObj objIntro = (AdLayerLiveIntroDataObj)lstItemData;
    				if (!TextUtils.isEmpty(objIntro.data)) {
						return false;
					}
				} else if (1012 == lstItemData.dataType 
						|| 1015 == lstItemData.dataType) {
					return false;
				}
    		}
    	}
    
    	return true;
    }
    
    
}
