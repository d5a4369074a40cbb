/*
 * Checked exception that carries a numeric code alongside its message.
 */
package com.valrirex.protocol.exception;

/**
 * 指令编解码异常，code见{@link ErrorCode}
 */
public class CommandException extends Exception {

	private static final long serialVersionUID = -3409577463721412035L;

	/**
	 * Kept apart from the message so callers can branch on it through getCode.
	 */
	private int code;

	public CommandException(int code, String msg) {
		super(msg);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
