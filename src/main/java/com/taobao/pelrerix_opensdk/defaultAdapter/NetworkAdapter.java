/*
 * Bridges the live SDK's network interface onto MTOP. Each NetRequest is copied into an
 * MtopRequest and wrapped in an MtopBusiness, which is given options and then sent either
 * asynchronously with a listener or synchronously. Each MtopResponse is copied field by field into
 * a NetResponse, and on success the parsed BaseOutDo is converted to NetBaseOutDo by a JSON round
 * trip. The data-object overload builds the request through NetUtils, sets the POST flag and
 * delegates to the listener overload, which does nothing when the request is null.
 */
package com.taobao.pelrerix_opensdk.defaultAdapter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taolive.sdk.adapter.network.INetDataObject;
import com.taobao.taolive.sdk.adapter.network.INetworkAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetRequest;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.utils.NetUtils;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class NetworkAdapter implements INetworkAdapter {

	@Override
	public void request(INetDataObject dataObject, INetworkListener listener, boolean isPost) {
		NetRequest netRequest = buildRequest(dataObject);
		if (netRequest != null) {
			netRequest.setPost(isPost);
		}
		request(netRequest, listener);
	}
	
	/**
	 * Converts between unrelated types by serializing to JSON and parsing back, so only fields
	 * whose JSON names match NetBaseOutDo carry over; null in gives null out.
	 */
	private NetBaseOutDo toNetBaseOutDo(BaseOutDo baseOutDo) {
		if (baseOutDo != null) {
			String json = JSON.toJSONString(baseOutDo);
			if (!TextUtils.isEmpty(json)) {
				return JSON.parseObject(json, NetBaseOutDo.class);
			} 
		}
		return null;
	}

	@Override
	public void request(NetRequest netRequest, final INetworkListener listener) {
		if (netRequest == null) {
			return;
		}
		
		// Each MTOP callback is forwarded only when a listener was given; onSystemError passes
		// null as the handler, while the other two pass the MTOP handler through.
		MtopBusiness business = RemoteBusiness.build(toMtopRequest(netRequest)).registerListener(new IRemoteBaseListener() {

			@Override
			public void onSystemError(int requestType, MtopResponse response,
					Object handler) {
				if (listener != null) {
					listener.onSystemError(requestType, toNetResponse(response), null);
				}
			}

			@Override
			public void onSuccess(int requestType, MtopResponse response,
					BaseOutDo baseOutDo, Object handler) {
				if (listener != null) {
					NetResponse netResponse = toNetResponse(response);
					listener.onSuccess(requestType, netResponse, toNetBaseOutDo(baseOutDo) , handler);
				}
				
			}

			@Override
			public void onError(int requestType, MtopResponse response,
					Object handler) {
				if (listener != null) {
					listener.onError(requestType, toNetResponse(response), handler);
				}
				
			}
        });
		// Options are applied after the listener is attached and before startRequest, so they are
		// part of the sent request.
		applyRequestOptions(netRequest, business);
		business.startRequest();
	}

	@Override
	public NetResponse request(NetRequest netRequest) {
		// This overload has no null check, so a null netRequest throws in toMtopRequest; the call
		// runs synchronously on the calling thread.
		MtopBusiness business = RemoteBusiness.build(toMtopRequest(netRequest));
		applyRequestOptions(netRequest, business);
		MtopResponse response = business.syncRequest();
		if (response != null) {
			return toNetResponse(response);
		}
		return null;
	}

	
	private void applyRequestOptions(NetRequest netRequest,
			MtopBusiness business) {
		if (netRequest.isUseWua()) {
			business.useWua();
		}
		if (netRequest.isPost()) {
			business.reqMethod(MethodEnum.POST);
		}
		// A bizId of exactly "-1" selects the fixed id "59"; any other value is applied only when
		// non-empty and all digits, e.g. "123" is set, while "abc" or null leaves the business
		// default.
		if (!TextUtils.equals("-1", netRequest.getBizId())) {
			String bizId = netRequest.getBizId();
			if (!TextUtils.isEmpty(bizId) && TextUtils.isDigitsOnly(bizId)) {
				business.setBizId(bizId);
			}
		} else {
			business.setBizId("59");
		}
		
        // An empty TTID leaves the MTOP default in place.
        if (!TextUtils.isEmpty(netRequest.getTtid())) {
            business.ttid(netRequest.getTtid());
        }
		
        
        // Headers and request context are copied only when present.
        if (netRequest.getRequestHeaders() != null) {
            business.headers(netRequest.getRequestHeaders());
        }
        
        if (netRequest.getRequestContext() != null) {
            business.reqContext(netRequest.getRequestContext());
        }
        
        if (netRequest.getRequestHeaders() != null) {
            business.headers(netRequest.getRequestHeaders());
        }
	}

	@Override
	public NetRequest buildRequest(INetDataObject dataObject) {
		return dataObject != null ? NetUtils.convertToNetRequest(dataObject) : null;
	}

	
	/**
	 * Expects a non-null response; every field is copied, and the numeric response code is stored
	 * as its decimal string, e.g. 200 becomes "200".
	 */
	private NetResponse toNetResponse(MtopResponse response) {
		NetResponse netResponse = new NetResponse();
		netResponse.setApi(response.getApi());
		netResponse.setV(response.getV());
		netResponse.setRetCode(response.getRetCode());
		netResponse.setRetMsg(response.getRetMsg());
		netResponse.setDataJsonObject(response.getDataJsonObject());
		netResponse.setHeaderFields(response.getHeaderFields());
		netResponse.setBytedata(response.getBytedata());
		netResponse.setResponseCode(String.valueOf(response.getResponseCode()));
		return netResponse;
	}

	/**
	 * Copies the API name, version, flags and both data forms; POST, bizId, ttid, headers and
	 * context are applied later by applyRequestOptions.
	 */
	private MtopRequest toMtopRequest(NetRequest netRequest) {
		MtopRequest mRequest = new MtopRequest();
		mRequest.setApiName(netRequest.getApiName());
		mRequest.setNeedEcode(netRequest.isNeedEcode());
		mRequest.setNeedSession(netRequest.isNeedSession());
		mRequest.setVersion(netRequest.getVersion());
		mRequest.setData(netRequest.getData());
		mRequest.dataParams = netRequest.getDataParams();
		return mRequest;
	}

}
