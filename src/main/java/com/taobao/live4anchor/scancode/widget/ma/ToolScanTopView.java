/*
 * Overlays the camera preview with a centered square scan frame, an album button and a torch
 * toggle. The host feeds it per-frame results. onGetMaProportion can trigger a one-time zoom
 * through the attached activity, and onGetAvgGray shows the torch button when the frame is dark or
 * the torch is on. The album button checks the storage read permission and then asks the callback
 * to open the album. onPictureSelected decodes the chosen picture with ZXing and hands the result,
 * or null, to the callback. Zoom needs attachActivity, and the album needs both the activity and
 * the callback.
 */
package com.taobao.live4anchor.scancode.widget.ma;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.taobao.live4anchor.scancode.as.tool.ToolsCaptureActivity;

import java.io.InputStream;

/**
 * 扫码页顶层：扫码框、手电筒、相册
 */
public class ToolScanTopView extends FrameLayout {

    /** 扫码框宽度占视图宽度的比例 */
    private static final float CROP_RATIO = 0.7f;
    /** 码占画面比例低于此值时放大 */
    private static final float SMALL_CODE = 0.1f;
    private static final int ZOOM_IN = 20;
    /** 画面平均灰度低于此值时提示打开手电筒 */
    private static final int DARK_GRAY = 60;

    private final View scanFrame;
    private final TextView torchView;
    private TopViewCallback callback;
    private ToolsCaptureActivity activity;
    /**
     * Set once the zoom fires and never reset, so the view zooms at most once in its lifetime.
     */
    private boolean zoomed;

    public ToolScanTopView(Context context) {
        this(context, null);
    }

    public ToolScanTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanFrame = new View(context);
        scanFrame.setBackgroundColor(0x33FFFFFF);
        scanFrame.setVisibility(INVISIBLE);
        // Added with zero size; onSizeChanged gives it its real size, and it stays invisible until
        // onStartScan.
        addView(scanFrame, new LayoutParams(0, 0, Gravity.CENTER));

        TextView album = new TextView(context);
        album.setText("相册");
        album.setTextColor(Color.WHITE);
        album.setPadding(30, 30, 30, 30);
        album.setOnClickListener(v -> onAlbumClicked());
        addView(album, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        torchView = new TextView(context);
        torchView.setText("轻触照亮");
        torchView.setTextColor(Color.WHITE);
        torchView.setPadding(30, 30, 30, 30);
        torchView.setVisibility(GONE);
        torchView.setOnClickListener(v -> {
            if (callback != null) {
                // The label follows the state that toggleTorch returns: true means the torch is
                // now on, so the label offers to turn it off.
                torchView.setText(callback.toggleTorch() ? "轻触关闭" : "轻触照亮");
            }
        });
        addView(torchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LayoutParams lp = (LayoutParams) scanFrame.getLayoutParams();
        // The frame is a square whose side is 70% of the view width, so a 1080px-wide view gives
        // 756.
        lp.width = lp.height = getCropWidth();
        scanFrame.setLayoutParams(lp);
    }

    public void setTopViewCallback(TopViewCallback callback) {
        this.callback = callback;
    }

    public void attachActivity(ToolsCaptureActivity activity) {
        this.activity = activity;
    }

    public void detachActivity() {
        this.activity = null;
    }

    public int getCropWidth() {
        return (int) (getWidth() * CROP_RATIO);
    }

    /** 扫码框在预览画面（竖屏时相机画面转了 90 度）中的区域 */
    public Rect getScanRect(Camera camera, int width, int height) {
        int crop = getCropWidth();
        // The rectangle is centered in width x height; with 1080x1920 and crop 756 it is (162,
        // 582, 918, 1338).
        Rect rect = new Rect((width - crop) / 2, (height - crop) / 2, (width + crop) / 2, (height + crop) / 2);
        // Without a camera, or with a non-positive size, the centered rectangle is returned
        // without mapping.
        if (camera == null || width <= 0 || height <= 0) {
            return rect;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Swaps the axes for the rotated preview. View y maps to preview x, scaled by
        // previewWidth/height, and view x maps to preview y, scaled by previewHeight/width. With a
        // 1920x1080 preview and a 1080x1920 view, (162, 582, 918, 1338) becomes (582, 162, 1338,
        // 918). Integer division truncates each edge.
        return new Rect(rect.top * size.width / height, rect.left * size.height / width,
                rect.bottom * size.width / height, rect.right * size.height / width);
    }

    public void onStartScan() {
        scanFrame.setVisibility(VISIBLE);
    }

    public void onGetMaProportion(final float max) {
        // Posted to the view's queue, so the check and focusAt run on the UI thread.
        post(() -> {
            // Zero means no code was measured. Only proportions strictly between 0 and 0.1 zoom,
            // so 0.05 zooms and 0.2 does not.
            if (activity != null && !zoomed && max > 0 && max < SMALL_CODE) {
                zoomed = true;
                activity.focusAt(ZOOM_IN);
            }
        });
    }

    public void onGetAvgGray(final int gray) {
        // Keeps the button visible while the torch is on, even in a bright frame, so it can still
        // be switched off. A gray of 80 with the torch off hides it.
        post(() -> torchView.setVisibility(gray < DARK_GRAY || (activity != null && activity.isTorchOn()) ? VISIBLE : GONE));
    }

    public void onAlbumClicked() {
        if (activity == null || callback == null) {
            return;
        }
        // Without the permission, this requests it with request code 1 and returns, so this tap
        // does not open the album.
        if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 1);
            return;
        }
        callback.openAlbum();
    }

    /** 识别相册图片中的码，未识别到时回调 null */
    public void onPictureSelected(Uri uri) {
        if (callback == null || uri == null) {
            return;
        }
        MaScanResult result = null;
        // try-with-resources closes the stream whether decoding succeeds or fails.
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                int w = bitmap.getWidth(), h = bitmap.getHeight();
                int[] pixels = new int[w * h];
                bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                // The result exists only once a bitmap decoded. Any exception, including ZXing
                // finding no code, resets it to null.
                result = new MaScanResult();
                result.text = new MultiFormatReader().decode(
                        new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
            }
        } catch (Exception e) {
            result = null;
        }
        // Once past the guard, the callback is called exactly once, with null when nothing was
        // recognized.
        callback.onPictureScanned(result);
    }

    public interface TopViewCallback {
        boolean toggleTorch();

        void openAlbum();

        void onPictureScanned(MaScanResult result);
    }
}
