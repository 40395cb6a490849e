/*
 * Maps each (error type, code) pair to a developer text and a user text, in one table for main
 * codes and one for sub codes, both filled once by the static initializer. fillErrorMessage,
 * called from ErrorInfo2.Builder.build, looks the error up in both tables and writes only the
 * reasons that are still empty. For ("cpm", 9) the text depends on the network state, so that
 * entry is rebuilt on each lookup instead of read from the table. Lookups build new Pair keys each
 * time; this works because Pair compares and hashes both members.
 */
package com.taobao.taobao.message.diagnose;

import android.util.Pair;

import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ErrorMessages {

    /**
     * In each value pair, first is the developer text and second the user text; sSubCode uses the
     * same key shape with the sub code in place of the main code.
     */
    public static final Map<Pair<String, Integer>, Pair<String, String>> sMainCode;
    public static final Map<Pair<String, Integer>, Pair<String, String>> sSubCode;

    /**
     * True when NetworkUtil reports a bad network status or no available network at all.
     */
    public static boolean isNetworkProblem() {
        return NetworkUtil.isBadNetworkStatus() || (!NetworkUtil.isNetworkAvailable());
    }

    static {
        // Main and sub codes reuse the same small numbers, such as 1 to 8 for "cpm", so the two
        // maps must stay separate: the same key means a different error in each.
        sMainCode = new HashMap<>();
        sSubCode = new HashMap<>();

        sMainCode.put(Pair.create("cpm", 1), Pair.create("未知错误", "未知错误"));
        sMainCode.put(Pair.create("cpm", 2), Pair.create("网络错误", "网络错误"));
        sMainCode.put(Pair.create("cpm", 3), Pair.create("IO错误", "内部错误"));
        sMainCode.put(Pair.create("cpm", 4), Pair.create("DB错误", "内部错误"));
        sMainCode.put(Pair.create("cpm", 5), Pair.create("本地逻辑错误", "内部错误"));
        sMainCode.put(Pair.create("cpm", 6), Pair.create("服务端逻辑错误", "服务错误" ));
        sMainCode.put(Pair.create("cpm", 7), Pair.create("初始化错误", "内部错误"));
        sMainCode.put(Pair.create("cpm", 8), Pair.create("Sync通道错误", "服务错误"));
        // The network state is read here once, when the class loads. fillErrorMessage reads it
        // again for entry 9 on each lookup.
        sMainCode.put(Pair.create("cpm", 9), Pair.create(isNetworkProblem() ? "网络错误" : "Paas通道错误", isNetworkProblem() ? "网络错误" : "服务错误"));
        sMainCode.put(Pair.create("cpm", 10), Pair.create("安全错误", "安全错误"));

        sSubCode.put(Pair.create("cpm", 1), Pair.create("未知错误", "未知错误"));
        sSubCode.put(Pair.create("cpm", 2), Pair.create("超时", "网络错误"));
        sSubCode.put(Pair.create("cpm", 3), Pair.create("无效参数", "内部错误"));
        sSubCode.put(Pair.create("cpm", 4), Pair.create("未实现", "内部错误"));
        sSubCode.put(Pair.create("cpm", 5), Pair.create("本地逻辑错误", "内部错误"));
        sSubCode.put(Pair.create("cpm", 6), Pair.create("不需要做任何事", "未知错误"));
        sSubCode.put(Pair.create("cpm", 7), Pair.create("服务端数据处理错误", "服务错误"));
        sSubCode.put(Pair.create("cpm", 8), Pair.create("orange开关关闭", "服务错误"));
        sSubCode.put(Pair.create("cpm", 0x200001), Pair.create("密码空", "内部错误"));
        sSubCode.put(Pair.create("cpm", 0x200002), Pair.create("获取token错误", "内部错误"));
        sSubCode.put(Pair.create("cpm", 0x200003), Pair.create("token未知错误", "内部错误"));

        sSubCode.put(Pair.create("cpm", 0x300001), Pair.create("超时", "网络错误"));
        sSubCode.put(Pair.create("cpm", 0x300002), Pair.create("未知需要build一个systemmsg，內容为passthroughError错误", "内部错误"));
        sSubCode.put(Pair.create("cpm", 0x300003), Pair.create("无效nick", "内部错误"));
        sSubCode.put(Pair.create("cpm", 0x300004), Pair.create("取消发送", "内部错误"));
        sSubCode.put(Pair.create("cpm", 0x300005), Pair.create("转发错误", "内部错误"));
        sSubCode.put(Pair.create("cpm", 0x310000), Pair.create("无效目标", "内部错误"));
        sSubCode.put(Pair.create("cpm", 0x310001), Pair.create("无效snick", "内部错误"));
        sSubCode.put(Pair.create("cpm", 0x310002), Pair.create("无效ordertime", "内部错误"));


        sSubCode.put(Pair.create("cpm", 0x1200007), Pair.create("超过今天的发送量", "服务错误"));

        sSubCode.put(Pair.create("cpm", 0x400001), Pair.create("数据库致命错误", "内部错误"));
        sSubCode.put(Pair.create("cpm", 0x400002), Pair.create("磁盘满了", "内部错误"));
        sSubCode.put(Pair.create("cpm", 0x400003), Pair.create("内存不足", "内部错误"));
        sSubCode.put(Pair.create("cpm", 0x400004), Pair.create("DB打开失败", "内部错误"));

        sSubCode.put(Pair.create("cpm", 0x500001), Pair.create("配置项已经非法", "服务错误"));
        sSubCode.put(Pair.create("cpm", 0x500002), Pair.create("没有找到对应配置", "服务错误"));
        sSubCode.put(Pair.create("cpm", 0x600001), Pair.create("没有找到对应的分组", "服务错误"));


        // Media codes start at -1 and include 0, so an unset code, which defaults to 0, still
        // finds an entry here.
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

    /**
     * A null argument is ignored and nothing is written.
     */
    public static void fillErrorMessage(ErrorInfo2 errorInfo) {
        if (errorInfo != null) {
            // The code is boxed to Integer so the key equals the stored ones; an unknown type or
            // code, or a null type, gives null here.
            Pair<String, String> main = sMainCode.get(Pair.create(errorInfo.getErrorType(), errorInfo.getErrorCode()));
            // Replaces whatever the table holds for ("cpm", 9) with texts chosen from the current
            // network state.
            if (Pair.create("cpm", 9).equals(Pair.create(errorInfo.getErrorType(), errorInfo.getErrorCode()))) {
                boolean networkProblem = isNetworkProblem();
                main = Pair.create(networkProblem ? "网络错误" : "Paas通道错误", networkProblem ? "网络错误" : "服务错误");
            }
            Pair<String, String> sub = sSubCode.get(Pair.create(errorInfo.getErrorType(), errorInfo.getErrorSubCode()));

            // Builds main then "->" then sub from the developer texts. With only a sub match the
            // result starts with "->"; with no match at all an empty string is still set. Example:
            // ("cpm", 2) with sub code 2 gives the main 2 text, then "->", then the sub 2 text.
            if (TextUtils.isEmpty(errorInfo.getDevReason())) {
                StringBuilder builder = new StringBuilder();
                if (main != null && !TextUtils.isEmpty(main.first)) {
                    builder.append(main.first);
                }
                if (sub != null && !TextUtils.isEmpty(sub.first)) {
                    builder.append("->");
                    builder.append(sub.first);
                }
                errorInfo.setDevReason(builder.toString());
            }

            // Both checks may set the reason; the sub-code text is written second, so it wins when
            // both tables match. With no match the user reason keeps its old value.
            if (TextUtils.isEmpty(errorInfo.getUserReason())) {
                if (main != null && !TextUtils.isEmpty(main.second)) {
                    errorInfo.setUserReason(main.second);
                }
                if (sub != null && !TextUtils.isEmpty(sub.second)) {
                    errorInfo.setUserReason(sub.second);
                }
            }
        }
    }
}
