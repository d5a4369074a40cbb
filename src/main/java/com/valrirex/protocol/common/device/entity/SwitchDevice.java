package com.valrirex.protocol.common.device.entity;

import com.valrirex.protocol.common.device.TypeConstant;

/**
 * Uses the socket byte layout unchanged; only subType tells it apart.
 */
public class SwitchDevice extends SocketDevice {
	private static final long serialVersionUID = 7297123817885888217L;

	public SwitchDevice() {
		setType(TypeConstant.TYPE_WIFI_YSL);
		setSubType(TypeConstant.SUB_TYPE_SWITCH);
	}

	/**
	 * Create new switch device
	 */
	public SwitchDevice(String id, String pid, String name, String place, boolean online, boolean on, int consumption) {
		// super() sets the socket subType, which is replaced below.
		super();

		this.setId(id);
		this.setPid(pid);
		this.setName(name);
		this.setPlace(place);
		this.setOnline(online);
		this.setType(TypeConstant.TYPE_WIFI_YSL);
		this.setSubType(TypeConstant.SUB_TYPE_SWITCH);

		this.setOn(on);
		this.setConsumption(consumption);
	}
}
