// Stand-in for the download SDK's request parameters (com.taobao.downloader.request.Param).
package com.taobao.downloader.request;

public class Param {
    /** The calling business's id; names the default folder. */
    public String bizId;
    /** The folder the files are written into; the business's default folder when empty. */
    public String fileStorePath;
    /** A file already in the folder is reported as finished without fetching it again. */
    public boolean useCache;
    /** Allowed network types; the stand-in has no network policy and ignores it. */
    public int network;
    /** How many more times a failed item is tried. */
    public int retryTimes;
}
