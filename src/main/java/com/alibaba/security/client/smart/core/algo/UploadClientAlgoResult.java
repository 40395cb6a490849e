/*
 * Plain holder pairing an algorithm code with a list of result strings, built through its
 * constructors or the static obtain factories.
 */
package com.alibaba.security.client.smart.core.algo;

import java.util.List;

/**
 * 单次检测后SDK信息上报
 */
public class UploadClientAlgoResult {
    private String mAlgoCode;
    private List<String> mResult;

    public UploadClientAlgoResult() {
    }

    public UploadClientAlgoResult(String algoCode) {
        this.mAlgoCode = algoCode;
    }

    /**
     * Chains to the single-argument constructor so the code is set first, then stores the list
     * reference as given.
     */
    public UploadClientAlgoResult(String algoCode, List<String> result) {
        this(algoCode);
        this.mResult = result;
    }

    public String getAlgoCode() {
        return mAlgoCode;
    }

    public void setAlgoCode(String algoCode) {
        mAlgoCode = algoCode;
    }

    public void setResult(List<String> result) {
        this.mResult = result;
    }

    public List<String> getResult() {
        return mResult;
    }

    /**
     * Each obtain call creates a new instance; nothing is pooled or reused.
     */
    public static UploadClientAlgoResult obtain(String algoCode) {
        return new UploadClientAlgoResult(algoCode);
    }

    public static UploadClientAlgoResult obtain(String algoCode, List<String> result) {
        return new UploadClientAlgoResult(algoCode, result);
    }
}
