package renvolia.mobile.framework.composite;

import renvolia.mobile.framework.serialization.DAOAdData;

/**
 * The device side of an ad composite.
 */
public interface IDevAdView extends IDevComposite 
{
	void showAd(DAOAdData addata);
}
