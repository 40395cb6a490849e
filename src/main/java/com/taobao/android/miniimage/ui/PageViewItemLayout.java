/*
 * Shows one image page of a preview pager. setData stores the item's JSON and position, then
 * initView reads the picture URL from that JSON, shows a progress bar and hands the URL to the
 * phenix chain, whose success listener puts the resulting bitmap into mPhotoView. A vertical drag
 * beyond the touch slop on an unscaled image is reported through TranslationListener as a
 * background alpha, and a restored drag is reported as a reset. A long press opens a one-choice
 * dialog that saves the displayed bitmap. On Android Q and later the save goes through
 * MediaImageSaver; otherwise it is written as a PNG in the public Pictures directory by a
 * background SaveImageTask.
 */
package com.taobao.android.miniimage.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.miniimage.R;
import com.taobao.android.miniimage.media.MediaImageSaver;
import com.taobao.phenix.g.a.e;
import com.taobao.phenix.g.a.g;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Preview Image View
 * 该类主要用于图片预览功能。
 * 滑动时通过TranslationListener的接口通知外部。
 */
public class PageViewItemLayout extends SlideFrameLayout {
    private static final String TAG = "PageViewItemLayout";

    private int mCount;
    private JSONObject mData;
    private Context mContext;
    private PreviewImageView mPhotoView;
    private ProgressBar mProgressBar;
    // position 表示当前第几个item
    private int mPosition = 0;
    private String pageName;
    // 点击事件需要透传出去的部分
    private View.OnClickListener mOnClickListener;
    // 预览布局View
    private View previewImageLayout;
    // 长按事件的处理
    private Dialog mDialog;
    /**
     * Where the current long press went down. A move of more than 10 px from this point closes the
     * save dialog again.
     */
    private PointF mLongPressStartPoint = new PointF();
    private boolean mLongPressActive = false;
    // 保存图片的Task
    private SaveImageTask mSaveFileTask;
    // 滑动距离监听
    private TranslationListener mTranslationListener;
    private HashMap<Integer, String> mSizeInPos = new HashMap<Integer, String>();
    /**
     * Scaled system touch slop in pixels. A vertical offset must exceed it before a slide may
     * start.
     */
    private float mTouchSlop;
    private String mType;
    private SlideHandler mSlideHandler;

    /**
     * Receives slide events from mSlideHandler: onSlideProgress while the page is dragged
     * downward, and onSlideReset when the drag is restored.
     */
    public interface TranslationListener {
        public void onSlideProgress(float estimateBgAlpha, float progress);

        public void onSlideReset();
    }

    public int getCount() {
        return mCount;
    }

    public void setOnItemClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * Only stores values. initView must be called afterwards, because initPhotoView reads the
     * picture URL from mData, which must be non-null by then.
     */
    public void setData(String url, JSONObject data, int position, int count, String type, HashMap<Integer, String> sizeInPos) {
        this.pageName = url;
        this.mData = data;
        this.mPosition = position;
        this.mType = type;
        this.mSizeInPos = sizeInPos;
        this.mCount = count;
    }

    public View getView() {
        return previewImageLayout;
    }

    public PageViewItemLayout(Context context) {
        super(context);
        init(context);
    }

    public PageViewItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageViewItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors. inflate with this as root attaches the layout and returns
     * this view, so previewImageLayout and getView refer to the layout itself.
     */
    private void init(Context context) {
        mContext = context;
        ViewConfiguration configuration = ViewConfiguration.get(mContext);
        mTouchSlop = configuration.getScaledTouchSlop();
        previewImageLayout =
                LayoutInflater.from(context).inflate(R.layout.windmill_basic_preview_image_layout, this);
        mPhotoView = previewImageLayout.findViewById(R.id.rate_image_preview);
        mProgressBar = previewImageLayout.findViewById(R.id.rate_loading_progress);
        setScaleEnabled(true);
        setUpSlideEnabled(true);
        mSlideHandler = new SlideHandler() {
            @Override
            public boolean shouldStartSlide(float x, float y) {
                // A slide starts only when the vertical offset exceeds the touch slop, in either
                // direction, and never while the photo is scaled.
                return Math.abs(y) > mTouchSlop && !mPhotoView.isScaled();
            }

            @Override
            public void onSlideRestore(float velocity, float y, int threshold) {
                if (mTranslationListener != null) {
                    mTranslationListener.onSlideReset();
                }
            }

            @Override
            public void onSlide(float offset) {
                // The offset is normalized against 400 px. For example, offset 200 gives progress
                // 0.5 and alpha 0.5, and offset 380 gives raw alpha 0.05, which is clamped to 0.1.
                // Negative offsets report nothing. The listener's second argument receives the raw
                // offset, not the ratio.
                float progress = offset / 400;
                if (progress < 0) {
                    return;
                }
                if (mTranslationListener != null) {
                    float estimateBgAlpha = 1 - progress;
                    estimateBgAlpha = estimateBgAlpha < 0.1f ? 0.1f : estimateBgAlpha;
                    mTranslationListener.onSlideProgress(estimateBgAlpha, offset);
                }
            }
        };
        setSlideHandler(mSlideHandler);
    }

