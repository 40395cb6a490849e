/*
 * Draws a list of values as a smooth curve. Each value becomes a knot, and the knots are spaced
 * evenly across the width. The nested BezierControlPoints computes cubic Bézier control points so
 * the curve passes through every knot with matching slopes. It then scales knots and control
 * points into the view so the curve's peaks and troughs stay inside. onDraw builds three paths
 * from those numbers: a gradient-filled area under the curve, the stroked curve, and a dashed
 * horizontal baseline at one knot's height. loadPoints stores the values and picks the three
 * colors from whether the last value rises, falls or stays level against the one before it.
 */
package com.taobao.live4anchor.hompage.cardview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.view.View;

/**
 * 贝塞尔曲线插值Custom View
 */
public class BezierInterpolationView extends View {
    public BezierInterpolationView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Fewer than two values give no segment to draw, so nothing is painted; this also covers
        // the default empty array and a null assigned through the public field.
        if (points == null || points.length < 2) {
            return;
        }
        double pW = getWidth();
        double pH = getHeight();
        // The larger stroke width becomes the inset on every side, so strokes along the edges stay
        // inside the view; the constructor receives it as maxRadius.
        double maxX = Math.max(curveLineWidth, baselineLineWidth);

        // Every coordinate it returns is already in view pixels.
        BezierControlPoints controlPoints = new BezierControlPoints(points, pW, pH, maxX);

        Path bezierInterpolationPath = new Path();
        Path solidAreaFillPath = new Path();

        bezierInterpolationPath.moveTo((float) controlPoints.xs[0], (float) controlPoints.ys[0]);

        // The fill starts at the inset bottom-left corner, rises to the first knot, then follows
        // exactly the same cubics as the curve, so its top edge matches the stroke.
        solidAreaFillPath.moveTo((float) maxX, (float) (pH - maxX));
        solidAreaFillPath.lineTo((float) controlPoints.xs[0], (float) controlPoints.ys[0]);

        // Segment i runs from knot i to knot i+1 through the first and second control points at
        // index i; n values give n-1 segments.
        for (int i = 0; i < points.length - 1; ++i) {
            float cp1x = (float) controlPoints.controlX1[i];
            float cp1y = (float) controlPoints.controlY1[i];
            float cp2x = (float) controlPoints.controlX2[i];
            float cp2y = (float) controlPoints.controlY2[i];
            float x = (float) controlPoints.xs[i + 1];
            float y = (float) controlPoints.ys[i + 1];

            bezierInterpolationPath.cubicTo(cp1x, cp1y, cp2x, cp2y, x, y);

            solidAreaFillPath.cubicTo((float) controlPoints.controlX1[i],
                                      (float) controlPoints.controlY1[i],
                                      (float) controlPoints.controlX2[i],
                                      (float) controlPoints.controlY2[i],
                                      (float) controlPoints.xs[i + 1],
                                      (float) controlPoints.ys[i + 1]);
        }
        // Dropping to the inset bottom-right corner and closing back to the start seals the area
        // along the bottom edge.
        solidAreaFillPath.lineTo((float) (pW - maxX), (float) (pH - maxX));
        solidAreaFillPath.close();

        Path baselinePath = new Path();

        // A negative index counts back from the end: with 5 values, -2 resolves to 3, the
        // second-to-last knot. The resolved index must fall within 0 to length-1, or the array
        // read below throws.
        int baselinePositionReferenceIndex = this.baselinePositionReferenceIndex;
        if (this.baselinePositionReferenceIndex < 0) {
            baselinePositionReferenceIndex = points.length + this.baselinePositionReferenceIndex;
        }
        baselinePath.moveTo((float) maxX, (float) (controlPoints.ys[baselinePositionReferenceIndex]));
        baselinePath.lineTo((float) (pW - maxX), (float) (controlPoints.ys[baselinePositionReferenceIndex]));

