/*
 * Holds the typed reply data of the report call. getData overrides the BaseOutDo accessor to
 * return the field that setData stores, which is null until set.
 */
package com.taobao.message.chat.component.messageflow.menuitem.report.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoWirelessAmp2ImMessageReportResponse extends BaseOutDo{

	private MtopTaobaoWirelessAmp2ImMessageReportResponseData data;

	@Override
	public MtopTaobaoWirelessAmp2ImMessageReportResponseData getData() {
		return this.data;
	}

	public void setData(MtopTaobaoWirelessAmp2ImMessageReportResponseData data) {
		this.data = data;
	}

}
