/*
 * Launches media capture, image-edit and cover-selection pages on behalf of a TNode page, then
 * returns the chosen media to that page as JSON. Each public handler first checks that the engine
 * context is a FragmentActivity and that its arguments are valid, and otherwise fails with the
 * shared invalid-params error. It then attaches a single tagged headless NavWrapperFragment
 * through addAVoidFragment and starts the target page for a result. When the result comes back,
 * the fragment's onActivityResult turns the result extras into JSON via tpResultFromBundle and
 * passes it to the callback installed most recently. UmiUrlService URL params act as shared state:
 * appendMedia writes them, and the edit and result paths read them.
 */
package com.taobao.umipublish.extension;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.edit.entities.Elements;
import com.taobao.taopai.business.util.UgcExtraUtils;
import com.taobao.umipublish.biz.service.UmiUrlService;
import com.taobao.umipublish.tnode.module.MediaData;
import com.taobao.umipublish.util.UmiLog;
import com.taobao.umipublish.util.UmiOrange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UmiTNodeTPModule implements TNodeActionService.IActionServiceNativeModule{

  /**
   * One static error instance, reused for every argument or context failure in the handlers below.
   */
  private static TNodeActionService.ActionServiceError ERROR_INVALID_PARAMS = new TNodeActionService.ActionServiceError("invalid_params", "参数错误", "{}");

  @Keep
  public static void appendMedia(final TNodeActionService.TNodeModuleActionContext context) {
    Context cx = context.engine.getContext();

    if (!(cx instanceof FragmentActivity)) {
      context.callback.onFail(context, ERROR_INVALID_PARAMS);
      return;
    }

    FragmentActivity activity = (FragmentActivity) cx;

    final JSONObject jParams = (JSONObject) context.args;
    String recordUrl = jParams.getString("recordUrl"); //导流URL
    String type = jParams.getString("type");           //PHOTO还是VIDEO
    String remain = jParams.getString("remain");       //剩余数量

    if (TextUtils.isEmpty(recordUrl)) {
      context.callback.onFail(context, ERROR_INVALID_PARAMS);
      return;
    }

    // A null type is mapped to "" because switching on a null String throws. Any value other than
    // "photo" or "video" allows both kinds and sets both maxima; for example, type "photo" with
    // remain "3" sets media_type=photo and photo_max=3 only.
    switch (type == null ? "" : type){
      case "photo":
        UmiUrlService.getInstance().updateUrlParams("media_type", "photo");
        UmiUrlService.getInstance().updateUrlParams("photo_max", remain);
        break;
      case "video":
        UmiUrlService.getInstance().updateUrlParams("media_type", "video");
        UmiUrlService.getInstance().updateUrlParams("video_max", remain);
        break;
      default:
        UmiUrlService.getInstance().updateUrlParams("media_type", String.format("%s|%s", "photo", "video"));
        UmiUrlService.getInstance().updateUrlParams("video_max", remain);
        UmiUrlService.getInstance().updateUrlParams("photo_max", remain);
        break;
    }

    // The fragment must be attached before navigating, because it is the component that receives
    // the activity result for this request.
    Fragment fragment = addAVoidFragment(activity.getSupportFragmentManager(), new IUmiTNodeNavCallback() {
      @Override
      public void onResult(JSONObject jResult) {

        // The result is stored in MediaData.sMediaData before the page is told of success, so
        // later readers see the same data.
        MediaData.sMediaData.setData(jResult);

        appendMediaSuccessCallback(context, jResult);
      }
    });

    // Request code 0x6e matches the first branch checked in NavWrapperFragment.onActivityResult.
    UmiUrlService.getInstance().navToTaopai(recordUrl, 0x6e, fragment);

  }

  @Keep
  public static void editMedia(final TNodeActionService.TNodeModuleActionContext context) {
    Context cx = context.engine.getContext();

    if (!(cx instanceof FragmentActivity)) {
      context.callback.onFail(context, ERROR_INVALID_PARAMS);
      return;
    }

    FragmentActivity activity = (FragmentActivity) cx;
    final JSONObject jParams = (JSONObject) context.args;

    // imageData must be a non-empty object; only its draftId and path are read, producing a
    // one-item Elements list.
    JSONObject jObj = jParams.getJSONObject("imageData");
    if (jObj == null || jObj.size() <= 0) {
      context.callback.onFail(context, ERROR_INVALID_PARAMS);
      return;
    }

    ArrayList<Elements> elements = new ArrayList<>();
    Elements element = new Elements();
    element.setDraftId(jObj.getString("draftId"));
    element.setFileUrl(jObj.getString("path"));
    elements.add(element);

    // 构建草稿编辑的uri
    Uri.Builder builder = new Uri.Builder().scheme("http").authority("h5.m.taobao.com").path("/taopai/tpdefault.html");
    builder.appendQueryParameter( "scene", "imageEdit");
    // biz_scene and umi_pub_session are copied from the current URL params, and an empty string is
    // used when either is missing.
    String bizScene = UmiUrlService.getInstance().getUrlParam("biz_scene", "");
    builder.appendQueryParameter( "biz_scene", bizScene);
    String session = UmiUrlService.getInstance().getUrlParam("umi_pub_session", "");
    builder.appendQueryParameter("umi_pub_session",session);

    //淘派的扩展点
    String expoints  = UmiOrange.getExtensionProvider(UmiUrlService.getInstance().getUrlParam("biz_scene"));
    // Params start from the hosting activity's intent data; the extension scene is applied to both
    // the URI and these params so they agree.
    TaopaiParams taopaiParams = TaopaiParams.from(activity.getIntent().getData());
    if (!TextUtils.isEmpty(expoints)) {
      builder.appendQueryParameter("tpb_extension_scene", expoints);
      taopaiParams.extensionScene = expoints;
    }
    Uri uri = builder.build();

    Bundle bundle = new Bundle();
    // The elements list is serialized to a JSON string and sent in the extras under the key
    // "pissaro_taopai_param".
    taopaiParams.elements = JSON.toJSONString(elements);
    bundle.putSerializable("pissaro_taopai_param", taopaiParams);

    //构建fragment,接受编辑结果
    Fragment fragment = addAVoidFragment(activity.getSupportFragmentManager(), new IUmiTNodeNavCallback() {
      @Override
      public void onResult(JSONObject jResult) {

        MediaData.sMediaData.setData(jResult);

        appendMediaSuccessCallback(context, jResult);
      }
    });

    Nav nav = Nav.from(activity);

    nav.withFragment(fragment);
    nav.withExtras(bundle);
    // Request code 4 is handled by the same onActivityResult branch that changeVideoCover uses.
    nav.forResult(4);
    nav.toUri(uri);

    return;
  }

  /**
   * A null result ends silently: neither success nor failure is reported to the page.
   */
  private static void appendMediaSuccessCallback(final TNodeActionService.TNodeModuleActionContext context, final JSONObject jResult) {
    if (jResult == null) {
      return;
    }
    context.callback.onSuccess(context, jResult);
  }

  @Keep
  public static void changeVideoCover(final TNodeActionService.TNodeModuleActionContext context) {
    Context cx = context.engine.getContext();

    if (!(cx instanceof FragmentActivity)) {
      context.callback.onFail(context, ERROR_INVALID_PARAMS);
      return;
    }

    FragmentActivity activity = (FragmentActivity) cx;
    final JSONObject jParams = (JSONObject) context.args;

    String videoPath = jParams.getString("videoPath"); //视频路径
    String ratio = jParams.getString("ratio");         //封面比例
    String tID = jParams.getString("tid");            //模板id

    // A missing tid defaults to "-1" before validation, so only videoPath and ratio are required.
    if (TextUtils.isEmpty(tID)) {
      tID = "-1";
    }

    if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(ratio)) {
      context.callback.onFail(context, ERROR_INVALID_PARAMS);
      return;
    }

    //构建淘派uri
    Uri.Builder builder = new Uri.Builder().scheme("http").authority("h5.m.taobao.com").path("/taopai/tpdefault.html");
    // The elements parameter is a one-item JSON array built by concatenation, with videoPath
    // inserted as given.
    builder.appendQueryParameter("scene", "selectCover").appendQueryParameter("biz_scene", "template").appendQueryParameter("elements","[{\"fileUrl\": \"" + videoPath + "\"}]");

    // Only the exact string "1:1" adds shot_ratio and marks umi_cover_ratio "1". Any other ratio,
    // such as "3:4" with no tid, gives trackdatas {"umi_cover_ratio":"0", "tid": "-1"}.
    if ("1:1".equals(ratio)) {
      builder.appendQueryParameter("shot_ratio", "0001");
      builder.appendQueryParameter("trackdatas", "{\"umi_cover_ratio\":\"1\", \"tid\": \"" + tID + "\"}");
    } else {
      builder.appendQueryParameter("trackdatas", "{\"umi_cover_ratio\":\"0\", \"tid\": \"" + tID + "\"}");
    }
    Uri uri = builder.build();

    // Unlike the other two handlers, this callback does not store the result in MediaData.
    Fragment fragment = addAVoidFragment(activity.getSupportFragmentManager(), new IUmiTNodeNavCallback() {
      @Override
      public void onResult(JSONObject jResult) {
        if (jResult == null) {
          return;
        }
        context.callback.onSuccess(context, jResult);
      }
    });

    Nav nav = Nav.from(activity);

    nav.withFragment(fragment);
    nav.forResult(4);
    nav.toUri(uri);

    return;
  }

  /**
   * One fragment per FragmentManager is reused under a fixed tag. It is added synchronously, with
   * commitNow on API 24+ or commit plus executePendingTransactions on older versions, so it is
   * attached before the navigation that targets it.
   */
  private static Fragment addAVoidFragment(FragmentManager fragmentManager, IUmiTNodeNavCallback callback) {
    String TAG_FRAGMENT = "UmiTNodeTPModule_Hub_Fragment";
    NavWrapperFragment fragment = (NavWrapperFragment) fragmentManager.findFragmentByTag(TAG_FRAGMENT);

    if (fragment == null) {
      fragment = new NavWrapperFragment();
    }
    if(!fragment.isAdded()) {
      FragmentTransaction ft = fragmentManager.beginTransaction().add(fragment, TAG_FRAGMENT);
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        ft.commitNow();
      } else {
        ft.commit();
        fragmentManager.executePendingTransactions();
      }
    }

    // The callback is replaced on every call, so only the handler that navigated last receives the
    // next result.
    fragment.setNavCallback(callback);
    return fragment;
  }

  public interface IUmiTNodeNavCallback {
    void onResult(JSONObject jResult);
  }

  /**
   * Headless fragment that receives the target page's result. Its default no-op callback drops any
   * result that arrives before a real callback is set.
   */
  public static class NavWrapperFragment extends Fragment {
    /*
       *处理页面返回数据
       */
    IUmiTNodeNavCallback mNavCallback = new IUmiTNodeNavCallback() {
      @Override
      public void onResult(JSONObject jResult) {

      }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // material_id from the URL params becomes the template_id in the result's ugcExtra.
      String materialId = UmiUrlService.getInstance().getUrlParam("material_id");

      // Both request codes are handled identically, and resultCode is not checked. A result with
      // no intent or no extras, or with any other request code, is ignored.
      if(requestCode == 0x6e && data != null && data.getExtras() != null) {
        mNavCallback.onResult(UmiTNodeTPModule.tpResultFromBundle(data.getExtras(), materialId, null));
      } else if (requestCode == 4 && data != null && data.getExtras() != null) {
        mNavCallback.onResult(UmiTNodeTPModule.tpResultFromBundle(data.getExtras(), materialId, null));
      }

    }

    public void setNavCallback(IUmiTNodeNavCallback callback) {
      // A null callback is ignored, so the previous callback stays in place.
      if (callback == null) return;

      this.mNavCallback = callback;
    }
  }

  //生产TPResult
  public static  JSONObject tpResultFromBundle(Bundle bundle, String materialId, TaopaiParams mTaopaiParams) {
    // Every extra is copied. The type is "image" when IMAGE_PATH is present and "video" otherwise,
    // including when no media key is present at all.
    JSONObject jResult = new JSONObject(bundleToMap(bundle));
    String type = jResult.containsKey("IMAGE_PATH") ? "image" : "video";
    jResult.put("type", type);

    if (jResult.containsKey("IMAGE_PATH")) {
      // IMAGE_PATH holds a JSON string. Each item that has a path gets width and height taken from
      // a bounds-only decode of the file, which reads the image size without loading its pixels.
      Object jImages = JSON.parse(jResult.getString("IMAGE_PATH"));
            /*
                "images":  [{"width": 720,
                        "path": "/storage/emulated/0/taopai/images/output/adyzijl4y34/signature.jpg",
                        "imageRatio": -1,
                        "height": 1280}]
             */

      try {
        // If the parsed value is not an array, or an item is not an object, the cast throws and is
        // caught. In that case images keeps the parsed value, with any items already updated left
        // as changed.
        JSONArray jImageArray = (JSONArray) jImages;
        for (Object jObjItem : jImageArray) {
          JSONObject jImageItem = (JSONObject)jObjItem;
          String imagePath = jImageItem.getString("path");

          if (TextUtils.isEmpty(imagePath)) {
            continue;
          }

          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inJustDecodeBounds = true; // 设为 true，只解析图片边沿，获取宽高等参数
          BitmapFactory.decodeFile(imagePath, options);

          jImageItem.put("width", options.outWidth);
          jImageItem.put("height", options.outHeight);
        }

        jImages = jImageArray;

      } catch (Exception e) {
        e.printStackTrace();
      }

      jResult.put("images", jImages);
    }

    // The coverImage path string is replaced by an object of the form {path, width, height}, with
    // the size read by a bounds-only decode.
    if (jResult.containsKey("coverImage")) {
      String coverImagePath = jResult.getString("coverImage");
      jResult.remove("coverImage");
      JSONObject jCoverImageObj = new JSONObject();
      jCoverImageObj.put("path", coverImagePath);

      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true; // 设为 true，只解析图片边沿，获取宽高等参数
      BitmapFactory.decodeFile(coverImagePath, options);

      jCoverImageObj.put("width", options.outWidth);
      jCoverImageObj.put("height", options.outHeight);

      jResult.put("coverImage", jCoverImageObj);
    }

    // The goods string is replaced in place by its parsed JSON value.
    if (jResult.containsKey("taopai_select_goods")) {
      //[{"fileType":"string","itemType":"string","itemId":"string", "sellerId":"string","itemTitle":"string","itemPrice":"string","itemPicture":"string","startTime":"string","endTime":"string","itemUrl":"string","renderType":"string", "resourceId":"string", "nodeAttrs":{},"positionId":"3"}]
      jResult.put("taopai_select_goods", JSON.parse(jResult.getString("taopai_select_goods")));
    }

    // videoSelectGoods stays a string in the result. Its parsed array is also pushed into the URL
    // params.
    if (jResult.containsKey("videoSelectGoods") && jResult.getString("videoSelectGoods") != null) {
      String goods = jResult.getString("videoSelectGoods");
      JSONArray jTemplateVideoGoods = JSON.parseArray(goods);
      addTemplateVideoGoodsToExtra(jTemplateVideoGoods);
    }

    //绑定extra
    Map<String,String> ugcExtra = getUgcExtra(materialId, mTaopaiParams);
    // The string map becomes a JSON object; it is empty when no template, filter, sticker or
    // applied-template data was found.
    JSONObject jUgcExtra = (JSONObject) JSON.toJSON(ugcExtra);
    jResult.put("ugcExtra", jUgcExtra);

    return jResult;
  }

  /**
   * Stores {"timeline": goods} as a JSON string under the "interaction" URL param; a null array
   * leaves the params untouched.
   */
  private static void addTemplateVideoGoodsToExtra(JSONArray jGoods) {
    if (jGoods == null) {
      return;
    }

    JSONObject jGoodsInfo = new JSONObject(); //{"timeline":[{"goodsId":"28222960545"},{"goodsId":"28222960545"}]}
    jGoodsInfo.put("timeline", jGoods);

    UmiUrlService.getInstance().updateUrlParams("interaction", jGoodsInfo.toJSONString());
    return;
  }



  /**
   * Each key is added only when its value is non-empty. Filter, sticker and applied-template
   * values come from UgcExtraUtils reading the given params.
   */
  private static Map<String,String> getUgcExtra(String templateId,TaopaiParams taopaiParams) {
    Map<String,String> extra  = new HashMap<>();
    String templatesApplied;

    //templateId
    if (!TextUtils.isEmpty(templateId)) {
      extra.put("template_id", templateId);
      UmiLog.d("TaopaiParams", "TEMPLATE_ID" + templateId);
    }

    //捕获filterId
    String filterID = UgcExtraUtils.getFilterId(taopaiParams);
    if (!TextUtils.isEmpty(filterID)) {
      extra.put("filter_id",filterID);
      UmiLog.d("TaopaiParams", "FILTER_ID" + filterID);
    }

    String stickerIds = UgcExtraUtils.getStickerIds(taopaiParams);
    //stickerIds
    if(!TextUtils.isEmpty(stickerIds)){
      extra.put("sticker_ids",stickerIds);
      UmiLog.d("TaopaiParams", "STICKER_IDS" + stickerIds);
    }
    //stickerUrls
    String stickerUrls = UgcExtraUtils.getStickerUrls(taopaiParams);
    if(!TextUtils.isEmpty(stickerUrls)){
      extra.put("sticker_urls",stickerUrls);
      UmiLog.d("TaopaiParams", "STICKER_URLS" + stickerUrls);
    }
    //templatesApplied
    templatesApplied = UgcExtraUtils.getTemplatesApplied(taopaiParams);
    if(!TextUtils.isEmpty(templatesApplied)){
      extra.put("templatesApplied",templatesApplied);
      UmiLog.d("TaopaiParams", "TEMPLATE_APPLIED" + templatesApplied);
    }
    return extra;
  }

  /**
   * A null bundle yields an empty map. Values are kept as raw objects, so non-string extras reach
   * the JSON unchanged.
   */
  private static Map<String, Object> bundleToMap(Bundle extras) {

    Map<String, Object> map = new HashMap<String, Object>();

    if (extras != null) {
      Set<String> keySet = extras.keySet();
      for (String key : keySet) {
        map.put(key, extras.get(key));
      }
    }

    return map;
  }



}
