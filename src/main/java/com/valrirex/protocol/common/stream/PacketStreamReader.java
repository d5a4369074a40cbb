/*
 * Reassembles whole packets from a byte stream and hands each one to the PacketListener as its own
 * copy. Bytes arrive either pulled from the InputStream by startReading or pushed in through feed.
 * Subclasses define the header length, the header check and where the length is stored; the length
 * counts the full packet from the header's first byte. buffer holds unconsumed bytes from
 * readStart up to bytesBuffered, and remaining limits how much the next read may add.
 */
package com.valrirex.protocol.common.stream;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolConstants;
import com.valrirex.protocol.log.Logger;

import java.io.InputStream;

/**
 * 读取网络上的数字包，即使是以流的方式发送的
 */
public abstract class PacketStreamReader {
	/**
	 * 最大包大小，超过大小，认为包不能被接收
	 */
	public static int maxPacketLength = 0x40000; // 256k
	/**
	 * Starting size for readers created afterwards; grow may later replace a reader's buffer.
	 */
	public static int bufferSize = 0x14000;
	private InputStream input;
	private byte[] buffer;
	/**
	 * Length of the packet being assembled, or 0 while a header is awaited.
	 */
	private int packetLength;
	/**
	 * End of valid data in buffer.
	 */
	private int bytesBuffered;
	/**
	 * How many bytes the next read or feed may copy in; parse narrows it to what the current
	 * packet still needs.
	 */
	private int remaining;
	/**
	 * Offset of the first byte not yet consumed into a packet.
	 */
	private int readStart;
	private PacketListener listener;

	public PacketStreamReader(InputStream input) {
		this.buffer = new byte[bufferSize];
		this.packetLength = 0;
		this.bytesBuffered = 0;
		this.remaining = (this.buffer.length - this.bytesBuffered);
		this.input = input;
		reset();
	}

	/**
	 * 关闭内部对象
	 */
	public final void close() {
		try {
			this.input.close();
		} catch (Exception e) {
		}
		this.listener = null;
		// After close the reader can't be reused, since its buffer is gone.
		this.buffer = null;
	}

	/**
	 * Drops all buffered bytes and any partly read packet.
	 */
	public final void reset() {
		this.packetLength = 0;
		this.bytesBuffered = 0;
		this.readStart = 0;
		this.remaining = (this.buffer.length - this.bytesBuffered);
	}

	/**
	 * 将数据放入缓冲区，与之前未成包的数据一起解析
	 * 
	 * @param buf
	 */
	public final void feed(byte[] buf) {
		// Copies input in chunks of at most remaining bytes and parses after each one, so parse
		// can consume packets, grow the buffer or reset it before the next chunk.
		for (int off = 0, n; off < buf.length; off += n) {
			n = Math.min(remaining, buf.length - off);
			System.arraycopy(buf, off, buffer, bytesBuffered, n);
			bytesBuffered += n;
			remaining = buffer.length - bytesBuffered;
			parse(buffer, readStart, bytesBuffered - readStart);
		}
	}

	/**
	 * 子类自行定位包头
	 * 
	 * @param buffer
	 * @param offset
	 * @return 返回true,认定是正常的包头，继续读取包长度等
	 */
	public abstract boolean checkHeader(byte[] buffer, int offset);

	/**
	 * 获取包头长度，体现在字节流中的包头长度应该和getPacketLength的参数offset相同
	 * 
	 * @return
	 */
	public abstract int getHeaderLength();

	/**
	 * 从字节流中解析包的长度
	 * 
	 * @param buffer
	 * @param offset
	 * @return
	 */
	public abstract int getPacketLength(byte[] buffer, int offset);

	/**
	 * Loops forever; it exits only by exception, including IllegalStateException when the stream
	 * ends.
	 */
	public final void startReading() throws Exception {
		reset();
		final InputStream input = this.input;
		while (true) {
			// Reading at most remaining bytes keeps the read inside buffer and, mid-packet, stops
			// it at the end of that packet.
			int byteCount = input.read(buffer, bytesBuffered, remaining);
			if (byteCount == -1) {
				throw new IllegalStateException("Socket already closed");
			}
			bytesBuffered += byteCount;
			remaining = buffer.length - bytesBuffered;
			byteCount = bytesBuffered - readStart;
			parse(buffer, readStart, byteCount);
		}
	}

	/**
	 * 进行数据的接收和解析
	 * 
	 * @param input
	 * @throws Exception
	 */
	private void readStream(InputStream input) throws Exception {
		int byteCount = 0;
		while ((byteCount = input.read(buffer, bytesBuffered, remaining)) != -1) {
			bytesBuffered += byteCount;
			remaining = buffer.length - bytesBuffered;
			byteCount = bytesBuffered - readStart;
			parse(buffer, readStart, byteCount);
		}
	}

