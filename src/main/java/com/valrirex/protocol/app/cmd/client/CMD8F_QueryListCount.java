/*
 * Builds and parses the client command that asks how many results a query would give, sent as
 * command byte 0x8F followed by JSON text. The query itself is another ClientCommand held in
 * queryCMD. toBytes converts it through ProtocolCodec.toCommandObject, wraps it in a CMD8F_Object
 * and packs the Gson output behind the command byte. fromBytes runs the same path backwards and
 * fills queryCMD on this instance, which it returns.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.other.CMD8F_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/**
 * Description: 查询查询的结果数量<br/>
 * CMD Byte: Client Hex = 8F<br/>
 */
public class CMD8F_QueryListCount extends ClientCommand {
	public static final byte Command = (byte) 0x8F;
	/**
	 * 查询命令
	 */
	private ClientCommand queryCMD;

	public ClientCommand getQueryCMD() {
		return queryCMD;
	}

	public void setQueryCMD(ClientCommand queryCMD) {
		this.queryCMD = queryCMD;
	}

	public CMD8F_QueryListCount() {
		super();
		this.CMDByte = Command;
	}

	public CMD8F_QueryListCount(ClientCommand queryCMD) {
		super();
		this.CMDByte = Command;
		setQueryCMD(queryCMD);
	}

	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getGson();

		// The nested query is converted by ProtocolCodec.toCommandObject, so it reaches the JSON
		// as a command object and not through its own toBytes.
		CMD8F_Object object = new CMD8F_Object(ProtocolCodec.toCommandObject(this.getQueryCMD()));

		String str = gson.toJson(object);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Generate JSON string is :" + "\n" + str, Logger.LEVEL_DEBUG);
		}

		return ByteUtils.pack(CMDByte, str);
	}

	@Override
	public final ClientCommand fromBytes(byte[] bytes) {
		ClientCommand cmd;
		if (bytes == null) {
			cmd = null;
		} else {
			// bytes[0] becomes the command byte and the rest is read as JSON in the platform
			// default charset; a zero-length array throws ArrayIndexOutOfBoundsException here.
			this.CMDByte = bytes[0];
			String str = new String(bytes, 1, bytes.length - 1);
			if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
				Logger.log(this.getClass().getName() + "Read JSON string is :" + "\n" + str, Logger.LEVEL_DEBUG);
			}

			Gson gson = ProtocolCodec.getGson();
			CMD8F_Object object = gson.fromJson(str, CMD8F_Object.class);

			// The decoded command is cast to ClientCommand, so a nested command of any other type
			// throws ClassCastException.
			this.setQueryCMD((ClientCommand) ProtocolCodec.toCommand(object.queryCMD));

			cmd = this;
		}

		return cmd;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("queryCMD:( ").append(this.getQueryCMD()).append(" )");
		return sb.toString();
	}
}
