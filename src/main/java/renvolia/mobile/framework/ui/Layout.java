package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOLayout;
import renvolia.mobile.framework.serialization.DAOLayoutLink;

import java.util.Vector;

/**
 * A screen built from layout metadata: its cells, each holding a composite, and the links that
 * route a composite's events to other cells or layouts.
 */
public class Layout {
	DAOLayout _daoLayout;
	IDevContainer _container;
	Vector _layoutCells = new Vector();

	public Layout(DAOLayout daoLayout) {
		_daoLayout = daoLayout;
		for (int i = 0; daoLayout.Cells != null && i < daoLayout.Cells.length; i++)
			_layoutCells.addElement(new LayoutCell(this, daoLayout.Cells[i]));
	}

	public IDevContainer getContainer() {
		return _container;
	}

	void setContainer(IDevContainer container) {
		_container = container;
	}

	public int getId() {
		return _daoLayout.Id;
	}

	public String getTitle() {
		return _daoLayout.Title;
	}

	public Vector getLayoutCells() {
		return _layoutCells;
	}

	LayoutCell getLayoutCell(int ordinal) {
		for (int i = 0; i < _layoutCells.size(); i++) {
			LayoutCell lc = (LayoutCell) _layoutCells.elementAt(i);
			if (lc._daoLSCell.Ordinal == ordinal)
				return lc;
		}
		return null;
	}

	/**
	 * True when a composite of the given type has the given style; for a menu the style is the
	 * menu style, so HasType(4, 3) asks for a grid menu.
	 */
	public boolean HasType(int compositeType, int style) {
		for (int i = 0; i < _layoutCells.size(); i++) {
			Composite c = ((LayoutCell) _layoutCells.elementAt(i)).getComposite();
			if (c == null || c.getCompositeType() != compositeType)
				continue;
			int s = (c instanceof Menu) ? ((Menu) c).getMenuStyle() : c.getDAOADTComposite().Composite.Style;
			if (s == style)
				return true;
		}
		return false;
	}

	/**
	 * Runs once the screen exists: builds the root panel, a composite for every cell, renders them
	 * with the load context, and shows the screen.
	 */
	void Render(Vector loadContext) {
		_container.create2();
		// Every cell gets its composite before any renders, as rendering looks at the other cells.
		for (int i = 0; i < _layoutCells.size(); i++) {
			LayoutCell lc = (LayoutCell) _layoutCells.elementAt(i);
			lc.setComposite(createComposite(lc, lc._daoLSCell.Composite));
		}
		for (int i = 0; i < _layoutCells.size(); i++) {
			Composite c = ((LayoutCell) _layoutCells.elementAt(i)).getComposite();
			try {
				c.createDevComposite(_container);
				c.Render(loadContext);
				c.RenderAction();
			} catch (Exception e) {
				RenvoliaException.InnerException(e);
				e.printStackTrace();
			}
		}
		_container.show();
	}

	Composite createComposite(LayoutCell lc, DAOADTComposite c) {
		switch (c.Composite.CompositeType) {
		case Constants.CompositeType.TABLEVIEW:
			return new TableView(this, lc, c);
		case Constants.CompositeType.MENU:
			return new Menu(this, lc, c);
		case Constants.CompositeType.LOGIN:
			return new Login(this, lc, c);
		case 9:
			return new Search(this, lc, c);
		case Constants.CompositeType.POLL:
			return new PollView(this, lc, c);
		case Constants.CompositeType.AD:
			return new AdView(this, lc, c);
		case Constants.CompositeType.CUSTOM:
			return new CustomView(this, lc, c);
		default:
			return new FormView(this, lc, c);
		}
	}

	/**
	 * Reloads what sync or downloads may have changed: menus (their counters and visibility) and
	 * tables. Forms are left alone so that unsaved input is kept.
	 */
	void Refresh() {
		for (int i = 0; i < _layoutCells.size(); i++) {
			Composite c = ((LayoutCell) _layoutCells.elementAt(i)).getComposite();
			try {
				if (c instanceof Menu)
					((Menu) c).Refresh();
				else if (c instanceof TableView)
					c.Refresh(null);
			} catch (Exception e) {
				RenvoliaException.InnerException(e);
			}
		}
	}

	/**
	 * Every link published by the cell at ordinal for eventId fires: its context is read from the
	 * publisher (PropId 0 takes the event data), then the target cell is invoked, in this layout
	 * or, when the link names another layout, in that layout once it is shown.
	 */
	public void Notify(int eventId, int ordinal, Object ctx, String a, String eventData, String b) {
		if (_daoLayout.Links == null)
			return;
		LayoutCell publisher = getLayoutCell(ordinal);
		for (int i = 0; i < _daoLayout.Links.length; i++) {
			DAOLayoutLink link = _daoLayout.Links[i];
			if (link.PubOrdinal != ordinal || link.EventId != eventId)
				continue;
			Vector loadContext = new Vector();
			for (int j = 0; link.Context != null && j < link.Context.length; j++) {
				Object value = null;
				if (link.Context[j].PropId == 0)
					value = eventData;
				else if (publisher != null && publisher.getComposite() != null)
					value = publisher.getComposite().getValue(Integer.toString(link.Context[j].PropId));
				loadContext.addElement(new LayoutContext(link.Context[j].TransformPropId, value));
			}
			if (link.TargetLayoutId > 0 && link.TargetLayoutId != getId()) {
				try {
					Application.getTheLM().Load(link.TargetLayoutId, loadContext, link);
				} catch (RenvoliaException e) {
					RenvoliaException.InnerException(e);
					Confirmation.showStatus(e.getMessage());
				}
			} else
				Invoke(link, loadContext);
		}
	}

	void Invoke(DAOLayoutLink link, Vector loadContext) {
		LayoutCell target = getLayoutCell(link.TargetOrdinal);
		if (target != null && target.getComposite() != null)
			target.getComposite().Invoke(loadContext, link.PubOrdinal, link.TransformEvent);
	}
}
