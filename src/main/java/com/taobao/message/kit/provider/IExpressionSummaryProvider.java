/*
 * Rewrites an expression summary string and returns the result.
 */
package com.taobao.message.kit.provider;

public interface IExpressionSummaryProvider {
    String convertExpressionSummary(String summary);
}
