/*
 * Describes one expression package as a data object mapped to JSON by its field annotations,
 * holding a grid size, its expressions and icon data. The constructor and setColumAndRow derive
 * the page count from the list size and the cells per page. The grid fields must be changed
 * through setColumAndRow to stay consistent.
 */
package com.taobao.message.chat.component.expression.messagebox;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.message.uikit.media.expression.Expression;
import com.taobao.message.uikit.media.expression.ExpressionTable;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ExpressionPackage implements IMTOPDataObject {


    @JSONField(name = "col")
    public int COLUMN_NUM = 8;
    @JSONField(name = "row")
    public int ROW_NUM = 3;
    @JSONField(name = "every")
    public int COUNT_PER_PAGE = COLUMN_NUM * ROW_NUM;

    @JSONField(name = "page")
    public int PAGE_NUM;

    @JSONField(name = "cid")
    @NonNull
    public String id = "default";
    @JSONField(name = "type")
    public int type = 0;
    @JSONField(name = "list")
    @NonNull
    public List<Expression> list = new ArrayList<>();
    @JSONField(name = "icon")
    public String icon;
    @JSONField(name = "icon_bar")
    public String icon4Bar;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "tag")
    public String tag;
    @JSONField(name = "desc")
    public String description;

    @JSONField(name = "resUrl")
    public String zipUrl;

    public ExpressionPackage(@NonNull List<Expression> list, String icon, @NonNull String id, String name, String description){
        this.list = list;
        this.icon = icon;
        this.id = id;
        this.name = name;
        this.description = description;
        // Ceiling division: 50 expressions at 24 per page give temp 2 and remainder 2, so 3 pages;
        // an empty list gives 0.
        int temp = list.size() / COUNT_PER_PAGE;
        PAGE_NUM = list.size() % COUNT_PER_PAGE > 0 ? (temp + 1) : temp;
    }

    public ExpressionPackage() {
        this(new ArrayList<Expression>(), null, "default", null, null);
    }

    public ExpressionPackage(@NonNull List<Expression> list, String icon, @NonNull String id) {
        this(list, icon, id, null, null);
    }

    /**
     * A zero column or row count makes the division below throw ArithmeticException.
     */
    public void setColumAndRow(int colum , int row){
        COLUMN_NUM  = colum;
        ROW_NUM = row;
        COUNT_PER_PAGE = colum * row;
        int temp = list.size() / COUNT_PER_PAGE;
        PAGE_NUM = list.size() % COUNT_PER_PAGE > 0 ? (temp + 1) : temp;
    }

    public int getPageCount() {
        return PAGE_NUM;
    }


    public int getCountPerPage() {
        return COUNT_PER_PAGE;
    }

    public int getCOLUMN_NUM(){
        return COLUMN_NUM;
    }

    /**
     * icon is parsed as a key into the expression table; a null or non-numeric icon, or a key with
     * no entry (get returns null), falls back to the resource at key 0.
     */
    @DrawableRes
    public int getIconResInt() {
        try {
            int iconValue = Integer.valueOf(icon);
            return ExpressionTable.getExpressionMap().get(iconValue).localResInt;
        } catch (Exception e) {
            return ExpressionTable.getExpressionMap().get(0).localResInt;
        }
    }
}
