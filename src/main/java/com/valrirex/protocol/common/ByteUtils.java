/*
 * Static byte helpers for the protocol: building command packets, slicing and joining arrays, hex
 * and IP text conversion, little-endian integers, and small stream readers and writers. Most
 * public methods are plain aliases that delegate to one implementation, so a change to that
 * implementation affects every alias. Null handling differs between methods and is noted on each
 * one.
 */
package com.valrirex.protocol.common;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 字节数组工具，多字节整数均为低字节在前
 */
public final class ByteUtils {

	/**
	 * Lower-case digits indexed by a 4-bit value.
	 */
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 指令代码 + JSON数据(UTF-8)
	 */
	public static byte[] pack(byte cmd, String json) {
		// A null json throws NullPointerException.
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		// One extra byte at the front for the command; for 0x54 and "{}" the result is {0x54, '{',
		// '}'}.
		byte[] data = new byte[body.length + 1];
		data[0] = cmd;
		System.arraycopy(body, 0, data, 1, body.length);
		return data;
	}

	public static byte[] toPacket(byte cmd, String json) {
		return pack(cmd, json);
	}

	public static byte[] buildPacket(byte cmd, String json) {
		return pack(cmd, json);
	}

	public static byte[] packCommand(byte cmd, String json) {
		return pack(cmd, json);
	}

	public static byte[] buildCommand(byte cmd, String json) {
		return pack(cmd, json);
	}

	/**
	 * 从offset起复制length个字节
	 */
	public static byte[] subBytes(byte[] src, int offset, int length) {
		byte[] data = new byte[length];
		// Out-of-range offset or length throws IndexOutOfBoundsException, and a negative length
		// throws NegativeArraySizeException.
		System.arraycopy(src, offset, data, 0, length);
		return data;
	}

	public static byte[] subArray(byte[] src, int offset, int length) {
		return subBytes(src, offset, length);
	}

	public static byte[] copyRange(byte[] src, int offset, int length) {
		return subBytes(src, offset, length);
	}

	public static byte[] concat(byte[] a, byte[] b) {
		byte[] data = new byte[a.length + b.length];
		System.arraycopy(a, 0, data, 0, a.length);
		System.arraycopy(b, 0, data, a.length, b.length);
		return data;
	}

	/**
	 * 指令数据的二进制编码：数据原样传输
	 */
	public static byte[] encode(byte[] data) {
		// Returns the same array without copying, so the caller and the result share it.
		return data;
	}

	public static byte[] decode(byte[] data) {
		return data;
	}

	/**
	 * 转为小写十六进制字符串，无分隔符
	 */
	public static String toHexString(byte[] data) {
		if (data == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// The mask after the shift drops sign extension, so byte -1 becomes "ff" rather than a
			// negative index.
			sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
		}
		return sb.toString();
	}

	public static String bytesToHex(byte[] data) {
		return toHexString(data);
	}

	public static String encodeBytes(byte[] data) {
		return toHexString(data);
	}

	public static String formatHex(byte[] data) {
		return toHexString(data);
	}

	/**
	 * 日志用：每行16个字节，字节间以空格分隔
	 */
	public static String toHexDump(byte[] data) {
		if (data == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			sb.append(toHexString(new byte[] { data[i] }));
			// Each byte is followed by a space, except every sixteenth, which is followed by a
			// newline; non-empty output therefore always ends in a separator.
			sb.append((i % 16 == 15) ? '\n' : ' ');
		}
		return sb.toString();
	}

	public static byte[] hexToBytes(String hex) {
		if (hex == null) {
			return null;
		}
		// Two characters per byte; an odd final character is dropped.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			// Parsing "ff" gives 255, and the cast stores it as -1; a non-hex character throws
			// NumberFormatException.
			data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return data;
	}

	public static byte[] decodeBytes(String hex) {
		return hexToBytes(hex);
	}

