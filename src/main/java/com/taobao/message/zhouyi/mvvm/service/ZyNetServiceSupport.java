/*
 * Sends network requests through the mtop RemoteBusiness client and turns each MtopResponse into a
 * NetResult whose data is parsed by a ResponseDataParser, fastjson-based by default. The sync path
 * builds, sends and converts on the calling thread. The async path wraps the caller's listener and
 * moves request building onto AliThreadPool. There it registers a MtopFinishListenerProxy, and
 * when mtop finishes, that proxy converts the response and posts onDataArrive back through the
 * pool. Both paths share the same request building and the same toNetworkResult conversion.
 */
package com.taobao.message.zhouyi.mvvm.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.taobao.message.zhouyi.mvvm.shell.ZyLazyInitService;
import com.taobao.message.zhouyi.mvvm.support.net.NetDataListener;
import com.taobao.message.zhouyi.mvvm.support.net.NetRequest;
import com.taobao.message.zhouyi.mvvm.support.net.NetResult;
import com.taobao.message.zhouyi.mvvm.support.net.NetService;
import com.taobao.message.zhouyi.mvvm.support.net.ResponseDataParser;
import com.taobao.message.zhouyi.mvvm.support.net.mtop.MtopUtil;
import com.taobao.message.zhouyi.mvvm.thread.AliThreadPool;
import com.taobao.message.zhouyi.util.AppUtil;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.common.MtopCallback.MtopFinishListener;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class ZyNetServiceSupport extends ZyLazyInitService implements NetService {
  private static final String TAG = ZyNetServiceSupport.class.getSimpleName();

  @Override
  public NetResult syncConnect(NetRequest netRequest) {
    return this.syncConnect(netRequest, ZyNetResponseDataParser.instance());
  }

  @Override
  public NetResult syncConnect(NetRequest netRequest, ResponseDataParser parser) {
    // The request DO and extra API params become the mtop request. The method is POST only when
    // the NetRequest says so, otherwise GET.
    MtopRequest request = MtopUtil.convertToMtopRequest(netRequest.getRequestDO(), netRequest.getApiExtraParams());
    MtopBusiness business = (MtopBusiness)RemoteBusiness.build(request, AppUtil.getTTID());
    if (netRequest.isMethodPost()) {
      business.reqMethod(MethodEnum.POST);
    } else {
      business.reqMethod(MethodEnum.GET);
    }
    // syncRequest returns only with the response, so the calling thread waits for the network
    // round trip.
    MtopResponse mtopResponse = business.syncRequest();
    return toNetworkResult(netRequest, mtopResponse, parser);
  }

  @Override
  public void asynConnect(NetRequest netRequest, NetDataListener dataListener) {
    this.asynConnect(netRequest, dataListener, ZyNetResponseDataParser.instance());
  }

  @Override
  public void asynConnect(final NetRequest netRequest, final NetDataListener dataListener, final ResponseDataParser parser) {
    // The wrapper forwards to dataListener only when it is non-null, so a null listener turns
    // callbacks into no-ops. Since the wrapper itself is never null, the null check in
    // asynConnectInThread never fires on this path.
    final NetDataListener netDataListener = new NetDataListener() {
      @Override
      public void onProgress(String desc, int size, int total) {
        if(dataListener != null) {
          dataListener.onProgress(desc, size, total);
        }
      }

      @Override
      public void onDataArrive(NetResult netResult) {
        if(dataListener != null){
          dataListener.onDataArrive(netResult);
        }
      }
    };
    // Request building and sending run on AliThreadPool rather than on the caller's thread.
    AliThreadPool.runNow(new Runnable() {
      @Override
      public void run() {
        asynConnectInThread(netRequest, netDataListener, parser);
      }
    });
  }

  @SuppressLint("LongLogTag")
  public void asynConnectInThread(NetRequest netRequest, NetDataListener dataListener, ResponseDataParser parser) {

    // A direct caller passing a null listener gets an error log, and no request is sent.
    if (dataListener == null) {
      Log.e(TAG, "NetDataListener is null");
      return;
    }
    MtopRequest request = MtopUtil.convertToMtopRequest(netRequest.getRequestDO(), netRequest.getApiExtraParams());
    MtopBusiness business = (MtopBusiness) RemoteBusiness.build(request, AppUtil.getTTID());
    if (netRequest.isMethodPost()) {
      business.reqMethod(MethodEnum.POST);
    } else {
      business.reqMethod(MethodEnum.GET);
    }
    MtopFinishListenerProxy mtopFinishListenerProxy = new MtopFinishListenerProxy(netRequest, dataListener, parser);

    // The proxy is added before asyncRequest so that the finish event reaches it.
    business
      .addListener(mtopFinishListenerProxy)
      .asyncRequest();
  }

  @Override
  public void init(Context context) {

  }

  @Override
  public void doLazyInit() {

  }

  @Override
  public void resume() {

  }

  @Override
  public void stop() {

  }

  @Override
  public void destory() {

  }

  /**
   * mtopResponse转成NetResult
   * @param mtopResponse
   * @return
   */
  private NetResult toNetworkResult(NetRequest netRequest, MtopResponse mtopResponse, ResponseDataParser parser) {
    NetResult result = new NetResult();
    result.setBytedata(mtopResponse.getBytedata());
    result.setResponseCode(mtopResponse.getResponseCode());
    // Parsing happens only for a non-empty body and a non-null parser; otherwise data is not
    // assigned. Bytes, response code, ret code and message are copied either way.
    if(mtopResponse.getBytedata() != null && mtopResponse.getBytedata().length != 0 && parser != null){
      result.data = parser.syncPaser(mtopResponse.getBytedata(), netRequest.getOutputClass());
    }
    result.setErrCode(mtopResponse.getRetCode());
    result.setErrDescription(mtopResponse.getRetMsg());
    return result;
  }

  /**
   * A non-static inner class, because onFinished calls the outer toNetworkResult. Each instance
   * carries the request, listener and parser of one call.
   */
  public class MtopFinishListenerProxy implements MtopFinishListener {
    private NetRequest request;
    private NetDataListener dataListener;
    private ResponseDataParser parser;

    public MtopFinishListenerProxy(NetRequest request, NetDataListener dataListener, ResponseDataParser parser) {
      this.request = request;
      this.dataListener = dataListener;
      this.parser = parser;
    }

    @Override
    public void onFinished(MtopFinishEvent event, Object object) {
      MtopResponse mtopResponse = event.getMtopResponse();
      // The response is converted on the mtop callback thread, and only delivery to the listener
      // is handed to AliThreadPool.
      final NetResult netResult = toNetworkResult(request, mtopResponse, parser);
      AliThreadPool.runNow(new Runnable() {
        @Override
        public void run() {
          dataListener.onDataArrive(netResult);
        }
      });
    }

  }
}
