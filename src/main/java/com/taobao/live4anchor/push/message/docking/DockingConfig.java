/*
 * Holds two configuration texts as public static strings: a node-tree layout and a table of named
 * value definitions that the layout refers to. The layout maps each node type (three conversation
 * types and folder) to computed fields whose values are names from the definitions table. It also
 * lists fixed folders linked by parentId: root holds list and folder-group, list holds folder-hide
 * and default-list, and folder-group holds folder-group-hide and folder-virtual-group. Each
 * definition is a constant, a data path or SQL over nodeList, whose ? placeholders take
 * dynamicArgs in order and whose dependencies name the computed fields that the SQL reads.
 */
package com.taobao.live4anchor.push.message.docking;

/**
 * Both fields are static and not final, so any code can reassign them, and renaming a value
 * definition means updating every computed entry that names it. For folder counts, onlyNumber sums
 * view.tipNumber over visible children whose tipType is 0, and tipNumber.sum takes max(onlyNumber,
 * reddot). With such children at 3 and 2 and a reddot of 1, the result is 5, and tipType.sum,
 * which tests onlyNumber = 0, yields 0. The stretchPriority values are 40, 11, 30 and 99.
 * folder-virtual-group has a prepareStretch instead, which inserts one conv-virtual folder per
 * distinct non-empty linkVGroupId.
 */
