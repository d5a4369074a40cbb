package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.ProtocolConstants;
import com.valrirex.protocol.log.Logger;

/**
 * 设置客户端参数，服务器以CMD74返回<br>
 * 1) 数据格式<br>
 * appid + 地域 + 平台 + 推送token + 是否推送 + 手机时间 + 应用版本<br>
 */
public class CMD73_SetParameter extends ClientCommand {

	/**
	 * The server answers this command with CMD74.
	 */
	public static final byte Command = 0x73;
	
	@Expose
	private String appVer;
	@Expose
	private String protoVer;
	/**
	 * Milliseconds since the epoch when stamped by setPhoneTime(). It stays 0 until a setter is
	 * called.
	 */
	@Expose
	private long phoneTime;
	@Expose
	private String locale;
	@Expose
	private String platform;
	@Expose
	private String deviceToken;
	@Expose
	private boolean enablePush;
	@Expose
	private int appid;
		
	public String getAppVer() {
		return appVer;
	}
	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}
	public String getProtoVer() {
		return protoVer;
	}
	public void setProtoVer(String protoVer) {
		this.protoVer = protoVer;
	}
	public long getPhoneTime() {
		return phoneTime;
	}
	public void setPhoneTime(long phoneTime) {
		this.phoneTime = phoneTime;
	}
	public String getLocale() {
		return locale;
	}
	public void setLocale(String locale) {
		this.locale = locale;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public String getDeviceToken() {
		return deviceToken;
	}
	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
	public boolean isEnablePush() {
		return enablePush;
	}
	public void setEnablePush(boolean enablePush) {
		this.enablePush = enablePush;
	}
	public int getAppid() {
		return appid;
	}
	public void setAppid(int appid) {
		this.appid = appid;
	}

	public CMD73_SetParameter() {
		this.CMDByte = Command;
	}
		
	/**
	 * Leaves phoneTime at 0. Call setPhoneTime() before toBytes to send the current clock.
	 */
	public CMD73_SetParameter(int appid, String locale, String platform, String deviceToken,
			boolean enablePush, String appVer) {
		this.CMDByte = Command;
		this.setAppid(appid);
		this.setLocale(locale);
		this.setPlatform(platform);
		this.setDeviceToken(deviceToken);
		this.setEnablePush(enablePush);
		this.setAppVer(appVer);
		// protoVer is filled only here. An object built with the no-arg constructor leaves it null
		// unless setProtoVer is called.
		this.protoVer = ProtocolConstants.version;
	}
	
	/**
	 * Overload that stamps the current clock, unlike setPhoneTime(long), which takes a given
	 * value.
	 */
	public void setPhoneTime() {
		this.phoneTime = System.currentTimeMillis();
	}
	
	@Override
	public final byte[] toBytes() {
		Gson gson = ProtocolCodec.getExposeGson();
		// All eight @Expose fields are written. CMDByte is not one of them and leads the packet
		// instead.
		String jsonStr = gson.toJson(this);
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Generate JSON string is :\n" + jsonStr,
					Logger.LEVEL_DEBUG);
		}
		
		return ByteUtils.buildPacket(this.CMDByte, jsonStr);
	}

	@Override
	public final ClientCommand fromBytes(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		
		// Byte 0 is the command, kept unchecked. At least one byte is required.
		this.CMDByte = bytes[0];
		String jsonStr = new String(bytes, 1, bytes.length - 1);
		
		if (Logger.isLoggable(Logger.LEVEL_DEBUG)) {
			Logger.log(this.getClass().getName() + "Read JSON string is :\n" + jsonStr,
					Logger.LEVEL_DEBUG);
		}

		Gson gson = ProtocolCodec.getExposeGson();
		// Fields absent from the JSON come back as null, 0 or false, and overwrite this object's
		// values, protoVer and phoneTime included.
		CMD73_SetParameter tmpObj = gson.fromJson(jsonStr, CMD73_SetParameter.class);
		this.setAppVer(tmpObj.getAppVer());
		this.setProtoVer(tmpObj.getProtoVer());
		this.setPhoneTime(tmpObj.getPhoneTime());
		this.setLocale(tmpObj.getLocale());
		this.setPlatform(tmpObj.getPlatform());
		this.setDeviceToken(tmpObj.getDeviceToken());
		this.setEnablePush(tmpObj.isEnablePush());
		this.setAppid(tmpObj.getAppid());
		
		return this;
	}
	
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		str.append("appVer:").append(this.getAppVer());
		str.append(", protoVer:").append(this.getProtoVer());
		str.append(", phoneTime:").append(this.getPhoneTime());
		str.append(", locale:").append(this.getLocale());
		str.append(", platform:").append(this.getPlatform());
		str.append(", deviceToken:").append(this.getDeviceToken());
		str.append(", enablePush:").append(this.isEnablePush());
		str.append(", appid:").append(this.getAppid());
		return str.toString();
	}
}
