/*
 * A mutable holder passed along with requests: a method name, a string context, an object context
 * and a keyed table of extras. Extras live in a Hashtable, so a null key or value throws
 * NullPointerException.
 */
package renvolia.mobile.framework;

import java.util.Hashtable;

public class Cookie 
{
	private String  method;
	private String context1;
	private Object context2;
	private Hashtable extra = new Hashtable();
	
	public Cookie(String method)
	{
		this.method=method;
	}
	/**
	 * Copies method and both contexts but not the extras, so the copy starts empty and extras
	 * added to it never reach the original.
	 */
	public Cookie(Cookie c)
	{
        	method=c.method;
        	setContext1(c.getContext1());
        	context2=c.context2;
	}
	public Cookie(String method,String context1)
	{
		this.method = method;
		setContext1(context1);
	}
	public Cookie(String method,String context1,Object context2)
	{
		this(method, context1);
		this.context2=context2;
	}
	public String getMethod()
	{
		return method;
	}
	public void setMethod(String method)
	{
		this.method=method;
	}
	public String getcontext1()
	{
		return getContext1();
	}
	public Object getContext2()
	{
		return context2;
	}
	public void addExtra(String key, Object obj) 
	{
		extra.put(key, obj);
	}
	public Object getExtra(String key) 
	{
		return extra.get(key);
	}
	public void removeExtras() 
	{
		extra.clear();
	}
	public void setContext1(String context1) 
	{
		this.context1 = context1;
	}
	public String getContext1() {
		return context1;
	}
}
