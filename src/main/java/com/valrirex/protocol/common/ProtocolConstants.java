package com.valrirex.protocol.common;

/**
 * @title ProtocolConstants
 * @description Constants of the protocol
 */
public final class ProtocolConstants {

	/*
	 * Header bytes 0xFF 0xFF
	 */
	public static final byte[] ffHeader = new byte[] { (byte) 0xFF,
			(byte) 0xFF };
	/*
	 * Header bytes 0xAA 0xAA
	 */
	public static final byte[] aaHeader = new byte[] { (byte) 0xAA,
			(byte) 0xAA };
	/*
	 * Header bytes 0xEE 0xEE
	 */
	public static final byte[] eeHeader = new byte[] { (byte) 0xEE,
			(byte) 0xEE };
	/*
	 * Version of framework
	 */
	public static final String version = "2.0.0";
	
	/**
	 * Default mode
	 */
	public static final byte defaultMode = 0;
	/**
	 * Default status
	 */
	public static final byte defaultStatus = 0;
	/**
	 * Default flag
	 */
	public static final byte defaultFlag = 0;
	
}
