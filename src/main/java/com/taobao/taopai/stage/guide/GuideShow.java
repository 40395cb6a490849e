/*
 * Shows a guide text or a guide image from the current sticker directory over a parent
 * FrameLayout, driven by engine callbacks that carry JSON. Each callback is posted to a
 * main-looper handler, parsed on the AsyncTask thread pool, and its result is applied back on that
 * handler. The text view and the image view are created on first use and reused, and showing one
 * hides the other. Each shown guide schedules a dismiss runnable after its stay time, and release
 * detaches both views. The parent layout must be set before a guide arrives, otherwise the guide
 * is logged and dropped.
 */
package com.taobao.taopai.stage.guide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.android.librace.MediaChainEngine;
import com.taobao.tao.log.TLog;
import com.taobao.tixel.logging.Log;

import java.io.File;

public class GuideShow implements MediaChainEngine.BizCallBackListener
{
  /**
   * Base directory for guide image paths; it is written on the UI thread and read again on a pool
   * thread when an image is decoded.
   */
  String mStickerDir;
  private FrameLayout mParentLayout;
  private TextView mTextView;
  private ImageView mCoverIv;
  private Handler mUIHandler;

  /**
   * The dismiss runnables are kept as fields so removeCallbacks can cancel a pending dismissal
   * when a newer guide replaces the current one.
   */
  private Runnable mTextDismissRun = new Runnable()
  {
    @Override
    public void run()
    {
      if (null != mTextView)
        mTextView.setVisibility(View.GONE);
    }
  };
  private Runnable mImageDismissRun = new Runnable()
  {
    @Override
    public void run()
    {
      if (null != mCoverIv)
        mCoverIv.setVisibility(View.GONE);
    }
  };

  public GuideShow()
  {
    // Bound to the main looper, so every posted view change runs on the UI thread whichever thread
    // calls in.
    mUIHandler = new Handler(Looper.getMainLooper());
  }

  public void setCurrentStickerDir(final String currentStickerDir)
  {
    // Posting queues the directory change behind guide work already posted, and it hides whatever
    // guide was visible for the previous sticker.
    mUIHandler.post(() ->
    {
      mStickerDir = currentStickerDir;
      if (null != mTextView)
        mTextView.setVisibility(View.GONE);
      if (null != mCoverIv)
        mCoverIv.setVisibility(View.GONE);
    });
  }

  public void setParentLayout(FrameLayout parentLayout)
  {
    mParentLayout = parentLayout;
  }

  public void release()
  {
    // Returns early if neither view was ever created; otherwise it cancels pending dismissals,
    // detaches both views and nulls them so the next guide builds new ones.
    mUIHandler.post(() ->
    {
      if (null == mTextView && null == mCoverIv)
        return;
      mUIHandler.removeCallbacks(mImageDismissRun);
      mUIHandler.removeCallbacks(mTextDismissRun);
      mParentLayout.removeView(mTextView);
      mParentLayout.removeView(mCoverIv);
      mCoverIv = null;
      mTextView = null;
    });

  }

  @Override
  public void onBizCallBack(int action, final String data)
  {
    // only guide (interaction) callbacks are handled here
    if (action != 1 || TextUtils.isEmpty(data))
      return;
    // The parent-layout check and the start of parsing run on the UI thread.
    mUIHandler.post(() -> { checkShowGuide(data);});
  }

  /**
   * Only hides the views, so the next guide reuses them instead of adding new ones.
   */
  final void clearGuides()
  {
    if (mCoverIv != null)
    {
      mCoverIv.setVisibility(View.GONE);
    }
    if (mTextView != null)
    {
      mTextView.setVisibility(View.GONE);
    }
  }

  private void checkShowGuide(final String json)
  {
    if (mParentLayout == null)
    {
      Log.e("GuideShow", "parentLayout is null");
      return;
    }
    // Parses off the UI thread; an exception and a null result both end in a log line with no
    // change on screen.
    AsyncTask.THREAD_POOL_EXECUTOR.execute(() ->
    {
      GuideContentBean guideContentBean = null;
      try
      {
        guideContentBean = JSON.parseObject(json, GuideContentBean.class);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      if (null == guideContentBean)
      {
        Log.e("GuideShow", "error json " + json);
        return;
      }
      final GuideContentBean result = guideContentBean;
      mUIHandler.post(new Runnable()
      {
        @Override
        public void run()
        {
          // A clear flag wins over every other field; non-empty text is shown before any image; an
          // image is shown only if its file exists in the sticker directory, and otherwise nothing
          // changes.
          if (result.clear)
          {
            clearGuides();
            return;
          }
          if (!TextUtils.isEmpty(result.textContent))
          {
            showText(result);
          }
          else if (GuideUtils.fileExists(mStickerDir, result.imagePath))
          {
            showImage(result);
          }
        }
      });

    });
  }

  final void showText(GuideContentBean contentBean)
  {
    if (null != mCoverIv)
    {
      mCoverIv.setVisibility(View.GONE);
    }
    if (null != mTextView)
    {
      mTextView.setVisibility(View.VISIBLE);
    }
    else
    {
      addTextView();
    }
    // Size is in dip; zero or a negative value falls back to 15.
    mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
      contentBean.fontSize > 0 ? contentBean.fontSize : 15);
    mTextView.getPaint().setFakeBoldText(TextUtils.equals(contentBean.fontStyle, "bold"));
    mTextView.setTextColor(GuideUtils.parseColor(contentBean.fontColor));
    mTextView.setText(contentBean.textContent);
    // Measuring up to the parent's size gives setViewPosition the text's real size now, before the
    // next layout pass.
    int spec = View.MeasureSpec.makeMeasureSpec(mParentLayout.getWidth(),
      View.MeasureSpec.AT_MOST);
    int spec2 = View.MeasureSpec.makeMeasureSpec(mParentLayout.getHeight(),
      View.MeasureSpec.AT_MOST);
    mTextView.measure(spec, spec2);
    setViewPosition(mTextView, mTextView.getMeasuredWidth(), mTextView.getMeasuredHeight(), contentBean);
    // Cancelling the old dismissal first gives a new text its full stayTime, which postDelayed
    // reads as milliseconds.
    mUIHandler.removeCallbacks(mTextDismissRun);
    mUIHandler.postDelayed(mTextDismissRun, contentBean.stayTime);
  }

