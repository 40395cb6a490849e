/*
 * A horizontal strip of recording-mode labels that keeps the chosen label centered by scrolling in
 * code, not by user drag. initView builds a RadioGroup of TextViews from the given names. loadMode
 * works out a scroll offset for each label, so a click or setMode can color that label white,
 * scroll to its offset and, for clicks, tell the listener. With exactly two modes on first
 * install, a tip bubble is added to the window's decor view above the second label. It is removed
 * after five seconds or when that label is clicked.
 */
package com.taobao.taopai.business.edit.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.utils.TPViewUtil;

import java.util.HashMap;

public class RecordModeScrollView extends HorizontalScrollView {
	/**
	 * A dp value used both as each label's total horizontal padding, split half per side, and as
	 * each label's height.
	 */
	private static final int ITEM_PADDING = 30;
	/**
	 * Scroll x that centers label i, given label 0 is centered at scroll 0. It is the sum of the
	 * center-to-center distances between neighboring labels.
	 */
	int[] itemSumLength;
	/**
	 * Label 0's half width plus the full widths of each later label up to i.
	 */
	int[] itemScrollSumLength;
	/**
	 * Index of the selected label. This is also its view id, because ids are set to indices.
	 */
	int mCheckedId ;
	/**
	 * Width of the label before the current one while loadMode's loop runs.
	 */
	int mLastviewWidth ;
	private int mColorSelected;
	private int mColorUnSelected;
	private RadioGroup mRadioGroup;
	private TextView viewTips;

	private RecodeModeScrollListener listener;
	private Context mContext;

	/**
	 * Maps a label's text to the key passed to TPUTUtil.onSwitchMode. Labels not in the map yield
	 * a null key.
	 */
	private static HashMap<String, String> modeText2TrackStr = new HashMap<>();
	static {
		modeText2TrackStr.put("自由拍摄", "ziyou");
		modeText2TrackStr.put("问答拍摄", "wenda");
		modeText2TrackStr.put("模板拍摄", "moban");
	}
	
	public void setRecordModeListener(RecodeModeScrollListener listener){
		this.listener = listener;
	}

	public RecordModeScrollView(Context context) {
		super(context);
		mContext = context;
	}

	public RecordModeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public RecordModeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	/**
	 * Must run before setMode, which indexes the offset arrays that loadMode fills.
	 */
	public void initView(String[] feature) {
		mColorSelected = getResources().getColor(android.R.color.white);
		mColorUnSelected = getResources().getColor(R.color.taopai_white_2percent);
		setHorizontalScrollBarEnabled(false);
		mRadioGroup = new RadioGroup(getContext());
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		frameParams.gravity = Gravity.CENTER_VERTICAL;
		addView(mRadioGroup, frameParams);
		loadMode(feature);
		mRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
	}

