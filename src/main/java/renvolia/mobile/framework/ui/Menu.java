/*
 * Builds a device menu from menu metadata: Render reads the colour-scheme composite data and the
 * menu metadata, and Render1 joins each menu cell to its item by id to produce MenuCellItem
 * entries. Those entries go to the device menu's horizontal, vertical, grid or context builder
 * according to the menu style, with the colour scheme parsed from a comma-separated string of
 * integers. Refresh rebuilds only grid menus. A click comes back through notifyMenu, which keeps
 * the context string that getValue then returns for any property name.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.common.MenuCellItem;
import renvolia.mobile.framework.composite.IDevMenu;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTMenu;
import renvolia.mobile.framework.serialization.DAOLayoutMenuCell;
import renvolia.mobile.framework.serialization.DAOLayoutMenuItem;

import java.util.Hashtable;
import java.util.Vector;

public class Menu extends Composite {

	protected DAOADTMenu _menu;
	protected IDevMenu _devMenu;
	protected String _currentContextData;
	String colorScheme = "";

	public Menu() {
	}

	public Menu(Layout inLayout, LayoutCell inLayoutCell, DAOADTComposite inDaoADTComposite) {
		super(inLayout, inLayoutCell, inDaoADTComposite);
	}

	public Composite Clone(Layout inLayout, LayoutCell inLayoutCell) {
		Menu n = new Menu();
		n._daoADTComposite = this._daoADTComposite;
		n._layout  = inLayout;
		n._layoutCell = inLayoutCell;
		return n;
	}

	public void LoadCompData() {
		// Defaults to an empty string, for which GetColorScheme returns null.
		colorScheme = this.getCDValue("MenuColorScheme", "");
	}

	/**
	 * For example, "10,,20" splits to ["10","20"] and yields {10,20}. An empty string or one
	 * without a comma, such as a single "10", gives null; so does any token that Integer.parseInt
	 * rejects, or a null input, whose exception is caught and logged.
	 */
	public int[] GetColorScheme(String inData) {
		int[] colorSchemes = null;
		try {
			if (inData.length() <= 0) {
				return null;
			}

			if (-1 == inData.indexOf(",")) {
				return null;
			}

			String[] colors = Split(inData, ",");
			colorSchemes = new int[colors.length];
			for (int i = 0; i < colors.length; ++i) {
				colorSchemes[i] = Integer.parseInt(colors[i]);
			}
		} catch (Exception ex) {
			RenvoliaException.InnerException(ex);
			return null;
		}
		return colorSchemes;
	}

	public void Render(Vector loadContext) {

		// Composite rendering runs before the composite data and menu metadata are read, and
		// Render1 needs _menu set from the metadata.
		super.Render(loadContext);
		LoadCompData();

		_menu = (DAOADTMenu) _daoADTComposite.Meta;

		Render1();
	}

	public void Render1() {
		_devMenu = (IDevMenu) getDevComposite();
		// Without items this returns before setLoadCompleted is reached.
		if (_menu == null || _menu.Items == null) {
			return;
		}

		// Items are keyed by their id as a string; if two items share an id, the later one
		// replaces the earlier.
		Hashtable ht = new Hashtable();
		for (int i = 0; i < _menu.Items.length; ++i) {
			ht.put(Integer.toString(_menu.Items[i].Id),			_menu.Items[i]);
		}

		int count = _menu.Menu.MenuCells.length;
		Vector menuItems = new Vector();
		// One entry for each cell; an item may sit in several cells, or in none.
		for (int i = 0; i < count; ++i) {
			MenuCellItem item = new MenuCellItem();
			DAOLayoutMenuCell cell = _menu.Menu.MenuCells[i];
			DAOLayoutMenuItem mitem = (DAOLayoutMenuItem) ht.get(Integer.toString(cell.MenuItemId));

			// A cell whose MenuItemId matches no item is skipped.
			if (mitem == null) 
				continue;
				item._cellId = cell.MenuId;
				item._cellOrder = cell.Order;
				item._cellLevel = cell.Level;
				// Any non-zero Visible value counts as visible.
				item._cellVisible = cell.Visible == 0 ? false : true;
				item._itemId = mitem.Id;
				item._itemName = mitem.Name;
				item._image = mitem.Image;
				item._itemData = mitem.ItemData;
				item._itemType = mitem.Type;
				item._countSql = mitem.CountSql;
				item._expressionSql = mitem.ExpressionSql;
				menuItems.addElement(item);
		}

		// The context style gets no colour scheme. Any other style builds nothing, yet the load is still
		// marked complete.
		if (_menu.Menu.Style == Constants.MenuStyle.HORIZONTAL) {
			_devMenu.createHorizontalMenu(menuItems, GetColorScheme(this.colorScheme));
		} else if (_menu.Menu.Style == Constants.MenuStyle.VERTICAL) {
			_devMenu.createVerticalMenu(menuItems, GetColorScheme(this.colorScheme));
		} else if (_menu.Menu.Style == Constants.MenuStyle.GRID) {
			_devMenu.createGridMenu(menuItems, GetColorScheme(this.colorScheme));
		} else if (_menu.Menu.Style == Constants.MenuStyle.CONTEXT) {
			_devMenu.createContextMenu(menuItems);
		}

		setLoadCompleted();
	}

	public void Refresh() {
		// Refresh does nothing until Render has loaded items, and for any style other than grid.
		if (_menu == null || _menu.Items == null)
			return;

		if (_menu.Menu.Style == Constants.MenuStyle.GRID)
			Render1();
	}

	/**
	 * Valid only after Render has set _menu.
	 */
	public int getMenuStyle() {
		return this._menu.Menu.Style;
	}

	/**
	 * The property name is not used; the result is the context string from the last notifyMenu
	 * call, or null before any.
	 */
	public String getValue(String prop) {
		return _currentContextData;
	}

	public void setValue(String prop, String value) {
	}

	public void Load(Cookie cookieObj, int instId) {
	}

	public void Load2(Cookie cookieObj, String instId) {
	}

	public void New() {
	}

	public void Reset() {
	}

	public IDevMenu getDevMenu() {
		return _devMenu;
	}

	/**
	 * The click is forwarded to the layout cell as a menu-click event with "-1" and an empty
	 * string around the context data.
	 */
	public void notifyMenu(String contextDataStr) {
		_currentContextData = contextDataStr;
		_layoutCell.Notify(Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_MENUCLICK, "-1", _currentContextData, "");
	}

	/**
	 * Every character of delimitters separates tokens, and runs of delimiters or delimiters at
	 * either end produce no empty tokens, so "a,,b;" with ",;" gives ["a","b"] and an empty input
	 * gives an empty array.
	 */
	public static String[] Split(String stringToSplit, String delimitters) {
		StringBuffer token = new StringBuffer();
		Vector retTokens = new Vector();

		char[] chars = stringToSplit.toCharArray();

		for (int i = 0; i < chars.length; ++i) {
			if (delimitters.indexOf(chars[i]) != -1) {
				if (token.length() > 0) {
					retTokens.addElement(token.toString());
					token.setLength(0);
				}
			} else {
				token.append(chars[i]);
			}
		}

		if (token.length() > 0) {
			retTokens.addElement(token.toString());
		}

		String[] strArr = new String[retTokens.size()];

		for (int i = 0; i < strArr.length; ++i)
			strArr[i] = (String) retTokens.elementAt(i);

		return strArr;
	}
}
