/*
 * Frame result holding an already-decoded image buffer with its size, stride and scale, plus a
 * face count supplied by the caller; it has no description.
 */
package app.frame.data;

import app.frame.result.FrameResult;

public class ImageFrameResult extends FrameResult{

    public byte[] imageBytes;

    public int width;

  public int height;

    public int stride;

    public int faceCount;

    public float scale;

    public ImageFrameResult(byte[] bitmapBytes, int width, int height, int stride, int faceCount, float scale) {

        this.imageBytes = bitmapBytes;
        this.width = width;
        this.height = height;
        this.stride = stride;
        this.faceCount = faceCount;
        this.scale = scale;
    }

    @Override
    public byte[] getImage() {
    return imageBytes;
  }

  @Override
  public int getFaceCount() {
    // The inherited hasFace is true when this caller-supplied count is positive.
    return faceCount;
  }

  @Override
  public String getDescription() {
    return null;
  }
}
