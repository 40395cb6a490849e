/*
 * Builds a LinearGradient made of solid bands with hard edges: each input color fills from the
 * previous stop to its own stop, and endColor fills from the last stop to 1. Every band takes two
 * entries in the shader arrays, with the same color at both ends, so no colors blend between
 * bands.
 */
package com.taobao.taopai.business.drawable;

import android.graphics.LinearGradient;
import android.graphics.Shader;

public class GradientUtil
{
    public static LinearGradient newSegmentedBar(int[] colors, float[] stops, int endColor, float x0, float y0, float x1, float y1, Shader.TileMode tileMode)
    {
        int n = colors.length + 1;

        // translate the color stops to a hard-edged linear gradient
        int[] shaderColors = new int[n * 2];
        float[] shaderStops = new float[shaderColors.length];

        shaderStops[0] = 0;
        // With colors {A,B} and stops {0.3,0.6}, the arrays end up as colors {A,A,B,B,end,end} and
        // stops {0,0.3,0.3,0.6,0.6,1}; stops needs at least colors.length ascending entries.
        for (int i = 0; i < n - 1; ++i) {
            int color = colors[i];
            float stop = stops[i];

            shaderColors[i * 2 + 0] = color;
            shaderColors[i * 2 + 1] = color;

            shaderStops[i * 2 + 1] = stop;
            shaderStops[i * 2 + 2] = stop;
        }

        shaderColors[shaderColors.length - 2] = endColor;
        shaderColors[shaderColors.length - 1] = endColor;
        shaderStops[shaderStops.length - 1] = 1;

        return new LinearGradient(x0, y0, x1, y1, shaderColors, shaderStops, tileMode);
    }
}
