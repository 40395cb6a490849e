package com.alibaba.android.split.core.splitinstall;

import android.content.Intent;

import java.util.List;

/**
 * Installs downloaded split files and reports the outcome through the given sender.
 */
public interface SplitLoader {
    /**
     * 开始安装分片模块
     * @param splitFileIntents 所有需要安装的分片
     * @param resultSender 需要使用接口来更新安装后的状态
     */
    void installSplits(List<Intent> splitFileIntents, SplitInstallResultSender resultSender);
}
