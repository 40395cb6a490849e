package com.taobao.mira.debug;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.mira.core.algorithm.asr.AsrSegment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Debug overlay of the mira engine (debuggable builds with "open_mira_debug" set): the run count of
 * each task, the last result of each task and the last dumped frame. The engine calls it from its
 * worker threads, so every change is posted to the view's thread.
 */
public class DebugView extends FrameLayout {

    private final Map<String, Integer> counts = new LinkedHashMap<>();
    private final Map<String, String> results = new LinkedHashMap<>();
    private final TextView textView;
    private final ImageView imageView;

    public DebugView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(Color.GREEN);
        textView.setTextSize(10);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(240, 320, Gravity.BOTTOM | Gravity.END));
    }

    public void countTask(final String taskName) {
        post(new Runnable() {
            @Override
            public void run() {
                Integer count = counts.get(taskName);
                counts.put(taskName, count == null ? 1 : count + 1);
                refresh();
            }
        });
    }

    public void onPythonTaskResult(final String taskName, final String result) {
        post(new Runnable() {
            @Override
            public void run() {
                results.put(taskName, result);
                refresh();
            }
        });
    }

    public void onAsrTaskResult(AsrSegment segment) {
        if (segment != null) {
            onPythonTaskResult("LocalAsr", segment.result);
        }
    }

    public void onPythonTaskDumpBitmap(String taskName, String dumpName, final Bitmap bitmap) {
        post(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    private void refresh() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            text.append(entry.getKey()).append(" x").append(entry.getValue()).append('\n');
        }
        for (Map.Entry<String, String> entry : results.entrySet()) {
            text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        }
        textView.setText(text);
    }
}
