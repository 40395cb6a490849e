/*
 * Keeps two optional static hooks, a thread-key creator and a fake check, and forwards each call
 * to them. With no hook set, the key lookup returns an empty string and the fake check returns 1.
 */
package com.taobao.android.tbexecutor.utils;

import java.util.concurrent.ThreadFactory;

public class ExecutorUtils {

  public static volatile ThreadKeyCreator creator;

  public static volatile ThreadFaker threadFaker;

  public static String threadKeyByFactory(ThreadFactory factory) {
    if (creator != null) {
      return creator.threadKeyByFactory(factory);
    }
    return "";
  }

  public static int isFake(String threadKey) {
    if (threadFaker != null) {
      return threadFaker.isFake(threadKey);
    }
    return 1;
  }


  public interface ThreadKeyCreator {
    String threadKeyByFactory(ThreadFactory factory);
  }

  public interface ThreadFaker {
    int isFake(String threadKey);
  }
}
