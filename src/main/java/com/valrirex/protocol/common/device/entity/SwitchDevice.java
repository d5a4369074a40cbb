package com.valrirex.protocol.common.device.entity;

public class SwitchDevice extends SocketDevice {
	private static final long serialVersionUID = 7297123817885888217L;

	public SwitchDevice() {
		setType(23);
		setSubType(2);
	}

	/**
	 * Create new switch device
	 */
	public SwitchDevice(String id, String pid, String name, String place, boolean online, boolean on, int consumption) {
		super();

		this.setId(id);
		this.setPid(pid);
		this.setName(name);
		this.setPlace(place);
		this.setOnline(online);
		this.setType(23);
		this.setSubType(2);

		this.setOn(on);
		this.setConsumption(consumption);
	}
}
