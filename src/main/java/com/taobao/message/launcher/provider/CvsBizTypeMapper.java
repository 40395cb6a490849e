package com.taobao.message.launcher.provider;

import com.taobao.message.datasdk.utils.BizTypeMapping;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;

/**
 * Maps a conversation's bizType to the data source (channel) that holds it, by the bizType
 * ranges of BizTypeMapping (0-10999 and -1 the CC channel, 11000-11999 BC, 20000-29999 imba).
 * The tree gives no table of entity or conversation types per bizType, so those stay unset
 * (entityType null, cvsType 0), which ICvsBizTypeMapperProvider.Types allows.
 */
public class CvsBizTypeMapper implements ICvsBizTypeMapperProvider {

    /** The types of a bizType, or null when no channel holds it. */
    public static Types getTypesFromBizType(String bizType) {
        String channelType = BizTypeMapping.convertChannelType(bizType);
        if (BizTypeMapping.NOT_SUPPORT_TYPE.equals(channelType)) {
            return null;
        }
        Types types = new Types();
        types.dataSourceType = channelType;
        return types;
    }

    /** As getTypesFromBizType, but never null: an unknown bizType gives empty types. */
    @Override
    public Types getTypesFromBizTypeAllowDegrade(String bizType) {
        Types types = getTypesFromBizType(bizType);
        return types != null ? types : new Types();
    }
}
