package com.taobao.message.kit.provider;

/**
 * activate and isABSolutionOpen both take their fallback as a String, even where a boolean is
 * returned.
 */
public interface IABSolitionProvider  {
    /**
     * 激活AB实验
     * @param ownerId 用户id
     * @param projectName 云端配置的实验名
     * @param defultValue 默认值
     * @param extra 额外的数据
     */
    public String activate(String ownerId, String projectName,String defultValue, String extra);
    /**
     * @param userId 用户id
     */
    public void activateServer(String userId);

    /**
     * 检查是否命中对应的AB实验
     *
     * @param solutionName 方案名
     * @param userId 用户UserID
     * @return 是否实验组
     */
    public boolean isABSolutionOpen(String solutionName, String userId, String defaultValue);

    public String getUserId();

}
