/*
 * Returns fixed build-identification strings: a commit id, a branch name and a version label, each
 * a constant.
 */
package com.alibaba.mobileim.utility;

public class SDKVersionWrapper{

    public static String getCommintInfo(){
        return "52fc878c1ce95546bf2b164799cf29d2f86bb0f9";
    }

    public static String getBranchInfo(){
        String branchInfo;
        branchInfo="dev-beta-201712";
        return branchInfo;
    }

    public static String getVersion(){
        String version;
        version="201712";
        return version;
    }
}
