/*
 * Dispatches a rule to the processor registered for its type string and returns that processor's
 * Result. A null rule or an unregistered type yields a default non-matching Result. The nested
 * factory maps type names to processor classes and builds a new instance on every call by
 * reflection. Collection processing calls back into process for each sub-rule.
 */
package com.taobao.tao.shop.rule.processor;

import android.net.Uri;

import com.taobao.tao.shop.rule.data.Result;
import com.taobao.tao.shop.rule.data.TBUrlRule;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * 规则中心,找到正确的rule进行处理
 */

public class RuleProcessCenter {

    public static Result process(TBUrlRule rule, Uri url) {
        Result result = new Result();
        if (rule == null) {
            return result;
        }
        IRuleProcessor ruleProcessor = RuleFactory.newInstance(rule.type);
        if (ruleProcessor == null) {
            return result;
        }
        return ruleProcessor.executor(rule, url);
    }

    static class RuleFactory {

        /**
         * The static initializer fills this map once, and it is only read afterwards. Keys are
         * case-sensitive, so "JsonParameter" finds nothing.
         */
        private static Map<String, Class<? extends IRuleProcessor>> processorClasses
                = new HashMap<String, Class<? extends IRuleProcessor>>();

        static {
            processorClasses.put("collection", CollectionRuleProcessor.class);
            processorClasses.put("combination", CombinationRuleProcessor.class);
            processorClasses.put("text", TextRuleProcessor.class);
            processorClasses.put("fragment", FragmentRuleProcessor.class);
            processorClasses.put("parameter", ParameterRuleProcessor.class);
            processorClasses.put("jsonParameter", JsonParameterRuleProcessor.class);
            processorClasses.put("url", UrlRuleProcessor.class);
            processorClasses.put("host", HostRuleProcessor.class);
            processorClasses.put("path", PathRuleProcessor.class);
        }

        /**
         * Returns null for an unknown name. It also returns null when the class has no public
         * no-argument constructor or construction throws, because every Exception is swallowed.
         */
        public static IRuleProcessor newInstance(String name) {
            Class c = processorClasses.get(name);
            if (c == null) {
                return null;
            }
            try {
                Constructor<? extends IRuleProcessor> ctor = c.getConstructor();
                return ctor.newInstance();
            } catch (Exception e) {
                return null;
            }
        }
    }
}
