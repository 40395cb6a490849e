/*
 * Plain mutable holder for one action bar entry. It carries the id, title and accessibility text,
 * the icon type and URL, the action names and URL, a red-dot flag and a minimum version, all
 * through final getters and setters. @Keep stops code shrinking from removing or renaming the
 * class and its members. ChatInputConfigUtil uses its id as the preference key suffix and
 * showRedDot as the default tip state.
 */
package com.taobao.message.chat.component.composeinput.data;

import android.support.annotation.Keep;

import kotlin.Metadata;

@Metadata
@Keep
final public class ActionBarItemVO {

    private String id;

    private String title;

    private int iconType;

    private String iconUrl;

    private String accessibilityText;

    private String uiActionName;

    private String utName;

    private String actionName;

    private String actionUrl;

    /**
     * ChatInputConfigUtil.isItemNewTip returns this value only while no flag is stored under the
     * account id plus getId().
     */
    private boolean showRedDot;

    private int minVersion;

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final int getIconType() {
        return iconType;
    }

    public final void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final String getAccessibilityText() {
        return accessibilityText;
    }

    public final void setAccessibilityText(String accessibilityText) {
        this.accessibilityText = accessibilityText;
    }

    public final String getUiActionName() {
        return uiActionName;
    }

    public final void setUiActionName(String uiActionName) {
        this.uiActionName = uiActionName;
    }

    public final String getUtName() {
        return utName;
    }

    public final void setUtName(String utName) {
        this.utName = utName;
    }

    public final String getActionName() {
        return actionName;
    }

    public final void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public final String getActionUrl() {
        return actionUrl;
    }

    public final void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public final boolean getShowRedDot() {
        return showRedDot;
    }

    public final void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }

    public final int getMinVersion() {
        return minVersion;
    }

    public final void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }
}
