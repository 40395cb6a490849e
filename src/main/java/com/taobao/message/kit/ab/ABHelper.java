/*
 * Joins part keys into one underscore-separated key, and returns null when no parts are passed.
 */
package com.taobao.message.kit.ab;

public class ABHelper {

  public static synchronized String getDividerCantKey(String... partKeys) {
    if (partKeys != null && partKeys.length > 0) {
      StringBuilder wholeKey = new StringBuilder(partKeys[0]);
      for (int i = 1; i < partKeys.length; i++) {
        // Later empty parts are skipped, so ("a", "", "b") yields "a_b". The first part is kept
        // even if it is empty.
        if (!partKeys[i].equals("")) {
          wholeKey.append("_" + partKeys[i]);
        }
      }

      return wholeKey.toString();
    }
    return null;
  }

  public static void main(String[] args) {
    getDividerCantKey("ke1", "key2", "key3");
  }
}
