/*
 * Pages a list from the network through an AsyncTask, collecting items in mDataList and reporting
 * each page to a PageListener. loadMore, reload, forceLoadMore and forceReload each start a
 * RequestTask. The plain calls do nothing while an earlier task is pending or running, and the
 * forced calls cancel that task first. The task tries a subclass local source, then the network,
 * then a subclass default. onPostExecute then merges the result, decides whether the list has
 * ended and calls onLoadMore so the request is ready for the next page.
 */
package com.taobao.taolive.room.business;

import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetDataObject;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetRequest;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseListBusiness<RequestClass extends INetDataObject, ResponseClass extends NetBaseOutDo, ItemClass extends INetDataObject> implements Parcelable {
    /**
     * Becomes true after the first task result reaches onPostExecute, whether it is a success or
     * an error.
     */
    protected boolean mHasRequest = false;
    /**
     * True once onJudgeEnd reports the last page; loadMore and forceLoadMore send no requests
     * until reload or forceReload clear it.
     */
    protected boolean mIsEnd = false;
    /**
     * Set by whichever call started the current task. onPostExecute reads it to decide whether a
     * page replaces mDataList and goes to OnPageReload, or is appended and goes to OnPageReceived.
     */
    private boolean mIsReload = false;
    protected ArrayList<ItemClass> mDataList = new ArrayList<>();
    protected PageListener mPageListener;
    protected RequestClass mListRequest;
    protected RequestTask mRequestTask;
    /**
     * Raw network reply from the latest task, or null when the network returned nothing; it is
     * left unchanged when a local response ends the task early.
     */
    protected NetResponse mCurResponse;

    /**
     * Task result: on success, data is the converted ResponseClass; on failure, data is the
     * network error code string or null.
     */
    class RetObj {
        boolean success;
        Object data;

        RetObj(boolean success, Object data) {
            this.success = success;
            this.data = data;
        }
    }

    public interface PageListener {
        void OnPageReceived(int size, NetBaseOutDo netBaseOutDo);

        void OnPageError(String error);

        void OnPageReload(NetBaseOutDo netBaseOutDo);

        void OnPageForceReload();

        void OnPageEnd();
    }

    public BaseListBusiness() {
    }

    public ArrayList<ItemClass> getDataList() {
        return mDataList;
    }

    public void setPageListener(PageListener listener) {
        mPageListener = listener;
    }

    public RequestClass getRequest() {
        return mListRequest;
    }

    public void setRequest(RequestClass request) {
        mListRequest = request;
    }

    public void loadMore() {
        // Keeps at most one task in flight: a pending or running task makes this call a no-op
        // rather than queueing a second page.
        if (!mIsEnd && mListRequest != null && (mRequestTask == null || AsyncTask.Status.FINISHED == mRequestTask.getStatus())) {
            mIsReload = false;
            mRequestTask = new RequestTask();
            mRequestTask.execute();
        }
    }

    /**
     * Advances the request from the given response via onLoadMore before requesting, so the caller
     * can jump ahead without waiting for the running task, which is cancelled. The argument is
     * cast unchecked to ResponseClass.
     */
    public void forceLoadMore(NetBaseOutDo responseClass) {
        mIsReload = false;

        if (mIsEnd || mListRequest == null) {
            return;
        }

        if (mRequestTask != null) {
            // cancel(true) keeps the old task's onPostExecute from running, so its page cannot be
            // merged after the new request starts.
            mRequestTask.cancel(true);
        }

        onLoadMore(mListRequest, (ResponseClass) responseClass);

        mRequestTask = new RequestTask();
        mRequestTask.execute();

    }

    public void forceReload() {
        // These are reset before the null check, so they stay cleared even when no request is set
        // yet.
        mIsEnd = false;
        mIsReload = true;

        if (mListRequest == null) {
            return;
        }
        if (mRequestTask != null) {
            mRequestTask.cancel(true);
        }
        // The list is emptied at once, before the new page arrives, and the listener is told so it
        // can clear its view.
        mDataList.clear();

        if (mPageListener != null) {
            mPageListener.OnPageForceReload();
        }

        onReload(mListRequest);
        mRequestTask = new RequestTask();
        mRequestTask.execute();
    }

    /**
     * Unlike forceReload, this keeps the current items until the new first page arrives; while a
     * task is active it only clears mIsEnd.
     */
    public void reload() {
        mIsEnd = false;
        if (mListRequest != null && (mRequestTask == null || AsyncTask.Status.FINISHED == mRequestTask.getStatus())) {
            mIsReload = true;
            onReload(mListRequest);
            mRequestTask = new RequestTask();
            mRequestTask.execute();
        }
    }

    /**
     * Afterwards loadMore and reload do nothing because mListRequest is null, and the cancelled
     * task delivers no callbacks.
     */
    public void destroy() {
        if (mRequestTask != null) {
            mRequestTask.cancel(true);
        }
        mDataList.clear();
        mPageListener = null;
        mListRequest = null;
    }

    public class RequestTask extends AsyncTask<Void, Void, RetObj> {
        RequestTask() {
        }

        @Override
        protected RetObj doInBackground(Void... params) {
            // A local response that converts to data ends the task without any network call.
            NetResponse response = onLoadFirstLocal(mListRequest);
            RetObj ret = null;
            if (response != null) {
                ret = handleLocalResponse(response);
                if (ret != null) {
                    return ret;
                }
            }

            // If the network adapter builds no request, the page fails with a null error code.
            NetRequest mtop = TLiveAdapter.getInstance().getNetworkAdapter().buildRequest(mListRequest);
            String errorCode = null;
            if (mtop != null) {
                // Every network request carries the fixed biz header, the fixed biz id and the
                // app's TTID.
                Map<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("x-m-biz-live-bizcode", "TAOBAO");
                mtop.setRequestHeaders(headerMap);
                mtop.setBizId("47");
                mtop.setTtid(TLiveAdapter.getInstance().getApplicationAdapter().getTTID());
            } else {
                return new RetObj(false, null);
            }

            response = TLiveAdapter.getInstance().getNetworkAdapter().request(mtop);

            mCurResponse = response;
            NetResponse defaultResponse;
            // On success, a response that converts to no data is replaced by the subclass default.
            // If the converted page has a null or empty list, a usable default page is returned
            // instead; otherwise the network page is kept. responseConvert must accept null here,
            // since onLoadDefault returns null unless overridden.
            if (response != null && NetUtils.isApiSuccess(response)) {
                ret = handleResponse(response);
                if (ret == null) {
                    defaultResponse = onLoadDefault();
                    ret = handleResponse(defaultResponse);
                }
                if (ret != null) {

                    ResponseClass data = (ResponseClass)ret.data;
                    List<ItemClass> list = onExtractList(data);
                    if (list == null || list.size() <= 0) {
                        defaultResponse = onLoadDefault();
                        if (defaultResponse != null) {
                            RetObj defaultRet = handleResponse(defaultResponse);
                            if (defaultRet != null) {
                                return defaultRet;
                            }
                        }
                    }
                    return ret;
                }
            } else if (response != null && NetUtils.isApiSuccess(response)) {
                ret = handleResponse(response);
                if (ret != null) {
                    return ret;
                }
            } else {
                // On a network failure or a missing response, the task falls back to the subclass
                // default page if it converts to data.
                defaultResponse = onLoadDefault();
                if (defaultResponse != null) {
                    ret = handleResponse(defaultResponse);
                    if (ret != null) {
                        return ret;
                    }
                }
            }
            // Reached when neither the network nor the default produced data; e.g. a successful
            // call whose own data and default both convert to null reports that response's ret
            // code.
            errorCode = response != null ? response.getRetCode() : null;
            return new RetObj(false, errorCode);
        }

        @Override
        protected void onPostExecute(RetObj result) {
            mHasRequest = true;
            if (result != null) {
                if (result.success) {

                    // A reload replaces the list rather than appending to it.
                    if (mIsReload) {
                        mDataList.clear();
                    }

                    ResponseClass data = (ResponseClass)result.data;
                    List<ItemClass> list = onExtractList(data);
                    if (list != null) {
                        mDataList.addAll(list);
                    }
                    mIsEnd = onJudgeEnd(data);

                    if (mIsReload) {
                        if (mPageListener != null) {
                            mPageListener.OnPageReload(data);
                        }
                    } else {
                        if (mPageListener != null) {
                            // Reports the size of this page alone, not of mDataList; it is 0 when
                            // the subclass extracted no list.
                            mPageListener.OnPageReceived(list != null ? list.size() : 0, data);
                        }
                    }

                    if (mIsEnd) {
                        if (mPageListener != null) {
                            mPageListener.OnPageEnd();
                        }
                    } else {
                        // Lets the subclass move its request to the next page, so the next
                        // loadMore fetches new items.
                        onLoadMore(mListRequest, data);
                    }
                } else {
                    if (mPageListener != null) {
                        // The error text is the ret code, which may be null.
                        mPageListener.OnPageError((String)result.data);
                    }
                }
            }
        }
    }

    protected NetResponse onLoadFirstLocal(RequestClass request) {
        return null;
    }

    protected NetResponse onLoadDefault() {
        return null;
    }

    protected ResponseClass localResponseConvert(NetResponse response) {
        return null;
    }

    protected abstract ResponseClass responseConvert(NetResponse response);

    protected abstract List<ItemClass> onExtractList(ResponseClass response);

    protected abstract boolean onJudgeEnd(ResponseClass response);

    protected abstract void onReload(RequestClass request);

    protected abstract void onLoadMore(RequestClass request, ResponseClass response);

    /**
     * Accepts a conversion only when both the ResponseClass and its getData() are non-null;
     * otherwise it returns null so the caller tries the next source.
     */
    private RetObj handleResponse(NetResponse response) {
        Object object = responseConvert(response);
        if (object != null && ((ResponseClass)object).getData() != null) {
            return new RetObj(true, object);
        }
        return null;
    }

    private RetObj handleLocalResponse(NetResponse response) {
        Object object = localResponseConvert(response);
        if (object != null && ((ResponseClass)object).getData() != null) {
            return new RetObj(true, object);
        }
        return null;
    }

    /**
     * Object.clone throws CloneNotSupportedException unless the runtime class implements
     * Cloneable, which this class does not declare.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    public NetResponse getCurResponse() {
        return mCurResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
