package com.alibaba.triver.kit.api.model;

/**
 * How a page wants its title bar: title colour (#RRGGBB), "light" or "dark" theme, whether the bar
 * is transparent and whether it shows a back button.
 */
public class TitleBarStyle {
    public String titleColor;
    public String theme;
    public boolean transparent;
    public boolean showBackButton;
}
