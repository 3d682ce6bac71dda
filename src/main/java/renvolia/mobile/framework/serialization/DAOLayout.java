package renvolia.mobile.framework.serialization;

/**
 * A layout: its cells (one composite each) and the event links between them.
 */
public class DAOLayout
{
	public int Id;
	public String Title;
	public String modifiedAt;
	public DAOLayoutCell[] Cells;
	public DAOLayoutLink[] Links;
}
