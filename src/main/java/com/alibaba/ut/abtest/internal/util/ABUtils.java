/*
 * Builds and parses experiment keys that join an experiment code and group name with "##", and
 * builds the seed string for traffic routing by joining the experiment code with the current user
 * id or the device utdid. The joining order depends on the named routing algorithm.
 */
package com.alibaba.ut.abtest.internal.util;

import android.text.TextUtils;

import com.alibaba.ut.abtest.internal.ABContext;
import com.alibaba.ut.abtest.internal.bucketing.ExperimentRoutingType;

public final class ABUtils {

    /**
     * 生成key-value结构的实验信息Key
     *
     * @param experimentCode 实验的唯一代号
     * @param groupName 实验分组名，用于标识不同的分组
     * @return 实验信息Key
     */
    public static String generateExperimentKey(String experimentCode, String groupName) {
        String key = experimentCode + "##" + groupName;
        return key;
    }

    /**
     * 解析实验Key，返回实验Code与实验分组名
     *
     * @param experimentKey 实验Key
     * @return 实验Code与实验分组名，无法解析时返回null
     */
    public static String[] parseExperimentKey(String experimentKey) {
        if (TextUtils.isEmpty(experimentKey)) {
            return null;
        }

        // Splitting "E1##groupA" gives ["E1", "groupA"]. A code or group name that itself contains
        // "##" yields more than two parts and is rejected below.
        final String[] temp = TextUtils.split(experimentKey, "##");
        if (temp == null) {
            return null;
        }

        if (temp.length != 2) {
            return null;
        }

        return temp;
    }

    /**
     * 获取流量分配种子
     *
     * @param routingKeyType 分流依据的标识类型
     * @param experimentCode 实验的唯一代号
     * @param algorithmDegrade 分流算法
     * @return 流量分配种子，标识为空时返回null
     */
    public static String getRoutingRatioSeed(ExperimentRoutingType routingKeyType, String experimentCode, String algorithmDegrade) {
        // Only the UserId type uses the user id and every other type uses the utdid. An empty
        // chosen identifier returns null rather than falling back to the other one.
        if (routingKeyType == ExperimentRoutingType.UserId) {
            String userId = ABContext.getInstance().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                return jointRoutingRatioSeed(userId, experimentCode, algorithmDegrade);
            }
        } else {
            String utdid = SystemInformation.getInstance().getUtdid();
            if (!TextUtils.isEmpty(utdid)) {
                return jointRoutingRatioSeed(utdid, experimentCode, algorithmDegrade);
            }
        }

        return null;
    }

    private static String jointRoutingRatioSeed(String userIdentifer, String experimentCode, String algorithmDegrade) {
        // With "motu_md5", code "E1" and id "u9" give "E1u9". Any other value, including null,
        // gives "u9E1".
        if ("motu_md5".equals(algorithmDegrade)) {
            return experimentCode + userIdentifer;
        } else {
            return userIdentifer + experimentCode;
        }
    }

}
