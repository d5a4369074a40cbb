package com.valrirex.protocol.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valrirex.protocol.app.parser.CommandAdapter;
import com.valrirex.protocol.app.parser.DeviceAdapter;
import com.valrirex.protocol.app.cmd.ProtocolCommand;
import com.valrirex.protocol.app.cmd.client.CMD04_GetAllDeviceList;
import com.valrirex.protocol.app.cmd.client.CMD24_QueryTimer;
import com.valrirex.protocol.app.cmd.client.CMD34_QuerySceneList;
import com.valrirex.protocol.app.cmd.client.CMD3C_QuerySceneModeDevices;
import com.valrirex.protocol.app.cmd.client.CMD83_QueryGroupDevices;
import com.valrirex.protocol.app.cmd.client.CMD8B_QueryGroupTimer;
import com.valrirex.protocol.app.cmd.server.CMD05_ServerRespondAllDeviceList;
import com.valrirex.protocol.app.cmd.server.CMD25_ServerQueryTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD35_ServerQuerySceneListResult;
import com.valrirex.protocol.app.cmd.server.CMD3D_ServerQuerySceneModeDevicesResult;
import com.valrirex.protocol.app.cmd.server.CMD84_ServerRetrunGroupDevices;
import com.valrirex.protocol.app.cmd.server.CMD8C_ServerReturnGroupTimer;
import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.GroupInfo;
import com.valrirex.protocol.app.object.GroupTimerInfo;
import com.valrirex.protocol.app.object.Power;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.app.object.TriggerInfo;
import com.valrirex.protocol.app.object.other.CMD04_Object;
import com.valrirex.protocol.app.object.other.CMD05_Object;
import com.valrirex.protocol.app.object.other.CMD24_Object;
import com.valrirex.protocol.app.object.other.CMD25_Object;
import com.valrirex.protocol.app.object.other.CMD34_Object;
import com.valrirex.protocol.app.object.other.CMD35_Object;
import com.valrirex.protocol.app.object.other.CMD3C_Object;
import com.valrirex.protocol.app.object.other.CMD3D_Object;
import com.valrirex.protocol.app.object.other.CMD83_Object;
import com.valrirex.protocol.app.object.other.CMD84_Object;
import com.valrirex.protocol.app.object.other.CMD8B_Object;
import com.valrirex.protocol.app.object.other.CMD8C_Object;
import com.valrirex.protocol.app.object.other.CommandObject;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.Device;
import com.valrirex.protocol.common.device.DeviceFactory;
import com.valrirex.protocol.common.device.RawDevice;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @title ProtocolCodec
 * @description Provide useful tools for protocol parsing
 * 
 */
public final class ProtocolCodec {

	/**
	 * Each Gson is built on the first request and reused for every later call.
	 */
	private static Gson gsonWithAdapters;
	private static Gson exposeOnlyGson;
	private static Gson plainGson;

	/**
	 * Get the Gson object with the device and command serialize adapters
	 * 
	 * @return the Gson with adapters
	 */
	public static Gson getGson() {
		// Device and CommonDevice share one DeviceAdapter, so both declared types serialize the
		// same way. CommandObject goes through CommandAdapter.
		if (gsonWithAdapters == null) {
			DeviceAdapter da = new DeviceAdapter();
			CommandAdapter ca = new CommandAdapter();
			gsonWithAdapters = new GsonBuilder()
					.registerTypeAdapter(Device.class, da)
					.registerTypeAdapter(CommonDevice.class, da)
					.registerTypeAdapter(CommandObject.class, ca).create();
		}
		return gsonWithAdapters;
	}