  private void setViewPosition(View view, int measureWidth, int measureHeight, GuideContentBean contentBean)
  {
    // Both fractions default to 0.5, which means centred; otherwise the margin is the free space
    // times the fraction, so a 1080-wide parent, a 200-wide view and showX 0.25 give leftMargin
    // 880 * 0.25 = 220.
    float showX = GuideUtils.parseFloatOr(contentBean.showPositionX, 0.5f);
    float showY = GuideUtils.parseFloatOr(contentBean.showPositionY, 0.5f);
    // The cast relies on the FrameLayout.LayoutParams set in addTextView and addImageView.
    LayoutParams lp = (LayoutParams) view.getLayoutParams();
    if (showX == 0.5f && showY == 0.5f)
    {
      lp.leftMargin = 0;
      lp.topMargin = 0;
      lp.gravity = Gravity.CENTER;
    }
    else
    {
      lp.leftMargin = (int) ((mParentLayout.getMeasuredWidth() - measureWidth) * showX);
      lp.topMargin = (int) ((mParentLayout.getMeasuredHeight() - measureHeight) * showY);
      lp.gravity = Gravity.LEFT | Gravity.TOP;
    }
    view.setLayoutParams(lp);
  }

  private void addTextView()
  {
    mTextView = new TextView(mParentLayout.getContext());
    mTextView.setMaxLines(3);
    mTextView.setGravity(Gravity.CENTER);
    mTextView.setEllipsize(TextUtils.TruncateAt.END);
    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
      LayoutParams.WRAP_CONTENT);
    lp.gravity = Gravity.CENTER;
    mParentLayout.addView(mTextView, lp);
  }

  final void showImage(GuideContentBean contentBean)
  {
    if (null != mTextView)
    {
      mTextView.setVisibility(View.GONE);
    }
    if (null != mCoverIv)
    {
      mCoverIv.setVisibility(View.VISIBLE);
    }
    else
    {
      addImageView();
    }
    setImageScale(contentBean);
    loadImage(contentBean);
  }

  private void setImageScale(GuideContentBean contentBean)
  {
    // imageScale scales the drawing without changing the layout size; a positive width scale sizes
    // the view to that fraction of both parent sides, so a 1080x1920 parent with 0.5 gives
    // 540x960.
    float scale = GuideUtils.parseFloatOr(contentBean.imageScale, 1f);
    mCoverIv.setScaleX(scale);
    mCoverIv.setScaleY(scale);
    float widthScale = GuideUtils.parseFloatOr(contentBean.imageWidthScaleOfPortrait, 0f);
    if (widthScale > 0f)
    {
      LayoutParams lp = (LayoutParams) mCoverIv.getLayoutParams();
      lp.width = (int) (mParentLayout.getWidth() * widthScale);
      lp.height = (int) (mParentLayout.getHeight() * widthScale);
      mCoverIv.setLayoutParams(lp);
    }
  }

  private void addImageView()
  {
    mCoverIv = new ImageView(mParentLayout.getContext());
    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
      LayoutParams.WRAP_CONTENT);
    lp.gravity = Gravity.CENTER;
    mParentLayout.addView(mCoverIv, lp);
  }

  private void loadImage(final GuideContentBean contentBean)
  {
    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          // A missing or undecodable file yields a null bitmap, and the method then returns
          // without showing anything.
          final Bitmap cover = BitmapFactory.decodeFile(mStickerDir + File.separator + contentBean.imagePath);
          if (null == cover)
            return;
          mUIHandler.post(() ->
          {
            // The views may have been released while the file was decoding.
            if (null == mCoverIv)
              return;
            if (null != mTextView)
            {
              mTextView.setVisibility(View.GONE);
            }
            mCoverIv.setImageBitmap(cover);
            // INVISIBLE keeps the view in layout so it is measured with the new bitmap but not
            // drawn at its old position.
            mCoverIv.setVisibility(View.INVISIBLE);

            // position once the image view has been laid out with its real size
            mCoverIv.post(() ->
            {
              if (null == mCoverIv)
                return;
              mCoverIv.setVisibility(View.VISIBLE);
              setViewPosition(mCoverIv, mCoverIv.getWidth(), mCoverIv.getHeight(), contentBean);
            });
            // Both dismissals are cancelled because the image replaces any text, and only the
            // image dismissal is scheduled again.
            mUIHandler.removeCallbacks(mImageDismissRun);
            mUIHandler.removeCallbacks(mTextDismissRun);
            mUIHandler.postDelayed(mImageDismissRun, contentBean.stayTime);
          });
        }
        catch (Exception e)
        {
          TLog.loge("GuideShow", "show image error");
        }
      }
    });
  }
}
