package renvolia.mobile.framework.serialization;

/**
 * One context value of an event link: the publisher's property (-1 the instance id, 0 the event
 * data) handed on as the target's property TransformPropId.
 */
public class DAOLinkContext
{
	public int PropId;
	public int TransformPropId;
}