	/**
	 * Get the Gson which only deal with Expose annotations
	 * 
	 * @return the Gson with adapters, excluding fields without Expose
	 */
	public static Gson getExposeGson() {
		// Same adapters as getGson, but fields without @Expose are skipped when writing and when
		// reading.
		if (exposeOnlyGson == null) {
			DeviceAdapter da = new DeviceAdapter();
			CommandAdapter ca = new CommandAdapter();
			exposeOnlyGson = new GsonBuilder()
					.excludeFieldsWithoutExposeAnnotation()
					.registerTypeAdapter(Device.class, da)
					.registerTypeAdapter(CommonDevice.class, da)
					.registerTypeAdapter(CommandObject.class, ca).create();
		}
		return exposeOnlyGson;
	}

	/**
	 * Return a plain Gson
	 * 
	 * @return the plain Gson
	 */
	public static Gson getPlainGson() {
		// No adapters are registered, so Device, CommonDevice and CommandObject fall back to
		// Gson's reflective handling.
		if (plainGson == null) {
			plainGson = new Gson();
		}
		return plainGson;
	}

	/**
	 * Check param's length,it should be its expected value
	 * 
	 * @param parameter the parameter with its expected length
	 * @throws CommandException
	 *             These cases will triger the exception : <br>
	 *             ⑴.the param is null <br>
	 *             ⑵.the length not equal its expected value
	 */
	public static void checkDataLength(
			ParamHolder<byte[], Integer> parameter) throws CommandException {
		byte[] param = parameter.getParam();
		// Unboxing throws NullPointerException when the expected Integer is null, before any check
		// is made.
		int expected = parameter.getExpected();
		// A null param fails the same way as a wrong length. Both end in CODE_PRAMETER_ERROR.
		boolean err = !(param != null && param.length == expected);
		if (err) {
			// The message is built only when error logging is on. The exception is thrown either
			// way.
			if (Logger.isLoggable(Logger.LEVEL_ERROR)) {
				StringBuilder errMsg = new StringBuilder("Parameter \"")
						.append(parameter.getName())
						.append("\" error，data length should be ")
						.append(parameter.getExpected()).append("，actually ")
						.append(parameter.getParam() == null ? 0 : parameter
								.getParam().length);
				errMsg.append("\n").append(parameter.getName()).append(": ")
						.append(ByteUtils.encodeBytes(parameter.getParam()));
				Logger.log(errMsg.toString(), Logger.LEVEL_ERROR);
			}
			throw new CommandException(ErrorCode.CODE_PRAMETER_ERROR,
					ErrorCode.getErrMsg(ErrorCode.CODE_PRAMETER_ERROR));
		}
	}

