/*
 * Builds and parses the 0x91 client command that asks the server for one slice of a query's
 * results: the query command plus a start offset and a length. toBytes converts queryCMD through
 * ProtocolCodec.toCommandObject, puts it with offset and length into a CMD91_Object, serializes
 * that with the shared Gson and packs it behind the command byte. fromBytes reads the byte, parses
 * the JSON back into a CMD91_Object and restores all three fields onto this instance, which it
 * returns.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.other.CMD91_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.log.Logger;

/**
 * Description: 获取查询提交后服务器返回的结果<br/>
 * CMD Byte: Client Hex = 91<br/>
 */
public class CMD91_QuerySubList extends ClientCommand {
	public static final byte Command = (byte) 0x91;
	/**
	 * 查询命令
	 */
	private ClientCommand queryCMD;

	/**
	 * 返回数据的起始位置
	 */
	private int offset;

	/**
	 * 需要返回的数据长度
	 */
	private int length;

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public ClientCommand getQueryCMD() {
		return queryCMD;
	}

	public void setQueryCMD(ClientCommand queryCMD) {
		this.queryCMD = queryCMD;
	}

	/**
	 * Leaves queryCMD null and offset and length at 0, the blank form that fromBytes fills in.
	 */
	public CMD91_QuerySubList() {
		super();
		this.CMDByte = Command;
	}

	/**
	 * offset and length are stored as given, with no range check; for example (q, 20, 10) puts
	 * offset 20 and length 10 into the JSON.
	 */
	public CMD91_QuerySubList(ClientCommand queryCMD, int offset, int length) {
		super();
		this.CMDByte = Command;
		setQueryCMD(queryCMD);
		setOffset(offset);
		setLength(length);
	}

	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getGson();

		CMD91_Object object = new CMD91_Object(ProtocolCodec.toCommandObject(this.getQueryCMD()), this.getOffset(), this.getLength());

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
			this.CMDByte = bytes[0];
			// Everything after the first byte is the JSON text, decoded with the platform default
			// charset; a zero-length array fails on bytes[0] with ArrayIndexOutOfBoundsException.
			String str = new String(bytes, 1, bytes.length - 1);
			if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
				Logger.log(this.getClass().getName() + "Read JSON string is :" + "\n" + str, Logger.LEVEL_DEBUG);
			}

			Gson gson = ProtocolCodec.getGson();
			CMD91_Object object = gson.fromJson(str, CMD91_Object.class);

			// queryCMD is rebuilt through ProtocolCodec.toCommand and then cast, so a nested
			// command that is not a ClientCommand throws ClassCastException.
			this.setQueryCMD((ClientCommand) ProtocolCodec.toCommand(object.queryCMD));
			this.setOffset(object.offset);
			this.setLength(object.length);

			cmd = this;
		}

		return cmd;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("queryCMD:( ").append(this.getQueryCMD()).append(" )");
		sb.append(", offset:").append(this.getOffset());
		sb.append(", length:").append(this.getLength());
		return sb.toString();
	}
}
