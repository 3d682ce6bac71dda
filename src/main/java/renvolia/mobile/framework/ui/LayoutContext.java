package renvolia.mobile.framework.ui;

/**
 * One value handed over by a layout link: the property of the target composite that receives it
 * and the value read from the publisher.
 */
public class LayoutContext {
	public int _tranformPropId;
	public Object _value;

	public LayoutContext(int tranformPropId, Object value) {
		_tranformPropId = tranformPropId;
		_value = value;
	}
}
