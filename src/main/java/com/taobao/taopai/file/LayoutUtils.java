package com.taobao.taopai.file;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.WindowManager;

public class LayoutUtils {

    /**
     * 获取屏幕宽度
     * @param context
     * @return
     */
    @Deprecated
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Display.getWidth is deprecated and can exclude system decoration areas.
        return wm.getDefaultDisplay().getWidth();
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to nearest, e.g. 10dp at density 2.75 gives 27.5+0.5 -> 28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setDimensionRatio(ConstraintLayout.LayoutParams layoutParams, int x, int y) {
        setDimensionRatio(layoutParams, x, y, 0);
    }

    /**
     * @param layoutParams
     * @param x 分辨率宽
     * @param y 分辨率高
     * @param fixDimensionType 7 使用 "W," 前缀; 112 使用 "H," 前缀; 其他值不加前缀
     */
    public static void setDimensionRatio(ConstraintLayout.LayoutParams layoutParams, int x, int y, int fixDimensionType) {
        // The W and H prefixes tell ConstraintLayout which side is computed from the ratio, e.g.
        // x=16, y=9 with 7 gives "W,16:9".
        switch (fixDimensionType) {
            case 7:
                layoutParams.dimensionRatio = "W," + x + ":" + y;
                break;
            case 112:
                layoutParams.dimensionRatio = "H," + x + ":" + y;
                break;
            default:
                layoutParams.dimensionRatio = x + ":" + y;
        }
    }

    public static void applyDimensionRatioToView(View view, int x, int y) {
        applyDimensionRatioToView(view, x, y, 0);
    }

    /**
     * 设置控件根据那高宽比自动适配高宽的类型
     * @param view
     * @param x 分辨率宽
     * @param y 分辨率高
     * @param fixDimensionType 7 使用 "W," 前缀; 112 使用 "H," 前缀; 其他值不加前缀
     */
    public static void applyDimensionRatioToView(View view, int x, int y, int fixDimensionType) {
        // The view must already carry ConstraintLayout params, or the cast throws.
        ConstraintLayout.LayoutParams layoutParams =  (ConstraintLayout.LayoutParams) view.getLayoutParams();
        setDimensionRatio(layoutParams, x, y, fixDimensionType);
        // Params are set back so the layout pass picks up the new ratio.
        view.setLayoutParams(layoutParams);
    }
}
