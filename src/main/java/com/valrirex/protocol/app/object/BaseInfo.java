/*
 * Common Serializable supertype for the protocol's data objects, with no fields of its own.
 */
package com.valrirex.protocol.app.object;

import java.io.Serializable;

/**
 * 协议中JSON对象的基类
 */
public class BaseInfo implements Serializable {
	private static final long serialVersionUID = -1839267740473458735L;
}
