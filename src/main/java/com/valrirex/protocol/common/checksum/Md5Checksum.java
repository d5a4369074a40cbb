/*
 * Zeroes bytes 9 to 12 of the packet, hashes the whole packet with MD5 and returns digest bytes 0,
 * 4, 8 and 12 as a four-byte checksum. The packet must be at least 13 bytes long.
 */
package com.valrirex.protocol.common.checksum;

import java.security.MessageDigest;

/**
 * 校验码算法：MD5
 */
public final class Md5Checksum implements ChecksumCalculator {

	@Override
	public final byte[] compute(byte[] pktData, byte[]... args) {
		for (int i = 0; i < 4; i++) {
			pktData[9 + i] = 0;
		}

		byte[] sub = new byte[4];
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(pktData);
			byte[] out = digest.digest();
			// 每4字节取一个字节，作为最终的校验码
			for (int i = 0, k = 0; i < out.length; i++) {
				// The 16-byte digest gives exactly four picks, one for each slot of sub.
				if (i % 4 == 0) {
					sub[k] = out[i];
					k++;
				}
			}
			return sub;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only if MD5 fails, and then the result is four zero bytes.
		return sub;
	}

}
