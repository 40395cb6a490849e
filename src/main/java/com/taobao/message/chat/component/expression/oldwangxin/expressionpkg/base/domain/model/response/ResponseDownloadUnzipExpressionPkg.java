/*
 * Holds one snapshot of a package download: DownloadUnzipExpressionPkg builds a new one for each
 * event, with the source's progress while running, 100 on completion and -1 on error, so a
 * progress below zero marks a failed package.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;

import java.util.List;

/**
 * Where a package's download and unzip stands: the package, its progress (0 to 100) and, once
 * done, its expressions.
 */
public class ResponseDownloadUnzipExpressionPkg extends MsgRoot {
    private ExpressionPkg expressionPkg;
    private int progress;

    public ResponseDownloadUnzipExpressionPkg(ExpressionPkg expressionPkg, int progress) {
        this.expressionPkg = expressionPkg;
        this.progress = progress;
    }

    public ExpressionPkg getExpressionPkg() {
        return expressionPkg;
    }

    public int getProgress() {
        return progress;
    }

    public List<Expression> getList() {
        // Returns null when no package is held; otherwise it returns the package's own
        // expressionList object, so changes made through it reach the package.
        return expressionPkg == null ? null : expressionPkg.expressionList;
    }
}
