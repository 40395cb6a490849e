/*
 * Handles the bridge call that fetches an item by its itemId. After checking that itemId is
 * present, it looks up the goods service by the identifier parameter alone. It then forwards each
 * listGoods callback to the caller's observer: data as onNext, completion as onComplete and errors
 * as a CallException.
 */
package com.taobao.message.message_open_api_adapter.api.data.goods;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.datasdk.ext.wx.goods.IGoodService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.Map;

/**
 * 获取宝贝
 * Input  :
 * itemId: 宝贝id
 * Output: 宝贝
 */
@Call(name = "goodsAPI.goods.getGoodsInfo")
public class GetGoodsInfoCall implements ICall<Goods> {

  private static final String TAG = "GetGoodsInfoCall";

  @Override
  public void call(String name, JSONObject params, Map<String, Object> extra, final IObserver<Goods> result) {
    // Only the presence of the key is checked, so an itemId that is present but empty is still
    // sent to the service.
    if (!params.containsKey("itemId")) {
      result.onError(new CallException("Param is invalid!!!"));
      return;
    }

    // No dataSource is used in this lookup, and identifier is read straight from params rather
    // than through JSBaseParams as the other calls do.
    IGoodService goodsService = GlobalContainer.getInstance().get(IGoodService.class, params.getString("identifier"));
    if (goodsService == null) {
      result.onError(new CallException("goodsService is null !!!"));
      return;
    }

    goodsService.listGoods(params.getString("itemId"), new DataCallback<Goods>() {
      @Override
      public void onData(Goods data) {
        result.onNext(data);
      }

      @Override
      public void onComplete() {
        result.onComplete();
      }

      @Override
      public void onError(String errorCode, String errorMsg, Object postData) {
        // String.valueOf turns a null errorCode into the text "null" instead of failing.
        result.onError(new CallException(String.valueOf(errorCode), errorMsg));
      }
    });

  }

}
