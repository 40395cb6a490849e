/*
 * Base page controller that holds back a page's onReady until the SDK is initialized and, for
 * pages that require it, an account is logged in. The onCreate, onResume and window-focus
 * callbacks re-read the user info from the page's bundle or URI, then run checkTaoInitAndLogin.
 * That check either calls onReady, retries init once, starts a login, or finishes the page. A
 * listener registered in onCreate receives login and init events, moves them to the main thread
 * and runs the same check; onDestroy removes it. Atomic flags keep the refresh and login-cancel
 * state shared between lifecycle calls and these events.
 */
package com.taobao.message.chat.page.base

import android.os.Looper
import android.text.TextUtils

import com.taobao.message.account.AccountContainer
import com.taobao.message.kit.core.GlobalContainer
import com.taobao.message.kit.provider.IAppLoginStateProvider
import com.taobao.message.kit.threadpool.BaseRunnable
import com.taobao.message.kit.tools.event.Event
import com.taobao.message.kit.tools.event.EventListener
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.UIHandler
import com.taobao.message.launcher.IInitListener
import com.taobao.message.launcher.TaoIdentifierProvider
import com.taobao.message.launcher.init.ReInitHelper
import com.taobao.message.launcher.init.SdkInitManager
import com.taobao.message.launcher.login.ILoginListener

import java.util.concurrent.atomic.AtomicBoolean

abstract class PageProxy : IPageProxy {

    private lateinit var mSelfUserId: String
    private lateinit var mIdentifier: String
    private val mIsDataLoaded = AtomicBoolean(false)
    private val mIsLoginCancel = AtomicBoolean(false)
    /**
     * Starts true, so the first check that passes calls onReady. getAndSet(false) then skips
     * onReady until a subclass sets needRefresh again.
     */
    private val mNeedRefresh = AtomicBoolean(true)
    /**
     * Allows one reInit attempt per instance; a second call finishes the page.
     */
    private var reInitCount = 0
    private val mInitLoginEventListener = InitLoginEventListener(this)

    val identifier: String
        get() = mIdentifier

    var needRefresh: Boolean
        get() = mNeedRefresh.get()
        set(needRefresh) {
            mNeedRefresh.set(needRefresh)
        }

    override fun refreshUserInfo(identifier: String, userId: String) {
        this.mIdentifier = identifier
        this.mSelfUserId = userId
    }

    override fun onCreate() {
        // Must run first, because the log line and every later check read the lateinit mIdentifier
        // and mSelfUserId.
        refreshUserInfo()
        MessageLog.e("IPageProxy", " onCreate mIdentifier is : $mIdentifier" + " userId is: " + mSelfUserId)
        // With force=false, the listener is added only for pages whose isLoginRequired is true.
        observerLoginStatus( false)
        if (isOnCreateOnLoad) {
            checkTaoInitAndLogin()
        }
    }

    override fun onStart() {

    }

    override fun onResume() {
        refreshUserInfo()
        checkTaoInitAndLogin()
    }

    override fun onPause() {

    }

    override fun onStop() {

    }

    override fun onDestroy() {
        unObserverLoginStatus()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Re-checks only when focus is gained and mIsDataLoaded is still false.
        if (!hasFocus || mIsDataLoaded.get()) {
            return
        }
        checkTaoInitAndLogin()
    }

    private fun checkTaoInitAndLogin() {
        if (isLoginRequired) {
            val isLogin = isLogin
            val isInit = isInit
            if (isInit && isLogin) {
                // getAndSet makes onReady fire once per refresh request, even when onResume and a
                // focus change both run this check.
                if (mNeedRefresh.getAndSet(false)) {
                    onReady()
                }
            } else {
                // Init is checked before login: no init leads to reInit; init without login
                // finishes the page if login was cancelled, otherwise it starts a login again.
                if (!isInit) {
                    MessageLog.e("IPageProxy", " BASE init 补偿逻辑   $mIdentifier $mSelfUserId")
                    reInit()
                } else {
                    if (mIsLoginCancel.get()) {
                        this.finish()
                    } else {
                        reLogin()
                    }

                }
            }
        } else {
            // Pages that do not require login skip the init and login checks entirely and clear
            // any earlier cancel.
            mIsLoginCancel.set(false)
            if (mNeedRefresh.getAndSet(false)) {
                onReady()
            }
        }
    }

    /**
     * 是否初始化状态
     */
    private val isInit: Boolean
        get() = SdkInitManager.getInstance().isInit(mIdentifier)

    /**
     * 是否是登陆状态
     */
    private val isLogin: Boolean
        get() {
            val account = AccountContainer.getInstance().getAccount(mIdentifier)
            return account!=null && account.isLogin(mIdentifier,"im_cc")
        }

