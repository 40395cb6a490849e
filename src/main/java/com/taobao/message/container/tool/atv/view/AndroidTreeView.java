package com.taobao.message.container.tool.atv.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.taobao.message.container.tool.atv.model.TreeNode;

/**
 * Shows a TreeNode tree as nested rows in a scroll view: the root's children first, each node's
 * children below it, hidden until the node's row is tapped (a tap toggles them, then the node's
 * click listener is told); a long press goes to the node's long-click listener.
 */
public class AndroidTreeView {

    private final Context mContext;
    private final TreeNode mRoot;

    public AndroidTreeView(Context context, TreeNode root) {
        mContext = context;
        mRoot = root;
    }

    public View getView() {
        ScrollView scroll = new ScrollView(mContext);
        LinearLayout rows = column();
        for (TreeNode child : mRoot.getChildren()) {
            rows.addView(nodeView(child));
        }
        scroll.addView(rows);
        return scroll;
    }

    private LinearLayout column() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private View nodeView(TreeNode node) {
        LinearLayout box = column();
        View row = node.getViewHolder() != null ? node.getViewHolder().getView() : new View(mContext);
        box.addView(row);
        LinearLayout children = column();
        for (TreeNode child : node.getChildren()) {
            children.addView(nodeView(child));
        }
        children.setVisibility(node.isExpanded() ? View.VISIBLE : View.GONE);
        box.addView(children);
        row.setOnClickListener(v -> {
            if (!node.isLeaf()) {
                node.setExpanded(!node.isExpanded());
                children.setVisibility(node.isExpanded() ? View.VISIBLE : View.GONE);
            }
            if (node.getClickListener() != null) {
                node.getClickListener().onClick(node, node.getValue());
            }
        });
        row.setOnLongClickListener(v -> node.getLongClickListener() != null
                && node.getLongClickListener().onLongClick(node, node.getValue()));
        return box;
    }
}
