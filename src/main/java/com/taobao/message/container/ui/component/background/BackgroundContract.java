/*
 * Defines the background component's contract: the props it renders, the setters it exposes and
 * the event names that trigger them. BackgroundComponent reads Props in update(), implements
 * Interface, and maps each Event name in onReceive to the matching setter.
 */
package com.taobao.message.container.ui.component.background;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.taobao.message.container.common.model.Style;

public class BackgroundContract {

    /**
     * Three background sources. When more than one is set, the component renders only the image
     * URL, then the gradient, then the color, in that priority.
     */
    public static class Props{
        private String bgImageUrl;
        private String bgColor;
        private Style.BgGradientColor bgGradientColor;

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public String getBgImageUrl() {
            return bgImageUrl;
        }

        public void setBgImageUrl(String bgImageUrl) {
            this.bgImageUrl = bgImageUrl;
        }

        public Style.BgGradientColor getBgGradientColor() {
            return bgGradientColor;
        }

        public void setBgGradientColor(Style.BgGradientColor bgGradientColor) {
            this.bgGradientColor = bgGradientColor;
        }
    }

    /**
     * Setters that paint the root color or gradient, the back and fore images, and the error view.
     * They need a mounted view to act on.
     */
    public interface Interface{
        void setBackground(String color);
        void setBackgroundGradient(Style.BgGradientColor bgGradientColor, int cornerRadius);
        void setBackground4BackImage(String color);
        void setBackground4BackImage(Drawable drawable);
        void setBackground4ForeImage(String color);
        void setBackground4ForeImage(Drawable drawable);
        void showErrorView(String title, String subTitle, int iconRes, String btn, View.OnClickListener clickListener);
        void showErrorViewStr(String str);
        void setErrorVisibility(int visibility);
    }

    /**
     * Event names carried by NotifyEvent. Each name expects a payload type: a String for color, a
     * String or Drawable for images, an Integer for visibility and a JSON String for error text.
     */
    public static class Event{
        public static final String SET_BACK_COLOR = "event.back.color.set";
        public static final String SET_BACK_IMAGE = "event.back.image.set";
        public static final String SET_FORE_IMAGE = "event.fore.image.set";
        public static final String SET_ERROR_SHOW = "event.error.show.set";
        public static final String SET_ERROR_VISIBILITY = "event.error.visibility.set";
    }
}
