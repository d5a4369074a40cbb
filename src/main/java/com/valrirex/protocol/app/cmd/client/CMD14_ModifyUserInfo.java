/*
 * Carries a user-info change as one command: a modify type plus the old and the new UserInfo.
 * serialize wraps the three in a CMD14_Object, turns it into JSON with the shared Gson from
 * ProtocolCodec and packs it with the command byte through ByteUtils.packCommand. deserialize
 * reverses this: it takes the first byte as the command byte and the rest as that JSON, then
 * copies the fields back through the setters.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.UserInfo;
import com.valrirex.protocol.app.object.other.CMD14_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

public class CMD14_ModifyUserInfo extends ClientCommand {

	public final static byte Command = 0x14;

	/**
	 * Sent and read as is; no range is checked here.
	 */
	private int modifyType;

	private UserInfo oldValue;

	private UserInfo value;

	public UserInfo getValue() {
		return value;
	}

	public void setValue(UserInfo value) {
		this.value = value;
	}

	public UserInfo getOldValue() {
		return oldValue;
	}

	public void setOldValue(UserInfo oldValue) {
		this.oldValue = oldValue;
	}

	public int getModifyType() {
		return modifyType;
	}

	public void setModifyType(int modifyType) {
		this.modifyType = modifyType;
	}

	/**
	 * Used when the fields will be filled later by deserialize.
	 */
	public CMD14_ModifyUserInfo() {
		CMDByte = Command;
	}

	public CMD14_ModifyUserInfo(int modifyType, UserInfo oldValue, UserInfo value) {
		CMDByte = Command;
		setModifyType(modifyType);
		setOldValue(oldValue);
		setValue(value);
	}

	@Override
	public final byte[] serialize() {
		Gson gson = ProtocolCodec.getGson();
		// Built from the getters, so a null old or new value goes into the wrapper as null.
		CMD14_Object obj = new CMD14_Object(getModifyType(),getOldValue(),getValue());
		String value = gson.toJson(obj);

		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(getClass().getName() + "Generate JSON string is :\n" + value, Logger.LEVEL_DEBUG);
		}

		return ByteUtils.packCommand(CMDByte, value);
	}

	@Override
	public final ClientCommand deserialize(byte[] b) {
		if (b == null) {
			return null;
		}

		// Overwrites the command byte with whatever the input starts with, so after this call
		// CMDByte comes from the received data rather than from Command.
		CMDByte = b[0];
		// Bytes after the first are decoded with the platform default charset. The array must hold
		// at least the command byte.
		String value = new String(b, 1, b.length - 1);

		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(getClass().getName() + "Read JSON string is :\n" + value, Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getGson();
		CMD14_Object obj = gson.fromJson(value, CMD14_Object.class);

		setModifyType(obj.modifyType);
		setOldValue(obj.oldValue);
		setValue(obj.value);
		// Returns this same instance, now filled, so deserialize changes the receiver rather than
		// building a new object.
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("modifyType:").append(getModifyType());
		sb.append(", oldValue:").append(getOldValue());
		sb.append(", value:").append(getValue());
		return sb.toString();
	}

}
