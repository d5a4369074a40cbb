/*
 * Ignores the packet and the arguments and returns four zero bytes.
 */
package com.valrirex.protocol.common.checksum;

/**
 * 校验码算法：返回0值
 */
public final class ZeroChecksum implements ChecksumCalculator {

	@Override
	public final byte[] compute(byte[] pktData, byte[]... args) {
		return new byte[4];
	}

}
