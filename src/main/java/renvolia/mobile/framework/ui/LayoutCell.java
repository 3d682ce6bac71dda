package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.serialization.DAOLayoutCell;

/**
 * A cell of a layout; it holds the composite placed in it and passes the composite's events on.
 */
public class LayoutCell {
	DAOLayoutCell _daoLSCell;
	Layout _layout;
	Composite _composite;

	public LayoutCell(Layout layout, DAOLayoutCell daoLSCell) {
		_layout = layout;
		_daoLSCell = daoLSCell;
	}

	/**
	 * Null until the layout has built the cell's composite.
	 */
	public Composite getComposite() {
		return _composite;
	}

	void setComposite(Composite composite) {
		_composite = composite;
	}

	/**
	 * A menu click opens the layout whose id is the item data eventData. Any other event goes to
	 * the layout's links with this cell's ordinal.
	 */
	public void Notify(int eventType, String a, String eventData, String c) {
		if (eventType == Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_MENUCLICK) {
			// A tab menu has already finished its screen, so its layout leaves the stack too.
			if (_composite instanceof Menu && ((Menu) _composite).getMenuStyle() == Constants.MenuStyle.HORIZONTAL)
				Application.getTheLM().Back();
			try {
				Application.getTheLM().Load(Integer.parseInt(eventData), null);
			} catch (RenvoliaException e) {
				RenvoliaException.InnerException(e);
				Confirmation.showStatus(e.getMessage());
			}
		} else
			_layout.Notify(eventType, _daoLSCell.Ordinal, null, a, eventData, c);
	}
}
