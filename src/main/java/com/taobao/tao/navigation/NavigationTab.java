/*
 * Holds the settings for one bottom-navigation tab: its title, an icon pair, where it navigates, a
 * badge message, text colours, drawables and display flags. Instances come only from the nested
 * Builder, which fills a fresh tab through the setters and checks it in build(), or from clone().
 * equals and hashCode look only at the index and the navigation target fields. contentEquals
 * compares every field. clone gives the copy its own pairs, maps, Bundle and drawables while
 * sharing the strings and map values.
 */
package com.taobao.tao.navigation;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

/** Tab Model */
public class NavigationTab {

  private String mTitle;

  private String mNavUrl;

  private String mClassName;

  private String mFragmentName;

  private String mBundleName;

  /**
   * Two icon values whose element type must match mIconType: both Integer for DRAWABLE, both
   * String for URL, as enforced by checkNavigationTab.
   */
  private Pair<Object, Object> mIcon;

  /**
   * Defaults to DRAWABLE, so build() expects Integer icon elements unless the builder sets another
   * type.
   */
  private NavigationTabIconSourceType mIconType = NavigationTabIconSourceType.DRAWABLE;

  private boolean mSkipAutoSize = false;

  /**
   * In DEFAULT mode, checkMessage accepts mMessage only if it parses as an int.
   */
  private NavigationTabMsgMode mMessageMode = NavigationTabMsgMode.DEFAULT;

  private String mMessage;

  private Map<String, String> mProperty;

  private Map<String, String> mControlHit;

  /**
   * Neither a setter nor the builder writes this pair; it is only compared in contentEquals and
   * copied in clone.
   */
  private Pair<Boolean, Boolean> mIsShowTitle = new Pair<>(false, true);

  /**
   * Color.parseColor turns the "#RRGGBB" strings into opaque ARGB ints; no setter exists, so every
   * tab keeps these defaults.
   */
  private int mUnSelectTextColor = Color.parseColor("#444444");
  private int mSelectTextColor = Color.parseColor("#ff5000");

  /**
   * These are copied by clone only when both are non-null.
   */
  private Drawable mSelectedDrawable = null;
  private Drawable mUnSelectedDrawable = null;

  /**
   * Part of the identity used by equals and hashCode, so two tabs with the same target but
   * different indexes are not equal.
   */
  private int mIndex;

  private String mAnimResFolder;

  private boolean mIsShowTitleSelected = true;
  private boolean mIsShowTitleUnSelected = true;
  private boolean mIsLoginRequired = false;
  private boolean mRoundImage = false;

  private Bundle mFragmentArguments;

  /**
   * Private, so callers outside this class cannot create a tab that skips the Builder's
   * validation.
   */
  private NavigationTab() {}

  public int getUnSelectTextColor() {
    return mUnSelectTextColor;
  }

  public int getSelectTextColor() {
    return mSelectTextColor;
  }

  public String getTitle() {
    return mTitle;
  }

  /**
   * Set tab title
   *
   * @param mTitle the title of tab
   */
  public void setTitle(String mTitle) {
    this.mTitle = mTitle;
  }

  public Pair getIcon() {
    return mIcon;
  }

  /**
   * Set tab icon
   *
   * @param mIcon the different mode's icon id or resource url
   * @see NavigationTabIconSourceType
   */
  public void setIcon(Pair mIcon) {
    this.mIcon = mIcon;
  }

  public String getNavUrl() {
    return mNavUrl;
  }

  public void setNavUrl(String mNavUrl) {
    this.mNavUrl = mNavUrl;
  }

  public boolean isShowTitleSelected() {
    return mIsShowTitleSelected;
  }

  public void setIsShowTitleSelected(boolean isShowTitleSelected) {
    this.mIsShowTitleSelected = isShowTitleSelected;
  }

  public boolean isShowTitleUnSelected() {
    return mIsShowTitleUnSelected;
  }

  public void setIsShowTitleUnSelected(boolean isShowTitleUnSelected) {
    this.mIsShowTitleUnSelected = isShowTitleUnSelected;
  }

  public Map<String, String> getProperty() {
    return mProperty;
  }

  /** Set UT property */
  public void setProperty(Map<String, String> property) {
    this.mProperty = property;
  }

  public Map<String, String> getControlHit() {
    return mControlHit;
  }

  /** Set UT control hit */
  public void setControlHit(Map<String, String> controlHit) {
    this.mControlHit = controlHit;
  }

  public String getFragmentName() {
    return mFragmentName;
  }

