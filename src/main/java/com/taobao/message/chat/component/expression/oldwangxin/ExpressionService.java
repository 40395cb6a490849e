/*
 * Builds the chat expression panel for one account and saves, downloads and sends stickers. init
 * sets the account and the expression kit, so it has to run before the other methods. Loading
 * works in three steps. It first makes sure the local store holds the custom package (pid 1) and
 * the team package (pid 2). It then fetches every package through the kit on the UI thread and
 * turns each one into the view model the panel draws. Shop package downloads are tracked in a
 * static set shared by all instances, so the same shop is not fetched twice at once.
 */
package com.taobao.message.chat.component.expression.oldwangxin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.ExpressionBo;
import com.taobao.message.chat.component.expression.ExpressionPackageBo;
import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.chat.component.expression.messagebox.ExpressionConverter;
import com.taobao.message.chat.component.expression.messagebox.ExpressionManager;
import com.taobao.message.chat.component.expression.messagebox.ExpressionPackage;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.Injection;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.XExpressionPkgKitImpl;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressiondetail.GetExpressionPkgDetail;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.expressiondownload.DownloadUnzipExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal.ExpressionPkgMainDal;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpressionPkg;
import com.taobao.message.datasdk.ext.wx.config.ConfigUtils;
import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.datasdk.facade.message.param.ImageParam;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.phenix.request.d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps per-account state such as the account, the kit and the grid size. Only the process-wide
 * downloadingShop set is shared between instances.
 */
public class ExpressionService implements IExpressionService {
	
	protected static final String TAG = "ExpressionService";
	private static final String INIT_OLD_BC_CUSTOM_TAG = "INIT_OLD_BC_CUSTOM_TAG";
	private static final String INIT_OLD_BC_SHOP_TAG = "INIT_OLD_BC_SHOP_TAG";
	/**
	 * Reused for every load: cleared and refilled, then handed to the load callback as this same
	 * instance.
	 */
	private List<ExpressionPackageBo> expressionPackageBoArrayList = new ArrayList<>();
	/**
	 * Cached after the default custom row has been found or inserted, so later loads skip the
	 * database query. Written only while holding lock.
	 */
	private boolean hasCustom = false;
	private boolean hasTeam = false;

	private Account account;
	private XExpressionPkgKitImpl xExpressionPkgKit;
	private int column;
	private int row;
	protected String identifier;
	protected String type;
	/**
	 * Holds the shop ids whose detail fetch or unzip is still running. It is static, so two
	 * services for different accounts also skip the same shop id while it is in progress.
	 */
	private static Set<String> downloadingShop = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * Makes the check-then-insert of the two default packages one step, so concurrent loads cannot
	 * insert the same row twice.
	 */
	private Object lock = new Object();

	public ExpressionService(String identifier, String type){
		this.identifier = identifier;
		this.type = type;
	}

