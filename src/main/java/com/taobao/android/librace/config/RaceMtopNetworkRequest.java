/*
 * Sends Mtop gateway requests through RemoteBusiness and reports the outcome to a RaceMtopCallback
 * as a RaceMtopResponse. Callers pass either a ready IMTOPDataObject or a RaceMtopRequest, which
 * buildRequest first turns into an MtopRequest. Each path registers a listener for asynchronous
 * results, asks for original JSON output and optionally POST. It then either blocks on syncRequest
 * with a short timeout or starts the request in the background. Every raw response goes through
 * buildResponse, which pulls the data object out of the body bytes.
 */
package com.taobao.android.librace.config;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * 包装Mtop Request
 */

public class RaceMtopNetworkRequest implements IMTOPDataObject {
  private static final String TAG = "RaceMtopNetworkRequest";

  /**
   * Short form that runs asynchronously with the default method; returns false only when request
   * is null.
   */
  public boolean sendRequest(final RaceMtopCallback listener, IMTOPDataObject request) {
    if (request == null) {
      return false;
    }
    return sendRequest(listener, request, false, false);
  }

  /**
   * Returns true once the request is issued, not when it succeeds. The outcome arrives through
   * listener: on the caller's thread before return when isSync is true, or later from
   * RemoteBusiness otherwise. The asynchronous callbacks skip a null listener.
   */
  public boolean sendRequest(final RaceMtopCallback listener, IMTOPDataObject request, boolean usePOST, final boolean isSync) {
    if (request == null) {
      return false;
    }

    RemoteBusiness remoteBusiness = RemoteBusiness.build(request)
        .registeListener(new IRemoteBaseListener() {
          @Override
          public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            // In sync mode the result is delivered by the code after syncRequest, so this callback
            // does nothing.
            if (isSync) {
              return;
            }
            // A success that carries no response object is reported as a failure with a null
            // response.
            if (mtopResponse == null) {
              if (listener != null) {
                listener.onFailure(null);
              }
              return;
            }
            if (listener != null) {
              // Unlike the sync path, the HTTP code is not checked here before reporting success.
              listener.onSuccess(buildResponse(mtopResponse));
            }
          }

          @Override
          public void onError(int i, MtopResponse mtopResponse, Object o) {
            Log.e(TAG, "Mtop netwrok error");
            if (isSync) {
              return;
            }
            if (listener != null) {
              listener.onFailure(buildResponse(mtopResponse));
            }
          }

          @Override
          public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
            Log.e(TAG, "Mtop netwrok system error");
            if (isSync) {
              return;
            }
            if (listener != null) {
              listener.onFailure(buildResponse(mtopResponse));
            }
          }
        });
    // Asks for the body as the gateway's original JSON, which buildResponse then parses.
    remoteBusiness.setJsonType(JsonTypeEnum.ORIGINALJSON);
    if (usePOST) {
      remoteBusiness.reqMethod(MethodEnum.POST);
    }
    // Blocks with a 1200 ms socket timeout; only a non-null response with HTTP 200 counts as
    // success, so a 500 goes to onFailure with its code, and a missing response goes to onFailure
    // as null.
    if (isSync) {
      remoteBusiness.setSocketTimeoutMilliSecond(1200);
      MtopResponse response = remoteBusiness.syncRequest();
      if (response != null && response.getResponseCode() == 200) {
        listener.onSuccess(buildResponse(response));
      } else {
        listener.onFailure(buildResponse(response));
      }
    } else {
      // Hands the request off; results come back through the listener registered above.
      remoteBusiness.startRequest(0, null);
    }

    return true;
  }

  /**
   * Forwards to the four-argument form, which does the null check.
   */
  public boolean sendRequest(final RaceMtopCallback listener, RaceMtopRequest request) {
    return sendRequest(listener, request, false, false);
  }

  /**
   * Same flow as the IMTOPDataObject overload, except the request is first built from the
   * RaceMtopRequest fields, and the error callbacks do not log.
   */
  public boolean sendRequest(final RaceMtopCallback listener, RaceMtopRequest request, boolean usePOST, final boolean isSync) {
    if (request == null) {
      return false;
    }

    RemoteBusiness remoteBusiness = RemoteBusiness.build(buildRequest(request))
        .registeListener(new IRemoteBaseListener() {
          @Override
          public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            // As above, sync results are delivered after syncRequest instead of here.
            if (isSync) {
              return;
            }

            if (mtopResponse == null) {
              if (listener != null) {
                listener.onFailure(null);
              }
              return;
            }
            if (listener != null) {
              listener.onSuccess(buildResponse(mtopResponse));
            }

          }

          @Override
          public void onError(int i, MtopResponse mtopResponse, Object o) {
            if (isSync) {
              return;
            }
            if (listener != null) {
              listener.onFailure(buildResponse(mtopResponse));
            }
          }

          @Override
          public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
            if (isSync) {
              return;
            }
            if (listener != null) {
              listener.onFailure(buildResponse(mtopResponse));
            }
          }
        });
    remoteBusiness.setJsonType(JsonTypeEnum.ORIGINALJSON);
    if (usePOST) {
      remoteBusiness.reqMethod(MethodEnum.POST);
    }

    if (isSync) {
      remoteBusiness.setSocketTimeoutMilliSecond(1200);
      MtopResponse response = remoteBusiness.syncRequest();
      if (response != null && response.getResponseCode() == 200) {
        listener.onSuccess(buildResponse(response));
      } else {
        listener.onFailure(buildResponse(response));
      }
    } else {
      remoteBusiness.startRequest(0, null);
    }

    return true;
  }

  /**
   * Returns null for a null response; otherwise copies the HTTP code and the gateway ret code and
   * message, and takes the "data" entry of the JSON body, so a body of {"data":{"id":1}} gives
   * data {"id":1}, while no body, no "data" key or a parse error leaves data null.
   */
  private RaceMtopResponse buildResponse(MtopResponse mtopResponse) {
    if (mtopResponse == null) {
      return null;
    }
    mtopResponse.toString();
    RaceMtopResponse response = new RaceMtopResponse();
    response.httpCode = mtopResponse.getResponseCode();

    try {
      if (mtopResponse.getBytedata() != null) {
        // fastjson yields nested objects as JSONObject; a "data" value that is not an object fails
        // the cast on assignment inside the try, so data stays null.
        HashMap<String, JSONObject> jsonMap = JSONObject.parseObject(mtopResponse.getBytedata(), HashMap.class);
        if (jsonMap != null) {
          response.data = jsonMap.get("data");
        } else {
          response.data = null;
        }
      }
    } catch (Exception e) {
    }

    response.errorCode = mtopResponse.getRetCode();
    response.errorMsg = mtopResponse.getRetMsg();
    return response;
  }

  /**
   * Copies api name, version and parameter map into a new MtopRequest, passing needLogin to
   * setNeedEcode.
   */
  private MtopRequest buildRequest(RaceMtopRequest request) {
    MtopRequest mtopRequest = new MtopRequest();
    mtopRequest.setApiName(request.apiName);
    mtopRequest.setVersion(request.apiVersion);
    mtopRequest.setNeedEcode(request.needLogin);
    mtopRequest.dataParams = request.paramMap;
    // The parameter map is kept as dataParams and also serialized into the request's data string.
    mtopRequest.setData(ReflectUtil.converMapToDataStr(mtopRequest.dataParams));
    return mtopRequest;
  }
}
