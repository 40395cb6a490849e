/*
 * Loads images from a URL into ImageViews through the Phenix library, with optional placeholder
 * and error drawables and one optional bitmap effect. Both bindImage overloads drop null or empty
 * URLs and delegate to the matching setImageUrl. The effect-free path hands TUrlImageView
 * instances to their own URL setters and sends other views through Phenix. The effects path always
 * uses Phenix, building the request first and then adding a processor chosen by effect type. A
 * resource id of zero or less means no drawable for that role, and the lifecycle hooks do nothing.
 */
package com.taobao.message.zhouyi.mvvm.service;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.taobao.message.zhouyi.mvvm.shell.ZyLazyInitService;
import com.taobao.message.zhouyi.mvvm.support.image.ImageService;
import com.taobao.phenix.compat.effects.BlurBitmapProcessor;
import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;

public class ZyImageServiceSupport extends ZyLazyInitService implements ImageService {
  public static final String TAG = ZyImageServiceSupport.class.getSimpleName();


  @Override
  public void bindImage(ImageView imageview, String url, int placeHoldImageResId, int errorImageResId) {
    // An empty URL leaves the view untouched, so it keeps whatever it showed before.
    if (!TextUtils.isEmpty(url)) {
      // Passing false selects TUrlImageView.setImageUrl rather than asyncSetImageUrl.
      setImageUrl(imageview, url, false, placeHoldImageResId, errorImageResId);
    }
  }

  @Override
  public void bindImage(ImageView imageview, String url,int placeHoldImageResId, int errorImageResId, int effectsType,  HashMap<String, String> effectsParams) {
    if (!TextUtils.isEmpty(url)) {
      setImageUrl(imageview, url, placeHoldImageResId, errorImageResId, effectsType, effectsParams);
    }
  }

  /**
   * TUrlImageView直接设置url，其他ImageView通过Phenix加载
   * @param iv
   * @param url
   * @param isAsync
   */
  public void setImageUrl(ImageView iv, String url, boolean isAsync, int placeHoldImageResId, int errorImageResId){
    if(iv instanceof TUrlImageView){
      // Placeholder and error ids are applied only when positive. Otherwise the view keeps any it
      // already had.
      if(placeHoldImageResId > 0){
        ((TUrlImageView)iv).setPlaceHoldImageResId(placeHoldImageResId);
      }
      if(errorImageResId > 0){
        ((TUrlImageView)iv).setErrorImageResId(errorImageResId);
      }
      if(isAsync){
        ((TUrlImageView)iv).asyncSetImageUrl(url);
      }else{
        ((TUrlImageView)iv).setImageUrl(url);
      }
    }else{
      // Each combination of positive ids decides which Phenix builder steps are chained before
      // into().
      if(placeHoldImageResId > 0 && errorImageResId > 0){
        Phenix.instance().load(url).placeholder(placeHoldImageResId).error(errorImageResId).into(iv);
      }else{
        if(placeHoldImageResId > 0){
          Phenix.instance().load(url).placeholder(placeHoldImageResId).into(iv);
        }else if(errorImageResId > 0){
          Phenix.instance().load(url).error(errorImageResId).into(iv);
        }else{
          Phenix.instance().load(url).into(iv);
        }

      }
    }
    
  }

  /**
   *
   * @param imageView
   * @param imageUrl
   * @param placeHoldResId
   * @param errorResId
   * @param effects
   * @param effectsParams 圆角半径和边距默认为0
   */
  public void setImageUrl(ImageView imageView, String imageUrl, int placeHoldResId, int errorResId, int effects,
                          HashMap<String, String> effectsParams){
    PhenixCreator phenixCreator;
    if(placeHoldResId > 0 && errorResId > 0){
      phenixCreator = Phenix.instance().load(imageUrl).placeholder(placeHoldResId).error(errorResId);
    }else{
      if(placeHoldResId > 0){
        phenixCreator = Phenix.instance().load(imageUrl).placeholder(placeHoldResId);
      }else if(errorResId > 0){
        phenixCreator = Phenix.instance().load(imageUrl).error(errorResId);
      }else{
        phenixCreator = Phenix.instance().load(imageUrl);
      }
    }

    // An effects value other than the three constants adds no processor, and the image loads
    // plain.
    switch (effects){
      case ZyImageServiceSupport.EFFECTS_TYPE_ROUNDED_CORNERS:
        int radius = 0;
        int border = 0;
        if(null != effectsParams){
          if(effectsParams.containsKey("phenixRadius")){
            // Values go through Integer.parseInt, so non-numeric text throws NumberFormatException
            // to the caller. A missing key keeps the default of 0.
            radius = Integer.parseInt(effectsParams.get("phenixRadius"));
          }
          if(effectsParams.containsKey("phenixMargin")){
            border = Integer.parseInt(effectsParams.get("phenixMargin"));
          }
        }
        phenixCreator.bitmapProcessors(new RoundedCornersBitmapProcessor(0, 0, radius, border));
        break;
      case ZyImageServiceSupport.EFFECTS_TYPE_CROP_CIRCLE:
        // Stroke ratio and colour are used only when both keys are present; otherwise the
        // no-argument crop is used. The colour is parsed as a decimal int, so a string starting
        // with # would throw.
        if(null != effectsParams && effectsParams.containsKey("phenixStrockRatio") && effectsParams.containsKey("phenixStrockColor")){
          float ratio = Float.parseFloat(effectsParams.get("phenixStrockRatio"));
          int color = Integer.parseInt(effectsParams.get("phenixStrockColor"));
          phenixCreator.bitmapProcessors(new CropCircleBitmapProcessor(ratio, color));
        }else{
          phenixCreator.bitmapProcessors(new CropCircleBitmapProcessor());
        }
        break;
      case ZyImageServiceSupport.EFFECTS_TYPE_BLUR:
        // The blur radius defaults to 25 when no phenixBlurRadius is given.
        int blurR = 25;
        if(null != effectsParams && effectsParams.containsKey("phenixBlurRadius")){
          blurR = Integer.parseInt(effectsParams.get("phenixBlurRadius"));
        }
        phenixCreator.bitmapProcessors(new BlurBitmapProcessor(imageView.getContext(),blurR));
        break;
    }
    phenixCreator.into(imageView);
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
   * These are the values matched by the effects switch in setImageUrl.
   */
  public static final int EFFECTS_TYPE_ROUNDED_CORNERS = 1;
  public static final int EFFECTS_TYPE_CROP_CIRCLE = 2;
  public static final int EFFECTS_TYPE_BLUR = 3;
}