	/**
	 * Handles one packet per loop pass, starting at offset. Once a full header is buffered it
	 * checks the header and the length, then waits for that many bytes, passes a copy to the
	 * listener and moves past it.
	 */
	private void parse(byte[] _buffer, int offset, int buffered) {
		byte[] buffer = _buffer;
		int bufferOffset = offset;
		int count = buffered;
		while (true) {
			// Updated on every pass, so any return leaves readStart at the first unconsumed byte.
			// A header is examined only when no packet is in progress and the whole header is
			// buffered.
			readStart = bufferOffset;
			/**
			 * 包头标识获取检查
			 */
			if (packetLength == 0
					&& (count >= getHeaderLength())) {

				// 检查包头
				boolean ok = checkHeader(buffer, bufferOffset);
				// An unrecognized header discards everything buffered; the next bytes are read as
				// a fresh header.
				if (!ok) {
					if (Logger.isLoggable(Logger.LEVEL_ERROR))
						Logger.log("Header is illegal, ignore!\n", Logger.LEVEL_ERROR);
					reset();
					return;
				}

				// 获取包长度
				packetLength = getPacketLength(buffer, bufferOffset);
				if (Logger.isLoggable(Logger.LEVEL_DEBUG))
					Logger.log("Packet's length is : " + packetLength + "\n", Logger.LEVEL_DEBUG);
				// A zero, negative or over-limit length (0x40000 bytes) is handled like a bad
				// header.
				if (packetLength <= 0 || packetLength > maxPacketLength) {
					if (Logger.isLoggable(Logger.LEVEL_ERROR))
						Logger.log("Packet's length beyond the limit: "
								+ this.buffer.length + ", ignore!\n", Logger.LEVEL_WARN);
					reset();
					return;
				}

				// A packet larger than the whole buffer gets a new buffer of exactly packetLength
				// bytes.
				if (buffer.length < packetLength) {
					Logger.log("Packet's length beyond the buffer's length: "
							+ this.buffer.length + ", allocate new buffer for it.\n", Logger.LEVEL_WARN);
					grow(buffer, bufferOffset, count, packetLength);
					return;
				}

				// The packet fits the buffer but not after its offset, so its bytes move to the
				// front of a same-size buffer. For example, buffer 81920, offset 80000 and length
				// 4000 leave only 1920 bytes of room.
				if (packetLength > buffer.length - bufferOffset) {
					grow(buffer, bufferOffset, count, buffer.length);
					return;
				}

			}

			// No header has started yet. If fewer than a header's worth of bytes remain after the
			// offset, the partial data moves to the front so the header can complete.
			if (packetLength <= 0) {
				if (buffer.length - bufferOffset < getHeaderLength()) {
					grow(buffer, bufferOffset, count, buffer.length);
				}
				return;
			}

			// Partial packet. For example, length 100 with 40 bytes buffered sets remaining to 60,
			// so the next read ends at the packet's end.
			if (count < packetLength) {
				remaining = (packetLength - (bytesBuffered - readStart));
				return;
			}

			// 当前包已经完全读上来了
			final int usedBytes = packetLength;
			// Cleared before the listener runs so the next pass looks for a new header.
			packetLength = 0;
			if (Logger.isLoggable(Logger.LEVEL_DEBUG))
				Logger.log("Got packet, start parse...\n", Logger.LEVEL_DEBUG);
			// 复制指定位置的range bytes
			byte[] range = ByteUtils.copyRange(buffer, bufferOffset, usedBytes);

			if (listener != null)
				listener.onResolvedPacket(range);

			// 仍导致本次循环结束，以接收下一个包
			if (count <= usedBytes) {
				// Everything buffered was consumed, so the buffer starts empty.
				reset();
				break;
			}

			// 读取下一个包
			bufferOffset += usedBytes;
			count -= usedBytes;
		}

	}

	/**
	 * 扩大buffer以容纳更大的包
	 * 
	 * @param buffer
	 * @param offset
	 *            - the offset of the first byte of packet in the buffer
	 * @param count
	 *            - numbers of the bytes contained in buffer ( the length of
	 *            metadata)
	 * @param size
	 *            - re buffer size
	 */
	private void grow(byte[] buffer, int offset, int count, int size) {
		// Copies the count unconsumed bytes from offset to the start of a new buffer of the given
		// size and makes them the whole buffered content.
		byte[] newBuffer = new byte[size];
		System.arraycopy(buffer, offset, newBuffer, 0, count);
		this.buffer = newBuffer;
		this.bytesBuffered = count;
		this.readStart = 0;
		if (packetLength > 0) {
			this.remaining = (packetLength - (newBuffer.length - offset));
		} else {
			// With no packet in progress, the rest of the new buffer is free for the next read.
			this.remaining = (newBuffer.length - count);
		}
	}

	/**
	 * Without a listener, completed packets are still consumed but dropped.
	 */
	public final void setListener(PacketListener listener) {
		this.listener = listener;
	}
}
