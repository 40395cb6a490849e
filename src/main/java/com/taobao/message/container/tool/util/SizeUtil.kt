/*
 * Caches screen width, height and density in static fields and converts sizes between dp, sp, px
 * and a 750-unit design width. The getters fill the cache lazily: a value below zero makes them
 * call initScreenConfig, which reads the application's display metrics. initScreenConfig also
 * registers, once, a callback that calls reset on every configuration change, so the next getter
 * reads fresh values. The helpers that take a Context read that context's metrics directly and do
 * not touch the cache.
 */
package com.taobao.message.container.tool.util

import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.view.ViewGroup
import android.widget.TextView
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog

class SizeUtil {
    companion object {
        private val TAG = "container:DisplayUtil"
        /**
         * -1 marks a value that has not been read yet, and reset puts width, height and density
         * back to it.
         */
        var screen_density = -1f
        /**
         * half_screen_width and screen_widthmul2 are derived from the width at init time. reset
         * does not clear them, so they are refreshed only when a getter triggers initScreenConfig
         * again.
         */
        var half_screen_width: Int = 0
        var screen_width = -1
        var screen_height = -1

        /**
         * This offset is subtracted from the stored height. It is set to 96 only when Build.DEVICE
         * equals "mx2" ignoring case, and otherwise stays 0.
         */
        var SCREEN_HEIGHT_OFFSET = 0
        var screen_widthmul2 = 0
        /**
         * Becomes non-null once initScreenConfig has registered its callback.
         */
        var configCallback: ComponentCallbacks? = null


        @JvmStatic
        fun getRealPxByWidth(width: Float): Float {
            if (java.lang.Float.isNaN(width)) {
                return width
            }

            // Scales a length from a 750-unit design width to pixels, so on a 1080 px screen 100
            // gives 144.
            val pxWidth = width * com.taobao.message.container.tool.util.SizeUtil.Companion.getScreenWidth() / 750
            // Results strictly between 0.005 and 1 become 1, and all others are rounded half to
            // even by rint. On a 1080 px screen, 0.5 gives 0.72 and so 1, 0.003 gives 0.00432 and
            // so 0, and 2 gives 2.88 and so 3.
            return if (pxWidth.toDouble() > 0.005 && pxWidth < 1) 1f else Math.rint(pxWidth.toDouble())
                .toFloat()
        }

        @JvmStatic
        fun initScreenConfig() {
            if (Env.isDebug()) {
                MessageLog.d("msgcenter:DisplayUtil", "initScreenConfig")
            }
            val app = Env.getApplication()
            val dm = app.resources.displayMetrics
            // Only the first call registers the callback, even though initScreenConfig runs again
            // after every reset.
            if (com.taobao.message.container.tool.util.SizeUtil.Companion.configCallback == null) {
                val callback = object :
                    ComponentCallbacks {
                    override fun onLowMemory() {

                    }

                    override fun onConfigurationChanged(newConfig: Configuration) {
                        MessageLog.d(com.taobao.message.container.tool.util.SizeUtil.Companion.TAG, "onConfigurationChanged")
                        com.taobao.message.container.tool.util.SizeUtil.Companion.reset()
                    }
                }
                com.taobao.message.container.tool.util.SizeUtil.Companion.configCallback = callback
                Env.getApplication().registerComponentCallbacks(callback)
            }

            if (Build.DEVICE.equals("mx2", true)) {
                com.taobao.message.container.tool.util.SizeUtil.Companion.SCREEN_HEIGHT_OFFSET = 96
            }

            val config = Env.getApplication()
                .resources.configuration

            if (Build.DEVICE.equals("mx2", true)) {
                com.taobao.message.container.tool.util.SizeUtil.Companion.SCREEN_HEIGHT_OFFSET = 96
            }

            // In landscape the readings are swapped: heightPixels becomes the width, and
            // widthPixels minus the offset becomes the height. For example, a 2340 by 1080
            // landscape reading stores width 1080 and height 2340 minus the offset.
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {//此时手机为横屏用这行代码
                com.taobao.message.container.tool.util.SizeUtil.Companion.half_screen_width = dm.heightPixels / 2
                com.taobao.message.container.tool.util.SizeUtil.Companion.screen_density = dm.density
                com.taobao.message.container.tool.util.SizeUtil.Companion.screen_width = dm.heightPixels
                com.taobao.message.container.tool.util.SizeUtil.Companion.screen_height = dm.widthPixels - com.taobao.message.container.tool.util.SizeUtil.Companion.SCREEN_HEIGHT_OFFSET
                com.taobao.message.container.tool.util.SizeUtil.Companion.screen_widthmul2 = com.taobao.message.container.tool.util.SizeUtil.Companion.screen_width * 2
                if (Env.isDebug()) {
                    MessageLog.d(
                        "msgcenter:DisplayUtil",
                        "config width:" + com.taobao.message.container.tool.util.SizeUtil.Companion.screen_width + " height:" + com.taobao.message.container.tool.util.SizeUtil.Companion.screen_height
                    )
                }
            } else {
                com.taobao.message.container.tool.util.SizeUtil.Companion.half_screen_width = dm.widthPixels / 2
                com.taobao.message.container.tool.util.SizeUtil.Companion.screen_density = dm.density
                com.taobao.message.container.tool.util.SizeUtil.Companion.screen_width = dm.widthPixels
                com.taobao.message.container.tool.util.SizeUtil.Companion.screen_height =
                    dm.heightPixels - com.taobao.message.container.tool.util.SizeUtil.Companion.SCREEN_HEIGHT_OFFSET
                com.taobao.message.container.tool.util.SizeUtil.Companion.screen_widthmul2 = com.taobao.message.container.tool.util.SizeUtil.Companion.screen_width * 2
                if (Env.isDebug()) {
                    MessageLog.d(
                        "msgcenter:DisplayUtil",
                        "config width:" + com.taobao.message.container.tool.util.SizeUtil.Companion.screen_width + " height:" + com.taobao.message.container.tool.util.SizeUtil.Companion.screen_height
                    )
                }
            }
        }

        /**
         * 获取屏幕分辨率宽度
         * @return int
         */
        @JvmStatic
        fun getScreenWidth(): Int {
            // Each getter follows the same lazy pattern: one below-zero check, after which
            // initScreenConfig fills width, height and density together.
            if (com.taobao.message.container.tool.util.SizeUtil.Companion.screen_width < 0) {
                com.taobao.message.container.tool.util.SizeUtil.Companion.initScreenConfig()
            }
            return com.taobao.message.container.tool.util.SizeUtil.Companion.screen_width
        }

        /**
         * 获取屏幕分辨率高度
         * @return int
         */
        @JvmStatic
        fun getScreenHeight(): Int {
            if (com.taobao.message.container.tool.util.SizeUtil.Companion.screen_height < 0) {
                com.taobao.message.container.tool.util.SizeUtil.Companion.initScreenConfig()
            }
            return com.taobao.message.container.tool.util.SizeUtil.Companion.screen_height
        }

        /**
         * 获取屏幕密度比
         * @return float
         */
        fun getScreenDensity(): Float {
            if (com.taobao.message.container.tool.util.SizeUtil.Companion.screen_density < 0) {
                com.taobao.message.container.tool.util.SizeUtil.Companion.initScreenConfig()
            }
            return com.taobao.message.container.tool.util.SizeUtil.Companion.screen_density
        }

        /**
         * 重置
         */
        fun reset() {
            // Only these three values are cleared, and the next getter call re-reads them from the
            // current configuration.
            com.taobao.message.container.tool.util.SizeUtil.Companion.screen_density = -1f
            com.taobao.message.container.tool.util.SizeUtil.Companion.screen_width = -1
            com.taobao.message.container.tool.util.SizeUtil.Companion.screen_height = -1
        }

        /**
         * dip 转为 PX
         * @param dipValue Float
         * @return Int
         */

        fun dip2px(dipValue: Float): Int {
            val scale = com.taobao.message.container.tool.util.SizeUtil.Companion.getScreenDensity()
            // Adding 0.5 before truncating rounds positive input to the nearest pixel. For
            // example, 25 dp at density 2.75 gives 68.75 plus 0.5, so 69.
            return (dipValue * scale + 0.5f).toInt()
        }

        fun px2dip(pxValue: Float): Int {
            val scale = com.taobao.message.container.tool.util.SizeUtil.Companion.getScreenDensity()
            // Rounds the same way: 100 px at density 2.75 is 36.36, giving 36.
            return (pxValue / scale + 0.5f).toInt()
        }

        fun dip2px(context: Context, dipValue: Float): Int {
            val scale = context.resources.displayMetrics.density
            // Unlike the overload above, this one truncates, so 25 dp at density 2.75 gives 68,
            // not 69.
            return (dipValue * scale).toInt()
        }


        /**
         * 将weex的dip转换为真实设备的px
         */
        fun weexDip2px(dp: Float): Int {
            // Reads the width through getScreenWidth, which initializes it lazily, and
            // truncates. On a 1080 px screen, 100 gives 144.
            return (dp * com.taobao.message.container.tool.util.SizeUtil.Companion.getScreenWidth() / 750f).toInt()
        }

        /**
         * PX 转为 DIP
         * @param context Context
         * @param pxValue Float
         * @return Int
         */
        fun px2dip(context: Context, pxValue: Float): Int {
            val scale = context.resources.displayMetrics.density
            // Truncates toward zero, like the other Context overloads.
            return (pxValue / scale).toInt()
        }

        /**
         *
         *
         *         px转sp
         *
         * @param pxValue
         * @return
         */
        fun px2sp(context: Context, pxValue: Float): Int {
            // scaledDensity includes the user's font scale, so the result follows the system text
            // size setting.
            val fontScale = context.resources.displayMetrics.scaledDensity
            return (pxValue / fontScale).toInt()
        }

        /**
         *
         *
         *         sp转px
         *
         * @param spValue
         * @return
         */
        fun sp2px(context: Context, spValue: Float): Int {
            val fontScale = context.resources.displayMetrics.scaledDensity
            return (spValue * fontScale).toInt()
        }

        /**
         * measure text width
         *
         * @param text
         * @param view
         */
        fun measureTextWidth(text: String?, view: TextView?): Float {
            // Measures with the view's own Paint, so that view's text size and typeface apply. A
            // null text or a null view gives 0.
            return if (view == null || text == null) {
                0f
            } else view.paint.measureText(text)
        }

        private fun getInternalDimensionSize(res: Resources, key: String): Int {
            var result = 0
            // getIdentifier returns 0 when no such dimen exists in the android package, and the
            // result then stays 0.
            val resourceId = res.getIdentifier(key, "dimen", "android")
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId)
            }
            return result
        }

        /**
         * Android获得系统statusbar的高度,就是手机顶部那条bar
         * @param context
         * @return
         */
        @JvmStatic
        fun getStatusBarHeight(context: Context): Int {
            val res = context.resources
            return com.taobao.message.container.tool.util.SizeUtil.Companion.getInternalDimensionSize(res, "status_bar_height")
        }

        /**
         *
         * 获取 ActionBar 的高度
         *
         * @return
         */
        fun getActionBarHeight(): Int {
            val a =
                Env.getApplication().theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
            // Reads from the application theme, not from an activity's, and an unset attribute
            // falls back to 0. The TypedArray is recycled after the read and before returning.
            val actionBarHeight = a.getDimension(0, 0f).toInt()
            a.recycle()
            return actionBarHeight
        }
    }
    /**
     * These are per-instance fields, separate from the static cache: realSize starts at
     * WRAP_CONTENT (-2) and percentSize at -1.0.
     */
    @JvmField var realSize = ViewGroup.LayoutParams.WRAP_CONTENT
    @JvmField var percentSize = -1.0f
}
