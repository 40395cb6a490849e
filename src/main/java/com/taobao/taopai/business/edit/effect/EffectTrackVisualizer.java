/*
 * Paints the effect tracks of up to two TrackGroups as colored bands over a timeline RecyclerView.
 * Each group becomes a horizontal LinearGradient in a unit space from 0 to 1, with color stops at
 * track boundaries. At draw time a shared matrix stretches it to the timeline's full width and
 * shifts it by the adapter's scroll offset, so the bands scroll with the thumbnails. The left
 * gradient is drawn up to the view's center and the right one from there on. Colors come from
 * updateEffectAlphas, which must run before a gradient is built.
 */
package com.taobao.taopai.business.edit.effect;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;

import com.taobao.taopai.business.graphics.GradientUtil;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;

/**
 * Visualize effect tracks at a RecyclerView as item decoration.
 */
public class EffectTrackVisualizer extends RecyclerView.ItemDecoration {

    private final TimelineAdapter adapter;
    private LinearGradient leftGradient;
    private LinearGradient rightGradient;

    public EffectTrackVisualizer(TimelineAdapter adapter) {
        this.adapter = adapter;
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Rebuilds the gradient at once and invalidates the list so it redraws; a null group removes
     * the band.
     */
    public void setRightGradient(@Nullable TrackGroup trackGroup, float duration) {
        this.rightGradient = buildGradient(trackGroup, duration);
        RecyclerView view = adapter.getRecyclerView();
        if (null != view) {
            view.invalidate();
        }
    }

    public void setLeftGradient(@Nullable TrackGroup trackGroup, float duration) {
        this.leftGradient = buildGradient(trackGroup, duration);
        RecyclerView view = adapter.getRecyclerView();
        if (null != view) {
            view.invalidate();
        }
    }

    /**
     * Colors are baked into gradients when they are built, so new alphas affect only gradients set
     * afterwards. Each effect's tint gets the given alpha, keyed by effectId.
     */
    public void updateEffectAlphas(EffectItem[] effects, int alpha) {
        alphaByEffect.clear();
        for (EffectItem item : effects) {
            int color = ColorUtils.setAlphaComponent(item.tintColor, alpha);
            alphaByEffect.put(item.effectId, color);
        }
    }

    @Nullable
    private LinearGradient buildGradient(@Nullable TrackGroup trackGroup, float duration) {

        if (null == trackGroup) {
            return null;
        }

        float current = 0.0f;
        ArrayList<EffectTrack> tracks = new ArrayList<>();

        // Children are cast to EffectTrack and read in order; a gap before a track adds a null
        // placeholder so that the gap draws transparent.
        for (Node2 node : trackGroup.getChildNodes()) {
            EffectTrack track = (EffectTrack) node;
            float start = track.getInPoint();
            if (start > current) {
                // empty placeholder
                tracks.add(null);
            }
            tracks.add(track);
            current = track.getOutPoint();
        }

        final int[] colors = new int[tracks.size()];
        final float[] positions = new float[tracks.size()];

        // A placeholder is always followed by its track, so i + 1 is in range. Example with
        // duration 10 and tracks 2–4 and 4–7: the stops become positions 0.2, 0.4 and 0.7 with
        // colors transparent, first effect and second effect.
        for (int i = 0, size = tracks.size(); i < size; ++i) {
            final EffectTrack track = tracks.get(i);
            if (null == track) {
                // empty placeholder
                final EffectTrack next = tracks.get(i + 1);
                positions[i] = next.getInPoint() / duration;
                colors[i] = 0;
            } else {
                positions[i] = track.getOutPoint() / duration;
                // Effects with no entry in alphaByEffect get 0, which is fully transparent.
                colors[i] = alphaByEffect.get(track.getEffect(), 0);
            }
        }

        int x0 = 0;
        int y0 = 0;
        int x1 = 1;
        int y1 = 0;
        return GradientUtil.createGradient(colors, positions, 0, x0, y0, x1, y1, Shader.TileMode.REPEAT);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int bottom = parent.getBottom();
        int innerHeight = parent.getHeight();

        if (null == adapter) {
            return;
        }

        int offset = adapter.getScrollOffset();
        int totalWidth = adapter.getTotalWidth();
        int innerWidth = parent.getWidth();

        // Maps the unit gradient to the full timeline width and the view height, then moves its
        // start to where the first thumbnail begins on screen.
        matrix.setScale(totalWidth, innerHeight);
        matrix.postTranslate(offset, 0.0f);

        // The screen center splits the left band from the right; without a left gradient the right
        // band starts at the timeline's start.
        int splitX = innerWidth / 2;
        final int left;
        if (null != leftGradient) {
            leftGradient.setLocalMatrix(matrix);
            paint.setShader(leftGradient);
            c.drawRect(offset, 0, splitX, bottom, paint);
            left = splitX;
        } else {
            left = offset;
        }
        if (null != rightGradient) {
            rightGradient.setLocalMatrix(matrix);
            paint.setShader(rightGradient);
            c.drawRect(left, 0, offset + totalWidth, bottom, paint);
        }
    }

    private final Matrix matrix = new Matrix();

    private final Paint paint = new Paint();
    private final SparseIntArray alphaByEffect = new SparseIntArray();
}