public class DockingConfig {
    // Node tree layout: default computed fields per node type and the fixed folder nodes.
    public static String treeConfig = "[\n" +
            "    {\n" +
            "        \"treeId\": \"1\",\n" +
            "        \"treeVersion\": \"1\",\n" +
            "        \"computedDefaultList\": [\n" +
            "            {\n" +
            "                \"nodeType\": \"conv-imba\",\n" +
            "                \"computed\": {\n" +
            "                    \"bizType\": \"bizType.platform\",\n" +
            "                    \"view.title\": \"conv.title\",\n" +
            "                    \"view.headIcon\": \"conv.headIcon\",\n" +
            "                    \"view.tipNumber\": \"conv.tipNumber\",\n" +
            "                    \"view.tipType\": \"imba.tipType\",\n" +
            "                    \"view.leftIcon\": \"conv.leftIcon\",\n" +
            "                    \"view.tag\": \"imbaconv.tag\",\n" +
            "                    \"view.rightContent\": \"conv.rightContent\",\n" +
            "                    \"view.content\": \"conv.content\",\n" +
            "                    \"view.rightIcon\": \"conv.rightIcon\",\n" +
            "                    \"view.actionUrl\" : \"imbaconv.actionUrl\",\n" +
            "                    \"view.sticked\": \"conv.sticked\",\n" +
            "                    \"view.dialogFlags\": \"imba.dialogFlags\",\n" +
            "                    \"sort.key\" : \"conv.sortKey\",\n" +
            "                    \"sort.priority\": \"conv.priority\",\n" +
            "                    \"var.lastTime\": \"conv.lastTime\",\n" +
            "                    \"var.summaryType\": \"conv.summaryType\",\n" +
            "                    \"virtual\": \"virtual.false\",\n" +
            "                    \"ext.componentName\" : \"conv.componentName\",\n" +
            "                    \"ext.targetId\" : \"conv.targetId\",\n" +
            "                    \"ext.targetType\": \"conv.targetType\",\n" +
            "                    \"ext.ccode\": \"conv.ccode\"\n" +
            "                }\n" +
            "            },\n" +
            "            {\n" +
            "                \"nodeType\": \"conv-im_bc\",\n" +
            "                \"computed\": {\n" +
            "                    \"bizType\": \"bizType.platform\",\n" +
            "                    \"view.title\": \"conv.title\",\n" +
            "                    \"view.headIcon\": \"conv.headIcon\",\n" +
            "                    \"view.tipNumber\": \"conv.tipNumber\",\n" +
            "                    \"view.tipType\": \"conv.tipType\",\n" +
            "                    \"view.leftIcon\": \"conv.leftIcon\",\n" +
            "                    \"view.rightContent\": \"conv.rightContent\",\n" +
            "                    \"view.content\": \"conv.content\",\n" +
            "                    \"view.rightIcon\": \"conv.rightIcon\",\n" +
            "                    \"view.actionUrl\" : \"imbcconv.actionUrl\",\n" +
            "                    \"view.sticked\": \"conv.sticked\",\n" +
            "                    \"view.dialogFlags\": \"conv.dialogFlags\",\n" +
            "                    \"sort.key\" : \"conv.sortKey\",\n" +
            "                    \"sort.priority\": \"conv.priority\",\n" +
            "                    \"var.lastTime\": \"conv.lastTime\",\n" +
            "                    \"var.summaryType\": \"conv.summaryType\",\n" +
            "                    \"virtual\": \"virtual.false\",\n" +
            "                    \"ext.componentName\" : \"conv.componentName\",\n" +
            "                    \"ext.targetId\" : \"conv.targetId\",\n" +
            "                    \"ext.targetType\": \"conv.targetType\",\n" +
            "                    \"ext.ccode\": \"conv.ccode\"\n" +
            "                }\n" +
            "            },\n" +
            "            {\n" +
            "                \"nodeType\": \"conv-im_cc\",\n" +
            "                \"computed\": {\n" +
            "                    \"bizType\": \"bizType.platform\",\n" +
            "                    \"view.title\": \"conv.title\",\n" +
            "                    \"view.headIcon\": \"conv.headIcon\",\n" +
            "                    \"view.tipNumber\": \"conv.tipNumber\",\n" +
            "                    \"view.tipType\": \"conv.tipType\",\n" +
            "                    \"view.leftIcon\": \"conv.leftIcon\",\n" +
            "                    \"view.rightContent\": \"conv.rightContent\",\n" +
            "                    \"view.content\": \"conv.content\",\n" +
            "                    \"view.rightIcon\": \"conv.rightIcon\",\n" +
            "                    \"view.tag\": \"ccimconv.tag\",\n" +
            "                    \"view.actionUrl\" : \"imconv.actionUrl\",\n" +
            "                    \"view.sticked\": \"conv.sticked\",\n" +
            "                    \"view.dialogFlags\": \"conv.dialogFlags\",\n" +
            "                    \"sort.key\" : \"conv.sortKey\",\n" +
            "                    \"sort.priority\": \"conv.priority\",\n" +
            "                    \"var.lastTime\": \"conv.lastTime\",\n" +
            "                    \"var.summaryType\": \"conv.summaryType\",\n" +
            "                    \"virtual\": \"virtual.false\",\n" +
            "                    \"ext.componentName\" : \"conv.componentName\",\n" +
            "                    \"ext.targetId\" : \"conv.targetId\",\n" +
            "                    \"ext.targetType\": \"conv.targetType\",\n" +
            "                    \"ext.ccode\": \"conv.ccode\"\n" +
            "                }\n" +
            "            },\n" +
            "\n" +
            "            {\n" +
            "                \"nodeType\": \"folder\",\n" +
            "                \"computed\": {\n" +
            "                    \"view.title\": \"title.last\",\n" +
            "                    \"view.headIcon\": \"headIcon.last\",\n" +
            "                    \"view.tipType\": \"tipType.onlyDot\",\n" +
            "                    \"view.tipNumber\": \"tipNumber.onlyDot\",\n" +
            "                    \"view.content\": \"content.last4sender\",\n" +
            "                    \"view.dialogFlags\": \"folder.dialogFlags\",\n" +
            "                    \"sort.key\" : \"sortKey.last\",\n" +
            "                    \"var.lastNodeId\": \"nodeId.last\",\n" +
            "                    \"var.lastTime\": \"lastTime.last\",\n" +
            "                    \"var.onlyNumber\": \"onlyNumber\",\n" +
            "                    \"var.reddot\": \"reddot\",\n" +
            "                    \"hide\": \"hide.false\",\n" +
            "                    \"virtual\": \"virtual.false\"\n" +
            "                }\n" +
            "            },\n" +
            "\n" +
            "        ],\n" +
            "        \"nodeList\": [\n" +
            "            {\n" +
            "                \"computed\": {\n" +
            "                    \"view.tipType\": \"tipType.sum\",\n" +
            "                    \"view.tipNumber\": \"tipNumber.sum\"\n" +
            "                },\n" +
            "                \"nodeId\": \"root\",\n" +
            "                \"uniqueKey\": \"folder-root\",\n" +
            "                \"type\": \"folder\",\n" +
            "                \"parentId\": \"null\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"parentId\": \"root\",\n" +
            "                \"computed\": {\n" +
            "                    \"view.tipType\": \"tipType.sum\",\n" +
            "                    \"view.tipNumber\": \"tipNumber.sum\"\n" +
            "                },\n" +
            "                \"nodeId\": \"list\",\n" +
            "                \"uniqueKey\": \"folder-list\",\n" +
            "                \"type\": \"folder\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"nodeId\": \"folder-hide\",\n" +
            "                \"type\": \"folder\",\n" +
            "                \"parentId\": \"list\",\n" +
            "                \"computed\": {\n" +
            "                    \"virtual\": \"virtual.false\",\n" +
            "                    \"view.tipNumber\": \"zero.tipNumber\",\n" +
            "                    \"hide\": \"hide.true\"\n" +
            "                },\n" +
            "                \"uniqueKey\": \"folder-hide\",\n" +
            "                \"configData\": {\n" +
            "                    \"stretch\": {\n" +
            "                        \"data\": {\n" +
            "                            \"viewName\": \"HIDELIST\",\n" +
            "                            \"condition\": \"SELECT * FROM nodeList WHERE (type='conv-imba' or type='conv-im_cc' or getText(dataPtr, 'entityType') = 'G')\"\n" +
            "                        },\n" +
            "                        \"type\": \"sql\"\n" +
            "                    },\n" +
            "                    \"stretchPriority\": 40\n" +
            "                }\n" +
            "            },\n" +
            "            {\n" +
            "                \"nodeId\": \"folder-group-hide\",\n" +
            "                \"type\": \"folder\",\n" +
            "                \"parentId\": \"folder-group\",\n" +
            "                \"computed\": {\n" +
            "                    \"virtual\": \"virtual.false\",\n" +
            "                    \"view.tipNumber\": \"zero.tipNumber\",\n" +
            "                    \"hide\": \"hide.true\"\n" +
            "                },\n" +
            "                \"uniqueKey\": \"folder-group-hide\",\n" +
            "                \"configData\": {\n" +
            "                    \"stretch\": {\n" +
            "                        \"data\": {\n" +
            "                            \"viewName\": \"HIDEGROUP\",\n" +
            "                            \"condition\": \"SELECT * FROM nodeList WHERE (getText(dataPtr, 'entityType') = 'G' AND getInteger(dataPtr, 'bizType') <> 51 )\"\n" +
            "                        },\n" +
            "                        \"type\": \"sql\"\n" +
            "                    },\n" +
            "                    \"stretchPriority\": 11\n" +
            "                }\n" +
            "            },\n" +
            "            {\n" +
            "                \"nodeId\": \"folder-group\",\n" +
            "                \"type\": \"folder\",\n" +
            "                \"parentId\": \"root\",\n" +
            "                \"computed\": {\n" +
            "                    \"view.tipType\": \"tipType.sum\",\n" +
            "                    \"view.tipNumber\": \"tipNumber.sum\",\n" +
            "                    \"virtual\": \"virtual.true\",\n" +
            "                    \"hide\": \"folder.hide.leastOne\"\n" +
            "                },\n" +
            "                \"uniqueKey\": \"folder-group\",\n" +
            "                \"configData\": {\n" +
            "                    \"stretch\": {\n" +
            "                        \"data\": {\n" +
            "                            \"viewName\": \"folder-group\",\n" +
            "                            \"condition\": \"SELECT * FROM nodeList WHERE getText(dataPtr, 'entityType') = 'G'\"\n" +
            "                        },\n" +
            "                        \"type\": \"sql\"\n" +
            "                    },\n" +
            "                    \"stretchPriority\": 30\n" +
            "                }\n" +
            "            },\n" +
            "            {\n" +
            "               \"nodeId\": \"folder-virtual-group\",\n" +
            "               \"type\": \"folder\",\n" +
            "               \"parentId\": \"folder-group\",\n" +
            "               \"computed\": {\n" +
            "                   \"virtual\": \"virtual.true\",\n" +
            "                   \"view.tipType\" : \"tipType.sum\",\n" +
            "                   \"view.tipNumber\" : \"tipNumber.sum\"\n" +
            "               },\n" +
            "               \"uniqueKey\": \"folder-virtual-group\",\n" +
            "               \"configData\": {\n" +
            "                   \"prepareStretch\": {\n" +
            "                       \"data\": {\n" +
            "                           \"sqlList\": [\n" +
            "                               \"with\n" +
            "                               group_stat as (\n" +
            "                                   select getText(dataPtr, 'viewMap.linkVGroupId') as linkVGroupId\n" +
            "                                   from nodeList\n" +
            "                                   where linkVGroupId != ''\n" +
            "                                   group by linkVGroupId\n" +
            "                               )\n" +
            "                               insert or ignore into nodeList(nodeId, parentId, type, uniqueKey, configPtr, dataPtr, computedPtr, computedDataPtr)\n" +
            "                               select\n" +
            "                                   printf('conv-virtual-%s', linkVGroupId) as nodeId,\n" +
            "                                   'folder-virtual-group' as parentId,\n" +
            "                                   'folder' as type,\n" +
            "                                   printf('conv-virtual-%s', linkVGroupId) as uniqueKey,\n" +
            "                                   dict(printf('{\\\"stretchPriority\\\":13,\\\"stretch\\\":{\\\"type\\\":\\\"sql\\\",\\\"data\\\":{\\\"condition\\\":\\\"select * from nodeList where getText(dataPtr, ''viewMap.linkVGroupId'') = ''%s''\\\",\\\"viewName\\\":\\\"CCVGROUP_%s\\\"}}}', linkVGroupId, linkVGroupId)) as configPtr,\n" +
            "                                   dict('{}') as dataPtr,\n" +
            "                                   dict('{\\\"view.content\\\":\\\"content.last\\\",\\\"view.actionUrl\\\": \\\"actionUrl.vgroup\\\",\\\"view.title\\\":\\\"title.last\\\",\\\"view.headIcon\\\":\\\"headIcon.last\\\",\\\"view.tipType\\\":\\\"tipType.auto\\\",\\\"view.tipNumber\\\":\\\"tipNumber.auto\\\",\\\"sort.key\\\":\\\"sortKey.last\\\",\\\"view.rightContent\\\":\\\"rightContent.last\\\",\\\"var.lastNodeId\\\":\\\"nodeId.last\\\",\\\"var.lastTime\\\":\\\"lastTime.last\\\",\\\"var.onlyNumber\\\":\\\"onlyNumber\\\",\\\"var.reddot\\\":\\\"reddot\\\",\\\"hide\\\":\\\"folder.hide.leastOne\\\",\\\"virtual\\\":\\\"virtual.vgroup\\\"}') as computedPtr,\n" +
            "                                   dict('{}') as computedDataPtr\n" +
            "                               from group_stat\"\n" +
            "                           ]\n" +
            "                       },\n" +
            "                       \"type\": \"sql\"\n" +
            "                   }\n" +
            "               }\n" +
            "           },\n" +
            "            {\n" +
            "                \"configData\": {\n" +
            "                    \"stretch\": {\n" +
            "                        \"data\": {\n" +
            "                            \"viewName\": \"DEFAULTVIEW\",\n" +
            "                            \"condition\": \"SELECT * FROM nodeList\"\n" +
            "                        },\n" +
            "                        \"type\": \"sql\"\n" +
            "                    },\n" +
            "                    \"stretchPriority\": 99\n" +
            "                },\n" +
            "                \"parentId\": \"list\",\n" +
            "                \"type\": \"folder\",\n" +
            "                \"nodeId\": \"default-list\",\n" +
            "                \"computed\": {\n" +
            "                    \"view.tipType\": \"tipType.sum\",\n" +
            "                    \"view.tipNumber\": \"tipNumber.sum\",\n" +
            "                    \"virtual\": \"virtual.true\",\n" +
            "                    \"hide\": \"folder.hide.leastOne\"\n" +
            "                },\n" +
            "                \"uniqueKey\": \"folder-default-list\"\n" +
            "            }\n" +
            "        ]\n" +
            "    }\n" +
            "]\n";

