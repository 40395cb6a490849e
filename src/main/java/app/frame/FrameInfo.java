package app.frame;

/**
 * What the detector found in one camera frame: the scale ratio of the frame it looked at, whether a
 * face was in it, and a text describing the result.
 */
public class FrameInfo {
    private final float ratio;
    private final boolean face;
    private final String description;

    public FrameInfo(float ratio, boolean face, String description) {
        this.ratio = ratio;
        this.face = face;
        this.description = description;
    }

    public float getRatio() {
        return ratio;
    }

    public boolean hasFace() {
        return face;
    }

    public String getDescription() {
        return description;
    }
}
