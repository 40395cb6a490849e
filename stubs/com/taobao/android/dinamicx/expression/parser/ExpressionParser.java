// Stand-in for the DinamicX engine's expression parser type (com.taobao.android.dinamicx.expression.parser.ExpressionParser),
// kept by the expression registry. Plain: its callers only hold it.
package com.taobao.android.dinamicx.expression.parser;

public abstract class ExpressionParser {
}
