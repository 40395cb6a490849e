package app.frame.message;

/**
 * Marks the start and end types.
 */
public class MessageType2 {

  public static final int TYPE_END = 2;

  public static final int TYPE_START = 1;

  public static boolean isEnd(int type) {
    return type == TYPE_END;
  }
}
