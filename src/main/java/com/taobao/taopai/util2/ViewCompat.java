/*
 * Empty subclass, so the support-library ViewCompat static helpers are reachable under this
 * package.
 */
package com.taobao.taopai.util2;

public class ViewCompat extends android.support.v4.view.ViewCompat {
}