        // The gradient runs over the full view height, from fillColor at the top to transparent at
        // the bottom, and is clamped beyond that.
        LinearGradient linearGradient = new LinearGradient(0, 0,
                                                           0, getHeight(), fillColor, Color.TRANSPARENT,
                                                           Shader.TileMode.CLAMP);
        Paint linearGradientPaint = new Paint();
        linearGradientPaint.setAntiAlias(true);
        linearGradientPaint.setShader(linearGradient);

        Paint bezierInterpolationPaint = new Paint();
        bezierInterpolationPaint.setAntiAlias(true);
        bezierInterpolationPaint.setColor(curveColor);
        bezierInterpolationPaint.setStyle(Paint.Style.STROKE);
        bezierInterpolationPaint.setStrokeCap(Paint.Cap.ROUND);
        bezierInterpolationPaint.setStrokeWidth((float) curveLineWidth);

        // Dash and gap share one length, so with the default 5 the baseline alternates 5 units
        // drawn and 5 skipped, starting with a dash because the phase is 0.
        PathEffect dashDefault = new DashPathEffect(new float[]{
                (float) baselineLineDashSegmentLength, (float) baselineLineDashSegmentLength}, 0);
        Paint dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setColor(baselineColor);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        dashPaint.setStrokeWidth((float)baselineLineWidth);
        dashPaint.setPathEffect(dashDefault);

