package com.taobao.messagesdkwrapper.internal.tool;

public class StringUtils2 {
  /**
   * Null counts as empty, so callers need no separate null check.
   */
  public static boolean isEmpty(CharSequence cs) {
    return cs == null || cs.length() == 0;
  }


  /**
   * <p>Compares two CharSequences, returning {@code true} if they represent
   * equal sequences of characters.</p>
   *
   * <p>{@code null}s are handled without exceptions. Two {@code null}
   * references are considered to be equal. The comparison is <strong>case sensitive</strong>.</p>
   *
   * <pre>
   * StringUtils2.contentEquals(null, null)   = true
   * StringUtils2.contentEquals(null, "abc")  = false
   * StringUtils2.contentEquals("abc", null)  = false
   * StringUtils2.contentEquals("abc", "abc") = true
   * StringUtils2.contentEquals("abc", "ABC") = false
   * </pre>
   *
   * @see Object#equals(Object)
   * @param cs1  the first CharSequence, may be {@code null}
   * @param cs2  the second CharSequence, may be {@code null}
   * @return {@code true} if the CharSequences are equal (case-sensitive), or both {@code null}
   */
  public static boolean contentEquals(final CharSequence cs1, final CharSequence cs2) {
    // Same reference, including both null, is equal without reading either sequence.
    if (cs1 == cs2) {
      return true;
    }
    if (cs1 == null || cs2 == null) {
      return false;
    }
    // Differing lengths end the check early and also keep the charAt loop within range.
    if (cs1.length() != cs2.length()) {
      return false;
    }
    // Two Strings use String.equals; other CharSequence types are compared char by char, so a
    // String equals a StringBuilder with the same content.
    if (cs1 instanceof String && cs2 instanceof String) {
      return cs1.equals(cs2);
    }
    for (int i = 0; i < cs1.length(); i++) {
      if (cs1.charAt(i) != cs2.charAt(i)) {
        return false;
      }
    }
    return true;
  }

}
