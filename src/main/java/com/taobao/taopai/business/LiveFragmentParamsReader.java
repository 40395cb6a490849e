/*
 * Reads the TaopaiParams held directly in the live fragment's mTaopaiParams field, without a
 * getter or null check.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.fragment.SocialRecordVideoFragmentForLive;

abstract class LiveFragmentParamsReader {

	 static TaopaiParams getTaopaiParams(SocialRecordVideoFragmentForLive fragment){
		return fragment.mTaopaiParams;
	}
}
