/*
 * Exports exactly one queued clip through a MediaTranscoder and exposes the run as an RxJava
 * Single. Callers set the GL objects, context and callback, queue the clip with addCache, and then
 * subscribe to loadWithProgress. addCacheAt only computes a clip's output size and does not queue
 * it. On subscribe, a transcoder is built from the clip's source, output directory, trim range,
 * size and crop, and its listener completes or fails the Single. The optional ExportCallback hears
 * about the source on subscribe and about the result on success or error, and disposing the Single
 * stops the transcoder.
 */
package com.taobao.taopai.media.export;

import android.content.Context;
import android.os.Handler;

import com.taobao.taopai.media.CodecFactory;
import com.taobao.taopai.media.MediaTranscoder;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.opengl.GlContext;
import com.taobao.taopai.tracking.ExportCallback;
import com.taobao.tixel.api.recorder.ProgressCallback;
import com.taobao.tixel.api.session.resource.ClipEntry;
import com.taobao.tixel.api.session.resource.LoaderConfig;
import com.taobao.tixel.api.session.resource.ResourceLoader;
import com.taobao.tixel.graphics.opengl.Draw2D;
import com.taobao.tixel.math.Alignment;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ClipExporter extends ResourceLoader {

    /**
     * Passed as the first MediaTranscoder constructor argument; it stays null unless setGlSurface
     * was called before subscribing.
     */
    private GlContext glSurface;

    private Draw2D glContext;

    /**
     * Handed unchanged, together with options, to every MediaTranscoder this exporter builds.
     */
    private final CodecFactory mediaFactory;

    private final int options;

    private Context context;

    /**
     * Optional; every use is guarded by a null check, so an export runs without reporting when it
     * is unset.
     */
    private ExportCallback callback;

    /**
     * Must hold exactly one entry when loadWithProgress is called; nothing here removes entries,
     * so queuing a second clip makes every later call fail.
     */
    private final ArrayList<ClipEntry> clips = new ArrayList<>();

    private File outputFile;

    public ClipExporter(CodecFactory factory, int options) {
        this.mediaFactory = factory;
        this.options = options;
    }

    @Override
    public ResourceLoader withContext(Context context) {
        this.context = context;
        return this;
    }

    public void setGlSurface(GlContext glSurface) {
        this.glSurface = glSurface;
    }

    public void setGlContext(Draw2D glContext) {
        this.glContext = glContext;
    }

    public void setCallback(ExportCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setDirectory(File directory) {
        this.outputFile = directory;
    }

    @Override
    public void addCache(ClipEntry lutLevel) {
        this.clips.add(lutLevel);
    }

    @Override
    public Single<LoaderConfig> loadWithProgress(ProgressCallback<Object> progress) throws Exception {
        // The count is checked when loadWithProgress is called, not on subscribe, so a wrong count
        // throws to the caller directly instead of reaching doOnError.
        if (1 != this.clips.size()) {
            throw new UnsupportedOperationException("unexpected clip count");
        }

        final LoaderConfig config = new LoaderConfig();
        config.caches = this.clips.toArray(new ClipEntry[0]);
        // The clip's own directory becomes the reported output location; the same value is what
        // the transcoder writes to.
        config.directory = config.caches[0].directory;

        // Single.create defers all work until subscription, and each subscription builds and
        // starts a fresh transcoder for the same config.
        return Single.<LoaderConfig>create(emitter -> {
            runExport(config, progress, emitter);
        })
                .doOnSubscribe(subscription -> {
                    notifySubscribe(config, subscription);
                })
                .doOnSuccess(result -> {
                    notifyStart(config, result);
                })
                .doOnError(error -> {
                    notifyError(config, error);
                })
        ;
    }

    private void runExport(LoaderConfig config, ProgressCallback<Object> progress, SingleEmitter<LoaderConfig> emitter) throws Exception {
        startPipeline(emitter, config, progress);
    }

    private void notifySubscribe(LoaderConfig config, Disposable subscription) throws Exception {
        if (null != callback) {
            // Reports the queued clip's source, converted with String.valueOf, as the ready file.
            callback.onFileReady(String.valueOf(config.caches[0].source));
        }
    }

    private void notifyStart(LoaderConfig config, LoaderConfig loaded) throws Exception {
        if (null != callback) {
            // A null error together with the output directory marks success; the emitted
            // LoaderConfig itself is not used.
            callback.onExportResult(null, config.directory);
        }
    }

    private void notifyError(LoaderConfig config, Throwable error) throws Exception {
        if (null != callback) {
            callback.onExportResult(error, config.directory);
        }
    }

    /**
     * Configures one transcoder from the single clip and wires it so that its finish or error
     * becomes the emitter's only terminal event.
     */
    private void startPipeline(SingleEmitter<LoaderConfig> emitter, final LoaderConfig config, final ProgressCallback<Object> progress) {
        final MediaTranscoder.Listener listener = new MediaTranscoder.Listener() {
            @Override
            public void onFinished(MediaTranscoder transcoder) {
                // The transcoder is closed before signalling, and the event is only delivered
                // while the subscriber is still attached.
                transcoder.close();
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(config);
                }
            }

            @Override
            public void onError(MediaTranscoder transcoder, MediaPipelineException exception) {
                transcoder.close();
                if (!emitter.isDisposed()) {
                    emitter.onError(exception);
                }
            }
        };

        // new Handler() binds to the Looper of the subscribing thread, so subscription must happen
        // on a thread that has a Looper, or Android throws here.
        final MediaTranscoder transcoder = new MediaTranscoder(this.glSurface, this.glContext, new Handler(), mediaFactory, options);

        if (null != callback) {
            transcoder.setMuxerListener(callback.getSession());
        }

        transcoder.setListener(listener);
        transcoder.setProgressListener(progress);

        // source
        final ClipEntry clip = config.caches[0];
        transcoder.setSource(this.context, clip.source);

        // output
        transcoder.setOutput(clip.directory);

        // Trims only for a valid range. For example, 1000–3000 ms becomes 1,000,000–3,000,000 µs,
        // while a negative start, or an end of 0 or no later than the start, exports the whole
        // clip.
        if (0 <= clip.startMillis && clip.startMillis < clip.endMillis) {
            transcoder.setTrimRange(
                TimeUnit.MILLISECONDS.toMicros(clip.startMillis),
                TimeUnit.MILLISECONDS.toMicros(clip.endMillis)
            );
        }

        {
            int width;
            int height;

            // A non-zero output size comes from addCacheAt; if either output dimension is zero,
            // the clip's own width and height are used.
            if (0 != clip.outputWidth && 0 != clip.outputHeight) {
                width = clip.outputWidth;
                height = clip.outputHeight;
            }
            else {
                width = clip.width;
                height = clip.height;
            }

            transcoder.setSize(width, height);
        }

        // clip.width and clip.height give the crop region's size. For example, cropX 10 with width
        // 720 gives a left edge of 10 and a right edge of 730.
        transcoder.setCropRect(
            clip.cropX,
            clip.cropY,
            clip.cropX + clip.width,
            clip.cropY + clip.height
        );

        // Registered before start so that disposing the Single at any point afterwards calls
        // transcoder.stop.
        emitter.setCancellable(transcoder::stop);
        transcoder.start();
    }

    @Override
    public void addCacheAt(ClipEntry cache, int size) {
        float scale;
        {
            int maxExtent = Math.max(cache.width, cache.height);

            // A clip already within the limit keeps its size. For example, 640×480 with size 720
            // gives an output of 640×480.
            if (maxExtent <= size) {
                cache.outputWidth = cache.width;
                cache.outputHeight = cache.height;

                return;
            }

            // For example, 1920×1080 with size 720 gives a scale of 0.375, so the rounded size is
            // 720×405 before alignment.
            scale = (float) size / maxExtent;
        }


        int width = Math.round(cache.width * scale);
        int height = Math.round(cache.height * scale);

        // Width and height are passed through Alignment.align with different factors, 4 for width
        // and 2 for height.
        width = Alignment.align(width, 4);
        height = Alignment.align(height, 2);

        cache.outputWidth = width;
        cache.outputHeight = height;
    }
}
