/*
 * Pairs a DataChange with the string key it belongs to; both fields are public and mutable.
 */
package com.taobao.message.datasdk.calucatorcenter.model;

public class InternalChange<DATA> {

    public String key ;
    public DataChange<DATA> dataChange;

    public InternalChange(String changeKey,DataChange dataChange){
        this.key = changeKey;
        this.dataChange = dataChange;
    }


}