  /**
   * Set tab class name
   *
   * @param name the class name of the tab
   */
  public void setClassName(String name) {
    this.mClassName = name;
  }

  public void setFragmentName(String name) {
    this.mFragmentName = name;
  }

  public NavigationTabMsgMode getMessageMode() {
    return mMessageMode;
  }

  /**
   * Set message mode
   *
   * @param messageMode the message mode
   * @see NavigationTabMsgMode
   */
  public void setMessageMode(NavigationTabMsgMode messageMode) {
    this.mMessageMode = messageMode;
  }

  public String getMessage() {
    return mMessage;
  }

  /**
   * Set tab message; must be a number in default mode
   *
   * @see NavigationTabMsgMode#DEFAULT
   */
  public void setMessage(String message) {
    this.mMessage = message;
  }

  public NavigationTabIconSourceType getIconType() {
    return mIconType;
  }

  /**
   * Set tab icon source type
   *
   * @see NavigationTabIconSourceType
   */
  public void setIconType(NavigationTabIconSourceType iconType) {
    this.mIconType = iconType;
  }

  public int getIndex() {
    return mIndex;
  }

  public void setIndex(int index) {
    this.mIndex = index;
  }

  /**
   * Called by Builder.build(): the message is checked first, then the icon pair's element types
   * against the icon type; any failure logs an error and makes build() return null.
   */
  protected boolean checkNavigationTab() {
    if (!checkMessage(mMessageMode, mMessage)) {
      return false;
    }

    // With the DRAWABLE or URL type, the icon pair must already be set, because its elements are
    // read directly.
    if (mIconType == NavigationTabIconSourceType.DRAWABLE) {
      if (!(mIcon.first instanceof Integer) || !(mIcon.second instanceof Integer)) {
        Log.e("NavigationTab", "Navigation icon type not right, please check!");
        return false;
      }
    }

    // Icon types other than DRAWABLE and URL pass with no check on the pair.
    if (mIconType == NavigationTabIconSourceType.URL) {
      if (!(mIcon.first instanceof String) || !(mIcon.second instanceof String)) {
        Log.e("NavigationTab", "Navigation icon type not right, please check!");
        return false;
      }
    }
    return true;
  }

  /**
   * A null message always passes, so a tab may have no badge. In DEFAULT mode, "12" and "-5" pass,
   * while "99+", " 5" and "3000000000" fail because Integer.valueOf throws on non-digits, spaces
   * and values outside the int range.
   */
  protected boolean checkMessage(NavigationTabMsgMode mode, String message) {
    if (message == null) return true;
    if (mode == NavigationTabMsgMode.DEFAULT) {
      try {
        Integer.valueOf(message);
        return true;
      } catch (NumberFormatException e) {
        Log.e("NavigationTab", "Message is not number, please check!");
        return false;
      }
    }
    // Modes other than DEFAULT accept any text.
    return true;
  }

  @Override
  public String toString() {
    // String.valueOf makes a tab without a title print as "null" instead of throwing.
    return String.valueOf(mTitle);
  }

  public boolean getSkipAutoSize() {
    return mSkipAutoSize;
  }

  public void setSkipAutoSize(boolean skipAutoSize) {
    this.mSkipAutoSize = skipAutoSize;
  }

  public boolean isLoginRequired() {
    return mIsLoginRequired;
  }

  public void setIsLoginRequired(boolean isLoginRequired) {
    this.mIsLoginRequired = isLoginRequired;
  }

  public String getBundleName() {
    return mBundleName;
  }

  public void setBundleName(String bundleName) {
    this.mBundleName = bundleName;
  }

  public boolean isRoundImage() {
    return mRoundImage;
  }

  public Drawable getSelectedDrawable() {
    return mSelectedDrawable;
  }

  public void setSelectedDrawable(Drawable selectedDrawable) {
    this.mSelectedDrawable = selectedDrawable;
  }

  public Drawable getUnSelectedDrawable() {
    return mUnSelectedDrawable;
  }

  public void setUnSelectedDrawable(Drawable unSelectedDrawable) {
    this.mUnSelectedDrawable = unSelectedDrawable;
  }

