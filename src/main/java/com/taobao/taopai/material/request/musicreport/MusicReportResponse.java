/*
 * Response type for music reports, whose getData always returns null.
 */
package com.taobao.taopai.material.request.musicreport;

import mtopsdk.mtop.domain.BaseOutDo;

public class MusicReportResponse extends BaseOutDo {

    @Override
    public Object getData() {
        return null;
    }
}
