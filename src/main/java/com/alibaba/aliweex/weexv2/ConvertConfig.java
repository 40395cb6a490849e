/*
 * One namespace rule from the conversion asset: the matched name, an optional rename, and
 * per-method rules.
 */
package com.alibaba.aliweex.weexv2;

import java.util.ArrayList;

class ConvertConfig {
    public String name;
    public String targetName;
    public ArrayList<MethodParamRule> methods;
}
