/*
 * Pairs a result or error code with its extras Bundle for messages 12 and 13.
 */
package app.frame.message;

import android.os.Bundle;

public class ResultMessage {

  public int code;

  public Bundle extras;

  public ResultMessage(int code, Bundle extras) {
    this.code = code;
    this.extras = extras;
  }
}
