/*
 * Runs the instant-messaging login that follows the app's own account session. It tries a locally
 * cached token first, then a token from Login.applyToken, then one fetched by a remote request,
 * and falls back along that chain when a step fails. Every path meets in realLogin, which queues a
 * WxLoginThread that builds a YWLoginParam and calls YWIMCore.login, and results come back through
 * the ILoginCallback methods below. The static isWxLoginInProgress flag and wxLoginStartTime keep
 * attempts from overlapping, and mCurrentWxPwdType records which path is running so onFail and the
 * timeout runnable know what to try next.
 */
package com.taobao.live4anchor.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.ILoginCallback;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.live4anchor.utils.AppUtils;
import com.taobao.live4anchor.utils.NetWork;
import com.taobao.live4anchor.utils.NetWorkUtils;
import com.taobao.live4anchor.wx.wxssologin.LoginWxSsoLoginRequest;
import com.taobao.live4anchor.wx.wxssologin.LoginWxSsoLoginResponse;
import com.taobao.live4anchor.wx.wxssologin.LoginWxSsoLoginResponseData;
import com.taobao.login4android.Login;
import com.taobao.login4android.login.InternalTokenCallback;
import com.taobao.msg.messagekit.core.Coordinator;
import com.taobao.msg.messagekit.core.MsgRunnable;
import com.taobao.msg.messagekit.util.SharedPreferencesUtil;
import com.taobao.statistic.TBS;
import com.taobao.tao.log.TLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.pelrerix_common.utils.SystemUtils;

import java.util.Properties;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * One shared instance handles both the Handler.Callback messages and the IM login callbacks, so
 * all attempts share its fields and the static flag.
 */
public class WxLoginControl implements Handler.Callback, ILoginCallback {
	public static final int LOGIN_DELAY = 1;


	/**
	 * Preference keys: performWxLoginFailed clears WXTOKEN and WXNICK on every failure, while
	 * WXEXTRA_INFO is always suffixed with the user id.
	 */
	public static final String WXTOKEN = "msg_wxtoken";
	public static final String WXNICK = "msg_nick";
    public static final String WXEXTRA_INFO = "msg_wx_extra_info";

	/**
	 * onServerAddressNotify stores the login server address under this key.
	 */
	public static final String WX_LOGIN_SERVER = "msg_wx_login_server_ip";
	public static final String FILE_NAME = "WX_USER";
	public static final int USER_STATE_INVALIDATE = 3;


	/**
	 * The network receiver posts this message 5000 ms after the network type changes.
	 */
	public static final int MSG_NETWORK_SUCCESS = 0;

	/**
	 * Set by WxLoginThread from the IM account and read by logout, success reporting and the
	 * timeout runnable; a later null from the account keeps the previous value.
	 */
	private EgoAccount mWXContext;


	/**
	 * Marks the token path in flight; resetWxLoginStatus puts it back to default_type after every
	 * success or failure.
	 */
	private WxLoginPwdType mCurrentWxPwdType = WxLoginPwdType.default_type;
	/**
	 * Only onOtherPlatformLoginStateChange writes this.
	 */
	private boolean pcOnLine = false;
	private Context mContext;
	private static WxLoginControl sWxPushMsgManager;
	/**
	 * Static, so it is shared by every caller; wxLoginStartTime is its timestamp, which
	 * preWxLoginFlagTimeOutCheck uses to release a flag held too long.
	 */
	public static boolean isWxLoginInProgress = false;
	public static long wxLoginStartTime = 0l;
	/**
	 * Last network type seen while a network was available; it stays null until the first such
	 * broadcast, so that broadcast only records the type.
	 */
	public String mNetWorkType;
	public Handler mSafeHandler;
	/**
	 * setLoginPwdType is called on this through a cast in WxLoginThread, so it must stay a
	 * LoginTimeoutRunnable.
	 */
	private Runnable mLoginTimeoutRunnable = new LoginTimeoutRunnable();

