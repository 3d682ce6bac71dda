package renvolia.mobile.framework.common;

/**
 * One menu entry: the layout menu cell and its menu item.
 */
public class MenuCellItem 
{
	public int _cellId;
	public int _cellOrder;
	public int _cellLevel;
	public boolean _cellVisible;
	public int _itemId;
	public String _itemName;
	public String _image;
	/** The item's payload: a layout id for a layout item, a url otherwise, an action id for a table action. */
	public String _itemData;
	public int _itemType;
	public String _countSql;
	public String _expressionSql;

	public MenuCellItem()
	{
	}

	/**
	 * A visible item that is not part of a layout menu, e.g. a table's context action.
	 */
	public MenuCellItem(int itemId, int itemType, String itemData, String itemName, String image, String countSql)
	{
		_itemId = itemId;
		_itemType = itemType;
		_itemData = itemData;
		_itemName = itemName;
		_image = image;
		_countSql = countSql;
		_cellVisible = true;
	}
}
