package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/**
 * 修改密码<br>
 * 1) 数据格式<br>
 * 用户名 + 新密码 + 旧密码<br>
 */
public class CMD58_ChangePwd extends ClientCommand {

	public static final byte Command = 0x58;
	
	@Expose
	private String name;
	@Expose
	private String newPwd;
	@Expose
	private String oldPwd;
		
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNewPwd() {
		return newPwd;
	}
	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}
	public String getOldPwd() {
		return oldPwd;
	}
	public void setOldPwd(String oldPwd) {
		this.oldPwd = oldPwd;
	}

	public CMD58_ChangePwd() {
		this.CMDByte = Command;
	}
		
	public CMD58_ChangePwd(String name, String newPwd, String oldPwd) {
		this.CMDByte = Command;
		this.setName(name);
		this.setNewPwd(newPwd);
		this.setOldPwd(oldPwd);
	}
	
	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getExposeGson();
		String jsonStr = gson.toJson(this);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			// Logs toString rather than the JSON, so the log shows *** in place of both passwords.
			Logger.log(this.getClass().getName() + "Generate JSON string for :\n" + this,
					Logger.LEVEL_DEBUG);
		}
		
		// The packet itself still carries both passwords in plain JSON text.
		return ByteUtils.buildPacket(this.CMDByte, jsonStr);
	}

	@Override
	public final ClientCommand fromBytes(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		
		this.CMDByte = bytes[0];
		String jsonStr = new String(bytes, 1, bytes.length - 1);
		
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			// Only the body length is logged, so the passwords do not appear in the log.
			Logger.log(this.getClass().getName() + "Read JSON string of length :\n" + jsonStr.length(),
					Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getExposeGson();
		// The body is parsed into a temporary instance and copied over, so that this object, with
		// its CMDByte, is what gets returned.
		CMD58_ChangePwd tmpObj = gson.fromJson(jsonStr, CMD58_ChangePwd.class);
		this.setName(tmpObj.getName());
		this.setNewPwd(tmpObj.getNewPwd());
		this.setOldPwd(tmpObj.getOldPwd());
		
		return this;
	}
	
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("name:").append(this.getName());
		// Both passwords are masked here, so toString is fit for the debug log in toBytes.
		str.append(", newPwd:***");
		str.append(", oldPwd:***");
		return str.toString();
	}
}
