/*
 * Builds a LinearGradient with hard color bands instead of smooth blends. Each input color is
 * written twice, at the start and at the end of its band, so neighbouring stops share a position
 * and the shader jumps from one color to the next. endColor fills the last band up to position 1.
 */
package com.taobao.taopai.business.graphics;

import android.graphics.LinearGradient;
import android.graphics.Shader;

public class GradientUtil {

    public static LinearGradient createGradient(int[] colors, float[] positions, int endColor,
        float x0, float y0, float x1, float y1, Shader.TileMode tile) {

        // With n colors there are n+1 bands and 2(n+1) stops, and positions needs at least n
        // ascending entries between 0 and 1. For example, colors {A,B} at positions {0.3,0.6} give
        // the colors A,A,B,B,E,E at the stops 0,0.3,0.3,0.6,0.6,1.
        int segments = colors.length + 1;

        int i = 0;
        int pos = 0;

        int[] gradientColors = new int[segments * 2];
        float[] gradientPositions = new float[segments * 2];

        // 除了头尾，中间的每个点需要在前后分别定义一次
        // gradientPositions 的0到1为顺序排列，即绘制的渐变顺序
        gradientPositions[pos] = 0;

        for(i = 0; i < segments - 1; i++) {
            pos = i * 2;
            gradientColors[pos] = colors[i];
            gradientColors[pos + 1] = colors[i];
            gradientPositions[pos + 1] = positions[i];
            gradientPositions[pos + 2] = positions[i];
        }

        // 尾点 ARGB 值需要在尾部复制一份
        pos = gradientPositions.length - 2;
        gradientColors[pos] = endColor;
        gradientColors[pos + 1] = endColor;

        gradientPositions[gradientPositions.length - 1] = 1;

        return new LinearGradient(x0, y0, x1, y1, gradientColors, gradientPositions, tile);

    }
}
