/*
 * Computes a four-byte keyed checksum and writes it into the packet's bytes 6 to 9. Those bytes
 * are zeroed first, every packet byte is summed into one of four lanes by index modulo 4, and each
 * lane is then combined with serial byte 1, a key byte and the checksum byte before it.
 */
package com.valrirex.protocol.common.checksum;

/**
 * 校验码算法：密钥验证
 */
public final class KeyedChecksum implements ChecksumCalculator {

	@Override
	public final byte[] compute(byte[] pktData, byte[]... args) {
		final byte[] ret = new byte[4];
		// 计算之前，先把校验码为置为0
		pktData[9] = pktData[8] = pktData[7] = pktData[6] = 0;

		// 逐个字节分组算法，得到临时校验码
		byte[] temp = new byte[4];
		// Lane i sums bytes i, i+4, i+8 and so on, wrapping within a byte. The zeroed checksum
		// bytes add nothing to the sums.
		for (int i = 0; i < 4; i++) {
			for (int j = i; j < pktData.length; j += 4) {
				temp[i] += pktData[j];
			}
		}

		// 计算新的校验码(取serial的第二个字节，key是密钥，再累加前一位校验码)
		final byte[] serial = args[0], key = args[1];
		// args[0] needs at least two bytes and args[1] at least four. Each result byte is stored
		// in the packet at once, and the next line adds it in, so the four values must be computed
		// in this order.
		ret[0] = pktData[6] = (byte) (temp[0] + serial[1] + key[0]);
		ret[1] = pktData[7] = (byte) (temp[1] + serial[1] + key[1] + pktData[6]);
		ret[2] = pktData[8] = (byte) (temp[2] + serial[1] + key[2] + pktData[7]);
		ret[3] = pktData[9] = (byte) (temp[3] + serial[1] + key[3] + pktData[8]);

		return ret;
	}

}
