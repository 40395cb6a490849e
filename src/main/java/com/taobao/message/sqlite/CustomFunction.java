/*
 * Callback contract that takes string arguments and returns one typed FunctionResult.
 */
package com.taobao.message.sqlite;

import android.support.annotation.Keep;

@Keep
public interface CustomFunction{
     FunctionResult callback(String[] argv);
}
