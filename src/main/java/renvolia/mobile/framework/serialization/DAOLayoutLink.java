package renvolia.mobile.framework.serialization;

/**
 * An event link: when the cell PubOrdinal raises EventId, the cell TargetOrdinal of layout
 * TargetLayoutId (0 = this layout) gets TransformEvent (5 new, 7 refresh, 8 load, 9 reset) with the
 * context values.
 */
public class DAOLayoutLink
{
	public int PubOrdinal;
	public int EventId;
	public int TargetLayoutId;
	public int TargetOrdinal;
	public int TransformEvent;
	public DAOLinkContext[] Context;
}
