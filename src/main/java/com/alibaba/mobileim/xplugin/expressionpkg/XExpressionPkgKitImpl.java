/*
 * Connects the plugin interface to the expression-package module. It builds intents and a preview
 * view, saves a received image message as a custom expression, moves history packages and older
 * custom expressions into the package tables, loads all packages for display, and forwards roam
 * sync calls. Writes go through use cases run by the shared UseCaseHandler or straight through
 * DAOs, and results come back through IWxCallback listeners. insertHistoryExpressionPkgInfoToDB's
 * worker and transferExpression both lock the class object, so those two blocks never run at the
 * same time in one process. The roam sync entry points do nothing when config disables expression
 * roaming for the account's lid.
 */
package com.alibaba.mobileim.xplugin.expressionpkg;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.config.ConfigUtils;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.expressionpkg.Injection;
import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseGetAllExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseLoadUserExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.GetUserExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.SaveUserExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.pkg.GetAllExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressions.InsertExpressions;
import com.alibaba.mobileim.expressionpkg.datasource.JdyManager;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionPkgMainDao;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionUnionDao;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionUnionDaoEntity;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.alibaba.mobileim.expressionpkg.expressionpkgdetail.ExpressionPreViewPopView;
import com.alibaba.mobileim.expressionpkg.expressionpkgmanage.ExpressionPkgsManagerActivity;
import com.alibaba.mobileim.expressionpkg.expressionpkgstore.ExpressionPkgsStoreActivity;
import com.alibaba.mobileim.expressionpkg.utils.ExpressionPkgManager;
import com.alibaba.mobileim.expressionpkg.utils.ExpressionUtils;
import com.alibaba.mobileim.expressionpkg.utils.Utils;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.roam.RoamCenter;
import com.alibaba.mobileim.roam.bean.RoamPackageList;
import com.alibaba.mobileim.roam.config.RoamConfigManager;
import com.alibaba.mobileim.roam.exception.DefaultRoamFailHandler;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpression;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPkg;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPkgKit;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPreViewPopView;
import com.alibaba.sdk.android.expression.R;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 表情包
 */

public class XExpressionPkgKitImpl implements IXExpressionPkgKit {
    /**
     * Prefix of a per-account boolean preference. The account lid is appended to it, so each lid
     * keeps its own flag recording whether its history packages were saved to the database.
     */
    public static final String ALIWX_INSERT_HISTORY_TO_DB = "aliwx_insert_history_to_db_";