	/**
	 * Convert the ProtocolCommand into CommandObject
	 * 
	 * @param cmd the protocol command
	 * @return the command object, or null for an unsupported command
	 */
	public static CommandObject toCommandObject(ProtocolCommand cmd) {
		// Dispatches by instanceof and copies CMDByte plus that code's payload into the matching
		// object. Unmatched command types return null. toCommand must get the same branch when a
		// code is added.
		CommandObject co = null;
		if (cmd instanceof CMD04_GetAllDeviceList) {// 04
			co = new CMD04_Object(cmd.CMDByte);
		} else if (cmd instanceof CMD05_ServerRespondAllDeviceList) {// 05
			CMD05_ServerRespondAllDeviceList temp = (CMD05_ServerRespondAllDeviceList) cmd;
			co = new CMD05_Object(temp.CMDByte, temp.getRawDevices());
		} else if (cmd instanceof CMD24_QueryTimer) {// 24
			CMD24_QueryTimer temp = (CMD24_QueryTimer) cmd;
			co = new CMD24_Object(temp.CMDByte, temp.getDevid());
		} else if (cmd instanceof CMD25_ServerQueryTimerResult) {// 25
			CMD25_ServerQueryTimerResult temp = (CMD25_ServerQueryTimerResult) cmd;
			co = new CMD25_Object(temp.CMDByte, temp.getDevid(),
					temp.getTimerList());
		} else if (cmd instanceof CMD34_QuerySceneList) {// 34
			co = new CMD34_Object(cmd.CMDByte);
		} else if (cmd instanceof CMD35_ServerQuerySceneListResult) {// 35
			CMD35_ServerQuerySceneListResult temp = (CMD35_ServerQuerySceneListResult) cmd;
			co = new CMD35_Object(temp.CMDByte, temp.getSceneList());
		} else if (cmd instanceof CMD3C_QuerySceneModeDevices) {// 3C
			CMD3C_QuerySceneModeDevices temp = (CMD3C_QuerySceneModeDevices) cmd;
			co = new CMD3C_Object(temp.CMDByte, temp.getSceneid());
		} else if (cmd instanceof CMD3D_ServerQuerySceneModeDevicesResult) {// 3D
			CMD3D_ServerQuerySceneModeDevicesResult temp = (CMD3D_ServerQuerySceneModeDevicesResult) cmd;
			co = new CMD3D_Object(temp.CMDByte, temp.getSceneDeviceList());
		} else if (cmd instanceof CMD83_QueryGroupDevices) {// 83
			CMD83_QueryGroupDevices temp = (CMD83_QueryGroupDevices) cmd;
			co = new CMD83_Object(temp.CMDByte, temp.getGroupId());
		} else if (cmd instanceof CMD84_ServerRetrunGroupDevices) {// 84
			CMD84_ServerRetrunGroupDevices temp = (CMD84_ServerRetrunGroupDevices) cmd;
			co = new CMD84_Object(temp.CMDByte, temp.getGroupId(),
					temp.getRawDeviceList());
		} else if (cmd instanceof CMD8B_QueryGroupTimer) {// 8B
			CMD8B_QueryGroupTimer temp = (CMD8B_QueryGroupTimer) cmd;
			co = new CMD8B_Object(temp.CMDByte, temp.getGroupId());
		} else if (cmd instanceof CMD8C_ServerReturnGroupTimer) {// 8C
			CMD8C_ServerReturnGroupTimer temp = (CMD8C_ServerReturnGroupTimer) cmd;
			co = new CMD8C_Object(temp.CMDByte, temp.getGroupId(),
					temp.getGroupTimerList());
		}
		return co;
	}

	/**
	 * Convert the CommandObject into ProtocolCommand
	 * 
	 * @param co the command object
	 * @return the protocol command, or null for an unsupported object
	 */
	public static ProtocolCommand toCommand(CommandObject co) {
		// Reverse of toCommandObject. CMDByte from the object is not passed to these constructors.
		// Unmatched objects return null.
		ProtocolCommand b = null;
		if (co instanceof CMD04_Object) {//04
			b = new CMD04_GetAllDeviceList();
		} else if (co instanceof CMD05_Object) {//05
			CMD05_Object temp = (CMD05_Object)co;
			b = new CMD05_ServerRespondAllDeviceList(temp.deviceList);
		} else if(co instanceof CMD24_Object){//24
			CMD24_Object temp = (CMD24_Object)co;
			b = new CMD24_QueryTimer(temp.devid);
		} else if(co instanceof CMD25_Object){//25
			CMD25_Object temp = (CMD25_Object)co;
			b = new CMD25_ServerQueryTimerResult(temp.devid,temp.timerList);
		} else if(co instanceof CMD34_Object){//34
			b = new CMD34_QuerySceneList();
		} else if(co instanceof CMD35_Object){//35
			CMD35_Object temp = (CMD35_Object)co;
			b = new CMD35_ServerQuerySceneListResult(temp.sceneList);
		} else if(co instanceof CMD3C_Object){//3C
			CMD3C_Object temp = (CMD3C_Object)co;
			b = new CMD3C_QuerySceneModeDevices(temp.sceneid);
		} else if(co instanceof CMD3D_Object){//3D
			CMD3D_Object temp = (CMD3D_Object)co;
			b = new CMD3D_ServerQuerySceneModeDevicesResult(temp.sceneDeviceList);
		} else if(co instanceof CMD83_Object){//83
			CMD83_Object temp = (CMD83_Object)co;
			b = new CMD83_QueryGroupDevices(temp.groupId);
		} else if(co instanceof CMD84_Object){//84
			CMD84_Object temp = (CMD84_Object)co;
			b = new CMD84_ServerRetrunGroupDevices(temp.groupId,temp.deviceList);
		} else if(co instanceof CMD8B_Object){//8B
			CMD8B_Object temp = (CMD8B_Object)co;
			b = new CMD8B_QueryGroupTimer(temp.groupId);
		} else if(co instanceof CMD8C_Object){//8C
			CMD8C_Object temp = (CMD8C_Object)co;
			b = new CMD8C_ServerReturnGroupTimer(temp.groupId,temp.groupTimerInfoList);
		}
		return b;
	}

