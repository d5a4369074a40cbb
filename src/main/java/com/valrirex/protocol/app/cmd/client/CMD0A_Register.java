package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/**
 * 注册新用户<br>
 * 1) 数据格式<br>
 * 用户名 + 密码 + 手机号 + 邮箱<br>
 */
public class CMD0A_Register extends ClientCommand {

	public static final byte Command = 0x0A;
	
	@Expose
	private String name;
	@Expose
	private String pass;
	@Expose
	private String phone;
	@Expose
	private String email;
		
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPass() {
		return pass;
	}
	public void setPass(String pass) {
		this.pass = pass;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}

	public CMD0A_Register() {
		this.CMDByte = Command;
	}
		
	/**
	 * Fills all four body fields, so the result can be sent with toBytes directly.
	 */
	public CMD0A_Register(String name, String pass, String phone, String email) {
		this.CMDByte = Command;
		this.setName(name);
		this.setPass(pass);
		this.setPhone(phone);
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
		// The body is parsed into a temporary instance and copied field by field, so that this
		// object, with the CMDByte set above, is what gets returned.
		CMD0A_Register tmpObj = gson.fromJson(jsonStr, CMD0A_Register.class);
		this.setName(tmpObj.getName());
		this.setPass(tmpObj.getPass());
		this.setPhone(tmpObj.getPhone());
		this.setEmail(tmpObj.getEmail());
		
		return this;
	}
	
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("name:").append(this.getName());
		str.append(", pass:").append(this.getPass());
		str.append(", phone:").append(this.getPhone());
		str.append(", email:").append(this.getEmail());
		return str.toString();
	}
}
