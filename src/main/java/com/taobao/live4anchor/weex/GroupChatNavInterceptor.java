/*
 * Rewrites the target of a navigation intent before it is sent. It maps group-management, chat,
 * self-profile and trade-order links onto other pages, and blocks unsupported chat and
 * friend-request links. beforeNavTo unwraps the intent's data URI with UrlUtils.getOriginalUrl,
 * then tests it against the URL fields in a fixed if/else order, so only the first matching rule
 * applies. Most rules replace a known prefix and keep the rest of the URI; some also set a
 * "finish" extra or show a toast. The result is false for a missing or empty URI and for friend
 * requests, and true otherwise.
 */
package com.taobao.live4anchor.weex;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.login4android.Login;
import com.taobao.live4anchor.push.message.LiveShopTracker;
import com.taobao.live4anchor.utils.UrlUtils;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class GroupChatNavInterceptor implements Nav.NavPreprocessor {

    /**
     * Each prefix field is matched with startsWith against the unwrapped URI, so its exact text,
     * scheme included, decides which links are caught. The http and https forms are separate
     * fields because each is checked on its own.
     */
    private String memberEditHttpsShortUrl = "https://tb.cn/n/im/group/member_edit";
    private String memberEditHttpShortUrl = "http://tb.cn/n/im/group/member_edit";
    private String groupEditUrl = "http://h5.m.taobao.com/taolive/groupEdit.htm";
    private String homepageUrl = "http://m.taobao.com/taolive/homepage.html";
    private String chatHttpsShortUrl = "https://tb.cn/n/im/dynamic/chat.html";
    private String chatHttpShortUrl = "http://tb.cn/n/im/dynamic/chat.html";
    /**
     * Both profile addresses are searched for with contains in the URL-decoded URI, so they also
     * match when they sit encoded inside a parameter of another URL.
     */
    private String msgImProfileWapaUrl = "https://market.wapa.taobao.com/app/mpds/Container/pages/msg_im_profile";
    private String msgImProfileUrl = "https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile";
    private String chatAccountUrl = "http://m.taobao.com/go/chat_account.htm";
    private String friendRequestsScheme = "poplayer://friendrequests?source=groupchatdialog";
    private String tradeOrderDetailUrl="https://trade.taobao.com/trade/detail/trade_order_detail.htm?biz_order_id=";
    private String duanquOrderListUrl="https://m.duanqu.com?_ariver_appid=3000000003658573&page=/pages/order-list/index?bizOrderId=";

    @Override
    public boolean beforeNavTo(Intent intent) {
        Uri uri = intent.getData();
        // Without data there is nothing to rewrite, so the intent is left as it is and false is
        // returned.
        if (uri == null) {
            String debugLog = this.toString() + "uri:" + (uri != null ? uri.toString() : "");
            return false;
        }
        // Every test below works on this unwrapped URL rather than on the raw intent data.
        String originalUri = UrlUtils.getOriginalUrl(uri.toString());
        if (TextUtils.isEmpty(originalUri)) {
            return false;
        }

        try {
            // The whole URI is replaced by the homepage URL, so any query on the message root link
            // is dropped.
            if ("taobao://message/root".equals(originalUri)) {
                intent.setData(Uri.parse(this.homepageUrl));
            }else if (originalUri.startsWith(this.memberEditHttpShortUrl)) {
                //跳转群管理
                int oriLength = originalUri.length();
                // Only the prefix is swapped: a link ending in member_edit?groupId=5 becomes
                // groupEdit.htm?groupId=5, with the tail kept as it was.
                originalUri = groupEditUrl + originalUri.substring(this.memberEditHttpShortUrl.length(), oriLength);
                intent.setData(Uri.parse(originalUri));
            } else if (originalUri.startsWith(this.memberEditHttpsShortUrl)) {
                //跳转群管理
                int oriLength = originalUri.length();
                // Same rewrite for the https form. The substring must use this field's length,
                // which is one character longer than the http prefix.
                originalUri = groupEditUrl + originalUri.substring(this.memberEditHttpsShortUrl.length(), oriLength);
                intent.setData(Uri.parse(originalUri));
            } else if(URLDecoder.decode(originalUri,"utf-8").contains(msgImProfileUrl)||URLDecoder.decode(originalUri,"utf-8").contains(msgImProfileWapaUrl)) {
                //跳转了自己,去chatAccount
                if (URLDecoder.decode(originalUri,"utf-8").contains("goalTargetId="+ Login.getUserId())) {
                    // When the decoded URI targets the logged-in user's own id, the intent goes to
                    // the chat account page with its categories cleared and the "finish" extra
                    // set. The method then returns at once, skipping the navbar changes below.
                    intent.setData(Uri.parse(chatAccountUrl));
                    intent.getCategories().clear();
                    intent.putExtra("finish", true);
                    return true;
                }
                // The flag is appended in encoded form, %26wx_navbar_hidden%3Dtrue, so it is not
                // read as a new top-level query parameter of this URI.
                originalUri=originalUri+URLEncoder.encode("&wx_navbar_hidden=true","utf-8");
                // The same flag is added, unencoded, to each of the two string extras when
                // present; an absent or empty extra is left alone.
                String weex_url = intent.getStringExtra(com.taobao.weex.b.a_2.c);
                if (!TextUtils.isEmpty(weex_url)) {
                    intent.putExtra(com.taobao.weex.b.a_2.c, weex_url+"&wx_navbar_hidden=true");
                }
                String weex_url_2 = intent.getStringExtra(com.taobao.weex.b.a_2.d);
                if (!TextUtils.isEmpty(weex_url_2)) {
                    intent.putExtra(com.taobao.weex.b.a_2.d, weex_url_2+"&wx_navbar_hidden=true");
                }
                intent.setData(Uri.parse(originalUri));
            }else if (URLDecoder.decode(originalUri,"utf-8").contains("\"needpoptoroot\":\"1\"") && originalUri.startsWith(this.chatHttpShortUrl)) {
                //跳转群聊、私信页面
                int oriLength = originalUri.length();
                // Chat links whose decoded form holds "needpoptoroot":"1" go to the homepage with
                // their tail kept. The http and https forms need separate branches because their
                // prefix lengths differ.
                originalUri = homepageUrl + originalUri.substring(this.chatHttpShortUrl.length(), oriLength);
                intent.setData(Uri.parse(originalUri));
            } else if  (URLDecoder.decode(originalUri,"utf-8").contains("\"needpoptoroot\":\"1\"") && originalUri.startsWith(this.chatHttpsShortUrl)) {
                //跳转群聊、私信页面
                int oriLength = originalUri.length();
                originalUri = homepageUrl + originalUri.substring(this.chatHttpsShortUrl.length(), oriLength);
                intent.setData(Uri.parse(originalUri));
            } else if ((originalUri.startsWith(this.chatHttpsShortUrl) || originalUri.startsWith(this.chatHttpShortUrl))
                && (!originalUri.contains("bizType=51")&&!TaoLiveOrangeConfig.isCcChatingEnabled())) {
                //过滤会话场景
                String bizType_params[]=originalUri.split("bizType=");
                // This branch runs only for chat links without bizType=51 while
                // TaoLiveOrangeConfig.isCcChatingEnabled() is false. A link with no bizType=
                // splits into one piece and passes through unchanged.
                if (bizType_params!=null && bizType_params.length>1){
                    // The value is the text between the first bizType= and the next &, e.g.
                    // "...bizType=11001&x=1" yields "11001".
                    String bizType_values[]=bizType_params[1].split("&");
                    if (bizType_values!=null && bizType_values.length>0){
                        // A non-numeric value is treated as an unsupported type.
                        int bizType;
                        try {
                            bizType=Integer.parseInt(bizType_values[0]);
                        } catch (NumberFormatException e) {
                            bizType=-1;
                        }
                        // Type 11001 is reported to the tracker before the range check, and it
                        // then passes that check.
                        if (bizType==11001){
                            LiveShopTracker.trackLiveShopChat();
                        }
                        // Types 11001 to 12000, 25422 and 25423 keep their link. Any other value,
                        // including -1 for non-numeric text, shows a toast and is sent to the chat
                        // account page with the "finish" extra.
                        if((bizType>=11001&&bizType<=12000)||bizType==25422||bizType==25423){
                        }else {
                            ToastUtils2.showToast(SystemUtils.sApplication,"暂不支持聊天~");
                            intent.setData(Uri.parse(chatAccountUrl));
                            intent.putExtra("finish",true);
                        }
                    }
                }
            } else if (originalUri.startsWith(friendRequestsScheme)) {
                //过滤加好友
                ToastUtils2.showToast(SystemUtils.sApplication,"暂不支持加好友~");
                // Navigation is stopped after the toast: false is returned and the intent data is
                // not changed.
                return false;
            } else if (originalUri.startsWith(tradeOrderDetailUrl)){
                int oriLength = originalUri.length();
                // The order id that follows biz_order_id= moves to the end of the order-list URL:
                // a trade link ending in biz_order_id=123 becomes one ending in bizOrderId=123.
                originalUri=duanquOrderListUrl + originalUri.substring(this.tradeOrderDetailUrl.length(), oriLength);
                intent.setData(Uri.parse(originalUri));
            }
        }catch(UnsupportedEncodingException | IllegalArgumentException e){
            // Encoding failures and malformed percent escapes are only logged, and navigation
            // continues with any changes already made.
            e.printStackTrace();
        }
        // 是否源生拦截做其他处理，true否，false是
        return true;
    }
}
