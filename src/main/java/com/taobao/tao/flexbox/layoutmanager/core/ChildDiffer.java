/*
 * Keeps a node's child list in step with a new list of items in two phases, using a Child.Callback
 * for comparison, keys, creation and updates. diffChildren walks the old children and new items
 * from both ends and mutates the old list in place until it matches. Each add, move and
 * range-remove it performs is appended to a NodeChange list, while updates go straight to the
 * callback and are not recorded. applyPatches later replays that list on a TNode's children with
 * the same index arithmetic, marks the node, its layout and the root dirty, and notifies the
 * node's component. Each recorded index refers to the list as it stood at that step, so changes
 * must be replayed in order on a list that started equal to the diffed one.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import java.util.HashMap;
import java.util.List;

public class ChildDiffer {

    /**
     * Type codes are 1 add, 2 move, 4 remove range and 5 attribute update, and any other code is
     * skipped. Returns true when an add, move or remove was seen, or when an attribute change
     * needed relayout. Component callbacks run only when notify is true and the node has a
     * component.
     */
    public static boolean applyPatches(TNode node, List<TNode> oldChildren, List<NodeChange> patches,
                                       boolean notify) {
        TNode root = node.getRoot();

        boolean isDirty = false;
        for (NodeChange change : patches) {
            boolean isLayoutAffecting;
            switch (change.type) {
                case 1: // add
                    TNode newChild = node.createChild((Child) change.value);
                    int insertIndex = (Integer) change.target;
                    // An index equal to the size appends. An out-of-range index drops the child,
                    // but the batch is still reported dirty.
                    if (insertIndex >= 0 && insertIndex <= oldChildren.size()) {
                        oldChildren.add(insertIndex, newChild);

                        node.setDirty(true);
                        node.markLayoutDirty();
                        root.setDirty(true);
                        if (notify && node.getComponent() != null) {
                            node.getComponent().handleChildAdded(root, insertIndex, newChild);
                            node.setChildAdded(true);
                        }
                    }
                    isDirty = true;
                    break;
                case 2: // move
                    int from = (Integer) change.target;
                    int to = (Integer) change.value;
                    if (from >= 0 && from < oldChildren.size()) {
                        TNode moveChild = oldChildren.remove(from);
                        // to counts positions before the removal, so a forward move lands at to -
                        // 1. For example, with size 3, from 0 to 3 removes the first child and
                        // reinserts it at 2, making it last.
                        if (from > to) {
                            if (to >= 0 && to <= oldChildren.size()) {
                                oldChildren.add(to, moveChild);
                            }
                        } else if (to - 1 >= 0 && to - 1 <= oldChildren.size()) {
                            oldChildren.add(to - 1, moveChild);
                        }
                        node.setDirty(true);
                        node.markLayoutDirty();
                        root.setDirty(true);
                        if (notify && node.getComponent() != null) {
                            node.getComponent().handleChildMoved(root, from, to, moveChild);
                        }

                    }
                    isDirty = true;
                    break;
                case 4: // remove range
                    int count = (Integer) change.value;
                    node.setDirty(true);
                    node.markLayoutDirty();
                    root.setDirty(true);
                    // Removal runs from the highest index down so that earlier removals don't
                    // shift indexes still pending; target 1 with count 2 removes index 2, then 1.
                    // Out-of-range indexes yield no node and so send no notification.
                    for (int i = count - 1; i >= 0; i--) {
                        int removeIndex = (Integer) change.target + i;
                        TNode removeNode = null;
                        if (removeIndex >= 0 && removeIndex < oldChildren.size()) {
                            removeNode = oldChildren.remove(removeIndex);
                        }

                        if (notify && removeNode != null && node.getComponent() != null) {
                            removeNode.markRemoved();
                            node.getComponent().handleChildDeleted(root, removeIndex, removeNode);
                        }

                    }
                    isDirty = true;
                    break;
                case 5: // update attribute
                    isLayoutAffecting = isLayoutAffecting((String) change.target);
                    node.setAttribute((String) change.target, change.value);
                    node.setDirty(true);
                    // Layout is redone when the key can change size or position, or when
                    // SdkLog.skipsLayout is false for the node type. Otherwise only the node's own
                    // dirty flag is set, and the change does not count toward the return value.
                    if (isLayoutAffecting || !SdkLog.skipsLayout(node.getType())) {
                        node.markLayoutDirty();
                        isDirty = true;
                    }
                    break;
                default:
                    break;
            }
        }

        // View params are reparsed directly only when nothing in this batch made the layout dirty.
        if (!isDirty && node.getComponent() != null && node.isViewParamsDirty()) {
            node.getComponent().parseViewParams(node.getViewParams());
        }

        return isDirty;
    }

    /**
     * Keys match by exact name, substring or prefix, so "min-width" and "line-height" pass the
     * width/height substring test and "padding-left" passes the padding prefix test.
     */
    private static boolean isLayoutAffecting(String key) {
        return key.equals("html-text") || key.equals("text") ||
                key.contains("width") || key.contains("height") ||
                key.startsWith("padding") || key.startsWith("margin") || key.equals("font-size") ||
                key.equals("top") || key.equals("left") || key.equals("right") || key.equals("bottom") || key.equals("lines");
    }


    /**
     * oldIdx..oldEndIdx and newIdx..newEndIdx bound the unmatched windows. Each pass either
     * matches an end pair or handles the new head by key lookup or insertion. Every step moves
     * oldIdx and newIdx together, so they stay equal, which lets the trailing insert and remove
     * use newIdx as a position in the old list.
     */
    public static void diffChildren(
            List<Child> oldChildren,
            List<Item> newItems,
            Child.Callback cb,
            List<NodeChange> result) {

        int oldIdx = 0, oldEndIdx = oldChildren.size() - 1;
        int newIdx = 0, newEndIdx = newItems.size() - 1;

        HashMap<Object, IndexedNode> oldKeyMap = null;
        while (oldIdx <= oldEndIdx && newIdx <= newEndIdx) {

            Child oldItem = (oldIdx >= 0 && oldIdx < oldChildren.size()) ? oldChildren.get(oldIdx) : null;
            Child oldEndItem = (oldEndIdx >= 0 && oldEndIdx < oldChildren.size()) ? oldChildren.get(oldEndIdx) : null;
            Item newItem = (newIdx >= 0 && newIdx < newItems.size()) ? newItems.get(newIdx) : null;
            Item newEndItem = (newEndIdx >= 0 && newEndIdx < newItems.size()) ? newItems.get(newEndIdx) : null;

            if (isSameItem(cb, oldItem, newItem, false)) {
                updateChild(cb, oldChildren, oldIdx, newItem, result);
                newIdx++;
                oldIdx++;
            }
            else if (isSameItem(cb, oldEndItem, newEndItem, false)) {
                updateChild(cb, oldChildren, oldEndIdx, newEndItem, result);
                newEndIdx--;
                oldEndIdx--;
            }
            else if (isSameItem(cb, oldItem, newEndItem, false)) {
                updateChild(cb, oldChildren, oldIdx, newEndItem, result);
                moveChild(oldChildren, oldIdx, oldEndIdx + 1, result);
                newEndIdx--;
                oldEndIdx--;
            }

            else if (isSameItem(cb, oldEndItem, newItem, false)) {
                updateChild(cb, oldChildren, oldEndIdx, newItem, result);
                moveChild(oldChildren, oldEndIdx, oldIdx , result);
                newIdx++;
                oldIdx++;
            }

            else {
                // Keyed fallback: the map is built once, on the first unmatched head with a
                // non-null key, from the window as it stood then.
                Object key = getKey(cb, null, newItem, true);
                if (key != null && oldKeyMap == null) {
                    oldKeyMap = buildKeyMap(cb, oldChildren, oldIdx, oldEndIdx);
                }

                IndexedNode ix = null;
                if (key != null ) {
                    ix = oldKeyMap.get(key);
                }
                // b2b skips the key test, since the lookup already matched keys, but the
                // callback's compare must still agree.
                if (ix != null && isSameItem(cb, ix.node, newItem, true)) {
                    // Later moves and inserts can make the stored index stale, so it is used only
                    // if it still holds the same node; otherwise the node is searched for.
                    int index = ix.node == oldChildren.get(ix.index) ? ix.index : oldChildren.indexOf(ix.node);
                    updateChild(cb, oldChildren, index, newItem, result);

                    moveChild(oldChildren, index, oldIdx, result);
                    newIdx++;
                    oldIdx++;
                } else {
                    // With no reusable old child, a new one is created at the head. oldEndIdx
                    // grows because the insert pushed the window's tail right.
                    insertChild(cb, oldChildren, newItem, oldIdx, result);
                    newIdx++;
                    oldIdx++;
                    oldEndIdx++;
                }

            }
        }

        // When the old window is used up, the leftover new items go in order before the matched
        // tail, at newIdx. Example: old [A,C] and new [A,B,C] insert B at 1.
        if (oldIdx > oldEndIdx) {
            while (newIdx <= newEndIdx) {
                Item newItem = newItems.get(newIdx);
                insertChild(cb, oldChildren, newItem, newIdx, result);
                newIdx++;
            }
        } else if (newIdx > newEndIdx) {
            removeChildren(oldChildren, newIdx, oldEndIdx - oldIdx + 1, result);
        }
    }

    /**
     * Both the callback's compare and key equality must hold unless b2b is set, and with no
     * callback nothing matches. A null old key matches only a null new key. Numeric keys compare
     * by intValue, so Integer 3 matches Long 3.
     */
    public static boolean isSameItem(Child.Callback cb, Child a, Item b, boolean b2b) {
        boolean eq = cb != null ? cb.compare(a, b) : false;
        Object ka = getKey(cb, a, null, false), kb = getKey(cb, null, b, true);
        boolean eqKey = false;
        if (ka == null) {
            eqKey = ka == kb;
        } else if (ka instanceof Number && kb instanceof Number) {
            eqKey = ((Number)ka).intValue() == ((Number)kb).intValue();
        } else {
            eqKey = ka.equals(kb);
        }

        return eq & (b2b ? true : eqKey);
    }


    /**
     * Without a callback every key is null, which disables the keyed lookup.
     */
    public static Object getKey(Child.Callback cb, Child cnode, Item item, boolean isInNewTree) {
        return cb != null ? cb.getKey(cnode, item, isInNewTree) : null;
    }

    /**
     * Nothing is added to result, so applyPatches never sees updates.
     */
    public static void updateChild(Child.Callback cb, List<Child> oldChildren,
                                   int index, Item item, List<NodeChange> result) {
        Child child = oldChildren.get(index);
        cb.update(child, item);
    }

    /**
     * Records the index and the created Child itself, which applyPatches casts back to Integer and
     * Child.
     */
    public static void insertChild(Child.Callback cb, List<Child> oldChildren, Item item, int index,
                                   List<NodeChange> result) {
        Child newChild = cb.create(item);
        oldChildren.add(index, newChild);
        result.add(new NodeChange(1, index, newChild));
    }

    /**
     * The change records from and to unadjusted, and applyPatches repeats the to - 1 adjustment
     * for forward moves.
     */
    public static void moveChild(List<Child> oldChildren, int from, int to, List<NodeChange> result) {
        Child node = oldChildren.remove(from);
        if (from > to) {
            oldChildren.add(to, node);
        } else if (from < to) {
            oldChildren.add(to - 1, node);
        }
        result.add(new NodeChange(2, from, to));
    }

    /**
     * Removes backwards through the range, then records a single type 4 change with the start and
     * count.
     */
    public static void removeChildren(List<Child> oldChildren, int startIndex, int count, List<NodeChange> result) {
        for (int i = count - 1; i >= 0; i--) {
            oldChildren.remove(startIndex + i);
        }
        result.add(new NodeChange(4, startIndex, count));
    }

    /**
     * Pairs an old child with its index at the time the key map was built.
     */
    static class IndexedNode {
        public Child node;
        public int index;
        public IndexedNode(Child node, int index) {
            this.node = node;
            this.index = index;
        }
    }
    /**
     * Maps each non-null key in children[beginIdx..endIdx] to its child and index; with duplicate
     * keys, the later child wins.
     */
    public static HashMap buildKeyMap(Child.Callback cb,
                                                         List<Child> children,
                                                         int beginIdx,
                                                         int endIdx) {
        HashMap map = new HashMap();
        for (int i = beginIdx; i <= endIdx; i++) {
            Child elm = children.get(i);
            Object key = getKey(cb, elm, null, false);
            if (key != null) {
                map.put(key, new IndexedNode(elm, i));
            }
        }
        return map;
    }
}
