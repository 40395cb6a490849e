/*
 * Builds a drawer menu page with a title and a UC web view from the fragment's "props", "header"
 * and "template" arguments. The template id decides whether the template's data text is loaded as
 * a URL or as inline HTML. Link taps are routed out of the web view through ActionUtils together
 * with the props object. A WindVane event listener is registered while the view exists, and
 * onDestroyView tears down the web view and unregisters that listener, so the two methods must
 * stay paired.
 */
package com.taobao.message.uibiz.chat.drawermenu

import android.net.Uri
import android.os.Bundle
import android.support.annotation.Keep
import android.support.v4.app.Fragment
import android.taobao.windvane.extra.uc.WVUCWebChromeClient
import android.taobao.windvane.extra.uc.WVUCWebView
import android.taobao.windvane.extra.uc.WVUCWebViewClient
import android.taobao.windvane.service.WVEventContext
import android.taobao.windvane.service.WVEventListener
import android.taobao.windvane.service.WVEventResult
import android.taobao.windvane.service.WVEventService
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils
import com.taobao.message.uibiz.chat.R
import com.uc.webview.export.WebView

@Keep
class DrawerMenuFragment : Fragment() {

    private var menuTitle: TextView? = null
    private var mWebView: WVUCWebView? = null
    private var windvaneListener: WVEventListener? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {


        val rootView = LayoutInflater.from(context).inflate(R.layout.mp_akpop_menu, container, false)
        // Requires arguments to be set; a missing or non-JSONObject value for any of the three
        // keys falls back to an empty JSONObject.
        val proposValue = arguments!!.get("props")
        val proposJsonObj = proposValue as? JSONObject ?: JSONObject()
        val headerJsonObj = arguments!!.get("header") as? JSONObject ?: JSONObject()
        val templateJsonObj = arguments!!.get("template") as? JSONObject ?: JSONObject()

        val title = headerJsonObj!!.getString("title")
        // With an empty template the id reads as 0, so neither load branch below runs.
        val templateId = templateJsonObj!!.getLongValue("id")
        val templateJsonData = templateJsonObj.getJSONObject("data")

        windvaneListener = object: WVEventListener {

            override fun onEvent(eventId: Int, eventContext: WVEventContext?, vararg args: Any?): WVEventResult? {
                return null
            }
        }


        WVEventService.getInstance().addEventListener(windvaneListener)
        // Throws if container is null; otherwise any views already in it are cleared before the
        // new root is returned.
        container!!.removeAllViews()
        menuTitle = rootView.findViewById(R.id.mp_drawer_menu_title)
        mWebView = rootView.findViewById(R.id.mp_drawer_menu_webview)

        //设置Chrome回调接口
        mWebView!!.setWebChromeClient(object : WVUCWebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
            }

        })
       mWebView!!.webViewClient = object: WVUCWebViewClient(context) {
           override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
               val hit = webView.hitTestResult
               when(hit.type){
                   // anchor and image anchor links
                   7, 8 ->{
                       val encodeUrl = if (url.startsWith("http://") || url.startsWith("https://")) {
                           "wangx://h5/autologinopen?url=" + Uri.encode(url)
                       } else {
                           url
                       }
                       ActionUtils.callSingleAction(this@DrawerMenuFragment.context, encodeUrl, proposJsonObj)
                       // Returning true stops the web view from navigating itself, leaving the
                       // link to the action handler.
                       return true
                   }
                   // unknown hit type
                   0 ->{
                       ActionUtils.callSingleAction(this@DrawerMenuFragment.context, url, proposJsonObj)
                       return true
                   }
                   else -> return super.shouldOverrideUrlLoading(webView, url)
               }
           }
        }
        mWebView!!.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        val mWebSettings = mWebView!!.settings
        // no cache
        mWebSettings.cacheMode = 2
        mWebView!!.settings.setAppCacheEnabled(false)
        menuTitle!!.text = title
        if (templateId == 20001L) {
            // 模版id对应20001  url类型
            if (templateJsonData.containsKey("text")) {
                val url = templateJsonData!!.getString("text")
                mWebView!!.loadUrl(url)
            }
        } else if (templateId == 20002L) {
            // 模版id对应20002 html类型
            if (templateJsonData.containsKey("text")) {
                val htmlStr = templateJsonData!!.getString("text")
                // With a null base URL the page loads as about:blank, so relative links in the
                // HTML have no base to resolve against.
                mWebView!!.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null)
            }
        }

        return rootView
    }

    override fun onDestroyView(){
        if (mWebView != null) {
            // Cache and history are cleared before destroy, since the web view cannot be used
            // after destroy.
            mWebView!!.clearCache(true)
            mWebView!!.clearHistory()
            mWebView!!.destroy()
        }
        if (windvaneListener != null) {
            // Unregisters the listener added in onCreateView so the global event service stops
            // holding this fragment's listener.
            WVEventService.getInstance().removeEventListener(windvaneListener)
        }
        super.onDestroyView()
    }


}
