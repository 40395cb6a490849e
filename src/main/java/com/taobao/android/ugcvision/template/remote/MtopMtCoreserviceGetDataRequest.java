/*
 * Describes the Mtop getData call: its API name and version, whether ecode and session are needed,
 * and a fixed data id.
 */
package com.taobao.android.ugcvision.template.remote;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMtCoreserviceGetDataRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.mt.coreservice.getData";

        private String VERSION = "1.0";

        private boolean NEED_ECODE = false;

        private boolean NEED_SESSION = false;


	// 自定义变量
    private long dataID = 153795;

}