  /**
   * Equality uses only the index, navigation URL, class, fragment and bundle names, so tabs that
   * differ only in title, icon or message are equal here; use contentEquals to detect those
   * changes.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    NavigationTab that = (NavigationTab) o;

    if (mIndex != that.mIndex) return false;
    if (!TextUtils.equals(mNavUrl, that.mNavUrl)) return false;
    if (!TextUtils.equals(mClassName, that.mClassName)) return false;
    if (!TextUtils.equals(mFragmentName, that.mFragmentName)) return false;
    // Null-safe like the TextUtils.equals checks above: two null bundle names match.
    return mBundleName != null ? mBundleName.equals(that.mBundleName) : that.mBundleName == null;
  }

  @Override
  public int hashCode() {
    // Chains the same five fields as equals with the usual multiply-by-31 step, keeping hashCode
    // consistent with equals. For example, index 2 with all strings null gives 2, 62, 1922, 59582
    // and then 1847042.
    int result = mIndex;
    result = 31 * result + (mNavUrl != null ? mNavUrl.hashCode() : 0);
    result = 31 * result + (mClassName != null ? mClassName.hashCode() : 0);
    result = 31 * result + (mFragmentName != null ? mFragmentName.hashCode() : 0);
    result = 31 * result + (mBundleName != null ? mBundleName.hashCode() : 0);
    return result;
  }

  /**
   * Compares every field, including the colours, flags, maps, drawables and arguments, so it is
   * stricter than equals. The null check still runs despite the annotation.
   */
  public boolean contentEquals(@NonNull Object obj) {
    if (this == obj) return true;

    if (obj == null || obj.getClass() != this.getClass()) return false;

    NavigationTab that = (NavigationTab) obj;
    if (this.mSkipAutoSize != that.mSkipAutoSize
        || this.mUnSelectTextColor != that.mUnSelectTextColor
        || this.mSelectTextColor != that.mSelectTextColor) return false;
    if (this.mIsShowTitleSelected != that.mIsShowTitleSelected
        || this.mIsShowTitleUnSelected != that.mIsShowTitleUnSelected
        || this.mIndex != that.mIndex
        || this.mIsLoginRequired != that.mIsLoginRequired
        || this.mRoundImage != that.mRoundImage) return false;
    if (!objectEquals(this.mTitle, that.mTitle)) return false;
    if (!objectEquals(this.mNavUrl, that.mNavUrl)) return false;
    if (!objectEquals(this.mIcon, that.mIcon)) return false;
    if (this.mIconType != that.mIconType) return false;
    if (!objectEquals(this.mMessage, that.mMessage)) return false;
    if (this.mMessageMode != that.mMessageMode) return false;
    if (!objectEquals(this.mClassName, that.mClassName)) return false;
    if (!objectEquals(this.mFragmentName, that.mFragmentName)) return false;
    if (!objectEquals(this.mBundleName, that.mBundleName)) return false;
    if (!objectEquals(this.mIsShowTitle, that.mIsShowTitle)) return false;
    if (!objectEquals(this.mProperty, that.mProperty)) return false;
    if (!objectEquals(this.mControlHit, that.mControlHit)) return false;
    if (!objectEquals(this.mSelectedDrawable, that.mSelectedDrawable)) return false;
    if (!objectEquals(this.mUnSelectedDrawable, that.mUnSelectedDrawable)) return false;
    if (!objectEquals(this.mAnimResFolder, that.mAnimResFolder)) return false;
    return objectEquals(this.mFragmentArguments, that.mFragmentArguments);
  }

  /**
   * Treats two nulls or the same reference as equal; otherwise defers to o1's equals.
   */
  private boolean objectEquals(Object o1, Object o2) {
    return o1 == o2 || (o1 != null && o1.equals(o2));
  }

