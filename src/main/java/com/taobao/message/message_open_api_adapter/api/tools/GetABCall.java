/*
 * Looks up an A/B test case by component, module and case name for calls made as
 * "toolAPI.configUtils.getABSolutionResult". It reports true only when ABSolution returns exactly
 * "B", and false for any other value, including null. onComplete follows in both cases.
 */
package com.taobao.message.message_open_api_adapter.api.tools;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.kit.ab.ABSolution;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.Map;

@Call(name = "toolAPI.configUtils.getABSolutionResult")
public class GetABCall implements ICall<Boolean> {

  @Override
  public void call(String bizType, JSONObject param, Map<String, Object> extData, IObserver<Boolean> observer) {
    // All three keys must be present; if any is missing, the observer gets ERR_CODE_INVALID_PARAM
    // and no value.
    if (!param.containsKey("componentName") || !param.containsKey("moduleName") || !param.containsKey("caseName")){
      observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM,"param is invalid!!!"));
      return;
    }
    String caseResult = ABSolution.getInstance().fetch(param.getString("componentName"), param.getString("moduleName"), param.getString("caseName"));
    // The comparison is case-sensitive, so "b" gives false.
    if("B".equals(caseResult)){
      observer.onNext(true);
      observer.onComplete();
    }else{
      observer.onNext(false);
      observer.onComplete();
    }
  }
}
