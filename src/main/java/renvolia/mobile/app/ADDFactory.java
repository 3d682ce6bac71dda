/*
 * Supplies the framework's service and UI objects through the IDevFactory interface. Most getters
 * build a fresh object on every call. The utility object, though, is made with the factory, and
 * the store is made on the first GetStore call and reused after, so both are shared by every
 * caller holding the same factory. GetComposite picks a concrete composite class from a numeric
 * type code.
 */
package renvolia.mobile.app;

import renvolia.mobile.app.ui.ADDAdView;
import renvolia.mobile.app.ui.ADDComposite;
import renvolia.mobile.app.ui.ADDConfirmation;
import renvolia.mobile.app.ui.ADDContainer;
import renvolia.mobile.app.ui.ADDCustomView;
import renvolia.mobile.app.ui.ADDForm;
import renvolia.mobile.app.ui.ADDMenu;
import renvolia.mobile.app.ui.ADDPollView;
import renvolia.mobile.app.ui.ADDSearch;
import renvolia.mobile.app.ui.ADDTAndC;
import renvolia.mobile.app.ui.ADDTable;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.IDevConfig;
import renvolia.mobile.framework.IDevEncryption;
import renvolia.mobile.framework.IDevEventManager;
import renvolia.mobile.framework.IDevFactory;
import renvolia.mobile.framework.IDevStore;
import renvolia.mobile.framework.IDevTAndC;
import renvolia.mobile.framework.IDevThread;
import renvolia.mobile.framework.IDevUtil;
import renvolia.mobile.framework.composite.IDevComposite;
import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Layout;

public class ADDFactory implements IDevFactory {
	private ADDUtil addUtil = new ADDUtil();
	private ADDStore addStore = null;
	@Override
	public IDevThread GetThread() {
		return new ADDThread();
	}

	@Override
	public IDevEncryption GetEncryption() {
		return new ADDEncryption();
	}

	@Override
	public IDevUtil GetUtil() {
		return addUtil;
	}

	@Override
	public IDevConfig GetConfig() throws Exception {
		return new ADDConfig();
	}

	@Override
	public IDevStore GetStore() throws Exception {
		// If the ADDStore constructor throws, the exception propagates and addStore stays null, so
		// the next call tries again. Once set, the same store, built with the three
		// Constants.StoreLimit values, is returned on every call.
		if (addStore == null) {
			addStore = new ADDStore(Constants.StoreLimit.Layout, Constants.StoreLimit.Image, Constants.StoreLimit.Advt);
		}
		return addStore;
	}

	@Override
	public IDevContainer GetContainer(int bodyColour, int titleColour,
			String title, String logo, int footerColour, String footer,
			String footerlogo, ICallBack cb, Layout layout) {
		return new ADDContainer(bodyColour, titleColour, title, logo, footerColour, footer, footerlogo, cb, layout);
	}

	@Override
	public IDevComposite GetComposite(IDevContainer Parent,
			int mapCompType) {
		ADDComposite idComp = null;
		// Form, login, the literal 10, custom and any unknown code pass the code on to their
		// constructor; the rest do not. For example, 9 gives ADDSearch(Parent), while an unlisted
		// 99 falls to default and gives ADDForm(Parent, 99). Every branch assigns idComp, so the
		// result is never null. The literal cases compile only while no named CompositeType label
		// shares their value.
		switch (mapCompType) {
		case Constants.CompositeType.TABLEVIEW: {
			idComp = new ADDTable(Parent);
			break;
		}
		case Constants.CompositeType.FORMVIEW: {
			idComp = new ADDForm(Parent, mapCompType);
			break;
		}
		case Constants.CompositeType.MENU: {
			idComp = new ADDMenu(Parent);
			break;
			
		}
		case Constants.CompositeType.LOGIN: {
			idComp = new ADDForm(Parent, mapCompType);
			break;
		}
		case 10: {
			idComp = new ADDForm(Parent, mapCompType);
			break;
			
		}
		case Constants.CompositeType.POLL: {
			idComp = new ADDPollView(Parent);
			break;
		}
		case Constants.CompositeType.AD: {
			idComp = new ADDAdView(Parent);
			break;
		}
		case 9:{
			idComp = new ADDSearch(Parent);
			break;
		}
		case Constants.CompositeType.CUSTOM: {
			idComp = new ADDCustomView(Parent, mapCompType);
			break;
		}
		default: {
			idComp = new ADDForm(Parent, mapCompType);
			break;
		}
		}
		return idComp;
	}

	@Override
	public IDevConfirmation GetConfirmation() {
		return new ADDConfirmation();
	}

	@Override
	public IDevEventManager GetEventManager() {
		return new ADDEventManager();
	}

	@Override
	public IDevTAndC GetTermsnConditions() {
		return new ADDTAndC();
	}
}
