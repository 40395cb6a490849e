/*
 * Renders a document tree onto a Canvas by walking it as a DrawingVisitor. drawNode is the entry
 * point: tracks are filtered by time and either recurse into child tracks or, for drawing tracks,
 * load view box, rotation and pivot into fields and draw each child scaled from view-box units to
 * view pixels. The visit methods wrap their drawing in paired beginTransform and endTransform
 * calls and resolve positions through getPropertyValue against the current content size. setCanvas
 * and setViewSize must be called before drawing.
 */
package com.taobao.tixel.android.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Build;

import com.taobao.tixel.android.graphics.FontResolver;
import com.taobao.tixel.dom.DomRootElement;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.Reference2;
import com.taobao.tixel.dom.impl.PropertyConverter;
import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;
import com.taobao.tixel.dom.impl.graphics.DefaultDrawingGroup2D;
import com.taobao.tixel.dom.impl.graphics.DrawingVisitor;
import com.taobao.tixel.dom.impl.shape.DefaultCircle2D;
import com.taobao.tixel.dom.impl.shape.DefaultLine2D;
import com.taobao.tixel.dom.impl.shape.DefaultPathShape2D;
import com.taobao.tixel.dom.impl.shape.DefaultRectangle2D;
import com.taobao.tixel.dom.impl.shape.DefaultText2D;
import com.taobao.tixel.dom.nle.Track;
import com.taobao.tixel.dom.nle.impl.AbstractTrack;
import com.taobao.tixel.dom.nle.impl.DefaultDrawingTrack;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;
import com.taobao.tixel.dom.value.UnitFloat;

public class CanvasRenderer implements DrawingVisitor {
	private final DrawingVisitor maskRenderer;

	/**
	 * One bit per flag index set through setFlag; -1 starts with every bit set, so text is drawn
	 * until flag 2 is cleared.
	 */
	private int enabledFlags = -1;

	private FontResolver fontProvider;

	/**
	 * see setCanvas
	 */
	private Canvas canvas;

	/**
	 * The display width
	 */
	private float viewWidth;

	/**
	 * The display height
	 */
	private float viewHeight;

	private float defaultFactor = 1;

	private float lengthScale = 1;

	private float fontScale = 1;

	/**
	 * Size of the current drawing track's view box, or the view size when it has none; unit types
	 * 4 and 5 are scaled against it.
	 */
	private float contentWidth;
	private float contentHeight;

	private float rotation = 0;
	private float pivotX = 0.5f;
	private float pivotY = 0.5f;

	/**
	 * Reused by every getPropertyValue call, so each result must be read before the next lookup.
	 */
	private final UnitFloat propertyValue = new UnitFloat();

	private final Paint strokePaint = new Paint();
	private final Paint fillPaint = new Paint();
	private final Paint textPaint = new Paint();
	private final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
	private final Rect tempRect = new Rect();
	private final RectF tempRectF = new RectF();
	private final Path clipPath = new Path();

	public CanvasRenderer() {
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTypeface(Typeface.DEFAULT);
		textPaint.setAntiAlias(true);

		// adds mask rectangles to the clip path instead of drawing them
		this.maskRenderer = new DrawingVisitor() {
			@Override
			public void visitRectangle(DefaultRectangle2D rect) {
				float w = toLength(rect.getWidth());
				float h = toLength(rect.getHeight());
				float x = getPropertyValue(rect, 6);
				float y = getPropertyValue(rect, 7);

				float ax = rect.getAnchorPointX();
				float ay = rect.getAnchorPointY();
				// The anchor shifts the rectangle as visitRectangle does: anchor 0.5 on width 100
				// at x 200 spans 150 to 250.
				x -= ax * w;
				y -= ay * h;

				clipPath.addRect(x, y, x + w, y + h, Path.Direction.CW);
			}
		};
	}

	public void setFontProvider(FontResolver fontProvider) {
		this.fontProvider = fontProvider;
	}

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	public void setFlag(int flag, boolean value) {
		if (value) {
			enabledFlags |= 1 << flag;
		} else {
			enabledFlags &= ~(1 << flag);
		}
	}

	public void setViewSize(float w, float h) {
		this.viewWidth = w;
		this.viewHeight = h;
	}

	public void drawNode(Node2 e, float t) {
		if (e instanceof Track) {
			drawTrack((Track)e, t);
		} else if (e instanceof AbstractDrawing2D) {
			drawPositioned((AbstractDrawing2D)e);
		}
	}

	public void drawTrack(Track track, float t) {
		float start = track.getInPoint();
		float end = track.getOutPoint();

		if ((t < start) || (end <= t)) {
			// this element is not active
			return;
		}
		// transform t to local time
		t = t - track.getStartTime();

		// The local time is passed only to child tracks; drawings inside a drawing track are drawn
		// without a time.
		if (track instanceof DefaultDrawingTrack) {
			applyTrackSettings((DefaultDrawingTrack)track);

			for (Node2 child : track.getChildNodes()) {
				if (child instanceof AbstractDrawing2D) {
					drawScaled((AbstractDrawing2D)child);
				}
			}
		} else {
			for (Node2 child : track.getChildNodes()) {
				if (child instanceof AbstractTrack) {
					drawTrack((Track)child, t);
				}
			}
		}
	}

