/*
 * Turns the error codes on a DiagnoseErrorModel into a developer-facing and a user-facing reason.
 * Two static tables keyed by (error type, code) give a pair of (developer text, user text):
 * sMainCode for the main code and sSubCode for the sub code. parseReason looks up both and fills
 * whichever reason the model does not already carry, so reasons set earlier are kept.
 */
package com.taobao.taobao.message.opentracing.diagnose;

import android.util.Pair;

import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class DiagnoseErrorCodes {
    /**
     * Main-code table for the cpm, media and parser types; lookups rely on Pair equality of the
     * type string and the boxed code.
     */
    public static final Map<Pair<String, Integer>, Pair<String, String>> sMainCode = new HashMap<>();
    /**
     * Sub-code table, filled only for the cpm type, so sub codes of other types find no entry.
     */
    public static final Map<Pair<String, Integer>, Pair<String, String>> sSubCode = new HashMap<>();

    /**
     * True when the network is reported as bad or as unavailable; cpm code 9 uses this to choose
     * between a network reason and a channel reason.
     */
    public static boolean isNetworkReason() {
        return NetworkUtil.isBadNetworkStatus() || !NetworkUtil.isNetworkAvailable();
    }

    public static void parseReason(DiagnoseErrorModel m) {
        if (null != m) {
            // A missing entry gives null, which the steps below treat as having no text.
            Pair<String, String> mainCode = sMainCode.get(Pair.create(m.getErrorType(), m.getErrorCode()));
            // cpm 9 is resolved afresh from the current network state, overriding the table entry
            // filled at class load.
            if (Pair.create("cpm", 9).equals(Pair.create(m.getErrorType(), m.getErrorCode()))) {
                boolean networkReason = isNetworkReason();
                mainCode = Pair.create(networkReason ? "网络错误" : "Paas通道错误", networkReason ? "网络错误" : "服务错误");
            }
            Pair<String, String> subCode = sSubCode.get(Pair.create(m.getErrorType(), m.getErrorSubCode()));

            // The developer reason joins main and sub text with an arrow, e.g. cpm main 2 and sub
            // 2 give 网络错误->超时; with only a sub entry it starts with ->, and with neither it is set
            // to an empty string.
            if (TextUtils.isEmpty(m.getDevReason())) {
                StringBuilder sb = new StringBuilder();
                if (mainCode != null && !TextUtils.isEmpty(mainCode.first)) {
                    sb.append(mainCode.first);
                }
                if (subCode != null && !TextUtils.isEmpty(subCode.first)) {
                    sb.append("->").append(subCode.first);
                }
                m.setDevReason(sb.toString());
            }

            // For the user reason the sub text wins when present, e.g. cpm main 6 with sub 2 gives
            // 网络错误 rather than 服务错误; the model is unchanged when neither entry has text.
            if (TextUtils.isEmpty(m.getUserReason())) {
                if (mainCode != null && !TextUtils.isEmpty(mainCode.second)) {
                    m.setUserReason(mainCode.second);
                }
                if (subCode != null && !TextUtils.isEmpty(subCode.second)) {
                    m.setUserReason(subCode.second);
                }
            }
        }
    }

    static {
        // Codes are grouped by type, and the same number means different things per type, e.g.
        // code 1 is 未知错误 for cpm but 参数非法 for media.
        sMainCode.put(Pair.create("cpm", 1), Pair.create("未知错误", "未知错误"));
        sMainCode.put(Pair.create("cpm", 2), Pair.create("网络错误", "网络错误"));
        sMainCode.put(Pair.create("cpm", 3), Pair.create("IO错误", "内部错误"));
        sMainCode.put(Pair.create("cpm", 4), Pair.create("DB错误", "内部错误"));
        sMainCode.put(Pair.create("cpm", 5), Pair.create("本地逻辑错误", "内部错误"));
        sMainCode.put(Pair.create("cpm", 6), Pair.create("服务端逻辑错误", "服务错误"));
        sMainCode.put(Pair.create("cpm", 7), Pair.create("初始化错误", "内部错误"));
        sMainCode.put(Pair.create("cpm", 8), Pair.create("Sync通道错误", "服务错误"));
        // Network state is read here once when the class loads. parseReason reads it again for
        // this entry on each lookup.
        sMainCode.put(Pair.create("cpm", 9), Pair.create(isNetworkReason() ? "网络错误" : "Paas通道错误", isNetworkReason() ? "网络错误" : "服务错误"));
        sMainCode.put(Pair.create("cpm", 10), Pair.create("安全错误", "安全错误"));

        sSubCode.put(Pair.create("cpm", 1), Pair.create("未知错误", "未知错误"));
        sSubCode.put(Pair.create("cpm", 2), Pair.create("超时", "网络错误"));
        sSubCode.put(Pair.create("cpm", 3), Pair.create("无效参数", "内部错误"));
        sSubCode.put(Pair.create("cpm", 4), Pair.create("未实现", "内部错误"));
        sSubCode.put(Pair.create("cpm", 5), Pair.create("本地逻辑错误", "内部错误"));
        sSubCode.put(Pair.create("cpm", 6), Pair.create("不需要做任何事", "未知错误"));
        sSubCode.put(Pair.create("cpm", 7), Pair.create("服务端数据处理错误", "服务错误"));
        sSubCode.put(Pair.create("cpm", 8), Pair.create("orange开关关闭", "服务错误"));

        sSubCode.put(Pair.create("cpm", 2097153), Pair.create("密码空", "内部错误"));
        sSubCode.put(Pair.create("cpm", 2097154), Pair.create("获取token错误", "内部错误"));
        sSubCode.put(Pair.create("cpm", 2097155), Pair.create("token未知错误", "内部错误"));

        sSubCode.put(Pair.create("cpm", 3145729), Pair.create("超时", "网络错误"));
        sSubCode.put(Pair.create("cpm", 3145730), Pair.create("未知需要build一个systemmsg，內容为passthroughError错误", "内部错误"));
        sSubCode.put(Pair.create("cpm", 3145731), Pair.create("无效nick", "内部错误"));
        sSubCode.put(Pair.create("cpm", 3145732), Pair.create("取消发送", "内部错误"));
        sSubCode.put(Pair.create("cpm", 3145733), Pair.create("转发错误", "内部错误"));

        sSubCode.put(Pair.create("cpm", 3211264), Pair.create("无效目标", "内部错误"));
        sSubCode.put(Pair.create("cpm", 3211265), Pair.create("无效snick", "内部错误"));
        sSubCode.put(Pair.create("cpm", 3211266), Pair.create("无效ordertime", "内部错误"));

        sSubCode.put(Pair.create("cpm", 18874375), Pair.create("超过今天的发送量", "服务错误"));

        sSubCode.put(Pair.create("cpm", 4194305), Pair.create("数据库致命错误", "内部错误"));
        sSubCode.put(Pair.create("cpm", 4194306), Pair.create("磁盘满了", "内部错误"));
        sSubCode.put(Pair.create("cpm", 4194307), Pair.create("内存不足", "内部错误"));
        sSubCode.put(Pair.create("cpm", 4194308), Pair.create("DB打开失败", "内部错误"));

        sSubCode.put(Pair.create("cpm", 5242881), Pair.create("配置项已经非法", "服务错误"));
        sSubCode.put(Pair.create("cpm", 5242882), Pair.create("没有找到对应配置", "服务错误"));

        sSubCode.put(Pair.create("cpm", 6291457), Pair.create("没有找到对应的分组", "服务错误"));

        // media codes start at -1, and the parser type has main-code entries only.
        sMainCode.put(Pair.create("media", -1), Pair.create("未知错误", "未知错误"));
        sMainCode.put(Pair.create("media", 0), Pair.create("大小超过限制", "大小超过限制"));
        sMainCode.put(Pair.create("media", 1), Pair.create("参数非法", "内部错误"));
        sMainCode.put(Pair.create("media", 2), Pair.create("本地存储空间不足，提示清理存储空间", "本地存储空间不足，请清理存储空间"));
        sMainCode.put(Pair.create("media", 3), Pair.create("上传失败，可提示重试试试", "上传失败，请重试"));
        sMainCode.put(Pair.create("media", 4), Pair.create("压缩失败", "压缩失败"));
        sMainCode.put(Pair.create("media", 5), Pair.create("文件加载失败，文件或许被删除", "文件加载失败，文件或许被删除"));
        sMainCode.put(Pair.create("media", 6), Pair.create("视频上传失败", "视频上传失败"));
        sMainCode.put(Pair.create("media", 7), Pair.create("发布失败", "发布失败"));

        sMainCode.put(Pair.create("parser", 1), Pair.create("参数异常", "内部错误"));
        sMainCode.put(Pair.create("parser", 2), Pair.create("转换bizType异常", "服务错误"));
        sMainCode.put(Pair.create("parser", 3), Pair.create("加载会话异常", "服务错误"));
        sMainCode.put(Pair.create("parser", 4), Pair.create("bizType不合法", "内部错误"));
    }
}
