/*
 * Carries a variable-length host (a domain or IP as bytes) and a 2-byte port, laid out as a
 * command byte, a host length byte, the host bytes and the port. The String constructor takes the
 * host with String.getBytes, so the platform default charset sets its bytes, and toString decodes
 * them the same way. decode reads the length first and checks that the host and port fit. encode
 * rejects a null host or port, checks the port length and writes the same layout.
 */
package com.valrirex.protocol.device.cmd.server;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ParamHolder;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.device.cmd.DServerCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.IOException;

@Deprecated
public class DCMD0F_ServerConfigDevice extends DServerCommand {

	public static final byte Command = (byte) 0x0F;

	/*
	 * 长度不定, 域名或IP
	 */
	public byte[] host;
	public byte[] port;

	public DCMD0F_ServerConfigDevice() {
		CMDByte = Command;
	}
	
	public DCMD0F_ServerConfigDevice(byte[] host, byte[] port) {
		CMDByte = Command;
		this.host = host;
		this.port = port;
	}
	
	public DCMD0F_ServerConfigDevice(String host, int port) {
		CMDByte = Command;
		this.host = host.getBytes();
		this.port = ByteUtils.intToBytes(port, 2);
	}

	@Override
	public final DServerCommand decode(byte[] bytes) throws CommandException {
		// The smallest frame is 4 bytes: the command, a length byte of 0 for an empty host, and
		// the port.
		final int requiredLength = 1 + 1 + 2;
		// cmd
		if (null == bytes || bytes.length < requiredLength) {
			throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
		}
		//
		this.CMDByte = bytes[0];
		int offset = 1;
		// Unsigned read, so the host length ranges from 0 to 255.
		int hostLength = bytes[offset] & 0xFF;
		offset += 1;
		// host and the 2-byte port must both fit
		if (hostLength > bytes.length - offset - 2) {
			throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
		}
		this.host = ByteUtils.subBytes(bytes, offset, hostLength);
		offset += this.host.length;
		// The port follows the host directly; bytes after it are ignored.
		this.port = ByteUtils.subBytes(bytes, offset, 2);
		return this;
	}

	@Override
	public final byte[] encode() throws IOException, CommandException {
		// check param
		if (null == this.host) {
			throw new CommandException(ErrorCode.CODE_PRAMETER_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PRAMETER_ERROR));
		}
		if (null == this.port) {
			throw new CommandException(ErrorCode.CODE_PRAMETER_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PRAMETER_ERROR));
		}
		ProtocolCodec.checkDataLength(new ParamHolder<byte[], Integer>("port", this.port, 2));
		// field length
		int length = 1 + 1 + this.host.length + this.port.length;
		byte[] data = new byte[length];
		int offset = 0;
		// cmd
		data[offset] = CMDByte;
		offset++;
		// body
		data[offset] = (byte) this.host.length;
		offset += 1;
		System.arraycopy(this.host, 0, data, offset, this.host.length);
		offset += this.host.length;
		System.arraycopy(this.port, 0, data, offset, this.port.length);
		return data;
	}
	
	// check param
	private void checkParams() throws CommandException {
		// The same null and port-length checks that encode performs inline.
		if (null == this.host) {
			throw new CommandException(ErrorCode.CODE_PRAMETER_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PRAMETER_ERROR));
		}
		if (null == this.port) {
			throw new CommandException(ErrorCode.CODE_PRAMETER_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PRAMETER_ERROR));
		}
		ParamHolder<byte[], Integer> paramCheckResult = new ParamHolder<byte[], Integer>("port", this.port, 2);
		ProtocolCodec.checkDataLength(paramCheckResult);
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("host:");
		builder.append(new String(this.host));
		builder.append(" ");
		builder.append("port:");
		builder.append(ByteUtils.bytesToInt(this.port));
		return builder.toString();
	}
}