        // The fill is drawn first, so the curve and then the dashed baseline paint over it.
        canvas.drawPath(solidAreaFillPath, linearGradientPaint);
        canvas.drawPath(bezierInterpolationPath, bezierInterpolationPaint);
        canvas.drawPath(baselinePath, dashPaint);
    }

    /**
     * 贝塞尔插值控制点计算器
     */
    private static class BezierControlPoints {
        /**
         * Knot coordinates, N+1 entries each, in view pixels once the constructor has finished.
         */
        public double[] xs;
        public double[] ys;
        /**
         * First and second control points of each segment, N entries each, mapped the same way as
         * the knots.
         */
        public double[] controlX1;
        public double[] controlY1;
        public double[] controlX2;
        public double[] controlY2;

        public BezierControlPoints(double[] points,
                                   double pW, double pH,
                                   double maxRadius) {
            // N is the segment count. Knots sit at x = 0..N with the given values as y. The x and
            // y control points come from the same tridiagonal system with different right-hand
            // sides. K1, K2 and K3 are the t², t and constant coefficients of each segment's
            // dy/dt. Their roots in [0,1] locate the curve's vertical extremes, so the scaling
            // fits the whole curve and not only the knots.
            int N = points.length - 1;
            double[] xs = createIndexRange(N);
            // Works on a copy because mapToViewport overwrites ys in place.
            double[] ys = copyArray(N, points);
            double[] a = createOffDiagonal(N);
            double[] b = createMainDiagonal(N);
            double[] c = createUnitArray(N);
            double[] xRhs = createRightHandSide(N, xs);
            double[] yRhs = createRightHandSide(N, ys);
            double[] controlX1 = solveTridiagonal(N, a, b, c, xRhs);
            double[] controlY1 = solveTridiagonal(N, a, b, c, yRhs);
            double[] controlX2 = computeControlPoints(N, xs, controlX1);
            double[] controlY2 = computeControlPoints(N, ys, controlY1);
            double[] K1 = createSmoothingRhs(N, ys, controlY1, controlY2);
            double[] K2 = createSecondDerivative(N, ys, controlY1, controlY2);
            double[] K3 = createFirstDerivative(N, ys, controlY1, controlY2);
            double[][] tangents = quadraticRoots(N, ys, K1, K2, K3);
            double[] tangentsKnee1 = tangents[0];
            double[] tangentsKnee2 = tangents[1];
            double[] yInterpolationValueTangentKnee1 = evaluateBezier(N, ys, controlY1, controlY2, tangentsKnee1);
            double[] yInterpolationValueTangentKnee2 = evaluateBezier(N, ys, controlY1, controlY2, tangentsKnee2);
            double[] yRange = computeBounds(N, ys, yInterpolationValueTangentKnee1, yInterpolationValueTangentKnee2);
            double minY = yRange[0];
            double maxY = yRange[1];
            mapToViewport(N, xs, ys, controlX1, controlY1, controlX2, controlY2, minY, maxY, pW, pH, maxRadius);

            this.xs = xs;
            this.ys = ys;
            this.controlX1 = controlX1;
            this.controlY1 = controlY1;
            this.controlX2 = controlX2;
            this.controlY2 = controlY2;
        }

        /**
         * 0 ... N
         */
        private static double[] createIndexRange(int N) {
            double[] a = new double[N + 1];
            for (int i = 0; i < a.length; ++i) {
                a[i] = (double) i;
            }
            return a;
        }

        private static double[] copyArray(int N,
                                          double[] p) {
            double[] a = new double[N + 1];
            for (int i = 0; i < a.length; ++i) {
                a[i] = p[i];
            }
            return a;
        }

        /**
         * N-1 entries, all 1 except the last, which is 2 for the final row's end condition; for
         * N=1 the array is empty.
         */
        private static double[] createOffDiagonal(int N) {
            // sub-diagonal
            double[] res = new double[N - 1];
            for (int i = 0; i < res.length; ++i) {
                if (i == N - 2) {
                    res[i] = 2d;
                } else {
                    res[i] = 1d;
                }
            }
            return res;
        }

        /**
         * Diagonal of N rows: 2 for the first row, 7 for the last and 4 between. For N=1 the
         * single entry is 2, because the first-row test is checked before the last-row one.
         */
        private static double[] createMainDiagonal(int N) {
            double[] res = new double[N];
            for (int i = 0; i < res.length; ++i) {
                if (i == 0) {
                    res[i] = 2d;
                } else if (i == res.length - 1) {
                    res[i] = 7d;
                } else {
                    res[i] = 4d;
                }
            }
            return res;
        }

        /**
         * N-1 ones, one per row above the last.
         */
        private static double[] createUnitArray(int N) {
            // upper-diagonal
            double[] res = new double[N - 1];
            for (int i = 0; i < res.length; ++i) {
                res[i] = 1d;
            }
            return res;
        }

        /**
         * Right-hand side for the first control points: p0+2p1 in the first row, 8p[N-1]+p[N] in
         * the last and 4p[i]+2p[i+1] between. For values {0,3,1}, N=2 gives {6, 25}.
         */
        private static double[] createRightHandSide(int N,
                                                     double[] p) {
            double[] res = new double[N];
            for (int i = 0; i < res.length; ++i) {
                if (i == 0) {
                    res[i] = p[i] + 2d * p[i + 1];
                } else if (i == res.length - 1) {
                    res[i] = 8d * p[i] + p[i + 1];
                } else {
                    res[i] = 4d * p[i] + 2d * p[i + 1];
                }
            }
            return res;
        }

        /**
         * Thomas algorithm: a is the sub-diagonal, b the diagonal, c the super-diagonal and d the
         * right-hand side. cp and dp hold the forward-eliminated coefficients, then back
         * substitution fills res from the last row up. For {0,3,1}: a={2}, b={2,7}, cp={0.5} and
         * dp={3, 19/6}, giving {17/12, 19/6}.
         */
        private static double[] solveTridiagonal(int N,
                                                 double[] a,
                                                 double[] b,
                                                 double[] c,
                                                 double[] d) {
            int n = N;
            double[] cp = new double[n - 1];
            for (int i = 0; i < cp.length; ++i) {
                if (i == 0) {
                    cp[i] = c[i]/b[i];
                } else {
                    cp[i] = c[i]/(b[i] - a[i - 1]*cp[i - 1]);
                }
            }
            double[] dp = new double[n];
            for (int i = 0; i < dp.length; ++i) {
                if (i == 0) {
                    dp[i] = d[i]/b[i];
                } else {
                    dp[i] = (d[i] - a[i - 1]*dp[i - 1])/(b[i] - a[i - 1]*cp[i - 1]);
                }
            }
            double[] res = new double[n];
            for (int i = n - 1; i >= 0; --i) {
                if (i == n - 1) {
                    res[i] = dp[i];
                } else {
                    res[i] = dp[i] - cp[i]*res[i + 1];
                }
            }
            return res;
        }

        /**
         * Each second control point except the last mirrors the next segment's first control point
         * through their shared knot, 2*p[i+1]-p1[i+1], so the slope is continuous there. The last
         * is the midpoint of its first control point and the end knot. For {0,3,1} this gives
         * {17/6, 25/12}.
         */
        private static double[] computeControlPoints(int N,
                                                     double[] p,
                                                     double[] p1) {
            double[] pi = new double[N];
            for (int i = 0; i < pi.length; ++i) {
                if (i == pi.length - 1) {
                    pi[i] = (p1[i] + p[i + 1])/2;
                } else {
                    pi[i] = 2d * p[i + 1] - p1[i + 1];
                }
            }
            return pi;
        }

        /**
         * t² coefficient of each segment's dy/dt, -3p0+9p1-9p2+3p3.
         */
        private static double[] createSmoothingRhs(int N,
                                                   double[] p,
                                                   double[] p1,
                                                   double[] p2) {
            double[] rhs = new double[N];
            for (int i = 0; i < rhs.length; ++i) {
                rhs[i] = -3d * p[i] + 9 * p1[i] - 9 * p2[i] + 3 * p[i + 1];
            }
            return rhs;
        }

        /**
         * t coefficient of each segment's dy/dt, 6p0-12p1+6p2.
         */
        private static double[] createSecondDerivative(int N,
                                                       double[] p,
                                                       double[] p1,
                                                       double[] p2) {
            double[] d  = new double[N];
            for (int i = 0; i < d.length; ++i) {
                d[i] = 6 * p[i] - 12 * p1[i] + 6 * p2[i];
            }
            return d;
        }

        /**
         * Constant term of dy/dt, 3(p1-p0), which is the slope at the segment's start.
         */
        private static double[] createFirstDerivative(int N,
                                                      double[] p,
                                                      double[] p1,
                                                      double[] p2) {
            double[] d = new double[N];
            for (int i = 0; i < d.length; ++i) {
                d[i] = -3 * p[i] + 3 * p1[i];
            }
            return d;
        }

        /**
         * Solves A t² + B t + C = 0 per segment with the quadratic formula. A negative
         * discriminant means y never turns inside the segment, and both roots are marked NaN.
         */
        private static double[][] quadraticRoots(int N,
                                                 double[] p,
                                                 double[] A,
                                                 double[] B,
                                                 double[] C) {
            double[] roots1 = new double[N];
            double[] roots2 = new double[N];
            for (int i = 0; i < roots1.length; ++i) {
                double D = B[i]*B[i] - 4*C[i]*A[i];
                if (D < 0) {
                    roots1[i] = Double.NaN;
                    roots2[i] = Double.NaN;
                } else {
                    roots1[i] = (-B[i] - Math.sqrt(D))/(2d*A[i]);
                    roots2[i] = (-B[i] + Math.sqrt(D))/(2d*A[i]);
                }
            }
            return new double[][]{roots1, roots2};
        }

        /**
         * Evaluates each segment's cubic y at its own t with Bernstein weights. A t that is NaN or
         * outside [0,1] lies off the segment and yields NaN, so computeBounds skips it. Example:
         * knots 0 and 3 with controls 17/12 and 17/6 give 0.53125+1.0625+0.375 = 1.96875 at t=0.5.
         */
        private static double[] evaluateBezier(int N,
                                               double[] p,
                                               double[] p1,
                                               double[] p2,
                                               double[] t) {
            double[] res = new double[N];
            for (int i = 0; i < res.length; ++i) {
                if (Double.isNaN(t[i]) || t[i] < 0d || t[i] > 1d) {
                    res[i] = Double.NaN;
                } else {
                    res[i] = (1 - t[i]) * (1 - t[i]) * (1 - t[i]) * p[i]
                            + 3 * t[i] * (1 - t[i]) * (1 - t[i]) * p1[i]
                            + 3 * t[i] * t[i] * (1 - t[i]) * p2[i]
                            + t[i] * t[i] * t[i] * p[i + 1];
                }
            }
            return res;
        }

        /**
         * Lowest and highest y over all knots and every in-segment extreme; NaN entries are
         * skipped.
         */
        private static double[] computeBounds(int N,
                                              double[] p,
                                              double[] knee1,
                                              double[] knee2) {
            // Starting from the opposite extremes lets the first knot replace both bounds.
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;

            for (int i = 0; i < N + 1; ++i) {
                if (p[i] < min) {
                    min = p[i];
                }
                if (p[i] > max) {
                    max = p[i];
                }
            }

            for (int i = 0; i < N; ++i) {
                if (Double.isNaN(knee1[i])) {
                    continue;
                }
                if (knee1[i] < min) {
                    min = knee1[i];
                }
                if (knee1[i] > max) {
                    max = knee1[i];
                }
            }

            for (int i = 0; i < N; ++i) {
                if (Double.isNaN(knee2[i])) {
                    continue;
                }
                if (knee2[i] < min) {
                    min = knee2[i];
                }
                if (knee2[i] > max) {
                    max = knee2[i];
                }
            }

            // A range under 1 is widened around its midpoint so a flat series still maps without
            // dividing by zero, never moving a bound inside the real range. For min=max=5:
            // min=4.7, max=5.7.
            if (max - min < 1) {
                double mid = (min + max)/2;
                min = Math.min(min, mid - 0.3d);
                max = Math.max(max, mid + 0.7d);
            }

            return new double[]{min, max};
        }

        /**
         * Scales in place. x maps from 0..N onto maxRadius..pW-maxRadius. y is flipped so maxY
         * lands at maxRadius and minY at pH-maxRadius, because canvas y grows downward. Example:
         * N=4, pW=100 and maxRadius=4.5 give w=91, and x=2 maps to 50. With minY=0, maxY=10 and
         * pH=60, h=51, so y=10 maps to 4.5 and y=0 to 55.5.
         */
        private static void mapToViewport(int N,
                                          double[] xs,
                                          double[] ys,
                                          double[] controlX1,
                                          double[] controlY1,
                                          double[] controlX2,
                                          double[] controlY2,
                                          double minY,
                                          double maxY,
                                          double pW, double pH, double maxRadius) {
            double w = pW - 2d * maxRadius;
            double h = pH - 2d * maxRadius;
            for (int i = 0; i < N + 1; ++i) {
                xs[i] = maxRadius + xs[i]/N*w;
                ys[i] = maxRadius + (maxY - ys[i])/(maxY - minY)*h;
            }
            for (int i = 0; i < N; ++i) {
                controlX1[i] = maxRadius + controlX1[i]/N*w;
                controlY1[i] = maxRadius + (maxY - controlY1[i])/(maxY - minY)*h;
                controlX2[i] = maxRadius + controlX2[i]/N*w;
                controlY2[i] = maxRadius + (maxY - controlY2[i])/(maxY - minY)*h;
            }
        }
    }

    /**
     * 函数趋势上升的情况下，插值曲线线条和函数辅助线的颜色。
     * 默认#FF4D4F
     */
    public static final int increasingCurveColor = Color.parseColor("#FF4D4F");

    /**
     * 函数趋势上升的情况下，辅助线的颜色。
     * 默认#80FF4D4F
     */
    public static final int increasingBaselineColor = Color.parseColor("#80FF4D4F");

    /**
     * 函数趋势上升的情况下，函数区域的填充色。
     * 默认#E6F6B4B4
     */
    public static final int increasingFillColor = Color.parseColor("#E6F6B4B4");

    /**
     * 函数趋势下降的情况下，插值曲线线条和函数辅助线的颜色。
     * 默认#00B562
     */
    public static final int decreasingCurveColor = Color.parseColor("#00B562");

    /**
     * 函数趋势下降的情况下，辅助线的颜色。
     * 默认#8000B562
     */
    public static final int decreasingBaselineColor = Color.parseColor("#8000B562");

    /**
     * 函数趋势下降的情况下，函数区域的填充色。
     * 默认#E6B4F6B8
     */
    public static final int decreasingFillColor = Color.parseColor("#E6B4F6B8");

    /**
     * 函数趋势无变化的情况下，插值曲线线条和函数辅助线的颜色。
     * 默认#999999
     */
    public static final int constantCurveColor = Color.parseColor("#999999");

    /**
     * 函数趋势无变化的情况下，辅助线的颜色。
     * 默认#80999999
     */
    public static final int constantBaselineColor = Color.parseColor("#80999999");

    /**
     * 函数趋势无变化的情况下，函数区域的填充色。
     * 默认#E6C4C4C4
     */
    public static final int constantFillColor = Color.parseColor("#E6C4C4C4");

    /**
     * 插值曲线线条和函数辅助线的颜色。
     */
    public int curveColor = constantCurveColor;

    /**
     * 辅助线的颜色。
     */
    public int baselineColor = constantBaselineColor;

    /**
     * 函数区域的填充色。
     */
    public int fillColor = constantFillColor;

    /**
     * 插值曲线线条线宽
     * 默认4.5
     */
    public double curveLineWidth = 4.5d;

    /**
     * 辅助线线条线宽
     * 默认2.0
     */
    public double baselineLineWidth = 2d;

    /**
     * 辅助线虚线段的长度
     * 默认5
     */
    public double baselineLineDashSegmentLength = 5d;

    /**
     * 辅助线的绘制高度参考点
     * 默认 -2
     * 非负数（如 0）表示下标为 0 的点的高度作为绘制高度参考；
     * 负数（如 -1）表示以倒数第一个点的高度作为绘制高度参考；
     * -2表示以倒数第二个点的高度作为绘制高度参考；
     * -3表示以倒数第三个点的高度作为绘制高度参考。
     */
    public int baselinePositionReferenceIndex = -2;

    /**
     * 插值函数离散点
     */
    public double[] points = new double[0];

    /**
     * 加载插值函数离散点，并按最后两个点的趋势设置颜色
     * @param points 插值函数离散点
     */
    public void loadPoints(double[] points) {
        // Keeps the caller's array itself, so later changes to its entries show on the next draw.
        // Null or fewer than two values leave the three colors as they were.
        this.points = points;
        if (this.points == null || this.points.length < 2) {
            return;
        }
        // Only the last two values decide the colors: {1, 3, 2} falls at the end, so the
        // decreasing set applies even though the series rose earlier; equal last values give the
        // constant set.
        if (this.points[this.points.length - 2] > this.points[this.points.length - 1]) {
            curveColor = decreasingCurveColor;
            baselineColor = decreasingBaselineColor;
            fillColor = decreasingFillColor;
        } else if (this.points[this.points.length - 2] < this.points[this.points.length - 1]) {
            curveColor = increasingCurveColor;
            baselineColor = increasingBaselineColor;
            fillColor = increasingFillColor;
        } else {
            curveColor = constantCurveColor;
            baselineColor = constantBaselineColor;
            fillColor = constantFillColor;
        }
    }
}
