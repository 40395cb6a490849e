/*
 * Gathers static helpers: finding the application context by reflection, reading a video's
 * duration and a text file, scaling design sizes to the screen, calling setters by name, closing
 * streams, and computing anchor points for text models. Two pieces of static state are shared. The
 * window width is cached after the first successful lookup, and a single TextPaint is reconfigured
 * from the model by each anchor call before it measures. Most helpers print and swallow
 * exceptions, then return a fallback such as null, 0 or an empty string.
 */
package com.taobao.ugcvision.core;

import android.app.Application;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.taobao.ugcvision.core.loader.ITextLoader;
import com.taobao.ugcvision.core.script.models.TextModel;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class Utils {

    private static int sWindowWidth = 0;
    private static TextPaint mPaint;

    /**
     * Calls ActivityThread.currentApplication by reflection, so no Context argument is needed. Any
     * reflective failure yields null, which callers below pass along.
     */
    public static Context getApplicationContext() {
        Context context = null;
        try {
            Class<?> ActivityThreadClazz = Class.forName("android.app.ActivityThread");
            Method method = ActivityThreadClazz.getMethod("currentApplication");
            context = (Application) method.invoke(null, (Object[]) null);
            return context;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (NoSuchMethodException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (InvocationTargetException e) {
            return null;
        }
    }

    public static String generateAutoId(String keyword) {

        // For example, "text" with a nanoTime of 123456789 gives "text123456789"; uniqueness rests
        // on the clock having moved between calls.
        return keyword + System.nanoTime();
    }

    /**
     * Returns 0 when anything fails, including a file with no duration metadata, because parseLong
     * rejects null.
     */
    public static long getVideoDuration(String path) {
        long duration = 0;
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(getApplicationContext(), Uri.fromFile(new File(path)));
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//毫秒
            duration = Long.parseLong(durationStr);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Release runs in finally, so the retriever is freed on both success and failure.
            try {
                if (mmr != null) {
                    mmr.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    /**
     * readLine strips line endings, so lines are joined with no separator: a file holding "a", a
     * newline and "b" reads as "ab". A missing or unreadable file gives "" or the lines read so
     * far.
     */
    public static String readText(String fileName) {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(new File(fileName))); //构造一个BufferedReader类来读取文件

            String s = null;
            while ((s = br.readLine()) != null) {//使用readLine方法，一次读一行
                sb.append(s);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(br);
        }
        return sb.toString();
    }

    /***
     * @param px 设计稿px750像素
     */
    public static int adaptSize(int px){
        // For example, a width of 1080 gives a scale of 1.44, so px 101 becomes 145.44 and the
        // cast truncates it to 145.
        float screenWidth = getWindowWidth();//屏幕宽度
        if (screenWidth == 0) {
            return px;
        }
        float scale = getWindowWidth() / 750.0f;

        return (int) (px * scale);
    }

    /**
     *  设备可是窗口宽度，短边
     */
    public static int getWindowWidth() {
        // Zero means the width is not yet known. A failed lookup returns 0 without caching it, so
        // the next call tries again.
        if (sWindowWidth != 0) { return sWindowWidth; }
        try {
            // A null application context makes this throw, which lands in the catch and returns 0.
            WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);  // 获取屏幕实际的宽高，不含虚拟功能高度
            // Taking the smaller side gives the same value in either orientation: 1080 by 2340 and
            // 2340 by 1080 both give 1080.
            sWindowWidth = Math.min(point.x, point.y);  // 屏幕实际宽度
        } catch (Exception e){
           e.printStackTrace();
           return 0;
        }
        return sWindowWidth;
    }

    /**
     * @param attr      -        attribute name
     * @param value     -        value to set
     */
    public static void setAttrToObject(Object object, final String attr, final float value) {
        // Passing float.class makes the lookup find a setter that takes a primitive float; for
        // example, "alpha" calls setAlpha(float).
        setter(object, attr, value, float.class);
    }

    public static void setter(Object obj, String att, Object value, Class<?> fieldTypeClass) {
        try {
            // getMethod finds only public methods and needs an exact parameter type. A missing
            // setter or a failed invoke is printed and ignored.
            Method met = obj.getClass().getMethod(getSetterMethodName(att), new Class[]{fieldTypeClass});
            met.invoke(obj, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getSetterMethodName(final String attribute) {
        // For example, "alpha" gives "setAlpha". An empty attribute throws
        // StringIndexOutOfBoundsException, and toUpperCase uses the default locale.
        String firstLetter = attribute.substring(0, 1).toUpperCase();
        String leftLetter = attribute.substring(1);
        return "set" + firstLetter + leftLetter;
    }

    /**
     * A null argument is ignored and close failures are only printed.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For point text, measures the content, writes the width and height into the model, then moves
     * ps from the placeholder's frame into the measured text's frame. Bound text goes to
     * adjustBoundTextAnchor. Empty content leaves both the model and ps unchanged.
     */
    public static void adjustTextAnchor(TextModel textModel, PointF ps, ITextLoader textLoader) {
        if (!textModel.pointText) {
            adjustBoundTextAnchor(textModel, ps, textLoader);
            return;
        }
        if (!TextUtils.isEmpty(textModel.content)) {
            if(mPaint == null) {
                mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            }
            ITextLoader.TextStyle mTextStyle = textLoader.getTextStyle(textModel);
            mPaint.setTypeface(mTextStyle != null ? mTextStyle.mTypeface : null);
            mPaint.setTextSize(textModel.fontSize);
            mPaint.setStrokeWidth(Math.max(0, textModel.strokeWidth));
            if (textModel.mShadow != null) {
                mPaint.setShadowLayer(textModel.mShadow.r, textModel.mShadow.dx, textModel.mShadow.dy, textModel.mShadow.color);
            } else {
                mPaint.setShadowLayer(0, 0, 0, 0);
            }
            StaticLayout layout = new StaticLayout(textModel.content, mPaint, 10000, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            StaticLayout placeholderLayout = new StaticLayout(textModel.placeHolderContent, mPaint, 10000, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            float width = layout.getLineWidth(0) + textModel.strokeWidth;
            if (textModel.obliqueEnable) {
                // The italic slant adds fontSize times sin(atan(1/4)), about 0.2425 times the
                // size; for example, 9.70 px at size 40.
                double rad = Math.atan(-1 / 4f);
                double horizontalDistanceByItalic = (-mPaint.getTextSize() * Math.sin(rad));
                width += Math.abs(horizontalDistanceByItalic);
            }
            if(textModel.mShadow != null) {
                width += Math.abs(textModel.mShadow.dx);
            }
            width = (float)Math.ceil(width);
            int height = layout.getHeight();
            textModel.width = (int) width;
            textModel.height = height;
            float placeOriginWidth = placeholderLayout.getLineWidth(0);
            // The x coordinate is rescaled from placeholder width to real width: ps.x 20 with a
            // placeholder of 100 and a width of 150 becomes 30. The step is skipped when either
            // width is zero, which avoids dividing by zero.
            if (placeOriginWidth > 0 && width > 0) {
                ps.x = ps.x / placeOriginWidth * width;
            }
            TextModel.Justification just = textModel.justification;
            // CENTER adds half the width and RIGHT_ALIGN adds the full width; any other
            // justification leaves x as it is.
            if (just == TextModel.Justification.CENTER) {
                ps.x = ps.x + width / 2;
            } else if (just == TextModel.Justification.RIGHT_ALIGN) {
                ps.x = ps.x + width;
            }

            if (textModel.obliqueEnable) {
                double rad = Math.atan(-1 / 4f);
                double horizontalDistanceByItalic = -textModel.fontSize * Math.sin(rad);
                // Adds half the slant computed from fontSize, for example about 4.85 px at size
                // 40.
                ps.x += horizontalDistanceByItalic / 2;
            }
            // y moves down by one font size.
            ps.y += textModel.fontSize;
        }
    }

    public static void adjustBoundTextAnchor(TextModel textModel, PointF ps, ITextLoader textLoader) {
        if (!TextUtils.isEmpty(textModel.content)) {
            if(mPaint == null) {
                mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            }
            ITextLoader.TextStyle mTextStyle = textLoader.getTextStyle(textModel);
            mPaint.setTypeface(mTextStyle != null ? mTextStyle.mTypeface : null);
            mPaint.setTextSize(textModel.fontSize);
            mPaint.setStrokeWidth(Math.max(0, textModel.strokeWidth));
            if (textModel.mShadow != null) {
                mPaint.setShadowLayer(textModel.mShadow.r, textModel.mShadow.dx, textModel.mShadow.dy, textModel.mShadow.color);
            } else {
                mPaint.setShadowLayer(0, 0, 0, 0);
            }
            if (textModel.obliqueEnable) {
                double rad = Math.atan(-1 / 4f);
                double horizontalDistanceByItalic = -textModel.fontSize * Math.sin(rad);
                ps.x += horizontalDistanceByItalic / 2;
            }
            // ps becomes the negated model point, so (12, 30) gives (-12, -30); this replaces the
            // x shift made just above.
            PointF relativePs = textModel.ps;
            ps.x = -relativePs.x;
            ps.y = -relativePs.y;
        }
    }
}
