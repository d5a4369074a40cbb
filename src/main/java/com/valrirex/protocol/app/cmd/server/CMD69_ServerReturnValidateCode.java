/*
 * Second verification code response, identical in its uuid JSON layout to
 * CMD63_ServerReturnValidateCode and differing only in the command byte.
 */
package com.valrirex.protocol.app.cmd.server;

/** 请求发送手机验证码服务端响应 */
public class CMD69_ServerReturnValidateCode extends CMD63_ServerReturnValidateCode {

	public final static byte Command = 0x69;

	public CMD69_ServerReturnValidateCode() {
		// Overrides the 0x63 set by the superclass constructor, which runs first.
		CMDByte = Command;
	}

	public CMD69_ServerReturnValidateCode(String uuid) {
		CMDByte = Command;
		setUuid(uuid);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
