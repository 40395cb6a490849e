/*
 * Routes engine business callbacks by type: type 1 goes to a GuideShow and type 2 to a
 * RaceTouchEventWorker, each created on its first callback. After that, every callback of any type
 * goes to each non-null registered listener. The sticker directory and the engine are kept so that
 * helpers created later still receive them.
 */
package com.taobao.taopai.stage.racebiz;

import android.widget.FrameLayout;

import com.taobao.android.librace.MediaChainEngine;
import com.taobao.taopai.stage.guide.GuideShow;
import com.taobao.taopai.stage.racebiz.touch.RaceTouchEventWorker;
import com.taobao.tixel.logging.Log;

import java.util.ArrayList;
import java.util.List;

public class RaceBizCallbackHandler implements MediaChainEngine.BizCallBackListener
{

  private FrameLayout mParentLayout;
  private GuideShow mGuideShow;
  private MediaChainEngine mEngine;
  private RaceTouchEventWorker mTouchEventWorker;
  /**
   * Cached so that a GuideShow created after a sticker change still gets the current directory.
   */
  private String mCurrentDir;
  private List<MediaChainEngine.BizCallBackListener> mBizCallBackListeners = new ArrayList<>();


  public RaceBizCallbackHandler()
  {
  }

  public void onChangeSticker(String stickerDir)
  {
    mCurrentDir = stickerDir;
    if (null != mGuideShow)
    {
      mGuideShow.setCurrentStickerDir(stickerDir);
    }
  }

  public void release()
  {
    if (null != mGuideShow)
    {
      mGuideShow.release();
    }
    if ( null != mTouchEventWorker )
    {
      mTouchEventWorker.release();
    }
    clearBizCallListener();
  }

  public void setMediaChainEngine(MediaChainEngine engine)
  {
    mEngine = engine;
    // A worker that already exists gets the new engine here; one created later receives mEngine
    // through its constructor.
    if (null != mTouchEventWorker)
    {
      mTouchEventWorker.setEngine(mEngine);
    }
  }

  @Override
  public void onBizCallBack(int type, String total)
  {
    Log.i("RaceBizCallbackHandler", "onBizCallBack type = " + type + ", json = " + total);
    // 1: guide display, 2: touch events
    if (type == 1)
    {
      if (mGuideShow == null)
      {
        mGuideShow = new GuideShow();
        mGuideShow.setParentLayout(mParentLayout);
        mGuideShow.setCurrentStickerDir(mCurrentDir);
      }
      mGuideShow.onBizCallBack(type, total);
    }
    else if ( type == 2 )
    {
      if ( mTouchEventWorker == null )
      {
        mTouchEventWorker = new RaceTouchEventWorker(mEngine);
      }
      mTouchEventWorker.onBizCallBack(type, total);
    }

    // Extra listeners run after the built-in handling, and null entries are skipped.
    for (MediaChainEngine.BizCallBackListener bizCallBackListener : mBizCallBackListeners)
    {
      if (bizCallBackListener == null)
      {
        continue;
      }
      bizCallBackListener.onBizCallBack(type, total);
    }

  }

  /**
   * Empties the extra listener list; release calls it after releasing the helpers.
   */
  public void clearBizCallListener()
  {
    mBizCallBackListeners.clear();
  }
}
