package com.alibaba.security.common.http.interfaces;

/** Listener of a file download of the security client (the mtop channel does not download). */
public interface OnDownloadCallBack {
}