	/**
	 * Creates the instance lazily under a class lock; the first call registers the receiver
	 * through SystemUtils.sApplication, which must already be set.
	 */
	public static WxLoginControl getInstance() {
		if (sWxPushMsgManager == null) {
			synchronized (WxLoginControl.class) {
				if (sWxPushMsgManager == null) {
					sWxPushMsgManager = new WxLoginControl();
				}
			}
		}
		return sWxPushMsgManager;
	}

	/**
	 * Reacts only to connectivity broadcasts while a network is available. Example: a recorded
	 * type "wifi" followed by "4g" posts MSG_NETWORK_SUCCESS after 5000 ms, and a repeat of "wifi"
	 * posts nothing.
	 */
	private BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				if (NetWork.isNetworkAvailable(SystemUtils.sApplication)) {
					Context ctx = SystemUtils.sApplication;
					String currentNetWorkType = NetWorkUtils.GetNetworkType(ctx);
					if (mNetWorkType != null && !mNetWorkType.equals(currentNetWorkType)) {
						mSafeHandler.sendEmptyMessageDelayed(MSG_NETWORK_SUCCESS, 5000);
					}
					mNetWorkType = currentNetWorkType;
				}
			}
		}
	};

	/**
	 * Registers the receiver on the application context and creates a main-looper handler with
	 * this instance as its callback.
	 */
	private WxLoginControl() {
		mContext = SystemUtils.sApplication;
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(mNetworkStateReceiver, filter);
		mSafeHandler = new Handler(Looper.getMainLooper(), this);
	}

	/**
	 * Returns true only when a new attempt actually started. It returns false when an attempt
	 * still holds the flag within its 5000 ms window or when performWxLogin declines, and in that
	 * second case it clears the flag again so the next call can try.
	 */
	public boolean wxLogin(){
		boolean success = false;

		// Must run before the flag is tested, so that a stale flag is released first.
		preWxLoginFlagTimeOutCheck();

		TLog.loge("wangwanglogin","start wx login, isWxLoginInProgress="+isWxLoginInProgress);
		if(!isWxLoginInProgress){
			isWxLoginInProgress = true;
			if(performWxLogin()){
				success = true;
			}else{
				isWxLoginInProgress = false;
			}
		}

		return success;
	}

	/**
	 * Stamps the start time when no attempt is running, and otherwise releases a flag older than
	 * 5000 ms. Example: a start at t and a call at t+6000 give a gap of 6000, so the flag is
	 * cleared and t+6000 is stamped; a call at t+3000 leaves the flag set, and wxLogin returns
	 * false.
	 */
	private void preWxLoginFlagTimeOutCheck(){
		if(SystemUtils.isApkDebuggable()){
			Log.d("wangwanglogin","isInProgress = "+isWxLoginInProgress);
		}
		if(!isWxLoginInProgress){
			wxLoginStartTime = System.currentTimeMillis();
			if(SystemUtils.isApkDebuggable()){
				Log.d("wangwanglogin","start record time of patching wxlogin");
			}
		}else{
			long timeGap = System.currentTimeMillis() - wxLoginStartTime;
			if(SystemUtils.isApkDebuggable()){
				Log.d("wangwanglogin","wxLoginStartTime="+wxLoginStartTime+", timeGap="+timeGap);
			}
			if(timeGap > 5000){
				isWxLoginInProgress = false;
				wxLoginStartTime = System.currentTimeMillis();
				if(SystemUtils.isApkDebuggable()){
					Log.d("wangwanglogin","isInProgress status timeout, force set false");
				}
			}
		}
	}

	/**
	 * Reads the cached token for the current nick after AccountUtils adds its prefix; an empty
	 * result makes performWxLogin go to applyToken.
	 */
	private String getWxTokenLocal(){
		return WXUtil.getWXToken(AccountUtils.addCnTaobaoPrefix(Login.getNick()));
	}

	/**
	 * Returns false with no network, with an invalid session, or when the IM core for the nick
	 * already reports YWLoginState.success. Otherwise it starts the local-token path or the
	 * applyToken path and returns true, which means started, not logged in.
	 */
	public boolean performWxLogin(){
		boolean success = false;
		TLog.loge("wangwanglogin","start sso login, isWxLoginInProgress="+isWxLoginInProgress);
		if(!NetWork.isNetworkAvailable(SystemUtils.sApplication)){
			TLog.loge("wangwanglogin","network error");
		}else if(!Login.checkSessionValid()){
			TLog.loge("wangwanglogin","taobao is not logined");
		}else{
			String loginnick = Login.getNick();
			YWIMCore ywimCore = OpenIMWrapper.getIMCore(Login.getNick());
			if(ywimCore != null && ywimCore.getLoginState() == YWLoginState.success){
				TLog.loge("wangwanglogin","wx isLoginSuccess don't need login");
			}else {
				String localToken = getWxTokenLocal();
				if(!TextUtils.isEmpty(localToken)) {
					if (SystemUtils.isApkDebuggable()) {
						Log.d("WxLoginControl", "get local wxToken, nick: " + loginnick);
					}
					int wxTokenType = WXType.WXPwdType.token.getValue();
					// Recording local_token_login lets onFail and the timeout runnable fall back
					// to getHavanaTokenAndLogin when this token is rejected.
					mCurrentWxPwdType = WxLoginPwdType.local_token_login;
					realLogin(loginnick, localToken, wxTokenType);
				}else{
					if (SystemUtils.isApkDebuggable()) {
						Log.d("WxLoginControl", "do not get local wxToken, nick: " + loginnick);
					}
					getHavanaTokenAndLogin();
				}
				success = true;
			}
		}
		return success;
	}

	/**
	 * Sets the flag but keeps an existing start time, so chained fallbacks count from the first
	 * attempt. applyToken reports back asynchronously, and a success logs in with the havana_token
	 * type.
	 */
	public void getHavanaTokenAndLogin(){
		if(!isWxLoginInProgress){
			wxLoginStartTime = System.currentTimeMillis();
		}
		isWxLoginInProgress = true;
		if(SystemUtils.isApkDebuggable()){
			Log.d("wangwanglogin","applyToken");
		}
		try{
			Login.applyToken(new InternalTokenCallback() {
				@Override
				public void onSucess(String token) {
					mCurrentWxPwdType = WxLoginPwdType.havana_token_login;
					int pwdType = WXType.WXPwdType.havana_token.getValue();
					TLog.loge("wangwanglogin","get havanaToken success, pwdtype= "+pwdType);
					AppMonitor.Alarm.commitSuccess("wangxin", "havanaTokenGet");
					realLogin(Login.getNick(),token,pwdType);
				}

				@Override
				public void onFail(String code, String message) {
					TLog.loge("wangwanglogin","get havanaToken failed:" + code + "|"+ message);
					// AUTO_LOGIN_FAIL ends the chain with no report and no reset, so the flag
					// stays set until the 5000 ms check or a later reset clears it.
					if(!"AUTO_LOGIN_FAIL".equals(code)) {
						// Order matters: performWxLoginFailed resets the flag and path first, then
						// getWxLoginTokenAndLogin sets the flag again for the remote request.
						performWxLoginFailed(-9994, WXType.WXPwdType.havana_token, false, -1, WxLoginPwdType.havana_token_get, code, message);
						getWxLoginTokenAndLogin();
					}
				}
			});
		}catch(Exception ex){
			// A synchronous exception from applyToken goes straight to the remote request, with
			// only the alarm and no failure event.
			TLog.loge("wangwanglogin","get havanaToken Exception:" + ex.getMessage());
			AppMonitor.Alarm.commitFail("wangxin", "havanaTokenGet", "0", ex.getMessage());
			getWxLoginTokenAndLogin();
		}

	}

	/**
	 * Builds the remote request with the app's TTID and starts it asynchronously, and the listener
	 * parses the response into LoginWxSsoLoginResponse. Only onSuccess with data moves on to
	 * realLogin; onError and onSystemError only log.
	 */
	public void getWxLoginTokenAndLogin(){
		if(!isWxLoginInProgress){
			wxLoginStartTime = System.currentTimeMillis();
		}
		isWxLoginInProgress = true;
		TLog.logd("WXBusiness", "login by wxtoken:");
		LoginWxSsoLoginRequest request = new LoginWxSsoLoginRequest();
		RemoteBusiness mRequestModel = RemoteBusiness.build(SystemUtils.sApplication, request, AppUtils.getTTID());
		mRequestModel = mRequestModel.registeListener(new IRemoteBaseListener() {

			public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
				try {
					if(baseOutDo == null){
						// Passing no path type sends only the failure event and the status reset,
						// with no per-path alarm.
						performWxLoginFailed(-9991, null, false, -1, null,null,null);
					}else {
						LoginWxSsoLoginResponse loginResponse = (LoginWxSsoLoginResponse) baseOutDo;
						LoginWxSsoLoginResponseData wxSsoLoginResponseData = loginResponse.getData();

						TLog.logd("WxLoginControl", "get wxloginToken");

						TLog.loge("wangwanglogin", "get wxlogintoken :" + wxSsoLoginResponseData);
						// Null data reports nothing and does not reset, so the flag stays set.
						if (wxSsoLoginResponseData != null) {
							AppMonitor.Alarm.commitSuccess("wangxin", "wangxinTokenGet");
							TLog.loge("wangwanglogin", "wx getWxLoginTokenAndLogin : token received");
							mCurrentWxPwdType = WxLoginPwdType.mtop_token_login;
							realLogin(Login.getNick(), wxSsoLoginResponseData.getToken(), WXType.WXPwdType.token.getValue());
						}
					}
				} catch (Exception e) {
					TLog.loge("WxLoginControl", "login by wxtoken error:"+e.getMessage());
					TLog.loge("wangwanglogin","wx token login exception:",e);
				}
			}

			public void onError(int i, MtopResponse mtopResponse, Object o) {
				TLog.loge("wangwanglogin","get wxloginToken err="+i);
			}

			public void onSystemError(int errCode, MtopResponse mtopResponse, Object obj) {
				TLog.logd("WxLoginControl","get wxloginToken systemErr");
				TLog.loge("wangwanglogin","wx getwxtoken system error");
			}
		});
		mRequestModel.startRequest(LoginWxSsoLoginResponse.class);

		TLog.loge("wangwanglogin","get wxtoken and login");
	}

	/**
	 * Returns true once the login task is queued on the background coordinator, not when login
	 * succeeds. With an invalid session it asks Login to log in again and returns false, and the
	 * flag stays set.
	 */
	public boolean realLogin(String userId, String password, int type){
		boolean success = true;
		if(!isWxLoginInProgress){
			wxLoginStartTime = System.currentTimeMillis();
		}
		isWxLoginInProgress = true;
		if(SystemUtils.isApkDebuggable()){
			Log.d("WXBusiness", "login:userId="+userId+";type="+type);
		}
		TLog.loge("wangwanglogin", "login: userId="+userId+"|type="+type);
		if(Login.checkSessionValid()){
			TLog.loge("wangwanglogin", "start wxloginthread");
			WxLoginThread mWxLoginThread = new WxLoginThread(userId, password, type);
			Coordinator.doBackGroundTask(mWxLoginThread);
		}else{
			TLog.loge("wangwanglogin", "taobao login session invalid");
			Login.login(true);
			success = false;
		}

		return success;
	}

	/**
	 * Always sends a failure event with the code and nick, adds an overall alarm only when
	 * isProcessEnd is set, and picks a per-path alarm from wxLoginPwdType. The finally block
	 * resets the status even if reporting throws. Example: -9994 with havana_token_get sends the
	 * applyToken code and message in the alarm.
	 */
	public void performWxLoginFailed(int errorCode, WXType.WXPwdType pwdType, boolean isProcessEnd, int what, WxLoginPwdType wxLoginPwdType,String code,String message) {
		try {
			Properties pro = new Properties();
			pro.put("errorCode", errorCode);
			String currNick = Login.getNick();
			// Properties extends Hashtable, which throws on null values, so a missing nick becomes
			// "".
			pro.put("nick", TextUtils.isEmpty(currNick) ? "" : currNick);
			TBS.Ext.commitEvent("TaoBaoWangxinLogin_fail",pro);
			if(isProcessEnd) {
				AppMonitor.Alarm.commitFail("wangxin", "wx_login", String.valueOf(errorCode), "旺信登录失败");
			}
			if (wxLoginPwdType != null) {
				if (wxLoginPwdType.equals(WxLoginPwdType.havana_token_login)) {
					AppMonitor.Alarm.commitFail("wangxin", "havanaTokenLogin", String.valueOf(errorCode), "havanaToken登录失败");
				} else if (wxLoginPwdType.equals(WxLoginPwdType.local_token_login) || wxLoginPwdType.equals(WxLoginPwdType.mtop_token_login)) {
					AppMonitor.Alarm.commitFail("wangxin", "wangxinTokenLogin", String.valueOf(errorCode), "旺信token登录失败");
				} else if (wxLoginPwdType.equals(WxLoginPwdType.havana_token_get)) {
					AppMonitor.Alarm.commitFail("wangxin", "havanaTokenGet", code, message);
				}else if (wxLoginPwdType.equals(WxLoginPwdType.mtop_token_get)) {
					AppMonitor.Alarm.commitFail("wangxin", "wangxinTokenGet", code, message);
				} else {
					AppMonitor.Alarm.commitFail("wangxin", "otherLogin", String.valueOf(errorCode), "其它登录方式失败");
				}
			}

			TLog.loge("wangwanglogin","wx login failed : " + pro);

			if(SystemUtils.isApkDebuggable()){
				Log.d("WxLoginControl","wx login fail code:"+ errorCode);
			}

			// Removes the stored values under these keys by commit on every failure.
			SharedPreferencesUtil.clearSharepreferencesByCommit(WXTOKEN);
			SharedPreferencesUtil.clearSharepreferencesByCommit(WXNICK);
		} catch (Exception e) {
			Log.e("WxLoginControl", "performWxLoginFailed exception");
			e.printStackTrace();
		} finally {
			resetWxLoginStatus();
		}


		// Code 261 is handled after the reset, so realLogin sees the flag cleared and stamps a
		// fresh start time for the ssoToken retry with a null password.
		if (errorCode == 261) {
			TLog.loge("wangwanglogin","wx login failed other already login, nick=" + Login.getNick());
			if(!TextUtils.isEmpty(Login.getNick())) {
				realLogin(Login.getNick(), null, WXType.WXPwdType.ssoToken.getValue());
			}
		}
	}

	/**
	 * Nulls become "" for Properties. loginstatus comes from the stored context, or false without
	 * one, and the finally block always resets the status.
	 */
	public void performWxLoginSucceed(String userId, String nick) {
		try {
			Properties pro = new Properties();
			if (nick == null) {
				nick = "";
			}
			if (userId == null) {
				userId = "";
			}

			pro.put("userId", userId);
			pro.put("nick", nick);
			if (mWXContext != null) {
				pro.put("loginstatus", mWXContext
						.isLoginSuccess());
			} else {
				pro.put("loginstatus", false);
			}
			TBS.Ext.commitEvent("TaoBaoWangxinLogin_success", pro);

			TLog.loge("wangwanglogin","wx login success " + pro.toString());

			if(SystemUtils.isApkDebuggable()){
				Log.d("WxLoginControl","wx login success");
			}
		} catch (Exception e) {
			Log.e("WxLoginControl", "performWxLoginSucceed exception");
			e.printStackTrace();
		} finally {

			resetWxLoginStatus();
		}
	}

	/**
	 * Removes any pending timeout runnable before clearing the flag and path, so a stale timeout
	 * cannot start a fallback after a result.
	 */
	private void resetWxLoginStatus(){
		if(mSafeHandler!=null&&mLoginTimeoutRunnable!=null){
			mSafeHandler.removeCallbacks(mLoginTimeoutRunnable);
		}
		isWxLoginInProgress = false;
		mCurrentWxPwdType = WxLoginPwdType.default_type;
	}

	/**
	 * Uses the id stored on mWXContext, shortened by AccountUtils.getShortUserID, rather than the
	 * current nick; with no context it only logs.
	 */
	public void logout() {
		TLog.loge("wangwanglogin", "logout currentNick=" + Login.getNick());
		if (mWXContext != null) {
			TLog.loge("wangwanglogin", "logout currentNick=" + mWXContext.getID());
			YWIMCore imCore = OpenIMWrapper.getIMCore(AccountUtils.getShortUserID(mWXContext.getID()));
			if(imCore != null){
				imCore.logout(null);
			}
		} else {
			TLog.loge("wangwanglogin","logout mWXContext is null");
		}
	}


	/**
	 * Reads the password type from the login parameter of the current nick's IM core. A
	 * havana_token failure is reported and then retried through the remote request. A token
	 * failure falls back to applyToken only when the local token was in use, so a rejected
	 * remote-request token takes no further step here. Without an IM core, pwdType stays null and
	 * nothing happens.
	 */
	@Override
	public void onFail(int errorCode) {
		TLog.loge("WxLoginControl","onFail: errorCode="+errorCode);

		YWIMCore ywimCore = OpenIMWrapper.getIMCore(Login.getNick());
		WXType.WXPwdType pwdType = null;
		if(ywimCore != null) {
			pwdType = ywimCore.getWxAccount().getWXContext().getLoginParam().getPwdType();
		}
		TLog.logd("WxLoginControl","onFail: errorCode="+errorCode+", pwdType="+(pwdType==null?"":pwdType.getValue()));

		if (errorCode == 7 || errorCode == 8 || errorCode == 3) {
			// these error codes are not retried with another login type
		} else {
			if(pwdType != null){
				if(pwdType.equals(WXType.WXPwdType.havana_token)){
					performWxLoginFailed(errorCode, pwdType, false, -1, mCurrentWxPwdType, "", "");
					TLog.logd("WxLoginControl","havana_token login fail,use wxtoken login");

					getWxLoginTokenAndLogin();
				}else if(pwdType.equals(WXType.WXPwdType.token)){
					if(mCurrentWxPwdType.equals(WxLoginPwdType.local_token_login)){
						performWxLoginFailed(errorCode, pwdType, false, -1, mCurrentWxPwdType, "", "");
						getHavanaTokenAndLogin();
					}
				}else{
					TLog.logd("WxLoginControl","login failed: pwdType="+pwdType.getValue());
				}

			}

		}

	}

	@Override
	public void onLogining() {
		if (SystemUtils.isApkDebuggable()) {
			Log.d("WxLoginControl", "onLogining");
		}
	}

	/**
	 * Forwards to performWxLoginSucceed, which reports and resets the status.
	 */
	@Override
	public void onLoginSuccess(String userid, String nick) {
		performWxLoginSucceed(userid, nick);
	}

	@Override
	public void onLogout() {
		TLog.logd("WxLoginControl", "onLogout");
	}

	@Override
	public void onEServiceStatusUpdate(byte status) {

	}

	@Override
	public void onVersionNotify(String versionCode, String downloadURL) {

	}

	/**
	 * Logs out the IM core for the stored context.
	 */
	@Override
	public void onForceDisconnect(byte reason, String arg1, String arg2) {
		TLog.loge("wangwanglogin","onForceDisconnect logout");
		logout();
		if (SystemUtils.isApkDebuggable()) {
			Log.d("WxLoginControl", "被踢下线 ：arg1:" + arg1 + " arg1:" + arg2);
		}

	}

	@Override
	public void onOtherPlatformLoginStateChange(int platform, int devtype, int loginType) {
		if (SystemUtils.isApkDebuggable()) {
			Log.d("WxLoginControl", "onOtherPlatformLoginStateChange " + platform + " " + devtype + " " + loginType);
		}
		if (platform == 6 && devtype == 0) {
			pcOnLine = (loginType == WXType.WXOnlineState.online.getValue());
		}
	}

	@Override
	public void onReLoginSuccess() {
		performWxLoginSucceed(null, null);
	}

	@Override
	public void onServerAddressNotify(String ip4Login) {
		if (SystemUtils.isApkDebuggable()) {
			Log.d("WxLoginControl", "login ip:" + ip4Login);
		}
		SharedPreferencesUtil.addDefaltSharedPreferenceByCommit(WX_LOGIN_SERVER, ip4Login);

		if (SystemUtils.isApkDebuggable()) {
			Log.d("WxLoginControl", "onServerAddressNotify:ip=" + ip4Login);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * Runs the same fallback chain as onFail, keyed by the password type of the latest attempt. If
	 * the stored context already reports success it only clears the flag.
	 */
	class LoginTimeoutRunnable implements Runnable{
		/**
		 * -1 until WxLoginThread sets a type; a value that valueOf rejects by throwing is logged
		 * and treated as no type.
		 */
		private int pwdTypeValue = -1;

		/**
		 * A null type keeps the value from the previous attempt.
		 */
		public void setLoginPwdType(WXType.WXPwdType loginPwdType) {
			if(loginPwdType != null) {
				this.pwdTypeValue = loginPwdType.getValue();
			}
		}

		@Override
		public void run() {

			TLog.loge("wangwangtimeoutthread","start run");

			if(mWXContext != null && mWXContext.isLoginSuccess()){
				TLog.loge("wangwangtimeoutthread","login success no need timeout");
				isWxLoginInProgress = false;
			}else {
				WXType.WXPwdType pwdType = null;
				try {
					pwdType = WXType.WXPwdType.valueOf(pwdTypeValue);
				}catch(Exception ex){
					Log.e("WxLoginControl", "pwdType value error:" + pwdTypeValue);
				}
				if(pwdType != null){
					if(pwdType.equals(WXType.WXPwdType.havana_token)){
						getWxLoginTokenAndLogin();
					}else if(pwdType.equals(WXType.WXPwdType.token)){
						if(mCurrentWxPwdType.equals(WxLoginPwdType.local_token_login)){
							getHavanaTokenAndLogin();
						}
					}
				}

			}



		}

	}

	/**
	 * Background task for one login attempt. It resolves the IM core and account, stores the
	 * context, moves the extra info, checks the password against the type, and then calls
	 * imcore.login.
	 */
	class WxLoginThread extends MsgRunnable {
		String userId;
		String password;
		int type;

		public WxLoginThread(String userId,String password,int type){
			this.userId = userId;
			this.password = password;
			this.type = type;
		}
		@Override
		public void execute(){
			TLog.loge("wxloginthread","start run");
			YWIMCore imcore = OpenIMWrapper.getIMCore(userId);
			// Each early exit clears the flag so a new attempt can start at once.
			if(imcore == null){
				TLog.loge("wxloginthread","imcore is null");
				isWxLoginInProgress = false;
				return;
			}
			Account account = imcore.getWxAccount();
			if(account == null){
				TLog.loge("wxloginthread","account is null");
				isWxLoginInProgress = false;
				return;
			}
			EgoAccount tempWXContext = account.getWXContext();

			if(tempWXContext != null){
				mWXContext = tempWXContext;
			}
			if (mWXContext == null) {
						TLog.loge("wxloginthread","wxcontent is null");
						Log.e("WXBusiness", "fuck is nulllllllll  IMChannel.createEgoAccount:userid=" + userId);
						isWxLoginInProgress = false;
						return;
					}
					TLog.loge("wxloginthread","wxContent account = "+mWXContext.getAccount());
					// move extraInfo from the default preferences to the custom preferences
					String extraInfo = SharedPreferencesUtil.getSharedPreference(WXEXTRA_INFO + userId);
					if (TextUtils.isEmpty(extraInfo)) {
						extraInfo = SharedPreferencesUtil.getCustomeSharedPreference(WXEXTRA_INFO + userId);
					} else {
						SharedPreferencesUtil.addCustomeSharedPreferenceByCommit(WXEXTRA_INFO + userId, extraInfo);
						SharedPreferencesUtil.clearSharepreferencesByCommit(WXEXTRA_INFO + userId);
					}
					if (!TextUtils.isEmpty(extraInfo)) {
						mWXContext.setExtraInfo(extraInfo);
					}

					TLog.logd("WxLoginControl", "mWXContext create:" + mWXContext+" type:"+type);
					// Locking on the context serializes attempts that build a login for the same
					// account.
					synchronized (mWXContext) {
                        Properties pro = new Properties();
                        pro.put("nick", TextUtils.isEmpty(Login.getNick()) ? "" : Login.getNick());

                        if (SystemUtils.isApkDebuggable()) {
                            Log.d("WXBusiness", "mWXContext 1111:" + mWXContext);
                        }

                        //直接构造login参数

                        YWLoginParam loginParam = new YWLoginParam(userId, password, "<APP_KEY>");
                        // The int type becomes the YWPwdType; TCP channel type 2 and server type 1
                        // are fixed values.
                        loginParam.setPwdType(YWPwdType.valueOf(type));
                        loginParam.setTcpChannelType(2);
                        loginParam.setServerType(1);
                        if (SystemUtils.isApkDebuggable()) {
                            Log.d("WXBusiness", "login userId:" + userId);
                        }

						TLog.loge("wxloginthread", "wx login type = " + type);
						WXType.WXPwdType pwdType = null;
						// If the conversion throws, pwdType stays null and setLoginPwdType keeps
						// the earlier value.
						try {
							 pwdType = WXType.WXPwdType.valueOf(type);
						}catch(Exception ex){
							Log.e("WxLoginControl","pwd type value error:"+type);
						}

						((LoginTimeoutRunnable)mLoginTimeoutRunnable).setLoginPwdType(pwdType);

                        if (type == WXType.WXPwdType.token.getValue()) {
                            // An empty token returns while the flag stays set, unlike the havana
                            // and fallback branches below, which clear it.
                            if (TextUtils.isEmpty(password)) {
                                TLog.loge("wxloginthread","password empty");
                                return;
                            }
                            pro.put("loginType", "wxtoken");
                        } else if (type == WXType.WXPwdType.trust_token.getValue()) {
                            Log.e("WXBusiness", "login by trusttoken:");
                            pro.put("loginType", "trustToken");
                            TLog.loge("wxloginthread", "use trust login, ssoParam = ");
                            TLog.loge("wxloginthread", "set isTrustLogin true");
                        } else if (type == WXType.WXPwdType.havana_token.getValue()) {
                            if (TextUtils.isEmpty(password)) {
								TLog.loge("wxloginthread","type havana_token, but havanatoken is empty");
                                isWxLoginInProgress = false;
                                return;
                            }
                            Log.e("WXBusiness", "login by havanatoken:");

                            TLog.loge("wxloginthread", "use havanaToken login");

                            pro.put("loginType", "havanaToken");
                        } else {
                            if (TextUtils.isEmpty(password)) {
		                        TLog.loge("wxloginthread","no match type, password is empty");
		                        isWxLoginInProgress = false;
                                return;
                            }
                            pro.put("loginType", "password");
                        }
                        Log.e("WxLoginControl", "IMChannel.getSocketApi().login");
                        String ip = "";
                            TLog.loge("wxloginthread","use ip = "+ip);
                        if (ip == null) {
                            ip = "";
                        }
                        // If login throws, the pending timeout is removed and the flag cleared, so
                        // a new attempt can begin.
                        try {
                            TLog.logd("WxLoginControl", "IMChannel.getSocketApi().login:ip=" + ip + ";context=" + mWXContext);
							if(mWXContext != null) {
								pro.put("loginstatus", mWXContext
										.isLoginSuccess());
							}else{
								pro.put("loginstatus", false);
							}
							// The start event goes out before login, carrying the nick, loginType
							// and the context's current login status.
							TBS.Ext.commitEvent("TaoBaoWangxinLogin_startLogin", pro);

							TLog.loge("wxloginthread","wxcontext: "+mWXContext.getID());

							// This IWxCallback only logs; reporting and status reset happen in the
							// ILoginCallback methods of the outer class.
							imcore.login(loginParam, new IWxCallback() {
                                @Override
                                public void onSuccess(Object... objects) {
                                    Log.d("WXLOGIN", "longin success");
                                }

                                @Override
                                public void onError(int i, String s) {
                                    Log.d("WXLOGIN", "longin error");
                                }

                                @Override
                                public void onProgress(int i) {

                                }
                            });
                        } catch (Exception e) {
							mSafeHandler.removeCallbacks(mLoginTimeoutRunnable);
							Log.e("WxLoginControl", "login faie:" + e.getMessage());
							isWxLoginInProgress = false;
							return;
                        }
                    }
		}

	}

}
