package com.valrirex.protocol.common.stream;

/**
 * {@link PacketStreamReader}将字节流解析成一个包，交给此接口
 */
public interface PacketListener {
	/**
	 * 解析完成的包数据
	 * 
	 * @param packet
	 */
	void onResolvedPacket(byte[] packet);
}
