/*
 * Frames packets whose seven-byte header matches the aa header constant. Bytes 3 to 6 hold the
 * total packet length, header included.
 */
package com.valrirex.protocol.common.stream;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolConstants;

import java.io.InputStream;

/**
 * 7字节包头的包结构：<br>
 * byte[3->6] : length
 */
public final class SevenByteHeaderReader extends PacketStreamReader {
	public SevenByteHeaderReader(InputStream client) {
		super(client);
	}

	@Override
	public final int getHeaderLength() {
		return 7;
	}

	@Override
	public final boolean checkHeader(byte[] buf, int off) {
		return ByteUtils.matches(ProtocolConstants.aaHeader, 0, buf, off,
				ProtocolConstants.aaHeader.length);
	}

	@Override
	public final int getPacketLength(byte[] buf, int off) {
		// The four length bytes are converted by ByteUtils.bytesToInt. The base reader rejects a
		// zero, negative or over-limit result.
		byte[] tmp = new byte[4];
		System.arraycopy(buf, off + 3, tmp, 0, tmp.length);
		return ByteUtils.bytesToInt(tmp);
	}
}