	/**
	 * Creates a fresh kit and builds the account from identifier and type. When AccountContainer
	 * has no account for identifier, lid falls back to an empty string. The grid's row and column
	 * counts are read from resources here and later used for page counts.
	 */
	@Override
	public void init(){
		xExpressionPkgKit = new XExpressionPkgKitImpl();
		String lid = "";
		if(AccountContainer.getInstance().getAccount(identifier) == null){
			lid = "";
		}else{
			lid = AccountContainer.getInstance().getAccount(identifier).getLongNick();
		}
		account = new Account(lid, identifier, type);
		MessageLog.i(TAG, "init() identifier="+identifier+",type="+type+",lid="+lid);
		// These two values set the page size in convertIXExpressionPkg. For example, 2 rows by 4
		// columns gives 8 cells per page.
		row = Env.getApplication().getResources().getInteger(R.integer.mp_chat_expression_row);
		column = Env.getApplication().getResources().getInteger(R.integer.mp_chat_expression_column);
	}
	/**
	 * Makes sure the custom package exists locally under pid 1 with roam id custom_default. If a
	 * row with pid 1 and that roam id is already stored, it only sets hasCustom. Otherwise it
	 * inserts a new empty package with an expression count of 0.
	 */
	private void initCustomExpressionPkg(){
		synchronized (lock) {
			if(hasCustom){
				MessageLog.i(TAG, "initCustomExpressionPkg() 存在自定义表情");
				return;
			}
			ExpressionPkgMainDal expressionPkgMainDal = new ExpressionPkgMainDal();

			// Both the pid and the roam id must match. A pid-1 row with any other roam id is
			// treated as missing, and a new row is inserted.
			ExpressionPkg expressionPkg = expressionPkgMainDal.queryLocalPackageByIdWithoutList(account.getIdentity(), 1L);
			if( null != expressionPkg && TextUtils.equals(expressionPkg.getRoamId(), "custom_default")){
				hasCustom = true;
				MessageLog.i(TAG, "initCustomExpressionPkg() 存在自定义表情2");
				return;
			}

			expressionPkg = new ExpressionPkg();
			expressionPkg.setPid(1L);
			expressionPkg.setRoamId("custom_default");
			expressionPkg.setUserId(account.getLid());
			expressionPkg.setLogoUrl(d.a( R.drawable.mp_chat_expression_custom_icon));
			expressionPkg.setModifyTime(1L);
			expressionPkg.setName( Env.getApplication().getString(R.string.aliyw_expression_custom_expression));
			expressionPkg.setExpressionCount(0);
			List<ExpressionPkg> expressionPkgList = new ArrayList<>();
			expressionPkgList.add(expressionPkg);
			MessageLog.i(TAG, "initCustomExpressionPkg() 插入自定义表情");

			// hasCustom is set only after the insert returns. If the insert throws, the flag stays
			// false and the next load tries again.
			expressionPkgMainDal.insertExpressionPkgList(account.getIdentity(), expressionPkgList);
			hasCustom = true;
		}
	}

	/**
	 * Same flow as initCustomExpressionPkg, but for the team package: pid 2, roam id team_default,
	 * and its own icon and name. Its log lines reuse the custom method's name.
	 */
	private void initTeamExpressionPkg() {
		synchronized (lock) {
			if(hasTeam){
				MessageLog.i(TAG, "initCustomExpressionPkg() 存在团队表情");
				return;
			}
			ExpressionPkgMainDal expressionPkgMainDal = new ExpressionPkgMainDal();

			ExpressionPkg expressionPkg = expressionPkgMainDal.queryLocalPackageByIdWithoutList(account.getIdentity(), 2L);
			if( null != expressionPkg && TextUtils.equals(expressionPkg.getRoamId(), "team_default") ){
				hasTeam = true;
				MessageLog.i(TAG, "initCustomExpressionPkg() 存在团队表情2");
				return;
			}

			expressionPkg = new ExpressionPkg();
			expressionPkg.setPid(2L);
			expressionPkg.setRoamId("team_default");
			expressionPkg.setUserId(account.getLid());
			expressionPkg.setLogoUrl(d.a(R.drawable.mp_chat_team_expression_icon));
			expressionPkg.setModifyTime(2L);
			expressionPkg.setName( Env.getApplication().getString(R.string.team_expression));
			expressionPkg.setExpressionCount(0);
			List<ExpressionPkg> expressionPkgList = new ArrayList<>();
			expressionPkgList.add(expressionPkg);
			MessageLog.i(TAG, "initCustomExpressionPkg() 插入团队表情");

			expressionPkgMainDal.insertExpressionPkgList(account.getIdentity(), expressionPkgList);
			hasTeam = true;
		}
	}

