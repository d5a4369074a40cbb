/*
 * Abstract serializable base holding a device's identity, parent id, name, place, category, type,
 * version, online and center flags, and icon version and address, all with plain getters and
 * setters.
 */
package com.valrirex.protocol.common.device;

import java.io.Serializable;

/**
 * 设备的基础属性
 */
public abstract class Device implements Serializable {
	private static final long serialVersionUID = 3391468930528426407L;

	private String id;
	/**
	 * Stored as given; nothing here links it to id.
	 */
	private String pid;
	private String name;
	private String place;
	private int category;
	private int type;
	private int version;
	private boolean online;
	private boolean center;
	/**
	 * Starts at 0 and changes only through setIconVer.
	 */
	private int iconVer;
	private String iconUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isCenter() {
		return center;
	}

	public void setCenter(boolean center) {
		this.center = center;
	}

	public int getIconVer() {
		return iconVer;
	}

	public void setIconVer(int iconVer) {
		this.iconVer = iconVer;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("id:").append(getId());
		sb.append(", pid:").append(getPid());
		sb.append(", name:").append(getName());
		sb.append(", place:").append(getPlace());
		sb.append(", category:").append(getCategory());
		sb.append(", type:").append(getType());
		sb.append(", online:").append(isOnline());
		sb.append(", iconVer:").append(getIconVer());
		return sb.toString();
	}
}