    /**
     * Android requires the new-task flag set below when an activity is started from a non-Activity
     * context such as the application.
     */
    @Override
    public Intent getExpressionPkgStoreActivityIntent(Context context) {
        Intent intent=new Intent(context, ExpressionPkgsStoreActivity.class);
        //给Intent设置NewTask的flag
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Unlike the store intent, this one gets no flags, so a caller starting it from a non-Activity
     * context must add FLAG_ACTIVITY_NEW_TASK itself.
     */
    @Override
    public Intent getExpressionPkgManagerActivityIntent(Context context) {
        Intent intent=new Intent(context,ExpressionPkgsManagerActivity.class);
        return intent;
    }

    /**
     * Builds a new ExpressionPreViewPopView on each call; nothing is kept between calls.
     */
    @Override
    public IXExpressionPreViewPopView getExpressionPreViewPopView(Context context) {
        IXExpressionPreViewPopView preViewPopView =new ExpressionPreViewPopView();
        return preViewPopView;
    }

    /**
     * Delegates to the customizer held by the ExpressionPkgManager singleton, so the intent's
     * target depends on the customizer that manager holds.
     */
    @Override
    public Intent getCustomExpressionManageActivityIntent(Context context, UserContext account, long pid) {
        ExpressionPkgManager expressionPkgManager = ExpressionPkgManager.getInstance();
        return expressionPkgManager.getExpressionPkgCustomizer().getCustomExpressionManageActivityIntent(context, account,pid);
    }

    /**
     * Derives the value used as both the md5 and the name of a saved expression. For a network URL
     * it prefers the fileId query parameter minus its last extension, and falls back to an MD5 of
     * the URL text; any other path is hashed by file content.
     */
    private String safeGetMd5(String originalPath) {
        String md5 = "";
        if (URLUtil.isNetworkUrl(originalPath)) {
            Uri uri = Uri.parse(originalPath);
            String fileId = uri.getQueryParameter("fileId");
            // With no fileId parameter the URL text itself is hashed, so two different URLs for
            // the same image give different values.
            if (TextUtils.isEmpty(fileId)) {
                md5 = WXUtil.getMD5Value(originalPath);
            } else {
                // Example: fileId "abc123.gif" has its last dot at index 6, so the result is
                // "abc123"; for "a.b.gif" only the final extension is cut, giving "a.b".
                int extIndex = fileId.lastIndexOf(".");
                // A fileId with no dot cannot be split, so the whole URL is hashed instead of the
                // fileId being used as it is.
                if (extIndex == -1) {
                    md5 = WXUtil.getMD5Value(originalPath);
                } else {
                    md5 = fileId.substring(0, extIndex);
                }
            }
        } else {
            // A local path is hashed by reading the file, so the file must exist and be readable
            // at this point.
            md5 = WXUtil.getFileMd5Hash(originalPath);
        }

        return md5;
    }

    /**
     * On a pool thread, builds one Expression from an image message and inserts it with pid 1. The
     * callback hears onSuccess, or onError with code 255 and the use case's error text; the other
     * use-case states are ignored.
     */
    @Override
    public void saveCustomExpressions(final Context context, final Account account, final YWMessage message, final IWxCallback callback) {
        UseCaseHandler.getInstance();
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            public void run() {
                Expression expression = new Expression();
                // The message body must be a YWImageMessageBody; any other body type makes this
                // cast throw on the worker thread before the callback is reached.
                YWImageMessageBody imageBody = (YWImageMessageBody) message.getMessageBody();
                expression.setDynamicPath(imageBody.getContent(YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE));
                expression.setPreviewPath(imageBody.getContent(YWEnum.ShowImageResolutionType.THUMNAIL_IMAGE));
                expression.setWidth(imageBody.getWidth());
                expression.setHeight(imageBody.getHeight());
                // When the body gives no MIME type and the message sub type is 4, the type is set
                // to "gif"; otherwise the body's value, possibly empty, is kept.
                if (TextUtils.isEmpty(imageBody.getMimeType()) && message.getSubType() == 4) {
                    expression.setMineType("gif");
                } else {
                    expression.setMineType(imageBody.getMimeType());
                }
                expression.setPid(1L);
                // Hashing may read the file behind the path, one reason the whole build runs off
                // the calling thread.
                String md5 = safeGetMd5(imageBody.getContent(YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE));
                expression.setMd5(md5);
                // The derived value also serves as the name, so two saves of the same image get
                // the same name and md5.
                expression.setName(md5);
                expression.setRoamStatus(2);
                expression.setModifyTime(System.currentTimeMillis());
                List<IXExpression> entities = new ArrayList<>();
                entities.add(expression);
                InsertExpressions insertExpressions = com.alibaba.mobileim.expressionpkg.Injection.providedInsertExpressions(context);
                InsertExpressions.RequestValues requestValues = new InsertExpressions.RequestValues(account, entities);
                // The single expression is wrapped in a list because the InsertExpressions request
                // takes a list of entities.
                UseCaseHandler.getInstance().execute(insertExpressions, requestValues,1, new UseCase.UseCaseCallback<InsertExpressions.ResponseValue>() {
                    @Override
                    public void onSuccess(InsertExpressions.ResponseValue response) {
                        callback.onSuccess();
                    }
                    @Override
                    public void onError(InsertExpressions.ResponseValue response) {
                        callback.onError(255,response.getResponseInsertExpressions().getmErrorDes());
                    }

                    @Override
                    public void onWaiting(InsertExpressions.ResponseValue response) {
                    }

                    @Override
                    public void onProgress(InsertExpressions.ResponseValue response) {
                    }

                    @Override
                    public void onCancel(InsertExpressions.ResponseValue response) {

                    }

                    @Override
                    public void onPaused(InsertExpressions.ResponseValue response) {

                    }
                });
            }
        });

    }

    /**
     * Runs at most once per account lid: the work is skipped once the preference flag is true. It
     * copies the given directory into the lid's download cache and then saves the given packages
     * and paths as the user's packages. Only a successful save sets the flag, so after a failed
     * save a later call runs the whole migration again.
     */
    @Override
    @UiThread
    public void insertHistoryExpressionPkgInfoToDB(final Context context, final Account account, final List<IXExpressionPkg> expressionPkgList, final List<String>path, final String expressionDir) {
        UseCaseHandler.getInstance();
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                // Locking the class object serializes this block with transferExpression and with
                // other runs of this method on any instance.
                synchronized (XExpressionPkgKitImpl.class) {
                    boolean isMove = false;
                    // The flag defaults to false, so a lid that has never been migrated takes the
                    // migration path.
                    isMove = IMPrefsTools.getBooleanPrefs(IMChannel.getApplication(), ALIWX_INSERT_HISTORY_TO_DB + account.getLid(), isMove);
                    if (!isMove) {
                        String toDirPath = ExpressionUtils.getDownloadCacheDirectory(account.getLid());
                        // Both the lid's cache directory and the source directory must be
                        // non-empty strings; otherwise nothing is copied or saved and the flag
                        // stays unset.
                        if (!TextUtils.isEmpty(toDirPath) && !TextUtils.isEmpty(expressionDir)) {
                            // The copy runs before the save is started, so it happens whether or
                            // not the save later succeeds.
                            WXFileTools.copyDirectory(new File(expressionDir), new File(toDirPath));
                            SaveUserExpressionPkgs saveUserExpressionPkgs = Injection.provideSaveUserExpressionPkgs(context);
                            // The raw cast assumes every element of the interface-typed list is an
                            // ExpressionPkg; any other implementation fails when the use case
                            // reads the list.
                            List<ExpressionPkg> expressionPkgs = new ArrayList<ExpressionPkg>((List) expressionPkgList);
                            SaveUserExpressionPkgs.RequestValues requestValue = new SaveUserExpressionPkgs.RequestValues(account, expressionPkgs,path);
                            UseCaseHandler.getInstance().execute(saveUserExpressionPkgs, requestValue, 1, new UseCase.UseCaseCallback<SaveUserExpressionPkgs.ResponseValue>() {
                                @Override
                                public void onSuccess(SaveUserExpressionPkgs.ResponseValue response) {
                                    // Marks this lid as migrated, so later calls skip both the
                                    // copy and the save.
                                    IMPrefsTools.setBooleanPrefs(IMChannel.getApplication(), ALIWX_INSERT_HISTORY_TO_DB + account.getLid(), true);
                                }

                                @Override
                                public void onError(SaveUserExpressionPkgs.ResponseValue response) {
                                    // Resets the flag to false and removes the per-shop directory
                                    // of each package listed in the error response, so the next
                                    // call starts over. Example: a listed package with shop id 42
                                    // has the directory that getExpressionPkgDir gives for 42 and
                                    // this lid deleted.
                                    IMPrefsTools.setBooleanPrefs(IMChannel.getApplication(), ALIWX_INSERT_HISTORY_TO_DB + account.getLid(), false);
                                    // A null or empty list means no directories are deleted.
                                    List<ExpressionPkg> downloadPkgList = response.getLoadUserExpressionPkgs().getList();
                                    if (downloadPkgList != null && !downloadPkgList.isEmpty()) {
                                        for (int i = 0; i < downloadPkgList.size(); i++) {
                                            ExpressionPkg expressionPkg = downloadPkgList.get(i);
                                            String dir = ExpressionUtils.getExpressionPkgDir(expressionPkg.getShopId(), account.getLid());
                                            ExpressionUtils.delDir(dir);
                                        }
                                    }
                                }

                                @Override
                                public void onWaiting(SaveUserExpressionPkgs.ResponseValue response) {
                                }

                                @Override
                                public void onProgress(SaveUserExpressionPkgs.ResponseValue response) {
                                }

                                @Override
                                public void onCancel(SaveUserExpressionPkgs.ResponseValue response) {
                                }

                                @Override
                                public void onPaused(SaveUserExpressionPkgs.ResponseValue response) {
                                }
                            });
                        }
                    }

                }
            }
        });


    }

    /**
     * Starts a lazy sync of the roam directory through RoamCenter and passes its result or error
     * code on to the listener, which may be null.
     */
    @Override
    public void syncRoamDir(Account account, final IWxCallback listener) {
        // When roaming is disabled for this lid, the method returns at once and the listener is
        // never called.
        if (!ConfigUtils.disableExpressionRoam(account.getLid())) {
            UseCaseHandler.getInstance();
            RoamCenter.getInstance().lazySyncRoamDir(account, false, false, new RoamCenter.SyncCallback() {

                @Override
                public void onSuccess(Object... result) {
                    if (null != listener) {
                        listener.onSuccess(result);
                    }
                }

                @Override
                public void onError(int code, String info) {
                    if (null != listener) {
                        listener.onError(code, info);
                    }
                }
            });
        }
    }

    /**
     * Syncs the package list with the server and passes on the result. It then also starts a
     * package sync for the team package when the server returned one at index 1.
     */
    @Override
    public void syncServer(final Account account, final IWxCallback listener) {
        if (!ConfigUtils.disableExpressionRoam(account.getLid())) {
            UseCaseHandler.getInstance();
            RoamCenter.getInstance().syncServer(account, new RoamCenter.SyncCallback() {
                @Override
                public void onSuccess(Object... result) {
                    // The listener is told of success before the result is checked, so it hears
                    // success even when the follow-up sync below does not run.
                    if (null != listener) {
                        listener.onSuccess(result);
                    }
                    // The follow-up needs a RoamPackageList as the first result value; a null or
                    // empty result, or any other type, stops here.
                    if (null == result || 0 == result.length || null == result[0] || !(result[0] instanceof RoamPackageList)) {
                        return;
                    }

                    RoamPackageList roamPackageList = (RoamPackageList) result[0];
                    // At least two packages are needed because the team package is looked for at
                    // index 1, after the custom package at index 0, the same order in which
                    // transferExpression writes the defaults.
                    if (null == roamPackageList.list || 2 > roamPackageList.list.size()) {
                        return;
                    }
                    ExpressionPkg expressionPkg = roamPackageList.list.get(1);
                    // Example: a package at index 1 with roam id "team_default" and pid 2 is
                    // synced; one whose pid equals Integer.MAX_VALUE is skipped. The sync gets an
                    // empty string and a null callback, so its outcome is not reported here.
                    if (null != expressionPkg && TextUtils.equals(expressionPkg.getRoamId(), "team_default") && expressionPkg.getPid() != Integer.MAX_VALUE) {
                        RoamCenter.getInstance().syncRoamPackage(account, false, false, expressionPkg, "", null);
                    }
                }

                @Override
                public void onError(int code, String info) {
                    if (null != listener) {
                        listener.onError(code, info);
                    }
                }
            });
        }
    }


    /**
     * Lazily syncs one package through RoamCenter. Success is ignored, and any failure goes to
     * DefaultRoamFailHandler, whose stored reason getRoamFailReason returns.
     */
    @Override
    public void syncPackage(Account account, IXExpressionPkg expressionPkg) {
        if (!ConfigUtils.disableExpressionRoam(account.getLid())) {
            UseCaseHandler.getInstance();
            // The package must be an ExpressionPkg; any other IXExpressionPkg implementation makes
            // this cast throw.
            RoamCenter.getInstance().lazySyncRoamPackage(account, false, false, (ExpressionPkg) expressionPkg, new RoamCenter.SyncCallback() {
                @Override
                public void onSuccess(Object... result) {

                }

                @Override
                public void onError(int code, String message) {
                    DefaultRoamFailHandler.getInstance().handleFail(code, message);
                }
            });
        }
    }

    /**
     * RoamConfigManager stores these roam flags per user id. getMainAccount reads the same flag
     * that getAllExpressionPkgs checks when deciding whether team packages get a manage entry.
     */
    @Override
    public void setRoamOpen(String userId, boolean isRoamOpen) {
        RoamConfigManager.setIsRoamOpen(userId, isRoamOpen);
    }

    @Override
    public boolean getRoamOpen(String userId) {
        return RoamConfigManager.getIsRoamOpen(userId);
    }

    @Override
    public void setMainAccount(String userId, boolean isMainAccount) {
        RoamConfigManager.setIsMainAccount(userId, isMainAccount);
    }

    @Override
    public boolean getMainAccount(String userId) {
        return RoamConfigManager.getIsMainAccount(userId);
    }

    @Override
    public boolean getIsRoamSyncSuccess(String userId) {
        return RoamConfigManager.getIsRoamSyncSuccess(userId);
    }

    /**
     * Returns the reason recorded by the fail handler to which syncPackage reports its errors.
     */
    @Override
    public String getRoamFailReason() {
        return DefaultRoamFailHandler.getInstance().getFailReason();
    }

    /**
     * Loads every package for the account and prepares it for display: fixed logos for the default
     * custom and team packages, a leading "add" entry for packages whose shop id is -1, and a
     * "blank" entry in any package still empty. Use-case failures and responses for another lid
     * both reach the callback as onError with code 255 and an empty message.
     */
    @Override
    public void getAllExpressionPkgs(Context context, final Account account,
                                     final IWxCallback callback) {
        GetAllExpressionPkgs getAllExpressionPkgs = Injection.providedGetAllExpressionPkgs(context);

        GetAllExpressionPkgs.RequestValues requestValue =
                new GetAllExpressionPkgs.RequestValues(account);
        UseCaseHandler.getInstance()
                .execute(getAllExpressionPkgs, requestValue, 1, new UseCase.UseCaseCallback<GetAllExpressionPkgs.ResponseValue>() {
                    @Override
                    public void onSuccess(GetAllExpressionPkgs.ResponseValue response) {
                        ResponseGetAllExpressionPkgs responseGetAllExpressionPkgs = response.getResponseGetAllExpressionPkgs();
                        // The response is accepted only if it belongs to this account's lid and
                        // carries a package list; otherwise it goes to onError, which reports
                        // the failure to the callback.
                        if (account.getLid().equals(responseGetAllExpressionPkgs.userId) && null != responseGetAllExpressionPkgs.getExpressionPkgs()) {
                            // The double cast through the raw List assumes every element is an
                            // ExpressionPkg.
                            List<ExpressionPkg> list = (List<ExpressionPkg>) (List) responseGetAllExpressionPkgs.getExpressionPkgs();
                            if (null != list && !list.isEmpty()) {
                                int size = list.size();
                                for (int i = 0; i < size; ++i) {
                                    ExpressionPkg expressionPkg = list.get(i);
                                    // The logo URL holds a bundled drawable's resource id written
                                    // as a decimal string rather than a web address.
                                    if(null!=expressionPkg&&TextUtils.equals(expressionPkg.getRoamId(), "custom_default")){
                                        expressionPkg.setLogoUrl(String.valueOf(R.drawable.custom_expression_logo));
                                    }else  if(null!=expressionPkg&&TextUtils.equals(expressionPkg.getRoamId(), "team_default")){
                                        expressionPkg.setLogoUrl(String.valueOf(R.drawable.team_expression_logo));
                                    }

                                    // team packages get the manage entry only for the main account
                                    if (null != expressionPkg && null != expressionPkg.getRoamId() && expressionPkg.getRoamId().startsWith("team_") && !RoamConfigManager.getIsMainAccount(account.getLid())) {
                                    } else {
                                        // A package with shop id -1 gets a manage entry at
                                        // position 0. Its paths hold the manage drawable's
                                        // resource id, its name is "add", and its size and time
                                        // are zero.
                                        if (null != expressionPkg && (expressionPkg.getShopId()==-1L)) {
                                            Expression expression = new Expression();
                                            expression.setDynamicPath(String.valueOf(R.drawable.manage_custom_expression));
                                            expression.setPreviewPath(String.valueOf(R.drawable.manage_custom_expression));
                                            expression.setPid(expressionPkg.getPid());
                                            expression.setMineType("png");
                                            expression.setWidth(0);
                                            expression.setHeight(0);
                                            expression.setModifyTime(0);
                                            expression.setName("add");
                                            expressionPkg.expressionList.add(0, expression);
                                        }
                                    }
                                }
                                // This pass runs after the insertion pass, so a package that just
                                // got an "add" entry is never treated as empty here.
                                size = list.size();
                                for (int i = 0; i < size; ++i) {
                                    ExpressionPkg expressionPkg = list.get(i);
                                    // Every non-null package leaves this loop with at least one
                                    // entry; the placeholder has empty paths and the name "blank".
                                    // getExpressionList must not return null here.
                                    if (null != expressionPkg && expressionPkg.getExpressionList().isEmpty()) {
                                        Expression expression = new Expression();
                                        expression.setDynamicPath("");
                                        expression.setPreviewPath("");
                                        expression.setPid(expressionPkg.getPid());
                                        expression.setMineType("png");
                                        expression.setWidth(0);
                                        expression.setHeight(0);
                                        expression.setModifyTime(0);
                                        expression.setName("blank");
                                        expressionPkg.expressionList.add(expression);
                                    }
                                }
                            }
                            // A response that passes the lid check but carries an empty list still
                            // goes to onSuccess.
                            callback.onSuccess(responseGetAllExpressionPkgs.getExpressionPkgs());

                        } else {
                            onError(response);
                        }
                    }

                    @Override
                    public void onError(GetAllExpressionPkgs.ResponseValue response) {
                        // Handles both use-case errors and the responses turned away above.
                        callback.onError(255, "");
                    }

                    @Override
                    public void onWaiting(GetAllExpressionPkgs.ResponseValue response) {
                    }

                    @Override
                    public void onProgress(GetAllExpressionPkgs.ResponseValue response) {
                    }

                    @Override
                    public void onCancel(GetAllExpressionPkgs.ResponseValue response) {

                    }

                    @Override
                    public void onPaused(GetAllExpressionPkgs.ResponseValue response) {
                    }
                });
    }

    /**
     * Moves the account's older data into the package table, unless the first two stored packages
     * are already the custom and team defaults. It deletes all packages for the lid, writes those
     * two defaults with the older custom expressions in the first, then asks the repository to
     * load the user's other packages and append them. It returns true on both paths.
     */
    @WorkerThread
    @Override
    public boolean transferExpression(final Account wxAccount) {
        synchronized (XExpressionPkgKitImpl.class) {
            WxLog.i("RoamCenter","XExpressionPkgKitImpl 开始");
            /**
             * 1.如果是已经转移过表情了直接返回
             */
            final ExpressionPkgMainDao expressionPkgMainDao  = new ExpressionPkgMainDao();

            List<ExpressionPkg> originList = expressionPkgMainDao.queryAllPackagesWithoutList(wxAccount.getLid());
            // Example: stored rows with roam ids "custom_default" then "team_default" mean the
            // move is already done; a single row, or the same ids in reverse order, starts the
            // rebuild.
            if (!(originList.size() >= 2 &&
                    TextUtils.equals(originList.get(0).getRoamId(), "custom_default") &&
                    TextUtils.equals(originList.get(1).getRoamId(), "team_default"))) {
                /**
                 * 2.从表情union表中获取自定义表情的列表
                 */
                ExpressionUnionDao expressionUnionDao = new ExpressionUnionDao();
                // Reads the older custom expressions stored for this lid under 1001, with 0 and
                // Integer.MAX_VALUE as the last two arguments.
                List<ExpressionUnionDaoEntity> expressionUnionDaoEntities = expressionUnionDao.getExpressionUnionDaoEntitiesFromDB(wxAccount.getLid(), 1001L, 0, Integer.MAX_VALUE);
                // 将公司表情的列表和自定义表情的列表构建出来插入到数据库里
                ExpressionPkg customExpressionPkg = new ExpressionPkg();
                customExpressionPkg.setPid(1L);
                customExpressionPkg.setRoamId("custom_default");
                customExpressionPkg.setUserId(wxAccount.getLid());
                customExpressionPkg.setLogoUrl(String.valueOf(R.drawable.custom_expression_logo));
                customExpressionPkg.setModifyTime(1L);
                // The count comes from the raw number of rows read, before the filtering in the
                // loop below.
                customExpressionPkg.setExpressionCount(expressionUnionDaoEntities.size());
                customExpressionPkg.setName("自定义表情");
                HashSet<String> md5Set = new HashSet<>();
                // Times count up to the current time: with 3 rows and now T, rows 0, 1 and 2 get
                // T-2, T-1 and T. A skipped row still uses up its index, which leaves a gap.
                long customInitModifyTime = System.currentTimeMillis() - expressionUnionDaoEntities.size() + 1;
                for (int j = 0; j < expressionUnionDaoEntities.size(); j++) {
                    ExpressionUnionDaoEntity customExpressionUnionDaoEntity = expressionUnionDaoEntities.get(j);
                    Expression expression = new Expression();
                    String oriUrl = customExpressionUnionDaoEntity.getOriginalUrl();
                    // The preview URL stands in when a row has no original URL; rows with neither
                    // are skipped.
                    if (TextUtils.isEmpty(oriUrl)) {
                        oriUrl = customExpressionUnionDaoEntity.getPreviewUrl();
                    }
                    if (!TextUtils.isEmpty(oriUrl)) {
                        String md5 = "";
                        // Network URLs go through Utils.safeGetMd5, and local paths are hashed by
                        // file content.
                        if (URLUtil.isNetworkUrl(oriUrl)) {
                            md5 = Utils.safeGetMd5(oriUrl);
                        } else {
                            md5 = WXUtil.getFileMd5Hash(oriUrl);
                        }
                        // md5Set keeps only the first row for each hash, so an image stored twice
                        // is moved once; rows whose hash comes out empty are dropped.
                        if (!TextUtils.isEmpty(md5) && !md5Set.contains(md5)) {
                            md5Set.add(md5);
                            expression.setMd5(md5);
                            expression.setName(customExpressionUnionDaoEntity.getName());
                            expression.setMineType(customExpressionUnionDaoEntity.getMineType());
                            expression.setModifyTime(customInitModifyTime + j);
                            expression.setDynamicPath(oriUrl);
                            expression.setHeight(customExpressionUnionDaoEntity.getHeight());
                            expression.setPid(customExpressionPkg.getPid());
                            expression.setPreviewPath(oriUrl);
                            expression.setRoamStatus(2);
                            expression.setWidth(customExpressionUnionDaoEntity.getWidth());
                            customExpressionPkg.expressionList.add(expression);
                        }
                    }
                }
                // The team package is written with no expressions and a count of 0.
                ExpressionPkg companyExpressionPkg = new ExpressionPkg();
                companyExpressionPkg.setPid(2L);
                companyExpressionPkg.setRoamId("team_default");
                companyExpressionPkg.setUserId(wxAccount.getLid());
                companyExpressionPkg.setLogoUrl(String.valueOf(R.drawable.team_expression_logo));
                // Modify times 1 and 2 for the two defaults are far below the current-time stamps
                // that the shop packages get further down.
                companyExpressionPkg.setModifyTime(2L);

                companyExpressionPkg.setExpressionCount(0);
                companyExpressionPkg.setName("团队表情");
                ArrayList<ExpressionPkg> list = new ArrayList<>();
                list.add(customExpressionPkg);
                list.add(companyExpressionPkg);
                // Existing rows for the lid are removed first, so the table holds only what this
                // rebuild writes.
                expressionPkgMainDao.deleteAllExpressionPkg(wxAccount.getLid());
                expressionPkgMainDao.insertExpressionPkgList(wxAccount.getLid(), list);
                GetUserExpressionPkgs.RequestValues requestValues =
                        new GetUserExpressionPkgs.RequestValues(wxAccount);
                // Asks the repository to load each package's expressions along with the package.
                requestValues.setNeedExpressions(true);
                Injection.provideExpressionPkgsRealRepository(IMChannel.getApplication())
                        .getUserExpressionPkgs(requestValues, new IExpressionPkgsDataSource.LoadUserExpressionPkgsCallback() {
                    @Override
                    public void onUserExpressionPkgsLoaded(ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs) {
                        List<ExpressionPkg> retList = responseLoadUserExpressionPkgs.getList();
                        // An empty result adds nothing, and onDataNotAvailable does nothing
                        // either, so only the two defaults stay in the table.
                        if (!retList.isEmpty()) {
                            // Shop packages get rising times that end at now: with 3 packages and
                            // now T they get T-2, T-1 and T in list order.
                            long initModifyTime = System.currentTimeMillis() - retList.size() + 1;
                            for (ExpressionPkg expressionPkg : retList) {
                                expressionPkg.setRoamStatus(2);
                                // Example: shop id 42 gives roam id "shop_42".
                                expressionPkg.setRoamId("shop_" + expressionPkg.getShopId());
                                expressionPkg.setModifyTime(initModifyTime++);
                            }

                            expressionPkgMainDao.insertExpressionPkgList(wxAccount.getLid(), retList);
                        }


                    }

                    @Override
                    public void onDataNotAvailable(ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs) {
                    }
                });
                WxLog.i("RoamCenter","XExpressionPkgKitImpl 成功");
            } else {
                WxLog.i("RoamCenter","XExpressionPkgKitImpl 已经存在");
            }
            // True is returned whether the rebuild ran or was skipped; the outcome of the
            // repository load plays no part in it.
            return true;
        }
    }

    /**
     * The answer comes only from JdyManager's static check.
     */
    @Override
    public boolean isSupportJdyClient() {
        return JdyManager.isSupportJdyClient();
    }
}
