package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.serialization.DAOADTComposite;

import java.util.Vector;

/**
 * Composite type 9: a search box whose text filters the tables of its layout.
 */
public class Search extends CustomView {

	public Search(Layout l, LayoutCell lc, DAOADTComposite c) {
		super(l, lc, c);
	}

	public Composite Clone(Layout l, LayoutCell lc) {
		return new Search(l, lc, _daoADTComposite);
	}

	/**
	 * Called by the device with the entered text; every table of the layout reruns its filter
	 * with it.
	 */
	public void notifySearch(String text) {
		Vector cells = _layout.getLayoutCells();
		for (int i = 0; i < cells.size(); i++) {
			Composite c = ((LayoutCell) cells.elementAt(i)).getComposite();
			if (c instanceof TableView)
				((TableView) c).Search(text);
		}
	}
}
