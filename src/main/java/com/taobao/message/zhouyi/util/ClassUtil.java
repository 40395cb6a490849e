/*
 * Builds a readable class name. A top-level class keeps its binary name, while a nested or
 * anonymous class is rebuilt by walking its enclosing classes outward and appending one "$"
 * segment for each level. getClassInfo is the entry point; getInnerClassInfo and getOuterClassName
 * recurse through the enclosing classes, and getAnonymousClassName supplies each segment.
 */
package com.taobao.message.zhouyi.util;

import android.text.TextUtils;

public class ClassUtil {

  private static String TAG = ClassUtil.class.getSimpleName();

  public static String getClassInfo(Class c) {
    if (c == null) {
      return "Null Class";
    }
    String className = c.getName();
    if (!TextUtils.isEmpty(className)
        && className.contains("$")
        && c.getEnclosingClass() != null) {// 内部类
      className = getInnerClassInfo(c);
    }
    return className;
  }

  public static String getInnerClassInfo(Class c) {
    return getOuterClassName(c.getEnclosingClass())
        + getAnonymousClassName(c);
  }

  /**
   * 获取匿名类的名字，即simplename为空的类
   */
  public static String getAnonymousClassName(Class c) {
    if (!TextUtils.isEmpty(c.getSimpleName())) {
      return "$" + c.getSimpleName();
    }
    String cln = c.getName();
    // When the simple name is empty, the segment starts with the binary name from its last "$"
    // onward, then lists the superclass (unless it is Object) and the interfaces in parentheses,
    // with a comma after every interface. For example, an anonymous Outer$1 implementing Runnable
    // becomes "Outer$1(implements Runnable,)" through getClassInfo.
    StringBuilder sb = new StringBuilder(cln.substring(cln.lastIndexOf("$")));
    sb.append("(");
    Class sc = c.getSuperclass();
    if (sc != Object.class) {
      sb.append("extends ");
      sb.append(c.getSuperclass().getSimpleName());
      sb.append(" ");
    }
    Class[] in = c.getInterfaces();
    if (in != null && in.length > 0) {
      sb.append("implements ");
      for (Class ci : in) {
        sb.append(ci.getSimpleName());
        sb.append(",");
      }
    }
    sb.append(")");
    return sb.toString();
  }


  /**
   * Recursion stops at a class whose name has no "$" or that has no enclosing class; that class
   * contributes its full binary name as the prefix.
   */
  public static String getOuterClassName(Class c) {
    String cln = c.getName();
    if (cln.contains("$")
        && c.getEnclosingClass() != null) {
      return getOuterClassName(c.getEnclosingClass())
          + getAnonymousClassName(c);

    } else {
      return cln;
    }
  }

}
