/*
 * Takes guide JSON that arrives on engine callbacks of type 1, parses it on a thread pool, and on
 * the main thread shows either a text or an image overlay in parentLayout, hiding it after
 * stayTime milliseconds. Views are touched only through the main-looper handler; parsing and
 * bitmap decoding run in the background and post their results back. The text view and image view
 * are created on first use, showing one hides the other, and clear() removes both. setParentLayout
 * must be called before messages arrive, or parsing is skipped, and an image is shown only if its
 * file exists under the base directory.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.android.librace.MediaChainEngine;
import com.taobao.tao.log.TLog;
import com.taobao.tixel.log.TixelLog;

import java.io.File;

public class GuideShowController implements MediaChainEngine.BizCallBackListener {

	private Handler handler = new Handler(Looper.getMainLooper());

	private String baseDir;
	private FrameLayout parentLayout;
	private TextView textView;
	private ImageView imageView;

	public void setBaseDir(final String baseDir) {
		// Posted so the new directory and the hiding of the views happen on the main thread, in
		// order with other posted guide work.
		handler.post(() -> setBaseDirOnMain(baseDir));
	}

	private void setBaseDirOnMain(String baseDir) {
		this.baseDir = baseDir;
		if (textView != null) {
			textView.setVisibility(View.GONE);
		}
		if (imageView != null) {
			imageView.setVisibility(View.GONE);
		}
	}

	public void setParentLayout(FrameLayout parentLayout) {
		this.parentLayout = parentLayout;
	}

	public void clear() {
		handler.post(() ->
				removeGuideViews());
	}

	private void removeGuideViews() {
		if (textView != null || imageView != null) {
			// Pending hides are cancelled before the views are dropped.
			handler.removeCallbacks(hideImageRunnable);
			handler.removeCallbacks(hideTextRunnable);
			parentLayout.removeView(textView);
			parentLayout.removeView(imageView);
			imageView = null;
			textView = null;
		}
	}

	@Override
	public void onBizCallBack(int type, String msg) {
		// Other callback types, and empty messages, are ignored.
		if (type == 1 && !TextUtils.isEmpty(msg)) {
			handler.post(() ->
				handleGuideJson(msg));
		}
	}

	private void handleGuideJson(String jsonContent) {
		parseInBackground(jsonContent);
	}

	private void hideViews() {
		if (imageView != null) {
			imageView.setVisibility(View.GONE);
		}
		if (textView != null) {
			textView.setVisibility(View.GONE);
		}
	}

	private void parseInBackground(String jsonContent) {
		// Checked on the main thread before any background work is started.
		if (parentLayout == null) {
			TixelLog.error("GuideShow", "parentLayout is null");
			return;
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> parseGuideJson(jsonContent));
	}

	private void parseGuideJson(String jsonContent) {
		GuideContentBean content = null;
		try {
			// Malformed JSON, or JSON that parses to null, leaves content null, so it is logged
			// and dropped.
			content = JSON.parseObject(jsonContent, GuideContentBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (content == null) {
			TixelLog.error("GuideShow", "error json " + jsonContent);
			return;
		}

		GuideContentBean finalContent = content;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// clear in the message only hides the views and keeps them for reuse, while
				// clear() removes them.
				if (finalContent.clear) {
					hideViews();
					return;
				}
				// Text wins; the image path is checked only when there is no text.
				if (!TextUtils.isEmpty(finalContent.textContent)) {
					showText(finalContent);

				} else if (GuideUtils.fileExists(baseDir, finalContent.imagePath)) {
					showImage(finalContent);
				}
			}
		});
	}

	private void showText(GuideContentBean content) {
		if (imageView != null) {
			imageView.setVisibility(View.GONE);
		}
		if (textView != null) {
			textView.setVisibility(View.VISIBLE);
		} else {
			createTextView();
		}

		// A fontSize of zero or less falls back to 15 dip.
		int fontSize = content.fontSize > 0 ? content.fontSize : 15;
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
		textView.getPaint().setFakeBoldText(TextUtils.equals(content.fontStyle, "bold"));
		textView.setTextColor(GuideUtils.parseColor(content.fontColor));
		textView.setText(content.textContent);
		// Measuring here, at most the parent's size, gives layoutView the wrapped text size at
		// once, without waiting for a layout pass.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(parentLayout.getWidth(), View.MeasureSpec.AT_MOST);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(parentLayout.getHeight(), View.MeasureSpec.AT_MOST);
		textView.measure(widthSpec, heightSpec);
		layoutView(textView, textView.getMeasuredWidth(), textView.getMeasuredHeight(), content);

		handler.removeCallbacks(hideTextRunnable);
		// Each new text restarts the hide timer; stayTime is in milliseconds.
		handler.postDelayed(hideTextRunnable, content.stayTime);
	}

	private void layoutView(View view, int width, int height, GuideContentBean bean) {
		float showPositionX = GuideUtils.parseFloatOr(bean.showPositionX, 0.5f);
		float showPositionY = GuideUtils.parseFloatOr(bean.showPositionY, 0.5f);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
		// Exactly 0.5 on both axes centers the view; otherwise the margin is that fraction of the
		// free space, so a parent 1080 wide, a view 280 wide and x 0.25 give leftMargin 200.
		if (showPositionX == 0.5f && showPositionY == 0.5f) {
			layoutParams.leftMargin = 0;
			layoutParams.topMargin = 0;
			layoutParams.gravity = Gravity.CENTER;
		} else {
			layoutParams.leftMargin = (int) ((parentLayout.getMeasuredWidth() - width) * showPositionX);
			layoutParams.topMargin = (int) ((parentLayout.getMeasuredHeight() - height) * showPositionY);
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		}
		view.setLayoutParams(layoutParams);
	}

	private Runnable hideTextRunnable = new Runnable() {
		@Override
		public void run() {
			if (textView != null) {
				textView.setVisibility(View.GONE);
			}
		}
	};

	private void createTextView() {
		textView = new TextView(parentLayout.getContext());
		textView.setMaxLines(3);
		textView.setGravity(Gravity.CENTER);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		parentLayout.addView(textView, layoutParams);
	}

	private void showImage(GuideContentBean content) {
		if (textView != null) {
			textView.setVisibility(View.GONE);
		}
		if (imageView != null) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			createImageView();
		}
		applyImageScale(content);
		loadImageAsync(content);
	}

	private void applyImageScale(GuideContentBean content) {
		// Scale X and scale Y change only how the view is drawn, not its layout size.
		float scale = GuideUtils.parseFloatOr(content.imageScale, 1.0f);
		imageView.setScaleX(scale);
		imageView.setScaleY(scale);

		float portraitScale = GuideUtils.parseFloatOr(content.imageWidthScaleOfPortrait, 0);
		// A positive value sizes the view as that fraction of the parent's width and height;
		// otherwise it wraps its content.
		if (portraitScale > 0) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
			layoutParams.width = (int) (parentLayout.getWidth() * portraitScale);
			layoutParams.height = (int) (parentLayout.getHeight() * portraitScale);
			imageView.setLayoutParams(layoutParams);
		} else {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
			layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
			layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
			imageView.setLayoutParams(layoutParams);
		}
	}

	private void createImageView() {
		imageView = new ImageView(parentLayout.getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		parentLayout.addView(imageView, layoutParams);
	}

	private void loadImageAsync(GuideContentBean content) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// A file that is missing or can't be decoded gives null, and then nothing is
					// shown.
					Bitmap bitmap = BitmapFactory.decodeFile(baseDir + File.separator + content.imagePath);
					if (bitmap != null) {
						handler.post(() -> setImageAndShow(bitmap, content));
					}
				} catch (Exception e) {
					TLog.loge("GuideShow", "show image error");
				}
			}
		});
	}

	private void setImageAndShow(Bitmap bitmap, GuideContentBean content) {
		// The view may have been removed by clear() while the bitmap was decoding.
		if (imageView == null) {
			return;
		}
		if (textView != null) {
			textView.setVisibility(View.GONE);
		}

		imageView.setImageBitmap(bitmap);
		// INVISIBLE, unlike GONE, keeps the view in layout, so layoutImage can read its size when
		// it runs later from the queue.
		imageView.setVisibility(View.INVISIBLE);
		imageView.post(() -> layoutImage(content));
		handler.removeCallbacks(hideImageRunnable);
		handler.removeCallbacks(hideTextRunnable);
		// The hide timer starts only once the bitmap is set, not when showImage is called.
		handler.postDelayed(hideImageRunnable, content.stayTime);
	}

	private void layoutImage(GuideContentBean content) {
		if (imageView == null) {
			return;
		}
		imageView.setVisibility(View.VISIBLE);
		layoutView(imageView, imageView.getWidth(), imageView.getHeight(), content);
	}

	private Runnable hideImageRunnable = new Runnable() {
		@Override
		public void run() {
			if (imageView != null) {
				imageView.setVisibility(View.GONE);
			}
		}
	};
}