    public void setTranslationListener(TranslationListener translationListener) {
        this.mTranslationListener = translationListener;
    }

    /**
     * Uses the foreground drawable, or the background when there is none. A bitmap is returned
     * only for a BitmapDrawable; any other type yields null, which saveImageView reports with a
     * failure toast.
     */
    private Bitmap getBitmap(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            drawable = imageView.getBackground();
        }
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    /**
     * Returns true below KitKat without any check. From KitKat on, it returns true only when
     * WRITE_EXTERNAL_STORAGE is granted. It also decides whether showResult sends a media-scan
     * broadcast.
     */
    private boolean checkSavePlan() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        } else {
            if (mContext.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 将该图片保存到指定的文件中,文件路径为file;实际操作是将数据拷贝到(申请的文件中)
     */
    public void saveImageFile(Uri imageUri, Bitmap bitmap) {
        // At most one save runs at a time. A request made while the current task is RUNNING is
        // dropped. A pending or finished task is replaced by a new one, since an AsyncTask
        // instance can execute only once.
        if (mSaveFileTask == null || AsyncTask.Status.RUNNING != mSaveFileTask.getStatus()) {
            mSaveFileTask = new SaveImageTask();
            mSaveFileTask.execute(imageUri, bitmap);
        }
    }

    /**
     * 保存imageView
     */
    private void saveImageView(ImageView imageView) {
        Bitmap bitmap = getBitmap(imageView);
        if (bitmap == null) {
            Toast.makeText(mContext.getApplicationContext(),
                    mContext.getResources().getString(R.string.windmill_save_image_fail_get),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        /**
         * Android Q禁止直接访问外部存储 Environment.getExternalStoragePublicDirectory
         */
        if (TextUtils.equals("Q", Build.VERSION.CODENAME) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
            MediaImageSaver.saveBitmap(mContext, bitmap);
        } else if (checkSavePlan()) {
            File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // Creation matters only when the directory is missing; an existing directory goes
            // straight on.
            if (!dcim.exists() && !dcim.mkdirs()) {
                Toast.makeText(mContext.getApplicationContext(),
                        mContext.getResources().getString(R.string.windmill_save_image_fail),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // The name is the hash of the view's string form, and the .png extension matches the
            // PNG compression in SaveImageTask.
            String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .toString() + "/" + imageView.toString().hashCode() + ".png";
            Uri fileUri = Uri.fromFile(new File(filePath));
            saveImageFile(fileUri, bitmap);
        } else {
            Toast.makeText(mContext.getApplicationContext(),
                    mContext.getResources().getString(R.string.windmill_save_image_fail),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示对话框-为长按弹出的对话框
     */
    private void showDialog(final ImageView imageView) {
        // Each call builds a new Dialog and overwrites mDialog, so dismissDialog can only close
        // the most recent one.
        mDialog = new Dialog(mContext, R.style.WindmillImagesavedialog);

        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout mLayout = (LinearLayout) mInflater.inflate(R.layout.windmill_image_save_dialog, null);

        TextView textView = (TextView) mInflater.inflate(R.layout.windmill_image_save_choice, mLayout, false);
        textView.setText(mContext.getResources().getString(R.string.windmill_save_image));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImageView(imageView);
                dismissDialog();
            }
        });
        mLayout.addView(textView);
        mDialog.setContentView(mLayout);
        mDialog.show();
    }

    /**
     * 取消对话框-为长按弹出的对话框
     */
    private void dismissDialog() {
        // mDialog is cleared only when it is showing. A dialog closed any other way stays
        // referenced until the next showDialog replaces it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public void initView() {
        initPhotoView();
    }

    private void initPhotoView() {
        mPhotoView.setVisibility(View.VISIBLE);
        mPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mPhotoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(view);
                }
            }
        });
        mPhotoView.setOnPhotoViewLongClickLisenter(new PreviewImageView.PhotoViewLongClickListener() {
            @Override
            public void onLongClick(View v, MotionEvent event) {
                // Masking keeps only the action code, so ACTION_POINTER_DOWN matches whatever the
                // pointer index.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // 记录按下位置
                        mLongPressStartPoint.set(event.getX(), event.getY());
                        mLongPressActive = true;
                        // The dialog opens on ACTION_DOWN; later events in the same gesture may
                        // close it.
                        showDialog(mPhotoView);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float deltaX = event.getX() - mLongPressStartPoint.x;
                        float deltaY = event.getY() - mLongPressStartPoint.y;
                        // Either axis counts. For example, a move from (100,100) to (105,112)
                        // gives deltaY 12, which closes the dialog.
                        if (Math.abs(deltaX) > 10 || Math.abs(deltaY) > 10) {
                            mLongPressActive = false;
                            dismissDialog();
                        }
                        break;
                    // A second finger touching down also closes the dialog.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        mLongPressActive = false;
                        dismissDialog();
                        break;
                    default:
                        break;
                }
            }
        });

        // Prefers pic.picUrl, the shape SimpleImagePreviewActivity builds, and falls back to a
        // top-level picUrl when that is empty.
        String path = "";
        JSONObject pic = mData.getJSONObject("pic");
        if (pic != null) {
            path = pic.getString("picUrl");
        }
        if (TextUtils.isEmpty(path))
            path = mData.getString("picUrl");
        if(!path.startsWith("http"))
            path = "file://"+path;
        // The bar stays visible until one of the two listeners below hides it.
        if(mProgressBar!=null){
            mProgressBar.setVisibility(View.VISIBLE);
        }

        // The first listener casts each event to g and routes it to onSuccess. The second casts to
        // a_2 and routes it to onFailure. Both return false.
        com.taobao.phenix.g.b_2.h().a(path)
                .b(new com.taobao.phenix.g.a.b_2() {
                    @Override
                    public boolean onHappen(e event) {
                        return onSuccess((g) event);
                    }

                    public boolean onSuccess(final g startEvent) {
                        if (startEvent != null) {
                            if (startEvent.a() != null) {
                                // The bar is hidden only when the event's a() result is non-null;
                                // otherwise it stays visible.
                                if(mProgressBar!=null){
                                    mProgressBar.setVisibility(View.GONE);
                                }
                                if (mPhotoView != null) {
                                    BitmapDrawable drawable = startEvent.a();
                                    if (drawable instanceof BitmapDrawable) {
                                        Bitmap orgBitmap = drawable.getBitmap();
                                        // Draws the delivered bitmap into a fresh bitmap of the
                                        // same width, height and config. mPhotoView then shows the
                                        // copy, not the delivered bitmap.
                                        Bitmap bmp = Bitmap.createBitmap(orgBitmap.getWidth(), orgBitmap.getHeight(), orgBitmap.getConfig());
                                        Canvas canvas = new Canvas(bmp);
                                        canvas.drawBitmap(orgBitmap, 0, 0, null);
                                        mPhotoView.setImageBitmap(bmp);
                                    } else {
                                        // setBackground exists from API 16; older versions use
                                        // setBackgroundDrawable.
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                            mPhotoView.setBackground(drawable);
                                        } else {
                                            mPhotoView.setBackgroundDrawable(drawable);
                                        }
                                    }
                                }
                            }
                        }
                        return false;
                    }
                }).a(new com.taobao.phenix.g.a.b_2() {
                    @Override
                    public boolean onHappen(e event) {
                        return onFailure((com.taobao.phenix.g.a.a_2) event);
                    }

                    public boolean onFailure(com.taobao.phenix.g.a.a_2 failEvent) {
                        if(mProgressBar!=null){
                            mProgressBar.setVisibility(View.GONE);
                        }
                        return false;
                    }
                }).g();

        // The description uses a one-based index, so position 0 is described as the first image.
        mPhotoView.setContentDescription(String.format("第%d张图片", mPosition + 1));
    }

    /**
     * Takes its arguments as (Uri, Bitmap) in that order. saveImage runs on a background thread
     * and returns 0 for success, 1 for a null bitmap or 2 for any exception. showResult then maps
     * the code to a toast on the main thread.
     */
    private class SaveImageTask extends AsyncTask<Object, Void, Integer> {
        private Uri imageUri;

        @Override
        protected Integer doInBackground(Object... imageInfos) {
            return saveImage(imageInfos);
        }

        @Override
        protected void onPostExecute(Integer result) {
            showResult(result);
        }

        protected Integer saveImage(Object... imageInfos) {

            imageUri = (Uri) imageInfos[0];
            Bitmap bitmap = (Bitmap) imageInfos[1];

            if (bitmap == null) {
                return 1;
            }
            ParcelFileDescriptor pfd = null;
            FileOutputStream fos = null;
            try {
                pfd = mContext.getContentResolver().openFileDescriptor(imageUri, "w");
                fos = new FileOutputStream(pfd.getFileDescriptor());
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();
                return 2;
            } finally {
                // Closing runs after success and failure alike. Close errors are only logged and
                // don't change the code, so a failing flush after a successful compress still
                // returns 0.
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                    if (pfd != null) {
                        pfd.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return 0;
        }

        protected void showResult(Integer result) {
            switch (result) {
                case 0:
                    Toast.makeText(mContext.getApplicationContext(),
                            mContext.getResources().getString(R.string.windmill_save_image_success),
                            Toast.LENGTH_SHORT).show();
                    // The media-scan broadcast uses the same Uri that was written, and is sent
                    // only when checkSavePlan holds.
                    if (checkSavePlan()) {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(imageUri);
                        mContext.sendBroadcast(intent);
                    }
                    break;
                case 1:
                    Toast.makeText(mContext.getApplicationContext(),
                            mContext.getResources().getString(R.string.windmill_save_image_fail_get),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(mContext.getApplicationContext(),
                            mContext.getResources().getString(R.string.windmill_image_fail_full),
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Delegates unchanged to SlideFrameLayout.
     */
    @Override
    public void finish(float velocityX, float velocityY) {
        super.finish(velocityX, velocityY);
    }
}
