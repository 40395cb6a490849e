/*
 * Defines the header contract in three nested types. Props is a mutable holder of header settings.
 * Interface lists what a header view exposes: setting, updating, recolouring, showing or hiding
 * its items, and looking them up by key. Event names the string messages that map onto those
 * operations. None of the types holds logic: Props has only fields with plain getters and setters,
 * Interface only abstract methods, and Event only constants.
 */
package com.taobao.message.container.ui.component.header;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;

/**
 * Props, view operations and event names of the page header (the navigation bar).
 */
public class HeaderContract {

    /**
     * The header as the page's config gives it; unset items keep the header's defaults (an action
     * bar, a divider line, the title in the centre, only the back arrow on the left).
     */
    public static class Props {
        /**
         * These three flags are primitives that start as true, so they can never be null. The
         * remaining fields are references that stay null until their setter is called, which is
         * the only way to tell an unset value from a set one.
         */
        private boolean useActionBar = true;
        private boolean useDivideLine = true;
        private boolean titleInCenter = true;
        private DynamicViewVO left;
        private DynamicViewVO right;
        private DynamicViewVO more;
        private DynamicViewVO title;
        private DynamicViewVO subTitle;
        /**
         * Boxed so that null can mean "not given". Interface.setVisibility takes a primitive int,
         * so passing this value there while it is null throws NullPointerException on unboxing.
         */
        private Integer visible;
        /**
         * Colours are held as raw strings; nothing in Props checks their format.
         */
        private String fontColor;
        private String bgColor;
        /**
         * Kept apart from bgColor and matches the separate setBackgroundColorWithImmersive
         * operation.
         */
        private String bgColorImmersive;

        public boolean isUseActionBar() {
            return useActionBar;
        }

        public void setUseActionBar(boolean useActionBar) {
            this.useActionBar = useActionBar;
        }

        public boolean isUseDivideLine() {
            return useDivideLine;
        }

        public void setUseDivideLine(boolean useDivideLine) {
            this.useDivideLine = useDivideLine;
        }

        public boolean isTitleInCenter() {
            return titleInCenter;
        }

        public void setTitleInCenter(boolean titleInCenter) {
            this.titleInCenter = titleInCenter;
        }

        public DynamicViewVO getLeft() {
            return left;
        }

        public void setLeft(DynamicViewVO left) {
            this.left = left;
        }

        public DynamicViewVO getRight() {
            return right;
        }

        public void setRight(DynamicViewVO right) {
            this.right = right;
        }

        public DynamicViewVO getMore() {
            return more;
        }

        public void setMore(DynamicViewVO more) {
            this.more = more;
        }

        public DynamicViewVO getTitle() {
            return title;
        }

        public void setTitle(DynamicViewVO title) {
            this.title = title;
        }

        public DynamicViewVO getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(DynamicViewVO subTitle) {
            this.subTitle = subTitle;
        }

        public Integer getVisible() {
            return visible;
        }

        public void setVisible(Integer visible) {
            this.visible = visible;
        }

        public String getFontColor() {
            return fontColor;
        }

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public String getBgColorImmersive() {
            return bgColorImmersive;
        }

        public void setBgColorImmersive(String bgColorImmersive) {
            this.bgColorImmersive = bgColorImmersive;
        }
    }

    /**
     * Item keys of getItemVO/getItemView: "title", "subtitle", "left", "right", "more".
     */
    public interface Interface {
        void setBackgroundColor(@Nullable String color);
        void setBackground(Drawable background);
        void setBackgroundColorWithImmersive(String color);
        void setBackgroundWithImmersive(Drawable background);
        void setVisibility(int visibility);
        void setFontColor(String fontColor);
        void setStatusFontColor(String fontColor);
        /**
         * Each of title, subtitle, left, right and more has both a set and an update method.
         * setTips has no update counterpart and no event.
         */
        void setTitle(DynamicViewVO vo);
        void setSubTitle(DynamicViewVO vo);
        void setLeftItem(DynamicViewVO vo);
        void setRightItem(DynamicViewVO vo);
        void setMoreItem(DynamicViewVO vo);
        void setTips(DynamicViewVO vo);
        void updateTitle(DynamicViewVO vo);
        void updateSubTitle(DynamicViewVO vo);
        void updateLeftItem(DynamicViewVO vo);
        void updateRightItem(DynamicViewVO vo);
        void updateMoreItem(DynamicViewVO vo);
        boolean isActionBar();
        DynamicViewVO getItemVO(String key);
        /**
         * May return null, so callers must check the result; getItemVO carries no such annotation.
         */
        @Nullable
        View getItemView(String key);
    }

    /**
     * Event names that the header component's onReceive handles (the object is the argument of the
     * Interface method of the same name).
     */
    public static class Event {
        /**
         * Every name follows the pattern event.header.<name>.set. Two events sharing a string
         * could not be told apart by a receiver that matches on it.
         */
        public static final String SET_TITLE = "event.header.title.set";
        public static final String SET_SUB_TITLE = "event.header.subTitle.set";
        public static final String SET_LEFT = "event.header.left.set";
        public static final String SET_RIGHT = "event.header.right.set";
        public static final String SET_MORE = "event.header.more.set";
        /**
         * Drawable and colour backgrounds have separate events. In the strings, "immersive" is
         * shortened to "Imsv".
         */
        public static final String SET_BG_DRAWABLE = "event.header.bgDrawable.set";
        public static final String SET_BG_COLOR = "event.header.bgColor.set";
        public static final String SET_BG_DRAWABLE_IMMERSIVE = "event.header.bgDrawableImsv.set";
        public static final String SET_BG_COLOR_IMMERSIVE = "event.header.bgColorImsv.set";
        public static final String SET_FONT_COLOR = "event.header.fontColor.set";
        /**
         * This pairs with setVisibility, so an event name does not always spell its method's name
         * exactly; likewise SET_BG_DRAWABLE goes with setBackground.
         */
        public static final String SET_VISIBLE = "event.header.visible.set";
        public static final String SET_STATUS_FONT_COLOR = "event.header.statusFontColor.set";
    }
}
