/*
 * Fires one streaming MTOP request when the screen is created, using a fixed question, an empty
 * messageId and scene code "5". The listener prints a marker line for each data chunk, and its
 * error and finish callbacks do nothing.
 */
package com.taobao.live4anchor.aiAgent.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.tao.stream.IMtopStreamListener;
import com.taobao.tao.stream.StreamData;
import com.taobao.tao.stream.StreamError;
import com.taobao.tao.stream.StreamFinish;
import com.taobao.pelrerix_opensdk.PelreRixBaseActivity;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.ReflectUtil;

public class AIStreamTestActivity extends PelreRixBaseActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MtopRequest request = new MtopRequest();
		request.setApiName("mtop.taobao.pelrerix.portal.ai.agenrt.connect.test");
		request.setVersion("1.0");
		request.setNeedEcode(true);
		Map<String,String> map = new HashMap<>();
		map.put("question","怎么使用AI磨皮");
		map.put("messageId","");
		map.put("sceneLimitCode","5");
		request.dataParams = map;
		// Both dataParams and the serialized data string are set from the same map before the
		// request is built.
		request.setData(ReflectUtil.converMapToDataStr(request.dataParams));
		MtopBusiness business = MtopBusiness.build(Mtop.instance((Context)null,null), request, null);
		// Stream mode makes results arrive in pieces through the IMtopStreamListener callbacks.
		// The listener is therefore registered before startRequest.
		business.streamMode(true);
		business.registerListener(new IMtopStreamListener() {
			@Override
			public void onReceiveData(StreamData streamData, BaseOutDo baseOutDo, int i, Object o) {
				System.out.println("------->");
			}

			@Override
			public void onError(StreamError streamError, int i, Object o) {

			}

			@Override
			public void onFinish(StreamFinish streamFinish, int i, Object o) {

			}
		});
		business.startRequest();
	}
}
