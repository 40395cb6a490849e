/*
 * Implements the extended queries by sorting a tree's node list on the stretchPriority value read
 * from each node's config, and by returning an empty list for the prepare-stretch query.
 */
package com.taobao.message.tree.core;

import com.taobao.message.tree.core.model.ContentNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TreeExtendQueryImpl implements TreeExtendQuery {


    @Override
    public List<ContentNode> listStretchOrderByPriority(Tree tree,int type) {
        // TreeImpl builds a new list here, so sorting it in place does not reorder anything inside
        // the tree.
        List<ContentNode> allNode = tree.getAllNode();
        // Type 0 sorts by ascending priority and any other value sorts descending; priorities 3,
        // 1, 2 come out as 1, 2, 3 or as 3, 2, 1, and a node whose config has no readable priority
        // counts as 0.
        if(type == 0){
            //升序
            Collections.sort(allNode, new Comparator<ContentNode>() {
                @Override
                public int compare(ContentNode o1, ContentNode o2) {
                    int stretchPriority1 = TreeStretch.parseStretchPriority(o1);
                    int stretchPriority2 = TreeStretch.parseStretchPriority(o2);
                    if(stretchPriority1 == stretchPriority2){
                        return 0;
                    }else if(stretchPriority1 < stretchPriority2){
                        return -1;
                    }else{
                        return 1;
                    }
                }
            });
        }else {
            Collections.sort(allNode, new Comparator<ContentNode>() {
                @Override
                public int compare(ContentNode o1, ContentNode o2) {
                    int stretchPriority1 = TreeStretch.parseStretchPriority(o1);
                    int stretchPriority2 = TreeStretch.parseStretchPriority(o2);
                    if(stretchPriority1 == stretchPriority2){
                        return 0;
                    }else if(stretchPriority1 < stretchPriority2){
                        return 1;
                    }else{
                        return -1;
                    }
                }
            });
        }

        return allNode;
    }

    @Override
    public List<ContentNode> listPrepareStretch(Tree tree) {
        // With this empty list, prepareStretch called without a node list dispatches no rules.
        return new ArrayList<>();
    }
}
