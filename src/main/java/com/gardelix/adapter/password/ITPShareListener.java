/*
 * Callback that receives the password generation result as one string.
 */
package com.gardelix.adapter.password;

public interface ITPShareListener {

    /**
     * 生成口令结果
     */
    void didPasswordRequestFinished(String result);

}
