/*
 * Looks up the TreeOpFacadeInterface registered in ModuleManager under an identifier, falling back
 * to one shared EmptyFacade when none exists.
 */
package com.taobao.message.tree.facade;

import com.taobao.message.tree.ModuleManager;

public class TreeOpFacade {
    static TreeOpFacadeInterface emptyFacade = new EmptyFacade();
    public static TreeOpFacadeInterface identifier(String identifier){
        TreeOpFacadeInterface tofi =  ModuleManager.getInstance().get(TreeOpFacadeInterface.class ,identifier);
        return tofi == null ? emptyFacade:tofi;
    }

}
