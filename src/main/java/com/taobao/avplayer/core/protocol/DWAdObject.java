/*
 * Wraps a JSON object and returns its "begin", "pause" and "end" entries as new DWTimelineObject
 * instances on each call. A null root, a missing key or an explicit JSON null gives null.
 */
package com.taobao.avplayer.core.protocol;

import com.taobao.avplayer.core.IDWObject;

import org.json.JSONObject;

public class DWAdObject implements IDWObject{

  /**
   * 开始广告对象
   * @return
   */
  public DWTimelineObject getBeginAd(){
    return getAdObj("begin");
  }

  /**
   * 暂停广告对象
   * @return
   */
  public DWTimelineObject getPauseAd(){
    return getAdObj("pause");
  }


  /**
   * 结束广告对象
   * @return
   */
  public DWTimelineObject getEndAd(){
    return getAdObj("end");
  }


  /**
   * 得到各个时间点的广告播放对象
   * @param type
   * @return
   */
  private DWTimelineObject getAdObj(String type){
    JSONObject adJsonObj = getJsonObj(type,mData);
    if(adJsonObj!=null){
      return new DWTimelineObject(adJsonObj);
    }else{
      return null;
    }
  }

  private JSONObject getJsonObj(String key,JSONObject root){
    if(key==null ||  root==null){
      return null;
    }
    Object obj = root.opt(key);
    // opt returns the JSONObject.NULL sentinel rather than null for an explicit JSON null, so both
    // must be checked. Any other value is assumed to be a JSON object by the cast.
    if(obj ==null || obj == JSONObject.NULL){
      return null;
    }else{
      return (JSONObject)obj;
    }
  }

  private JSONObject mData;

  public DWAdObject(JSONObject data){
    mData =data;
  }

}
