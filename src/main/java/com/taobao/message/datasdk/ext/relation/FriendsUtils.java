/*
 * Helpers that turn a digit-only id string into its masked form and pass any other input through
 * unchanged.
 */
package com.taobao.message.datasdk.ext.relation;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class FriendsUtils {
  private static final String TAG = "FriendsUtils";

  /**
   * The result is the input itself when that input is null, empty, not all digits, or too large
   * for a long. For example, a 20-digit string makes parseLong throw, and the catch returns it
   * unmasked.
   */
  public static String encodeNumber(String originNumStr) {
    if (TextUtils.isEmpty(originNumStr)) {
      return originNumStr;
    }

    if (!isNumber(originNumStr)) {
      return originNumStr;
    }

    try {
      // numeric ids are masked with a fixed XOR value
      long originNum = Long.parseLong(originNumStr);
      long encodedNum = originNum ^ 0x29DB4E75CL;
      return String.valueOf(encodedNum);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return originNumStr;
  }

  public static boolean isNumber(String targetId) {
    Pattern pattern = Pattern.compile("[0-9]*");
    return pattern.matcher(targetId).matches();
  }
}
