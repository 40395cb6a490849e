/*
 * Returns fixed build-identification strings: a commit id, a branch name and a version label, each
 * a constant.
 */
package com.alibaba.mobileim.utility;

public class KitSDKVersionWrapper {

    public static String getCommintInfo(){
        return "b0d09108c8b34ec3ec630298f9fccc202a161e32";
    }

    public static String getBranchInfo(){
        String branchInfo;
        branchInfo="dev-alpha-201712";
        return branchInfo;
    }

    public static String getVersion(){
        String version;
        version="201712";
        return version;
    }
}
