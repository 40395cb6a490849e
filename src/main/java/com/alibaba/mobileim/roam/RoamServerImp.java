/*
 * Sends requests for roaming expression data over the socket channel: reading and writing the
 * "face_index" directory, and getting, setting, batch-setting and deleting packages. It then turns
 * the JSON replies into calls on a RoamServerCallback. Each public method first checks
 * connectivity and reports code 1000 when offline. Otherwise it sends the timestamp cached for
 * that data name and user, and stores any "timestamp" the reply returns, so the next request for
 * the same key carries it. A reply's rspData is read as a JSON array whose first element, or each
 * element in the batch call, holds "retcode" and "data". A reply that cannot be read is reported
 * as code 1001.
 */
package com.alibaba.mobileim.roam;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoamServerImp implements IRoamServer{
	private static final String TAG="RoamCenter";
	/**
	 * Maps the key "roam"+dataName+lid to the last known timestamp, mirroring the same key in
	 * preferences. For example, dataName "face_index" with lid "u1" gives the key
	 * "roamface_indexu1".
	 */
	private HashMap<String, Long> timeStampMap=new HashMap<String, Long>();
	
	@Override
	public synchronized void getRoamDir(final Account account,final RoamServerCallback callback) {
		// When offline the callback gets 1000 at once and no request is sent.
		if (!NetworkUtil.isNetworkAvailable(IMChannel.getApplication())) {
			callback.onError(1000, "网络无连接");
			return ;
		}
		 // The directory uses the fixed name "face_index" with the master flag false; 10 is the
		 // same value that every request in this class passes.
		 SocketChannel.getInstance().getRoamExpression(account.getWXContext(), "face_index", false, readTimeStamp("face_index",account.getLid()), 10, new IWxCallback() {
				
				@Override
				public void onSuccess(Object... result) {
					// A null result, or a first element that is not a CascRspSiteApp, is reported
					// as 1001 instead of being parsed.
					if(result !=null && result[0] instanceof CascRspSiteApp) {
						   CascRspSiteApp cascRspSiteApp =(CascRspSiteApp) result[0];
						      try {
									// A reply that is not a JSON array, or an empty array, throws
									// inside the try block and ends up as 1001. Only element 0 is
									// read.
									final JSONArray Jarray = new JSONArray(cascRspSiteApp.getRspData());

									JSONObject jo = Jarray.getJSONObject(0);
									
									if(jo.has("retcode")){
										int retcode = jo.optInt("retcode");
										WxLog.i(TAG, "getRoamDir "+retcode);
										// The timestamp is saved before the retcode is judged, so
										// replies that end in onError still move the stored
										// timestamp forward.
										if(jo.has("timestamp")){
											writeTimeStamp("face_index", account.getLid(), jo.optLong("timestamp"));
										}
										// Four codes count as success here. The retcode is handed
										// to onSuccess along with the data so the caller can tell
										// them apart. Every other code goes to onError, with the
										// reply's data string as the info.
										if(retcode==0||retcode==106||retcode==102||retcode==112) {
											String content = jo.optString("data");
											callback.onSuccess(content,retcode);
										}else {
											String content = jo.optString("data");
											callback.onError(retcode,content);
										}
									}else {
										callback.onError(1001, "数据解析错误");
									}
								} catch (Exception e) {
									e.printStackTrace();
									callback.onError(1001, "数据解析错误");
								}
					}else {
						callback.onError(1001, "数据解析错误");
					}
				}
				
				@Override
				public void onError(int code, String info) {
					// Channel-level failures are forwarded with their own code and text.
					callback.onError(code,info);
				}
				
				@Override
				public void onProgress(int arg0) {
				}
			});
	}
	@Override
	public synchronized void setRoamDir(final Account account,String content, final RoamServerCallback callback) {
		// The monitor counter is committed on entry, before the network check, so it counts
		// attempts rather than completed calls.
		AppMonitorWrapper.alarmCommitSuccess(TAG, "setRoamDir");
		if (!NetworkUtil.isNetworkAvailable(IMChannel.getApplication())) {
			callback.onError(1000, "网络无连接");
			return ;
		}
		WxLog.i(TAG,"setRoamDir face_index,"+readTimeStamp("face_index", account.getLid()));

		// The new directory content is sent together with the stored timestamp for "face_index".
		SocketChannel.getInstance().setRoamExpressionDir(account.getWXContext(), "face_index", content, false,
				readTimeStamp("face_index", account.getLid()), 10, new IWxCallback() {

					@Override
					public void onSuccess(Object... result) {
						if(result !=null && result[0] instanceof CascRspSiteApp) {
							   CascRspSiteApp cascRspSiteApp =(CascRspSiteApp) result[0];
							      try {
									final JSONArray Jarray = new JSONArray(cascRspSiteApp.getRspData());

									JSONObject data = Jarray.getJSONObject(0);
									if(data.has("retcode")){
										// getInt throws if retcode is not numeric, and the catch
										// block turns that into 1001.
										final int retcode = data.getInt("retcode");
										if(data.has("timestamp")){
											writeTimeStamp("face_index", account.getLid(), data.optLong("timestamp"));
										}
										// Only retcode 0 succeeds for a write. Retcode 107 passes
										// the server's data string as the error info. Every other
										// code, 102 included, gets the fixed parse-error text.
										if(retcode==0) {
											String detailData = data.optString("data");
											callback.onSuccess(detailData);
										}else if(retcode==107){
											
											String json = data.optString("data");
											callback.onError(retcode, json);
										}else if(retcode==102){
											callback.onError(retcode, "数据解析错误");
										}else{
											callback.onError(retcode, "数据解析错误");
										}
									}else {
										callback.onError(1001, "数据解析错误");
									}
								} catch (Exception e) {
									e.printStackTrace();
									callback.onError(1001, "数据解析错误");
								}
						}else {
							callback.onError(1001, "数据解析错误");
						}
					}

					@Override
					public void onError(int code, String info) {
						callback.onError(code,info);
					}

					@Override
					public void onProgress(int arg0) {
					}
				});
	}

	@Override
	public synchronized void getPackage(final Account account,final String packageId, final RoamServerCallback callback) {
		AppMonitorWrapper.alarmCommitSuccess(TAG, "getPackage");
		if (!NetworkUtil.isNetworkAvailable(IMChannel.getApplication())) {
			callback.onError(1000, "网络无连接");
			return ;
		}
		boolean isMaster=false;
		// Package ids starting with "team_" are sent with the master flag set, for example
		// "team_42" sends true and "abc" sends false.
		if(packageId.startsWith("team_")){
			isMaster = true;
		}
		// Unlike the directory calls, the timestamp here is keyed by the package id itself.
		SocketChannel.getInstance().getRoamExpression(account.getWXContext(), packageId,isMaster, readTimeStamp(packageId, account.getLid()), 10, new IWxCallback() {

			@Override
			public void onSuccess( Object... result) {
			
				if(result !=null && result[0] instanceof CascRspSiteApp) {
					   CascRspSiteApp cascRspSiteApp =(CascRspSiteApp) result[0];
					      try {
							final JSONArray Jarray = new JSONArray(cascRspSiteApp.getRspData());

							JSONObject jo = Jarray.getJSONObject(0);
							if(jo.has("retcode")){
								int retcode = jo.getInt("retcode");
								if(jo.has("timestamp")){
									writeTimeStamp(packageId, account.getLid(), jo.optLong("timestamp"));
								}
								if(retcode==0||retcode==106||retcode==102||retcode==112) {
									String content = jo.optString("data");
									callback.onSuccess(content,retcode);
								}else {
									String content = jo.optString("data");
									callback.onError(retcode,content);
								}
							}else {
								callback.onError(1001, "数据解析错误");
							}
						} catch (Exception e) {
							e.printStackTrace();
							callback.onError(1001, "数据解析错误");
						}
				}else {
					callback.onError(1001, "数据解析错误");
				}
			}
			@Override
			public void onError(int code, String info) {
				callback.onError(code,info);
			}
			
			@Override
			public void onProgress(int arg0) {
			}
		});
		
	}
	@Override
	public synchronized void setPackageList(final Account account,final List<String> packageId,
			final List<String> values, final RoamServerCallback callback) {
		AppMonitorWrapper.alarmCommitSuccess(TAG, "setPackage");
		if (!NetworkUtil.isNetworkAvailable(IMChannel.getApplication())) {
			callback.onError(1000, "网络无连接");
			return ;
		}
		// Builds lists that run parallel to packageId, one master flag and one stored timestamp
		// per id at the same index, so the channel can pair them with values by position.
		List<Boolean> master= new ArrayList<Boolean>();
		List<Long> timeStamp=new ArrayList<Long>();
		for(int i=0;i<packageId.size();i++){
			if(packageId.get(i).startsWith("team_")){
				master.add(true);
			}else{
				master.add(false);
			}
			timeStamp.add(readTimeStamp(packageId.get(i), account.getLid()));
		}
		SocketChannel.getInstance().setRoamExpressionList(account.getWXContext(), packageId, values,master, timeStamp, 10, new IWxCallback() {
			 
			@Override
			public void onSuccess(Object... result) {
				if(result !=null && result[0] instanceof CascRspSiteApp) {
					   CascRspSiteApp cascRspSiteApp =(CascRspSiteApp) result[0];
					      try {
							final JSONArray Jarray = new JSONArray(cascRspSiteApp.getRspData());
							List<Integer> failList = new ArrayList<Integer>();
							List<Integer> successList= new ArrayList<Integer>();
							List<Integer> refleshList= new ArrayList<Integer>();
							List<String> refleshContent = new ArrayList<String>();
							// Reply element i is matched to packageId.get(i) by position. If the
							// reply has more elements than packageId has ids, get(i) throws and
							// the whole call is reported as 1001.
							for(int i =0;i<Jarray.length();i++) {
								JSONObject data = Jarray.getJSONObject(i);
								if(data.has("retcode")){
									int retcode = data.getInt("retcode");
									if(data.has("timestamp")){
										writeTimeStamp(packageId.get(i), account.getLid(), data.optLong("timestamp"));
									}
									// Retcode 0 adds the index to successList, 107 adds it to
									// refleshList and keeps its data string, and any other code
									// adds it to failList. An element with no retcode also lands
									// in failList.
									if(retcode==0) {
										data.optString("data");
										successList.add(i);
									}else if(retcode==107){
										String json = data.optString("data");
										refleshList.add(i);
										refleshContent.add(json);
									}else {
										WxLog.i(TAG, "setPackageList:" + data);
										failList.add(i);
									}
								}else {
									failList.add(i);
								}
							}
							// Per-item failures do not raise onError; the batch reports through
							// onSuccess with an empty string and the three index lists. For
							// example, the reply [{"retcode":0},{"retcode":107},{}] gives success
							// [0], reflesh [1] and fail [2].
							callback.onSuccess("", successList, failList, refleshList);
						} catch (Exception e) {
							e.printStackTrace();
							callback.onError(1001, "数据解析错误");
						}
				}else {
					callback.onError(1001, "数据解析错误");
				}
			}
			
			@Override
			public void onError(int code, String info) {
				callback.onError(code, info);
			}
			@Override
			public void onProgress(int arg0) {
			}
		});
	}
	@Override
	public synchronized void setPackage(final Account account,final String packageId,
			final String values, final RoamServerCallback callback) {
		AppMonitorWrapper.alarmCommitSuccess(TAG, "setPackage");
		if (!NetworkUtil.isNetworkAvailable(IMChannel.getApplication())) {
			callback.onError(1000, "网络无连接");
			return ;
		}
		boolean isMaster=false;
		if(packageId.startsWith("team_")){
			isMaster = true;
		}
		WxLog.i(TAG, "setPackage "+packageId+","+readTimeStamp(packageId, account.getLid()));
		// The value is sent with the package's own stored timestamp and the master flag derived
		// from its prefix.
		SocketChannel.getInstance().setRoamExpression(account.getWXContext(), packageId, values,isMaster, readTimeStamp(packageId, account.getLid()), 10, new IWxCallback() {
			 
			@Override
			public void onSuccess( Object... result) {
				if(result !=null && result[0] instanceof CascRspSiteApp) {
					   CascRspSiteApp cascRspSiteApp =(CascRspSiteApp) result[0];
					      try {
							final JSONArray Jarray = new JSONArray(cascRspSiteApp.getRspData());
							JSONObject data = Jarray.getJSONObject(0);
							if(data.has("retcode")){
								final int retcode = data.getInt("retcode");
								if(data.has("timestamp")){
									writeTimeStamp(packageId, account.getLid(), data.optLong("timestamp"));
								}
								if(retcode==0) {
									String detailData = data.optString("data");
									callback.onSuccess(detailData);
								}else if(retcode==107){
									String json = data.optString("data");
									callback.onError(retcode,json);
								}else {
									// Codes other than 0 and 107 reach the caller with an empty
									// info string.
									callback.onError(retcode,"");
								}
							}else {
								callback.onError(1001, "数据解析错误");
							}
						} catch (Exception e) {
							e.printStackTrace();
							callback.onError(1001, "数据解析错误");
						}
				}else {
					callback.onError(1001, "数据解析错误");
				}
			}
			
			@Override
			public void onError(int code, String info) {
				callback.onError(code, info);
			}
			@Override
			public void onProgress(int arg0) {
			}
		});
	}
	@Override
	public synchronized void deletePackage(final Account account,final String packageId,final RoamServerCallback callback) {
		AppMonitorWrapper.alarmCommitSuccess(TAG, "deletePackage");

		if (!NetworkUtil.isNetworkAvailable(IMChannel.getApplication())) {
			callback.onError(1000, "网络无连接");
			return ;
		}
		boolean isMaster=false;
		if(packageId.startsWith("team_")){
			isMaster = true;
		}
		WxLog.i(TAG, "deletePackage "+packageId+","+readTimeStamp("face_index", account.getLid()));
		 SocketChannel.getInstance().delRoamExpression(account.getWXContext(), packageId,isMaster, readTimeStamp(packageId, account.getLid()), 10, new IWxCallback() {
				
				@Override
				public void onSuccess( Object... result) {
					if(result !=null && result[0] instanceof CascRspSiteApp) {
						   CascRspSiteApp cascRspSiteApp =(CascRspSiteApp) result[0];
						      try {
									final JSONArray Jarray = new JSONArray(cascRspSiteApp.getRspData());
									JSONObject data = Jarray.getJSONObject(0);
									if(data.has("retcode")){
										int retcode = data.getInt("retcode");
										// Unlike the other calls, delete stores the returned
										// timestamp only for retcodes 0 and 107. getLong throws on
										// a non-numeric timestamp, which becomes 1001.
										if(retcode==0) {
											String detailData = data.optString("data");
											
											if(data.has("timestamp")){
												writeTimeStamp(packageId, account.getLid(), data.getLong("timestamp"));
											}
											callback.onSuccess(detailData);
										}else if(retcode==107) {
											if(data.has("timestamp")){
												writeTimeStamp(packageId, account.getLid(), data.getLong("timestamp"));
											}
											String json = data.optString("data");
											callback.onError(retcode, json);
										}else {
											callback.onError(retcode,"");
										}
									}else {
										callback.onError(1001, "数据解析错误");
									}
								} catch (Exception e) {
									e.printStackTrace();
									callback.onError(1001, "数据解析错误");
								}
						}else {
							callback.onError(1001, "数据解析错误");
						}
				}
				
				@Override
				public void onError(int code, String info) {

					callback.onError(code, info);
				}
				
				@Override
				public void onProgress(int arg0) {
				}
			});
				
		
	}
	// Cached in memory, falling back to the persisted value on first access.
	private long readTimeStamp(String dataName,String longUserId){
		// Returns 0 when nothing was ever persisted for the key. The loaded value is put in the
		// map, so preferences are read once per key.
		Long time =timeStampMap.get("roam"+dataName+longUserId);
		if(time==null){
			time = IMPrefsTools.getLongPrefs(IMChannel.getApplication(), "roam"+dataName+longUserId, 0);
			timeStampMap.put("roam"+dataName+longUserId, time);
		}
		return time;
	}
	
	/**
	 * Writes both the map and preferences, so the timestamp survives a restart and readTimeStamp
	 * finds it again on first access.
	 */
	private synchronized void writeTimeStamp(String dataName,String longUserId,long timeStamp){
		timeStampMap.put("roam"+dataName+longUserId, timeStamp);
		IMPrefsTools.setLongPrefs(IMChannel.getApplication(), "roam"+dataName+longUserId, timeStamp);
	}
	
	/**
	 * Writing 0 makes the key look like it was never synced, so the next request for that data
	 * name sends timestamp 0.
	 */
	public synchronized void resetTimeStamp(String dataName,String longUserId){
		writeTimeStamp(dataName, longUserId, 0);
	}
}
