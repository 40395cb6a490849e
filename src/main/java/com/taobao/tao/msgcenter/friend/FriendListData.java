/*
 * Loads the signed-in user's friend list. It prefers the local content-provider table and falls
 * back to paged server requests, then sorts the list by name and writes it back. getFriendList
 * reads the table in a background task. It uses those rows only when there are some, the last
 * cache time is under a day old and no forced refresh is pending; otherwise getTaoFriendFromServer
 * requests pages of 100, with onSuccess chaining the next page and onError retrying.
 * dealFriendListData de-duplicates and sorts, saves server data through saveFriends, and reports
 * to the listener. The fields currentPage, totalCount, currentCount, retryTimes and mListData
 * carry state between these callbacks, and there are JSON helpers for friend lists.
 */
package com.taobao.tao.msgcenter.friend;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.Pinyin;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.tao.msgcenter.MsgContract;
import com.taobao.tao.msgcenter.mtop.ComTaobaoRedbullContactsReadfriendsRequest;
import com.taobao.tao.msgcenter.mtop.ComTaobaoRedbullContactsReadfriendsResponse;
import com.taobao.tao.msgcenter.mtop.ComTaobaoRedbullContactsReadfriendsResponseData;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class FriendListData implements IRemoteListener {

    public static final String TAOFRIEND_PHONE2USERID_PREFIX = "Phone2UserId:";
    public static final String TAOFRIEND_USERID2NAME_PREFIX = "UserId:";
    /**
     * Column order matters: queryFriends reads columns by index 0 to 6 in this order, and
     * saveFriends takes USER_ID from index 2.
     */
    public static final String[] PROJECTION = {
            "DISPLAY_NAME", //昵称
            "HEAD_IMG", //头像
            "USER_ID", //用户ID
            "PHONE_NUM", //手机号
            "SPELLS", //拼音
            "ACCOUNT", //淘宝帐户名
            "UNIQUE_ID", //加密的userid
    };

    public static final String HAS_SEND_TAO_FRIEND = "FriendListData_HAS_SEND_TAO_FRIEND";
    public static final String TAO_FRIEND_MAP = "FriendListData_TAO_FRIEND_MAP";

    /**
     * saveSyncData stores the sync time in a preference file named userId + TAO_FRIEND_SYNC, under
     * the key userId + TAO_FRIEND_SYNC_DATE.
     */
    public static final String TAO_FRIEND_SYNC_DATE = "SYNC_TAO_FRIEND_DATE";
    public static final String TAO_FRIEND_SYNC = "SYNC_TAO_FRIEND";

    public static final String UPDATE_TAO_FRIEND_GROUP = "android_contacts_group";
    public static final String UPDATE_TAO_FRIEND_KEY = "update_tao_friend_time";

    /**
     * Sent as the page size of every server request.
     */
    private static int REQUEST_COUNT_ONE_TIME = 100; //每次请求个数
    private static final long MILLIS_PER_SECOND = 1000L;

    public static final String DEFAULT_TIME = "7200"; // 默认手机同步通讯录超时时间 单位秒

    private final String TAG = "FriendListData";
    /**
     * The listener-less constructor sets this to -1, which makes getTaoFriendFromServer return
     * without a request; onSuccess sets it to the server's page number plus one.
     */
    private int currentPage = 0; // 1-based 1表示第一页
    /**
     * onError retries only while currentCount is below this value. Both start at 0, so a failure
     * on the first page is never retried.
     */
    private int totalCount = 0; // 数据总条数
    private int currentCount = 0;
    /**
     * getFriendList sets this when the stored refresh flag is not 1. A save of server data clears
     * it and stores the flag as 1.
     */
    private boolean isForceRefresh = false;
    private Context mContext;
    private FriendListResultListener mListener;
    /**
     * Holds cached rows or the pages received so far; dealFriendListData replaces it with the
     * sorted, de-duplicated list.
     */
    private ArrayList<FriendMember> mListData;
    public static int GET_FRIEND_LIST = 1;

    public static final String TAO_FRIEND_DATA = "FRIEND_LIST_DATA"; // 数据存储
    /**
     * Used both as the suffix of the per-account preference file name and as the key inside it.
     */
    public static final String TAO_FRIEND_LAST_CACHED_TIME = "TAO_FRIEND_LAST_CACHED_TIME"; //user shared preference tag
    private static int RETRY_TIMES = 3;
    /**
     * Counts attempts from 1. With RETRY_TIMES at 3, onError retries at counts 1 and 2, so one
     * page gets at most three requests.
     */
    private int retryTimes = 1;

    /**
     * Storage-only instance: with no listener and currentPage at -1, no server request is made
     * until getFriendList resets currentPage to 1. Setting retryTimes to RETRY_TIMES stops onError
     * from retrying.
     */
    public FriendListData(Context context) {
        mContext = context;
        mListener = null;
        currentPage = -1; // 表示不从网络取好友数据，只是存储好友
        retryTimes = RETRY_TIMES;
        mListData = null;
    }

    public FriendListData(Context context, FriendListResultListener listener) {
        mContext = context;
        mListener = listener;
        currentPage = 1; // 开始时为1
        retryTimes = 1;
        mListData = new ArrayList<FriendMember>();
    }

    /**
     * Reads every friend row ordered by SPELLS and maps the columns by their PROJECTION index. It
     * returns null when the resolver gives no cursor, and the rows read so far if a disk I/O error
     * stops the loop.
     */
    public ArrayList<FriendMember> queryFriends() {
        Cursor cursor = null;
        ArrayList<FriendMember> list = new ArrayList<FriendMember>();

        try {
            cursor = mContext.getContentResolver().query(
                    MsgContract.Friend.CONTENT_URI, PROJECTION, null, null,
                    "SPELLS ASC");
            if (cursor == null) {
                return null;
            }

            while (cursor.moveToNext()) {
                FriendMember m = new FriendMember();
                m.name = cursor.getString(0);
                m.photo = cursor.getString(1);
                m.userId = cursor.getString(2);
                m.phoneNum = cursor.getString(3);
                m.spells = cursor.getString(4);
                m.nick = cursor.getString(5);
                m.uniqueId = cursor.getString(6);
                list.add(m);
            }
            return list;
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Reconciles the table with the list, keyed by user id, in one batch. For example, table rows
     * {A, B} and list {B, C} give an update of B, a delete of A and an insert of C. Batch failures
     * are only printed, and the cache time and sync date are stamped afterwards either way; a null
     * cursor returns before any stamping.
     */
    private void saveFriends(@NonNull ArrayList<FriendMember> list) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        Map<String, FriendMember> memberMap = new HashMap<String, FriendMember>();

        for (FriendMember m : list) {
            // With duplicate user ids, the later member in the list replaces the earlier one.
            memberMap.put(m.userId, m);
        }

        Cursor cursor = mContext.getContentResolver().query(
                MsgContract.Friend.CONTENT_URI, PROJECTION, null, null,
                "SPELLS ASC");
        if (cursor == null) {
            return;
        }

        while (cursor.moveToNext()) {
            String k = cursor.getString(2);
            FriendMember m = memberMap.get(k);
            if (null != m) {
                // Removing matched ids leaves in the map only members that have no row yet, which
                // the insert loop then adds.
                memberMap.remove(k);

                operationList.add(ContentProviderOperation
                        .newUpdate(
                                MsgContract.Friend.CONTENT_URI.buildUpon()
                                        .appendPath(k).build())
                        .withValue("DISPLAY_NAME", m.name)
                        .withValue("HEAD_IMG", m.photo)
                        .withValue("PHONE_NUM", m.phoneNum)
                        .withValue("ACCOUNT", m.nick)
                        .withValue("UNIQUE_ID", m.uniqueId)
                        .build());
            } else {
                operationList.add(ContentProviderOperation.newDelete(
                        MsgContract.Friend.CONTENT_URI.buildUpon()
                                .appendPath(k).build())
                        .build());
            }
        }

        cursor.close();

        for (FriendMember m : memberMap.values()) {
            // Rows are addressed by user id, so members without one are not inserted.
            if (TextUtils.isEmpty(m.userId)) {
                continue;
            }
            operationList.add(ContentProviderOperation
                    .newInsert(MsgContract.Friend.CONTENT_URI)
                    .withValue("DISPLAY_NAME", m.name)
                    .withValue("HEAD_IMG", m.photo)
                    .withValue("USER_ID", m.userId)
                    .withValue("PHONE_NUM", m.phoneNum)
                    .withValue("ACCOUNT", m.nick)
                    .withValue("UNIQUE_ID", m.uniqueId)
                    .build());
        }

        try {
            mContext.getContentResolver().applyBatch(
                    "com.taobao.tao.msgcenter",
                    operationList);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        // Stamped in milliseconds, which isNeedUpdateTaoFriend compares against one day.
        FriendListData.updateTaoFriendLastCacheTime(mContext);
        saveSyncData();
    }

    /**
     * 好友列表主接口，从本地或网络获取好友数据。
     */
    public void getFriendList() {
        // Resets the paging state so a new load starts at page 1 with a fresh retry count.
        currentPage = 1;
        totalCount = 0; // 数据总条数
        currentCount = 0;
        retryTimes = 1;
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                ArrayList<FriendMember> list = queryFriends();
                if (list != null && list.size() > 0) {
                    mListData = list;
                    // forceRefresh stores 0 here, and any value other than 1 forces a server
                    // reload. The flag is only checked when the table has rows.
                    if (ForceRefreshUtil.getSharePreference("com.taobao.contacts.common.keyrefreshdata") != 1){
                        isForceRefresh = true;
                    }
                    // Cached rows are used only when the table is non-empty, was stamped less than
                    // a day ago and no refresh is forced; every other case goes to the server.
                    if (!FriendListData.isNeedUpdateTaoFriend(mContext) && !isForceRefresh){
                        return true;
                    }
                }
                return false;
            }

            protected void onPostExecute(Boolean result) {
                if (result) {
                    dealFriendListData(true);
                } else {
                    getTaoFriendFromServer();
                }
            }
        }.execute();
    }

    /**
     * Runs in a background task and delivers mListData to the listener in onPostExecute, which
     * runs even after the early return. If the list is empty, saveFriends gets an empty list,
     * which deletes every stored row, and the listener receives an empty list. Otherwise members
     * are de-duplicated by user id, those with empty names are dropped, spells are filled from the
     * name, and the list is sorted with FriendMember.compareTo.
     */
    private void dealFriendListData(final boolean fromCache) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (null == mListData || mListData.isEmpty()) {
                    if (mListData == null) {
                        mListData = new ArrayList<FriendMember>();
                    }
                    saveFriends(mListData);
                    return null;
                }

                Map<String, String> map = new HashMap<String, String>();
                ArrayList<FriendMember> tempList = new ArrayList<FriendMember>();
                int i = 0;
                for (; i < mListData.size(); i++) {
                    FriendMember member = mListData.get(i);
                    String id = member.getUserId();

                    // Only members with names are recorded in the map. A nameless member therefore
                    // does not block a later member with the same id and a name.
                    if (map.get(id) != null) {
                        continue;
                    }

                    String name = member.getName();
                    if (!TextUtils.isEmpty(name)) {
                        map.put(id, name);
                        String spells = Pinyin.getSimplePinyin(member
                                .getName());
                        member.setSpells(spells);

                        // Gives an initial position; the sort after the loop sets the final order.
                        int pos = getInsertPostionInArrayList(tempList, spells);
                        MessageLog.i(TAG, "dealFriendListData"
                                + " name=" + name + "  phone="
                                + member.getPhoneNum() + "  spells=" + spells
                                + "  index=" + pos);

                        tempList.add(pos, member);
                    }
                }

                Collections.sort(tempList);
                MessageLog.i(TAG, "dealFriendListData 1" + " tempList.size="
                        + tempList.size() + "  mListData.size="
                        + mListData.size());

                // Clearing empties the previous list object, such as the one returned by
                // queryFriends, before the field points to the new list.
                mListData.clear();
                mListData = tempList;

                MessageLog.i(TAG, "dealFriendListData 2" + " tempList.size="
                        + tempList.size() + "  mListData.size="
                        + mListData.size());

                // Only server data is written back. Cached data already matches the table, and its
                // timestamp is not renewed.
                if (!fromCache){
                    saveFriends(mListData);
                    if (FriendListData.this.isForceRefresh){
                        FriendListData.this.isForceRefresh = false;
                        ForceRefreshUtil.addSharePreference("com.taobao.contacts.common.keyrefreshdata",1);
                    }
                }
                return null;
            }

            protected void onPostExecute(Void result) {
                if (mListener != null) {
                    mListener.onFinish(mListData);
                }
            }
        }.execute();
    }

    /**
     * 此方法要求集合list已经按名字拼音排好序。 （用二分查找法）
     */
    private int getInsertPostionInArrayList(ArrayList<FriendMember> list,
                                            String spells) {
        if (TextUtils.isEmpty(spells)) {
            return 0;
        }

        final int size = list.size();
        int first = 0, last = size;

        while (first < last) {
            int middle = (first + last) / 2;
            String midSpells = list.get(middle).getSpells();
            int ret = spells.compareToIgnoreCase(midSpells);
            if (ret < 0) {
                last = middle - 1;
            } else if (ret > 0) {
                first = middle + 1;
            } else {
                return middle;
            }
        }

        if (!(first >= list.size() || first < 0)) {
            int ret = spells.compareToIgnoreCase(list.get(first).getSpells());
            if (ret < 0) {
                // add new
            } else {
                ++first;
            }
        }

        return first;
    }

    /**
     * Stores 0 in the refresh flag, so the next getFriendList skips non-empty cached rows and
     * loads from the server.
     */
    public static void forceRefresh() {
        ForceRefreshUtil.addSharePreference("com.taobao.contacts.common.keyrefreshdata",0);
    }

    /**
     * Does nothing when currentPage is negative. Otherwise it requests page currentPage with
     * REQUEST_COUNT_ONE_TIME entries and registers this object to receive the result in onSuccess
     * or onError under GET_FRIEND_LIST.
     */
    public void getTaoFriendFromServer()
    {
        if (currentPage < 0) {
            return;
        }

        ComTaobaoRedbullContactsReadfriendsRequest request = new ComTaobaoRedbullContactsReadfriendsRequest();
        request.setPageCount(REQUEST_COUNT_ONE_TIME);
        request.setPageStart(currentPage);
        String ttid = Env.getTTID();
        RemoteBusiness business = CMRemoteBusiness.build(mContext, request, ttid).registeListener(this);
        business.setBizId(37);
        business.startRequest(GET_FRIEND_LIST, ComTaobaoRedbullContactsReadfriendsResponse.class);
    }

    /**
     * Retries the same page, since currentPage is unchanged, while fewer members than the reported
     * total have arrived and attempts remain. Otherwise it hands whatever list is held, cached
     * rows or pages so far, to dealFriendListData as cache data, which shows it without saving it.
     * With nothing held, it reports the failure.
     */
    @Override
    public void onError(int requestCode, MtopResponse mtopResponse, Object context) {
        if (currentCount < totalCount && retryTimes < RETRY_TIMES) {
            ++retryTimes;
            getTaoFriendFromServer();
        } else {
            retryTimes = 1;
            if (null != mListData && !mListData.isEmpty()) {
                dealFriendListData(true);
            } else {
                mListener.onFailed(mtopResponse);
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object context) {
        ComTaobaoRedbullContactsReadfriendsResponseData result = (ComTaobaoRedbullContactsReadfriendsResponseData) baseOutDo.getData();
        retryTimes = 1;
        totalCount = result.getTotalCount();
        boolean needGetNextPage = result.getHavNextPage();

        if (null == mListData || (1 == currentPage)) {
            mListData = new ArrayList<FriendMember>();
        }
        mListData.addAll(Arrays.asList(result.getFriendList()));

        currentCount = mListData.size();
        currentPage = result.getCurrentPage() + 1;

        if (needGetNextPage) {
            getTaoFriendFromServer();
        } else {
            //数据都获取完了，此时不用再判断是否获取完。
            retryTimes = 1;
            dealFriendListData(false);
        }
    }

    @Deprecated
    public static ConcurrentHashMap<String, String> getTaoFriendMap(){
        throw new UnsupportedOperationException("getTaoFriendMap is deprecated");
    }

    /**
     * Serializes mListData with fastjson, returning an empty string if that throws.
     */
    public String taoFriendArrayListToJsonString() {
        String result = "";
        try {
            result = JSON.toJSONString(mListData);
            MessageLog.i(TAG, "taoFriendArrayListToJsonString result=" + result);
        } catch (Exception e) {
            MessageLog.e(TAG, "taoFriendArrayListToJsonString error: " + e.toString());
        }
        return result;
    }

    /**
     * Empties mListData before parsing. A parse failure therefore leaves the list empty and
     * returns false.
     */
    public boolean jsonStringToTaoFriendArrayList(String jsonString) {
        boolean result = false;
        MessageLog.i(TAG, "jsonStringToTaoFriendArrayList jsonString=" + jsonString);
        try {
            if (mListData == null) {
                mListData = new ArrayList<FriendMember>();
            }
            mListData.clear();
            List<FriendMember> fmlist = JSON.parseArray(jsonString, FriendMember.class);
            MessageLog.i(TAG, "jsonStringToTaoFriendArrayList fmlist.size=" + fmlist.size());
            mListData.addAll(fmlist);
            MessageLog.i(TAG, "jsonStringToTaoFriendArrayList mListData.size=" + mListData.size());
            result = true;
        } catch (Exception e) {
            MessageLog.e(TAG, "jsonStringToTaoFriendArrayList error:" + e.toString());
            result = false;
        }
        return result;
    }

    /**
     * Static form of taoFriendArrayListToJsonString for any list; returns an empty string on
     * failure.
     */
    public static String friendMemberArrayListToJsonString(ArrayList<FriendMember> fl){
        String result = "";
        try
        {
            result = JSON.toJSONString(fl);
            MessageLog.i("FriendListData", "FriendMemberArrayListToJsonString result=" + result);
        }
        catch (Exception e)
        {
            MessageLog.e("FriendListData", "FriendMemberArrayListToJsonString error: " + e.toString());
        }
        return result;
    }

    /**
     * Returns an empty list when parsing fails, never null.
     */
    public static ArrayList<FriendMember> jsonStringToFriendMemberArrayList(String jsonString){
        MessageLog.i("FriendListData", "jsonStringToFriendMemberArrayList jsonString=" + jsonString);
        ArrayList<FriendMember> fl = new ArrayList<FriendMember>();
        try
        {
            List<FriendMember> fmlist = JSON.parseArray(jsonString, FriendMember.class);
            MessageLog.i("FriendListData", "jsonStringToFriendMemberArrayList fmlist.size=" + fmlist.size());
            fl.addAll(fmlist);
            MessageLog.i("FriendListData", "jsonStringToFriendMemberArrayList mListData.size=" + fl.size());
        }
        catch (Exception e)
        {
            MessageLog.e("FriendListData", "jsonStringToFriendMemberArrayList error:" + e.toString());
        }
        return fl;
    }

    /**
     * Stores the current time in seconds, not milliseconds: 1,700,000,000,123 ms is stored as
     * 1,700,000,000. Nothing is written without an account.
     */
    private void saveSyncData(){
        MessageLog.i(TAG,"saveSyncData 1");

        IAccount acct = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());

        if(acct != null){
            SharedPreferences sp = mContext.getSharedPreferences(acct.getUserId() + TAO_FRIEND_SYNC, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            Date today = new Date();
            MessageLog.i(TAG,"saveSyncData 2 today=" + today);
            long julianDayNumber1 = today.getTime() / MILLIS_PER_SECOND;
            MessageLog.i(TAG,"saveSyncData 2 julianDayNumber1=" + julianDayNumber1);
            editor.putLong(acct.getUserId() + TAO_FRIEND_SYNC_DATE, julianDayNumber1);
            editor.apply();
        }
    }

    /**
     * Writing 0 makes isNeedUpdateTaoFriend return true on its next call, because any current time
     * is more than a day after 0.
     */
    public static void cleanTaoFriendCache(Context context){
        IAccount acct = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        if (acct != null) {
            SharedPreferences sp = context.getSharedPreferences(acct.getUserId() + TAO_FRIEND_LAST_CACHED_TIME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(TAO_FRIEND_LAST_CACHED_TIME, 0);
            editor.apply();
        }
    }

    /**
     * Returns 0 when there is no account or no stored value.
     */
    public static long getTaoFriendLastCacheTime(Context context){
        long result = 0;
        IAccount acct = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        if (acct != null) {
            SharedPreferences sp =  context.getSharedPreferences(acct.getUserId() + TAO_FRIEND_LAST_CACHED_TIME, Context.MODE_PRIVATE);
            result = sp.getLong(TAO_FRIEND_LAST_CACHED_TIME, 0);
        }
        return result;
    }

    public static void updateTaoFriendLastCacheTime(Context context){
        IAccount acct = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        if(acct != null){
            SharedPreferences sp = context.getSharedPreferences(acct.getUserId() + TAO_FRIEND_LAST_CACHED_TIME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            long currentTime = System.currentTimeMillis();
            editor.putLong(TAO_FRIEND_LAST_CACHED_TIME, currentTime);
            editor.apply();
        }
    }

    /**
     * True when more than 86,400,000 ms have passed since the stored cache time. Without an
     * account the cache time is 0, so this is true.
     */
    public static boolean isNeedUpdateTaoFriend(final Context context){
        long currentTime = System.currentTimeMillis();
        long lastCacheTime = getTaoFriendLastCacheTime(context);
        return currentTime - lastCacheTime > 86400000L; // 一天
    }

    @Deprecated
    public ConcurrentHashMap<String, String> getmTaoFriendMap() {
        throw new UnsupportedOperationException("getmTaoFriendMap is deprecated");
    }

}
