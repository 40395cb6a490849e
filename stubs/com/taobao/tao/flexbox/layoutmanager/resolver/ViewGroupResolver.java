// Stand-in for the flexbox layout engine's container node (com.taobao.tao.flexbox.layoutmanager.resolver.ViewGroupResolver,
// the base of most resolvers; the engine core is not in the tree): plain. It keeps its child resolvers in order;
// it builds no views of its own (no template is parsed here, so no resolver tree is ever built).
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class ViewGroupResolver extends BaseViewResolver {
    public ArrayList<BaseViewResolver> children = new ArrayList<>();

    public ViewGroupResolver(Context context) {
        super(context);
    }

    public ArrayList<BaseViewResolver> getChildren() {
        return children;
    }

    @Override
    public void addChild(BaseViewResolver child) {
        children.add(child);
    }

    @Override
    public void removeChild(BaseViewResolver child) {
        children.remove(child);
    }

    /** Adds child to list and answers its index there. */
    public int addChild(BaseViewResolver child, ArrayList<BaseViewResolver> list) {
        list.add(child);
        return list.size() - 1;
    }

    /** Adds child under parent and answers its index there. */
    public int addChild(BaseViewResolver child, BaseViewResolver parent) {
        parent.addChild(child);
        return parent instanceof ViewGroupResolver ? ((ViewGroupResolver) parent).children.indexOf(child) : -1;
    }

    /** The clones made of child in this group (for a repeated child): none are made here. */
    public ArrayList<BaseViewResolver> getClonedChildren(BaseViewResolver child) {
        return null;
    }

    /**
     * A clone of this group for a list cell of the given cell type key; the engine's rule for
     * picking the cell's children by key is not in the tree, so it is the plain clone.
     */
    public BaseViewResolver cloneViewResolver(String cellTypeKey, JSONObject data) {
        return cloneViewResolver();
    }

    /** Whether the children's layout nodes go under this node's; the plain engine lays nothing out. */
    public boolean needAddYogaNodeChild() {
        return true;
    }

    /** Rebuilds the children from data; no template here says which children to build. */
    public void updateViewHierarchy(JSONObject data, BaseViewResolver resolverToRefresh) {
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    @Override
    public View onCreateView() {
        return null;
    }
}
