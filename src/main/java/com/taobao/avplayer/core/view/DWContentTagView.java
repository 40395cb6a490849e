/*
 * A frame layout that shows a text tag beside an anchor view with a ripple effect, and fades and
 * slides them in or out when its visibility changes. The constructor builds everything: the anchor
 * view, the inflated shimmer container holding the text and an icon, and six alpha or translation
 * animators. setVisibility stores the request in mVisibility and runs show or hide. The end
 * listeners of the fade animators read that field again, so a later visibility request decides
 * whether views are really hidden or the ripple starts. TagOrientation mirrors gravity, margins
 * and slide direction.
 */
package com.taobao.avplayer.core.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.avplayer.utils.DWSystemUtils;
import com.taobao.avplayer.utils.DWViewUtil;
import com.taobao.interactive.sdk.R;

public class DWContentTagView extends FrameLayout{
  private static final int DEFAULT_ANIMATION_DURATION = 1000;
  private DWAnchorView mDWAnchorView;
  private ShimmerFrameLayout mShimmerFrameLayout;
  private DWTagTextView mTagText;
  private ImageView mAddCartIcon;
  private TagOrientation mTagOrientation = TagOrientation.LEFT;
  /**
   * Last value passed to setVisibility, read by animator listeners that finish after the call
   * returns.
   */
  private int mVisibility = INVISIBLE;
  public DWContentTagView(Context context,TagOrientation orientation) {
    super(context);
    mTagOrientation = orientation;
    init();
  }

  public void setText(String text){
    mTagText.setText(text);
  }

  public void setTextOnClickListener(OnClickListener l){
    if(mTagText!=null){
      mTagText.setOnClickListener(l);
    }
  }

  public void setIconOnClickListener(OnClickListener l){
    if(mAddCartIcon!=null) {
      mAddCartIcon.setOnClickListener(l);
    }
  }

