package com.taobao.android.dinamicx.videoc.expose.zone;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 曝光管理器接口。
 * <p>
 * 负责管理整个曝光流程，包括曝光的开始、结束、销毁等操作。
 * </p>
 *
 * @param <ExposeKey>  曝光项的唯一标识
 * @param <ExposeData> 曝光项的数据内容
 */
public interface ExposeManager<ExposeKey, ExposeData> extends ZoneRegistry<ExposeKey, ExposeData> {

    /**
     * 开始曝光。
     */
    void begin();

    /**
     * 开始指定场景的曝光。
     *
     * @param scene 所属场景名称（可为空）
     */
    void beginScene(@Nullable String scene);

    /**
     * 结束曝光。
     */
    void end();

    /**
     * 结束指定场景的曝光。
     *
     * @param scene 所属场景名称
     */
    void endScene(@NonNull String scene);

    /**
     * 删除指定场景。
     *
     * @param scene 所属场景名称
     */
    void removeScene(@NonNull String scene);

    /**
     * 销毁曝光管理器。
     */
    void destroy();

    /**
     * 释放曝光管理器。
     */
    void release();
}
