/*
 * Data object carrying the command code, error code and text of a server error. It extends
 * BaseInfo, not Throwable, so it cannot be thrown.
 */
package com.valrirex.protocol.app.object;

/**
 * 服务器返回的异常信息(CMDFF)
 */
public class ProtocolException extends BaseInfo {
	private static final long serialVersionUID = 2760398431447617291L;

	private int CMDCode;
	private int code;
	private String info;

	public ProtocolException() {}

	/**
	 * Values are only stored; no setters exist, so they are fixed after construction.
	 */
	public ProtocolException(int CMDCode, int code, String info) {
		this.CMDCode = CMDCode;
		this.code = code;
		this.info = info;
	}

	public int getCMDCode() {
		return CMDCode;
	}

	public int getCode() {
		return code;
	}

	public String getInfo() {
		return info;
	}
}
