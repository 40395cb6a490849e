/*
 * Holds child views in two lists kept as mirror images: mComponents in drawing order, with the
 * last drawn on top, and mReverComponents in reverse, so touch hit testing reaches the topmost
 * child first. Each structural change runs inside safeTouchView and edits both lists together.
 * Surface agents, flip type, visibility and surface attach and detach are pushed down to the
 * children. Drawing walks the children per agent class, translating and transforming each bound
 * child, and touch dispatch captures the child that accepts a DOWN for the rest of the gesture.
 */
package com.taobao.lego.virtualview.view;

import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;

import com.taobao.lego.base.canvas.Canvas2;
import com.taobao.lego.virtualview.surface.AgentManager.AgentEntry;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class IRViewGroup extends IRView {
	protected final CopyOnWriteArrayList<IRView> mComponents
			= new CopyOnWriteArrayList<IRView>();
	// children in reverse drawing order, used for touch dispatch
	protected final CopyOnWriteArrayList<IRView> mReverComponents
			= new CopyOnWriteArrayList<IRView>();
	/**
	 * Child that accepted the last DOWN; it receives the following events until UP or CANCEL.
	 */
	protected IRView mMotionView;
	private final IRViewGroup thiz = this;
	
	public int getChildCount() {
		return mComponents.size();
	}
	
	public IRView getChildAtIndex(int index) {
		return mComponents.get(index);
	}
	
	@Override
	protected <T extends IRView> T findViewTraversal(int id) {
		// Returns itself on an id match, else the first match found depth-first through the
		// children in drawing order.
		if (id != this.mID) {
			final int N = mComponents.size();
			for (int i=0; i<N; i++) {
				IRView v = mComponents.get(i).findViewById(id);
				if (v != null) {
					return (T) v;
				}
			}
		} else {
			return (T) this;
		}

		return null;
	}

	public void bringToFront(final IRView view) {
		safeTouchView(new Runnable() {
			@Override
			public void run() {
				// Appending and then removing the first occurrence moves the view to the end,
				// which is the top. For a view that is not a child, remove takes the copy just
				// added, so nothing changes; the same holds for the mirrored steps.
				mComponents.add(mComponents.size(), view);
				mComponents.remove(view);
				
				mReverComponents.add(0, view);
				mReverComponents.remove(mReverComponents.lastIndexOf(view));
			}
		});
		invalidate();
	}

	public void bringToBehind(final IRView view) {
		safeTouchView(new Runnable() {
			@Override
			public void run() {
				// Inserting at 0 and removing the last occurrence moves the view to the bottom of
				// the drawing order.
				mComponents.add(0, view);
				mComponents.remove(mComponents.lastIndexOf(view));
				
				// mComponents.size() equals the mirror's size here, so this appends to the mirror;
				// removing the first occurrence then drops the old position.
				mReverComponents.add(mComponents.size(), view);
				mReverComponents.remove(view);
			}
		});
		invalidate();
	}

	public void addView(IRView view, final ViewGroup.LayoutParams params, 
			final AgentEntry entry) {
		addView(view, params, entry, -1);
	}
	
	public void addView(final IRView view, final ViewGroup.LayoutParams params,
			final AgentEntry entry, final int index) {
		
		safeTouchView(new Runnable() {
			@Override
			public void run() {
				// A view that already has a parent is rejected and only logged; none of the steps
				// below run.
				if (view.addToParent(thiz)) {
					view.setLayoutParams(params);
					view.addBindSurfaceAgent(entry);
					// A new child inherits this group's flip type and agent entry before it is
					// attached.
					view.setFlipType(getFlipType());
					// Example: children A,B,C (mirror C,B,A) with index 1 give A,X,B,C and, at
					// 3-1=2, mirror C,B,X,A. Any index outside 0..size-1, including the default
					// -1, appends on top.
					if (index >=0 && index < mComponents.size()) {
						mComponents.add(index, view);
						mReverComponents.add(mReverComponents.size()-index, view);
					}
					else {
						mComponents.add(mComponents.size(), view);
						mReverComponents.add(0, view);
					}
					if (isAttachedToSurface()) {
						view.dispatchAttachedToSurface();
					}
					
					requestLayout();
				}
				else {
					Log.e(IRViewGroup.class.getName(), "already has a parent View");
				}
			}
		});
		invalidate();
	}

	public void removeView(final IRView view) {
		safeTouchView(new Runnable() {
			@Override
			public void run() {
				mComponents.remove(view);
				mReverComponents.remove(view);
				// The detach notification comes before the parent link is cut.
				if (view.isAttachedToSurface()) {
					view.dispatchDetachedFromSurface();
				}
				view.removeFromParent(thiz);
				
				requestLayout();
			}
		});
		invalidate();
	}
	
	public void removeAllViews() {
		safeTouchView(new Runnable() {
			@Override
			public void run() {
				// Each child is detached and unlinked before both lists are cleared in one step.
				for (IRView v : mComponents) {
					if (v.isAttachedToSurface()) {
						v.dispatchDetachedFromSurface();
					}
					v.removeFromParent(thiz);
				}
				mComponents.clear();
				mReverComponents.clear();
				requestLayout();
			}
		});
	}
	
	/**
	 * Unlike removeAllViews, this does not request layout.
	 */
	public void clearView() {
		safeTouchView(new Runnable() {
			@Override
			public void run() {
				while (!mComponents.isEmpty()) {
					// Removes from the top down, so views are unlinked in reverse drawing order.
					IRView v = mComponents.remove(mComponents.size() - 1);
					v.removeFromParent(thiz);
					if (v.isAttachedToSurface()) {
						v.dispatchDetachedFromSurface();
					}
				}
				mReverComponents.clear();
			}
		});
		invalidate();
	}

	@Override
	public void addBindSurfaceAgent(AgentEntry... agent) {
		super.addBindSurfaceAgent(agent);
		// Propagates to every child; groups among them pass it further down.
		for (IRView v : mComponents) {
			v.addBindSurfaceAgent(agent);
		}
	}

	@Override
	public void removeBindSurfaceAgent(AgentEntry... agent) {
		super.removeBindSurfaceAgent(agent);
		for (IRView v : mComponents) {
			v.removeBindSurfaceAgent(agent);
		}
	}
	
	@Override
	public void setFlipType(int flipType) {
		super.setFlipType(flipType);
		for (IRView v : mComponents) {
			v.setFlipType(flipType);
		}
	}

	@Override
	protected void onDraw(Canvas2 canvas, String clz, long step, boolean auto) {
		renderChild(canvas, clz, step);
	}
	
	protected void renderChild(Canvas2 canvas, String clz, long step) {
		// Hidden children are skipped. A child bound to this agent class is drawn with its own
		// transform. An unbound group is entered through onDraw directly, without the save and
		// translate of renderOneChild, so its bound descendants still get drawn.
		for (IRView child : mComponents) {
			if (child.getVisibility()!=View.VISIBLE) {
				continue;
			}
			if (child.isBindAgentSurface(clz)) {
				renderOneChild(child, canvas, clz, step);
			}
			else if (child instanceof IRViewGroup) {
				child.onDraw(canvas, clz, step, false);
			}
		}
	}

	protected void renderOneChild(IRView child, Canvas2 canvas, String clz, long step) {
		// The child's left/top offset is applied only when it has a visible agent entry for this
		// class.
		int scrollX = child.v_bounds.left;
		int scrollY = child.v_bounds.top;

		canvas.save();
		Transformation tran = canvas.getTransformation();
		AgentEntry entry = child.getSurfaceAgentInfo(clz);
		if (entry != null && entry.isVisible()) {
			tran.getMatrix().preTranslate(scrollX, scrollY);
			if (child.mViewNode.mChanged
					|| child.mAnimation != null) {
				Transformation cam = canvas.obtainTransformation();
				if (child.mViewNode.mChanged) {
					child.mViewNode.applyTransformation(cam, child.v_pwidth, child.v_pheight);
					tran.compose(cam);
				}
				if (child.mAnimation != null) {
					// getTransformation returning false marks the animation's end; its last
					// transformation is still composed before the field is cleared.
					if (!child.mAnimation.getTransformation(step, cam)) {
						child.mAnimation = null;
					}
					tran.compose(cam);
					// Keeps frames coming while an animation runs.
					invalidate();
				}
				// cam came from the canvas pool and goes back to it after use.
				canvas.recycleTransformation(cam);
			}
		}
		child.draw(canvas, clz, step);
		// Undoes the translate and composed transforms so the next sibling starts from the
		// parent's state.
		canvas.restore();
	}
	
	@Override
	protected void onVisibilityChanged(int visibility) {
		for (IRView child : mComponents) {
			child.onVisibilityChanged(visibility);
		}
	}

	@Override
	protected void onAttachedToSurface() {
		for (IRView child : mComponents) {
			child.dispatchAttachedToSurface();
		}
	}

	@Override
	protected void onDetachedFromSurface() {
		for (IRView child : mComponents) {
			child.dispatchDetachedFromSurface();
		}
	}

	@Override
	protected boolean dispatchTouchEvent(MotionEvent ev, float sx, float sy) {
		// Event coordinates are scaled into this view's space before hit testing.
		int x = (int) (ev.getX() * sx);
		int y = (int) (ev.getY() * sy);
		int action = ev.getAction();
		boolean ret = false;

		if (mMotionView != null) {
			// Non-DOWN events go to the captured child without a bounds check, and the group
			// reports them as handled.
			if (action != MotionEvent.ACTION_DOWN) {
				dispatchTouchEvent(ev, x, y, sx, sy, mMotionView, false);
				ret = true;
				if (action == MotionEvent.ACTION_CANCEL
						|| action == MotionEvent.ACTION_UP) {
					mMotionView = null;
				}
				return ret;
			} 
			else {
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				// A new DOWN drops the earlier capture before hit testing again.
				mMotionView = null;
			}
		}

		if (action == MotionEvent.ACTION_DOWN) {
			// Topmost child first: the first visible one whose bounds contain the point and that
			// handles the event becomes the capture.
			for (IRView v : mReverComponents) {
				if (v.getVisibility() == View.VISIBLE
						&& dispatchTouchEvent(ev, x, y, sx, sy, v, true)) {
					mMotionView = v;
					ret = true;
					break;
				}
			}
		}

		if (ret) {
			return ret;
		}
		// Events no child took, including MOVE or UP with no capture, fall back to this view's own
		// handling.
		return super.dispatchTouchEvent(ev, sx, sy);
	}

	private boolean dispatchTouchEvent(MotionEvent ev, int x, int y, float scaleX, float scaleY, IRView view, boolean check) {
		// check false skips the bounds test, as for a captured child.
		if (!check || checkBounds(view, x, y)) {
			return view.dispatchTouchEvent(ev, scaleX, scaleY);
		}
		return false;
	}
	
	protected boolean checkBounds(IRView v, int x, int y) {
		Rect r = new Rect(v.v_bounds);
		// Translation is truncated to whole pixels: bounds (10,10,50,50) with translateX 5.7
		// become (15,10,55,50).
		r.offset((int)v.getTranslateX(), (int)v.getTranslateY());
		return r.contains(x, y);
	}

	protected void measureChild(IRView child,
			int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		ViewGroup.LayoutParams lp = child.getLayoutParameter();

		// The parent's padding is subtracted from the space offered to the child.
		final int childWidthMeasureSpec =
			getChildMeasureSpec(parentWidthMeasureSpec,
				v_paddings.left + v_paddings.right, lp.width);
		final int childHeightMeasureSpec =
			getChildMeasureSpec(parentHeightMeasureSpec,
				v_paddings.top + v_paddings.bottom, lp.height);

		child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
	}

	public static int getChildMeasureSpec(int spec, int padding, int childDimension) {
		int specMode = View.MeasureSpec.getMode(spec);
		int specSize = View.MeasureSpec.getSize(spec);

		// Clamped so padding larger than the spec gives size 0, not a negative size.
		int size = Math.max(0, specSize - padding);

		int resultSize = 0;
		int resultMode = 0;

		switch (specMode) {
		case View.MeasureSpec.EXACTLY:
			// -1 and -2 are ViewGroup.LayoutParams MATCH_PARENT and WRAP_CONTENT. Example: EXACTLY
			// 300 with padding 20 gives a MATCH_PARENT child EXACTLY 280, a WRAP_CONTENT child
			// AT_MOST 280, and a 100px child EXACTLY 100.
			if (childDimension >= 0) {
				resultSize = childDimension;
				resultMode = View.MeasureSpec.EXACTLY;
			} else if (childDimension == -1) {
				resultSize = size;
				resultMode = View.MeasureSpec.EXACTLY;
			} else if (childDimension == -2) {
				resultSize = size;
				resultMode = View.MeasureSpec.AT_MOST;
			}
			break;
		case View.MeasureSpec.AT_MOST:
			// An AT_MOST parent can only bound a MATCH_PARENT child too, so both non-fixed cases
			// become AT_MOST.
			if (childDimension >= 0) {
				resultSize = childDimension;
				resultMode = View.MeasureSpec.EXACTLY;
			} else if (childDimension == -1) {
				resultSize = size;
				resultMode = View.MeasureSpec.AT_MOST;
			} else if (childDimension == -2) {
				resultSize = size;
				resultMode = View.MeasureSpec.AT_MOST;
			}
			break;
		case View.MeasureSpec.UNSPECIFIED:
			// an unspecified parent gives its children no size
			break;
		}
		
		// Cases no branch sets, such as any other negative dimension, leave size 0 with mode 0,
		// which is MeasureSpec.UNSPECIFIED.
		return View.MeasureSpec.makeMeasureSpec(resultSize, resultMode);
	}
}
