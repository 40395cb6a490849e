/*
 * Serves expression packages and their expressions from the local database for one account. Each
 * method creates a fresh DAL, does one read or write keyed by account.getIdentity(), and wraps the
 * outcome in a response object whose userId is account.getLid(). It then reports through the
 * matching success or failure method of the callback, and caught exceptions become failure
 * callbacks instead of propagating. getUserExpressionPkgs and saveUserExpressionPkgs both turn
 * JSON package strings into ExpressionPkg objects through UserExpressionPkgListApiParser and
 * attach each package's local expressions by shop id. The singleton keeps no data between calls
 * beyond the log tag.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.local;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseGetAllExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseLoadUserExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressionpkgs.ResponeseGetExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressionpkgs.ResponseDeleteExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressionpkgs.ResponseInsertExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressionpkgs.ResponseUpdateExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressions.ResponseDeleteExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressions.ResponseExistExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressions.ResponseGetExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressions.ResponseInsertExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressions.ResponseUpdateExpressions;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressionpkgs.GetUserExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal.ExpressionMainDal;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal.ExpressionPkgMainDal;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal.ExpressionPkgUnionDal;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ActivityUtils;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.ExpressionUtils;
import com.taobao.message.db.model.expression.ExpressionPkgUnionDaoEntity;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;

public class ExpressionPkgsLocalDataSource implements IExpressionPkgsDataSource {

	/**
	 * Lazily created by getInstance and then shared; the instance holds no per-account state,
	 * since every method takes the Account explicitly.
	 */
	private static ExpressionPkgsLocalDataSource INSTANCE;
	
	/**
	 * Log tag used by the MessageLog.e calls in the catch blocks below.
	 */
	private String TAG = "cbq@emotion";

	// Prevent direct instantiation.
	private ExpressionPkgsLocalDataSource(@NonNull Context context) {
		// The context is only checked for null here and is not kept.
		ActivityUtils.checkNotNull(context);
		 
	}

	/**
	 * Only the first call's context reaches the constructor; later calls return the existing
	 * instance and ignore their argument.
	 */
	public static ExpressionPkgsLocalDataSource getInstance(@NonNull Context context) {
		if (INSTANCE == null) {
			INSTANCE = new ExpressionPkgsLocalDataSource(context);
		}
		return INSTANCE;
	}

	/**
	 * Reads the user's package list stored as a JSON array string under the key
	 * "USER_EXPRESSION_PKGS". It parses that list and, if requestValues asks for it, fills each
	 * package with its locally stored expressions before calling back.
	 */
	@Override
	public void getUserExpressionPkgs(final GetUserExpressionPkgs.RequestValues requestValues , @NonNull final LoadUserExpressionPkgsCallback callback) {
		final long beginTime = System.currentTimeMillis();
		List<ExpressionPkg> list = new ArrayList<ExpressionPkg>();
		try{
			ExpressionPkgUnionDal dal  = new ExpressionPkgUnionDal();
			// Only the first returned row's value is used; with no rows the list stays empty and
			// the callback still gets a success with an empty list.
			List<ExpressionPkgUnionDaoEntity> entityList = dal.getExpressionPkgUnionDaoEntitysFromDB(requestValues.getAccount().getIdentity(),"USER_EXPRESSION_PKGS");
			if(!entityList.isEmpty()){
				String jgroupJson = entityList.get(0).getValue();
				// If parsing gives null, list keeps its empty initial value and success is still
				// reported.
				JSONArray dataJson = JSON.parseArray(jgroupJson);
				if(dataJson != null){
					UserExpressionPkgListApiParser userExpressionPkgParser  = new UserExpressionPkgListApiParser(requestValues.getAccount().getLid());
		    		list= userExpressionPkgParser.parse(dataJson);
				}
			}
			//获取需要加载的表情
			if(requestValues.isNeedExpressions()){
				 List<ExpressionPkg> pkgList =  list ;	
				 
				for(int index = 0 ;index<pkgList.size();index++)
				{ 
					ExpressionPkg currentPkg = pkgList.get(index);
				
					List<Expression> applist = ExpressionUtils.getLocalExpressions(currentPkg.getShopId(), requestValues.getAccount().getLid());
					
					// A null result from getLocalExpressions leaves the package's expression list
					// as it is.
					if(applist != null){
						currentPkg.expressionList.addAll(applist);
					}
					// The count is set on every pass, even when applist is null, so it always
					// equals whatever expressionList holds afterwards.
					currentPkg.setExpressionCount(currentPkg.expressionList.size());
				}  
			}
			ResponseLoadUserExpressionPkgs response = new ResponseLoadUserExpressionPkgs();
			response.userId = requestValues.getAccount().getLid();
			response.list = list;
			long usetime = System.currentTimeMillis()-beginTime;
			String userTimetag = "getUserExpressionPkgs cost time = "+usetime;
			  
			callback.onUserExpressionPkgsLoaded(response);
		}catch(JSONException je) {
    		ResponseLoadUserExpressionPkgs response = new ResponseLoadUserExpressionPkgs();
			response.userId = requestValues.getAccount().getLid();
			response.list = list;
    		callback.onDataNotAvailable(response);
    	}  catch (Exception e) {
    		ResponseLoadUserExpressionPkgs response = new ResponseLoadUserExpressionPkgs();
			response.userId = requestValues.getAccount().getLid();
			response.list = list;
    		callback.onDataNotAvailable(response);
    	}
	}

	/**
	 * Detail lookup has no local source, so it always reports onDataNotAvailable with an empty
	 * response.
	 */
	@Override
	public void getExpressionPkgDetail(Account account ,@NonNull String groupId, @NonNull GetExpressionPkgDetailCallback callback) {
		ResponseGetExpressionPkgDetail response = new ResponseGetExpressionPkgDetail();
		callback.onDataNotAvailable(response);
	}

	/**
	 * Stores the server's package list locally as shop packages. responseList.get(i) supplies the
	 * JSON for the package at the same index, so it must have at least expressionPkglist.size()
	 * entries. Otherwise the index error is caught and reported through onFail.
	 */
	@Override
	public void saveUserExpressionPkgs(Account account,List<ExpressionPkg> expressionPkglist,List<String> responseList,
			@NonNull SaveUserExpressionPkgsCallback callback) {
		
		try{
			JSONArray array = new JSONArray();
			 
			int size = expressionPkglist.size();
			
			// An empty input is reported as saved without touching the database.
			if(size == 0){
				ResponseLoadUserExpressionPkgs response = new ResponseLoadUserExpressionPkgs();
				response.setUserId(account.getLid());
				response.setList(expressionPkglist);
				callback.onUserExpressionPkgsSaved(response);
				return;
			}else{
				ExpressionPkgMainDal dal = new ExpressionPkgMainDal(); 	
				// Saving goes ahead only when the first two stored packages have roam ids
				// "custom_default" and "team_default" in that order; any other state, including
				// fewer than two rows, calls onFail.
				List<ExpressionPkg> oldList = dal.queryAllPackagesWithoutList(account.getIdentity());
				//数据库中前两个默认表情包不完整时不保存
				if( oldList.size() >= 2 
						&& TextUtils.equals(oldList.get(0).getRoamId(), "custom_default") 
						&& TextUtils.equals(oldList.get(1).getRoamId(), "team_default")){}else{
					ResponseLoadUserExpressionPkgs response = new ResponseLoadUserExpressionPkgs();
					response.setUserId(account.getLid());
					response.setList(expressionPkglist);
					callback.onFail(response);
					return;
				}
				
				for(int i=0;i<size;i++){
					ExpressionPkg ee = expressionPkglist.get(i);
					String ss = responseList.get(i);
					array.add(ss);
				} 
				List<ExpressionPkg> retlist = new ArrayList<ExpressionPkg>();
				List<ExpressionPkg> sourcelist = new ArrayList<ExpressionPkg>();
				UserExpressionPkgListApiParser userExpressionPkgParser  = new UserExpressionPkgListApiParser(account.getLid());
				// Each stored package gets this call's current time as modify time and the
				// account's lid as user id, both set by the parser.
				retlist= userExpressionPkgParser.parse(array);
				if(retlist != null){//根据服务器返回的表情包id，修复表情数据
					for(int i=0;i<retlist.size();i++)
					{ 
						ExpressionPkg currentPkg = retlist.get(i);
						
						List<Expression> applist = ExpressionUtils.getLocalExpressions(currentPkg.getShopId(), account.getLid());
						
						// Packages whose local expression lookup returns null are left out of
						// sourcelist and so are not inserted.
						if(applist != null){
							currentPkg.expressionList.addAll(applist);
							currentPkg.setExpressionCount(currentPkg.expressionList.size());
							sourcelist.add(currentPkg);
						}
					}  
				}else{
					ResponseLoadUserExpressionPkgs response = new ResponseLoadUserExpressionPkgs();
					response.setUserId(account.getLid());
					response.setList(expressionPkglist);
					callback.onFail(response);
					return;
				}
				
				long time = System.currentTimeMillis();
				// Gives the n saved packages consecutive, distinct modify times ending at the
				// current time: with now = 1000 and three packages they get 998, 999 and 1000, in
				// list order.
				time=time-sourcelist.size()+1;
				for(ExpressionPkg items:sourcelist){
					items.setStatus(2);
					// Roam id is derived from the shop id, e.g. shop id 42 gives "shop_42".
					items.setRoamId("shop_"+items.getShopId());
					items.setModifyTime(time);
					items.setStartGmtCreate("0");
					time++;
				}
				
				dal.insertExpressionPkgList(account.getIdentity(), sourcelist);
				
				ResponseLoadUserExpressionPkgs response = new ResponseLoadUserExpressionPkgs();
				response.setUserId(account.getLid());
				// The success response carries the caller's input list, not the filtered and
				// restamped sourcelist that was written.
				response.setList(expressionPkglist);
				callback.onUserExpressionPkgsSaved(response);
			}
		
		}catch(Exception e){
			ResponseLoadUserExpressionPkgs response = new ResponseLoadUserExpressionPkgs();
			response.setUserId(account.getLid());
			response.setList(expressionPkglist);
			callback.onFail(response);
		} 
	}
	
	/**
	 * Returns every local package for the account; on error it logs and calls onFail with no
	 * response object.
	 */
	@Override
	public void getAllExpressionPkgs(Account account, @NonNull GetAllExpressionPkgsCallback callback){
		try{
			ExpressionPkgMainDal dal = new ExpressionPkgMainDal(); 
			ResponseGetAllExpressionPkgs response = new ResponseGetAllExpressionPkgs();
			response.setUserId(account.getLid());
			// The raw List cast passes the DAL's list to the response setter without element type
			// checking.
			response.setExpressionPkgs((List) dal.queryAllLocalPackages(account.getIdentity()));
			callback.onAllExpressionPkgsGet(response);
		}catch(Exception e){
			MessageLog.e(TAG, "getAllExpressionPkgs error", e);
			callback.onFail();
		}
	}
	
	@Override
	public void getExpressionPkg(Account account, @NonNull long pkgId, @NonNull GetExpressionPkgCallback callback){
		try{
			ExpressionPkgMainDal dal = new ExpressionPkgMainDal(); 
			ResponeseGetExpressionPkg response = new ResponeseGetExpressionPkg();
			response.setUserId(account.getLid());
			// The DAL result goes into the response as returned, so any "not found" value reaches
			// the callback inside a success response.
			response.setExpressionPkg(dal.queryPackageById(account.getIdentity(), pkgId));
			callback.onExpressionPkgGet(response);
		}catch(Exception e){
			MessageLog.e(TAG, "getExpressionPkg error", e);
			callback.onFail();
		}
	}
	
	@Override
	public void insertExpressionPkgs(Account account, @NonNull List<ExpressionPkg> insertExpressionPkgs, @NonNull InsertExpressionPkgCallback callback){
		try{
			ExpressionPkgMainDal dal = new ExpressionPkgMainDal(); 
			
			// Writes all given packages in one insert-or-update call; the response carries only
			// the user id.
			dal.insertOrUpdateExpressionPkgList(account.getIdentity(), insertExpressionPkgs);
			
			ResponseInsertExpressionPkgs response = new ResponseInsertExpressionPkgs();
			response.setUserId(account.getLid());
			callback.onExpressionPkgInsert(response);
		}catch(Exception e){
			MessageLog.e(TAG, "insertExpressionPkgs error", e);
			ResponseInsertExpressionPkgs response = new ResponseInsertExpressionPkgs();
			response.setUserId(account.getLid());
			callback.onFail(response);
		}
	}
	
	@Override
	public void updateExpressionPkgs(Account account, @NonNull List<ExpressionPkg> updateExpressionPkgs, @NonNull UpdateExpressionPkgCallback callback){
		try {
			ExpressionPkgMainDal dal = new ExpressionPkgMainDal();
			
			// On success the response echoes the same list that was passed in; on failure it
			// carries a localized error text and no user id.
			dal.updateExpressionPkgList(account.getIdentity(), updateExpressionPkgs, true);
			ResponseUpdateExpressionPkgs response = new ResponseUpdateExpressionPkgs();
			response.setUserId(account.getLid());
			response.setmExpressionPkg(updateExpressionPkgs);
			callback.onExpressionPkgUpdate(response);
		} catch (Exception e) {
			MessageLog.e(TAG, "updateCustomExpressionPkg error", e);
			ResponseUpdateExpressionPkgs response = new ResponseUpdateExpressionPkgs();
			response.setErrorDes(Env.getApplication().getString(R.string.alimp_expression_update_fail));
			callback.onFail(response);
		}
	}
	
	@Override
	public void deleteExpressionPkgs(Account account, @NonNull List<ExpressionPkg> deleteExpressionPkgs, @NonNull DeleteExpressionPkgsCallback callback){
		try {
			ExpressionPkgMainDal dal = new ExpressionPkgMainDal();
			// Deletion does not remove rows here; it passes roam status 3 for the given packages
			// to the DAL.
			dal.updateExpressionPkgListRoamStatus(account.getIdentity(), deleteExpressionPkgs, 3);
			ResponseDeleteExpressionPkgs response = new ResponseDeleteExpressionPkgs();
			response.setUserId(account.getLid());
			callback.onExpressionPkgsDelete(response);
		} catch (Exception e) {
			MessageLog.e(TAG, "deleteExpressionPkgs error", e);
			ResponseDeleteExpressionPkgs response = new ResponseDeleteExpressionPkgs();
			response.setmErrorDes(Env.getApplication().getString(R.string.alimp_expression_update_fail));
			callback.onFail(response);
		}
	}
	
	@Override
	public void getExpressions(Account account, @NonNull long pkgId, long startExpressionId, int pageSize, @NonNull GetExpressionsCallback callback){
		try{
			ExpressionMainDal dal = new ExpressionMainDal(); 
			ResponseGetExpressions response = new ResponseGetExpressions();
			response.setUserId(account.getLid());
			// One page of a package's expressions, starting from startExpressionId with at most
			// pageSize entries.
			response.setList((List) dal.queryExpressionByPackageId(account.getIdentity(), pkgId,startExpressionId,pageSize,true));
			callback.onExpressionsGet(response);
		}catch(Exception e){
			MessageLog.e(TAG, "getExpressions error", e);
			callback.onFail();
		}
	}
	
	@Override
	public void updateExpressions(Account account, @NonNull List<IXExpression> updateExpressions, @NonNull UpdateExpressionsCallback callback){
		try{
			ExpressionMainDal dal = new ExpressionMainDal();
			
			// All expressions are written in one DAL call; errors are logged and reported through
			// onFail() with no response.
			dal.updateExpressionList(account.getIdentity(), (List) updateExpressions);
			
			ResponseUpdateExpressions response = new ResponseUpdateExpressions();
			response.setUserId(account.getLid());
			callback.onExpressionsUpdate(response);
		}catch(Exception e){
			MessageLog.e(TAG, "getExpressions error", e);
			callback.onFail();
		}
	}
	
	@Override 
	public void insertExpressions(Account account,  @NonNull List<IXExpression> insertExpressions, @NonNull InsertExpressionsCallback callback) {
		// A null or empty list returns without invoking the callback at all.
		if(insertExpressions != null 
				&& insertExpressions.size() > 0){
			try {
				ExpressionPkgMainDal dal = new ExpressionPkgMainDal();	
				// The target package is taken from the first expression's pid, so all expressions
				// in the list are counted against that one package.
				ExpressionPkg currentPkg = dal.queryPackageByIdWithoutList(account.getIdentity(), insertExpressions.get(0).getPid());
				if(currentPkg == null){
					ResponseInsertExpressions response = new ResponseInsertExpressions();
					response.setUserId(account.getLid());
					response.setErrorDes(Env.getApplication().getString(R.string.expressionpkg_not_exist));
					callback.onFail(response);
				}else{
					// Caps a package at 1000 expressions: a package holding 995 accepts 5 more
					// (995 + 5 = 1000) but rejects 6 (1001).
					if(currentPkg.getExpressionCount()+insertExpressions.size() > 1000){
						ResponseInsertExpressions response = new ResponseInsertExpressions();
						response.setUserId(account.getLid());
						response.setErrorDes(String.format(Env.getApplication().getString(R.string.most_add_expression_count), 1000));
						callback.onFail(response);
						return;
					}
					ExpressionMainDal dao = new ExpressionMainDal();
					// If any expression in the batch is reported as already existing, the whole
					// batch is rejected and nothing is inserted.
					if(dao.isExpressionExist(account.getIdentity(), (List) insertExpressions)){
						ResponseInsertExpressions response = new ResponseInsertExpressions();
						response.setUserId(account.getLid());
						response.setErrorDes(Env.getApplication().getString(R.string.expression_already_exist));
						callback.onFail(response);	
						return;
					}					
					ExpressionMainDal daoInner = new ExpressionMainDal();
					daoInner.insertOrUpdateExpressionList(account.getIdentity(), (List) insertExpressions);
					
					// The package count is raised by the batch size and written back, so it stays
					// in step with the inserted rows, assuming the stored count was already
					// correct.
					currentPkg.setExpressionCount(currentPkg.getExpressionCount() + insertExpressions.size());
					ArrayList<ExpressionPkg> tempList = new ArrayList<ExpressionPkg>();
					tempList.add(currentPkg);
					dal.updateExpressionPkgList(account.getIdentity(), tempList, true);
					
					ResponseInsertExpressions response = new ResponseInsertExpressions();
					response.setUserId(account.getLid());
					callback.onExpressionsInsert(response);
				}
			} catch (Exception e) {
				// A failure at any step after the lookup reports onFail with no error text; writes
				// already made before it are not undone here.
				MessageLog.e(TAG, "saveCustomExpression error", e);
				ResponseInsertExpressions response = new ResponseInsertExpressions();
				response.setUserId(account.getLid());
				callback.onFail(response);
			}
		}

	}

	@Override
	public void deleteExpressions(Account account, @NonNull List<IXExpression> deleteExpressions, @NonNull DeleteExpressionsCallback callback) {
		// As with insert, a null or empty list returns without any callback.
		if(deleteExpressions != null && deleteExpressions.size() > 0){
			try {
				ExpressionMainDal dal = new ExpressionMainDal();
				// Expressions get roam status 3 first; then the package of the first expression
				// has its count lowered by the list size and written back.
				dal.updateExpressionListRoamStatus(account.getIdentity(), (List) deleteExpressions,3);	
				ExpressionPkgMainDal dao = new ExpressionPkgMainDal();	
				ExpressionPkg currentPkg = dao.queryLocalPackageByIdWithoutList(account.getIdentity(),deleteExpressions.get(0).getPid());				
				currentPkg.setExpressionCount(currentPkg.getExpressionCount() - deleteExpressions.size());
				ArrayList<ExpressionPkg> tempList = new ArrayList<ExpressionPkg>();
				tempList.add(currentPkg);
				dao.updateExpressionPkgList(account.getIdentity(), tempList, true);
				
				ResponseDeleteExpressions response = new ResponseDeleteExpressions();
				response.setUserId(account.getLid());
				callback.onExpressionsDelete(response);
			} catch (Exception e) {
				ResponseDeleteExpressions response = new ResponseDeleteExpressions();
				response.setUserId(account.getLid());
				callback.onFail(response);
			}
		}
	}

	/**
	 * Always answers through onExpressionsExist and never through a failure method.
	 */
	@Override
	public void existExpressions(Account account, @NonNull List<IXExpression> list,@NonNull ExistExpressionsCallback callback) {
		if(list != null && list.size() > 0){
			try {
				ExpressionMainDal dal = new ExpressionMainDal();
				ResponseExistExpressions response = new ResponseExistExpressions();
				response.setUserId(account.getLid());
				response.setExist(dal.isExpressionExist(account.getIdentity(), (List) list));
				callback.onExpressionsExist(response);
			} catch (Exception e) {
				// When the check throws, the answer falls back to exist = true, so callers treat
				// an unchecked batch as already present.
				ResponseExistExpressions response = new ResponseExistExpressions();
				response.setUserId(account.getLid());
				response.setExist(true);
				callback.onExpressionsExist(response);
			}
		}else{
			// A null or empty list is also answered with exist = true.
			ResponseExistExpressions response = new ResponseExistExpressions();
			response.setUserId(account.getLid());
			response.setExist(true);
			callback.onExpressionsExist(response);
		}
	}

	@Override
	public void getExpressionPkgs(Account account, String cacheKey,
			@NonNull LoadExpressionPkgsCallback callback) {

	}

	@Override
	public void downloadUnzipExpressionPkg(Account account, @NonNull ExpressionPkg expressionPkg, @NonNull DownloadUnzipExpressionPkgCallback callback) {
		
	}

}