	/**
	 * List of power on/off to byte array
	 * 
	 * @param powerList the power states
	 * @return two bytes: the mask of used ways and their on/off bits
	 */
	public static byte[] powersToState(List<Power> powerList) {
		// The mask byte comes from the list size and the state byte from each getWay(). For
		// example, 3 powers with ways 0 and 2 on give {0xE0, 0xA0}: the top 3 mask bits are set,
		// and bits 1<<7 and 1<<5 mark the on ways.
		byte[] state = new byte[2];
		int cnt = powerList.size();
		// An empty list gives {0, 0}, meaning no ways in use. A null list fails at size().
		if (cnt == 0) {
			state[0] = 0x00;
			state[1] = 0x00;
			return state;
		}
		// More than 8 powers still give 0xFF. Negative shift counts wrap to 24..31, whose bits
		// fall outside the byte.
		for (int i = 7; i >= 8 - cnt; i--) {
			state[0] |= (1 << i);
		}

		for (int i = 0; i < cnt; i++) {
			Power power = powerList.get(i);
			// Ways above 7 have no bit and are dropped. An off power leaves its bit 0, the same as
			// a way absent from the list.
			if (power.getWay() <= 7 && power.isOn()) {
				state[1] |= (1 << (7 - power.getWay()));
			}
		}

		return state;
	}

	/**
	 * Byte array to list of power on/off
	 * 
	 * @param state two bytes: the mask of used ways and their on/off bits
	 * @return the power states
	 */
	public static List<Power> stateToPowers(byte[] state) {
		// state must hold at least two bytes. Indexing fails otherwise.
		List<Power> powerList = new ArrayList<Power>();
		// Counts leading 1 bits from the top and stops at the first 0, so later bits are ignored.
		// 0xE0 gives 3 ways, while 0xB0 gives 1.
		byte b = state[0];
		int usedWays = 0;
		for (int i = 7; i >= 0; i--) {
			byte bit = (byte) ((b >> i) & 0x01);
			if (bit == 0x01) {
				usedWays++;
			} else {
				break;
			}
		}
		// Reads that many top bits of the state byte, numbering ways from 0 by bit position.
		// {0xE0, 0xA0} gives way 0 on, way 1 off, way 2 on. This round-trips powersToState only
		// when the input ways are 0..cnt-1 in order.
		b = state[1];
		int way = 0;
		for (int i = 7; i >= 0; i--) {
			if (++way > usedWays) {
				break;
			}
			byte bit = (byte) ((b >> i) & 0x01);
			Power power = new Power(way - 1, bit == 0x01);
			powerList.add(power);
		}
		return powerList;
	}

	/**
	 * Convert the CommonDevice object to RawDevice
	 * 
	 * @param device the device to convert
	 * @return the raw device
	 */
	public static RawDevice toRawDevice(CommonDevice device) throws IOException {
		// State is not taken from the constructor. It is set next from writeState(), encoded with
		// ByteUtils.encodeBytes. An IOException from writeState propagates.
		RawDevice rd = new RawDevice(device.getCategory(), device.getType(),
				device.getId(), device.getPid(), device.getName(),
				device.getPlace(), device.getVersion(), device.isOnline(),
				device.getIconVer(), device.getIconUrl(), device.isCenter(),
				null);
		rd.setState(ByteUtils.encodeBytes(device.writeState()));

		return rd;
	}

