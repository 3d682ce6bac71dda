package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.composite.IDevAdView;
import renvolia.mobile.framework.serialization.DAOADTComposite;

import java.util.Vector;

/**
 * Composite type 18: shows the next ad of the rotation.
 */
public class AdView extends CustomView {

	public AdView(Layout l, LayoutCell lc, DAOADTComposite c) {
		super(l, lc, c);
	}

	public Composite Clone(Layout l, LayoutCell lc) {
		return new AdView(l, lc, _daoADTComposite);
	}

	/**
	 * The device view places the ad in the screen's ad area itself, so its own panel is not added.
	 */
	public void Render(Vector loadContext) {
		((IDevAdView) _devComposite).showAd(Application.getTheAM().GetAd(_layout.getId(), null, 0));
		setLoadCompleted();
	}
}
