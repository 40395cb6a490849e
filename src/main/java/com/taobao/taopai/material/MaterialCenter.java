/*
 * Routes the material library's music and material requests to one of two back ends, chosen on
 * every call by OrangeUtil.isUseNewMaterialRequest(). When the flag is on, a MaterialDataServer or
 * MaterialModel is built from the static biz line and scene and returns a reactive stream. Its
 * results are converted into the older bean types before they reach the listener, and errors go
 * through handleException. When the flag is off, a per-request business object is created,
 * started, and usually kept in mBusinessList so that cancelMaterialList can later cancel list
 * requests. The static init should run before any request so that the cache directory and biz
 * values are set; otherwise the defaults below apply.
 */
package com.taobao.taopai.material;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.bean.MusicCategoryBean;
import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai.material.listener.IMaterialRequestListener;
import com.taobao.taopai.material.listener.IRequestFailListener;
import com.taobao.taopai.material.request.base.BaseMaterialBusiness;
import com.taobao.taopai.material.request.materialcategory.CategoryListParams;
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener;
import com.taobao.taopai.material.request.materialcategory.MaterialCategoryBusiness;
import com.taobao.taopai.material.request.materialfile.MaterialFileCallback;
import com.taobao.taopai.material.request.materialfile.MaterialFileBusiness;
import com.taobao.taopai.material.request.materialfile.MaterialFileParams;
import com.taobao.taopai.material.request.materiallist.IMaterialListListener;
import com.taobao.taopai.material.request.materiallist.MaterialListBusiness;
import com.taobao.taopai.material.request.materiallist.MaterialListParams;
import com.taobao.taopai.material.request.musicetype.IMusicTypeListListener;
import com.taobao.taopai.material.request.musicetype.MusicTypeListBusiness;
import com.taobao.taopai.material.request.musicetype.MusicTypeListParams;
import com.taobao.taopai.material.request.musiclist.IMusicListListener;
import com.taobao.taopai.material.request.musiclist.MusicListBusiness;
import com.taobao.taopai.material.request.musiclist.MusicListParams;
import com.taobao.taopai.material.request.musiclist.MusicSearchBusiness;
import com.taobao.taopai.material.request.musiclove.IMusicLoveListListener;
import com.taobao.taopai.material.request.musiclove.IMusicLoveListener;
import com.taobao.taopai.material.request.musiclove.MusicLoveBusiness;
import com.taobao.taopai.material.request.musiclove.MusicLoveParams;
import com.taobao.taopai.material.request.musiclovelist.MusicLoveListBusiness;
import com.taobao.taopai.material.request.musiclovelist.MusicLoveListParams;
import com.taobao.taopai.material.request.musicreport.IMusicReportListener;
import com.taobao.taopai.material.request.musicreport.MusicReportBusiness;
import com.taobao.taopai.material.request.musicreport.MusicReportParams;
import com.taobao.taopai.material.request.musicunlove.IMusicUnLoveListener;
import com.taobao.taopai.material.request.musicunlove.MusicUnLoveBusiness;
import com.taobao.taopai.material.request.musicunlove.MusicUnLoveParams;
import com.taobao.taopai.material.request.musicurl.IMusicUrlListener;
import com.taobao.taopai.material.request.musicurl.MusicUrlBusiness;
import com.taobao.taopai.material.request.musicurl.MusicUrlParams;
import com.taobao.taopai.utils.StringUtils;
import com.taobao.taopai2.material.MaterialDataServer;
import com.taobao.taopai2.material.MaterialModel;
import com.taobao.taopai2.material.exception.ResponseDataException;
import com.taobao.taopai2.material.materialcategory.CategoryInfo;
import com.taobao.taopai2.material.materialdetail.MaterialDetailBean;
import com.taobao.taopai2.material.musicdetail.MusicItemBean;
import com.taobao.taopai2.material.musiclist.MusicListRequestParams;
import com.taobao.taopai2.material.musiclove.MusicLoveListRequestParams;
import com.taobao.taopai2.material.musictype.MusicTypeInfo;
import com.taobao.taopai2.material.res.MusicResource;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 淘拍素材库
 */
public class MaterialCenter {

    /**
     * Shared by every instance and replaced by init. Each new-path request reads this value and
     * sBizScene at call time to build its MaterialDataServer or MaterialModel.
     */
    private static String sBizLine = "guangguang";
    private static String sBizScene = "guangguang";

