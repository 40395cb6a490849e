/*
 * Maps a network error code, given as a string such as "-202", to a fixed message. The table is
 * built lazily on the first getMessage call and kept in a static map for later calls.
 */
package com.alibaba.triver.kit.api.request;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ErrorMessageTable {

    private static Map<String, String> messages;

    private static void initMessages() {
        if (messages == null) {
            messages = new HashMap<>();
            messages.put("-100", "未知错误");
            messages.put("-101", "发生异常");
            messages.put("-102", "非法参数");
            messages.put("-103", "远程调用失败");
            messages.put("-105", "ACCS自定义帧回调为空");
            messages.put("-108", "获取进程信息错误");
            messages.put("-200", "无网络");
            messages.put("-201", "请求失败");
            messages.put("-202", "请求超时");
            messages.put("-203", "无策略");
            messages.put("-204", "请求被取消");
            messages.put("-205", "请求后台被禁止");
            messages.put("-206", "请求收到的数据长度与Content-Length不匹配");
            messages.put("-300", "Tnet层抛出异常");
            messages.put("-301", "Session不可用");
            messages.put("-302", "鉴权异常");
            messages.put("-303", "自定义帧数据过大");
            messages.put("-304", "Tnet请求失败");
            messages.put("-400", "连接超时");
            messages.put("-401", "Socket超时");
            messages.put("-402", "SSL失败");
            messages.put("-403", "域名未认证");
            messages.put("-404", "IO异常");
            messages.put("-405", "域名不能解析");
            messages.put("-406", "连接异常");
        }
    }

    public static String getMessage(String code) {
        // The map is never cleared, so after the first call this check only guards the null case.
        // initMessages also skips its work when the map already exists.
        if (messages == null || messages.isEmpty()) {
            initMessages();
        }
        String msg = messages.get(code);
        // Unknown codes, and a null code, return the literal "UNKONW" rather than null.
        return TextUtils.isEmpty(msg) ? "UNKONW" : msg;
    }

}
