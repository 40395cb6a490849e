/*
 * Backs a screen that manages one custom expression package. The constructor loads the package
 * record, and on success the first page of expressions is loaded into mExpressionList, with a
 * placeholder "add" entry put at index 0. Further pages are fetched by modify-time cursor until a
 * page comes back short. The user can select, delete, drag or move expressions to the front, and
 * the new order is saved by reshuffling modify times. Local images are imported by copying them
 * into the expression folder, uploading them and inserting them. Results go to the two view
 * interfaces and to the local broadcast "updateCustomExpressionAction". Because the first callback
 * already calls mActivityView, init must run before the package load returns.
 */
package com.alibaba.mobileim.customexpression;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.expressionpkg.Injection;
import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressions.ResponseGetExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.pkg.GetExpressionPkgWithoutList;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.pkg.UpdateExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressions.DeleteExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressions.ExistExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressions.GetExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressions.InsertExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressions.UpdateExpressions;
import com.alibaba.mobileim.roam.RoamCenter;
import com.alibaba.mobileim.roam.upload.Uploader;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpression;
import com.alibaba.sdk.android.expression.R;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.WXFileTools;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.qui.component.CoProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CustomExpressionManagePresenter {

    private static final String TAG = "CustomExpressionManagePresenter";
    /**
     * Page size for GetExpressions. A page with fewer items than this is taken as the last one,
     * which ends paging and triggers a package count check.
     */
    private static final int PAGE_COUNT = 30;

    private Context mContext;

    /**
     * Stays null until getCustomExpressionPkg succeeds. The loaders, the import code and the count
     * updates read it without a null check, so they assume it has been set.
     */
    private ExpressionPkg mExpressionPkg;
    private long packageId;
    /**
     * The same list object is handed to the adapter by getExpressionList, and adapter positions
     * index straight into it. Outside management mode, index 0 holds the placeholder kept in
     * mFirstExpression.
     */
    private List<Expression> mExpressionList = new ArrayList<>();
    /**
     * Holds the expressions the user has toggled, in the order they were tapped. Sorting and
     * deleting both read it, then clear it through resetSelectedExpressions.
     */
    private List<Expression> mSelectedExpressions = new ArrayList<>();

    /**
     * Set whenever the in-memory order changes, by either move-to-front or drag.
     * saveSortedExpressionsToDB writes only when it is true.
     */
    private boolean mResort = false;
    /**
     * Reset to true by every first-page load and cleared by the first short page. While it is
     * false, loadMoreCustomExpressions does nothing.
     */
    private boolean mHasMoreExpressions = true;

    private ActivityView mActivityView;
    private AdapterView mAdapterView;

    private UserContext mUserContext;

    //第一位是添加按钮
    private Expression mFirstExpression;

    /**
     * Bound to the main looper so that dialog, list and view updates made from worker or use-case
     * callback threads run on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Screen-level callbacks: refresh the shown count, and close a popup once a drag starts.
     */
    public interface ActivityView {
        void updateExpressionCount();

        void dismissPopupWindow();
    }

    /**
     * List-level callbacks the presenter uses to refresh the grid after it changes mExpressionList
     * or the selection.
     */
    public interface AdapterView {
        void notifyDataSetChange();

        void updateSelectedExpressions(List<Expression> selectedExpressions, int position);

        void notifyItemMoved(int fromPosition, int toPosition);
    }

    /**
     * Starts the asynchronous package load straight away. Its success path calls mActivityView and
     * then chains into loadCustomExpressionList.
     */
    public CustomExpressionManagePresenter(Context context, UserContext userContext, long packageID) {
        this.mContext = context;
        this.mUserContext = userContext;
        this.packageId = packageID;
        getCustomExpressionPkg();
    }

    /**
     * Must be called before any use-case callback fires, because those callbacks dereference both
     * views without null checks.
     */
    public void init(ActivityView activityView, AdapterView adapterView) {
        mActivityView = activityView;
        mAdapterView = adapterView;
    }

    /**
     * Returns the live list rather than a copy, so the adapter sees every add, remove and swap
     * made here.
     */
    public List<Expression> getExpressionList() {
        return mExpressionList;
    }

    /**
     * Prefers the count stored on the package. Before the package loads, it counts the list and
     * leaves out the placeholder: with the placeholder plus 5 expressions it returns 5, and with 5
     * expressions and no placeholder it also returns 5.
     */
    public int getExpressionCount() {
        return mExpressionPkg != null ? mExpressionPkg.getExpressionCount()
                : (mExpressionList == null ? 0 : (mExpressionList.contains(mFirstExpression)
                ? mExpressionList.size() - 1 : mExpressionList.size()));
    }

    /**
     * The team title is used only when the package is loaded and its id is 2; in every other case
     * the custom-expression title is returned.
     */
    public String getPackageName() {
        // 包 id 为 2 时是团队表情
        return (mExpressionPkg != null && 2L == packageId) ? IMChannel.getApplication().getString(R
                .string.title_team_expression) : IMChannel.getApplication().getString(R.string.title_custom_expression);
    }

    /**
     * Only onSuccess acts. On error, cancel or pause nothing is loaded and no message is shown, so
     * the list stays empty.
     */
    public void getCustomExpressionPkg() {
        GetExpressionPkgWithoutList.RequestValues requestValues = new GetExpressionPkgWithoutList.RequestValues
                (mUserContext.getIMCore().getWxAccount(), packageId);
        UseCaseHandler.getInstance().execute(Injection.providedGetExpressionPkg(mContext), requestValues,
                1,
                new UseCase.UseCaseCallback<GetExpressionPkgWithoutList.ResponseValue>() {
                    @Override
                    public void onSuccess(GetExpressionPkgWithoutList.ResponseValue response) {
                        // The response wraps the package twice, so two getExpressionPkg calls are
                        // needed to reach the package itself.
                        mExpressionPkg = response.getExpressionPkg().getExpressionPkg();
                        mActivityView.updateExpressionCount();
                        // The expression list can only be loaded here, because its request needs
                        // the pid of the package just received.
                        loadCustomExpressionList();
                    }

                    @Override
                    public void onError(GetExpressionPkgWithoutList.ResponseValue response) {

                    }

                    @Override
                    public void onWaiting(GetExpressionPkgWithoutList.ResponseValue response) {

                    }

                    @Override
                    public void onProgress(GetExpressionPkgWithoutList.ResponseValue response) {

                    }

                    @Override
                    public void onCancel(GetExpressionPkgWithoutList.ResponseValue response) {

                    }

                    @Override
                    public void onPaused(GetExpressionPkgWithoutList.ResponseValue response) {

                    }
                });
    }

    /**
     * Loads the first page and replaces the whole list. Paging is re-enabled first, so a reload
     * after the end was reached can page again.
     */
    public void loadCustomExpressionList() {
        mHasMoreExpressions = true;
        // A start time of 0 requests the page from the beginning. Later pages pass the last item's
        // modify time as the cursor.
        GetExpressions.RequestValues requestValues = new GetExpressions.RequestValues(mUserContext.getIMCore
                ().getWxAccount(), mExpressionPkg.getPid(), PAGE_COUNT, 0);
        UseCaseHandler.getInstance().execute(Injection.providedGetExpressions(mContext),
                requestValues, 1, new
                        UseCase.UseCaseCallback<GetExpressions.ResponseValue>() {
                            @Override
                            public void onSuccess(GetExpressions.ResponseValue response) {
                                ResponseGetExpressions responseGetExpressions = response.getGetExpressions();
                                // The response list is not typed as Expression, so it is cast
                                // through a raw List.
                                List<Expression> list = (List<Expression>) (List) responseGetExpressions
                                        .getList();
                                // Clearing before adding makes this a full reload, so items
                                // appended earlier by loadMore or by imports are dropped.
                                mExpressionList.clear();
                                mExpressionList.addAll(list);
                                //添加'+'
                                Expression expression = new Expression();
                                expression.setPid(mExpressionPkg.getPid());
                                expression.setName("add");
                                // Both paths hold the add icon's drawable resource id as a string
                                // instead of a file path. The zero size, empty md5 and zero modify
                                // time mark it as something other than a stored expression.
                                expression.setPreviewPath(String.valueOf(R.drawable.manage_custom_expression));
                                expression.setDynamicPath(String.valueOf(R.drawable.manage_custom_expression));
                                expression.setWidth(0);
                                expression.setHeight(0);
                                expression.setMineType("png");
                                expression.setMd5("");
                                expression.setModifyTime(0);
                                // Inserting at 0 puts the add button first in the grid. This is
                                // why onMove keeps other items out of position 0.
                                mExpressionList.add(0, expression);

                                if (mExpressionList.size() > 0) {
                                    // The placeholder instance is remembered so that later
                                    // contains and remove calls can find it by reference.
                                    mFirstExpression = mExpressionList.get(0);
                                }
                                mActivityView.updateExpressionCount();
                                mAdapterView.notifyDataSetChange();
                                // A short or null page means the package holds no more
                                // expressions. The loaded total is then checked against the stored
                                // package count.
                                if (null == list || list.size() < PAGE_COUNT) {
                                    mHasMoreExpressions = false;
                                    updateCustomExpressionPkg();
                                }
                            }

                            @Override
                            public void onError(GetExpressions.ResponseValue response) {

                            }

                            @Override
                            public void onWaiting(GetExpressions.ResponseValue response) {

                            }

                            @Override
                            public void onProgress(GetExpressions.ResponseValue response) {

                            }

                            @Override
                            public void onCancel(GetExpressions.ResponseValue response) {

                            }

                            @Override
                            public void onPaused(GetExpressions.ResponseValue response) {

                            }
                        });
    }


    /**
     * Pages forward from the last loaded item. If the list holds only the placeholder, the cursor
     * is its modify time of 0, which requests the first page again.
     */
    public void loadMoreCustomExpressions() {
        if (mHasMoreExpressions) {
            // Taking the last list element as the cursor relies on pages arriving in modify-time
            // order and on nothing else being appended after them.
            long startTime = mExpressionList.get(mExpressionList.size() - 1).getModifyTime();
            GetExpressions.RequestValues requestValues = new GetExpressions.RequestValues(mUserContext.getIMCore
                    ().getWxAccount(), mExpressionPkg.getPid(), PAGE_COUNT, startTime);
            UseCaseHandler.getInstance().execute(Injection.providedGetExpressions(mContext),
                    requestValues, 1, new
                            UseCase.UseCaseCallback<GetExpressions.ResponseValue>() {
                                @Override
                                public void onSuccess(GetExpressions.ResponseValue response) {
                                    ResponseGetExpressions responseGetExpressions = response.getGetExpressions();
                                    List<Expression> list = (List<Expression>) (List) responseGetExpressions
                                            .getList();
                                    // New items are appended with no duplicate check, so an item
                                    // shared with the previous page would appear twice.
                                    mExpressionList.addAll(list);

                                    mActivityView.updateExpressionCount();
                                    mAdapterView.notifyDataSetChange();
                                    if (null == list || list.size() < PAGE_COUNT) {
                                        mHasMoreExpressions = false;
                                        updateCustomExpressionPkg();
                                    }
                                }

                                @Override
                                public void onError(GetExpressions.ResponseValue response) {

                                }

                                @Override
                                public void onWaiting(GetExpressions.ResponseValue response) {

                                }

                                @Override
                                public void onProgress(GetExpressions.ResponseValue response) {

                                }

                                @Override
                                public void onCancel(GetExpressions.ResponseValue response) {

                                }

                                @Override
                                public void onPaused(GetExpressions.ResponseValue response) {

                                }
                            });
        }

    }

    /**
     * Moves the selection to the front. Each selected item is removed and then inserted at index 0
     * in selection order, so the last one tapped ends up first: selecting A, B, C on [X, A, B, C,
     * Y] gives [C, B, A, X, Y].
     */
    public void sortExpressionListInCache() {
        if (mSelectedExpressions.size() > 0) {
            //先删除选中的表情
            for (Expression expression : mSelectedExpressions) {
                mExpressionList.remove(expression);
            }
            //再添加到开头
            for (Expression expression : mSelectedExpressions) {
                mExpressionList.add(0, expression);
            }
            // Clears the selection and tells the adapter with position -1, meaning no single item
            // changed.
            resetSelectedExpressions();
            mResort = true;
        }
    }

    /**
     * Saves order without saving positions: the existing modify times are sorted ascending and
     * handed out in list order. For [C(30), A(10), B(20)], the times 10, 20, 30 go to C, A and B,
     * so a load by ascending modify time returns C, A, B.
     */
    public void saveSortedExpressionsToDB() {
        if (mResort) {
            // The placeholder is dropped first so that its time of 0 is not counted and it
            // is never saved. The in-memory list stays without it afterwards; the worker
            // reads a copy of it.
            mExpressionList.remove(mFirstExpression);
            // The copy holds the same Expression objects as mExpressionList, so the times set on
            // the worker also change the items the adapter shows.
            final List<Expression> sortedList = new ArrayList<>(mExpressionList);
            WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                @Override
                public void run() {
                    // Analytics event for moving items to sort; it does not affect the save.
                    UTWrapper.controlClick("", "Expression_AddedExpression_MoveToSort");
                    List<Long> time = new ArrayList<>();
                    for (Expression expression : sortedList) {
                        time.add(expression.getModifyTime());
                    }
                    // Sorting only the times keeps the same set of timestamps, so paging cursors
                    // stay inside the range already stored.
                    Collections.sort(time);
                    for (int i = 0; i < time.size(); i++) {
                        sortedList.get(i).setModifyTime(time.get(i));
                    }
                    // Sends every item in the package, not only the ones that moved, because any
                    // of them may have been given a new time.
                    UpdateExpressions.RequestValues requestValues = new UpdateExpressions
                            .RequestValues(mUserContext.getIMCore().getWxAccount(),
                            sortedList);
                    UseCaseHandler.getInstance().execute(Injection.providedUpdateExpressions(
                            mContext), requestValues, 1, new
                            UseCase.UseCaseCallback<UpdateExpressions.ResponseValue>() {
                                @Override
                                public void onSuccess(UpdateExpressions.ResponseValue response) {
                                    // Notifies other screens listening for this action that the
                                    // custom expression set changed.
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(
                                            "updateCustomExpressionAction"));
                                }

                                @Override
                                public void onError(UpdateExpressions.ResponseValue response) {

                                }

                                @Override
                                public void onWaiting(UpdateExpressions.ResponseValue response) {

                                }

                                @Override
                                public void onProgress(UpdateExpressions.ResponseValue response) {

                                }

                                @Override
                                public void onCancel(UpdateExpressions.ResponseValue response) {

                                }

                                @Override
                                public void onPaused(UpdateExpressions.ResponseValue response) {

                                }
                            });
                }
            });
        }
    }

    /**
     * Does nothing on a null or empty path list. Otherwise it shows a progress dialog and does all
     * file, upload and insert work on a pool thread, then reports one summary toast.
     */
    public void saveLocalPicsAsExpressions(final List<String> list) {
        if (null != list && list.size() > 0) {
            UTWrapper.controlClick("", "Expression_AddedExpression_Add");
            final CoProgressDialog dialog = new CoProgressDialog(mContext);
            dialog.setMessage("添加中...");
            dialog.show();
            WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                @Override
                public void run() {
                    final List<Expression> expressionList = new ArrayList<>();
                    BitmapFactory.Options options;
                    final List<Expression> successList = new ArrayList<>();
                    final AtomicInteger atomicInteger = new AtomicInteger();

                    // Gives every successfully copied image its own increasing modify time that
                    // ends at the current time. For 3 paths at time 1000 the times are 998, 999
                    // and 1000, with later paths getting newer times.
                    long time = System.currentTimeMillis() - list.size() + 1;
                    for (String path : list) {
                        File file = new File(path);
                        // By default the copy keeps the source file name inside the custom
                        // expression folder.
                        String targetPath = StorageConstant.getCustomExpressionPath() + File.separator + file.getName();
                        options = new BitmapFactory.Options();
                        // inJustDecodeBounds reads only the width, height and mime type from the
                        // header and decodes no pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);
                        boolean result = true;
                        //文件不存在才拷贝
                        File target = new File(targetPath);
                        // If a different file already has that name, the target name gets the
                        // source's content hash as a prefix, so the existing file is not
                        // overwritten.
                        if (target.exists() && !TextUtils.equals(WXUtil.getFileMd5Hash(path),
                                WXUtil.getFileMd5Hash(targetPath))) {
                            targetPath = StorageConstant.getCustomExpressionPath() + File.separator
                                    + WXUtil.getFileMd5Hash(path) + "_" + file.getName();
                            target = new File(targetPath);
                        }
                        // An existing target file with the same name and content is reused, not
                        // overwritten, and still counts as copied.
                        if (!target.exists()) {
                            result = WXFileTools.copyFile(file, target);
                        }
                        // A failed copy only logs an error. That path gets no Expression, does not
                        // use up a timestamp, and counts as a failure in the final toast.
                        if (result) {
                            String md5 = WXUtil.getMD5Value(file.getName()) + path.substring(path.lastIndexOf(".") +
                                    1);
                            final Expression expression = new Expression();
                            expression.setPid(mExpressionPkg.getPid()); //pid使用的是当前包的pid
                            // The name and md5 are both the hash of the copied file's content, so
                            // identical images produce the same key for the existence check.
                            String name = WXUtil.getFileMd5Hash(targetPath);
                            expression.setName(name);
                            expression.setMd5(name);
                            expression.setDynamicPath(targetPath);
                            expression.setPreviewPath(targetPath);
                            expression.setWidth(options.outWidth);
                            expression.setHeight(options.outHeight);
                            // 标记本地表情需要漫游操作
                            expression.setRoamStatus(2);
                            // Any mime type containing gif becomes "gif", PNG becomes "png" and
                            // JPEG becomes "jpg". Other types, or an unreadable header, leave the
                            // mime type unset.
                            if (!TextUtils.isEmpty(options.outMimeType) && options.outMimeType
                                    .contains("gif")) {
                                expression.setMineType("gif");
                            } else if (TextUtils.equals("image/png", options.outMimeType)) {
                                expression.setMineType("png");
                            } else if (TextUtils.equals("image/jpeg", options.outMimeType)) {
                                expression.setMineType("jpg");
                            }
                            // The post-increment means the next successful path gets a time one
                            // millisecond later.
                            expression.setModifyTime(time++);
                            expressionList.add(expression);
                            //上传，保存
                            uploadAndSave(expression, atomicInteger, successList);
                        } else {
                            WxLog.e(TAG, "拷贝文件失败!");
                        }
                    }

                    // The dialog was created on the caller's thread, so it is dismissed through
                    // the main-thread handler and not from this worker.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                    // Only the expressions whose insert succeeded are handed to roaming.
                    RoamCenter.getInstance().addCustomRoam(mUserContext.getIMCore().getWxAccount(),
                            successList);
                    // The counter is read once the loop ends; each uploadAndSave waits for its
                    // upload and insert, so every finished insert is counted here and in successList.
                    if (atomicInteger.get() == list.size()) {
                        IMNotificationUtils.getInstance().showToast(mContext, atomicInteger.get() + "个表情添加成功");
                    } else if (atomicInteger.get() == 0) {
                        IMNotificationUtils.getInstance().showToast(mContext, list.size() + "个表情添加失败");
                    } else {
                        IMNotificationUtils.getInstance().showToast(mContext, atomicInteger.get() + "个表情添加成功，"
                                + (list.size() - atomicInteger.get()) + "个失败");
                    }
                }
            });
        }
    }

    /**
     * For one expression, checks whether it already exists, uploads it if not, stores the returned
     * URL as its dynamic path, then inserts it, waiting for the upload. Each success adds one to
     * atomicInteger and appends to successList.
     */
    private void uploadAndSave(final Expression expression, final AtomicInteger atomicInteger, final List<Expression>
            successList) {
        // The existence check takes a list, so the single expression is wrapped in one.
        final List<IXExpression> existList = new ArrayList<>();
        existList.add(expression);
        ExistExpressions existExpressions = Injection.
                providedExistExpressions(mContext);
        ExistExpressions.RequestValues requestValues = new ExistExpressions.RequestValues
                (mUserContext.getIMCore().getWxAccount(), existList);
        UseCaseHandler.getInstance().execute(existExpressions, requestValues, 3, new
                UseCase.UseCaseCallback<ExistExpressions.ResponseValue>() {
                    @Override
                    public void onSuccess(ExistExpressions.ResponseValue response) {
                        // A null response or an expression that already exists stops here with a
                        // toast. Nothing is counted, so it shows as a failure in the summary.
                        if (response == null || response.getResponseExistExpressions() == null ||
                                response.getResponseExistExpressions().isExist()) {
                            IMNotificationUtils.getInstance().showToast(mContext, "表情已经存在");
                            return;
                        }
                        // The latch makes this callback thread block until the upload callback
                        // counts it down, or until the timeout.
                        final CountDownLatch countDownLatch = new CountDownLatch(1);
                        Uploader.getInstance().upload(mUserContext.getIMCore().getWxAccount(),
                                expression.getDynamicPath(), new IWxCallback() {
                                    @Override
                                    public void onSuccess(Object... result) {
                                        // The upload reports its result as a MessageItem whose
                                        // content is the remote URL.
                                        MessageItem messageItem = (MessageItem) result[0];
                                        String url = messageItem.getContent();
                                        // An empty URL counts as a failed upload. The latch is
                                        // still released so the waiting thread is not held until
                                        // the timeout.
                                        if (TextUtils.isEmpty(url)) {
                                            IMNotificationUtils.getInstance().showToast(mContext, "上传失败");
                                            countDownLatch.countDown();
                                            return;
                                        }
                                        // Only the dynamic path is switched to the remote URL; the
                                        // preview path keeps pointing at the local copy.
                                        expression.setDynamicPath(url);
                                        final List<Expression> expressionList = new ArrayList<Expression>();
                                        expressionList.add(expression);
                                        InsertExpressions insertExpressions = Injection.providedInsertExpressions
                                                (mContext);
                                        InsertExpressions.RequestValues requestValues = new InsertExpressions
                                                .RequestValues(mUserContext.getIMCore().getWxAccount(), (List) expressionList);
                                        UseCaseHandler.getInstance().execute(insertExpressions, requestValues,
                                                3,
                                                new UseCase.UseCaseCallback<InsertExpressions.ResponseValue>
                                                        () {
                                                    @Override
                                                    public void onSuccess(InsertExpressions.ResponseValue
                                                                                  response) {
                                                        UTWrapper.controlClick("", "Expression_AddedExpression_AddFinished");
                                                        // The counter and successList are updated from the
                                                        // insert callback, before the UI refresh posted just
                                                        // below.
                                                        atomicInteger.incrementAndGet();
                                                        successList.add(expression);
                                                        uiHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Each successful insert adds one to the package
                                                                // count. updateCustomExpressionPkg below may then
                                                                // replace that count with the list total.
                                                                mExpressionPkg.setExpressionCount(mExpressionPkg
                                                                        .getExpressionCount() + expressionList.size());
                                                                mExpressionList.addAll(expressionList);
                                                                mActivityView.updateExpressionCount();
                                                                mAdapterView.notifyDataSetChange();
                                                                // The list size includes the placeholder when it is
                                                                // present. With the placeholder and 5 expressions
                                                                // the size is 6, which is below 30, so paging ends
                                                                // and the package count is reconciled.
                                                                if (mExpressionList.size() < PAGE_COUNT) {
                                                                    mHasMoreExpressions = false;
                                                                    updateCustomExpressionPkg();
                                                                }
                                                                LocalBroadcastManager.getInstance(mContext)
                                                                        .sendBroadcast(new Intent(
                                                                                "updateCustomExpressionAction"));
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onError(InsertExpressions.ResponseValue
                                                                                response) {
                                                        // A failed insert shows the use case's error text
                                                        // and is not counted.
                                                        IMNotificationUtils.getInstance().showToast(mContext,
                                                                response.getResponseInsertExpressions().getmErrorDes());
                                                    }

                                                    @Override
                                                    public void onWaiting(InsertExpressions.ResponseValue
                                                                                  response) {

                                                    }

                                                    @Override
                                                    public void onProgress(InsertExpressions.ResponseValue
                                                                                   response) {

                                                    }

                                                    @Override
                                                    public void onCancel(InsertExpressions.ResponseValue
                                                                                 response) {

                                                    }

                                                    @Override
                                                    public void onPaused(
                                                            InsertExpressions.ResponseValue
                                                                    response) {

                                                    }
                                                });
                                        // The latch is released once the insert has been handed to
                                        // UseCaseHandler, whether or not the insert has finished.
                                        countDownLatch.countDown();
                                    }


                                    // Any upload error is reported with the same "already exists"
                                    // toast. It is not counted, and the latch is released.
                                    @Override
                                    public void onError(int code, String info) {
                                        //toast 已经存在
                                        IMNotificationUtils.getInstance().showToast(mContext, "表情已经存在");
                                        countDownLatch.countDown();
                                    }

                                    @Override
                                    public void onProgress(int progress) {

                                    }
                                });
                        try {
                            // Waits at most 10 minutes. An interrupt ends the wait early and is
                            // swallowed.
                            countDownLatch.await(10, TimeUnit.MINUTES);
                        } catch (InterruptedException e) {
                        }
                    }

                    @Override
                    public void onError(ExistExpressions.ResponseValue response) {

                    }

                    @Override
                    public void onWaiting(ExistExpressions.ResponseValue response) {

                    }

                    @Override
                    public void onProgress(ExistExpressions.ResponseValue response) {

                    }

                    @Override
                    public void onCancel(ExistExpressions.ResponseValue response) {

                    }

                    @Override
                    public void onPaused(ExistExpressions.ResponseValue response) {

                    }
                });
    }

    /**
     * The selected items leave the in-memory list before the database delete runs, and that
     * removal is kept even if the delete fails.
     */
    public void deleteExpressions() {
        if (mSelectedExpressions.size() > 0) {
            //先删除选中的表情
            for (Expression expression : mSelectedExpressions) {
                mExpressionList.remove(expression);
            }
            //保存到DB
            DeleteExpressions.RequestValues requestValues = new DeleteExpressions.RequestValues(mUserContext.getIMCore
                    ().getWxAccount(), (List) mSelectedExpressions);
            UseCaseHandler.getInstance().execute(Injection.providedDeleteExpressions(mContext), requestValues,
                    1, new UseCase.UseCaseCallback<DeleteExpressions.ResponseValue>() {
                        @Override
                        public void onSuccess(DeleteExpressions.ResponseValue response) {
                            //从包中删除数量
                            mExpressionPkg.setExpressionCount(mExpressionPkg.getExpressionCount() -
                                    mSelectedExpressions.size());
                            mActivityView.updateExpressionCount();

                            // Roaming gets its own copy, because the selection is cleared right
                            // after this call.
                            RoamCenter.getInstance().deleteCustomRoam(mUserContext.getIMCore().getWxAccount(), new
                                    ArrayList<IXExpression>(mSelectedExpressions));
                            //清空选中的表情
                            resetSelectedExpressions();
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(
                                    "updateCustomExpressionAction"));
                            IMNotificationUtils.getInstance().showToast(mContext, mContext.getResources().getString
                                    (R.string.already_delete));
                        }

                        @Override
                        public void onError(DeleteExpressions.ResponseValue response) {
                            // A failed delete clears the selection only; the items already removed
                            // from the list are not restored.
                            resetSelectedExpressions();
                        }

                        @Override
                        public void onWaiting(DeleteExpressions.ResponseValue response) {

                        }

                        @Override
                        public void onProgress(DeleteExpressions.ResponseValue response) {

                        }

                        @Override
                        public void onCancel(DeleteExpressions.ResponseValue response) {

                        }

                        @Override
                        public void onPaused(DeleteExpressions.ResponseValue response) {

                        }
                    });
        }
    }

    /**
     * Makes the stored package count match the loaded list, not counting the placeholder. With a
     * stored count of 12 and the placeholder plus 10 items, the count becomes 10 and is saved. An
     * equal count skips the write.
     */
    private void updateCustomExpressionPkg() {
        int count = mExpressionList.size();
        if (mExpressionList.contains(mFirstExpression)) {
            count--;
        }
        if (mExpressionPkg.getExpressionCount() != count) {
            mExpressionPkg.setExpressionCount(count);
            mActivityView.updateExpressionCount();
            mExpressionPkg.setExpressionCount(count);
            // The package update takes a list, so the single package is wrapped in one. The result
            // callbacks are all empty.
            List<ExpressionPkg> list = new ArrayList<>();
            list.add(mExpressionPkg);
            UpdateExpressionPkgs.RequestValues requestValues = new UpdateExpressionPkgs.RequestValues
                    (mUserContext.getIMCore().getWxAccount(), list);
            UseCaseHandler.getInstance().execute(Injection.providedUpdateExpressionPkgs(mContext), requestValues,
                    1,
                    new UseCase.UseCaseCallback<UpdateExpressionPkgs.ResponseValue>() {
                        @Override
                        public void onSuccess(UpdateExpressionPkgs.ResponseValue response) {

                        }

                        @Override
                        public void onError(UpdateExpressionPkgs.ResponseValue response) {

                        }

                        @Override
                        public void onWaiting(UpdateExpressionPkgs.ResponseValue response) {

                        }

                        @Override
                        public void onProgress(UpdateExpressionPkgs.ResponseValue response) {

                        }

                        @Override
                        public void onCancel(UpdateExpressionPkgs.ResponseValue response) {

                        }

                        @Override
                        public void onPaused(UpdateExpressionPkgs.ResponseValue response) {

                        }
                    });
        }
    }

    //管理时，去除第一个表情，
    //退出管理，恢复，也重新加入第一个表情
    public void setManagementMode(boolean isManageMode) {
        // Before the first page loads there is no placeholder, so the call changes nothing and
        // does not refresh the adapter.
        if (mFirstExpression != null) {
            if (isManageMode) {
                mExpressionList.remove(mFirstExpression);
            } else {
                mExpressionList.add(0, mFirstExpression);
            }
            mAdapterView.notifyDataSetChange();
        }
    }

    /**
     * The position indexes mExpressionList as it is now, so in management mode, with the
     * placeholder removed, adapter positions line up with real expressions. Tapping an item
     * toggles it in or out of the selection.
     */
    public void setSelectState(int position) {
        Expression expression = mExpressionList.get(position);
        if (mSelectedExpressions.contains(expression)) {
            mSelectedExpressions.remove(expression);
        } else {
            mSelectedExpressions.add(expression);
        }
        //更新
        mAdapterView.updateSelectedExpressions(mSelectedExpressions, position);
    }

    public List<Expression> getSelectedExpressions() {
        return mSelectedExpressions;
    }

    private void resetSelectedExpressions() {
        mSelectedExpressions.clear();
        mAdapterView.updateSelectedExpressions(mSelectedExpressions, -1);
    }

    /**
     * Drag is allowed in all four directions only for a grid layout; any other layout manager gets
     * no drag. Swipe is always off.
     */
    public int getMovementFlags(ItemTouchHelper.Callback callback, RecyclerView recyclerView) {
        int swipeFlags = 0;
        int dragFlags = 0;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP
                    | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT
                    | ItemTouchHelper.RIGHT;
        }
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }


    /**
     * Moves one item by swapping neighbours in turn. From 2 to 5 it swaps 2-3, 3-4 and 4-5, which
     * carries the item to 5 and shifts the others back by one.
     */
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // A drop on position 0 is moved to 1, so no dragged item can take the first slot.
        if (toPosition == 0) {
            toPosition = 1;
        }
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mExpressionList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mExpressionList, i, i - 1);
            }
        }
        mResort = true;
        mActivityView.dismissPopupWindow();
        // The adapter is told about the adjusted target position, so the grid matches the swapped
        // list.
        mAdapterView.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Syncs the package's roaming state on teardown, but only if the package was ever loaded.
     */
    public void onDestory() {
        if (null != mExpressionPkg) {
            RoamCenter.getInstance().syncRoamPackage(mUserContext.getIMCore().getWxAccount(), false, false,
                    mExpressionPkg, "", null);
        }
    }
}
