package com.pribero.wificonfigua.other;

/**
 * @描述： 该类主要是提供可以长期使用的全局数据。
 */
public class CGlobalDatas {
	/**
	 * 设置服务器的地址
	 */
	public static String HOST = "203.0.113.10";

	/**
	 * 设置服务器的端口号
	 */
	public static int PORT = 326;

	/**
	 * 设备的WIFISSID名称
	 */
	public static String deviceWifi = "wifino1";
	
	/**
	 * 配置设备成功
	 * -----------------------
	 * 错误代码
	 */
	public final static int SUCCESS_CONFIG = 0;
	
	/**
	 * 没有发现设备
	 */
	public final static int ERROR_NO_DEVICE = 1;
	
	/**
	 * 与设备连接异常
	 */
	public final static int ERROR_CONNECT_TO_DEVICE = 2;
	
	/**
	 * 与设备连接超时
	 */
	public final static int ERROR_CONNECT_DEVICE_TIMEOUT = 3;
	
	/**
	 * 读取MAC地址超时
	 */
	public final static int ERROR_READ_DEVICE_MAC= 4;
	
	/**
	 * 读取设备配置状态超时
	 */
	public final static int ERROR_READ_DEVICE_STATU= 5;
	
	/**
	 * UDP服务启动异常
	 */
	public final static int ERROR_UDPSERVICE_START = 6;
	
	/**
	 * 配置线程中断
	 */
	public final static int ERROR_CONFIGTHREAD_BREAK= 7;
	
	/**
	 * 错误信息声明
	 */
	public final static String ERRORS_CONFIG[] = {
		"成功",
		"没有发现设备！",
		"无法与设备建立连接！ ",
		"与设备连接超时！",
		"读取设备的mac地址超时！",
		"读取设备配置状态超时！",
		"UDP服务端启动异常！",
		"配置线程被中断！"
	};
	
	/**
	 * 当设备返回的checksum中的配置状态显示为0时表示设备没有返回checksum时，配置状态码为-2，表示配置失败
	 */
	public final static int CONFIG_STATE_CHECKSUM_ERROR = -2;
	
	/**
	 * -1表示与设备连接异常
	 */
	public final static int CONFIG_STATE_FAIL = -1;
	
	/**
	 * 0表示与设备连接超时
	 */
	public final static int CONFIG_STATE_DEVICE_NO_RESPOND = 0;
	
	/**
	 * 1表示设备配置成功
	 */
	public final static int CONFIG_STATE_SUCC = 1;
}