	private void applyTrackSettings(DefaultDrawingTrack track) {
		rotation = track.getRotation();
		pivotX = track.getPivotX();
		pivotY = track.getPivotY();

		float vx = track.getViewBoxX();
		float vy = track.getViewBoxY();
		float vw = track.getViewBoxWidth();
		float vh = track.getViewBoxHeight();

		// The view box counts only when both sides are positive; otherwise the content size equals
		// the view size, which makes drawScaled's scale 1.
		if ((0 < vw) && (0 < vh)) {
			this.contentWidth = vw;
			this.contentHeight = vh;
		} else {
			this.contentWidth = this.viewWidth;
			this.contentHeight = this.viewHeight;
		}
	}

	private void drawPositioned(AbstractDrawing2D node) {
		float x = getPropertyValue(node, 6);
		float y = getPropertyValue(node, 7);

		canvas.save();
		// For visitors that call beginTransform, this cancels their translation by the same
		// position, so the node lands at the canvas origin.
		canvas.translate(-x, -y);

		drawContent(node);

		canvas.restore();
	}

	private void drawScaled(AbstractDrawing2D node) {
		canvas.save();

		// Rotation is about pivot fractions of the view in pixels, then scaling maps view-box
		// units: view 1080x1920 with view box 540x960 scales by 2, and pivot 0.5 rotates about
		// 540,960.
		canvas.rotate(this.rotation, this.viewWidth * this.pivotX, this.viewHeight * this.pivotY);
		canvas.scale(this.viewWidth / this.contentWidth, this.viewHeight / this.contentHeight);

		drawContent(node);

		canvas.restore();
	}

	private void drawContent(AbstractDrawing2D node) {
		dispatch(node);
	}

	private float getPropertyValue(DomRootElement node, int propertyName) {
		node.getProperty(propertyName, this.propertyValue);
		final float value = this.propertyValue.value;
		final float size;
		// unit type 4 is relative to the content width, 5 to the content height
		switch (this.propertyValue.type) {
			case 4:
				size = this.contentWidth;
				break;
			case 5:
				size = this.contentHeight;
				break;
			default:
				size = defaultFactor;
				break;
		}
		// Example: value 0.25 of type 4 with content width 540 gives 135; any other type is
		// multiplied by defaultFactor.
		return value * size;
	}

	private float toFontSize(float value) {
		return value * this.fontScale;
	}

	private float toLength(float value) {
		return value * this.lengthScale;
	}

	@Override
	public void visitGroup(DefaultDrawingGroup2D group) {
		beginTransform(group);
		for (Node2 n : group.getChildNodes()) {
			// Each child is cast, so every group child must be an AbstractDrawing2D; all are drawn
			// inside the group's translation, rotation and mask.
			dispatch((AbstractDrawing2D)n);
		}
		endTransform();
	}

	@Override
	public void visitLine(DefaultLine2D line) {
		// Lines skip beginTransform, so their endpoints are in the enclosing coordinates with no
		// rotation or mask applied.
		if (!setupStroke(strokePaint, line)) {
			return;
		}

		float x1 = getPropertyValue(line, 6);
		float y1 = getPropertyValue(line, 7);
		float x2 = getPropertyValue(line, 17);
		float y2 = getPropertyValue(line, 18);

		canvas.drawLine(x1, y1, x2, y2, strokePaint);
	}

	@Override
	public void visitRectangle(DefaultRectangle2D rectangle) {
		beginTransform(rectangle);
		boolean drawFill = setupFill(fillPaint, rectangle);
		boolean drawBorder = setupStroke(strokePaint, rectangle);

		float w = rectangle.getWidth() * this.lengthScale;
		float h = rectangle.getHeight() * this.lengthScale;

		// offset by the anchor point
		float ax = rectangle.getAnchorPointX();
		float ay = rectangle.getAnchorPointY();
		float x0 = -ax * w;
		float y0 = -ay * h;
		float x1 = x0 + w;
		float y1 = y0 + h;

		float cr = rectangle.getCornerRadius();
		// The float drawRoundRect overload needs API 21; below it, or with radius 0, square
		// corners are drawn.
		if ((0.0f != cr) && (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT)) {
			if (drawFill) {
				canvas.drawRoundRect(x0, y0, x1, y1, cr, cr, fillPaint);
			}
			if (drawBorder) {
				canvas.drawRoundRect(x0, y0, x1, y1, cr, cr, strokePaint);
			}
		} else {
			if (drawFill) {
				canvas.drawRect(x0, y0, x1, y1, fillPaint);
			}
			if (drawBorder) {
				canvas.drawRect(x0, y0, x1, y1, strokePaint);
			}
		}

		endTransform();
	}

