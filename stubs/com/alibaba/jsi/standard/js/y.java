// Stand-in for the JSI undefined value (com.alibaba.jsi.standard.js.y, a shrunk name).
package com.alibaba.jsi.standard.js;

public class y extends w {
}
