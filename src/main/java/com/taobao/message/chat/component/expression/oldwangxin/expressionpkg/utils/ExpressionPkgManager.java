/*
 * Process-wide holder that lazily resolves the expression-package customizer: getInstance creates
 * the single manager on first use, and getExpressionPkgCustomizer builds the customizer once,
 * preferring one registered in GlobalContainer and otherwise a YWExpressionPkgCustomizer. The
 * result is cached, so a registration made after the first call is not seen.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils;

import com.taobao.message.chat.component.expression.oldwangxin.custom.IExpressionPkgCustomizer;
import com.taobao.message.chat.component.expression.oldwangxin.custom.YWExpressionPkgCustomizer;
import com.taobao.message.kit.core.GlobalContainer;

public class ExpressionPkgManager {

    private static ExpressionPkgManager sInstance;

    private IExpressionPkgCustomizer mExpressionPkgCustomizer;

    public static ExpressionPkgManager getInstance() {
        if (sInstance == null) {
            sInstance = new ExpressionPkgManager();
        }
        return sInstance;
    }

    public IExpressionPkgCustomizer getExpressionPkgCustomizer() {
        if (mExpressionPkgCustomizer == null) {
            // Locks and re-checks so two threads racing past the first null test do not both build
            // a customizer.
            synchronized (ExpressionPkgManager.class) {
                if (mExpressionPkgCustomizer == null) {
                    mExpressionPkgCustomizer = newExpressionPkgCustomizer();
                }
            }
        }
        return mExpressionPkgCustomizer;
    }

    private IExpressionPkgCustomizer newExpressionPkgCustomizer() {

        IExpressionPkgCustomizer customizer =GlobalContainer.getInstance().get(IExpressionPkgCustomizer.class);
        if (customizer != null) {
            return customizer;
        }
        return new YWExpressionPkgCustomizer();
    }

}
