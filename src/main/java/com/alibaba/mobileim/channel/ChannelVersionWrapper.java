/*
 * Returns fixed build identification strings for the channel: commit information, branch name and
 * version.
 */
package com.alibaba.mobileim.channel;

/**
 * 通道构建版本信息
 */
public class ChannelVersionWrapper
{
    public static String getCommintInfo(){
        return "52fc878c1ce95546bf2b164799cf29d2f86bb0f9";
    }

    public static String getBranchInfo(){
        return "dev-alpha-201712";
    }

    public static String getVersion(){
        return "201712";
    }
}
