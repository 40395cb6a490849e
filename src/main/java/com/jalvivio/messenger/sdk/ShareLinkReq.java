/*
 * Builds and validates an Android share-link request whose whole payload lives in a Bundle. A
 * builder subclass fixes the link type (1 goods, 2 news, 3 video) and fills the shared fields.
 * build() then turns them into a Bundle that also carries the app package, app id and an SDK
 * version, and the private constructor wraps it. isValid() reads the same Bundle keys back, so the
 * key strings in buildBundle and isValid must stay in step.
 */
package com.jalvivio.messenger.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class ShareLinkReq extends BaseReq {

  private Bundle bundle;

  private ShareLinkReq(Bundle b) {
    this.bundle = b;
  }

  @Override
  Bundle getBundle() {
    return this.bundle;
  }

  /**
   * Returns false for an empty key without logging; otherwise it fails and logs err only when the
   * Bundle holds no non-empty string under key.
   */
  boolean checkField(String key, String err) {
    if (!TextUtils.isEmpty(key)) {
      if (TextUtils.isEmpty(bundle.getString(key))) {
        Log.e("BULLET_SDK", err);
        return false;
      }
      return true;
    }
    return false;
  }

  // The description field carries price, desc or author depending on the link type
  private String linkTypeError() {
    if (bundle != null) {
      int type = bundle.getInt("link_type");
      if (type == 1) {
        return "invalid price";
      } else if (type == 2) {
        return "invalid desc";
      } else if (type == 3) {
        return "invalid author";
      }
    }
    return "";
  }

  @Override
  boolean isValid() {
    if (bundle == null) {
      return false;
    }
    // Each check runs only while all earlier ones passed, so at most one error is logged: the
    // first missing field in the order title, description, cover, url.
    boolean isOK = true;
    isOK = isOK && checkField("link_title", "invalid title");
    isOK = isOK && checkField("link_desc", linkTypeError());
    isOK = isOK && checkField("cover_url", "invalid image url");
    isOK = isOK && checkField("url", "invalid url");
    return isOK;
  }

  public static class BaseBuilder<T extends BaseBuilder> {
    Context context;
    String title;
    String desc;
    int linkType;
    String imageUrl;
    String url;
    String appId;

    BaseBuilder(Context context, int linkType, String appId) {
      // Keeping the application context rather than the caller's context stops the builder from
      // holding on to, for example, an Activity.
      this.context = context.getApplicationContext();
      this.linkType = linkType;
      this.appId = appId;
    }


    /**
     * A null argument leaves the previous value in place, and any other is stored trimmed. The
     * cast returns the concrete builder, so chained calls keep subclass methods such as withPrice.
     */
    public T withTitle(String title) {
      if (title != null) {
        this.title = title.trim();
      }
      return (T) this;
    }

    public T withUrl(String url) {
      if (url != null) {
        this.url = url.trim();
      }
      return (T) this;
    }

    public T withImageUrl(String url) {
      if (url != null) {
        this.imageUrl = url.trim();
      }
      return (T) this;
    }

    Bundle buildBundle() {
      Bundle bundle = new Bundle();
      bundle.putString("share_app_package", context.getPackageName());
      try {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        if (appInfo != null && appInfo.metaData != null) {
          // A non-empty appId from the constructor wins; the constructors without an appId pass an
          // empty string, which falls through to the manifest meta-data.
          String appId_ = this.appId;
          if (TextUtils.isEmpty(appId_)) {
            // A missing key or an empty meta-data value leaves appId_ empty, so this check throws.
            Object metaAppId = appInfo.metaData.get("BULLET_APP_ID");
            appId_ = metaAppId == null ? null : String.valueOf(metaAppId);
            if (TextUtils.isEmpty(appId_)) {
              String errMsg = "appId not found, please config BULLET_APP_ID in your manifest";
              Log.d("BULLET_SDK", errMsg);
              throw new IllegalArgumentException(errMsg);
            }
          }
          bundle.putString("app_id", appId_);
        }

      } catch (PackageManager.NameNotFoundException e) {
        // If the package lookup fails, the stack trace is printed and the Bundle is built without
        // app_id.
        e.printStackTrace();
      }

      // These fields are written even when null; isValid later rejects an empty title,
      // description, cover or url.
      bundle.putInt("sdk_version", 1);
      bundle.putString("link_title", title);
      bundle.putString("link_desc", desc);
      bundle.putInt("link_type", this.linkType);
      bundle.putString("cover_url", imageUrl);
      bundle.putString("url", url);
      return bundle;
    }

    public ShareLinkReq build() {
      Bundle bundle = buildBundle();
      return new ShareLinkReq(bundle);
    }
  }

  public static final class GoodsLinkReqBuilder extends BaseBuilder<GoodsLinkReqBuilder> {

    public GoodsLinkReqBuilder(Context context, String appId) {
      super(context, 1, appId);
    }

    public GoodsLinkReqBuilder(Context context) {
      super(context, 1, "");
    }

    public GoodsLinkReqBuilder withPrice(float price) {
      // A fractional price keeps its float text, for example 9.5f gives 9.5, while a whole price
      // drops the decimals, so 10.0f gives 10 rather than 10.0.
      if (price % 1 != 0) {
        this.desc = String.format("%s", price);
      } else {
        this.desc = String.format("%.0f", price);
      }
      return this;
    }
  }

  public static final class NewsLinkReqBuilder extends BaseBuilder<NewsLinkReqBuilder> {
    public NewsLinkReqBuilder(Context context, String appId) {
      super(context, 2, appId);
    }

    public NewsLinkReqBuilder(Context context) {
      super(context, 2, "");
    }

    public NewsLinkReqBuilder withDesc(String desc) {
      if (desc != null) {
        this.desc = desc.trim();
      }
      return this;
    }
  }

  public static final class VideoLinkReqBuilder extends BaseBuilder<VideoLinkReqBuilder> {

    public VideoLinkReqBuilder(Context context, String appId) {
      super(context, 3, appId);
    }

    public VideoLinkReqBuilder(Context context) {
      super(context, 3, "");
    }

    public VideoLinkReqBuilder withAuthor(String author) {
      if (author != null) {
        this.desc = author.trim();
      }
      return this;
    }
  }
}
