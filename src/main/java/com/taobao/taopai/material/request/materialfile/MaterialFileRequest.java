package com.taobao.taopai.material.request.materialfile;

/**
 * One material file to fetch: the material's id and zip url, for a business line, of a material
 * type and version (MaterialDownloader.download unpacks it into the material cache).
 */
public class MaterialFileRequest {
    public final String bizLine;
    public final int materialType;
    public final int version;
    public final String tid;
    public final String url;

    /** A request that leaves the business line unset, so the downloader's own (set at its init) stands. */
    public MaterialFileRequest(int materialType, int version, String tid, String url) {
        this(null, materialType, version, tid, url);
    }

    public MaterialFileRequest(String bizLine, int materialType, int version, String tid, String url) {
        this.bizLine = bizLine;
        this.materialType = materialType;
        this.version = version;
        this.tid = tid;
        this.url = url;
    }
}
