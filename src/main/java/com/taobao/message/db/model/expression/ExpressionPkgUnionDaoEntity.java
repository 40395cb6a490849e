package com.taobao.message.db.model.expression;

/**
 * A value of the expression store kept under a key: the local data source reads the user's
 * package list, one JSON array, under the key "USER_EXPRESSION_PKGS".
 */
public class ExpressionPkgUnionDaoEntity {
    public Long id;
    public String key;
    public String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
