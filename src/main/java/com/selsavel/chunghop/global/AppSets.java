/*
 * Holds app-wide constants: account preference keys, the device hotspot prefix, the server host
 * and port, and the identity values that getCMD73 packs into each parameter command.
 */
package com.selsavel.chunghop.global;

import com.valrirex.protocol.app.cmd.client.CMD73_SetParameter;

public class AppSets {
	
	public static final boolean ENABLEPUSH = false;
	public static final int APPID = 0;
	public static final String PLATFORM = "a";

	/**
	 * Type code that TSocketDevice assigns itself in its constructor.
	 */
	public static final int TSocketDType = 1;
	
	/** 需要用到的SharedPreferences key */
	public final static String KEY_username = "username";
	public final static String KEY_password = "password";
	public final static String KEY_email = "useremail";
	public final static String KEY_atuoLogin = "autoLogin";
	public final static String KEY_remember = "remember";
	/** 设备的热点名前缀 **/
	public static final String DEVICE_WIFI_HEAD = "YueYinPlug2_";

	/** LOCALE: 所在地域 **/
	public static final String LOCALE = "CN";

	/** 用来获得cmd73协议中的一些共通信息 */
	public static CMD73_SetParameter getCMD73(boolean isSetPhtoneTime) {
		// A new command is built on every call, so the phone-time flag set on one never carries
		// over to another.
		CMD73_SetParameter cmd73 = new CMD73_SetParameter(APPID, LOCALE,
				PLATFORM, DEVICETOKEN, false, null);
		if (isSetPhtoneTime) {
			cmd73.setPhoneTime();
		}
		return cmd73;
	}
	
	public static final String DEVICETOKEN = null;
	
	public static final int PORT = 327;
	
	//远程服务器
	public static String HOST = "server.example";
	
}
