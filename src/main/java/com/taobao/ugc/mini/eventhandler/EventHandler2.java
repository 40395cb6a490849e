/*
 * Contract each handler meets: handle an event with loose parameters, receive an extra object,
 * release resources on destroy and receive activity results.
 */
package com.taobao.ugc.mini.eventhandler;

import android.content.Intent;

public interface EventHandler2 {

    /**
     * 处理响应
     */
    void handleEvent(Object... params);

    /**
     * 通信
     */
    void setExtra(Object data);

    /**
     * 销毁
     */
    void onDestroy();

    /**
     * 处理返回的结果
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

}
