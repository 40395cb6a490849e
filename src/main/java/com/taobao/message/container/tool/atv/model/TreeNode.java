package com.taobao.message.container.tool.atv.model;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the component tree that the container's monitor window shows (AndroidTreeView): a
 * value, its children, whether they are shown, and the view holder that draws the node's row.
 */
public class TreeNode {

    public interface TreeNodeClickListener {
        void onClick(TreeNode node, Object value);
    }

    public interface TreeNodeLongClickListener {
        boolean onLongClick(TreeNode node, Object value);
    }

    private final Object mValue;
    private final List<TreeNode> mChildren = new ArrayList<>();
    private TreeNode mParent;
    private boolean mExpanded;
    private BaseNodeViewHolder mViewHolder;
    private TreeNodeClickListener mClickListener;
    private TreeNodeLongClickListener mLongClickListener;

    public TreeNode(Object value) {
        mValue = value;
    }

    /** The invisible root: its children are the top rows. */
    public static TreeNode root() {
        return new TreeNode(null);
    }

    public TreeNode addChild(TreeNode child) {
        child.mParent = this;
        mChildren.add(child);
        return this;
    }

    public List<TreeNode> getChildren() {
        return mChildren;
    }

    public TreeNode getParent() {
        return mParent;
    }

    public Object getValue() {
        return mValue;
    }

    public boolean isLeaf() {
        return mChildren.isEmpty();
    }

    /** How many ancestors the node has: the root's children are at level 1. */
    public int getLevel() {
        int level = 0;
        for (TreeNode p = mParent; p != null; p = p.mParent) {
            level++;
        }
        return level;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public TreeNode setExpanded(boolean expanded) {
        mExpanded = expanded;
        return this;
    }

    public TreeNode setViewHolder(BaseNodeViewHolder viewHolder) {
        mViewHolder = viewHolder;
        if (viewHolder != null) {
            viewHolder.mNode = this;
        }
        return this;
    }

    public BaseNodeViewHolder getViewHolder() {
        return mViewHolder;
    }

    public TreeNode setClickListener(TreeNodeClickListener listener) {
        mClickListener = listener;
        return this;
    }

    public TreeNodeClickListener getClickListener() {
        return mClickListener;
    }

    public TreeNode setLongClickListener(TreeNodeLongClickListener listener) {
        mLongClickListener = listener;
        return this;
    }

    public TreeNodeLongClickListener getLongClickListener() {
        return mLongClickListener;
    }

    /** Draws one node's row; the view is made once, on first use. */
    public abstract static class BaseNodeViewHolder<E> {
        protected final Context context;
        protected TreeNode mNode;
        private View mView;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        @SuppressWarnings("unchecked")
        public View getView() {
            if (mView == null) {
                mView = createNodeView(mNode, (E) mNode.getValue());
            }
            return mView;
        }

        public abstract View createNodeView(TreeNode node, E value);
    }
}
