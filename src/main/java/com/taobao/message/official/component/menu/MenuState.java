/*
 * Serializable model of a menu: a state holds top-level buttons, and each of those may hold plain
 * sub-buttons. All three classes compare by value with null-safe field checks. They hash the same
 * fields through Arrays.hashCode, so equal objects give equal hashes.
 */
package com.taobao.message.official.component.menu;

import android.support.annotation.StringDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

public class MenuState implements Serializable {
    /**
     * Fixed serial version ids let serialized instances be read back while the fields stay
     * compatible; changing an id makes earlier serialized data fail to deserialize.
     */
    private static final long serialVersionUID = -7191771873255083788L;
    public List<MainMenuButton> buttons;
    public static final String CLICK = "click";
    public static final String VIEW = "view";
    public static final String EVENT = "event";
    /**
     * Source-only retention: lint checks the constraint where the annotation is applied, and
     * nothing is kept at runtime.
     */
    @StringDef({VIEW, CLICK, EVENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    public boolean hasSub() {
        // True only for a non-null, non-empty list; the contents of the nested buttons are not
        // checked.
        return buttons != null && buttons.size() > 0;
    }

    public static class MainMenuButton extends MenuButton {
        private static final long serialVersionUID = -4263744287784226820L;
        public List<MenuButton> sub_buttons;
        public boolean specialTab;

        public boolean hasSub() {
            return sub_buttons != null && sub_buttons.size() > 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Using getClass rather than instanceof means a MainMenuButton never equals a plain
            // MenuButton with the same fields, which keeps equals symmetric.
            if (o == null || getClass() != o.getClass()) return false;
            if (!super.equals(o)) return false;
            MainMenuButton that = (MainMenuButton) o;
            // List equality is ordered, so the same sub-buttons in a different order make two
            // buttons unequal.
            return specialTab == that.specialTab &&
                    (sub_buttons == that.sub_buttons || (sub_buttons != null && sub_buttons.equals(that.sub_buttons)));
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[] {super.hashCode(), specialTab, sub_buttons});
        }
    }

    public static class MenuButton implements Serializable {
        private static final long serialVersionUID = -2151741033299061995L;
        public String type;
        public String text;
        public String params;
        public String key;
        public String pic;
        public String textColor;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MenuButton that = (MenuButton) o;
            // Each field matches when both values are null or both are equal; one null and one set
            // counts as different.
            return (type == null && that.type == null || (type != null && type.equals(that.type)))
                    && (text == null && that.text == null || (text != null && text.equals(that.text)))
                    && (params == null && that.params == null || (params != null && params.equals(that.params)))
                    && (key == null && that.key == null || (key != null && key.equals(that.key)))
                    && (pic == null && that.pic == null || (pic != null && pic.equals(that.pic)))
                    && (textColor == null && that.textColor == null || (textColor != null && textColor.equals(that.textColor)));
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[] {type, text, params, key, pic, textColor});
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MenuState menuState = (MenuState) o;
        return buttons == menuState.buttons || (buttons != null && buttons.equals(menuState.buttons));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {buttons});
    }
}
