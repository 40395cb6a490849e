package com.taobao.taopai.business.edit.font;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.EditorModel;
import com.taobao.taopai.business.edit.FastCutHeaderConfig;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.stage.text.TextRasterizer;
import com.taobao.tixel.dom.v1.TextTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * The subtitle tab of the edit page. Its typeface buttons ask the listener for text; each text
 * added becomes a text track of the project from the play head on, drawn on the host's text layer
 * while the play head is inside the track's range.
 */
public class TextOverlayController {

    public interface OnInputTextListener {
        void onInputText(TextOverlayController controller, int typeFaceIndex);
    }

    /**
     * A new subtitle covers this long from the play head, cut at the end of the video.
     */
    private static final float INIT_DURATION_SECONDS = 3f;

    private final EditorModel model;
    private final FrameLayout layer;
    private final TextRasterizer rasterizer = new TextRasterizer();
    private final List<TextTrack> tracks = new ArrayList<>();
    private final List<View> views = new ArrayList<>();

    public TextOverlayController(Activity activity, View view, OnInputTextListener listener, EditorModel model) {
        this.model = model;
        this.layer = ((FastCutHeaderConfig) activity).getTextEditorLayer();
        // The i-th button asks for text in typeface style i.
        ViewGroup typefaces = view.findViewById(R.id.tp_edit_font_typefaces);
        for (int i = 0; i < typefaces.getChildCount(); i++) {
            final int typeface = i;
            typefaces.getChildAt(i).setOnClickListener(v -> listener.onInputText(this, typeface));
        }
    }

    public void addText(String text, float size, int color, int typeface) {
        TextTrack track = model.getTextTrack();
        track.setText(text);
        track.setFontSize(size);
        track.setTextColor(color);
        track.setTypeface(typeface);
        float start = model.getPlaybackController().getPositionSeconds();
        track.setInPoint(start);
        track.setOutPoint(Math.min(start + INIT_DURATION_SECONDS, model.getPlaybackController().getDuration()));
        model.addTextTrack(track);
        // Keeps the range against the clips, so a later cut can move it with its clip.
        ProjectEditUtils.remapTextRange(track, model.getRootTrackGroup());

        ImageView textView = new ImageView(layer.getContext());
        Bitmap bitmap = rasterizer.getTextLine(text, size, color, typeface);
        textView.setImageBitmap(bitmap);
        layer.addView(textView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        tracks.add(track);
        views.add(textView);
        seekTo(model.getPlaybackController().getPositionMillis());
    }

    /**
     * After a cut, each subtitle follows the clip it was put on.
     */
    public void commitTracks() {
        for (TextTrack track : tracks) {
            ProjectEditUtils.remapTextToGroup(track, model.getRootTrackGroup());
        }
        seekTo(model.getPlaybackController().getPositionMillis());
    }

    /**
     * Writes where each subtitle is shown into its track, as fractions of the layer.
     */
    public void refresh() {
        float width = layer.getWidth();
        float height = layer.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        for (int i = 0; i < tracks.size(); i++) {
            View view = views.get(i);
            TextTrack track = tracks.get(i);
            ProjectEditUtils.setTextLeft(track, view.getLeft() / width);
            ProjectEditUtils.setTextTop(track, view.getTop() / height);
            ProjectEditUtils.setTextRight(track, view.getRight() / width);
            ProjectEditUtils.setTextBottom(track, view.getBottom() / height);
        }
    }

    public void seekTo(long timeMillis) {
        float seconds = timeMillis / 1000f;
        for (int i = 0; i < tracks.size(); i++) {
            TextTrack track = tracks.get(i);
            boolean shown = track.getInPoint() <= seconds && seconds < track.getOutPoint();
            views.get(i).setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
