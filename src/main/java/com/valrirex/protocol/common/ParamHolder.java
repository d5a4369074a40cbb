package com.valrirex.protocol.common;

/**
 * @title ParamHolder
 * @description Used for get/set parameter of command,< Name,param,expected>,ie:
 *              <"id",{1,2,3,4,5,6},6>,which means the id of length need to be
 *              6
 */
public final class ParamHolder<P, E> {

	private String name;
	private P param;
	private E expected;

	/**
	 * Holds a name used in error messages, the value to check and what it is checked against.
	 * ProtocolCodec.checkDataLength uses byte[] with an Integer length. Nothing is validated here,
	 * and any field may be null.
	 */
	public ParamHolder(String name, P param, E expected) {
		this.name = name;
		this.param = param;
		this.expected = expected;
	}

	/**
	 * Getter method for property <tt>name</tt>.
	 * 
	 * @return property value of name
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Setter method for property <tt>name</tt>.
	 * 
	 * @param name
	 *            value to be assigned to property name
	 */
	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * Getter method for property <tt>param</tt>.
	 * 
	 * @return property value of param
	 */
	public final P getParam() {
		return param;
	}

	/**
	 * Setter method for property <tt>param</tt>.
	 * 
	 * @param param
	 *            value to be assigned to property param
	 */
	public final void setParam(P param) {
		this.param = param;
	}

	/**
	 * Getter method for property <tt>expected</tt>.
	 * 
	 * @return property value of expected
	 */
	public final E getExpected() {
		return expected;
	}

	/**
	 * Setter method for property <tt>expected</tt>.
	 * 
	 * @param expected
	 *            value to be assigned to property expected
	 */
	public final void setExpected(E expected) {
		this.expected = expected;
	}

}
