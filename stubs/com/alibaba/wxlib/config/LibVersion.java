// Stand-in for the IM SDK's generated build info (com.alibaba.wxlib.config.LibVersion, part of the IM SDK core no
// file holds): the checksums of the SDK's libraries, which no file gives (none).
package com.alibaba.wxlib.config;

public class LibVersion {
    public static final long[] CHECKSUM = new long[0];
}
