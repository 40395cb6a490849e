/*
 * Removes duplicate expressions in place from package lists, treating two expressions as
 * duplicates when they share a non-empty previewPath or a non-empty dynamicPath. The two response
 * overloads unwrap their lists and hand an iterator to the iterator overload, which removes
 * through that iterator, so the caller's list itself is changed.
 */
package com.taobao.message.chat.component.expression.utils

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.ResponseGetAllExpressionPkgs
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressionpkgs.ResponeseGetExpressionPkg
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpression
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.MsgMonitor

object ExpressionFilterHelper {
    private const val TAG = "ExprFltHelper"

    @JvmStatic
    fun clearDuplicateExpressions(expressionPkgs: ResponseGetAllExpressionPkgs?) {
        if (expressionPkgs?.expressionPkgs == null) return

        // Each package gets fresh sets in its own call, so duplicates spread across different
        // packages are kept.
        for (expressionPkg in expressionPkgs.expressionPkgs) {
            val expressionList: MutableList<IXExpression>? = expressionPkg?.expressionList
            if (expressionList == null || expressionList.isEmpty()) continue

            clearDuplicateExpressions(expressionList.iterator())
        }
    }

    @JvmStatic
    fun clearDuplicateExpressions(expressionPkg: ResponeseGetExpressionPkg?) {
        val expressionList: MutableList<Expression>? = expressionPkg?.expressionPkg?.expressionList
        if (expressionList == null || expressionList.isEmpty()) return

        clearDuplicateExpressions(expressionList.iterator())
    }

    @JvmStatic
    fun clearDuplicateExpressions(expressions: MutableIterator<IXExpression>?) {
        // Runs only when the config value is "1", which is also the default.
        val configDowngradeClearDuplicateExpressions = com.taobao.message.kit.ConfigManager.getInstance().configurableInfoProvider.getConfig(
            "mpm_business_switch",
            "clearDuplicateExpr",
            "1");

        if ("1" != configDowngradeClearDuplicateExpressions) {
            return
        }
        if (expressions == null) return

        val nonDupPreviewSet = HashSet<String>()
        val nonDupDynamicSet = HashSet<String>()

        var removedCount = 0
        while (expressions.hasNext()) {
            val expr = expressions.next();
            val previewPath = expr.previewPath
            val dynamicPath = expr.dynamicPath

            // HashSet.add returns false for a path already seen. Example: A(p1,d1), B(p1,d2),
            // C(p2,d1) removes B by previewPath and C by dynamicPath; B's d2 is never recorded.
            if (!previewPath.isNullOrEmpty() && !nonDupPreviewSet.add(previewPath)) {
                expressions.remove()
                removedCount++
                continue
            }

            if (!dynamicPath.isNullOrEmpty() && !nonDupDynamicSet.add(dynamicPath)) {
                expressions.remove()
                removedCount++
                continue
            }
        }

        // One log entry and one monitor count are emitted per call, only when something was
        // removed.
        if (removedCount > 0) {
            MessageLog.e(TAG, "重复表情,count=$removedCount")
            MsgMonitor.commitCount("expression",
                "clearDup",
                "count:$removedCount",
                1.0)
        }

    }


}
