/*
 * Converts expression packages and their expressions into the view objects the panel uses. The
 * overloads without a manager use the ExpressionManager singleton. Package and list conversions
 * pass their manager down to each expression, so file paths resolve against the same directory.
 * Only the package with id "default" gets a roam id and a font or drawable bar icon; other
 * packages get a bar icon file path.
 */
package com.taobao.message.chat.component.expression.messagebox;

import android.text.TextUtils;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.ExpressionBo;
import com.taobao.message.chat.component.expression.ExpressionPackageBo;
import com.taobao.message.uikit.media.expression.Expression;
import com.taobao.message.uikit.media.expression.ExpressionTable;

import java.util.ArrayList;
import java.util.List;

public class ExpressionConverter {

    public static ExpressionPackageBo toVO(ExpressionPackage expressionPackage) {
        return toVO(ExpressionManager.getInstance(), expressionPackage);
    }

    public static ExpressionPackageBo toVO(ExpressionManager manager, ExpressionPackage expressionPackage) {
        ExpressionPackageBo vo = new ExpressionPackageBo();
        vo.name = expressionPackage.name;
        vo.row = expressionPackage.ROW_NUM;
        vo.colunm = expressionPackage.COLUMN_NUM;
        vo.pageCount = expressionPackage.getPageCount();

        // Only the built-in package gets a roam id and a local bar icon; its icon field holds
        // either an icon font value or a numeric table key.
        if("default".equals(expressionPackage.id)){
            vo.roamId = expressionPackage.id;
            // A non-empty icon that is not all digits is an icon font value; a null, empty or
            // all-digit icon goes to the drawable branch.
            if(!TextUtils.isEmpty(expressionPackage.icon) && !TextUtils.isDigitsOnly(expressionPackage.icon)){
                vo.barIconFont = expressionPackage.icon;
            }else{
                // Any failure here is swallowed and leaves barIconRes at 0, for example
                // Integer.valueOf throwing on a null or empty icon, or get returning null for a
                // key missing from the table.
                try {
                    int iconValue = Integer.valueOf(expressionPackage.icon);
                    vo.barIconRes = ExpressionTable.getExpressionMap().get(iconValue).localResInt;
                }catch(Throwable e){

                }
                // Zero means no drawable was resolved, so fc001 is used; an icon of "0" from
                // generateDefaultPackage resolves through table key 0 before reaching this check.
                if(vo.barIconRes == 0){
                    vo.barIconRes = R.drawable.fc001;
                }
            }
        }else{
            // Other packages store their bar icon as a file name relative to the manager's
            // expression directory.
            vo.barIconUrl = manager.getExpressionPath(expressionPackage.icon4Bar);
        }

        List<ExpressionBo> listVo = new ArrayList<>();
        for (Expression expression : expressionPackage.list) {
            listVo.add(toVO(manager, expression));
        }
        vo.list = listVo;
        return vo;
    }

    public static List<ExpressionPackageBo> toVO(List<ExpressionPackage> list) {
        return toVO(ExpressionManager.getInstance(), list);
    }

    public static List<ExpressionPackageBo> toVO(ExpressionManager manager, List<ExpressionPackage> list) {
        List<ExpressionPackageBo> vo = new ArrayList<>();
        for (ExpressionPackage expressionPackage : list) {
            vo.add(toVO(manager, expressionPackage));
        }
        return vo;
    }

    public static ExpressionBo toVO(Expression expression) {
        return toVO(ExpressionManager.getInstance(), expression);
    }

    /**
     * Type -1 is the delete key (view type 2), and type 0 is a built-in emoji (view type 1). Any
     * other type is a downloaded expression whose preview file lies under the manager's directory.
     * Value and meaning are copied in every case.
     */
    public static ExpressionBo toVO(ExpressionManager manager, Expression expression) {
        ExpressionBo vo = new ExpressionBo();
        if (expression.type == -1) {
            vo.iconRes = R.drawable.shanchu_nm;
            vo.type = 2;
        } else if (expression.type == 0) {
            vo.type = 1;
            vo.pathType = expression.pathType;
            // pathType 0 means a bundled drawable, and a resource id of 0 falls back to the entry
            // at table key 0; other path types load from source as a URL.
            if(expression.pathType == 0) {
                vo.iconRes = expression.localResInt == 0 ? ExpressionTable.getExpressionMap().get(0).localResInt : expression.localResInt;
            }else{
                vo.iconUrl = expression.source;
            }
        } else {
            vo.iconUrl = manager.getExpressionPath(expression.preview);
        }
        vo.value = expression.value;
        vo.description = expression.meaning;
        return vo;
    }
}
