/*
 * Outcome of saving one track: the new draft's id and whether saving succeeded.
 */
package com.taobao.taopai.business.draft.result;

public class DraftResult {

    //  创建的草稿的id
    public String draftId;

    // 草稿保存结果
    public boolean saved;
}
