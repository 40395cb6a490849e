/*
 * Redirects message, group-member, chat, profile and order links to pages this app supports.
 * beforeNavTo takes the URL from UrlUtils.getUrl and tests it against an ordered chain of exact,
 * prefix and decoded-substring checks. The first match rewrites the intent's data, extras or
 * categories, and no later test runs. It returns false when the intent has no data, when the URL
 * is empty, or for add-friend links, which also show a toast. Otherwise it returns true, even when
 * decoding fails.
 */
package com.taobao.live4anchor.weex;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.push.message.XDReportUtil;
import com.taobao.live4anchor.utils.UrlUtils;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;
import com.taobao.pelrerix_opensdk.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class TBMainPreProcessor implements Nav.NavPreprocessor {

    /**
     * The https and http forms of a prefix are tested separately; neither is a prefix of the
     * other, so each URL matches at most one of them.
     */
    private String member_edits = "https://tb.cn/n/im/group/member_edit";
    private String member_edit = "http://tb.cn/n/im/group/member_edit";
    private String taolive_group_edit = "http://h5.m.taobao.com/taolive/groupEdit.htm";
    private String taolive_main = "http://m.taobao.com/taolive/homepage.html";

    private String message_chats = "https://tb.cn/n/im/dynamic/chat.html";
    private String message_chat = "http://tb.cn/n/im/dynamic/chat.html";
    private String message_im_profile_wapa = "https://market.wapa.taobao.com/app/mpds/Container/pages/msg_im_profile";
    private String message_im_profile = "https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile";
    private String chat_account = "http://m.taobao.com/go/chat_account.htm";

    private String message_add_friends = "poplayer://friendrequests?source=groupchatdialog";
    private String trade = "https://trade.taobao.com/trade/detail/trade_order_detail.htm?biz_order_id=";
    /**
     * Order links keep everything after trade's biz_order_id=, so trade + "123" becomes trade_new
     * + "123" and the id follows bizOrderId=.
     */
    private String trade_new = "https://m.duanqu.com?_ariver_appid=YOUR_APP_ID&page=/pages/order-list/index?bizOrderId=";

    @Override
    public boolean beforeNavTo(Intent intent) {
        boolean next = true;
        Uri uri = intent.getData();
        if (uri == null) {
            // Always logs "uri is null!" here, since this branch runs only when uri is null.
            Log.d(this.toString(), "uri:" + (uri == null ? "uri is null!" : uri.toString()));
            next = false;
        } else {
            String targetUri = UrlUtils.getUrl(uri.toString());

            if (TextUtils.isEmpty(targetUri)) {
                return false;
            }
            try {

                // Exact match only; the message root with any added query string passes unchanged.
                if ("taobao://message/root".equals(targetUri)) {
                    //消息首页跳转到直播首页
                    intent.setData(Uri.parse(taolive_main));
                } else if (targetUri.startsWith(member_edit)) {
                    // 维护群成员跳转到直播群编辑
                    int length = targetUri.length();
                    // Keeps the suffix after the prefix: member_edit + "?id=5" becomes
                    // taolive_group_edit + "?id=5".
                    intent.setData(Uri.parse(taolive_group_edit + targetUri.substring(member_edit.length(), length)));

                } else if (targetUri.startsWith(member_edits) ) {
                    // 维护群成员跳转到直播群编辑
                    int length = targetUri.length();
                    intent.setData(Uri.parse(taolive_group_edit + targetUri.substring(member_edits.length(), length)));

                }else if(URLDecoder.decode(targetUri, "utf-8").contains(message_im_profile) || URLDecoder.decode(targetUri, "utf-8").contains(message_im_profile_wapa)){
                    //判断是否是本人信息
                    if(URLDecoder.decode(targetUri, "utf-8").contains("goalTargetId="+ Login.getUserId())){
                        intent.setData(Uri.parse(chat_account));
                        // Expects the intent to carry at least one category, since getCategories()
                        // returns null when none were added.
                        intent.getCategories().clear();
                        intent.putExtra("finish", true);
                    }else{
                        //跳转的weex页面不显示导航栏
                        String targetPath = targetUri + URLEncoder.encode("&wx_navbar_hidden=true","utf-8");
                        String weexBundle = intent.getStringExtra(Constants.WEEX_BUNDLE_URL);
                        // Each extra is changed only when it is already present and non-empty, and
                        // "&" is added even if the value has no query yet.
                        if(!TextUtils.isEmpty(weexBundle)){
                            intent.putExtra(Constants.WEEX_BUNDLE_URL, weexBundle + "&wx_navbar_hidden=true");
                        }
                        String weexUrl = intent.getStringExtra(Constants.WEEX_URL);
                        if(!TextUtils.isEmpty(weexUrl)){
                            intent.putExtra(Constants.WEEX_URL,weexUrl +"&wx_navbar_hidden=true");
                        }
                        intent.setData(Uri.parse(targetPath));
                    }


                }
                else if (targetUri.startsWith(message_chats) && URLDecoder.decode(targetUri, "utf-8").contains("\"needpoptoroot\":\"1\"")) {
                    // 需要回到根页面时跳转到直播首页
                    int length = targetUri.length();
                    intent.setData(Uri.parse(taolive_main + targetUri.substring(message_chats.length(), length)));

                } else if (targetUri.startsWith(message_chat) && URLDecoder.decode(targetUri, "utf-8").contains("\"needpoptoroot\":\"1\"") ) {
                    // 需要回到根页面时跳转到直播首页
                    int length = targetUri.length();
                    intent.setData(Uri.parse(taolive_main + targetUri.substring(message_chat.length(), length)));
                } else if (targetUri.startsWith(message_chat) ||
                        targetUri.startsWith(message_chats)) {
                    //判断是否支持该类型的聊天
                    if(targetUri.contains("bizType=51") || OrangeUtils.enableCCChating()){

                    }else{
                            // Runs only when the URL lacks bizType=51 and
                            // OrangeUtils.enableCCChating() is false. The type is the text between
                            // the first bizType= and the next "&", and a URL without bizType=
                            // passes unchanged.
                            String[] split = targetUri.split("bizType=");
                            if(split != null && split.length > 1){
                                String[] split1 = split[1].split("&");
                                if(split1 != null && split1.length > 0){
                                    // A non-numeric bizType is treated as an unsupported type.
                                    int type;
                                    try {
                                        type = Integer.parseInt(split1[0]);
                                    } catch (NumberFormatException e) {
                                        type = -1;
                                    }
                                    if(type == 11001){
                                        //XD
                                        XDReportUtil.reportLiveShopChat();
                                    }
                                    // Types 11001 to 12000, 25422 and 25423 pass. Any other type,
                                    // including -1 from a non-numeric value, gets the toast and
                                    // the chat_account redirect. For example, "bizType=30000&x=1"
                                    // gives "30000" and is redirected, while 11001 is reported
                                    // above and passes.
                                    if((type >= 11001 && type <= 12000) || type == 25422 || type == 25423){
                                    }else{
                                        //关闭聊天页面
                                        ToastUtils.showToast(SystemUtils.sApplication, "暂不支持聊天~");
                                        intent.setData(Uri.parse(chat_account));
                                        intent.putExtra("finish", true);
                                    }
                                }
                            }
                    }

                }else if(targetUri.startsWith(message_add_friends)){
                    // Add-friend links are refused with a toast, and false is returned without
                    // changing the intent.
                    ToastUtils.showToast(SystemUtils.sApplication, "暂不支持加好友~");
                    return false;
                }else if(targetUri.startsWith(trade)){
                    int length = targetUri.length();
                    intent.setData(Uri.parse(trade_new + targetUri.substring(trade.length(), length)));
                }


            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // UTF-8 is always available; a malformed percent escape leaves the data as it
                // is.
                e.printStackTrace();
            }


        }
        // next becomes false only in the null-data branch; the other false results return early.
        return next;
    }
}
