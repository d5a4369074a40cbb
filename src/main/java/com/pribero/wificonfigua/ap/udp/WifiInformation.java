package com.pribero.wificonfigua.ap.udp;

import com.pribero.wificonfigua.other.CGlobalDatas;

/**
 * <b>WiFi配置类</b> [由发送指令cmd调用]
 * <p>本类为WiFi设备配置命令的封装类，用于连接通过UDP将命令发送至所选WiFi</p>
 */
public class WifiInformation {
	private String ssidString=null;
	private String pwString=null;
	
	/**
	 * 有参构造函数
	 * @param ssidString
	 * @param pwString
	 */
	public WifiInformation(String ssidString, String pwString) {
		this.ssidString = ssidString;
		this.pwString = pwString;
	}

	public WifiInformation(String ssidString, String pwString, String host) {
		this.ssidString = ssidString;
		this.pwString = pwString;
		// Host and port are kept in static CGlobalDatas fields, so every instance shares them and
		// a set on one changes all.
		CGlobalDatas.HOST = host;
	}
	
	public String getHost() {
		return CGlobalDatas.HOST;
	}

	public void setHost(String host) {
		CGlobalDatas.HOST = host;
	}

	public int getPort() {
		return CGlobalDatas.PORT;
	}

	public void setPort(int port) {
		CGlobalDatas.PORT = port;
	}

	/**
	 * @return the ssidString
	 */
	public String getSsidString() {
		return ssidString;
	}
	/**
	 * @param ssidString the ssidString to set
	 */
	public void setSsidString(String ssidString) {
		this.ssidString = ssidString;
	}
	/**
	 * @return the pwString
	 */
	public String getPwString() {
		// A null password becomes "", so the command carries a zero password length. A null SSID
		// is not replaced.
		if(this.pwString==null)
			this.pwString="";
		return pwString;
	}
	/**
	 * @param pwString the pwString to set
	 */
	public void setPwString(String pwString) {
		this.pwString = pwString;
	}
	
}
