/*
 * Holds the module name and recognises one exact, case-sensitive anti-attack flag; null or any
 * other string gives false.
 */
package com.taobao.gardelix.framework.data;

public class TaoLiveConstants {

    // 模块名称
    public static final String MODULE_NAME = "taolive";

    /**检测是否是防攻击标记*/
    public static boolean isAntiAttackFlag(String flag){
        if("ANDROID_SYS_API_41X_ANTI_ATTACK".equals(flag)){
            return true;
        }else{
            return false;
        }
    }
}
