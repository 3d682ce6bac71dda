package renvolia.mobile.app.ui.treeview;

/*
 * Builds a tree from nodes given in depth-first order with their levels.
 */
public class TreeBuilder<T> {
    private final TreeStateManager<T> manager;
    private T lastAddedId = null;
    private int lastLevel = -1;

    public TreeBuilder(TreeStateManager<T> manager) {
        this.manager = manager;
    }

    /*
     * Adds id under the last added node of the level above. A level deeper than one below the
     * previous node is taken as one below it, and a negative level as 0.
     */
    public synchronized void sequentiallyAddNextNode(T id, int level) {
        if (level > lastLevel + 1)
            level = lastLevel + 1;
        if (level < 0)
            level = 0;
        T parent = lastAddedId;
        for (int l = lastLevel; l >= level; l--)
            parent = manager.getParent(parent);
        manager.addNode(parent, id);
        lastAddedId = id;
        lastLevel = level;
    }
}