	private void loadMode(String[] features) {
		// Labels are built only into an empty group, so the arrays and listeners are set up once.
		if (mRadioGroup.getChildCount() == 0) {
			mLastviewWidth = 0;
			final int padding = TPViewUtil.dip2px(getContext(), ITEM_PADDING);
			final int controlNum = features.length;
			itemSumLength = new int[controlNum];
			itemScrollSumLength = new int[controlNum];

			for (int i = 0; i < controlNum; i++) {
				TextView item = new TextView(getContext());
				item.setText(features[i]);
				RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.WRAP_CONTENT, TPViewUtil.dip2px(getContext(), ITEM_PADDING));
				if(i == 0){
					// Puts label 0's center near screen center at scroll 0. For example, with a
					// 1080 screen, a measured width of 100 and padding of 90, the margin is 445,
					// and the padded 190-wide label spans 445 to 635, centered at 540.
					lp.leftMargin = TPViewUtil.getScreenWidth(mContext)/2 - TPViewUtil.getTextViewWidth(item)/2 - padding/2;
				}else if(i == controlNum - 1){
					// This right margin leaves enough room for the scroll to reach the last
					// label's centering offset.
					lp.rightMargin = TPViewUtil.getScreenWidth(mContext)/2 -TPViewUtil.getTextViewWidth(item)/2;
				}
				lp.gravity = Gravity.CENTER;
				item.setPadding(padding/2, 0, padding/2, 0);
				// The id equals the index, so the click handler can use getId to index both the
				// arrays and the group.
				item.setId(i);
				mRadioGroup.addView(item, lp);

				final int itemWidth = TPViewUtil.getTextViewWidth(item);
				// The distance from the previous center is half of each width. For example, widths
				// 100 then 160 give itemSumLength[1] = 0 + 80 + 50 = 130.
				itemSumLength[i] = i == 0 ? 0 : itemSumLength[i - 1] + itemWidth/2 + mLastviewWidth/2;
				itemScrollSumLength[i] = (i == 0) ? (itemWidth/2) : (itemScrollSumLength[i - 1]+itemWidth);
				mLastviewWidth = itemWidth;
				item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int checkedId = v.getId();
						RecordModeScrollView.this.setViewChecked(v.getId());
						mCheckedId = checkedId;
						// Label 1 is the one the first-install tip points at, so picking it
						// dismisses the tip.
						if(mCheckedId==1){
							hideFirstTips();
						}
						int positionX = itemSumLength[mCheckedId];
						// Tracking errors are swallowed so they cannot stop the scroll and the
						// listener call below.
						try {
							View clickV = mRadioGroup.getChildAt(mCheckedId);
							CharSequence charSequence = ((TextView) clickV).getText();
							String mode = modeText2TrackStr.get(charSequence.toString());

							TPUTUtil.onSwitchMode(mode);
						} catch (Throwable t) {
							t.toString();
						}
						smoothScrollTo(positionX, 0);
						if (listener != null) {
							listener.itemCentered(mCheckedId);
						}
					}
				});

			}
			// Label 0 starts highlighted, which matches mCheckedId's default of 0.
			setViewChecked(0);

			if (controlNum == 2 && ScreenUtils.firstInstall(getContext())) {
                // This cast requires the view's context to be an Activity.
                ViewGroup vp = (ViewGroup)((Activity) getContext()).getWindow().getDecorView();
				viewTips = new TextView(getContext());
				final int width = TPViewUtil.dip2px(getContext(), 69);
				final int height = TPViewUtil.dip2px(getContext(), 22);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
				viewTips.setLayoutParams(params);
				vp.addView(viewTips);
				viewTips.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.tp_qna_tips));
				viewTips.setText(getContext().getResources().getString(R.string.tp_qan_first_tips));
				viewTips.setTextColor(Color.parseColor("#FFFFFF"));
				viewTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
				viewTips.setGravity(Gravity.CENTER_HORIZONTAL);

				final View base = mRadioGroup.getChildAt(1);
				// The second label's window position is only known after layout, so the tip is
				// placed again on each layout pass. Once the tip has been removed, viewTips is
				// null and the listener returns early.
				base.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							if (null == viewTips) {
									return;
							}
							int[] position = new int[2];
							base.getLocationInWindow(position);
							// Centers the tip over the label and puts it 2 px above the label's
							// top.
							int x = position[0] + base.getWidth() / 2;
							int left = x - width/2;
							int top = position[1] - height - 2;
							viewTips.layout(left, top, left + width, top + height);
						}
				});

                // 5s 之后提示消失
                viewTips.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideFirstTips();
                    }
                }, 5000L);
			}
		}
	}
	public void setMode(int checkId) {
		// Unlike a click, setMode neither reports tracking nor calls the listener.
		if (checkId == mCheckedId) {
			return;
		}
		this.setViewChecked(checkId);
		mCheckedId = checkId;
		int positionX = itemSumLength[mCheckedId]; 
		smoothScrollTo(positionX, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	private void hideFirstTips() {
		// The parent check makes removal idempotent when both the timer and a click fire.
		if (viewTips != null && viewTips.getParent() != null) {
			((ViewGroup)viewTips.getParent()).removeView(viewTips);
			viewTips = null;
		}
	}


	/**
	 * Recolors every child, which assumes each one is a TextView.
	 */
	private void setViewChecked(int checkId) {
		for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
			if (i == checkId) {
				((TextView)mRadioGroup.getChildAt(i)).setTextColor(mColorSelected);
			} else {
				((TextView)mRadioGroup.getChildAt(i)).setTextColor(mColorUnSelected);
			}
		}
	}

	public interface RecodeModeScrollListener {
		public void itemCentered(int checkId);
	}
}
