package com.taobao.message.uikit.provider;

import android.util.SparseArray;

import com.taobao.message.uikit.media.expression.Expression;

/** Supplies the built-in expression (emoji) table, keyed by index. */
public interface ExpressionProvider {
    SparseArray<Expression> getExpressionTable();
}
