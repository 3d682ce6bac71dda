package renvolia.mobile.app.ui.treeview;

import java.util.Vector;

/*
 * Holds the tree's structure and which nodes are expanded. A null parent id means the invisible
 * root, so its children are the top level nodes.
 */
public interface TreeStateManager<T> {

    /*
     * Throws IllegalArgumentException when id is not in the tree.
     */
    TreeNodeInfo<T> getNodeInfo(T id);

    /*
     * Returns null for a top level node.
     */
    T getParent(T id);

    /*
     * Adds newId as the last child of parent (null: a top level node). New nodes are expanded.
     */
    void addNode(T parent, T newId);

    void expandDirectChildren(T id);

    void collapseChildren(T id);

    /*
     * The nodes shown, in display order: every node whose ancestors are all expanded.
     */
    Vector<T> getVisibleList();

    int getVisibleCount();
}
