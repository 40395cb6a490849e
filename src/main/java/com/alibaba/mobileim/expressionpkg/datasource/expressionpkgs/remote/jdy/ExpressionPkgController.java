/*
 * Fetches expression-package data through JdyManager as JSON arrays, parses it into ExpressionPkg
 * models and passes the result to a data-source callback rather than returning it. The list load
 * also finds the smallest package start time, which becomes the paging cursor for the next
 * request. Failures are reported to AppMonitorWrapper and turned into a not-available callback,
 * except DontSupportJdyExpressionAppIdException, which is rethrown to the caller. The remaining
 * helpers map a package to a status code and read a package id out of an expression image URL.
 */
package com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.remote.jdy;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseLoadExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.datasource.JdyManager;
import com.alibaba.mobileim.expressionpkg.datasource.expressiondetail.remote.jdy.ExpressionPkgApiParser;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.alibaba.mobileim.expressionpkg.utils.ExpressionUtils;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.sdk.android.expression.R;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.SysUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ExpressionPkgController {

    /**
     * Query parameter name that carries the package id inside an expression image URL.
     */
    private static final String KEY_EMOTICON_URL_PCK_ID = "packid";

    private JdyManager ExpressionManager;

    /**
     * 获取用户表情包列表
     */
    public void loadExpressionPkgs(Account account, String gmtTime, @NonNull IExpressionPkgsDataSource.LoadExpressionPkgsCallback callback){
        String jsonResultString = null;
        try {
            // The returned string must parse as a JSON array; any other body makes the next line
            // throw JSONException, which is reported with code -1.
            jsonResultString = JdyManager.loadExpressionPackages(account.getWXContext(), gmtTime);
            JSONArray jsonArray = new JSONArray(jsonResultString);
            Pair<String, List<ExpressionPkg>> pair = null;
            long startGmtCreateMin = 0l;
            if (jsonArray != null){
                ExpressionPkgListApiParser expressionPkgsListParser = new ExpressionPkgListApiParser(account.getLid());
                final List<ExpressionPkg> list = expressionPkgsListParser.parse(jsonArray);
                int length = list.size();
                // The cursor starts from the caller's gmtTime, or 0 when it is null or empty; a
                // non-numeric gmtTime throws NumberFormatException and ends in the -2 branch.
                if (TextUtils.isEmpty(gmtTime)) {
                    startGmtCreateMin = 0;
                }else {
                    startGmtCreateMin = Long.parseLong(gmtTime);
                }
                // Keeps the smallest start time across packages that have one: the first element
                // always replaces the starting value and later ones only lower it, so for gmtTime
                // 500 and start times 300 then 200 the cursor ends as 200. If the first element
                // has no start time, the caller's gmtTime stays as the initial minimum.
                for(int i=0;i<length;i++){
                    ExpressionPkg item=list.get(i);
                    if(item.getStartGmtCreate() != null){
                        long startGmtCreate = Long.parseLong(item.getStartGmtCreate());
                        if(i==0){
                            startGmtCreateMin = startGmtCreate;
                        }else{
                            if(startGmtCreate<startGmtCreateMin){
                                startGmtCreateMin = startGmtCreate;
                            }
                        }
                    }
                }
                // The cursor is returned as a decimal string so the next call can pass it back in
                // as gmtTime.
                pair = new Pair<>("" + startGmtCreateMin, list);
                ResponseLoadExpressionPkgs eventLoadExpressionPkgs = new ResponseLoadExpressionPkgs();
                eventLoadExpressionPkgs.userId = account.getLid();
                eventLoadExpressionPkgs.list = pair != null ? pair.second : null;
                eventLoadExpressionPkgs.gmtTime = pair != null ? pair.first : null;
                // When the computed cursor equals the one passed in, for example an empty list
                // with gmtTime 500 giving 500 again, paging is marked finished; otherwise hasMore
                // keeps the value the response object was created with.
                if(eventLoadExpressionPkgs.gmtTime==null || TextUtils.equals(gmtTime, eventLoadExpressionPkgs.gmtTime)){
                    eventLoadExpressionPkgs.hasMore = false;
                }
                callback.onExpressionPkgsLoaded(eventLoadExpressionPkgs);
            }
        } catch (JSONException e) {
            AppMonitorWrapper.alarmCommitFailWithNetStatus("ExpressionPkgModule", "netLoadExpressionPkgs", "-1", jsonResultString);
            ResponseLoadExpressionPkgs eventLoadExpressionPkgs = new ResponseLoadExpressionPkgs();
            eventLoadExpressionPkgs.userId = account.getLid();
            callback.onDataNotAvailable(eventLoadExpressionPkgs);
        } catch (JdyManager.DontSupportJdyExpressionAppIdException e){
            throw e;
        } catch (Exception e) {
            AppMonitorWrapper.alarmCommitFailWithNetStatus("ExpressionPkgModule", "netLoadExpressionPkgs", "-2", jsonResultString + e.toString());
            ResponseLoadExpressionPkgs eventLoadExpressionPkgs = new ResponseLoadExpressionPkgs();
            eventLoadExpressionPkgs.userId = account.getLid();
            callback.onDataNotAvailable(eventLoadExpressionPkgs);
        }
    }

    /**
     * 获取表情包详情
     */
    public void loadExpressionPkgDetail(Account account, String packageId, @NonNull IExpressionPkgsDataSource.GetExpressionPkgDetailCallback callback){
        String jsonResultString = null;
        try {
            jsonResultString = JdyManager.loadExpressionPackageDetail(account.getWXContext(), packageId);
            JSONArray jsonArray = new JSONArray(jsonResultString);
            ExpressionPkgApiParser expressionPkgApiParser = new ExpressionPkgApiParser(account.getLid());
            ExpressionPkg expressionPkg = expressionPkgApiParser.parse(jsonArray);
            expressionPkg.setUserId(account.getLid());
            // The expression list is cast through a raw List to List<Expression>.
            List<Expression> packageList = expressionPkg == null ? null : (List<Expression>) (List) expressionPkg.getExpressionList();

            boolean suc = false;
            // Success means at least one expression was parsed; an empty or missing list still
            // goes to onExpressionPkgDetailLoaded, but with suc false and the localized failure
            // tip set, so callers must check suc.
            if(packageList!=null && packageList.size()>0){
                suc = true;
            }

            ResponseGetExpressionPkgDetail eventGetExpressionPkgDetail = new ResponseGetExpressionPkgDetail();
            eventGetExpressionPkgDetail.userId = account.getLid();
            eventGetExpressionPkgDetail.suc = suc;
            eventGetExpressionPkgDetail.errorTip = suc ? null : SysUtil.getApplication().getResources().getString(R.string.expression_list_failed);
            eventGetExpressionPkgDetail.expressionPkg = expressionPkg == null ? null : expressionPkg;
            eventGetExpressionPkgDetail.list = packageList;
            callback.onExpressionPkgDetailLoaded(eventGetExpressionPkgDetail);
        } catch (JSONException e) {
            AppMonitorWrapper.alarmCommitFailWithNetStatus("ExpressionPkgModule", "netLoadExpressionPkgDetail", "-1", jsonResultString);
            e.printStackTrace();
            ResponseGetExpressionPkgDetail eventGetExpressionPkgDetail = new ResponseGetExpressionPkgDetail();
            eventGetExpressionPkgDetail.userId = account.getLid();
            eventGetExpressionPkgDetail.suc = false;
            eventGetExpressionPkgDetail.errorTip = SysUtil.getApplication().getResources().getString(R.string.expression_list_failed);
            callback.onDataNotAvailable(eventGetExpressionPkgDetail);
        } catch (JdyManager.DontSupportJdyExpressionAppIdException e){
            throw e;
        } catch (Exception e) {
            AppMonitorWrapper.alarmCommitFailWithNetStatus("ExpressionPkgModule", "netLoadExpressionPkgDetail", "-2", jsonResultString);
            e.printStackTrace();
            ResponseGetExpressionPkgDetail eventGetExpressionPkgDetail = new ResponseGetExpressionPkgDetail();
            eventGetExpressionPkgDetail.userId = account.getLid();
            eventGetExpressionPkgDetail.suc = false;
            eventGetExpressionPkgDetail.errorTip = SysUtil.getApplication().getResources().getString(R.string.expression_list_failed);
            callback.onDataNotAvailable(eventGetExpressionPkgDetail);
        }
    }

    /**
     * Returns 3 when ExpressionUtils.isPkgDone reports the package complete, and 2 in every other
     * case, whatever its shop status.
     */
    public int getExpressionPkgStatus(ExpressionPkg pkg){
        if(isExpressionPkgReady(pkg)){
            //已添加、已下载
            return 3;
        } else if(pkg.getShopStatus() == 2){
            //即将作停用
            return 2;
        }

        //可添加、未下载
        return 2;
    }

    /**
     * Reports success for any package without doing any work.
     */
    public boolean prepareExpressionPkg(ExpressionPkg eigItem) {
        return true;
    }

    public void pauseExpressionPckTask(ExpressionPkg pkg) {

    }

    public void resumeExpressionPckTask(ExpressionPkg pkg) {

    }

    /**
     * Returns the packid query value, or null when the URL is null, has no such parameter or
     * cannot be queried; for an image URL ending in ?packid=42 the result is "42". Exceptions from
     * parsing are swallowed and not passed to the caller.
     */
    public String getExpressionPkgIdFromExpressionUrl(String imageUrl){
        String packageId = null;
        try{
            if(imageUrl!=null) packageId = Uri.parse(imageUrl).getQueryParameter(KEY_EMOTICON_URL_PCK_ID);
        }catch(Exception e){
        }
        return packageId;
    }

    private boolean isExpressionPkgReady(ExpressionPkg expressionPkg){
        return ExpressionUtils.isPkgDone(expressionPkg);
    }
}
