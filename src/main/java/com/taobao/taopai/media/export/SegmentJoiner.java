/*
 * Concatenates media segments into one output file through NativeMediaJoiner. create returns a
 * JoinPlan whose task reads the plan's segments only when it runs, so segments may be added after
 * create. joinSegments prepares the parent directory, configures the joiner from the first
 * segment, appends every segment in order, finishes, and always closes the joiner.
 */
package com.taobao.taopai.media.export;

import com.taobao.taopai.media.FrameInfo;
import com.taobao.taopai.media.NativeMediaJoiner;
import com.taobao.taopai.tracking.TrackerConstants;

import java.io.File;
import java.io.IOException;

public class SegmentJoiner {

    @Deprecated
    public static JoinPlan create(final String outputPath) {
        final JoinPlan plan = new JoinPlan();

        // The lambda captures the plan itself, so getSegments is evaluated at subscription time.
        plan.setTask(() -> {
            return runJoin(outputPath, plan);
        });

        return plan;
    }

    private static String runJoin(String outputPath, JoinPlan plan) throws Exception {
        return joinSegments(outputPath, plan.getSegments());
    }

    /**
     * infos must contain at least one element, because the first entry configures the joiner; an
     * empty array throws ArrayIndexOutOfBoundsException.
     */
    static String joinSegments(String outputPath, FrameInfo[] infos) throws IOException {
        File parent = new File(outputPath).getParentFile();
        // The result of mkdirs is ignored; if the directory still does not exist, the failure is
        // only reported to tracking and the join is attempted anyway.
        parent.mkdirs();
        if (!parent.isDirectory()) {
            TrackerConstants.reportDetail("DIR_NOT_CREATED", null, parent.toString());
        }

        NativeMediaJoiner joiner = new NativeMediaJoiner(outputPath);
        try {
            joiner.configure(infos[0].name);

            for (FrameInfo info : infos) {
                joiner.append(
                    info.name,
                    info.durationUs,
                    info.offset,
                    info.timeUs
                );
            }

            joiner.finish();
        }
        finally {
            // Runs even when configure, append or finish throws, and the exception still
            // propagates to the caller.
            joiner.close();
        }

        return outputPath;
    }
}
