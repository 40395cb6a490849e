/*
 * Parses rule JSON into a TBUrlRuleResponse with fastjson. The response is accepted only when it
 * carries a version that RuleVersionChecker approves for the given bundle. Empty input, a missing
 * or rejected version, and any parse exception all return null.
 */
package com.taobao.tao.shop.rule.util;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.shop.rule.RuleVersionChecker;
import com.taobao.tao.shop.rule.data.TBUrlRuleResponse;

public class TBUrlRuleParser {

    public static TBUrlRuleResponse parseRuleResponse(String bundle,String ruleContent) {
        if (TextUtils.isEmpty(ruleContent)) {
            return null;
        }
        TBUrlRuleResponse ruleResponseResult = null;
        try {
            ruleResponseResult = JSONObject.parseObject(ruleContent, TBUrlRuleResponse.class);
            if(!TextUtils.isEmpty(ruleResponseResult.version)){
                //检查规则版本失败的情况
                if(!RuleVersionChecker.checkVersion(bundle,ruleResponseResult.version)){
                    return null;
                }
            }else{
                //未指定版本,不处理这次更新
                return null;
            }
        } catch (Exception e) {
            // The bundle and the full rule content are logged under the tag "ShopRule" so a failed
            // update can be traced; the caller then receives null.
            Log.e("ShopRule", "parseRuleContent error "+",bundle= "+bundle+"  ruleContent= "+ ruleContent);
            ruleResponseResult = null;
        }
        return ruleResponseResult;
    }

}
