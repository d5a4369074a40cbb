package com.valrirex.protocol.common.device;

/**
 * Type codes are unique only within a category. For example, 1 is both TYPE_WIFI_POWER_SOCKET and
 * TYPE_24G_PLUG, and 5 is used twice too. Always compare a type together with its category.
 */
public class TypeConstant {
	//category
	public static final byte CATEGORY_WIFI=0;

	/**
	 * The category matches the first two decimal digits of a device id.
	 */
	public static final byte CATEGORY_24G=1;

	//wifi
	/** wifi插座 **/
	public static final byte TYPE_WIFI_PLUG = 0;
	/** wifi插座,升级版(TV版) **/
	public static final byte TYPE_WIFI_POWER_SOCKET = 1;
	/** 2G电灯开关 **/
	public static final byte TYPE_24G_PLUG = 1;
	/** 2G开关 **/
	public static final byte TYPE_24G_SWITCHER = 2;
	/** 2G电灯 **/
	public static final byte TYPE_24G_LIGHT = 3;
	/** 2G可调节亮度的灯 **/
	public static final byte TYPE_24G_ADJUST_LIGHT = 4;
	/** 2G空调 **/
	public static final byte TYPE_24G_AIR_CONTROLLER = 5;
	/** wifi空调,缺少same name, 这个为之前的老版本 **/
	public static final byte TYPE_WIFI_AIRCONDITION = 5;
	/** 2G彩灯 **/
	public static final byte TYPE_24G_RGB_LIGHT = 6;
	/** wifi led设备 **/
	public static final byte TYPE_WIFI_LED_DEVICE = 4;
	/** wifi 门锁 **/
	public static final byte TYPE_WIFI_TV_LOCK = 7;
	/** 2G手瓜 **/
	public static final byte TYPE_24G_CONTROLLER = 8;
	/** 2G中控 **/
	public static final byte TYPE_WIFI_CENTER = 9;
	/** wifi 万播 **/
	public static final byte TYPE_WIFI_NUODE = 20;
	/** wifi 智能插座 **/
	public static final byte TYPE_WIFI_IR = 21;
	/** wifi 智能风机 **/
	public static final byte TYPE_WIFI_FAN = 22;
	/** wifi 智能空调 **/
	public static final byte TYPE_WIFI_YSL = 23;
	/** wifi　空气净化器 **/
	public static final int TYPE_WIFI_AIR_PURIFIER = 24;
	/** wifi 空气净化器 **/
	public static final byte TYPE_WIFI_NH_AIR_PURIFIER = 25;
	/** wifi 空气净化器 **/
	public static final byte TYPE_WIFI_SKG_AIR_PURIFIER = 32;
	
	// sub type
	public static final int SUB_TYPE_SOCKET = 1;
	public static final int SUB_TYPE_SWITCH = 2;

}
