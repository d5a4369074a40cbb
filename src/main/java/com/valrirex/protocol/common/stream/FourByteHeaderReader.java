/*
 * Frames packets whose four-byte header matches either the ff or the ee header constant. The
 * fourth byte holds the total packet length, header included, so one packet is at most 255 bytes.
 */
package com.valrirex.protocol.common.stream;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolConstants;

import java.io.InputStream;

/**
 * 4字节包头的包结构：<br>
 * byte[3] : length
 */
public final class FourByteHeaderReader extends PacketStreamReader {

	public FourByteHeaderReader(InputStream client) {
		super(client);
	}

	@Override
	public final int getHeaderLength() {
		return 4;
	}

	@Override
	public final boolean checkHeader(byte[] buf, int off) {
		return ByteUtils.matches(ProtocolConstants.ffHeader, 0, buf, off,
				ProtocolConstants.ffHeader.length)
				|| ByteUtils.matches(ProtocolConstants.eeHeader, 0, buf, off,
						ProtocolConstants.eeHeader.length);
	}

	@Override
	public final int getPacketLength(byte[] buf, int off) {
		// The & 0xff makes a byte of 0x80 read as 128, not -128.
		return buf[off + 3] & 0xff;
	}
}
