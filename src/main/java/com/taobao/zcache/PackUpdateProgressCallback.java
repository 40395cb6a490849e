/*
 * Receives pack update progress as current and total counts.
 */
package com.taobao.zcache;

public interface PackUpdateProgressCallback
{
    void progress(long current, long total);
}
