package renvolia.mobile.app.ui.component;

/**
 * One style-list expression ("EX" node): the column id in the left operand is compared with the
 * right operand by the operator (1 equals, 2 not equals, 3 to 6 are >, <, >=, <=). The value is
 * "1" when the expression holds, "0" otherwise.
 */
public class Expression {
	public String _id;
	public String _value;
	public int _operator;
	public String _leftOperand;
	public String _rightOperand;
	
	public Expression(String id, String value, int operator, String leftOperand, String rightOperand)
	{
		_id = id;
		_value = value;
		_operator = operator;
		_leftOperand = leftOperand;
		_rightOperand = rightOperand;
	}
	
	public void SetValue(String value)
	{
		_value = value;
	}
}
