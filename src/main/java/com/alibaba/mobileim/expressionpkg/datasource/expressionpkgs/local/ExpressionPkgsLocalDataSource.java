/*
 * Serves the local, database-backed side of the expression-package data source: user package
 * lists, packages and single expressions are read from and written to DAOs keyed by the account's
 * lid. Every public method is synchronous and reports through the callback passed in, choosing the
 * success or failure callback inside a try/catch. The user package list is stored as one JSON
 * array string in a union table and parsed back into packages, optionally filled with locally
 * stored expressions. Saving the user list only copies shop packages into the main package table
 * when the two default packages already sit first in that table. Expression inserts and deletes
 * also rewrite the owning package's stored expression count.
 */
package com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.local;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseGetAllExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseLoadUserExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressionpkgs.ResponeseGetExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressionpkgs.ResponseDeleteExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressionpkgs.ResponseInsertExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressionpkgs.ResponseUpdateExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressions.ResponseDeleteExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressions.ResponseExistExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressions.ResponseGetExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressions.ResponseInsertExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressions.ResponseUpdateExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.GetUserExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionMainDao;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionPkgMainDao;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionPkgUnionDao;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionPkgUnionDaoEntity;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.expressionpkg.utils.ExpressionUtils;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpression;
import com.alibaba.wxlib.util.AppMonitorWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds no per-instance state beyond the log tag, so one shared instance serves every account;
 * each call builds its own DAO objects and response objects.
 */
public class ExpressionPkgsLocalDataSource implements IExpressionPkgsDataSource {

    /**
     * Lazily created by getInstance and kept for the life of the process.
     */
    private static ExpressionPkgsLocalDataSource INSTANCE;
    private String TAG = "ExpressionPkgsLocalDataSource";

    private ExpressionPkgsLocalDataSource( @NonNull Context context) {
        ActivityUtils.checkNotNull(context);
    }