	/**
	 * 无符号整数转为len个字节
	 */
	public static byte[] intToBytes(int value, int len) {
		byte[] data = new byte[len];
		for (int i = 0; i < len; i++) {
			// Byte i takes bits 8*i to 8*i+7, so intToBytes(0x1234, 2) gives {0x34, 0x12}; for len
			// over 4, shifts are taken modulo 32 and the bytes repeat.
			data[i] = (byte) (value >>> (8 * i));
		}
		return data;
	}

	public static int bytesToInt(byte[] data) {
		int value = 0;
		if (data != null) {
			// Walks from the last byte down, so {0x34, 0x12} gives 0x1234; only the first four
			// bytes survive the shifts, and a set top bit gives a negative int.
			for (int i = data.length - 1; i >= 0; i--) {
				value = (value << 8) | (data[i] & 0xff);
			}
		}
		return value;
	}

	public static int toInt(byte[] data) {
		return bytesToInt(data);
	}

	public static boolean matches(byte[] a, int aOff, byte[] b, int bOff, int len) {
		// No bounds checks; len 0 returns true, and reading past either array throws.
		for (int i = 0; i < len; i++) {
			if (a[aOff + i] != b[bOff + i]) {
				return false;
			}
		}
		return true;
	}

	public static boolean regionEquals(byte[] a, int aOff, byte[] b, int bOff, int len) {
		return matches(a, aOff, b, bOff, len);
	}

	public static boolean bytesEqual(byte[] a, int aOff, byte[] b, int bOff, int len) {
		return matches(a, aOff, b, bOff, len);
	}

	public static byte[] ipToBytes(String ip) {
		String[] parts = ip.split("\\.");
		byte[] data = new byte[4];
		for (int i = 0; i < data.length; i++) {
			// Each part is cast, so only the low 8 bits are kept ("200" is stored as -56); fewer
			// than four parts throws ArrayIndexOutOfBoundsException.
			data[i] = (byte) Integer.parseInt(parts[i]);
		}
		return data;
	}

	public static byte[] ipStringToBytes(String ip) {
		return ipToBytes(ip);
	}

	public static String bytesToIp(byte[] data) {
		// Masking with 0xff undoes the sign, so -56 prints as 200 again.
		return (data[0] & 0xff) + "." + (data[1] & 0xff) + "." + (data[2] & 0xff) + "." + (data[3] & 0xff);
	}

	public static String bytesToIpString(byte[] data) {
		return bytesToIp(data);
	}

	/**
	 * 日志用的对象描述，不抛出异常
	 */
	public static String toDebugString(Object obj) {
		if (obj == null) {
			return "null";
		}
		try {
			// The object's own toString runs inside the try, so an exception from it is shown in
			// its place instead of escaping.
			return obj.getClass().getSimpleName() + "{" + obj + "}";
		} catch (Exception e) {
			return obj.getClass().getSimpleName() + "{" + e + "}";
		}
	}

	public static String dumpObject(Object obj) {
		return toDebugString(obj);
	}

	public static void writeString(OutputStream os, String value) throws IOException {
		DataOutputStream dos = new DataOutputStream(os);
		// A presence flag comes first so null can be told apart on reading; writeUTF then writes a
		// 2-byte length and modified UTF-8.
		dos.writeBoolean(value != null);
		if (value != null) {
			dos.writeUTF(value);
		}
	}

	public static String readString(InputStream is) throws IOException {
		DataInputStream dis = new DataInputStream(is);
		// The flag is read first, mirroring writeString; a false flag gives null.
		return dis.readBoolean() ? dis.readUTF() : null;
	}

	public static void writeBoolean(OutputStream os, boolean value) throws IOException {
		// Writes one byte, 1 or 0, the same form DataInputStream.readBoolean reads back.
		os.write(value ? 1 : 0);
	}

	public static boolean readBoolean(InputStream is) throws IOException {
		return new DataInputStream(is).readBoolean();
	}

	public static void writeDouble(OutputStream os, double value) throws IOException {
		// Eight bytes in DataOutputStream's high-byte-first order, read back by readDouble.
		new DataOutputStream(os).writeDouble(value);
	}

	public static double readDouble(InputStream is) throws IOException {
		return new DataInputStream(is).readDouble();
	}
}