	@Override
	public void visitText(DefaultText2D text) {
		if ((this.enabledFlags & 4) == 0) {
			return;
		}

		String content = text.getTextContent();
		if (content == null) {
			// Returning before beginTransform keeps save and restore balanced.
			return;
		}

		beginTransform(text);

		float fontSize = toFontSize(text.getFontSize());
		Typeface typeface = this.findTypeface(text.getFontFamily());
		textPaint.setTypeface(typeface);
		this.setupFill(this.textPaint, text);
		textPaint.setTextSize(fontSize);
		textPaint.setTextAlign(null != text.getTextAlign() ? text.getTextAlign() : Paint.Align.LEFT);

		// measure vertical
		textPaint.getFontMetricsInt(this.fontMetrics);
		int lineHeight = this.fontMetrics.bottom - this.fontMetrics.top;

		float contentWidth = text.getWidth();
		float contentHeight = text.getHeight();

		// The text is clipped only when it has an explicit width; otherwise its measured width and
		// the line height stand in for the box.
		boolean clip = 0 < contentWidth;
		if (contentWidth <= 0) {
			contentWidth = this.textPaint.measureText(content);
		}
		if (contentHeight <= 0) {
			contentHeight = this.fontMetrics.bottom - this.fontMetrics.top;
		}

		if (clip) {
			canvas.clipRect(0, 0, contentWidth, contentHeight);
		}

		// reference x
		float px;

		Paint.Align align = text.getTextAlign();
		if (null == align) {
			align = Paint.Align.LEFT;
		}

		// Paint draws aligned text relative to x, so the reference point is the box's left edge,
		// middle or right edge.
		switch (align) {
			case RIGHT:
				px = contentWidth;
				break;
			case CENTER:
				px = contentWidth / 2;
				break;
			default:
			case LEFT:
				px = 0;
				break;
		}

		// reference y
		float py = 0;

		// adjust anchor point
		float ax = text.getAnchorPointX();
		float ay = text.getAnchorPointY();
		px -= ax * contentWidth;
		py -= ay * contentHeight;

		// top is negative, so subtracting it fits the ascent above the baseline, and the first
		// term centres the line: height 100, top -40, bottom 10 gives line height 50 and adds 25 +
		// 40 = 65.
		py += (contentHeight - lineHeight) / 2 - this.fontMetrics.top;

		canvas.drawText(content, px, py, this.textPaint);

		endTransform();
	}

	@Override
	public void visitCircle(DefaultCircle2D circle) {
		beginTransform(circle);
		// endTransform before returning balances beginTransform's save; circles are filled only
		// and never stroked.
		if (!setupFill(fillPaint, circle)) {
			endTransform();
			return;
		}

		float r = circle.getRadius() * lengthScale;

		if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
			canvas.drawOval(-r, -r, r, r, fillPaint);
		} else {
			tempRectF.set(-r, -r, r, r);
			canvas.drawOval(tempRectF, fillPaint);
		}

		endTransform();
	}

	@Override
	public void visitPath(DefaultPathShape2D path) {
	}

	/**
	 * Every call must be followed by endTransform, which restores this save together with any mask
	 * clip.
	 */
	private void beginTransform(AbstractDrawing2D node) {
		canvas.save();
		float x = getPropertyValue(node, 6);
		float y = getPropertyValue(node, 7);
		canvas.translate(x, y);
		canvas.rotate(node.getRotation());
		Reference2 ref = node.getMask();
		if (null != ref) {
			AbstractDrawing2D shape = (AbstractDrawing2D)ref.get();
			// reset drops the previous mask before the mask shape appends its outline, and
			// intersecting keeps the clip set by enclosing nodes.
			clipPath.reset();
			this.maskRenderer.dispatch(shape);
			canvas.clipPath(clipPath, Region.Op.INTERSECT);
		}
	}

	private void endTransform() {
		canvas.restore();
	}

	private static boolean setupFill(Paint paint, AbstractShape shape) {
		int color = PropertyConverter.colorOrDefault(shape.getFillPaint(), 0);
		// Colour 0, the default when no paint is set, means nothing is drawn and the paint is left
		// unchanged.
		if (color == 0) {
			return false;
		}
		paint.setColor(color);
		// setAlpha after setColor replaces the colour's own alpha: shape alpha 0.5 gives
		// Math.round(127.5) = 128.
		paint.setAlpha(Math.round(shape.getAlpha() * 255));
		return true;
	}

	private boolean setupStroke(Paint paint, AbstractShape shape) {
		int color = PropertyConverter.colorOrDefault(shape.getStrokePaint(), 0);
		if (color == 0) {
			return false;
		}
		paint.setColor(color);
		paint.setStrokeWidth(toLength(shape.getStrokeWidth()));
		paint.setAlpha(Math.round(shape.getAlpha() * 255));
		return true;
	}

	private Typeface findTypeface(String[] names) {
		FontResolver provider = this.fontProvider;
		// Without a font provider the typeface is null, which Paint treats as the default face.
		return null != provider ? provider.resolve(names) : null;
	}
}
