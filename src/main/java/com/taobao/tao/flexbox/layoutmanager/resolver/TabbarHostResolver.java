/*
 * Hosts tab bar content in a ScrollableLayout and keeps the yoga node tree in step with its
 * resolver children: needAddYogaNodeChild returns true, and removeChild detaches the child's yoga
 * node after the base removal. The addChild overloads defer to the base class, and the list
 * variant adds the list size to the returned value.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.view.tabbar.ScrollableLayout;

import java.util.ArrayList;

@Keep
public class TabbarHostResolver extends ViewGroupResolver {

    @Keep
    public TabbarHostResolver(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return new ScrollableLayout(context);
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    @Override
    public boolean needAddYogaNodeChild() {
        return true;
    }

    @Override
    public void addChild(BaseViewResolver child) {
        super.addChild(child);
    }

    @Override
    public int addChild(BaseViewResolver child, BaseViewResolver parent) {
        return super.addChild(child, parent);
    }

    @Override
    public int addChild(BaseViewResolver child, ArrayList<BaseViewResolver> parent) {
        int result = super.addChild(child, parent);
        // offsets the result by the number of added children
        for (BaseViewResolver view : parent) {
            result++;
        }
        return result;
    }

    @Override
    public void removeChild(BaseViewResolver child) {
        super.removeChild(child);
        // An index of -1 means the child's node is not attached here, so the node tree is left
        // unchanged.
        int index = node.indexOf(child.node);
        if (index != -1) {
            node.removeChildAt(index);
        }
    }

}