    // Named computed values (constants, data lookups and SQL expressions) referenced by the tree config.
    public static String valueDefinitions = "[{\n" +
            "        \"data\": 0,\n" +
            "        \"type\": \"const-int\",\n" +
            "        \"name\": \"virtual.false\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"data\": 1,\n" +
            "        \"name\": \"virtual.true\",\n" +
            "        \"type\": \"const-int\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"virtual.leastOne\",\n" +
            "        \"type\": \"sql-int\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select COUNT(*) = 0 from nodeList where parentId = ?\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        }\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"bizType.platform\",\n" +
            "        \"type\": \"data-text\",\n" +
            "        \"data\": \"bizType\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"conv.ccode\",\n" +
            "        \"type\": \"data-text\",\n" +
            "        \"data\": \"ccode\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"conv.targetType\",\n" +
            "        \"type\": \"data-text\",\n" +
            "        \"data\": \"targetType\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"conv.componentName\",\n" +
            "        \"type\": \"const-text\",\n" +
            "        \"data\": \"component.message.category.conversation\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"headItem.componentName\",\n" +
            "        \"type\": \"const-text\",\n" +
            "        \"data\": \"component.message.category.headitem2\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"conv.title\",\n" +
            "        \"type\": \"data-text\",\n" +
            "        \"data\": \"viewMap.displayName\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"conv.headIcon\",\n" +
            "        \"type\": \"data-text\",\n" +
            "        \"data\": \"viewMap.avatarURL\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"conv.tipNumber\",\n" +
            "        \"type\": \"data-int\",\n" +
            "        \"data\": \"content.nonReadcount\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"conv.tipType\",\n" +
            "        \"type\": \"sql-int\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select (case when ((getInteger(dataPtr, 'remindType')&1) = 1) then 1 else 0 end) from nodeList where nodeId = ?\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        }\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"conv.rightContent\",\n" +
            "        \"type\": \"sql-text\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select formatTime(getInteger(dataPtr, 'content.msgSummary.messageTime', 0)) from nodeList where nodeId = ?\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        }\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"conv.content\",\n" +
            "        \"type\": \"sql-text\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select (case when (draft <> '') then '{%[草稿]%}' || draft\n" +
            "                when ((summaryType >= 0 and summaryType < 10) and lastMessageStatus <> 1 or summaryType = 1000) then\n" +
            "                    (case\n" +
            "                        when (summaryType = 1000) then '[' || min(tipNumber, 9999) || '条]'\n" +
            "                        when (summaryType = 6) then '{%[代付]%} '\n" +
            "                        when (summaryType = 7) then '{%[现金红包]%} '\n" +
            "                        else ''\n" +
            "                        end)\n" +
            "                    || lastMessageSummery\n" +
            "                    else\n" +
            "                        (case when (summaryType = 19) then '{%[语音]%} '\n" +
            "                            else ''\n" +
            "                            end)\n" +
            "                    end) AS content from (select getInteger(dataPtr, 'content.msgSummary.status') AS lastMessageStatus, getInteger(computedDataPtr, 'var.summaryType') AS summaryType, getText(dataPtr, 'ccode') AS ccode, getText(dataPtr, 'content.msgSummary.senderTarget.type') AS lastMsgTargetType, getText(dataPtr, 'content.msgSummary.senderTarget.targetId') AS lastMsgTargetId, getText(dataPtr, 'content.draft') AS draft, getText(dataPtr, 'entityType') AS entityType, getText(dataPtr, 'content.msgSummary.content') AS lastMessageSummery, getInteger(computedDataPtr, 'view.tipNumber') AS tipNumber  from nodeList where nodeId = ?)\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        },\n" +
            "        \"dependencies\" : [\"var.summaryType\"]\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"conv.summaryType\",\n" +
            "        \"type\": \"sql-text\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select (case\n" +
            "                        when (remind2 <> '') then 6\n" +
            "                        when (remind3 <> '') then 7\n" +
            "                        when (lastMessagePlayState = 0) then 19\n" +
            "                        when (tipNumber > 1 and tipType = 1) then 1000\n" +
            "                        else 0\n" +
            "                        end) from (\n" +
            "                        select getJsonXKeyText(dataPtr, 'localExt.universalRemindMap', '', 2, '2', 'summary') AS remind2, getJsonXKeyText(dataPtr, 'localExt.universalRemindMap', '', 2, '3', 'summary') AS remind3, getInteger(dataPtr, 'bizType') AS bizType, getText(dataPtr, 'ccode') AS ccode, getText(dataPtr, 'content.msgSummary.senderTarget.type') AS lastMsgTargetType, getText(dataPtr, 'content.msgSummary.senderTarget.targetId') AS lastMsgTargetId, getText(dataPtr, 'ext.draft') AS draft, getText(dataPtr, 'entityType') AS entityType, getText(dataPtr, 'content.msgSummary.content') AS lastMessageSummery, getInteger(dataPtr, 'content.msgSummary.messageTime') AS lastMessageTime, getInteger(computedDataPtr, 'view.tipNumber') AS tipNumber, getInteger(computedDataPtr, 'view.tipType') AS tipType, getInteger(dataPtr, 'viewMap.lastMsgPlayState', -1) AS lastMessagePlayState, getInteger(dataPtr, 'content.msgSummary.msgType') AS msgType from nodeList where nodeId = ?)\n" +
            "            \",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        },\n" +
            "        \"dependencies\" : [\"view.tipType\", \"view.tipNumber\"]\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"conv.leftIcon\",\n" +
            "        \"type\": \"sql-text\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select (case when (getInteger(computedDataPtr, 'var.summaryType') = 7) then 'I#uik_icon_redpacket_fill'\n" +
            "                        else (case (getInteger(dataPtr, 'content.msgSummary.sendStatus')) when 11 then 'I#uik_icon_arrow_left_fill' when 13 then 'I#uik_icon_info_fill' else '' end)\n" +
            "                        end\n" +
            "                    )\n" +
            "                    from nodeList where nodeId = ?\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        },\n" +
            "        \"dependencies\" : [\"var.summaryType\"]\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"conv.rightIcon\",\n" +
            "        \"type\": \"sql-text\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select (case when ((getInteger(dataPtr, 'remindType')&1) = 1) then 'I#uik_icon_notice_forbid_fill' else '' end) from nodeList where nodeId = ?\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        }\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"imbaconv.tag\",\n" +
            "        \"type\": \"sql-text\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select (case when (getInteger(dataPtr, 'bizType') BETWEEN 23000 AND 23999) then '官方' else '' end) from nodeList where nodeId = ?\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        }\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"ccimconv.tag\",\n" +
            "        \"type\": \"data-text\",\n" +
            "        \"data\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "       \"name\": \"conv.sortKey\",\n" +
            "       \"type\": \"sql-int\",\n" +
            "       \"data\": {\n" +
            "           \"sql\": \"select max(getInteger(dataPtr, 'content.msgSummary.messageTime', 0), getInteger(dataPtr, 'localExt.draftTime', 0), getInteger(dataPtr, 'localExt.positionTime', 0), getInteger(computedDataPtr, 'view.noticeTime', 0)) from nodeList where nodeId = ?\",\n" +
            "           \"dynamicArgs\": [\"nodeId\"]\n" +
            "       },\n" +
            "       \"dependencies\": [\"view.noticeTime\"]\n" +
            "    },\n" +
            "    {\n" +
            "       \"name\": \"conv.priority\",\n" +
            "       \"type\": \"data-int\",\n" +
            "       \"data\": \"position\"\n" +
            "    },\n" +
            "    {\n" +
            "       \"name\": \"conv.sticked\",\n" +
            "       \"type\": \"data-int\",\n" +
            "       \"data\": \"position\"\n" +
            "    },\n" +
            "    {\n" +
            "       \"name\": \"conv.dialogFlags\",\n" +
            "       \"type\": \"sql-int\",\n" +
            "       \"data\": {\n" +
            "          \"sql\": \"select (case when (getText(dataPtr, 'entityType') = 'G') then (case when ((getInteger(dataPtr, 'remindType')&1) = 1) then 64 else 8 end) else 0 end) from nodeList where nodeId = ?\",\n" +
            "          \"dynamicArgs\": [\"nodeId\"]\n" +
            "       }\n" +
            "    },\n" +
            "    {\n" +
            "       \"name\": \"imba.dialogFlags\",\n" +
            "       \"type\": \"sql-int\",\n" +
            "       \"data\": {\n" +
            "          \"sql\": \"select (case when (getInteger(dataPtr, 'bizType') BETWEEN 20400 AND 20499) then 0 else 7 end) from nodeList where nodeId = ?\",\n" +
            "          \"dynamicArgs\": [\"nodeId\"]\n" +
            "       }\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"imbaconv.actionUrl\",\n" +
            "        \"type\": \"sql-text\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select (case when (getText(dataPtr, 'targetId')='20150410104955') then 'https://help.example/index.html?from=fwzs' else (printf('http://app.example/n/ww/official?msgTypeId=%s&bizType=%d&chatNavFrom=%s', urlEncode(getText(dataPtr, 'targetId')), getInteger(dataPtr, 'bizType', -1), urlEncode(parentId))) end) from nodeList where nodeId = ?\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        }\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"imconv.actionUrl\",\n" +
            "        \"type\": \"sql-text\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select printf('http://app.example/n/im/dynamic/chat.html?entityType=%s&targetType=%s&cvsType=%d&targetId=%s&datasourceType=%s&bizType=%d&chatNavFrom=%s', getText(dataPtr, 'entityType'), getText(dataPtr, 'targetType', '-1'), getInteger(dataPtr, 'cvsType', -1), urlEncode(getText(dataPtr, 'targetId')), getText(dataPtr, 'identifierType'), getInteger(dataPtr, 'bizType', -1),  urlEncode(parentId)) from nodeList where nodeId = ?\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        }\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"imbcconv.actionUrl\",\n" +
            "        \"type\": \"sql-text\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select printf('http://app.example/n/im/dynamic/chat.html?entityType=%s&targetType=%s&cvsType=%d&targetId=%s&datasourceType=%s&bizType=%d&ccode=%s&needByPass=false', getText(dataPtr, 'entityType'), getText(dataPtr, 'targetType', '-1'), getInteger(dataPtr, 'cvsType', -1), urlEncode(getText(dataPtr, 'targetId')), getText(dataPtr, 'identifierType'), getInteger(dataPtr, 'bizType', -1), urlEncode(getText(dataPtr, 'ccode'))) from nodeList where nodeId = ?\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        }\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"conv.lastTime\",\n" +
            "        \"type\": \"data-int\",\n" +
            "        \"data\": \"content.msgSummary.messageTime\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"conv.needRecodeTime\",\n" +
            "        \"type\": \"const-int\",\n" +
            "        \"data\": 1\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"conv.lastEnterTime\",\n" +
            "        \"type\": \"data-int\",\n" +
            "        \"data\": \"ext.lastEnterTime\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"nodeId.last\",\n" +
            "        \"type\": \"sql-text\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select nodeId from nodeList where parentId = ? and getInteger(computedDataPtr, 'hide') = 0 order by getInteger(computedDataPtr, 'var.lastTime') desc limit 1\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        }\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"title.last\",\n" +
            "        \"type\": \"sql-text\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select getText(table1.computedDataPtr, 'view.title') from nodeList table1, (select getText(computedDataPtr, 'var.lastNodeId') AS lastNodeId from nodeList where nodeId = ?) table2 where table1.nodeId = table2.lastNodeId\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        },\n" +
            "        \"dependencies\": [\"var.lastNodeId\"]\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"headIcon.last\",\n" +
            "        \"type\": \"sql-text\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select getText(table1.computedDataPtr, 'view.headIcon') from nodeList table1, (select getText(computedDataPtr, 'var.lastNodeId') AS lastNodeId from nodeList where nodeId = ?) table2 where table1.nodeId = table2.lastNodeId\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        },\n" +
            "        \"dependencies\": [\"var.lastNodeId\"]\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"content.last\",\n" +
            "        \"type\": \"sql-text\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select getText(table1.computedDataPtr, 'view.content') from nodeList table1, (select getText(computedDataPtr, 'var.lastNodeId') AS lastNodeId from nodeList where nodeId = ?) table2 where table1.nodeId = table2.lastNodeId\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        },\n" +
            "        \"dependencies\": [\"var.lastNodeId\"]\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"content.last4sender\",\n" +
            "        \"type\": \"sql-text\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select getText(table1.computedDataPtr, 'view.title') || ':' || getText(table1.computedDataPtr, 'view.content') from nodeList table1, (select getText(computedDataPtr, 'var.lastNodeId') AS lastNodeId from nodeList where nodeId = ?) table2 where table1.nodeId = table2.lastNodeId\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        },\n" +
            "        \"dependencies\": [\"var.lastNodeId\"]\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"leftIcon.last\",\n" +
            "        \"type\": \"sql-text\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select getText(table1.computedDataPtr, 'view.leftIcon') from nodeList table1, (select getText(computedDataPtr, 'var.lastNodeId') AS lastNodeId from nodeList where nodeId = ?) table2 where table1.nodeId = table2.lastNodeId\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        },\n" +
            "        \"dependencies\": [\"var.lastNodeId\"]\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"rightContent.last\",\n" +
            "        \"type\": \"sql-text\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select getText(table1.computedDataPtr, 'view.rightContent') from nodeList table1, (select getText(computedDataPtr, 'var.lastNodeId') AS lastNodeId from nodeList where nodeId = ?) table2 where table1.nodeId = table2.lastNodeId\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        },\n" +
            "        \"dependencies\": [\"var.lastNodeId\"]\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"rightIcon.last\",\n" +
            "        \"type\": \"sql-text\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select getText(table1.computedDataPtr, 'view.rightIcon') from nodeList table1, (select getText(computedDataPtr, 'var.lastNodeId') AS lastNodeId from nodeList where nodeId = ?) table2 where table1.nodeId = table2.lastNodeId\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        },\n" +
            "        \"dependencies\": [\"var.lastNodeId\"]\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"lastTime.last\",\n" +
            "        \"type\": \"sql-int\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select getInteger(table1.computedDataPtr, 'var.lastTime') from nodeList table1, (select getText(computedDataPtr, 'var.lastNodeId') AS lastNodeId from nodeList where nodeId = ?) table2 where table1.nodeId = table2.lastNodeId\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        },\n" +
            "        \"dependencies\": [\"var.lastNodeId\"]\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"sortKey.last\",\n" +
            "        \"type\": \"sql-int\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select max(getInteger(table1.computedDataPtr, 'sort.key'), table2.stickTime) from nodeList table1, (select getText(computedDataPtr, 'var.lastNodeId') AS lastNodeId, getInteger(dataPtr, 'data.stickTime', 0) as stickTime from nodeList where nodeId = ?) table2 where table1.nodeId = table2.lastNodeId\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        },\n" +
            "        \"dependencies\": [\"var.lastNodeId\"]\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"onlyNumber\",\n" +
            "        \"type\": \"sql-int\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select SUM(getInteger(computedDataPtr, 'view.tipNumber')) from nodeList where parentId = ?  and getInteger(computedDataPtr, 'hide') = 0 and getInteger(computedDataPtr, 'view.tipType', 0) = 0\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        }\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"reddot\",\n" +
            "        \"type\": \"sql-int\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"with\n" +
            "                    stat as (\n" +
            "                        select max(getInteger(computedDataPtr, 'var.lastTime')) AS lastTime from nodeList where parentId = ? and getInteger(computedDataPtr, 'hide') = 0 and getInteger(computedDataPtr, 'view.tipNumber') > 0\n" +
            "                    )\n" +
            "                    select getInteger(nodeList.dataPtr, 'data.lastReadTime') < stat.lastTime from nodeList, stat where nodeList.nodeId = ?\",\n" +
            "            \"dynamicArgs\": [\"nodeId\", \"nodeId\"]\n" +
            "        },\n" +
            "        \"dependencies\": [\"var.lastTime\"]\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"tipType.sum\",\n" +
            "        \"type\": \"sql-int\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select getInteger(computedDataPtr, 'var.onlyNumber') = 0 from nodeList where nodeId = ?\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        },\n" +
            "        \"dependencies\": [\"var.onlyNumber\"]\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"tipNumber.sum\",\n" +
            "        \"type\": \"sql-int\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select max(getInteger(computedDataPtr, 'var.onlyNumber'), getInteger(computedDataPtr, 'var.reddot')) from nodeList where nodeId = ?\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        },\n" +
            "        \"dependencies\": [\"var.onlyNumber\", \"var.reddot\"]\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"tipType.onlyDot\",\n" +
            "        \"type\": \"const-int\",\n" +
            "        \"data\": \"1\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"tipNumber.onlyDot\",\n" +
            "        \"type\": \"sql-int\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select getInteger(computedDataPtr, 'var.reddot') from nodeList where nodeId = ?\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        },\n" +
            "        \"dependencies\": [\"var.reddot\"]\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"tipNumber.auto\",\n" +
            "        \"type\": \"sql-int\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select case when (getInteger(computedDataPtr, 'virtual', 1) = 0) then getInteger(computedDataPtr, 'var.reddot') else max(getInteger(computedDataPtr, 'var.onlyNumber'), getInteger(computedDataPtr, 'var.reddot')) end from nodeList where nodeId = ?\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        },\n" +
            "        \"dependencies\": [\"var.onlyNumber\", \"var.reddot\", \"virtual\"]\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"tipType.auto\",\n" +
            "        \"type\": \"sql-int\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select case when (getInteger(computedDataPtr, 'virtual', 1) = 0) then 1 else (getInteger(computedDataPtr, 'var.onlyNumber') = 0) end from nodeList where nodeId = ?\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        },\n" +
            "        \"dependencies\": [\"var.onlyNumber\", \"var.reddot\", \"virtual\"]\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"folder.actionUrl\",\n" +
            "        \"type\": \"sql-text\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select 'http://message/categorylist?nodeId='|| urlEncode(nodeId) from nodeList where nodeId = ?\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        }\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"folder.hide.leastOne\",\n" +
            "        \"type\": \"sql-int\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select getInteger(dataPtr, 'data.removeTime', 0) >= getInteger(computedDataPtr, 'var.lastTime', 0) from nodeList where nodeId = ?\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        },\n" +
            "        \"dependencies\": [\"var.lastTime\"]\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"folder.dialogFlags\",\n" +
            "        \"type\": \"const-int\",\n" +
            "        \"data\": 4\n" +
            "    },\n" +
            "    {\n" +
            "       \"name\": \"folder.sticked\",\n" +
            "       \"type\": \"data-int\",\n" +
            "       \"data\": \"data.sticked\"\n" +
            "    },\n" +
            "    {\n" +
            "       \"name\": \"folder.priority\",\n" +
            "       \"type\": \"data-int\",\n" +
            "       \"data\": \"data.sticked\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"hide.true\",\n" +
            "        \"type\": \"const-int\",\n" +
            "        \"data\": 1\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"hide.false\",\n" +
            "        \"type\": \"const-int\",\n" +
            "        \"data\": 0\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"topsection.componentName\",\n" +
            "        \"type\": \"const-text\",\n" +
            "        \"data\": \"component.message.category.section\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"topsection.title\",\n" +
            "        \"type\": \"const-text\",\n" +
            "        \"data\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"topsection.headIcon\",\n" +
            "        \"type\": \"const-text\",\n" +
            "        \"data\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"topsection.sortPriority\",\n" +
            "        \"type\": \"const-int\",\n" +
            "        \"data\": 9\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"folder.friend.title\",\n" +
            "        \"type\": \"const-text\",\n" +
            "        \"data\": \"淘友消息\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"folder.friend.headIcon\",\n" +
            "        \"type\": \"const-text\",\n" +
            "        \"data\": \"https://cdn.example/images/friend-folder-96-96.png\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"imba.tipType\",\n" +
            "        \"type\": \"sql-int\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select getInteger(dataPtr, 'viewMap.profileExt.type')=2 OR getText(dataPtr, 'entityType')='UU' OR ((getInteger(dataPtr, 'remindType')&1) = 1) from nodeList where nodeId = ?\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        }\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"bizType.last\",\n" +
            "        \"type\": \"sql-int\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select getInteger(table1.computedDataPtr, 'bizType') from nodeList table1, (select getText(computedDataPtr, 'var.lastNodeId') AS lastNodeId from nodeList where nodeId = ?) table2 where table1.nodeId = table2.lastNodeId\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        },\n" +
            "        \"dependencies\": [\"var.lastNodeId\"]\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"tipType.onlyNumber\",\n" +
            "        \"type\": \"const-int\",\n" +
            "        \"data\": 0\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"clickClearNonReadcount.true\",\n" +
            "        \"type\": \"const-int\",\n" +
            "        \"data\": 1\n" +
            "    },\n" +
            "    {\n" +
            "        \"name\": \"conv.targetId\",\n" +
            "        \"type\": \"data-text\",\n" +
            "        \"data\": \"targetId\"\n" +
            "    },\n" +
            "{\n" +
            "    \"name\": \"virtual.vgroup\",\n" +
            "    \"type\": \"sql-int\",\n" +
            "    \"data\": {\n" +
            "        \"sql\": \"with\n" +
            "                child_stat as (\n" +
            "                  select COUNT(*) as child_count from nodeList where parentId = ?\n" +
            "                ),\n" +
            "                child_ex_stat as (\n" +
            "                  select getInteger(dataPtr, 'viewMap.groupRole', 0) as child_role from nodeList table1, (select getText(computedDataPtr, 'var.lastNodeId') AS lastNodeId from nodeList where nodeId = ?) table2 where table1.nodeId = table2.lastNodeId\n" +
            "                )\n" +
            "                select 1 - (child_count > 1 OR (case child_role when 2 then 1 when 4 then 1 else 0 end)) from nodeList, child_stat, child_ex_stat where nodeId = ?\",\n" +
            "        \"dynamicArgs\": [\"nodeId\", \"nodeId\", \"nodeId\"]\n" +
            "    },\n" +
            "    \"dependencies\": [\"var.lastNodeId\"]\n" +
            "},\n" +
            "{\n" +
            "    \"name\": \"actionUrl.vgroup\",\n" +
            "    \"type\": \"sql-text\",\n" +
            "    \"data\": {\n" +
            "        \"sql\": \"select printf('http://message/categorylist?nodeId=conv-virtual-%s&entityType=G&targetId=%s&cvsType=%d&datasourceType=im_cc&targetType=-1', urlEncode(getText(dataPtr, 'viewMap.linkVGroupId')), urlEncode(getText(dataPtr, 'viewMap.linkVGroupId')), getInteger(dataPtr, 'cvsType', -1)) from nodeList where parentId = ? limit 1\",\n" +
            "        \"dynamicArgs\": [\"nodeId\"]\n" +
            "    },\n" +
            "    \"dependencies\": [\"var.lastNodeId\"]\n" +
            "},    {\n" +
            "        \"name\": \"targetId.last\",\n" +
            "        \"type\": \"sql-text\",\n" +
            "        \"data\": {\n" +
            "            \"sql\": \"select getInteger(table1.computedDataPtr, 'targetId') from nodeList table1, (select getText(computedDataPtr, 'var.lastNodeId') AS lastNodeId from nodeList where nodeId = ?) table2 where table1.nodeId = table2.lastNodeId\",\n" +
            "            \"dynamicArgs\": [\"nodeId\"]\n" +
            "        },\n" +
            "        \"dependencies\": [\"var.lastNodeId\"]\n" +
            "    }\n" +
            "\n" +
            "]\n";
}