	/**
	 * Convert the RawDevice to CommonDevice
	 * 
	 * @param device the raw device to convert
	 * @return the common device
	 */
	public static CommonDevice toCommonDevice(RawDevice device)
			throws IOException {

		// The factory builds the device from the raw state. The setters after it overwrite the
		// factory's values, so the result mirrors the RawDevice field for field.
		CommonDevice cd = DeviceFactory.createDevice(device.getId(),
				device.getType(), device.isCenter(), device.isOnline(),
				device.getState(), null);
		cd.setId(device.getId());
		cd.setPid(device.getPid());
		cd.setCategory(device.getCategory());
		cd.setType(device.getType());
		cd.setCenter(device.isCenter());
		cd.setOnline(device.isOnline());
		cd.setName(device.getName());
		cd.setPlace(device.getPlace());
		cd.setVersion(device.getVersion());
		cd.setIconVer(device.getIconVer());
		cd.setIconUrl(device.getIconUrl());

		return cd;
	}

	/**
	 * Encode the ControlDeviceInfo,convert ctrlSta to byte array mask,which
	 * could be transformed in the site of server,and convert device to most
	 * primitive form
	 * 
	 * @param info the control info to encode
	 */
	public static void encodeControlDevice(ControlDeviceInfo info)
			throws IOException {

		// encode device for writing state signed
		if (info.getDevice() != null) {
			// encode device
			info.setRawDevice(toRawDevice(info.getDevice()));

			// encode mask which tell the server obj what state bits are signed
			try {
				CommonDevice device = info.getDevice();
				List<Integer> ctrlStaIdx = info.getCtrlStaIdx();// get the index
																// of state
				byte[] mask = null;// mask for remote server
				// A null or empty index list leaves mask null, and that null is still handed to
				// encodeBytes.
				if (ctrlStaIdx != null && ctrlStaIdx.size() != 0) {
					mask = device.writeMask(ctrlStaIdx);// write the mask of
														// state
				}
				// encode mask to save into gson successfully
				info.setMask(ByteUtils.encodeBytes(mask));
			} catch (Exception e) {
				// A failed mask keeps the raw device already set but drops the mask.
				Logger.log("Write mask error", Logger.LEVEL_WARN, e);
				info.setMask(null);
			}
		}

		// Runs even with no device, so the info always leaves holding only the raw form. A
		// toRawDevice failure throws before this, leaving info untouched.
		info.setDevice(null);
		info.setCtrlStaIdx(null);
	}

	/**
	 * Decode the ControlDeviceInfo,convert the rawDevice byte array to state of
	 * CommonDevice,parse the byte mask to state signed in Device
	 * 
	 * @param info the control info to decode
	 */
	public static void decodeControlDevice(ControlDeviceInfo info) {

		// decode device for reading state signed
		if (info.getRawDevice() != null) {

			try {
				// If the device cannot be rebuilt, the method returns early. The raw device and
				// mask stay set, unlike every other path.
				info.setDevice(toCommonDevice(info.getRawDevice()));
			} catch (Exception e) {
				Logger.log("Parse device:" + info.getRawDevice().getId()
						+ " error,ignore this device", Logger.LEVEL_FATAL, e);
				return;
			}

			// decode mask to get the state signed by server.and later mask
			// result to the state API caller
			try {
				CommonDevice device = info.getDevice();

				// A null or empty decoded mask yields a null index list.
				byte[] mask = ByteUtils.decodeBytes(info.getMask());

				List<Integer> idxList = null;
				if (mask != null && mask.length != 0) {
					idxList = device.readMask(mask);// read the state signed stag
				}
				info.setCtrlStaIdx(idxList);
			} catch (Exception e) {
				Logger.log("Read mask error", Logger.LEVEL_WARN, e);
				info.setCtrlStaIdx(null);

			}
		}
		// The raw form and mask are cleared after a successful decode or when there was no raw
		// device.
		info.setRawDevice(null);
		info.setMask(null);

	}