    /**
     * Legacy business objects started by this instance. Within this class, entries are removed
     * only by cancelMaterialList. Being a CopyOnWriteArrayList lets that method remove entries
     * while it iterates.
     */
    private List<BaseMaterialBusiness> mBusinessList;
    /**
     * @deprecated
     * calling init(xxxx) first
     */
    @Deprecated
    public MaterialCenter() {
        mBusinessList = new CopyOnWriteArrayList<>();
    }

    /**
     * Passes an empty scene, so a non-empty bizline ends up as both the biz line and the biz
     * scene.
     */
    public static void init(Context context, String bizline) {
        init(context, bizline, "");
    }

    public static void init(Context context, String bizLine, String bizScene) {
        // The cache directory is set up before the biz values, and it is set up even when both
        // strings are empty.
        PathConfig.initCacheDir(context);

        // Each value falls back to the other when it is empty. For example, init(ctx, "a", "")
        // sets both values to "a", and init(ctx, "", "b") sets both to "b". If both strings are
        // empty, the earlier values are left unchanged.
        if (!TextUtils.isEmpty(bizLine)) {
            sBizLine = bizLine;
        } else if (!TextUtils.isEmpty(bizScene)) {
            sBizLine = bizScene;
        }

        if (!TextUtils.isEmpty(bizScene)) {
            sBizScene = bizScene;
        } else if (!TextUtils.isEmpty(bizLine)) {
            sBizScene = bizLine;
        }
    }

    public static String getBizLine() {
        return sBizLine;
    }

    public static String getBizScene() {
        return sBizScene;
    }

    /**
     * 点赞功能
     */
    public void loveMusic(MusicLoveParams musicLoveParams, final IMusicLoveListener listener) {
        // The flag is checked on every call, so a change to it applies from the next request;
        // requests already in flight are not moved to the other path.
        if (OrangeUtil.isUseNewMaterialRequest()) {
            // A new server is created per call. With a null listener, success is skipped here and
            // errors are dropped by handleException, so the request still runs but nobody is told
            // the result.
            MaterialDataServer.newInstance(sBizLine, sBizScene).likeMusic(musicLoveParams.getId(), musicLoveParams.getVendorType()).subscribe(
                    () -> {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    },
                    e -> handleException(listener, e));
            return;
        }
        // Legacy path: the listener is handed to the business object unchanged, and the object is
        // stored so that it stays referenced by this instance.
        MusicLoveBusiness baseMaterialBusiness = new MusicLoveBusiness(musicLoveParams, listener);
        baseMaterialBusiness.request();
        mBusinessList.add(baseMaterialBusiness);
    }

    /**
     * 取消点赞功能
     */
    public void unLoveMusic(MusicUnLoveParams musicUnLoveParams, final IMusicUnLoveListener listener) {
        if (OrangeUtil.isUseNewMaterialRequest()) {
            MaterialDataServer.newInstance(sBizLine, sBizScene).unlikeMusic(musicUnLoveParams.getId(), musicUnLoveParams.getVendorType()).subscribe(
                    () -> {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    },
                    e -> handleException(listener, e));
            return;
        }
        MusicUnLoveBusiness baseMaterialBusiness = new MusicUnLoveBusiness(musicUnLoveParams, listener);
        baseMaterialBusiness.request();
        mBusinessList.add(baseMaterialBusiness);
    }

    /**
     * 获得所有音乐分类
     */
    public void getMusicTypeList(MusicTypeListParams musicTypeListParams, final IMusicTypeListListener listener) {
        if (OrangeUtil.isUseNewMaterialRequest()) {
            MaterialDataServer.newInstance(sBizLine, sBizScene).getMusicType().subscribe(
                    musicTypeInfos -> {
                        if (listener == null) {
                            return;
                        }
                        List<MusicCategoryBean> result = new ArrayList<>();
                        // A null or empty type list is not treated as a failure: the listener gets
                        // onSuccess with an empty list.
                        if (musicTypeInfos == null || musicTypeInfos.isEmpty()) {
                        } else {
                            for (MusicTypeInfo info : musicTypeInfos) {
                                MusicCategoryBean musicCategoryBean = new MusicCategoryBean();
                                // Only id, logoUrl and name are copied from each MusicTypeInfo; no
                                // other fields reach the legacy bean.
                                musicCategoryBean.id = info.id;
                                musicCategoryBean.logoUrl = info.logoUrl;
                                musicCategoryBean.name = info.name;
                                result.add(musicCategoryBean);
                            }
                        }

                        listener.onSuccess(result);
                    },
                    e -> handleException(listener, e));
            return;
        }
        MusicTypeListBusiness baseMaterialBusiness = new MusicTypeListBusiness(musicTypeListParams, listener);
        baseMaterialBusiness.request();
        mBusinessList.add(baseMaterialBusiness);
    }

