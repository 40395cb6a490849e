/*
 * Describes one displayable element: how to render it (view type), what to render (value), a
 * description, and whether to show it.
 */
package com.taobao.message.container.common.model;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Attr {

    @StringDef(value = {
            Attr.ViewType.WEBIMAGE,
            Attr.ViewType.TEXT,
            Attr.ViewType.LOCALIMAGE,
            Attr.ViewType.RICHTEXT,
            Attr.ViewType.ICONFONT
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {
        public static final String WEBIMAGE = "webImage";
        public static final String TEXT = "text";
        public static final String LOCALIMAGE = "localImage";
        public static final String RICHTEXT = "richtext";
        public static final String ICONFONT = "iconfont";
    }

    /**
     * Expected to be one of the ViewType constants, which is checked only at source level through
     * StringDef.
     */
    public String viewType;
    public String viewValue;

    public String description;

    /**
     * The element is visible unless this is explicitly set to false; toString leaves out
     * description.
     */
    public boolean show = true;

    @Override
    public String toString() {
        return "Attr{" +
                "viewType='" + viewType + '\'' +
                ", viewValue='" + viewValue + '\'' +
                ", show=" + show +
                '}';
    }
}