  private void init(){
    // The anchor is vertically centred; RIGHT orientation also pins it to the right edge.
    FrameLayout.LayoutParams anchorParams = new FrameLayout.LayoutParams( LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    anchorParams.gravity =  Gravity.CENTER_VERTICAL;
    if(mTagOrientation == TagOrientation.RIGHT){
      anchorParams.gravity = anchorParams.gravity|Gravity.RIGHT;
    }
    mDWAnchorView = new DWAnchorView(getContext());
    mDWAnchorView.setLayoutParams(anchorParams);
    // Inflating with this as root attaches the layout's views to this frame and returns this
    // frame, so the findViewById calls below search the new children.
    ViewGroup contentView = (ViewGroup) LayoutInflater.from(DWSystemUtils.sApplication).inflate(R.layout.dw_tag_text_layout,
        this);

    mShimmerFrameLayout = contentView.findViewById(R.id.dw_tag_shimmer);
    mShimmerFrameLayout.setBaseAlpha(0.6f);
    mTagText = contentView.findViewById(R.id.dw_tag_text);
    mAddCartIcon = contentView.findViewById(R.id.dw_addcart_icon);
    // The text block is 22dp high and inset 34dp from the same side as the anchor.
    FrameLayout.LayoutParams tagTextParams =  new  FrameLayout.LayoutParams( LayoutParams.WRAP_CONTENT,DWViewUtil.dip2px(getContext(),22));
    tagTextParams.gravity = Gravity.CENTER_VERTICAL;
    if(mTagOrientation == TagOrientation.RIGHT){
      tagTextParams.gravity = tagTextParams.gravity|Gravity.RIGHT;
      tagTextParams.rightMargin = DWViewUtil.dip2px(getContext(),34);
    }else{
      tagTextParams.leftMargin = DWViewUtil.dip2px(getContext(),34);
    }

    mShimmerFrameLayout.setLayoutParams(tagTextParams);

    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,DWViewUtil.dip2px(getContext(),18));
    textParams.gravity = Gravity.CENTER;
    textParams.setMargins(0,DWViewUtil.dip2px(getContext(),1),0,0);
    mTagText.setLayoutParams(textParams);
    mTagText.setGravity(Gravity.CENTER);

    // The anchor fades in over 1000 ms and starts rippling only if the view is still meant to be
    // visible when the fade ends.
    rippleAnimatorStart = ObjectAnimator.ofFloat(mDWAnchorView,"alpha",new float[]{0.0f,1.0f});
    rippleAnimatorStart.setDuration(DEFAULT_ANIMATION_DURATION);
    rippleAnimatorStart.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        if(mVisibility == View.VISIBLE){
          mDWAnchorView.startRippleAnimation();
        }
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
    rippleAnimatorEnd = ObjectAnimator.ofFloat(mDWAnchorView,"alpha",new float[]{1.0f,0.0f});
    rippleAnimatorEnd.setDuration(DEFAULT_ANIMATION_DURATION);
    rippleAnimatorEnd.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // Checked at the end rather than at the start, so a show issued during the fade-out keeps
        // the anchor visible.
        if(mVisibility !=View.VISIBLE){
          mDWAnchorView.setVisibility(View.INVISIBLE);
        }
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
    // With one value, ObjectAnimator animates from the current translationX to it. Show moves the
    // tag to 10dp toward the anchor side, and hide moves it to 10dp away, a 20dp swing.
    if(mTagOrientation == TagOrientation.RIGHT) {
      tagTStart = ObjectAnimator.ofFloat(mShimmerFrameLayout,"translationX",new float[]{DWViewUtil.dip2px(getContext(),10)});
      tagTEnd = ObjectAnimator.ofFloat(mShimmerFrameLayout,"translationX",new float[]{-DWViewUtil.dip2px(getContext(),10)});
    }else{
      tagTStart = ObjectAnimator.ofFloat(mShimmerFrameLayout,"translationX",new float[]{-DWViewUtil.dip2px(getContext(),10)});
      tagTEnd = ObjectAnimator.ofFloat(mShimmerFrameLayout,"translationX",new float[]{DWViewUtil.dip2px(getContext(),10)});
    }

    tagTStart.setDuration(DEFAULT_ANIMATION_DURATION);
    tagTEnd.setDuration(DEFAULT_ANIMATION_DURATION);
    tagAnimatorStart = ObjectAnimator.ofFloat(mShimmerFrameLayout,"alpha",new float[]{0.0f,1.0f});
    tagAnimatorStart.setDuration(DEFAULT_ANIMATION_DURATION);
    tagAnimatorStart.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {

      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }

    });

    tagAnimatorEnd = ObjectAnimator.ofFloat(mShimmerFrameLayout,"alpha",new float[]{1.0f,0.0f});
    tagAnimatorEnd.setDuration(DEFAULT_ANIMATION_DURATION);

    tagAnimatorEnd.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        if(mVisibility!= View.VISIBLE) {
          // Calls super directly because the overridden setVisibility would run hide again and
          // restart the fade-out.
          DWContentTagView.super.setVisibility(View.INVISIBLE);
          mShimmerFrameLayout.setVisibility(View.INVISIBLE);
        }
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
    // Both parts start hidden. The shimmer container is already a child through inflate, so only
    // the anchor is added here, last, which draws it above the text.
    mShimmerFrameLayout.setVisibility(View.INVISIBLE);
    mDWAnchorView.setVisibility(View.INVISIBLE);
    addView(mDWAnchorView);

  }


  private ObjectAnimator rippleAnimatorStart;
  private ObjectAnimator rippleAnimatorEnd;

  private ObjectAnimator tagAnimatorStart;
  private ObjectAnimator tagAnimatorEnd;

  private ObjectAnimator tagTStart;
  private ObjectAnimator tagTEnd;
  @Override
  public void setVisibility(int visibility) {
    mVisibility = visibility;
    // VISIBLE applies at once. Other values leave the frame showing until tagAnimatorEnd finishes
    // and hides it through super, so a GONE request ends as INVISIBLE.
    if(mVisibility ==View.VISIBLE){
      show();
      super.setVisibility(mVisibility);
    }else{
      hide();
    }
  }

  public void destroy(){
    mDWAnchorView.clearAnimation();
    mDWAnchorView.destroy();
    if(mShimmerFrameLayout!=null){
      mShimmerFrameLayout.destory();
    }

  }

  private  void show(){
    // Reserves 54dp beyond the current text width; getWidth returns 0 until the text has been laid
    // out.
    setMinimumWidth(DWViewUtil.dip2px(getContext(),54)+mTagText.getWidth());
    mDWAnchorView.setVisibility(View.VISIBLE);
    mShimmerFrameLayout.setVisibility(View.VISIBLE);
    rippleAnimatorStart.start();
    tagAnimatorStart.start();
    tagTStart.start();
    // The shimmer starts 20 ms later through the view's message queue, after the container has
    // been made visible.
    postDelayed(new Runnable() {
      @Override
      public void run() {
        mShimmerFrameLayout.startShimmerAnimation();
      }
    },20);
  }

  private void hide(){
    // The ripple stops at once while the fades and slide run. mVisibility is already set, so the
    // end listeners hide the views unless a show follows.
    mDWAnchorView.stopRippleAnimation();
    rippleAnimatorEnd.start();
    tagAnimatorEnd.start();
    tagTEnd.start();
    mShimmerFrameLayout.stopShimmerAnimation();
  }

  public enum TagOrientation{
    LEFT,
    RIGHT
  }
}