	/**
	 * Encode the trigger,conver the device to most primitive form
	 * 
	 * @param info the trigger to encode
	 */
	public static void encodeTrigger(TriggerInfo info) {
		// The action is cleared only after conversion succeeds. On IOException the action stays,
		// no raw device is set, and the error is logged, not thrown.
		if (info.getAction() != null) {
			// encode device for writing state signed
			try {
				// encode device
				info.setRawDevice(toRawDevice(info.getAction()));
				info.setAction(null);
			} catch (IOException e) {
				Logger.log(
						"Parse device:" + info.getAction().getId()
								+ " error,ignore this device", Logger.LEVEL_FATAL, e);
			}
		}
	}

	/**
	 * Decode the trigger,convert the rawDevice to deivce
	 * 
	 * @param info the trigger to decode
	 */
	public static void decodeTrigger(TriggerInfo info) throws IOException {
		// decode device for reading state signed
		if (info.getRawDevice() != null) {
			// decode device
			info.setAction(toCommonDevice(info.getRawDevice()));
		}

		// Cleared even when already null. An IOException from toCommonDevice propagates before
		// this line, leaving the raw device set.
		info.setRawDevice(null);
	}

	/**
	 * Converts devices to raw form and encodes each timer's control info in place. An IOException
	 * stops at once and leaves the device list uncleared.
	 */
	public static void encodeGroup(GroupInfo info) throws IOException {
		// encode device list
		if (info.getDeviceList() != null && info.getDeviceList().size() > 0) {
			List<RawDevice> rawList = new ArrayList<RawDevice>();
			for (CommonDevice device : info.getDeviceList()) {
				rawList.add(toRawDevice(device));
			}
			info.setRawDeviceList(rawList);
		}

		// encode control info
		if (info.getGroupTimerList() != null
				&& info.getGroupTimerList().size() > 0) {
			for (GroupTimerInfo group : info.getGroupTimerList()) {
				if (group.getTimerInfoList() != null
						&& group.getTimerInfoList().size() > 0) {
					for (TimerInfo timer : group.getTimerInfoList()) {
						if (timer.getCtrlinfo() != null) {
							encodeControlDevice(timer.getCtrlinfo());
						}
					}
				}
			}
		}

		// An empty device list is cleared without any raw list being set.
		info.setDeviceList(null);
	}

	/**
	 * Unlike encodeGroup, a device that fails to convert is logged and skipped, so the decoded
	 * list can be shorter than the raw list.
	 */
	public static void decodeGroup(GroupInfo info) {
		if (info.getRawDeviceList() != null
				&& info.getRawDeviceList().size() > 0) {
			List<CommonDevice> deviceList = new ArrayList<CommonDevice>();
			for (RawDevice device : info.getRawDeviceList()) {
				try {
					deviceList.add(toCommonDevice(device));
				} catch (Exception e) {
					Logger.log("Parse device:" + device.getId()
							+ " error,ignore this device", Logger.LEVEL_FATAL, e);
				}
			}
			info.setDeviceList(deviceList);
		}

		// decode control info
		if (info.getGroupTimerList() != null
				&& info.getGroupTimerList().size() > 0) {
			for (GroupTimerInfo group : info.getGroupTimerList()) {
				if (group.getTimerInfoList() != null
						&& group.getTimerInfoList().size() > 0) {
					for (TimerInfo timer : group.getTimerInfoList()) {
						if (timer.getCtrlinfo() != null) {
							decodeControlDevice(timer.getCtrlinfo());
						}
					}
				}
			}
		}

		// An empty raw list is cleared without any device list being set.
		info.setRawDeviceList(null);
	}

}
