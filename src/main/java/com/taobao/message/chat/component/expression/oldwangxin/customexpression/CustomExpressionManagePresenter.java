/*
 * Backs a screen for managing a user's custom expression (sticker) package: it loads the package
 * and pages its expressions into an in-memory list, and supports adding, deleting and reordering
 * them. The constructor starts an asynchronous package load whose success starts the first page
 * load; `init` must supply the two view callbacks before those callbacks fire, because they report
 * counts and list changes through them. `mExpressionList` is the list the adapter shows, with a
 * synthetic "add" entry kept at index 0 outside management mode. Local images are copied,
 * type-checked, uploaded through a `FileSyncProvider`, then inserted and appended to that list.
 * Reordering is held in memory and rewritten into modify times only when
 * `saveSortedExpressionsToDB` runs.
 */
package com.taobao.message.chat.component.expression.oldwangxin.customexpression;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.Injection;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressions.ResponseGetExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg.GetExpressionPkgWithoutList;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg.UpdateExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressions.DeleteExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressions.ExistExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressions.GetExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressions.InsertExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressions.UpdateExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.datasdk.ext.wx.utils.WxFileUtil;
import com.taobao.message.chat.component.expression.oldwangxin.roam.RoamCenter;
import com.taobao.message.chat.component.expression.utils.ExpressionFilterHelper;
import com.taobao.message.datasdk.ext.wx.utils.WXUtil;
import com.taobao.message.datasdk.openpoint.old.impl.FileSyncOpenPointHelper;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.config.OrangeConfigCacheUtil;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.listener.FileUpdateListener;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.FileUtil;
import com.taobao.message.kit.util.ImageUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ThumbnailUtils;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CustomExpressionManagePresenter {
    /**
     * Business-config key; when its value is "1", the allowed-image-type check in
     * `saveLocalPicsAsExpressions` is bypassed and every decodable image is accepted as is.
     */
    private static final String KEY_DEGRADE_IMAGE_FORMAT_CHECK = "degrade_image_format_check";
    private static final String TAG = "CustomExpressionManagePresenter";
    /**
     * Page size for expression queries; a page with fewer entries than this marks the end of the
     * package.
     */
    private static final int PAGE_COUNT = 30;
    private Context mContext;
    private Account account;
    private long packageId;
    private ActivityView mActivityView;
    private AdapterView mAdapterView;
    /**
     * Package metadata from the first load; stays null until that load succeeds, so the paging and
     * count methods that dereference it assume it has arrived.
     */
    private ExpressionPkg mExpressionPkg;
    /**
     * List shown by the adapter; the same instance is mutated in place and never replaced, so the
     * adapter can keep a reference to it.
     */
    private List<Expression> mExpressionList = new ArrayList<>();
    /**
     * The synthetic "add" entry built in `loadCustomExpressionList`; kept so it can be removed,
     * re-added and excluded from counts and sorting.
     */
    private Expression mFirstExpression;
    private List<Expression> mSelectedExpressions = new ArrayList<>();
    private FileSyncProvider fileSyncProvider;
    /**
     * Set when the order of `mExpressionList` has changed through drag or selection sorting;
     * `saveSortedExpressionsToDB` writes nothing unless it is true.
     */
    private boolean mResort = false;

    private boolean mHasMoreExpressions = true;
    /**
     * Guards against overlapping page loads; set before a query is issued and cleared in the
     * success or error callback.
     */
    private volatile boolean loading = false;
    /**
     * Paging cursor: modify time of the last item of the most recent full page, passed as the
     * start value of the next query.
     */
    private long mLastItemModifyTime = 0L;

    /**
     * Resolves the file-sync provider for this account, falling back to the global one from
     * `ConfigManager`; the package load is issued before that assignment, and its callback needs
     * the views given to `init`.
     */
    public CustomExpressionManagePresenter(Context context, Account account, long packageId) {
        this.mContext = context;
        this.account = account;
        this.packageId = packageId;
        getCustomExpressionPkg();
        fileSyncProvider = FileSyncOpenPointHelper.getFileSyncProvider(account.getIdentity(), account.getType());
        if (fileSyncProvider == null) {
            fileSyncProvider = ConfigManager.getInstance().getFileSyncProvider();
        }
    }

    public void init(ActivityView activityView, AdapterView adapterView) {
        this.mActivityView = activityView;
        this.mAdapterView = adapterView;
    }

    public List<Expression> getExpressionList() {
        return mExpressionList;
    }

    /**
     * Prefers the package's stored count; before the package is loaded it counts the in-memory
     * list, minus one when the "add" entry is present, e.g. 13 entries including it gives 12.
     */
    public int getExpressionCount() {
        if (mExpressionPkg != null)
            return mExpressionPkg.getExpressionCount();
        else if (mExpressionList == null)
            return 0;
        else if (mExpressionList.contains(mFirstExpression))
            return mExpressionList.size() - 1;
        else
            return mExpressionList.size();

    }

    /**
     * Package id 2 gets the team title, but only once the package is loaded; every other case uses
     * the custom title.
     */
    public String getPackageName() {
        if (null != mExpressionPkg)
            return 2 == packageId ? Env.getApplication().getString(R.string.title_team_expression) : Env.getApplication().getString(R.string.title_custom_expression);
        else
            return Env.getApplication().getString(R.string.title_custom_expression);
    }

    @SuppressWarnings("all")
    public void getCustomExpressionPkg() {
        // Loads the package without its expression list; on success it drops duplicates, keeps the
        // package, refreshes the count and chains into the first page load, so nothing is listed
        // when the package comes back null.
        GetExpressionPkgWithoutList.RequestValues requestValues = new GetExpressionPkgWithoutList.RequestValues(account, packageId);
        UseCaseHandler.getInstance().execute(Injection.providedGetExpressionPkg(mContext), requestValues, 1, new UseCase.UseCaseCallback<GetExpressionPkgWithoutList.ResponseValue>() {
            @Override
            public void onProgress(GetExpressionPkgWithoutList.ResponseValue value) {

            }

            @Override
            public void onSuccess(GetExpressionPkgWithoutList.ResponseValue value) {
                ExpressionFilterHelper.clearDuplicateExpressions(value.getExpressionPkg());//去重
                mExpressionPkg = value.getExpressionPkg().getExpressionPkg();
                if (mExpressionPkg != null) {
                    mActivityView.updateExpressionCount();
                    loadCustomExpressionList();
                }
            }

            @Override
            public void onCancel(GetExpressionPkgWithoutList.ResponseValue value) {

            }

            @Override
            public void onPaused(GetExpressionPkgWithoutList.ResponseValue value) {

            }

            @Override
            public void onWaiting(GetExpressionPkgWithoutList.ResponseValue value) {

            }

            @Override
            public void onError(GetExpressionPkgWithoutList.ResponseValue value) {
            }
        });
    }

    /**
     * Reloads from the first page (start value 0) and resets the more-pages flag, discarding
     * whatever pages were loaded before.
     */
    public void loadCustomExpressionList() {
        loading = true;
        mHasMoreExpressions = true;
        GetExpressions.RequestValues requestValues = new GetExpressions.RequestValues(account, mExpressionPkg.getPid(), PAGE_COUNT, 0L);
        UseCaseHandler.getInstance().execute(Injection.providedGetExpressions(mContext), requestValues, 1, new UseCase.UseCaseCallback<GetExpressions.ResponseValue>() {


            @Override
            public void onProgress(GetExpressions.ResponseValue value) {

            }

            @Override
            public void onSuccess(GetExpressions.ResponseValue value) {
                ResponseGetExpressions responseGetExpressions = value.getGetExpressions();
                // A null list or fewer than 30 items means this is the only page; for exactly 30
                // items the last item's modify time becomes the cursor, while 12 items ends paging
                // and syncs the stored count.
                boolean isLast = responseGetExpressions.getList() == null || responseGetExpressions.getList().size() < PAGE_COUNT;
                //记录最后一个item更新时间，只有当有更多时才记录
                if (!isLast)
                    mLastItemModifyTime = responseGetExpressions.getList().get(responseGetExpressions.getList().size() - 1).getModifyTime();

                List<IXExpression> listExpression = responseGetExpressions.getList();
                //表情高级版去重
                ExpressionFilterHelper.clearDuplicateExpressions(listExpression == null ? null : listExpression.iterator());

                mExpressionList.clear();
                if (listExpression != null)
                    mExpressionList.addAll((List) listExpression);
                // Builds the "add" tile: its paths hold a drawable resource id as text rather than
                // a file path, with zero size and modify time 0, and it is inserted at index 0 so
                // it leads the grid.
                Expression expression = new Expression();
                expression.setPid(mExpressionPkg.getPid());
                expression.setName("add");
                expression.setPreviewPath(String.valueOf(R.drawable.manage_custom_expression));
                expression.setDynamicPath(String.valueOf(R.drawable.manage_custom_expression));
                expression.setWidth(0);
                expression.setHeight(0);
                expression.setMineType("png");
                expression.setMd5("");
                expression.setModifyTime(0L);
                mExpressionList.add(0, expression);
                // The list always has at least the "add" entry here, so the placeholder reference
                // is refreshed on every successful first-page load.
                if (mExpressionList.size() > 0)
                    mFirstExpression = mExpressionList.get(0);
                loading = false;
                mActivityView.updateExpressionCount();
                mAdapterView.notifyDataSetChange();
                // Only when all expressions are loaded is the in-memory size trusted as the true
                // count and written back to the package.
                if (isLast) {
                    mHasMoreExpressions = false;
                    updateCustomExpressionPkg();
                }

            }

            @Override
            public void onCancel(GetExpressions.ResponseValue value) {

            }

            @Override
            public void onPaused(GetExpressions.ResponseValue value) {

            }

            @Override
            public void onWaiting(GetExpressions.ResponseValue value) {

            }

            @Override
            public void onError(GetExpressions.ResponseValue value) {
                loading = false;
            }
        });
    }

    /**
     * Ignored while a load is running or after the last page; otherwise it queries the next 30
     * items starting from `mLastItemModifyTime`.
     */
    public void loadMoreCustomExpressions() {
        if (!loading && mHasMoreExpressions) {
            loading = true;
            GetExpressions.RequestValues requestValues = new GetExpressions.RequestValues(account, mExpressionPkg.getPid(), PAGE_COUNT, mLastItemModifyTime);
            UseCaseHandler.getInstance().execute(Injection.providedGetExpressions(mContext), requestValues, 1, new UseCase.UseCaseCallback<GetExpressions.ResponseValue>() {

                public void onProgress(GetExpressions.ResponseValue value) {

                }

                @Override
                public void onSuccess(GetExpressions.ResponseValue value) {
                    boolean isLast = value.getGetExpressions().getList() == null || value.getGetExpressions().getList().size() < PAGE_COUNT;
                    //记录最后一个item更新时间，只有当有更多时才记录
                    if (!isLast)
                        mLastItemModifyTime = value.getGetExpressions().getList().get(value.getGetExpressions().getList().size() - 1).getModifyTime();

                    ResponseGetExpressions responseGetExpressions = value.getGetExpressions();
                    // Merges the current list, including the "add" entry, with the new page and
                    // deduplicates the combined list, so an item returned again across a page
                    // boundary appears only once.
                    List<IXExpression> list = new ArrayList<IXExpression>(mExpressionList);
                    if (responseGetExpressions.getList() != null)
                        list.addAll(responseGetExpressions.getList());
                    //表情高级版去重
                    ExpressionFilterHelper.clearDuplicateExpressions(list.iterator());

                    // Contents are replaced rather than appended so the deduplicated order is what
                    // the adapter sees.
                    mExpressionList.clear();
                    mExpressionList.addAll((List) list);
                    loading = false;
                    mActivityView.updateExpressionCount();
                    mAdapterView.notifyDataSetChange();
                    if (isLast) {
                        mHasMoreExpressions = false;
                        updateCustomExpressionPkg();
                    }
                }

                @Override
                public void onCancel(GetExpressions.ResponseValue value) {

                }

                @Override
                public void onPaused(GetExpressions.ResponseValue value) {

                }

                @Override
                public void onWaiting(GetExpressions.ResponseValue value) {

                }

                @Override
                public void onError(GetExpressions.ResponseValue value) {
                    loading = false;
                }
            });
        }
    }

    /**
     * 表情拖拽功能--缓存表情列表排序
     */
    public void sortExpressionListInCache() {
        // Each selected item is removed and then inserted at index 0 in selection order, so the
        // last selected ends up first: selecting A, B, C yields C, B, A, then the rest. The
        // selection is then cleared and the list marked as resorted.
        if (mSelectedExpressions.size() > 0) {
            for (Expression mSelectedExpression : mSelectedExpressions) {
                mExpressionList.remove(mSelectedExpression);
            }
            for (Expression mSelectedExpression : mSelectedExpressions) {
                mExpressionList.add(0, mSelectedExpression);
            }
            resetSelectedExpressions();
            mResort = true;
        }

    }

    /**
     * 表情拖拽功能--保存排序完成的表情列表到数据库
     */
    public void saveSortedExpressionsToDB() {
        if (!mResort)
            return;
        // Snapshot taken on the calling thread so the worker sorts a stable copy; the copy is
        // shallow, so the modify times set below also change the objects shown in
        // `mExpressionList`.
        final List<Expression> sortedExpressions = new ArrayList<>(mExpressionList);
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // The "add" entry is excluded so it neither takes a modify time nor gets written
                // to storage.
                sortedExpressions.remove(mFirstExpression);
                List<Long> lstModifyTime = new ArrayList<>();
                for (Expression mExpression : sortedExpressions
                        ) {
                    lstModifyTime.add(mExpression.getModifyTime());
                }
                // The existing modify times are sorted and handed out in list order, so list
                // position becomes time rank: X(300), Y(100), Z(200) become X=100, Y=200, Z=300,
                // and the set of times stays the same.
                Collections.sort(lstModifyTime);
                for (int i = 0; i < lstModifyTime.size(); i++) {
                    sortedExpressions.get(i).setModifyTime(lstModifyTime.get(i));
                }
                // Persists all reordered items in one update; the result callbacks are empty, so
                // failures are not reported and `mResort` is left set.
                UpdateExpressions.RequestValues requestValues = new UpdateExpressions.RequestValues(account, (List) sortedExpressions);
                UseCaseHandler.getInstance().execute(Injection.providedUpdateExpressions(mContext), requestValues, 1, new UseCase.UseCaseCallback<UpdateExpressions.ResponseValue>() {


                    @Override
                    public void onProgress(UpdateExpressions.ResponseValue value) {

                    }

                    @Override
                    public void onSuccess(UpdateExpressions.ResponseValue value) {

                    }

                    @Override
                    public void onCancel(UpdateExpressions.ResponseValue value) {

                    }

                    @Override
                    public void onPaused(UpdateExpressions.ResponseValue value) {

                    }

                    @Override
                    public void onWaiting(UpdateExpressions.ResponseValue value) {

                    }

                    @Override
                    public void onError(UpdateExpressions.ResponseValue value) {

                    }
                });
            }
        });
    }

    /**
     * 保存本地图片为表情包功能
     *
     * @param localCustomExpressions
     */
    public void saveLocalPicsAsExpressions(List<ImageItem> localCustomExpressions) {
        // A null or empty selection does nothing; otherwise a progress bar is shown and every
        // image is processed on a worker thread.
        if (null != localCustomExpressions && localCustomExpressions.size() > 0) {
            mActivityView.showProgressBar(0);
            ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                @SuppressLint({"StringFormatMatches", "LongLogTag"})
                @Override
                @SuppressWarnings("all")
                public void execute() {
                    List<Expression> expressions = new ArrayList<>();
                    final List<Expression> lstSuccess = new ArrayList<>();
                    final AtomicInteger succEpresNum = new AtomicInteger();
                    //modify time 作为order排序, 避免一起加入的 modify 字段一样 导致顺序乱
                    long timeCount = (System.currentTimeMillis() - localCustomExpressions.size() + 1);
                    // Without a network nothing is copied or uploaded; the progress bar is
                    // dismissed and a no-network toast shown.
                    if (NetworkUtil.isNetworkAvailable()) {
                        for (ImageItem image : localCustomExpressions) {
                            String imagePath = null;
                            File localPicFile = new File(image.getImagePath());
                            // An unreadable source is copied through `ThumbnailUtils` first and
                            // that copy is used instead.
                            if (localPicFile.exists() && localPicFile.canRead()) {
                                imagePath = image.getImagePath();
                            } else {
                                imagePath = ThumbnailUtils.copyImage(image.getImagePath());
                                localPicFile = new File(imagePath);
                            }
                            // The destination in the custom-expression cache directory keeps the
                            // source file name and is fixed here, before any JPEG conversion
                            // below.
                            String expressionPath = getCustomExpressionPath() + File.separator + localPicFile.getName();
                            File expressionFile = new File(expressionPath);
                            // Decodes bounds only, reading width, height and MIME type without
                            // loading pixels; a zero or negative size means the file is not a
                            // decodable image and it is skipped.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(imagePath, options);
                            if (options.outWidth <= 0 || options.outHeight <= 0) {
                                Log.e("BaseRunnable", "文件宽高无效!");
                                continue;
                            }
                            String type = options.outMimeType;
                            MessageLog.e("image mime type -> ", type);
                            if (type != null) {
                                // Reduces a MIME type to its lower-case subtype for the lookup
                                // below, e.g. "image/png" becomes "png"; a missing or malformed
                                // type becomes the empty string, which matches no allowed key.
                                String[] words = type.split("/");
                                if (words.length == 2) {
                                    type = words[1].toLowerCase();
                                } else {
                                    type = "";
                                }
                            } else {
                                type = "";
                            }

                            boolean result = false;
                            /*
                             * 最大努力做图片格式检查. 由配置(再退化)控制. 可通过 degrade_image_format_check 控制关闭
                             */
                            if (!"1".equals(ConfigCenterManager.getBusinessConfig(KEY_DEGRADE_IMAGE_FORMAT_CHECK, "0"))) {
                                // Allowed types come from cached remote config with a built-in
                                // default map; an "all" key in that config admits every type.
                                JSONObject config = OrangeConfigCacheUtil.getCachedJSONConfig("ALLOW_IMAGE_TYPE", "{\"jpg\":1,\"gif\":1,\"png\":1,\"bmp\":1,\"apng\":1,\"jpeg\":1}");
                                result = config.getInteger("all") != null || config.getInteger(type) != null;
                            }else{
                                result = true;
                            }
                            // An unsupported type is converted to JPEG; on success the converted
                            // file becomes the upload source and the MIME type is set to "jpg",
                            // while a failed conversion keeps the original file.
                            if (!result) {
                                MessageLog.e("BaseRunnable", options.outMimeType + " is not supported for image space");
                                String targetJpgPath = ImageUtil.ofConvertJpgPath(imagePath);
                                if (ImageUtil.convertToJpg(imagePath, targetJpgPath, false)) {
                                    MessageLog.e("BaseRunnable", options.outMimeType + " converted to jpg success !!!");
                                    localPicFile = new File(targetJpgPath);
                                    imagePath = targetJpgPath;
                                    options.outMimeType = "jpg";
                                }
                            }

                            // An existing destination file counts as a successful copy, so
                            // importing the same file name again reuses the cached copy.
                            boolean exist = true;
                            if (!expressionFile.exists()) {
                                exist = WxFileUtil.copyFile(localPicFile, expressionFile);
                            }
                            if (exist) {
                                String name = WXUtil.getMD5Value(localPicFile.getName()) + imagePath.substring(imagePath.lastIndexOf(".") + 1);
                                Expression expression = new Expression();
                                expression.setPid(mExpressionPkg.getPid());
                                // Name and md5 are both set to the content hash of the cached
                                // copy; `uploadAndSave` later compares against this value to
                                // detect whether the upload replaced the path.
                                name = WXUtil.getFileMd5Hash(expressionPath);
                                expression.setName(name);
                                expression.setMd5(name);
                                expression.setDynamicPath(expressionPath);
                                expression.setPreviewPath(expressionPath);
                                expression.setWidth(options.outWidth);
                                expression.setHeight(options.outHeight);
                                // Status 2 is set on every locally added expression before upload.
                                expression.setStatus(2);
                                // Any MIME type containing "gif" maps to "gif"; only the exact
                                // strings "image/png" and "image/jpeg" map to png and jpg, and
                                // anything else leaves the MIME type unset.
                                if (!TextUtils.isEmpty(options.outMimeType) && options.outMimeType.contains("gif")) {
                                    expression.setMineType("gif");
                                } else if (TextUtils.equals("image/png", options.outMimeType)) {
                                    expression.setMineType("png");
                                } else if (TextUtils.equals("image/jpeg", options.outMimeType)) {
                                    expression.setMineType("jpg");
                                }
                                expression.setModifyTime(timeCount++);
                                expressions.add(expression);
                                // Upload and insert run per image; success is counted through the
                                // shared counter rather than through the return value.
                                uploadAndSave(expression, succEpresNum, lstSuccess);

                            } else {
                                Log.e("BaseRunnable", "拷贝文件失败!");
                                continue;
                            }
                        }
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mActivityView.dismissProgressBar();
                            }
                        });
                        // Picks the toast from the success counter: 5 of 5 gives the all-added
                        // message, 0 gives the failed message with 5, and 3 of 5 gives the mixed
                        // message with 3 and 2.
                        if (succEpresNum.get() == localCustomExpressions.size())
                            toast(String.format(mContext.getString(R.string.aliyw_expression_expression_add_successed), succEpresNum.get()));
                        else if (succEpresNum.get() == 0)
                            toast(String.format(mContext.getString(R.string.aliyw_expression_expression_add_failed), localCustomExpressions.size()));
                        else
                            toast(String.format(mContext.getString(R.string.add_expression_suc_fail_count), succEpresNum.get(), localCustomExpressions.size() - succEpresNum.get()));
                    } else {
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mActivityView.dismissProgressBar();
                            }
                        });
                        toast(mContext.getString(R.string.no_network));
                    }
                }
            });
        }
    }


    /**
     * Toasts are posted to the UI handler because callers run on worker threads and use-case
     * callbacks.
     */
    private void toast(final String text) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                TBToast.makeText(mContext, text, 0L).show();
            }
        });
    }

    /**
     * Checks whether the expression already exists in storage; if it does not, it uploads the
     * file, waits for the result, and inserts the expression only when its path changed. Existing
     * expressions and null responses produce an "already exists" toast.
     */
    private void uploadAndSave(final Expression expression, final AtomicInteger succEpresNum, final List<Expression> lstSuccess) {
        final List<IXExpression> lst = new ArrayList<>();
        lst.add(expression);
        final ExistExpressions existExpressions = Injection.providedExistExpressions(mContext);
        ExistExpressions.RequestValues requestValues = new ExistExpressions.RequestValues(account, lst);
        UseCaseHandler.getInstance().execute(existExpressions, requestValues, 3, new UseCase.UseCaseCallback<ExistExpressions.ResponseValue>() {


            @Override
            public void onProgress(ExistExpressions.ResponseValue value) {

            }

            @Override
            @SuppressWarnings("all")
            public void onSuccess(ExistExpressions.ResponseValue value) {
                if (value != null && value.getResponseExistExpressions() != null) {
                    if (!value.getResponseExistExpressions().isExist()) {
                        // The upload listener is asynchronous; the latch turns it into a blocking
                        // wait of up to 10 minutes on the thread running this callback, so the
                        // expression's paths are settled before the md5 comparison.
                        final CountDownLatch countDownLatch = new CountDownLatch(1);
                        fileSyncProvider.uploadFile(FileSyncProvider.FileUploadType.UPLOAD_TYPE_EXPRESSION, expression.getDynamicPath(), new FileUpdateListener() {
                            @Override
                            public void onError(String code, String msg) {
                                toast(mContext.getString(R.string.expression_already_exist));
                                countDownLatch.countDown();
                            }

                            @Override
                            public void onProgress(int percentage) {

                            }

                            @Override
                            public void onFinish(String url, Map<String, Object> map) {
                                // An empty URL counts as a failed upload and leaves the
                                // expression's paths on the local file.
                                if (TextUtils.isEmpty(url)) {
                                    toast(mContext.getString(R.string.upload_fail));
                                    countDownLatch.countDown();
                                    return;
                                }
                                // Width, height, suffix and md5 are appended as query parameters
                                // to the returned URL; if parsing fails the bare URL is kept.
                                try {
                                    Uri uri = Uri.parse(url);
                                    Uri.Builder builder = uri.buildUpon();
                                    builder.appendQueryParameter("width", String.valueOf(expression.getWidth()));
                                    builder.appendQueryParameter("height", String.valueOf(expression.getHeight()));
                                    builder.appendQueryParameter("suffix", expression.getMineType());
                                    builder.appendQueryParameter("md5", expression.getMd5());
                                    uri = builder.build();
                                    url = uri.toString();
                                } catch (Exception e) {
                                }
                                expression.setDynamicPath(url);
                                expression.setPreviewPath(url);
                                countDownLatch.countDown();
                            }

                        }, new HashMap<String, Object>(), account.getIdentity());
                        try {
                            countDownLatch.await(10, TimeUnit.MINUTES);
                        } catch (InterruptedException e) {
                        }
                        // After a failed, empty or timed-out upload the dynamic path is still the
                        // cached file, whose hash equals the stored md5, so nothing is inserted.
                        // Insertion happens only when the upload replaced the path with a URL.
                        String remotemd5 = WXUtil.getFileMd5Hash(expression.getDynamicPath());
                        if (!TextUtils.equals(remotemd5, expression.getMd5()))
                            insertExpressions(expression, succEpresNum, lstSuccess);
                    } else {
                        toast(mContext.getString(R.string.expression_already_exist));
                    }
                } else {
                    toast(mContext.getString(R.string.expression_already_exist));
                }
            }

            @Override
            public void onCancel(ExistExpressions.ResponseValue value) {

            }

            @Override
            public void onPaused(ExistExpressions.ResponseValue value) {

            }

            @Override
            public void onWaiting(ExistExpressions.ResponseValue value) {

            }

            @Override
            public void onError(ExistExpressions.ResponseValue value) {
            }
        });
    }

    /**
     * Inserts one uploaded expression; on success it bumps the shared counter immediately, then on
     * the UI thread raises the package count, appends the item to the end of the visible list and
     * refreshes the views.
     */
    private void insertExpressions(final Expression expression, final AtomicInteger succEpresNum, final List<Expression> lstSuccess) {
        final List<IXExpression> expressionList = new ArrayList<>();
        expressionList.add(expression);
        InsertExpressions.RequestValues requestValues = new InsertExpressions.RequestValues(account, expressionList);
        UseCaseHandler.getInstance().execute(Injection.providedInsertExpressions(mContext), requestValues, 3, new UseCase.UseCaseCallback<InsertExpressions.ResponseValue>() {

            @Override
            public void onProgress(InsertExpressions.ResponseValue value) {

            }

            @Override
            public void onSuccess(final InsertExpressions.ResponseValue value) {
                succEpresNum.incrementAndGet();
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mExpressionPkg.setExpressionCount(mExpressionPkg.getExpressionCount() + expressionList.size());
                        mExpressionList.addAll((List) expressionList);
                        mActivityView.updateExpressionCount();
                        mAdapterView.notifyDataSetChange();
                        // A list shorter than one page after the append is treated as fully
                        // loaded, so paging stops and the stored count is resynced from the list.
                        if (mExpressionList.size() < PAGE_COUNT) {
                            mHasMoreExpressions = false;
                            updateCustomExpressionPkg();
                        }
                        lstSuccess.add(expression);
                    }
                });
            }

            @Override
            public void onCancel(InsertExpressions.ResponseValue value) {

            }

            @Override
            public void onPaused(InsertExpressions.ResponseValue value) {

            }

            @Override
            public void onWaiting(InsertExpressions.ResponseValue value) {

            }

            @Override
            public void onError(InsertExpressions.ResponseValue value) {
                // The storage layer's error description is shown as the toast text.
                toast(value.getResponseInsertExpressions().getmErrorDes());
            }
        });
    }

    /**
     * 批量删除表情
     */
    public void deleteExpressions() {
        // Selected items are removed from the visible list before the delete request is issued,
        // and they stay removed whatever the outcome.
        if (mSelectedExpressions.size() > 0) {
            for (Expression mSelectedExpression : mSelectedExpressions
                    ) {
                mExpressionList.remove(mSelectedExpression);
            }
            DeleteExpressions.RequestValues requestValues = new DeleteExpressions.RequestValues(account, (List) mSelectedExpressions);
            UseCaseHandler.getInstance().execute(Injection.providedDeleteExpressions(mContext), requestValues, 1, new UseCase.UseCaseCallback<DeleteExpressions.ResponseValue>() {


                @Override
                public void onProgress(DeleteExpressions.ResponseValue value) {

                }

                @Override
                public void onSuccess(DeleteExpressions.ResponseValue value) {
                    // The package count is lowered by the selection size before the selection is
                    // cleared; clearing first would subtract zero.
                    mExpressionPkg.setExpressionCount(mExpressionPkg.getExpressionCount() - mSelectedExpressions.size());
                    mActivityView.updateExpressionCount();
                    resetSelectedExpressions();
                    toast(mContext.getResources().getString(R.string.aliyw_expression_has_deleted));
                }

                @Override
                public void onCancel(DeleteExpressions.ResponseValue value) {

                }

                @Override
                public void onPaused(DeleteExpressions.ResponseValue value) {

                }

                @Override
                public void onWaiting(DeleteExpressions.ResponseValue value) {

                }

                @Override
                public void onError(DeleteExpressions.ResponseValue value) {
                    resetSelectedExpressions();
                }
            });
        }
    }

    /**
     * Syncs the stored package count with the in-memory list minus the "add" entry, e.g. 13
     * entries including it gives 12. It returns early when the counts already match, and otherwise
     * updates the view and persists the package.
     */
    private void updateCustomExpressionPkg() {
        int count = mExpressionList.size();
        if (mExpressionList.contains(mFirstExpression))
            count = count - 1;
        if (mExpressionPkg.getExpressionCount() == count)
            return;
        mExpressionPkg.setExpressionCount(count);
        mActivityView.updateExpressionCount();
        mExpressionPkg.setExpressionCount(count);
        ArrayList<ExpressionPkg> lstPkgs = new ArrayList<>();
        lstPkgs.add(mExpressionPkg);
        UpdateExpressionPkgs.RequestValues requestValues = new UpdateExpressionPkgs.RequestValues(account, lstPkgs);
        UseCaseHandler.getInstance().execute(Injection.providedUpdateExpressionPkgs(mContext), requestValues, 1, new UseCase.UseCaseCallback<UpdateExpressionPkgs.ResponseValue>() {

            @Override
            public void onProgress(UpdateExpressionPkgs.ResponseValue value) {

            }

            @Override
            public void onSuccess(UpdateExpressionPkgs.ResponseValue value) {

            }

            @Override
            public void onCancel(UpdateExpressionPkgs.ResponseValue value) {

            }

            @Override
            public void onPaused(UpdateExpressionPkgs.ResponseValue value) {

            }

            @Override
            public void onWaiting(UpdateExpressionPkgs.ResponseValue value) {

            }

            @Override
            public void onError(UpdateExpressionPkgs.ResponseValue value) {

            }
        });
    }

    /**
     * 设置是否进入选择模式
     *
     * @param managementMode
     */
    public void setManagementMode(boolean managementMode) {
        // Management mode hides the "add" entry; leaving it puts the entry back at index 0 unless
        // it is already there. Nothing changes before the first page has loaded.
        if (null != mFirstExpression) {
            if (managementMode)
                mExpressionList.remove(mFirstExpression);
            else {
                if (mExpressionList.size() == 0 || mExpressionList.get(0) != mFirstExpression)
                    mExpressionList.add(0, mFirstExpression);
            }
            mAdapterView.notifyDataSetChange();
        }
    }

    /**
     * 设置选中的item
     *
     * @param position
     */
    public void setSelectState(int position) {
        // Toggles selection of the item at an adapter position, which indexes `mExpressionList`
        // directly, and passes the position so the adapter can refresh that cell.
        Expression selectedExpression = mExpressionList.get(position);
        if (mSelectedExpressions.contains(selectedExpression))
            mSelectedExpressions.remove(selectedExpression);
        else
            mSelectedExpressions.add(selectedExpression);
        mAdapterView.updateSelectedExpressions(mSelectedExpressions, position);
    }

    /**
     * 得到选中的表情
     *
     * @return
     */
    public List<Expression> getSelectedExpressions() {
        return mSelectedExpressions;
    }

    /**
     * Position -1 tells the adapter the whole selection was cleared rather than one cell.
     */
    private void resetSelectedExpressions() {
        mSelectedExpressions.clear();
        mAdapterView.updateSelectedExpressions(mSelectedExpressions, -1);
    }

    /**
     * 返回拖拽移动的方向标识，网格布局时可上下左右拖拽
     *
     * @param callback
     * @param view     表情列表
     */
    public int getMovementFlags(ItemTouchHelper.Callback callback, RecyclerView view) {
        // Dragging is allowed in all four directions only for grid layouts; swiping is always
        // disabled, and non-grid layouts allow no movement.
        if (view.getLayoutManager() instanceof GridLayoutManager) {
            return ItemTouchHelper.Callback.makeMovementFlags(
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN
                            | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else {
            return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        }
    }

    /**
     * 功能：用RecyclerViewAdapter#notifyItemMoved(from,to)
     * 在我们下拉将要拖拽的数据(from)移动到(to)时及时更新UI，这里开发者需要越界等等的判断
     *
     * @param recyclerView
     * @param source       源数据用ViewHolder获取
     * @param target       目标数据
     */
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // A drop on position 0 is moved to 1 so nothing takes the leading slot held by the "add"
        // entry.
        if (0 == toPosition)
            toPosition = 1;
        // Moves the item by adjacent swaps so the items in between shift by one: moving from 4 to
        // 1 swaps 4/3, 3/2 and 2/1, and the item lands at 1.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mExpressionList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mExpressionList, i, i - 1);
            }
        }
        // Marks the order as changed so `saveSortedExpressionsToDB` will persist it.
        mResort = true;
        mActivityView.dismissPopupWindow();
        mAdapterView.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Cache directory shared by all imported expressions; files are copied here by their original
     * names.
     */
    private String getCustomExpressionPath() {
        String filePath = FileUtil.getDiskCacheDir(Env.getApplication(), "storage");
        filePath = filePath + "/expression/custom";
        return filePath;
    }

    /**
     * Hands the package to `RoamCenter` for a deferred roaming check; nothing happens if the
     * package never loaded.
     */
    public void onDestory() {
        if (mExpressionPkg != null) {
            RoamCenter.getInstance().lazyCheckRoamPackage(account, mExpressionPkg);
        }
    }

    /**
     * Screen-level callbacks; presenter callbacks call them, and the upload flow posts the
     * progress-bar dismissal to the UI thread.
     */
    public interface ActivityView {
        void updateExpressionCount();

        void showProgressBar(int count);

        void dismissProgressBar();

        void dismissPopupWindow();
    }

    /**
     * List-level callbacks used to refresh the grid after loads, moves and selection changes.
     */
    public interface AdapterView {
        void notifyDataSetChange();

        void notifyItemMoved(int fromPosition, int toPosition);

        void updateSelectedExpressions(List<Expression> selectedExpressions, int position);
    }
}