    /**
     * 重新登陆
     */
    override fun reLogin() {
        val appLoginStateProvider = GlobalContainer.getInstance().get(IAppLoginStateProvider::class.java)
        // getAndSet clears the cancel flag while testing it, so a cancelled login finishes the
        // page rather than prompting again.
        if (mIsLoginCancel.getAndSet(false) || isFinishing() || appLoginStateProvider == null) {
            MessageLog.e("IPageProxy", "reLogin error  finished $mIdentifier")
            finish()
            return
        }
        MessageLog.e("IPageProxy", " BASE 补偿登录逻辑   $mIdentifier")
        appLoginStateProvider.login(mIdentifier, true)
    }

    /**
     * 重新初始化，只尝试一次
     */
    override fun reInit() {
        if (reInitCount > 0) {
            MessageLog.e("IPageProxy", "reInit is run :" + (reInitCount + 1) + " not ok....")
            finish()
            return
        }
        reInitCount++
        if (ReInitHelper.reInit(mIdentifier, mSelfUserId)) {
            mIsLoginCancel.set(false)
            if (onReInitSucceed()) {
                onReady()
            } else {
                MessageLog.e("IPageProxy", "reInit is failed ")
            }
        }
    }


    /**
     * TaoInit Tpp initSdk 成功 并且 需要登录的页面  校验登录是否失败
     */
    private fun onReInitSucceed(): Boolean {
        // The identifier is recomputed after re-init: it comes from the known user id, or from the
        // default identifier when the user id is empty (as in ParseUtil's fallback).
        mIdentifier = if (!TextUtils.isEmpty(mSelfUserId)) {
            TaoIdentifierProvider.getIdentifier(mSelfUserId)
        } else {
            TaoIdentifierProvider.getIdentifier()
        }
        if (isLoginRequired) {
            val isLogin = isLogin
            if (!isLogin) {
                MessageLog.e("IPageProxy", " APP login is false And isLoginRequired page is finish")
                // reLogin may itself finish the page; returning false keeps reInit from calling
                // onReady.
                reLogin()
                return false
            }
        }
        return true
    }

    open val isLoginRequired: Boolean
        get() = false

    open val isOnCreateOnLoad: Boolean
        get() = false

    private fun refreshUserInfo() {
        val userInfo = ParseUtil.getUserInfo(getBundle(), getUri())
        this.refreshUserInfo(userInfo.identifier, userInfo.userId)
    }

    private fun observerLoginStatus( force: Boolean) {
        val onLoginListener = GlobalContainer.getInstance().get(ILoginListener::class.java)
        if ((isLoginRequired || force) && onLoginListener != null) {
            onLoginListener.addEventListener(mInitLoginEventListener)
        }
    }

    private fun unObserverLoginStatus() {
        // Removal happens only when both an ILoginListener and an IInitListener are registered.
        if (GlobalContainer.getInstance().get(ILoginListener::class.java) == null || GlobalContainer.getInstance().get(IInitListener::class.java) == null) {
            return
        }
        GlobalContainer.getInstance().get(ILoginListener::class.java)!!.
                removeEventListener(mInitLoginEventListener)
        GlobalContainer.getInstance().get(IInitListener::class.java)!!.
                removeEventListener(mInitLoginEventListener)
    }

    private class InitLoginEventListener(val pageProxy: PageProxy): EventListener {
        override fun onEvent(event: Event<*>) {
            // Events can arrive on any thread; handling always runs on the main thread, because it
            // can finish the page or call onReady.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                pageProxy.dealOnInitEvent(pageProxy,event)
            } else {
                UIHandler.post(object : BaseRunnable() {
                    override fun execute() {
                        pageProxy.dealOnInitEvent(pageProxy,event)
                    }
                })
            }
        }
    }

    private fun dealOnInitEvent(self: PageProxy, event: Event<*>?) {
        if (event == null) {
            return
        }
        MessageLog.e("IPageProxy", " MessageBaseActivity  onEvent   " + event.type)
        if (event.type == null) {
            return
        }
        when (event.type) {
            "00007" -> {
                // Marks the login as cancelled; only pages that require login are then finished.
                mIsLoginCancel.set(true)
                UIHandler.post(object : Runnable {
                    override fun run() {
                        //只有需要登录的页面才关闭
                        if (self.isLoginRequired) {
                            self.finish()
                        }
                    }
                })
                return
            }
            "10002" -> {
                // Sets the cancel flag before re-checking, so a login-required page whose SDK is
                // initialized finishes instead of calling reLogin.
                mIsLoginCancel.set(true)
                UIHandler.post(object : Runnable {
                    override fun run() {
                        self.checkTaoInitAndLogin()
                    }
                })
                return
            }
            "00006" -> UIHandler.post(object : Runnable {
                override fun run() {
                    self.checkTaoInitAndLogin()
                }
            })
        }
    }
}
