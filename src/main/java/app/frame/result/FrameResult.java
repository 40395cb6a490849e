/*
 * Abstract view of a frame: image bytes, face count and description; hasFace is derived from the
 * count.
 */
package app.frame.result;

public abstract class FrameResult {

  public abstract byte[] getImage();

  public abstract int getFaceCount();

  public abstract String getDescription();

  public boolean hasFace() {
    return getFaceCount() > 0;
  }

}
