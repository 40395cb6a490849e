/*
 * Delivers detection events to a DetectCallback on the main thread. Producers get a Message bound
 * to the inner handler through newMessage and send it with post. OperatorHandler, running on the
 * main looper, switches on the message code and calls the matching notify method, which casts obj
 * to the payload type that code expects. Each notify method does nothing when the callback is
 * null, so events are dropped rather than queued.
 */
package app.frame.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.callback.DetectCallback;
import app.frame.FrameData;

public class ListenerOperator {

  public static final String TAG = "ABListenerOperator";

  public final OperatorHandler handler;

  /**
   * Public and mutable; setting it to null silences every later delivery, including messages
   * already queued.
   */
  public DetectCallback callback;

  public ListenerOperator(DetectCallback callback) {
    this.callback = callback;
    this.handler = new OperatorHandler(this);
  }

    public static class OperatorHandler extends Handler {

        public final ListenerOperator owner;

        public OperatorHandler(ListenerOperator owner) {
            // Bound to the main looper, so callbacks run on the UI thread whichever thread posts.
            super(Looper.getMainLooper());
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message message) {
            // Codes map as 1 start, 2 tick, 3 finish, 4 reset, 5 action change, 6 action success,
            // 11 frame, 12 error and 13 result. Codes 7 and 8 are consumed without effect, and any
            // other code falls through to Handler's default handling.
            switch (message.what) {
                case 1:
                    ListenerOperator.dispatchStart(owner, message);
                    break;
                case 2:
                    ListenerOperator.dispatchTick(owner, message);
                    break;
                case 3:
                    ListenerOperator.dispatchFinish(owner, message);
                    break;
                case 4:
                    ListenerOperator.dispatchReset(owner, message);
                    break;
                case 5:
                    ListenerOperator.dispatchActionChange(owner, message);
                    break;
                case 6:
                    ListenerOperator.dispatchActionSuccess(owner, message);
                    break;
                case 7:
                case 8:
                    break;
                case 11:
                    ListenerOperator.dispatchFrame(owner, message);
                    break;
                case 12:
                    ListenerOperator.dispatchError(owner, message);
                    break;
                case 13:
                    ListenerOperator.dispatchResult(owner, message);
                    break;
                default:
                    super.handleMessage(message);
            }
        }
    }

  public static void dispatchFrame(ListenerOperator owner, Message message) {
    owner.notifyFrame(message);
  }

  public static void dispatchResult(ListenerOperator owner, Message message) {
    owner.notifyResult(message);
  }

  public static void dispatchActionChange(ListenerOperator owner, Message message) {
    owner.notifyActionChange(message);
  }

  public static void dispatchError(ListenerOperator owner, Message message) {
    owner.notifyError(message);
  }

  public static void dispatchActionSuccess(ListenerOperator owner, Message message) {
    owner.notifyActionSuccess(message);
  }

  public static void dispatchStart(ListenerOperator owner, Message message) {
    owner.notifyStart(message);
  }

  public static void dispatchFinish(ListenerOperator owner, Message message) {
    owner.notifyFinish(message);
  }

  public static void dispatchReset(ListenerOperator owner, Message message) {
    owner.notifyReset(message);
  }

  public static void dispatchTick(ListenerOperator owner, Message message) {
    owner.notifyTick(message);
  }

  /**
   * Message.obtain takes a pooled message and sets this handler as its target, so post needs no
   * handler argument.
   */
  public Message newMessage(int what) {
    return Message.obtain(handler, what);
  }

  public Message newMessage(int what, Object obj) {
    return Message.obtain(handler, what, obj);
  }

  /**
   * A null message is ignored.
   */
  public void post(Message message) {
    if (message != null) {
      handler.sendMessage(message);
    }
  }

    private void notifyError(Message message) {
        if (callback != null) {
            // Code 12 must carry a ResultMessage; any other object type throws ClassCastException
            // on the main thread.
            ResultMessage result = (ResultMessage) message.obj;
            callback.onError(result.code, result.extras);
        }

    }

    private void notifyFrame(Message message) {
        if (callback != null) {
            // Code 11 carries the FrameData that DetectListener forwards on each frame.
            callback.onFrameReceived((FrameData) message.obj);
        }

    }

    private void notifyResult(Message message) {
        if (callback != null) {
            // Code 13 carries the final ResultMessage: code 0 from sendFinalResult, or 1 from
            // notifyError.
            ResultMessage result = (ResultMessage) message.obj;
            callback.onResult(result.code, result.extras);
        }

    }

    private void notifyActionChange(Message message) {
        if (callback != null) {
            // Codes 5 and 6 must carry an ActionInfo.
            ActionInfo info = (ActionInfo) message.obj;
            callback.onActionChanged(info.type, info.index, info.value);
        }

    }

    private void notifyActionSuccess(Message message) {
        if (callback != null) {
            ActionInfo info = (ActionInfo) message.obj;
            callback.onActionSuccess(info.type, info.index, info.value);
        }

    }

    private void notifyStart(Message message) {
        if (callback != null) {
            callback.onStart();
        }

    }

    private void notifyFinish(Message message) {
        if (callback != null) {
            callback.onFinish();
        }

    }

    private void notifyReset(Message message) {
        if (callback != null) {
            callback.onReset();
        }

    }

    private void notifyTick(Message message) {
        if (callback != null) {
            Object obj = message.obj;
        }

    }

}