    /**
     * 获得用户喜欢的列表
     */
    public void getMusicLoveList(MusicLoveListParams musicLoveListParams, final IMusicLoveListListener listener) {
        if (OrangeUtil.isUseNewMaterialRequest()) {
            // Only the page size and page number are forwarded; the legacy params' getPageNo maps
            // to the new request's page field.
            MusicLoveListRequestParams params = new MusicLoveListRequestParams();
            params.pageSize = musicLoveListParams.getPageSize();
            params.page = musicLoveListParams.getPageNo();
            MaterialDataServer.newInstance(sBizLine, sBizScene).getLoveMusicListModel(params).subscribe(
                    model -> {
                        if (listener == null) {
                            return;
                        }
                        MusicListBean bean = new MusicListBean();
                        // The cast requires model.result to be an ArrayList at runtime; any other
                        // List type throws ClassCastException inside this callback.
                        bean.module = (ArrayList<MusicItemBean>) model.result;
                        bean.mPageInfo = new MusicListBean.PageInfo();
                        // Paging is copied field by field into a fresh PageInfo, so model.paging
                        // must be non-null for the listener to be reached.
                        bean.mPageInfo.currentPage = model.paging.page;
                        bean.mPageInfo.pageSize = model.paging.pageSize;
                        bean.mPageInfo.totalCnt = model.paging.totalCnt;
                        bean.mPageInfo.totalPage = model.paging.totalPage;
                        listener.onSuccess(bean);
                    },
                    e -> handleException(listener, e));
            return;
        }
        MusicLoveListBusiness baseMaterialBusiness = new MusicLoveListBusiness(musicLoveListParams, listener);
        baseMaterialBusiness.request();
        mBusinessList.add(baseMaterialBusiness);
    }

    /**
     * 获得列表
     */
    public void getMusicList(MusicListParams musicListParams, final IMusicListListener listener) {
        if (OrangeUtil.isUseNewMaterialRequest()) {
            MusicListRequestParams params = new MusicListRequestParams();
            params.category = musicListParams.getCategory();
            // getMusicList and searchMusic build this same request on the new path; they differ
            // only on the legacy path, which uses MusicListBusiness here and MusicSearchBusiness
            // there.
            params.searchTerms = musicListParams.getSearchParams();
            params.pageSize = musicListParams.getPageSize();
            params.page = musicListParams.getPageNo();
            MaterialDataServer.newInstance(sBizLine, sBizScene).getMusicListModel(params).subscribe(
                    model -> {
                        if (listener == null) {
                            return;
                        }
                        MusicListBean bean = new MusicListBean();
                        bean.module = (ArrayList<MusicItemBean>) model.result;
                        bean.mPageInfo = new MusicListBean.PageInfo();
                        bean.mPageInfo.currentPage = model.paging.page;
                        bean.mPageInfo.pageSize = model.paging.pageSize;
                        bean.mPageInfo.totalCnt = model.paging.totalCnt;
                        bean.mPageInfo.totalPage = model.paging.totalPage;
                        listener.onSuccess(bean);
                    },
                    e -> handleException(listener, e));
            return;
        }
        MusicListBusiness baseMaterialBusiness = new MusicListBusiness(musicListParams, listener);
        baseMaterialBusiness.request();
        mBusinessList.add(baseMaterialBusiness);
    }

    /**
     * 搜索音乐列表
     */
    public void searchMusic(MusicListParams musicSearchParams, final IMusicListListener listener) {
        if (OrangeUtil.isUseNewMaterialRequest()) {
            MusicListRequestParams params = new MusicListRequestParams();
            params.category = musicSearchParams.getCategory();
            params.searchTerms = musicSearchParams.getSearchParams();
            params.pageSize = musicSearchParams.getPageSize();
            params.page = musicSearchParams.getPageNo();
            // Same call and mapping as getMusicList; searching relies on the searchTerms field set
            // above.
            MaterialDataServer.newInstance(sBizLine, sBizScene).getMusicListModel(params).subscribe(
                    model -> {
                        if (listener == null) {
                            return;
                        }
                        MusicListBean bean = new MusicListBean();
                        bean.module = (ArrayList<MusicItemBean>) model.result;
                        bean.mPageInfo = new MusicListBean.PageInfo();
                        bean.mPageInfo.currentPage = model.paging.page;
                        bean.mPageInfo.pageSize = model.paging.pageSize;
                        bean.mPageInfo.totalCnt = model.paging.totalCnt;
                        bean.mPageInfo.totalPage = model.paging.totalPage;
                        listener.onSuccess(bean);
                    },
                    e -> handleException(listener, e));
            return;
        }
        // Legacy search uses its own business class, but it is still stored in mBusinessList like
        // the other requests.
        MusicSearchBusiness baseMaterialBusiness = new MusicSearchBusiness(musicSearchParams, listener);
        baseMaterialBusiness.request();
        mBusinessList.add(baseMaterialBusiness);
    }