    /**
     * Creates the instance on the first call; later calls return that same object whatever context
     * they pass.
     */
    public static ExpressionPkgsLocalDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ExpressionPkgsLocalDataSource(context);
        }
        return INSTANCE;
    }

    @Override
    public void getExpressionPkgs(Account account, String gmtTime, @NonNull final LoadExpressionPkgsCallback callback) {
    }

    /**
     * Reads the stored user package list for the request's account and answers through the
     * callback exactly once: onUserExpressionPkgsLoaded on success, onDataNotAvailable if JSON
     * parsing or anything else throws.
     */
    @Override
    public void getUserExpressionPkgs(GetUserExpressionPkgs.RequestValues requestValues, @NonNull LoadUserExpressionPkgsCallback callback) {
        long startTime = System.currentTimeMillis();
        List<ExpressionPkg> list = new ArrayList<>();
        String value=null;
        try {
            // Rows are looked up by the account lid together with the fixed key
            // "USER_EXPRESSION_PKGS"; when no row exists the list stays empty and the call still
            // succeeds with an empty list.
            List<ExpressionPkgUnionDaoEntity> expressionPkgUnionDaoEntities = (new ExpressionPkgUnionDao()).getExpressionPkgUnionDaoEntitysFromDB(requestValues.getAccount().getLid(), "USER_EXPRESSION_PKGS");
            if (!expressionPkgUnionDaoEntities.isEmpty()) {
                //暂时只需要第一条
                ExpressionPkgUnionDaoEntity pkgUnionDaoEntity = expressionPkgUnionDaoEntities.get(0);
                value=pkgUnionDaoEntity.getValue();
                // The stored value is a JSON array string; a malformed value throws JSONException
                // and goes to the first catch, with the raw value included in the alarm text.
                JSONArray response = new JSONArray(value);
                if (response != null) {
                    // The parser is built with the account lid, so the packages it returns belong
                    // to that account.
                    list = (new UserExpressionPkgListApiParser(requestValues.getAccount().getLid())).parse(response);
                }
            }

            // When the request asks for expressions, each package gets the locally stored
            // expressions for its shop id appended; a null result from the local lookup leaves
            // that package's list unchanged.
            if (requestValues.isNeedExpressions()) {
                for(int i = 0; i < list.size(); i++) {
                    ExpressionPkg expressionPkg = list.get(i);
                    List<Expression> expressions = ExpressionUtils.getLocalExpressions(expressionPkg.getShopId(), requestValues.getAccount().getLid());
                    if (expressions != null) {
                        expressionPkg.expressionList.addAll(expressions);
                    }
                    // The count is set from the list size after appending, so any expressions
                    // already on the package from parsing are counted too; a package with nothing
                    // attached gets a count of zero only if the parser left its list empty.
                    expressionPkg.setExpressionCount(expressionPkg.expressionList.size());
                }
            }
            ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs = new ResponseLoadUserExpressionPkgs();
            responseLoadUserExpressionPkgs.userId = requestValues.getAccount().getLid();
            responseLoadUserExpressionPkgs.list = list;

            long endTime = System.currentTimeMillis();
            WxLog.d(TAG, "getUserExpressionPkgs cost time = " + (endTime - startTime));

            // Elapsed time is logged only on this success path; failures in the catches below are
            // not timed.
            callback.onUserExpressionPkgsLoaded(responseLoadUserExpressionPkgs);
        } catch (JSONException e) {
            // Parse failures are reported with code "-1"; the response still carries whatever list
            // was built, which is empty here because the list is only replaced after a successful
            // parse.
            AppMonitorWrapper.alarmCommitFailWithNetStatus("ExpressionPkgModule", "DBLoadUserExpressionPkgs", "-1",
                    value + e.toString());

            ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs = new ResponseLoadUserExpressionPkgs();
            responseLoadUserExpressionPkgs.userId = requestValues.getAccount().getLid();
            responseLoadUserExpressionPkgs.list = list;
            callback.onDataNotAvailable(responseLoadUserExpressionPkgs);
        } catch (Exception e) {
            // Any other failure is reported with code "-2"; if it happened while attaching
            // expressions, the list passed on already holds the parsed packages, some of them
            // possibly filled.
            AppMonitorWrapper.alarmCommitFailWithNetStatus("ExpressionPkgModule", "DBLoadUserExpressionPkgs", "-2", value + e.toString());

            ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs = new ResponseLoadUserExpressionPkgs();
            responseLoadUserExpressionPkgs.userId = requestValues.getAccount().getLid();
            responseLoadUserExpressionPkgs.list = list;
            callback.onDataNotAvailable(responseLoadUserExpressionPkgs);
        }
    }

    /**
     * Package details are never served from local storage: an empty response is always sent
     * through onDataNotAvailable.
     */
    @Override
    public void getExpressionPkgDetail(Account account, @NonNull String expressionPkgId, @NonNull GetExpressionPkgDetailCallback callback) {
        ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail = new ResponseGetExpressionPkgDetail();
        callback.onDataNotAvailable(responseGetExpressionPkgDetail);
    }

    @Override
    public void downloadUnzipExpressionPkg(Account account, @NonNull ExpressionPkg expressionPackage, @NonNull DownloadUnzipExpressionPkgCallback callback) {

    }

    /**
     * Copies the user's shop packages into the main package table, but only after the two default
     * packages exist; the callback always receives the userPkgs passed in, not the migrated
     * copies.
     */
    @Override
    public void saveUserExpressionPkgs(Account account, List<ExpressionPkg> userPkgs, List<String> contents, @NonNull SaveUserExpressionPkgsCallback callback) {
        try {
            JSONArray jsonArray = new JSONArray();
            int size = userPkgs.size();
            // An empty input list is answered with success at once and nothing is read or written.
            if (size == 0) {
                //没有餐单，都不更新了，直接返回
                ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs = new ResponseLoadUserExpressionPkgs();
                responseLoadUserExpressionPkgs.setUserId(account.getLid());
                responseLoadUserExpressionPkgs.setList(userPkgs);
                callback.onUserExpressionPkgsSaved(responseLoadUserExpressionPkgs);
            } else {
                //有数据，尝试更新
                ExpressionPkgMainDao mainDao = new ExpressionPkgMainDao();
                // Packages are read without their expression lists, since only the first two roam
                // ids are needed for the check below.
                List<ExpressionPkg> pkgs = mainDao.queryAllPackagesWithoutList(account.getLid());
                // With fewer than two stored packages the defaults cannot be in place, so the save
                // is reported through onFail without writing.
                if (pkgs.size()>=2){
                    // Order matters: the first stored package must have roam id "custom_default"
                    // and the second "team_default"; the same two ids in the other order also lead
                    // to onFail.
                    if (TextUtils.equals(pkgs.get(0).getRoamId(), "custom_default") && TextUtils.equals(pkgs.get(1).getRoamId(), "team_default")) {
                        //迁移数据
                        WxLog.i(TAG, "第一次迁移完成，开始迁移");
                        // contents is read in step with userPkgs, so it must hold at least as many
                        // entries; a shorter list throws IndexOutOfBoundsException, which the
                        // outer catch reports as a failure.
                        for (int i = 0; i < size; i++) {
                            ExpressionPkg expressionPkg = userPkgs.get(i);
                            jsonArray.put(contents.get(i));
                        }
                        List<ExpressionPkg> list = new ArrayList<>();
                        // The raw content strings are parsed again into fresh package objects, so
                        // the userPkgs instances themselves are never modified or inserted.
                        List<ExpressionPkg> pkgList = new UserExpressionPkgListApiParser(account.getLid()).parse(jsonArray);
                        for (int i = 0; i < pkgList.size(); i++) {
                            ExpressionPkg expressionPkg = pkgList.get(i);
                            // A package is only migrated when the local expression lookup returns
                            // a non-null list; packages for which it returns null are dropped from
                            // the insert.
                            List<Expression> expressions = ExpressionUtils.getLocalExpressions(expressionPkg.getShopId(), account.getLid());
                            if (expressions != null) {
                                expressionPkg.expressionList.addAll(expressions);
                                expressionPkg.setExpressionCount(expressionPkg.expressionList.size());
                                list.add(expressionPkg);
                            }
                        }
                        // Gives each migrated package a distinct, increasing modify time ending at
                        // the current time: with 3 packages and a current time of 1000, index
                        // starts at 1000 - 3 + 1 = 998 and the packages get 998, 999 and 1000 in
                        // list order.
                        long index = System.currentTimeMillis() - list.size() + 1;
                        for (ExpressionPkg pkg : list) {
                            // Each migrated package gets roam status 2, a roam id of "shop_"
                            // followed by its shop id, and a start create time of "0".
                            pkg.setRoamStatus(2);
                            pkg.setRoamId("shop_" + pkg.getShopId());
                            pkg.setModifyTime(index);
                            index = index + 1;
                            pkg.setStartGmtCreate("0");
                        }
                        // The whole filtered list is inserted in one DAO call; an empty list still
                        // reaches this call when no package had local expressions.
                        mainDao.insertExpressionPkgList(account.getLid(),list);
                        WxLog.i(TAG, "迁移完成");
                        ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs = new ResponseLoadUserExpressionPkgs();
                        responseLoadUserExpressionPkgs.setUserId(account.getLid());
                        // Success is reported with the caller's original list even when fewer
                        // packages were actually inserted.
                        responseLoadUserExpressionPkgs.setList(userPkgs);
                        callback.onUserExpressionPkgsSaved(responseLoadUserExpressionPkgs);
                    } else {
                        WxLog.i(TAG, "第一次没有迁移完成，不迁移");
                        ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs = new ResponseLoadUserExpressionPkgs();
                        responseLoadUserExpressionPkgs.setUserId(account.getLid());
                        responseLoadUserExpressionPkgs.setList(userPkgs);
                        callback.onFail(responseLoadUserExpressionPkgs);
                    }
                } else{// 没有列表 就不更新
                    // Same failure answer as the wrong-order case above, with the caller's list in
                    // the response.
                    WxLog.i(TAG, "第一次没有迁移完成，不迁移");
                    ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs = new ResponseLoadUserExpressionPkgs();
                    responseLoadUserExpressionPkgs.setUserId(account.getLid());
                    responseLoadUserExpressionPkgs.setList(userPkgs);
                    callback.onFail(responseLoadUserExpressionPkgs);
                }
            }
        } catch (Exception e) {
            // Any exception in the checks, parsing or insert lands here and is reported with code
            // "-1" under the save operation name.
            AppMonitorWrapper.alarmCommitFailWithNetStatus("ExpressionPkgModule", "DBSaveUserExpressionPkgs", "-1", e.toString());

            ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs = new ResponseLoadUserExpressionPkgs();
            responseLoadUserExpressionPkgs.setUserId(account.getLid());
            responseLoadUserExpressionPkgs.setList(userPkgs);
            callback.onFail(responseLoadUserExpressionPkgs);
        }
    }

    /**
     * Returns every locally stored package for the account; the raw List cast lets the DAO's
     * element type pass into the response setter.
     */
    @Override
    public void getAllExpressionPkgs(Account account, @NonNull GetAllExpressionPkgsCallback callback) {
        try {
            ExpressionPkgMainDao mainDao = new ExpressionPkgMainDao();
            ResponseGetAllExpressionPkgs response = new ResponseGetAllExpressionPkgs();
            response.setUserId(account.getLid());
            response.setExpressionPkgs((List) mainDao.queryAllLocalPackages(account.getLid()));

            callback.onAllExpressionPkgsGet(response);
        } catch (Exception e) {
            WxLog.e(TAG, "getAllExpressionPkgs error", e);
            callback.onFail();
        }
    }

    /**
     * Looks up one package by id for the account; the response holds whatever the DAO returns for
     * that id, and only an exception leads to onFail.
     */
    @Override
    public void getExpressionPkg(Account account, @NonNull long pkgId, @NonNull GetExpressionPkgCallback callback) {
        try {
            ExpressionPkgMainDao mainDao = new ExpressionPkgMainDao();
            ResponeseGetExpressionPkg response = new ResponeseGetExpressionPkg();
            response.setUserId(account.getLid());
            response.setExpressionPkg(mainDao.queryPackageById(account.getLid(), pkgId));

            callback.onExpressionPkgGet(response);
        } catch (Exception e) {
            WxLog.e(TAG, "getExpressionPkg error", e);
            callback.onFail();
        }
    }

    /**
     * Writes the given packages through the DAO's replace call, so rows it matches are overwritten
     * rather than rejected; the success response carries only the user id.
     */
    @Override
    public void insertExpressionPkgs(Account account, @NonNull List<ExpressionPkg> exps, @NonNull InsertExpressionPkgCallback callback) {
        try {
            ExpressionPkgMainDao mainDao = new ExpressionPkgMainDao();
            mainDao.replaceExpressionPkgList(account.getLid(), exps);
            ResponseInsertExpressionPkgs responseInsertExpressionPkgs = new ResponseInsertExpressionPkgs();
            responseInsertExpressionPkgs.setUserId(account.getLid());
            callback.onExpressionPkgInsert(responseInsertExpressionPkgs);
        } catch (Exception e) {
            WxLog.e(TAG, "insertExpressionPkgs error", e);
            ResponseInsertExpressionPkgs responseInsertExpressionPkgs = new ResponseInsertExpressionPkgs();
            responseInsertExpressionPkgs.setUserId(account.getLid());

            callback.onFail(responseInsertExpressionPkgs);
        }
    }

    /**
     * Writes the changed packages and echoes the same list back in the success response.
     */
    @Override
    public void updateExpressionPkgs(Account account, @NonNull List<ExpressionPkg> expressionPkgs, @NonNull UpdateExpressionPkgCallback callback) {
        try {
            ExpressionPkgMainDao mainDao = new ExpressionPkgMainDao();
            mainDao.updateExpressionPkgList(account.getLid(), expressionPkgs);
            ResponseUpdateExpressionPkgs responseUpdateExpressionPkgs = new ResponseUpdateExpressionPkgs();
            responseUpdateExpressionPkgs.setUserId(account.getLid());
            responseUpdateExpressionPkgs.setmExpressionPkg(expressionPkgs);
            callback.onExpressionPkgUpdate(responseUpdateExpressionPkgs);
        } catch (Exception e) {
            WxLog.e(TAG, "updateCustomExpressionPkg error", e);
            ResponseUpdateExpressionPkgs responseUpdateExpressionPkgs = new ResponseUpdateExpressionPkgs();
            responseUpdateExpressionPkgs.setErrorDes("更新失败");
            callback.onFail(responseUpdateExpressionPkgs);
        }
    }

    /**
     * Deletion goes through the DAO's roam-status update with status 3; no row-removal call is
     * made from this method.
     */
    @Override
    public void deleteExpressionPkgs(Account account, @NonNull List<ExpressionPkg> expressionPkgs, @NonNull DeleteExpressionPkgsCallback callback) {
        try {
            ExpressionPkgMainDao mainDao = new ExpressionPkgMainDao();
            mainDao.updateExpressionPkgListRoamStatus(account.getLid(), expressionPkgs, 3);

            ResponseDeleteExpressionPkgs responseDeleteExpressionPkgs = new ResponseDeleteExpressionPkgs();
            responseDeleteExpressionPkgs.setUserId(account.getLid());
            callback.onExpressionPkgsDelete(responseDeleteExpressionPkgs);
        } catch (Exception e) {
            WxLog.e(TAG, "deleteExpressionPkgs error", e);
            ResponseDeleteExpressionPkgs responseDeleteExpressionPkgs = new ResponseDeleteExpressionPkgs();
            responseDeleteExpressionPkgs.setmErrorDes("更新失败");
            callback.onFail(responseDeleteExpressionPkgs);
        }
    }


    /**
     * Reads one page of a package's expressions starting at offset with at most limit items; the
     * final true flag is passed to the DAO unchanged.
     */
    @Override
    public void getExpressions(Account account, @NonNull long pkgId, long offset, int limit, @NonNull GetExpressionsCallback callback) {
        try {
            ExpressionMainDao expressionMainDao = new ExpressionMainDao();
            ResponseGetExpressions responseGetExpressions = new ResponseGetExpressions();
            responseGetExpressions.setUserId(account.getLid());
            responseGetExpressions.setList((List) expressionMainDao.queryExpressionByPackageId(account.getLid(), pkgId, offset, limit,true));

            callback.onExpressionsGet(responseGetExpressions);
        } catch (Exception e) {
            WxLog.e(TAG, "getExpressions error", e);
            callback.onFail();
        }
    }

    /**
     * Updates the given expressions in one DAO call; the IXExpression list is passed through a raw
     * List cast to match the DAO's parameter type.
     */
    @Override
    public void updateExpressions(Account account, @NonNull List<IXExpression> expressionList, @NonNull UpdateExpressionsCallback callback) {
        try {
            ExpressionMainDao expressionMainDao = new ExpressionMainDao();
            expressionMainDao.updateExpressionList(account.getLid(), (List) expressionList);

            ResponseUpdateExpressions responseUpdateExpressions = new ResponseUpdateExpressions();
            responseUpdateExpressions.setUserId(account.getLid());
            callback.onExpressionsUpdate(responseUpdateExpressions);
        } catch (Exception e) {
            WxLog.e(TAG, "getExpressions error", e);
            callback.onFail();
        }
    }

    /**
     * Nothing is done and no callback is invoked for a null or empty list. Otherwise the checks
     * run in order (package exists, 1000-expression limit, duplicates) and the first one that
     * fails answers onFail with its own message before anything is written.
     */
    @Override
    public void insertExpressions(Account account, @NonNull List<IXExpression> expressionList, @NonNull InsertExpressionsCallback callback) {
        if (expressionList != null && expressionList.size() > 0) {
            try {
                ExpressionPkgMainDao expressionPkgMainDao = new ExpressionPkgMainDao();
                // The target package is taken from the first expression's pid only, so the list is
                // treated as belonging to one package; the package is read without its expression
                // list.
                ExpressionPkg expressionPkg = expressionPkgMainDao.queryPackageByIdWithoutList(account.getLid(), expressionList.get(0).getPid());
                if (expressionPkg == null) {
                    ResponseInsertExpressions responseInsertExpressions = new ResponseInsertExpressions();
                    responseInsertExpressions.setUserId(account.getLid());
                    responseInsertExpressions.setErrorDes("表情包不存在");
                    callback.onFail(responseInsertExpressions);
                    return;
                }
                // The limit counts the stored total plus the incoming items: a package holding 995
                // expressions accepts 5 more (1000) but rejects 6 (1001).
                int newCount = expressionPkg.getExpressionCount() + expressionList.size();
                if (newCount > 1000) {
                    ResponseInsertExpressions responseInsertExpressions = new ResponseInsertExpressions();
                    responseInsertExpressions.setUserId(account.getLid());
                    responseInsertExpressions.setErrorDes("最多只能添加1000个表情");
                    callback.onFail(responseInsertExpressions);
                    return;
                }
                ExpressionMainDao expressionMainDao = new ExpressionMainDao();
                // Duplicates are checked before any write, so a batch containing an already stored
                // expression inserts nothing.
                if (expressionMainDao.isExpressionExist(account.getLid(), (List) expressionList)) {
                    ResponseInsertExpressions responseInsertExpressions = new ResponseInsertExpressions();
                    responseInsertExpressions.setUserId(account.getLid());
                    responseInsertExpressions.setErrorDes("表情已经存在");
                    callback.onFail(responseInsertExpressions);
                    return;
                }
                ExpressionMainDao mainDao = new ExpressionMainDao();
                // Expressions are written before the package count is raised; if the count update
                // below throws, the expressions stay written while the catch reports failure.
                mainDao.replaceExpressionList(account.getLid(), (List) expressionList);

                // The count rises by the full batch size, matching the number of items handed to
                // the replace call above.
                expressionPkg.setExpressionCount(expressionPkg.getExpressionCount() + expressionList.size());
                List<ExpressionPkg> expressionPkgs = new ArrayList<>();
                expressionPkgs.add(expressionPkg);
                expressionPkgMainDao.updateExpressionPkgList(account.getLid(), expressionPkgs);

                ResponseInsertExpressions responseInsertExpressions = new ResponseInsertExpressions();
                responseInsertExpressions.setUserId(account.getLid());
                callback.onExpressionsInsert(responseInsertExpressions);
            } catch (Exception e) {
                WxLog.e(TAG, "saveCustomExpression error", e);
                AppMonitorWrapper.alarmCommitFailWithNetStatus("ExpressionPkgModule", "DBSaveUserExpressionPkgs", "-1", e.toString());
                ResponseInsertExpressions responseInsertExpressions = new ResponseInsertExpressions();
                responseInsertExpressions.setUserId(account.getLid());
                callback.onFail(responseInsertExpressions);
            }
        }
    }

    /**
     * Nothing is done and no callback is invoked for a null or empty list; otherwise the
     * expressions get roam status 3 and the owning package's count is lowered by the batch size.
     */
    @Override
    public void deleteExpressions(Account account, @NonNull List<IXExpression> expressionList, @NonNull DeleteExpressionsCallback callback) {
        if (expressionList != null && expressionList.size() > 0) {
            try {
                ExpressionMainDao expressionMainDao = new ExpressionMainDao();
                // The expressions are marked before the package is read, so a failure in the count
                // update still leaves them marked while onFail is reported.
                expressionMainDao.updateExpressionListRoamStatus(account.getLid(), (List) expressionList, 3);

                ExpressionPkgMainDao expressionPkgMainDao = new ExpressionPkgMainDao();
                // The package is found from the first expression's pid through the local-package
                // query, unlike insertExpressions, which uses queryPackageByIdWithoutList.
                ExpressionPkg expressionPkg = expressionPkgMainDao.queryLocalPackageByIdWithoutList(account.getLid(), expressionList.get(0).getPid());

                // The count drops by the number of items passed in, with no check against the
                // stored count.
                expressionPkg.setExpressionCount(expressionPkg.getExpressionCount() - expressionList.size());
                List<ExpressionPkg> expressionPkgs = new ArrayList<>();
                expressionPkgs.add(expressionPkg);
                expressionPkgMainDao.updateExpressionPkgList(account.getLid(), expressionPkgs);

                ResponseDeleteExpressions responseDeleteExpressions = new ResponseDeleteExpressions();
                responseDeleteExpressions.setUserId(account.getLid());
                callback.onExpressionsDelete(responseDeleteExpressions);
            } catch (Exception e) {
                AppMonitorWrapper.alarmCommitFailWithNetStatus("ExpressionPkgModule", "DBSaveUserExpressionPkgs", "-1", e.toString());

                ResponseDeleteExpressions responseDeleteExpressions = new ResponseDeleteExpressions();
                responseDeleteExpressions.setUserId(account.getLid());
                callback.onFail(responseDeleteExpressions);
            }
        }
    }

    /**
     * Answers onExpressionsExist in every case and never calls a failure callback; only a
     * successful DAO check can report false.
     */
    @Override
    public void existExpressions(Account account, @NonNull List<IXExpression> expressionList, @NonNull ExistExpressionsCallback callback) {
        if (expressionList != null && expressionList.size() > 0) {
            try {
                ExpressionMainDao expressionMainDao = new ExpressionMainDao();
                boolean exist = expressionMainDao.isExpressionExist(account.getLid(), (List) expressionList);
                ResponseExistExpressions responseExistExpressions = new ResponseExistExpressions();
                responseExistExpressions.setUserId(account.getLid());
                responseExistExpressions.setExist(exist);
                callback.onExpressionsExist(responseExistExpressions);
            } catch (Exception e) {
                // A failed check is answered as if the expressions already exist.
                ResponseExistExpressions responseExistExpressions = new ResponseExistExpressions();
                responseExistExpressions.setUserId(account.getLid());
                responseExistExpressions.setExist(true);
                callback.onExpressionsExist(responseExistExpressions);
            }
        } else {
            // A null or empty list is also answered with exist set to true.
            ResponseExistExpressions responseExistExpressions = new ResponseExistExpressions();
            responseExistExpressions.setUserId(account.getLid());
            responseExistExpressions.setExist(true);
            callback.onExpressionsExist(responseExistExpressions);
        }
    }
}
