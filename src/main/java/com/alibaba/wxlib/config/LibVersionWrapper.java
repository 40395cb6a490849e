/*
 * Static getters that return fixed build metadata: commit and branch strings, a version, a build
 * time, and a checksum array.
 */
package com.alibaba.wxlib.config;

public class LibVersionWrapper {
    
    public static String getCommintInfo(){
        return "52fc878c1ce95546bf2b164799cf29d2f86bb0f9";
    }
    
    public static String getBranchInfo(){
        return "dev-feature-201712";
    }
    
    public static String getVersion(){
        return "201712";
    }
    
    /**
     * Returns the same commit string as getCommintInfo.
     */
    public static String getInetGitCommit(){
        return "52fc878c1ce95546bf2b164799cf29d2f86bb0f9";
    }
    
    public static String getInetGitBranch(){
        return "dev-feature-201712";
    }

    public static String getBuildTime() {
        return "2019/11/29-17:44:46";
    }
    
    /**
     * Returns the LibVersion.CHECKSUM reference itself; this method makes no copy.
     */
    public static long[] getChecksum() {
        return LibVersion.CHECKSUM;
    }
}
