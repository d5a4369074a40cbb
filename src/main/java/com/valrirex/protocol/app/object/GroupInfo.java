/*
 * Describes a group: its id, name, icon version, member devices and group timers. Members are held
 * either as CommonDevice objects or as RawDevice objects; the four-argument constructor fills only
 * deviceList, leaving rawDeviceList null and iconVer 0 until their setters are called. Lists are
 * stored by reference, not copied.
 */
package com.valrirex.protocol.app.object;

import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.RawDevice;

import java.util.List;

/**
 * 组信息；传输时设备为rawDeviceList
 */
public class GroupInfo extends BaseInfo {
	private static final long serialVersionUID = -1054311786409413163L;

	/**
	 * Has no setter, so after construction it changes only through the four-argument constructor;
	 * the no-argument constructor leaves it null.
	 */
	private String groupId;
	private String groupName;
	/**
	 * Starts at 0 unless setIconVer is called.
	 */
	private int iconVer;
	private List<CommonDevice> deviceList;
	/**
	 * Filled only through setRawDeviceList; no constructor sets it.
	 */
	private List<RawDevice> rawDeviceList;
	private List<GroupTimerInfo> groupTimerList;

	public GroupInfo() {}

	public GroupInfo(String groupId, String groupName, List<CommonDevice> deviceList,
			List<GroupTimerInfo> groupTimerList) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.deviceList = deviceList;
		this.groupTimerList = groupTimerList;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getIconVer() {
		return iconVer;
	}

	public void setIconVer(int iconVer) {
		this.iconVer = iconVer;
	}

	public List<CommonDevice> getDeviceList() {
		return deviceList;
	}

	public void setDeviceList(List<CommonDevice> deviceList) {
		this.deviceList = deviceList;
	}

	public List<RawDevice> getRawDeviceList() {
		return rawDeviceList;
	}

	public void setRawDeviceList(List<RawDevice> rawDeviceList) {
		this.rawDeviceList = rawDeviceList;
	}

	public List<GroupTimerInfo> getGroupTimerList() {
		return groupTimerList;
	}

	public void setGroupTimerList(List<GroupTimerInfo> groupTimerList) {
		this.groupTimerList = groupTimerList;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("groupId:").append(groupId);
		sb.append(", groupName:").append(groupName);
		sb.append(", iconVer:").append(iconVer);
		sb.append(", deviceList:").append(deviceList);
		sb.append(", rawDeviceList:").append(rawDeviceList);
		sb.append(", groupTimerList:").append(groupTimerList);
		return sb.toString();
	}
}