    /**
     * 获得音乐地址
     */
    public void getMusicInfo(MusicUrlParams musicUrlParams, final IMusicUrlListener listener) {
        if (OrangeUtil.isUseNewMaterialRequest()) {
            // The detail bean from the server is passed to the listener as is, without conversion.
            MaterialDataServer.newInstance(sBizLine, sBizScene).getMusicDetail(musicUrlParams.getId(), musicUrlParams.getVendorType()).subscribe(
                    bean -> {
                        if (listener == null) {
                            return;
                        }
                        listener.onSuccess(bean);
                    },
                    e -> handleException(listener, e));
            return;
        }
        MusicUrlBusiness baseMaterialBusiness = new MusicUrlBusiness(musicUrlParams, listener);
        baseMaterialBusiness.request();
        mBusinessList.add(baseMaterialBusiness);
    }

    /**
     * 上报使用过的音乐
     */
    public void reportMusic(MusicReportParams musicUrlParams) {
        if (OrangeUtil.isUseNewMaterialRequest()) {
            // the report result is ignored
            MaterialDataServer.newInstance(sBizLine, sBizScene).reportMusic(musicUrlParams.getId(), musicUrlParams.getVendorType()).subscribe(
                    () -> {
                    },
                    e -> {
                    });
            return;
        }
        // The legacy report is started but never added to mBusinessList. Success does nothing, and
        // a failure is only logged with its code.
        MusicReportBusiness musicReportBusiness = new MusicReportBusiness(musicUrlParams, new IMusicReportListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail(final String code, String msg) {
                // The message text is not logged, only the code.
                Log.e("MaterialCenter", "reportMusic Error " + code);
            }
        });
        musicReportBusiness.request();
    }

    public void getCategoryList(CategoryListParams params, ICategoryListListener listener) {
        // Delegates with a null context, which the new path passes on to
        // MaterialModel.newInstance.
        getCategoryList(null, params, listener);
    }

    public void getCategoryList(Context context, CategoryListParams params, ICategoryListListener listener) {
        if (OrangeUtil.isUseNewMaterialRequest()) {
            // subscribeOn(Schedulers.io()) starts the work on an IO thread. No observeOn is
            // applied in this class, so this code does not move the listener callbacks to the main
            // thread.
            MaterialModel.newInstance(context, sBizLine, sBizScene).getMaterialCategories(
                    params.getTemplateId(), params.getMaterialType())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            categoryInfos -> {
                                if (listener == null) {
                                    return;
                                }
                                List<MaterialCategoryBean> result = new ArrayList<>();
                                // An empty or null category result calls onSuccess with an empty
                                // list, the same as getMusicTypeList.
                                if (categoryInfos == null || categoryInfos.isEmpty()) {
                                    listener.onSuccess(result);
                                } else {
                                    for (CategoryInfo info : categoryInfos) {
                                        MaterialCategoryBean musicCategoryBean = new MaterialCategoryBean();
                                        // The string id is parsed to an int with 0 as the fallback
                                        // argument; for example, "12" becomes 12.
                                        musicCategoryBean.setCategoryId(StringUtils.getInt(info.categoryId, 0));
                                        musicCategoryBean.setName(info.name);
                                        // The extend field is a JSON string parsed by fastjson
                                        // into a MaterialCategoryBean.Extend for each category.
                                        musicCategoryBean.setExtend(JSON.parseObject(info.extend, MaterialCategoryBean.Extend.class));
                                        result.add(musicCategoryBean);
                                    }
                                    listener.onSuccess(result);
                                }
                            },
                            e -> handleException(listener, e));
            return;
        }
        // Legacy category requests are stored too, but cancelMaterialList does not cancel them
        // because it only matches MaterialListBusiness.
        MaterialCategoryBusiness categoryBusiness = new MaterialCategoryBusiness(params, listener);
        categoryBusiness.request();
        mBusinessList.add(categoryBusiness);
    }

    public void getMaterialList(MaterialListParams params, IMaterialListListener listener) {
        // Delegates with a null context, as getCategoryList does.
        getMaterialList(null, params, listener);
    }

    public void getMaterialList(Context context, MaterialListParams params, IMaterialListListener listener) {
        if (OrangeUtil.isUseNewMaterialRequest()) {
            // Paging and version come straight from the legacy params, so the page numbering
            // follows whatever getCurrentPage returns.
            MaterialModel.newInstance(context, sBizLine, sBizScene).getMaterialList(
                    params.getTemplateId(),
                    String.valueOf(params.getCategoryId()),
                    params.getCurrentPage(),
                    params.getPageSize(),
                    params.getVersion())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            materialListResponse -> {
                                // A null response or a null material list is reported as onFail
                                // with code "data empty" and an empty message. The listener is
                                // called here without a null check, so it must be non-null on this
                                // path.
                                if (materialListResponse == null || materialListResponse.materialList == null) {
                                    listener.onFail("data empty", "");
                                    return;
                                }
                                List<MaterialDetail> model = new ArrayList<>();
                                MaterialListBean bean = new MaterialListBean();
                                for (MaterialDetailBean detailBean : materialListResponse.materialList) {
                                    MaterialDetail materialDetail = new MaterialDetail();
                                    // Each MaterialDetailBean is converted into the legacy
                                    // MaterialDetail through copyFrom, keeping the server order.
                                    materialDetail.copyFrom(detailBean);
                                    model.add(materialDetail);
                                }
                                // This cast always holds because model was created as an ArrayList
                                // above.
                                bean.setModel((ArrayList<MaterialDetail>) model);
                                // The page counters come from the response itself, not from the
                                // requested page in params.
                                bean.setCurrentPage(materialListResponse.page);
                                bean.setTotalPage(materialListResponse.totalPage);
                                bean.setTotal(materialListResponse.total);
                                listener.onSuccess(bean);
                            },
                            e -> handleException(listener, e));
            return;
        }
        // The legacy list request is stored so that cancelMaterialList can find and cancel it.
        MaterialListBusiness materialListBusiness = new MaterialListBusiness(params, listener);
        materialListBusiness.request();
        mBusinessList.add(materialListBusiness);
    }

    public void cancelMaterialList() {
        // The copy-on-write iterator walks a snapshot, so removing entries inside the loop does
        // not throw ConcurrentModificationException. Requests made on the new path were never
        // stored, so this method cannot cancel them.
        for (BaseMaterialBusiness business : mBusinessList) {
            if (business instanceof MaterialListBusiness) {
                business.cancel();
                // The entry is removed once it is cancelled, so a second call does not cancel it
                // again.
                mBusinessList.remove(business);
            }
        }
    }

    public void getMaterialFile(MaterialFileParams fileParams, MaterialFileCallback listener) {
        getMaterialFile(null, fileParams, listener);
    }

    /**
     * This method never checks the flag. It always uses MaterialFileBusiness, started through
     * getMaterialFile() rather than request().
     */
    public void getMaterialFile(Context context, MaterialFileParams fileParams, MaterialFileCallback listener) {
        MaterialFileBusiness fileBusiness = new MaterialFileBusiness(context, fileParams, listener);
        fileBusiness.getMaterialFile();
        mBusinessList.add(fileBusiness);
    }

    public void getMusicRes(String id, int vendorType, IMaterialRequestListener<MusicResource> listener) {
        // This method always uses the new server, whatever the flag says. The listener is passed
        // straight in, so its errors do not go through handleException.
        MaterialDataServer.newInstance(getBizLine(), getBizScene()).getMusicRes(id, vendorType, listener);
    }

    /**
     * ResponseDataException errors pass their own code and info to the listener. Any other
     * Throwable is reported with its class name as the code and its message as the info.
     */
    private void handleException(IRequestFailListener listener, Throwable e) {
        // A null listener swallows the error, matching the null checks in the success callbacks.
        if (listener == null) {
            return;
        }
        if (e instanceof ResponseDataException) {
            ResponseDataException re = (ResponseDataException) e;
            listener.onFail(re.getErrorCode(), re.getErrorInfo());
        } else {
            // For example, an IOException with message "timeout" is reported as
            // onFail("IOException", "timeout"). If the message is null, the info is null.
            listener.onFail(e.getClass().getSimpleName(), e.getMessage());
        }
    }
}
