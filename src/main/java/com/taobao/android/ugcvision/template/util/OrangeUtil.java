/*
 * Reads remote switches and limits from the Orange config namespace "umipublish", with built-in
 * defaults. Most getters turn the string value into a number or boolean, either through the
 * lenient StringUtil parsers or through Integer.parseInt. The related-goods template falls back to
 * a bundled asset file when the remote value is empty. The device-model checks use Build.MODEL.
 */
package com.taobao.android.ugcvision.template.util;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class OrangeUtil {

  /**
   * These constants equal the defaults used by the string-valued match-goods getters below.
   */
  public static final int MIN_MATCH_GOOD_COUNT = 2;
  public static final int MAX_MATCH_GOOD_COUNT = 3;

  public static String getInteractLayerUrl(){
    return OrangeConfig.getInstance().getConfig("umipublish","interact_tnode_url", "https://g.alicdn.com/tnode/shortvideo/0.0.2/main.json");
  }

  public static int getMediaCodecMaxNumber() {
    try {
      // A per-model key such as media_codec_max_ABC takes precedence. When it is empty, the shared
      // key media_codec_max_ is read with default "4". Any parse failure also yields 4.
      String maxNumber =
          OrangeConfig.getInstance().getConfig("umipublish", "media_codec_max_" + Build.MODEL, "");
      if (TextUtils.isEmpty(maxNumber)) {
        String defaultNumber = OrangeConfig.getInstance().getConfig("umipublish", "media_codec_max_", "4");
        return Integer.parseInt(defaultNumber);
      }
      return Integer.parseInt(maxNumber);
    } catch (Throwable e) {
      e.printStackTrace();
    }

    return 4;
  }

  /**
   * The match-goods bounds are returned as strings, so callers do the parsing.
   */
  public static String getMaxMatchGoodsCount(){
    return OrangeConfig.getInstance().getConfig("umipublish","match_goods_max_count", "3");
  }

  public static String getMinMatchGoodsCount(){
    return OrangeConfig.getInstance().getConfig("umipublish","match_goods_min_count", "2");
  }

  public static int getMaxAddGoodsCount(){
    // Integer.parseInt is called directly here, so the remote value has to be numeric for this
    // call to return. The next getter works the same way with default 3000.
    String maxNumber = OrangeConfig.getInstance().getConfig("umipublish","max_goods_card_count", "8");
    return Integer.parseInt(maxNumber);
  }

  public static int getMinAddGoodsDuration(){
    String minNumber = OrangeConfig.getInstance().getConfig("umipublish","min_goods_card_duration", "3000");
    return Integer.parseInt(minNumber);
  }

  public static int hideGoodsBtn(){
    // Lenient parse: a non-numeric value gives 0.
    return StringUtil.getInt(OrangeConfig.getInstance().getConfig("umipublish","hide_goods_btn", "0"), 0);
  }

  public static boolean is1111BianjiaDisabled() {
    // Only true/false or 1/0, in any case, are recognized; anything else falls back to false. The
    // cover-refine switch below parses the same way but defaults to true.
    return StringUtil.getBoolean(OrangeConfig.getInstance()
                    .getConfig("umipublish", "video_template_1111bianjia_disabled", "false"),
            false);
  }

  public static boolean isCoverRefineEnabled() {
    return StringUtil.getBoolean(OrangeConfig.getInstance()
                    .getConfig("umipublish", "video_template_cover_time_config_enabled", "true"),
            true);
  }

  public static int getDesireVideoWidth() {
    return StringUtil.getInt(OrangeConfig.getInstance()
            .getConfig("umipublish", "desire_video_width", "720"), 720);
  }

  public static int getVideoBitrate() {
    // The default is an empty string, which does not parse, so an unset key yields -1.
    return StringUtil.getInt(OrangeConfig.getInstance()
            .getConfig("umipublish", "template_video_bitrate", ""), -1);
  }

  public static int getVideoFrameRate() {
    return StringUtil.getInt(OrangeConfig.getInstance()
            .getConfig("umipublish", "template_video_frame_rate", "30"), 30);
  }

  /**
   * @return 时间间隔
   */
  public static int getGroupTextStartTimeDelta() {
    return StringUtil.getInt(OrangeConfig.getInstance()
            .getConfig("umipublish", "group_text_start_time_delta", "200"), 200);
  }

  public static String getMediapickMaxWidthTip() {
    return OrangeConfig.getInstance().getConfig("umipublish",
        "media_pick_max_width_tip", "视频过大，请点击裁剪");
  }

  public static int getMediapickMaxWidth() {
    return StringUtil.getInt(OrangeConfig.getInstance()
        .getConfig("umipublish", "media_pick_max_width", "1920"), 1920);
  }

  public static String getRelatedGoodsTemplate(Activity context){
    // A non-empty remote value wins. Otherwise the asset qn_related_goods_template.json is read as
    // UTF-8. If reading fails, the remote value is returned as fetched.
    String text = OrangeConfig.getInstance().getConfig("umipublish", "related_goods_template", "");
    if(!TextUtils.isEmpty(text)){
      return text;
    }else {
      try {
          StringBuilder configBuilder = new StringBuilder();
          AssetManager assetManager = context.getAssets();

              InputStream stream = assetManager.open("qn_related_goods_template.json");
              BufferedReader reader = new BufferedReader(
                      new InputStreamReader(stream, StandardCharsets.UTF_8));
              String line = null;
          // Lines are joined without separators, so the file's content must not depend on line
          // breaks.
          while ((line = reader.readLine()) != null) {
            configBuilder.append(line);
          }
          reader.close();
              return configBuilder.toString();
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
    return text;
  }

  public static int getThemeAdapterItemNum(){
    int num = 3;
    try {
      // 3 is used both as the config default and when parsing fails.
      String orangeConfig = OrangeConfig.getInstance().getConfig("umipublish", "theme_item_num", "" + num);
      num = Integer.parseInt(orangeConfig);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return num;
  }

  public static long getTemplateDownTimeOutMS(){
    long timeOutMS = 15000;
    try {
      String orangeConfig = OrangeConfig.getInstance().getConfig("umipublish", "theme_temp_timeout", "" + timeOutMS);
      // The value is parsed as an int and widened to long. Both an unset key and a parse failure
      // give 15000.
      timeOutMS = Integer.parseInt(orangeConfig);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return timeOutMS;
  }


  /**
   * The lite effect's execution thread priority ("le_execution_priority", a reading); the default
   * priority when unset or not a number.
   */
  public static int getExecutionThreadPriority() {
    try {
      // An unset key yields "0", which has the same value as THREAD_PRIORITY_DEFAULT.
      return Integer.parseInt(OrangeConfig.getInstance().getConfig("umipublish", "le_execution_priority", "0"));
    } catch (Exception e) {
      return android.os.Process.THREAD_PRIORITY_DEFAULT;
    }
  }

  /** Whether this device model is in the lite effect's comma-separated "le_black_list" (a reading). */
  public static boolean isInBlackList() {
    String list = OrangeConfig.getInstance().getConfig("umipublish", "le_black_list", "");
    // Entries are trimmed and compared ignoring case, and empty entries from stray commas are
    // skipped. E.g. the list " a , B" matches the model "b".
    for (String model : list.split(",")) {
      if (!TextUtils.isEmpty(model) && model.trim().equalsIgnoreCase(Build.MODEL)) {
        return true;
      }
    }
    return false;
  }
}
