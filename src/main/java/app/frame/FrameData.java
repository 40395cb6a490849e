/*
 * Wraps one camera frame with its FrameInfo, size and rotation, and takes face presence from the
 * FrameInfo unless the error code is 1002.
 */
package app.frame;

import app.frame.result.FrameResult;

public class FrameData extends FrameResult {

  public FrameInfo source;

    public byte[] image;

    public int width;

  public int height;

    public int angle;

    public byte[] globalImage;

    /**
     * Copied from the source at construction, so the constructor needs a non-null source even
     * though the getters tolerate a null one.
     */
    public final float ratio;

    public int errorCode;



    public FrameData(FrameInfo source, byte[] payload, int width, int height, int rotation) {
    this.source = source;
    this.image = payload;
    this.width = width;
    this.height = height;
    this.angle = rotation;
    this.ratio = source.getRatio();
  }

  
  public FrameInfo getSource() {
    return source;
  }

  @Override
  public byte[] getImage() {
    return image;
  }

  @Override
  public int getFaceCount() {
    // The face count is only ever 0 or 1, depending on whether the source reports a face.
    return source != null ? (source.hasFace() ? 1 : 0) : 0;
  }

  
  public int getErrorCode() {
    return errorCode;
  }

  @Override
  public boolean hasFace() {
    // Error code 1002 forces "no face" regardless of what the source reports.
    return errorCode == 1002 ? false : super.hasFace();
  }

  
  public int getWidth() {
    return width;
  }

  
  public int getHeight() {
    return height;
  }

  public byte[] getGlobalImage() {
    return globalImage;
  }

  @Override
  public String getDescription() {
    return source == null ? null : source.getDescription();
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public void setGlobalImage(byte[] globalImage) {
    this.globalImage = globalImage;
  }
}
