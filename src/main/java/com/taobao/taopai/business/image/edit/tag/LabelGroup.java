/*
 * Hosts two kinds of draggable children over an image: stickers (SinglePointTouchView) and tag
 * labels (OnionLabel). Both kinds can be removed by dropping them on one shared delete button.
 * While either kind is dragged, the button is shown and the shared mDeleting flag records whether
 * the drag point lies in the button's hit rect, which is refreshed on each layout. On release the
 * button is hidden, and the flagged item is removed. Tag labels mirror a TagManager through
 * TagChangedListener, which creates, edits or removes labels by index, while label moves and
 * deletes are sent back through updateTag and delTag.
 */
package com.taobao.taopai.business.image.edit.tag;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.taobao.taopai.business.image.edit.view.SinglePointTouchView;

public class LabelGroup extends RelativeLayout{
    private static final int NOT_SET = -1;

    private final String TAG = "LabelGroup";

    /**
     * Set by updateImageRect; width and height keep their defaults until then and serve as the
     * label area size whenever this view is not yet measured.
     */
    private Rect imageRect = null;
    private int width = 800;
    private int height = 1066;
    private int marginTop = 0;

    private String imageName;

    public static String EXTRA_IMAGE_NAME = "com.test.sample.mytestapp.imagename";

    /**
     * Takes size and top offset from the given rect, which must not be null; e.g. Rect(0, 100,
     * 720, 1060) gives width 720, height 960 and marginTop 100.
     */
    public void updateImageRect(Rect imageRect) {
        this.imageRect = imageRect;
        width = this.imageRect.right - this.imageRect.left;
        height = this.imageRect.bottom - this.imageRect.top;
        marginTop = this.imageRect.top;
    }

    public LabelGroup(Context context) {
        super(context);
        init(context);
    }

    public LabelGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Allocated once so that onLayout can refill it in place; it stays empty until a delete
        // button is set and laid out, so contains() is false before then.
        mDeleteArea = new Rect();//点击区域
        mDeleting = false;//是否在删除区域
        imageName = "";
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Refreshed on every layout so the drop target follows the button; getHitRect reports the
        // rect in the button's parent coordinates.
        if (mDeleteButton != null) {
            mDeleteButton.getHitRect(mDeleteArea);// 相对父view
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Every call returns a new listener, but each one reads and writes the same mDeleteArea and
     * mDeleting of this group.
     */
    public LabelTouchListener newLabelListener() {
        return new LabelTouchListener();
    }

    private View mDeleteButton;

    /** 点击区域 */
    private Rect mDeleteArea;

    /** 是否在删除 */
    private boolean mDeleting;

    /**
     * @param deleteButton
     *            the deleteButton to set
     */
    public void setDeleteButton(View deleteButton) {
        this.mDeleteButton = deleteButton;
        if (mDeleteButton != null) {
            // Hidden at first; the drag callbacks show it and the release callbacks hide it again.
            mDeleteButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Scales a view.
     *
     * @param target
     *            The view to scale.
     * @param fFrom
     *            The initial scale.
     * @param fTo
     *            The final scale.
     */
    private void scaleView(final View target, float fFrom, float fTo) {
        // Runs over 400 ms from fFrom to fTo; only SinglePointTouchView targets get setScale, so
        // for any other view the animation runs without visible effect.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(fFrom, fTo);
        valueAnimator.setDuration(400);// 动画时间
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();//0-1
                if (target instanceof SinglePointTouchView) {
                    ((SinglePointTouchView) target).setScale(value);
                }
            }
        });

        valueAnimator.start();
    }

    private class LabelTouchListener implements LabelListener {
        @Override
        public void onLabelDrag(View v, int dx, int dy) {
            // The tested point is the view's top-left after applying the drag delta; e.g. a view
            // at (100, 200) dragged by (5, -3) tests (105, 197).
            int x = (int) v.getX() + dx;
            int y = (int) v.getY() + dy;
            if (mDeleteButton != null) {
                mDeleteButton.setVisibility(View.VISIBLE);
            }
            if (mDeleteArea.contains(x, y)) {// 包含删除的开始边界
                // The flag makes each shrink or grow start only once per crossing of the delete
                // edge, instead of on every move event.
                if (!mDeleting) {//切换为删除模式
                    scaleView(v, 1.0f, 0.0f);
                    mDeleting = true;
                }
            } else {
                if(mDeleting){//取消删除,以动画形式回到原来状态
                    scaleView(v, 0.0f, 1.0f);
                    mDeleting = false;
                }
            }
        }

        @Override
        public void onLabelRemove(View v) {
            if (mDeleteButton != null) {
                mDeleteButton.setVisibility(View.INVISIBLE);
            }
            // The button is hidden on every release, but the view is removed only if the last drag
            // point was inside the delete area. Its listener is cleared and any delete listener is
            // told before removeView. For a view that is not a SinglePointTouchView, only the flag
            // is reset.
            if(mDeleting){
                //删除逻辑
                if(v instanceof SinglePointTouchView) {
                    SinglePointTouchView s = (SinglePointTouchView) v;
                    s.setILabelListener(null);
                    if(s.getOnDeleteListener() != null) {
                        s.getOnDeleteListener().onDelete((SinglePointTouchView)v);
                    }
                    removeView(v);
                }
                mDeleting = false;
            }
        }
    }

    public void performOuterClick(int touchX, int touchY) {
    }

    public void setLabelGroupCallback(LabelGroupCallback labelGroupCallback) {
        mLabelGroupCallback = labelGroupCallback;
    }

