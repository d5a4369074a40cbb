package com.valrirex.protocol.common.checksum;

/**
 * Implementations may write into pkt, so callers must pass a buffer they allow to be modified.
 */
public interface ChecksumCalculator {
	/**
	 * 对数据包的校验位进行计算
	 * 
	 * @param pkt
	 *            数据包
	 * @param args
	 *            计算过程中可能需要的其它参数
	 * @return 返回新产生的校验码
	 */
	byte[] compute(byte[] pkt, byte[]... args);
}