  @Override
  protected Object clone() throws CloneNotSupportedException {
    NavigationTab clone = new NavigationTab();
    clone.mTitle = this.mTitle;
    clone.mNavUrl = this.mNavUrl;
    if (this.mIcon != null) {
      // A new Pair holding the same two elements, so replacing the clone's icon does not affect
      // this tab.
      clone.mIcon = new Pair<>(this.mIcon.first, this.mIcon.second);
    }
    clone.mIconType = this.mIconType;
    clone.mSkipAutoSize = this.mSkipAutoSize;
    clone.mMessage = this.mMessage;
    clone.mMessageMode = this.mMessageMode;
    clone.mClassName = this.mClassName;
    clone.mFragmentName = this.mFragmentName;
    clone.mBundleName = this.mBundleName;
    if (this.mFragmentArguments != null) {
      // The new Bundle is sized to the source and filled with putAll, so the entries are shared
      // but the two bundles can be changed independently.
      clone.mFragmentArguments = new Bundle(this.mFragmentArguments.size());
      clone.mFragmentArguments.putAll(this.mFragmentArguments);
    }
    if (this.mIsShowTitle != null) {
      clone.mIsShowTitle = new Pair<>(this.mIsShowTitle.first, this.mIsShowTitle.second);
    }
    if (this.mProperty != null) {
      // Fresh HashMaps hold the same keys and values, so adding to one tab's maps does not change
      // the other's.
      clone.mProperty = new HashMap<>();
      clone.mProperty.putAll(this.mProperty);
    }
    if (this.mControlHit != null) {
      clone.mControlHit = new HashMap<>();
      clone.mControlHit.putAll(this.mControlHit);
    }
    clone.mUnSelectTextColor = this.mUnSelectTextColor;
    clone.mSelectTextColor = this.mSelectTextColor;
    clone.mIsShowTitleSelected = this.mIsShowTitleSelected;
    clone.mIsShowTitleUnSelected = this.mIsShowTitleUnSelected;
    clone.mIndex = this.mIndex;
    clone.mAnimResFolder = this.mAnimResFolder;
    clone.mIsLoginRequired = this.mIsLoginRequired;
    clone.mRoundImage = this.mRoundImage;
    // If only one drawable is set, neither is copied and the clone keeps both as null; newDrawable
    // yields separate Drawable instances built from each source's constant state.
    if (mSelectedDrawable != null && mUnSelectedDrawable != null) {
      clone.mSelectedDrawable = mSelectedDrawable.getConstantState().newDrawable();
      clone.mUnSelectedDrawable = mUnSelectedDrawable.getConstantState().newDrawable();
    }
    return clone;
  }

  /**
   * Fluent wrapper over one NavigationTab: each setter forwards to the tab's own setter and
   * returns this builder for chaining.
   */
  public static class Builder {

    /**
     * Created once in the constructor and returned as-is by build(), so later builder calls change
     * a tab that was already returned, and repeated build() calls return the same object.
     */
    private NavigationTab mNavigationTab;

    public Builder() {
      mNavigationTab = new NavigationTab();
    }

    public Builder setTitle(String title) {
      mNavigationTab.setTitle(title);
      return this;
    }

    public Builder setIcon(Pair<Object, Object> icon) {
      mNavigationTab.setIcon(icon);
      return this;
    }

    public Builder setNavUrl(String url) {
      mNavigationTab.setNavUrl(url);
      return this;
    }

    public Builder setMessageMode(NavigationTabMsgMode mode) {
      mNavigationTab.setMessageMode(mode);
      return this;
    }

    /**
     * Stores the count as the tab's message, so in DEFAULT mode it must be parseable as an int for
     * build() to succeed.
     */
    public Builder setLabelMessageCount(String count) {
      mNavigationTab.setMessage(count);
      return this;
    }

    public Builder setClassName(String className) {
      mNavigationTab.setClassName(className);
      return this;
    }

    public Builder setFragmentName(String fragmentName) {
      mNavigationTab.setFragmentName(fragmentName);
      return this;
    }

    public Builder setBundleName(String name) {
      mNavigationTab.setBundleName(name);
      return this;
    }

    public Builder setShowTitleSelected(boolean isShowTitleSelected) {
      mNavigationTab.setIsShowTitleSelected(isShowTitleSelected);
      return this;
    }

    public Builder setShowTitleUnSelected(boolean isShowTitleUnSelected) {
      mNavigationTab.setIsShowTitleUnSelected(isShowTitleUnSelected);
      return this;
    }

    public Builder setTabIndex(int index) {
      mNavigationTab.setIndex(index);
      return this;
    }

    public Builder setUtProperty(Map<String, String> property) {
      mNavigationTab.setProperty(property);
      return this;
    }

    public Builder setControlHit(Map<String, String> controlHit) {
      mNavigationTab.setControlHit(controlHit);
      return this;
    }

    public Builder setIconType(NavigationTabIconSourceType type) {
      mNavigationTab.setIconType(type);
      return this;
    }

    public Builder setSkipAutoSize(boolean isSkipAutoSize) {
      mNavigationTab.setSkipAutoSize(isSkipAutoSize);
      return this;
    }

    public Builder setIsLoginRequired(boolean isLoginRequired) {
      mNavigationTab.setIsLoginRequired(isLoginRequired);
      return this;
    }

    /**
     * Returns null when validation fails, so callers must check the result before using it.
     */
    public NavigationTab build() {
      if (mNavigationTab.checkNavigationTab()) {
        return mNavigationTab;
      } else {
        return null;
      }
    }
  }
}