	/**
	 * Runs the default-package setup on a pool thread, then asks the kit for every package on the
	 * UI thread. The result list starts with the built-in default package for bizList, if there is
	 * one, followed by the converted kit packages. callback gets either onSuccess with that list
	 * or onError.
	 */
	@Override
	public void loadExpressionPackageVO(@Nullable final String[] bizList, final ILoadCallback callback){

		ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable(){
			@Override
			public void execute() {
				// If either setup throws, the error is only logged. The flag check below decides
				// whether loading goes on.
				try{
					initCustomExpressionPkg();
					initTeamExpressionPkg();
				}catch (Throwable e){
					MessageLog.e("BaseRunnable", "initCustomExpressionPkg or initTeamExpressionPkg:", e);
				}
				// When either default package could not be confirmed, this only logs. The kit is
				// not queried and callback is not called.
				if(hasCustom && hasTeam){
					UIHandler.post(new Runnable() {
						@Override
						public void run() {
							// Computed once, outside the data callback. It is passed to the kit
							// and also reused by the team-package filter below.
							final boolean isMainAccount = xExpressionPkgKit.isMainAccount(account.getLid());
							xExpressionPkgKit.getAllExpressionPkgs(Env.getApplication(), account, isMainAccount, new DataCallback<List<IXExpressionPkg>>() {
								// onData may be called before onComplete. Only the last list
								// delivered is kept, and onComplete reads it.
								private List<IXExpressionPkg> expressionPkgs = null;
								@Override
								public void onData(List<IXExpressionPkg> ixExpressionPkgs) {
									expressionPkgs = ixExpressionPkgs;
								}

								@Override
								public void onComplete() {
									List<IXExpressionPkg> removes = new ArrayList<IXExpressionPkg>();
									// Only the team package (pid 2) can be dropped. It is dropped
									// when roaming is disabled for this lid. It is also dropped
									// when the lid has no ':' and the account is not a main
									// account. A lid that contains ':' keeps it unless roaming is
									// disabled.
									for (int i = 0; i < expressionPkgs.size(); i++) {
										IXExpressionPkg pkg = expressionPkgs.get(i);
										if (pkg.getPid().longValue() == 2L) {
											if (ConfigUtils.disableExpressionRoam(account.getLid())) {
												removes.add(pkg);
												MessageLog.e("BaseRunnable", account.getLid() + " disable, removes.add TEAM_DEFAULT_PACKAGE_ID");
											} else if (!account.getLid().contains(":")) { // 没有父账号
												if (!isMainAccount) {
													removes.add(pkg);
													MessageLog.e("BaseRunnable", "not subAccount or mainAccount, removes.add TEAM_DEFAULT_PACKAGE_ID");
												}
											}
										}
									}
									// Removal happens after the scan, so the list is not changed
									// while it is being walked.
									expressionPkgs.removeAll(removes);

									// Clearing first keeps packages from an earlier load from
									// piling up, because the field is reused.
									expressionPackageBoArrayList.clear();

									ExpressionPackage defaultPackage = ExpressionManager.getInstance().generateDefaultPackage(bizList);
									if(null != defaultPackage){
									   expressionPackageBoArrayList.add(ExpressionConverter.toVO(defaultPackage));
								    }
									// Kit packages go after the default package, so the built-in
									// set stays first in the panel.
									expressionPackageBoArrayList.addAll(convertIXExpressionPkgList(expressionPkgs));
									MessageLog.e("BaseRunnable", "loadExpressionPackageVO() expressionPackageBoArrayList size=" + expressionPackageBoArrayList.size());
									if(null != callback){
										callback.onSuccess(expressionPackageBoArrayList);
									}
								}

								@Override
								public void onError(String errorCode, String errorInfo, Object regionCode) {
									MessageLog.e("BaseRunnable", "loadExpressionPackageVO onError: "+ errorCode + ", " + errorInfo);
									if(null != callback){
										callback.onError();
									}
								}
							});
						}
					});
				}else{
					MessageLog.e("BaseRunnable", "hasCustom == " + hasCustom + "& hasTeam == " + hasTeam);
				}
			}
		});
	}

	/**
	 * Returns an empty list for a null or empty input, so callers always get a list.
	 */
	private List<ExpressionPackageBo> convertIXExpressionPkgList(List<IXExpressionPkg> expressionPkgList){
		List<ExpressionPackageBo> voList = new ArrayList<>();
		if(null != expressionPkgList && !expressionPkgList.isEmpty()){
			for(IXExpressionPkg pkg: expressionPkgList){
				voList.add(convertIXExpressionPkg(pkg));
			}
		}
		return voList;
	}
	/**
	 * Maps a kit package to the panel model. Grid size comes from resources, and pageCount is the
	 * item count divided by the page size, rounded up.
	 */
	private ExpressionPackageBo convertIXExpressionPkg(IXExpressionPkg pkg){
		ExpressionPackageBo packageBo = new ExpressionPackageBo();
		packageBo.name = pkg.getName();
		packageBo.barIconUrl = pkg.getLogoUrl();

		packageBo.colunm = column;
		packageBo.row = row;
		// The custom and team grids show an extra add cell, so it counts as one more item. For
		// example, 15 expressions become 16 items.
		int itemCount =  pkg.getExpressionCount();
		// 自定义和团队表情包多一个添加按钮
		if(pkg.getPid().longValue() == 1L ||
				pkg.getPid().longValue() == 2L){
			itemCount +=1;
		}
		int pageSize = packageBo.colunm * packageBo.row;
		// Ceiling division. With 8 cells per page, 16 items give 2 pages and 17 items give 3. An
		// empty ordinary package gives 0 pages.
		packageBo.pageCount = itemCount % pageSize == 0? itemCount/pageSize :itemCount/pageSize+1;
		packageBo.list = convertIXExpressionList(pkg.getExpressionList());

		packageBo.pid = pkg.getPid();
		packageBo.roamId =  pkg.getRoamId();
		return packageBo;
	}
	private List<ExpressionBo> convertIXExpressionList(List<IXExpression> expressionList){
		List<ExpressionBo> expressionBos = new ArrayList<>();
		if(null != expressionList && !expressionList.isEmpty()){
			for(IXExpression ixExpression: expressionList){
				expressionBos.add(convertExpressionBo(ixExpression));
			}
		}
		return expressionBos;
	}
	/**
	 * The name ADD marks the add cell, which gets type 3. Every other expression gets type 0. The
	 * dynamic path becomes the icon, and the name becomes the value.
	 */
	private ExpressionBo convertExpressionBo(IXExpression ixExpression){
		ExpressionBo expressionBo = new ExpressionBo();
		if(TextUtils.equals(ixExpression.getName(), "ADD")){
			expressionBo.type = 3;
		}else{
			expressionBo.type = 0;
		}
		expressionBo.pid = ixExpression.getPid() ;
		expressionBo.iconUrl = ixExpression.getDynamicPath() ;
		expressionBo.value = ixExpression.getName() ;
		expressionBo.width = ixExpression.getWidth() ;
		expressionBo.height = ixExpression.getHeight() ;
		expressionBo.mineType = ixExpression.getMineType() ;
		return expressionBo;
	}

	/**
	 * Each intent built here carries the account under EXTRA_USER_CONTEXT_KEY, so the started
	 * screen works in the same account context.
	 */
	@Override
	public Intent getManagerActivityIntent(Activity activity) {
		Intent intent = xExpressionPkgKit.getExpressionPkgManagerActivityIntent(activity);
		intent.putExtra("EXTRA_USER_CONTEXT_KEY",account);
		return intent;
	}
	@Override
	public Intent getStoreActivityIntent(Activity activity){
		Intent intent = xExpressionPkgKit.getExpressionPkgStoreActivityIntent(activity);
		intent.putExtra("EXTRA_USER_CONTEXT_KEY",account);
		return intent;
	}
	/**
	 * Besides the account, this intent also carries identifier and type, so the manage screen can
	 * reach the same account on its own.
	 */
	@Override
	public Intent getCustomExpressionManageActivityIntent(Activity activity, long pid){
		Intent intent = xExpressionPkgKit.getCustomExpressionManageActivityIntent(activity, account, pid);
		intent.putExtra("EXTRA_USER_CONTEXT_KEY",account);
		intent.putExtra("EXTRA_INDENTITY", identifier);
		intent.putExtra("EXTRA_TYPE", type);
		return intent;
	}

	/**
	 * Saves a network image into the custom package (pid 1). The MD5 of the URL is used as both
	 * its md5 and its name, so saving the same URL twice gives the same name. The callback is told
	 * on completion or error.
	 */
	@Override
	public void saveCustomExpressions(Context context, ExpressionBo expressionBo, final ISaveCallback saveCallback) {
		// An empty or non-network URL makes the method return at once, and saveCallback is never
		// called.
		if(TextUtils.isEmpty(expressionBo.iconUrl) || !URLUtil.isNetworkUrl(expressionBo.iconUrl)){
			return;
		}
		Expression expression = new Expression();
		expression.setDynamicPath(expressionBo.iconUrl);
		expression.setPreviewPath(expressionBo.iconUrl);
		expression.setWidth(expressionBo.width);
		expression.setHeight(expressionBo.height);
		expression.setMineType(expressionBo.mineType);
		expression.setPid(1L);
		String md5String = MD5Util.getInstance().getMD5String(expressionBo.iconUrl);

		expression.setMd5(md5String);
		expression.setName(md5String);
		expression.setStatus(2);
		expression.setModifyTime(System.currentTimeMillis());
		// Only completion and error reach saveCallback. Data events are ignored.
		xExpressionPkgKit.saveCustomExpressions(context, account, expression, new DataCallback() {
			@Override
			public void onComplete() {
				if(null != saveCallback){
					saveCallback.onSuccess();
				}
			}

			@Override
			public void onError(String errorCode, String errorInfo, Object regionCode) {
				if(null != saveCallback){
					saveCallback.onError();
				}
			}

			@Override
			public void onData(Object o) {
			}
		});
	}

	/**
	 * Fetches the shop package's detail and then downloads and unzips it, as two chained use
	 * cases. Each success or error path in both steps removes shopId from downloadingShop, so a
	 * later call can try again.
	 */
	@Override
	public void downloadShopExpressionPkg(final String shopId, final IDownloadCallback callback) {
		// A shop already in progress makes this return with no callback. The first caller's
		// callback is the only one told the result.
		if(downloadingShop.contains(shopId)) {
			MessageLog.i(TAG, shopId + "已经下载中");
			return;
		}
		downloadingShop.add(shopId);
		// Account and id are given to the constructor and then set again with the setters. Both
		// carry the same values.
		GetExpressionPkgDetail.RequestValues requestValues = new GetExpressionPkgDetail.RequestValues(false, account, shopId);
		requestValues.setAccount(account);
		requestValues.setExpressionPkgId(shopId);

		MessageLog.i(TAG, "ShopExpressionProxy insert pid="+shopId);

		Injection.provideUseCaseHandler().execute(
			Injection.provideGetExpressionPkgDetail(Env.getApplication()),
				requestValues,
				1,
				new UseCase.UseCaseCallback<GetExpressionPkgDetail.ResponseValue>() {
					@Override
					public void onSuccess(GetExpressionPkgDetail.ResponseValue response) {
						// The detail's userId must equal this account's lid. If the account has
						// changed since the request, the download is dropped and reported through
						// onError.
						ResponseGetExpressionPkgDetail expressionPkgDetail = response.getExpressionPkgDetail();
						// 用户id回调验证
						if (!account.getLid().equals(expressionPkgDetail.userId)) {
							downloadingShop.remove(shopId);
							if(null != callback){
								callback.onError(shopId);
							}
							return;
						}
						//下载文件和解压
						DownloadUnzipExpressionPkg.RequestValues requestValue =
								new DownloadUnzipExpressionPkg.RequestValues(account, expressionPkgDetail.expressionPkg);
						// Runs the second step with the package from the detail response. The shop
						// id leaves the set only when this step finishes.
						DownloadUnzipExpressionPkg useCase = Injection.provideDownloadUnzipExpressionPkg(Env.getApplication());
						UseCaseHandler.getInstance().execute(useCase, requestValue, 1,
								new UseCase.UseCaseCallback<DownloadUnzipExpressionPkg.ResponseValue>() {
									@Override
									public void onSuccess(DownloadUnzipExpressionPkg.ResponseValue response) {
										MessageLog.i(TAG, "ShopExpressionProxy insert success pid="+shopId);
										downloadingShop.remove(shopId);
										if(null != callback){
											callback.onSuccess(shopId);
										}
									}

									@Override
									public void onError(DownloadUnzipExpressionPkg.ResponseValue response) {
										MessageLog.i(TAG, "ShopExpressionProxy insert fail pid="+shopId);
										downloadingShop.remove(shopId);
										if(null != callback){
											callback.onError(shopId);
										}
									}

									@Override
									public void onCancel(DownloadUnzipExpressionPkg.ResponseValue response) {

									}

									@Override
									public void onProgress(DownloadUnzipExpressionPkg.ResponseValue response) {

									}

									@Override
									public void onWaiting(DownloadUnzipExpressionPkg.ResponseValue response) {

									}

									@Override
									public void onPaused(DownloadUnzipExpressionPkg.ResponseValue response) {

									}
								});

					}

					// A failure in the detail step frees the shop id and reports onError, the same
					// way a mismatched user does.
					@Override
					public void onError(GetExpressionPkgDetail.ResponseValue response) {
						MessageLog.i(TAG, "ShopExpressionProxy insert fail pid="+shopId);
						downloadingShop.remove(shopId);
						if(null != callback){
							callback.onError(shopId);
						}
					}

					@Override
					public void onCancel(GetExpressionPkgDetail.ResponseValue response) {

					}

					@Override
					public void onProgress(GetExpressionPkgDetail.ResponseValue response) {

					}

					@Override
					public void onWaiting(GetExpressionPkgDetail.ResponseValue response) {

					}

					@Override
					public void onPaused(GetExpressionPkgDetail.ResponseValue response) {

					}
			});
	}

	/**
	 * Sends the expression at URL s as an image message in this service's account. An empty s
	 * sends nothing. emotionJSONString and bizType are used only when a send error is reported.
	 */
	@Override
	public void sendEmotion(Target target, final String s, final int width, final int height, final String emotionJSONString, final int bizType, final String parentMsgId, final String sourceTag) {
		MessageLog.e(TAG, "onSendEmotion:" + s);
		if (!TextUtils.isEmpty(s)) {
			//发送图片
			SendMessageModel sendMessageModel;
			// s is given to ImageParam twice, along with the caller's width and height and the
			// format gif. sourceTag goes to the builder.
			sendMessageModel = SendMessageBuilder.createImageExMessage(new ImageParam(s,width,height,"gif",s),sourceTag);
			sendImgMsg(sendMessageModel, identifier, type, emotionJSONString, target, bizType);
		}
	}

	/**
	 * Looks up the message service for the given account. If the SDK returns none, the message is
	 * not sent and nothing is reported.
	 */
	protected void sendImgMsg(SendMessageModel message, String accountIdentifier, String accountType
			, final String emotionJSONString, final Target target, final int bizType) {
		IMessageService messageService = MsgSdkAPI.getInstance().getDataService(IMessageService.class, accountIdentifier, accountType);
		if (messageService != null) {
			messageService.sendMessages(Collections.singletonList(message), null, sendMsgCallback(message, target, emotionJSONString, bizType));

		}
	}

	/**
	 * Builds a send callback that only acts on errors. On error it reports the error code and
	 * info, the emotion JSON, and the target and message serialized as JSON, filed under bizType.
	 */
	private com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Message>> sendMsgCallback(final SendMessageModel message, final Target target, final String emotionJSONString, final int bizType) {
		return new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Message>>() {

			@Override
			public void onData(List<Message> messageList) {

			}

			@Override
			public void onComplete() {

			}

			@Override
			public void onError(final String errorCode, final String errorInfo, Object regionCode) {
				// JSON serialization and reporting run as a background task, off the thread that
				// delivered the error.
				Coordinator.doBackGroundTask(new BaseRunnable() {
					@Override
					public void execute() {
						MessageLog.e(">>>>>>>>sendMsg>>>>>BaseRunnable", errorCode + errorInfo);
						// Every value put here is a string. The error code and info are joined
						// with no separator.
						HashMap extraParam = new HashMap<>();
						extraParam.put("err", errorCode + errorInfo);
						extraParam.put("emotion", emotionJSONString);
						extraParam.put("target", JSON.toJSONString(target));
						extraParam.put("message", JSON.toJSONString(message));
						MessageLog.reportRTError(MsgErrorCode.MSG_ERROR_FEED_BACK_ERR, null, extraParam, String.valueOf(bizType));

					}
				});

			}
		};
	}
}
