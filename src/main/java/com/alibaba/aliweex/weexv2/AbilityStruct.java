/*
 * Plain data holder mapping an ability name to a replacement name and method rules.
 */
package com.alibaba.aliweex.weexv2;

import java.util.ArrayList;

class AbilityStruct {
    public String abilityName;
    public String convertName;
    public ArrayList<AbilityMethodStruct> methods;
}
