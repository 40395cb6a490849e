/*
 * Drives paged list loading over an Mtop request. `reload`, `loadMore` and the force variants each
 * start a `RequestTask`: its background step fetches and converts the response, and its
 * main-thread step merges the items into `mDataList` and notifies the `PageListener`. Subclasses
 * supply hooks: `onReload` before a reload, `responseConvert` and `onExtractList` to turn raw
 * bytes into items, `onJudgeEnd` to decide the end, `onLoadMore` to advance the request, and
 * optionally `onLoadDefault` as a fallback. `mIsReload`, `mIsEnd` and `mRequestTask` are shared
 * between the public calls and the task. `setRequest` must be called before any load.
 */
package com.taobao.live4anchor.live.business;

import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.live4anchor.utils.AppUtils;
import com.taobao.tao.remotebusiness.IRemoteCacheListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 列表分页业务逻辑
 * RequestClass: 请求业务逻辑对象
 * ResponseClass：请求返回业务逻辑对象
 * ItemClass：列表单元对象
 */
public abstract class BaseListBusiness<RequestClass extends IMTOPDataObject, ResponseClass extends BaseOutDo, ItemClass extends IMTOPDataObject>
        implements Parcelable {

    /**
     * 列表请求、回调监听器
     */
    public interface PageListener {
        /**
         * 列表请求失败回调
         *
         * @param message 失败结果信息
         */
        void OnPageError(String message);

        /**
         * 列表请求成功回调
         *
         * @param size             成功追加元素的个数
         * @param responseDataList 列表的原始response结果
         */
        void OnPageReceived(int size, BaseOutDo responseDataList);

        /**
         * 列表重置回调
         *
         * @param responseDataList 列表的原始response结果
         */
        void OnPageReload(BaseOutDo responseDataList);

        /**
         * LIST强制重置
         */
        void OnPageForceReload();

        /**
         * 列表结束回调
         */
        void OnPageEnd();
    }

    /**
     * Carries the outcome from `doInBackground` to `onPostExecute`: on success `data` is the
     * converted `ResponseClass`; on failure it is the response retCode string, or null when there
     * was no response.
     */
    class RetObj {
        boolean success;
        Object data;

        public RetObj(boolean _success, Object _data) {
            success = _success;
            data = _data;
        }
    }

    /**
     * Inner class, so it reads and writes the outer `mListRequest`, `mDataList`, `mIsEnd` and
     * `mIsReload` directly.
     */
    class RequestTask extends AsyncTask<Void, Void, RetObj> {

        @SuppressWarnings("unchecked")
        @Override
        protected RetObj doInBackground(Void... params) {
            // Reads `mListRequest` on the background thread, so the request must not be changed
            // while a task is running.
            RemoteBusiness remoteRequest = RemoteBusiness.build(mListRequest, AppUtils.getTTID());
            remoteRequest.setBizId(47);
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("x-m-biz-live-bizcode", "TAOBAO");
            remoteRequest.headers(headers);
            // A one-element array lets the anonymous cache listener hand its response back to this
            // method; the listener may fill it while `syncRequest` runs.
            final MtopResponse[] cache_response = new MtopResponse[1];
            /* 注册 Mtop 缓存监听器 */
            remoteRequest.registeListener(new IRemoteCacheListener() {
                @Override
                public void onCached(MtopCacheEvent event, BaseOutDo baseOutDo, Object object) {

                    if (event != null) {
                        cache_response[0] = event.getMtopResponse(); // 缓冲的结果
                    }
                }
            });
            // Blocking network call, which is why it runs inside `doInBackground`.
            MtopResponse response = remoteRequest.syncRequest();
            RetObj ret = null;
            // Fallback order: a successful live response is used if it converts. If its extracted
            // list is null or empty, the default response replaces it, but only when the default
            // also converts. A failed live response falls back to the cached response, and failing
            // that, to the default.
            if (response != null && response.isApiSuccess()) {
                ret = handleResponse(response);
                if (ret != null) {
                    List<ItemClass> dataList = onExtractList((ResponseClass) ret.data);
                    if (dataList == null || dataList.size() <= 0) {
                        MtopResponse defaultResponse = onLoadDefault();
                        if (defaultResponse != null) {
                            RetObj modelList = handleResponse(defaultResponse);
                            if (modelList != null) {
                                ret = modelList;
                            }
                        }
                    }
                }
            } else {
                // 拿缓冲的结果
                if (cache_response[0] != null && cache_response[0].isApiSuccess()) {
                    // A cached response that does not convert leaves `ret` null, and the default
                    // data is not tried in that case.
                    RetObj modelList = handleResponse(cache_response[0]);
                    if (modelList != null) {
                        ret = modelList;
                    }
                } else {
                    // With the base `onLoadDefault` this is null, so without an override a failed
                    // request with no cache ends as an error.
                    MtopResponse defaultResponse = onLoadDefault();
                    if (defaultResponse != null) {
                        RetObj modelList = handleResponse(defaultResponse);
                        if (modelList != null) {
                            ret = modelList;
                        }
                    }
                }
            }
            // For example, a failed request with no cache and no default yields `success == false`
            // with the retCode, which `onPostExecute` passes to `OnPageError`.
            if (ret == null) {
                String msg = response != null ? response.getRetCode() : null;
                return new RetObj(false, msg);
            }

            return ret;
        }

        @SuppressWarnings({"unchecked", "unused"})
        @Override
        protected void onPostExecute(RetObj result) {
            if (result == null) return ;

            if (result.success) {
                // mIsReload is set only by the call that started this task, as a dropped
                // reload or loadMore leaves it alone.
                if (mIsReload) {
                    // On a plain `reload` the old items stay visible until this point, where they
                    // are swapped for the new page.
                    mDataList.clear();
                }
                List<ItemClass> dataList = onExtractList((ResponseClass) result.data);
                if (dataList != null) {
                    mDataList.addAll(dataList);
                }

                // Evaluated on every success; a true value stops later `loadMore` calls until a
                // reload resets it.
                mIsEnd = onJudgeEnd((ResponseClass) result.data);

                if (mIsReload) {
                    if (mPageListener != null) {
                        mPageListener.OnPageReload(((BaseOutDo) result.data));
                    }
                } else {
                    if (mPageListener != null) {
                        mPageListener.OnPageReceived(dataList != null ? dataList.size() : 0, ((BaseOutDo) result.data));
                    }
                }
                if (mIsEnd) {
                    if (mPageListener != null) {
                        mPageListener.OnPageEnd();
                    }
                } else {
                    // Called only while more pages remain, so the subclass can move the request on
                    // to the next page before the following `loadMore`.
                    onLoadMore(mListRequest, (ResponseClass) result.data);
                }
            } else {
                if (mPageListener != null) {
                    mPageListener.OnPageError((String) result.data);
                }
            }
        }
    }

    /**
     * Set from `onJudgeEnd` after each successful page and cleared by `reload` and `forceReload`.
     */
    protected boolean mIsEnd = false;
    /**
     * Tells `onPostExecute` whether to replace or append the items and which listener callback to
     * fire.
     */
    private boolean mIsReload = false;

    protected ArrayList<ItemClass> mDataList = new ArrayList<ItemClass>();
    protected PageListener mPageListener;
    protected RequestClass mListRequest;
    protected RequestTask mRequestTask;

    public ArrayList<ItemClass> getDataList() {
        return this.mDataList;
    }

    /**
     * 设置列表回调监听器
     *
     * @param listener 监听器
     */
    public void setPageListener(PageListener listener) {
        this.mPageListener = listener;
    }

    /**
     * 获取列表请求参数对象
     *
     * @return 列表请求参数对象
     */
    public RequestClass getRequest() {
        return mListRequest;
    }

    /**
     * 设置列表请求
     *
     * @param request 列表请求对象
     */
    public void setRequest(RequestClass request) {
        this.mListRequest = request;
    }

    /**
     * 开始下载更多数据
     */
    public void loadMore() {
        // A call made while a task is still pending or running is dropped rather than queued.
        if (!mIsEnd && mListRequest != null) {
            if (mRequestTask == null
                    || AsyncTask.Status.FINISHED == mRequestTask.getStatus()) {
                mIsReload = false;
                mRequestTask = new RequestTask();
                mRequestTask.execute();
            }
        }
    }

    /**
     * 强制下载
     */
    public void forceLoadMore(BaseOutDo info) {
    	// The `info` response is passed to `onLoadMore` to advance the request before the new
    	// fetch. Any running task is cancelled so that its result is not delivered.
    	mIsReload = false;
    	if (!mIsEnd && mListRequest != null) {
    		if (mRequestTask != null) {
    			mRequestTask.cancel(true);
    		}
    		onLoadMore(mListRequest, (ResponseClass)info);
    		mRequestTask = new RequestTask();
    		mRequestTask.execute();
    	}
    }

    /**
     * 强制重新下载数据
     */
    public void forceReload() {
        // Unlike `reload`, this cancels any running task and clears the items at once, notifying
        // `OnPageForceReload` before the fetch starts.
        mIsEnd = false;
        mIsReload = true;
        if (mListRequest != null) {
            if (mRequestTask != null) {
                mRequestTask.cancel(true);
            }
            mDataList.clear();
            if (mPageListener != null) {
                mPageListener.OnPageForceReload();
            }
            onReload(mListRequest);
            mRequestTask = new RequestTask();
            mRequestTask.execute();
        }
    }

    /**
     * 下载数据
     */
    public void reload() {
        // `mIsEnd` is reset even when the call is dropped because a task is still running.
        mIsEnd = false;
        if (mListRequest != null) {
            if (mRequestTask == null
                    || AsyncTask.Status.FINISHED == mRequestTask.getStatus()) {
                mIsReload = true;
                onReload(mListRequest);
                mRequestTask = new RequestTask();
                mRequestTask.execute();
            }
        }
    }

    /**
     * 使用之后一定要调用
     */
    public void destroy() {
        // Once `mListRequest` is null, later `loadMore` and `reload` calls do nothing. A cancelled
        // `AsyncTask` does not run `onPostExecute`, so the cleared listener is not called.
        if (mRequestTask != null) {
            mRequestTask.cancel(true);
        }
        mDataList.clear();
        mPageListener = null;
        mListRequest = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * 在每一次reload load前调用
     *
     * @param request 列表请求对象
     */
    protected abstract void onReload(RequestClass request);

    /**
     * 在每一次下载数据成功且列表未结束时调用，如需要分页下载，则在这里做请求数据的修改
     *
     * @param request  请求对象
     * @param response 列表请求结果
     */
    protected abstract void onLoadMore(RequestClass request, ResponseClass response);

    /**
     * 在每一次下载数据成功之后调用，此时设置IsEnd
     *
     * @param response 列表请求结果
     * @return IsEnd
     */
    protected abstract boolean onJudgeEnd(ResponseClass response);
    
    /**
     * MTOP 返回对象转换
     */
    protected abstract ResponseClass responseConvert(MtopResponse response);

    /**
     * 从response对象中提取出列表数据
     *
     * @param response 列表请求结果
     * @return 列表
     */
    protected abstract List<ItemClass> onExtractList(ResponseClass response);

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Null means unusable: conversion failed or the converted object has no data. Callers treat
     * null as "try the next source".
     */
    private RetObj handleResponse(MtopResponse response) {
        ResponseClass rsp = responseConvert(response);
        if (rsp != null && rsp.getData() != null) {
            return new RetObj(true, rsp);
        }
        return null;
    }
    
	/**
	 * 默认数据，在请求失败或列表为空时使用
	 */
	protected MtopResponse onLoadDefault() {
		// Hook for fallback data; subclasses return a ready-made response whose bytes
		// `responseConvert` can parse.
		return null;
	}
}
