/*
 * Carries app and session parameters as server command 0x74, nine exposed fields in all. The full
 * constructor fills every field and takes protoVer from ProtocolConstants.version. protoVer has no
 * setter, so only that constructor and fromBytes change it. toBytes serializes the exposed fields
 * to JSON after the command byte, and fromBytes parses a fresh instance and copies all nine fields
 * onto this one.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.ProtocolConstants;
import com.valrirex.protocol.log.Logger;

public class CMD74_ServerReturnParameter extends ServerCommand {
	
	public static final byte Command = (byte)0x74;
	
	public String getImageServer() {
		return imageServer;
	}

	public void setImageServer(String imageServer) {
		this.imageServer = imageServer;
	}

	/**
	 * Read-only from outside: protoVer changes only through the full constructor and fromBytes.
	 */
	public String getProtoVer() {
		return protoVer;
	}

	public String getAppVer() {
		return appVer;
	}

	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}

	public long getPhoneTime() {
		return phoneTime;
	}

	public void setPhoneTime(long phoneTime) {
		this.phoneTime = phoneTime;
	}

	public boolean isEnablePush() {
		return enablePush;
	}

	public void setEnablePush(boolean enablePush) {
		this.enablePush = enablePush;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public int getAppid() {
		return appid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}
	
	@Expose
	private String appVer;
	@Expose
	private String protoVer;
	@Expose
	private String imageServer;
	/**
	 * Holds milliseconds since the epoch when set through the no-argument setPhoneTime; it travels
	 * as a JSON number.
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
	private int		appid;
	public CMD74_ServerReturnParameter() {
		super();
		CMDByte = Command; 
	}

	public CMD74_ServerReturnParameter(int appid, String locale, String platform, String deviceToken,
			boolean enablePush, long phoneTime, String appVer, String imageServer) {
		super();
		CMDByte = Command; 
		
		this.setAppid(appid);
		this.setLocale(locale);
		this.setPlatform(platform);
		this.setDeviceToken(deviceToken);
		this.setEnablePush(enablePush);
		this.setPhoneTime(phoneTime);
		this.setAppVer(appVer);
		// The version comes from the library constant, not from a parameter, so every instance
		// built here reports ProtocolConstants.version.
		this.protoVer = ProtocolConstants.version;
		this.imageServer = imageServer;
	}
	
	/**
	 * This overload takes no argument and stamps the current wall-clock time from
	 * System.currentTimeMillis.
	 */
	public void setPhoneTime(){
		this.phoneTime = System.currentTimeMillis();
	}

	@Override
	public final byte[] toBytes(){
		Gson gson = ProtocolCodec.getExposeGson();
		String tmpStr = gson.toJson(this);
		if(Logger.isLoggable(Logger.LEVEL_DEBUG))
			Logger.log(getClass().getName() + "Generate JSON string is :\n" + tmpStr, Logger.LEVEL_DEBUG);

		return ByteUtils.toPacket(CMDByte, tmpStr);
	}
	
	@Override
	public final ServerCommand fromBytes(byte[] data){
		if (data == null)
			return null;

		CMDByte = data[0];
		String str = new String(data, 1, data.length - 1);
		if(Logger.isLoggable(Logger.LEVEL_DEBUG))
			Logger.log(getClass().getName() + "Read JSON string is :\n" + str, Logger.LEVEL_DEBUG);
		
		Gson gson = ProtocolCodec.getExposeGson();
		CMD74_ServerReturnParameter parsed = gson.fromJson(str, CMD74_ServerReturnParameter.class);
		
		this.setAppid(parsed.getAppid());
		this.setLocale(parsed.getLocale());
		this.setPlatform(parsed.getPlatform());
		this.setDeviceToken(parsed.getDeviceToken());
		this.setEnablePush(parsed.isEnablePush());
		// Keys missing from the JSON come back as Java defaults (null, 0, false) and overwrite
		// this object's values.
		this.setPhoneTime(parsed.getPhoneTime());
		this.setAppVer(parsed.getAppVer());
		// protoVer has no setter, so the field is written directly, and the received version
		// replaces whatever this instance held.
		this.protoVer = parsed.getProtoVer();
		this.setImageServer(parsed.getImageServer());
		
		return this;

	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("appid:").append(this.getAppid());
		sb.append(", locale:").append(this.getLocale());
		sb.append(", platform:").append(this.getPlatform());
		sb.append(", deviceToken:").append(this.getDeviceToken());
		sb.append(", enablePush:").append(this.isEnablePush());
		sb.append(", phoneTime:").append(this.getPhoneTime());
		sb.append(", appVer:").append(this.getAppVer());
		sb.append(", protoVer:").append(this.getProtoVer());
		sb.append(", imageServer:").append(this.getImageServer());
		return sb.toString();
	}
}
