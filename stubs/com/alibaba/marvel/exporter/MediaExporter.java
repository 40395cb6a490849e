// Stand-in for the marvel engine's com.alibaba.marvel.exporter.MediaExporter: the exporter of a
// project into a video file, built from the audio and video settings and the output path. Its
// export runs in the engine's native library (Exporter), which is not part of this build.
package com.alibaba.marvel.exporter;

import com.alibaba.marvel.Exporter;
import com.alibaba.marvel.java.AudioConfiguration;
import com.alibaba.marvel.java.VideoConfiguration;

public class MediaExporter extends Exporter {

    private final AudioConfiguration audioConfig;
    private final VideoConfiguration videoConfig;

    private MediaExporter(Builder builder) {
        super(Type.Media);
        audioConfig = builder.audioConfig;
        videoConfig = builder.videoConfig;
        setOutputPath(builder.outputPath);
    }

    public static class Builder {
        private AudioConfiguration audioConfig;
        private VideoConfiguration videoConfig;
        private String outputPath;

        public Builder setAudioConfig(AudioConfiguration audioConfig) {
            this.audioConfig = audioConfig;
            return this;
        }

        public Builder setVideoConfig(VideoConfiguration videoConfig) {
            this.videoConfig = videoConfig;
            return this;
        }

        public Builder setOutputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        public MediaExporter build() {
            return new MediaExporter(this);
        }
    }
}