    LabelGroupCallback mLabelGroupCallback;

    public interface LabelGroupCallback {
        /** A label was tapped: its index and text, and where it stands (isAdd false). */
        void performAddTag(int index, String text, int x, int y, boolean isAdd);
    }

    private TagManager mTagManager;

    public void setTagManager(TagManager tagManager) {
        mTagManager = tagManager;
    }

    /**
     * Linear scan of direct children; returns the first OnionLabel with a matching index, or null
     * when none matches.
     */
    private OnionLabel findLabel(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OnionLabel && ((OnionLabel) child).getIndex() == index) {
                return (OnionLabel) child;
            }
        }
        return null;
    }

    /**
     * Shows the tag manager's tags as labels: a tag placed in pixels (realX/realY) puts its dot
     * there, else its fractions (posX/posY) of this group's size do; the fractions are kept on
     * the tag so that it is saved where it stands.
     */
    public class TagChangedListener implements TagManager.ITagChangedListener {
        @Override
        public void onTagAdd(Tag tag) {
            // Before the first measure pass getWidth()/getHeight() are 0, so the stored image size
            // is used instead.
            int w = getWidth() > 0 ? getWidth() : width;
            int h = getHeight() > 0 ? getHeight() : height;
            OnionLabel label = new OnionLabel(getContext(), 12, w, h);
            label.setIndex(tag.getIndex());
            label.setLabelText(tag.getTagName());
            label.setLabelDirection(tag.getDirection() == null ? "left" : tag.getDirection());
            label.setListener(mLabelListener);
            // A pixel position replaces any stored fractions; a negative realX or realY means the
            // tag keeps its posX/posY.
            if (tag.getRealX() >= 0 && tag.getRealY() >= 0) {
                tag.setPosX(tag.getRealX() / w);
                tag.setPosY(tag.getRealY() / h);
            }
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Fractions become pixel margins; e.g. posX 0.25 in a width of 800 gives leftMargin
            // 200.
            lp.leftMargin = (int) (tag.getPosX() * w);
            lp.topMargin = (int) (tag.getPosY() * h);
            addView(label, lp);
        }

        @Override
        public void onTagUpdate(Tag tag) {
            // Changes only the text and, when one is given, the direction; the label's position is
            // left as is, and an unknown index is ignored.
            OnionLabel label = findLabel(tag.getIndex());
            if (label != null) {
                label.setLabelText(tag.getTagName());
                if (tag.getDirection() != null) {
                    label.setLabelDirection(tag.getDirection());
                }
            }
        }

        @Override
        public void onTagDelete(int index) {
            OnionLabel label = findLabel(index);
            if (label != null) {
                removeView(label);
            }
        }
    }

    private final ILabelListener mLabelListener = new ILabelListener() {
        @Override
        public void onLabelMove(OnionLabel label, int x, int y) {
            if (mDeleteButton != null) {
                mDeleteButton.setVisibility(View.VISIBLE);
            }
            // Recomputed on every move, using the label's current left/top plus the offset x, y
            // passed in.
            mDeleting = mDeleteArea.contains(label.getLeft() + x, label.getTop() + y);
        }

        @Override
        public void onLabelMoveRelease(OnionLabel label) {
            if (mDeleteButton != null) {
                mDeleteButton.setVisibility(View.INVISIBLE);
            }
            // Without a manager, release only hides the button: a label dropped on the delete area
            // stays, and mDeleting stays set.
            if (mTagManager == null) {
                return;
            }
            if (mDeleting) {
                // The flag is reset before asking the manager to delete by index, so the next drag
                // starts clear.
                mDeleting = false;
                mTagManager.delTag(null, label.getIndex());
                return;
            }
            LayoutParams lp = (LayoutParams) label.getLayoutParams();
            // Pins the margins to where the label now stands, so a later layout pass keeps it
            // there.
            lp.leftMargin = label.getLeft();
            lp.topMargin = label.getTop();
            Tag tag = new Tag();
            tag.setIndex(label.getIndex());
            tag.setTagName(label.getRealLabelText());
            tag.setDirection(label.getDirection());
            // Stored as fractions of this group's size, e.g. left 200 in width 800 gives 0.25; a
            // zero width or height gives Infinity or NaN by float division.
            tag.setPosX((float) label.getLeft() / getWidth());
            tag.setPosY((float) label.getTop() / getHeight());
            mTagManager.updateTag(null, tag);
        }

        @Override
        public void onLabelClicked(int index, String text) {
            OnionLabel label = findLabel(index);
            // Forwards the tap only when a callback is set and a label with that index exists,
            // passing isAdd false and the label's top-left.
            if (mLabelGroupCallback != null && label != null) {
                mLabelGroupCallback.performAddTag(index, text, label.getLeft(), label.getTop(), false);
            }
        }

        @Override
        public int onClampLeft(OnionLabel label, int left) {
            // Keeps the label fully inside this group: with width 800 and a label 150 wide, 700
            // clamps to 650 and -20 to 0; a label wider than the group gets 0.
            return Math.max(0, Math.min(left, getWidth() - label.getWidth()));
        }

        @Override
        public int onClampTop(OnionLabel label, int top) {
            return Math.max(0, Math.min(top, getHeight() - label.getHeight()));
        }
    };

    public void addStickerView(SinglePointTouchView singlePointTouchView) {
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
        // Each sticker gets a new LabelTouchListener, so dragging it to the delete button removes
        // it as in onLabelRemove.
        singlePointTouchView.setILabelListener(new LabelTouchListener());
        addView(singlePointTouchView, layoutParams);
    }
}
