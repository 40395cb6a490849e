/*
 * Holds one string of extra business data, which toString also returns and which may be null.
 */
package com.taobao.message.chat.component.category;

public class CategoryBaseProps {

    private String bizData;

    public String getExtra(){
        return bizData;
    }

    public void setExtra(String data){
        bizData = data;
    }

    @Override
    public String toString() {
        return bizData;
    }
}
