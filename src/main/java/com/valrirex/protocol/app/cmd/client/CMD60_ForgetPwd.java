package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/**
 * 忘记密码，服务器向邮箱发送重置邮件<br>
 * 1) 数据格式<br>
 * 账号 + 邮箱<br>
 */
public class CMD60_ForgetPwd extends ClientCommand {

	public static final byte Command = 0x60;
	
	@Expose
	private String account;
	@Expose
	private String email;
		
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}

	public CMD60_ForgetPwd() {
		this.CMDByte = Command;
	}
		
	/**
	 * Fills both body fields, so the result can be sent with toBytes directly.
	 */
	public CMD60_ForgetPwd(String account, String email) {
		this.CMDByte = Command;
		this.setAccount(account);
		this.setEmail(email);
	}
	
	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getExposeGson();
		String jsonStr = gson.toJson(this);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Generate JSON string is :\n" + jsonStr,
					Logger.LEVEL_DEBUG);
		}
		
		return ByteUtils.buildPacket(this.CMDByte, jsonStr);
	}

	@Override
	public final ClientCommand fromBytes(byte[] bytes) {
		// A null array gives null, not this object.
		if (bytes == null) {
			return null;
		}
		
		// The command byte is kept as received. Only the bytes after it are parsed as JSON.
		this.CMDByte = bytes[0];
		String jsonStr = new String(bytes, 1, bytes.length - 1);
		
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Read JSON string is :\n" + jsonStr,
					Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getExposeGson();
		// The body is parsed into a temporary instance and copied over, so that this object, with
		// its CMDByte, is what gets returned.
		CMD60_ForgetPwd tmpObj = gson.fromJson(jsonStr, CMD60_ForgetPwd.class);
		this.setAccount(tmpObj.getAccount());
		this.setEmail(tmpObj.getEmail());
		
		return this;
	}
	
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("account:").append(this.getAccount());
		str.append(", email:").append(this.getEmail());
		return str.toString();
	}
}
