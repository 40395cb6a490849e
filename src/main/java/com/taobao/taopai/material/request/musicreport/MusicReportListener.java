/*
 * Callback for music report outcomes, with nothing added beyond MaterialCallback's methods.
 */
package com.taobao.taopai.material.request.musicreport;

import com.taobao.taopai.material.callback.MaterialCallback;

public interface MusicReportListener extends MaterialCallback {

}
