/*
 * Fetches expression package data through JdyManager as a JSON string, parses it as an array, and
 * reports the outcome to a data-source callback as a response object stamped with the account's
 * lid. loadExpressionPkgs builds the package list plus a gmtTime cursor for the next request, and
 * loadExpressionPkgDetail builds one package with its expressions and an error tip when it has
 * none. Both methods turn parse and other failures into onDataNotAvailable, except
 * DontSupportJdyExpressionAppIdException, which is rethrown. The controller keeps no fields, so
 * calls are independent and may use a fresh instance each time.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.remote.jdy;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseLoadExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.JdyManager;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressiondetail.remote.jdy.ExpressionPkgApiParser;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ExpressionUtils;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.List;

public class ExpressionPkgController {

    /**
     * Runs on the calling thread and returns nothing; the result goes only to callback.
     */
    public void loadExpressionPkgs(Account account, String gmtTime, @NonNull IExpressionPkgsDataSource.LoadExpressionPkgsCallback callback) {
        try {
            MessageLog.d("jdy", "start loadExpressionPkgs");
            String json = JdyManager.loadExpressionPackages(account, gmtTime);
            JSONArray jsonArray = JSON.parseArray(json);
            // When the body parses to null, the caller is told that no data is available.
            if(jsonArray == null) {
                ResponseLoadExpressionPkgs response = new ResponseLoadExpressionPkgs();
                response.userId = account.getLid();
                callback.onDataNotAvailable(response);
                return;
            }
            ExpressionPkgListApiParser parser = new ExpressionPkgListApiParser(account.getLid());
            // jsonArray is non-null here, so parse returns a list, with any entry that failed to
            // parse left out.
            List<ExpressionPkg> list = parser.parse(jsonArray);
            int size = list.size();

            Pair<String, List<ExpressionPkg>> result;
            // A null or empty gmtTime starts the cursor at 0; a non-numeric gmtTime throws
            // NumberFormatException, which the generic catch turns into onDataNotAvailable.
            long lastGmtTime = TextUtils.isEmpty(gmtTime) ? 0 : Long.parseLong(gmtTime);
            long currentGmtTime;
            // The cursor becomes the smallest startGmtCreate among the packages, and a package
            // whose value is set at index 0 replaces the incoming gmtTime outright. Example:
            // gmtTime "500" with packages 300, null, 200 gives 300 at i=0, then 200, so the cursor
            // is "200". If index 0 has no value, later ones are compared with the incoming
            // gmtTime: with "500" and packages null, 600, the cursor stays 500.
            for(int i = 0; i < size; i++) {
                ExpressionPkg expressionPkg = list.get(i);
                if(expressionPkg.getStartGmtCreate() != null) {
                    currentGmtTime = Long.parseLong(expressionPkg.getStartGmtCreate());
                    if(i == 0 || currentGmtTime < lastGmtTime) {
                        lastGmtTime = currentGmtTime;
                    }
                }
            }
            // The cursor is always a decimal string, never null.
            result = new Pair<String, List<ExpressionPkg>>("" + lastGmtTime, list);

            ResponseLoadExpressionPkgs response = new ResponseLoadExpressionPkgs();
            response.userId = account.getLid();
            response.list = result.second;
            response.gmtTime = result.first;
            // hasMore is forced false only when the cursor did not move; otherwise it keeps the
            // response's default. Example: gmtTime "500" and an empty list give "500", so hasMore
            // becomes false, while a null gmtTime with an empty list gives "0", which differs from
            // null and leaves hasMore unchanged.
            if(response.gmtTime == null || TextUtils.equals(gmtTime, response.gmtTime)) {
                response.hasMore = false;
            }
            callback.onExpressionPkgsLoaded(response);
        } catch (JSONException e) {
            MessageLog.d("jdy", "loadExpressionPkgs error:" + e.getMessage());
            ResponseLoadExpressionPkgs response = new ResponseLoadExpressionPkgs();
            response.userId = account.getLid();
            callback.onDataNotAvailable(response);
        } catch(JdyManager.DontSupportJdyExpressionAppIdException e) {
            MessageLog.d("jdy", "loadExpressionPkgs error:" + e.getMessage());
            throw e;
        } catch (Exception e) {
            MessageLog.d("jdy", "loadExpressionPkgs error:" + e.getMessage());
            ResponseLoadExpressionPkgs response = new ResponseLoadExpressionPkgs();
            response.userId = account.getLid();
            callback.onDataNotAvailable(response);
        }
    }

    public void loadExpressionPkgDetail(Account account, String shopId, @NonNull IExpressionPkgsDataSource.GetExpressionPkgDetailCallback callback) {
        try {
            String json = JdyManager.loadExpressionPackageDetail(account, shopId);
            JSONArray jsonArray = JSON.parseArray(json);
            ExpressionPkgApiParser parser = new ExpressionPkgApiParser(account.getLid());
            ExpressionPkg expressionPkg = parser.parse(jsonArray);
            expressionPkg.setUserId(account.getLid());
            List expressionList = expressionPkg == null ? null : expressionPkg.getExpressionList();
            // suc is true only when the package has at least one expression.
            boolean hasData = expressionList != null && expressionList.size() > 0;
            ResponseGetExpressionPkgDetail response = new ResponseGetExpressionPkgDetail();
            response.userId = account.getLid();
            response.suc = hasData;
            // When there are no expressions, the tip is the localized expression_list_failed
            // string.
            response.errorTip = hasData ? null : Env.getApplication().getResources().getString(R.string.expression_list_failed);
            response.expressionPkg = expressionPkg;
            response.list = expressionList;

            // An empty package still arrives through onExpressionPkgDetailLoaded with suc false;
            // onDataNotAvailable is used only for the exceptions below.
            callback.onExpressionPkgDetailLoaded(response);
        } catch (JSONException e) {
            e.printStackTrace();
            ResponseGetExpressionPkgDetail response = new ResponseGetExpressionPkgDetail();
            response.userId = account.getLid();
            response.suc = false;
            response.errorTip = Env.getApplication().getResources().getString(R.string.expression_list_failed);
            callback.onDataNotAvailable(response);
        } catch(JdyManager.DontSupportJdyExpressionAppIdException e) {
            // Rethrown without logging, as in loadExpressionPkgs.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            ResponseGetExpressionPkgDetail response = new ResponseGetExpressionPkgDetail();
            response.userId = account.getLid();
            response.suc = false;
            response.errorTip = Env.getApplication().getResources().getString(R.string.expression_list_failed);
            callback.onDataNotAvailable(response);
        }
    }

    /**
     * 表情包已在本地时返回3，否则返回2
     */
    public int getExpressionPkgStatus(ExpressionPkg expressionPkg) {
        if(isExpressionPkgReady(expressionPkg)) {
            return 3;
        } else {
            int status = 0;
            if (expressionPkg.getShopStatus() == 2) {

            }
            status = 2;
            return status;
        }
    }

    /**
     * Readiness is decided entirely by ExpressionUtils.isPkgDone, with no extra check in the
     * controller.
     */
    private boolean isExpressionPkgReady(ExpressionPkg expressionPkg) {
        return ExpressionUtils.isPkgDone(expressionPkg);
    }

}
