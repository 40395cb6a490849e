/*
 * Maps a biz type string to a Types holder with an entity type, a data source type and an int
 * cvsType.
 */
package com.taobao.message.kit.provider;

public interface ICvsBizTypeMapperProvider {
    public Types getTypesFromBizTypeAllowDegrade(String bizType);
    public static class Types{
        public String entityType;//会话所属的entityType, 可以为null
        public String dataSourceType;//会话所属的dataSourceType, 可以为null
        public int cvsType;

    }


}
