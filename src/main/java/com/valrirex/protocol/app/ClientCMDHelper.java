package com.valrirex.protocol.app;

import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.cmd.CommandCodec;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.server.CMD01_ServerLoginPermit;
import com.valrirex.protocol.app.cmd.server.CMD03_ServerLoginRespond;
import com.valrirex.protocol.app.cmd.server.CMD05_ServerRespondAllDeviceList;
import com.valrirex.protocol.app.cmd.server.CMD07_ServerRespondDeviceStatus;
import com.valrirex.protocol.app.cmd.server.CMD09_ServerControlResult;
import com.valrirex.protocol.app.cmd.server.CMD0B_ServerRegisterResult;
import com.valrirex.protocol.app.cmd.server.CMD0D_ServerAddMasterDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD0F_ServerAddSlaveDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD11_ServerDelDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD13_ServerModifyDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD15_ServerModifyUserResult;
import com.valrirex.protocol.app.cmd.server.CMD17_ServerQueryUserResult;
import com.valrirex.protocol.app.cmd.server.CMD19_ServerAddTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD21_ServerModifyTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD23_ServerDelTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD25_ServerQueryTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD27_ServerAddNormalDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD29_ServerDelNormalDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD2B_ServerSortNormalDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD2D_ServerQueryNormalDevices;
import com.valrirex.protocol.app.cmd.server.CMD2F_ServerAddSceneResult;
import com.valrirex.protocol.app.cmd.server.CMD31_ServerDelSceneResult;
import com.valrirex.protocol.app.cmd.server.CMD33_ServerModifySceneResult;
import com.valrirex.protocol.app.cmd.server.CMD35_ServerQuerySceneListResult;
import com.valrirex.protocol.app.cmd.server.CMD37_ServerAddSceneDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD39_ServerDelSceneDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD3B_ServerModifySceneDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD3D_ServerQuerySceneModeDevicesResult;
import com.valrirex.protocol.app.cmd.server.CMD51_ServerLogout;
import com.valrirex.protocol.app.cmd.server.CMD52_ServerJump;
import com.valrirex.protocol.app.cmd.server.CMD55_ServerControlResult;
import com.valrirex.protocol.app.cmd.server.CMD57_ServerQueryDeviceStatus;
import com.valrirex.protocol.app.cmd.server.CMD59_ServerChangePwdResponse;
import com.valrirex.protocol.app.cmd.server.CMD61_ServerForgetPwdResponse;
import com.valrirex.protocol.app.cmd.server.CMD63_ServerReturnValidateCode;
import com.valrirex.protocol.app.cmd.server.CMD65_ServerForgetPassSucc;
import com.valrirex.protocol.app.cmd.server.CMD67_ServerCheckUsernameAvailable;
import com.valrirex.protocol.app.cmd.server.CMD69_ServerReturnValidateCode;
import com.valrirex.protocol.app.cmd.server.CMD6B_ServerRegisterSucc;
import com.valrirex.protocol.app.cmd.server.CMD6D_ServerRespIRMode;
import com.valrirex.protocol.app.cmd.server.CMD6E_ServerIRBindSetup1;
import com.valrirex.protocol.app.cmd.server.CMD70_ServerBingSucc;
import com.valrirex.protocol.app.cmd.server.CMD72_ServerVerifyCodeSucc;
import com.valrirex.protocol.app.cmd.server.CMD74_ServerReturnParameter;
import com.valrirex.protocol.app.cmd.server.CMD76_ServerAddGroupSucc;
import com.valrirex.protocol.app.cmd.server.CMD78_ServerDelGroupSucc;
import com.valrirex.protocol.app.cmd.server.CMD7A_ServerModifyGroupSucc;
import com.valrirex.protocol.app.cmd.server.CMD7C_ServerReturnAllGroupInfo;
import com.valrirex.protocol.app.cmd.server.CMD7E_ServerAddDevice2GroupSucc;
import com.valrirex.protocol.app.cmd.server.CMD80_ServerDelDeviceFromGroupSucc;
import com.valrirex.protocol.app.cmd.server.CMD82_ServerModifyGroupDevicesSucc;
import com.valrirex.protocol.app.cmd.server.CMD84_ServerRetrunGroupDevices;
import com.valrirex.protocol.app.cmd.server.CMD86_ServerAddGroupTimerSucc;
import com.valrirex.protocol.app.cmd.server.CMD88_ServerDelGroupTimerSucc;
import com.valrirex.protocol.app.cmd.server.CMD8A_ServerModifyGroupTImerSucc;
import com.valrirex.protocol.app.cmd.server.CMD8C_ServerReturnGroupTimer;
import com.valrirex.protocol.app.cmd.server.CMD8E_ServerControlGroupDeviceSucc;
import com.valrirex.protocol.app.cmd.server.CMD90_ServerRetrunListCount;
import com.valrirex.protocol.app.cmd.server.CMD92_ServerRetrunSubList;
import com.valrirex.protocol.app.cmd.server.CMD94_ServerSetTriggerSucc;
import com.valrirex.protocol.app.cmd.server.CMD96_ServerReturnTriggerList;
import com.valrirex.protocol.app.cmd.server.CMD98_ServerReturnHistoryRecord;
import com.valrirex.protocol.app.cmd.server.CMD9A_ServerSetCitySucc;
import com.valrirex.protocol.app.cmd.server.CMD9C_ServerReturnCityEnv;
import com.valrirex.protocol.app.cmd.server.CMDFB_ServerIdle;
import com.valrirex.protocol.app.cmd.server.CMDFD_ServerIdleSucc;
import com.valrirex.protocol.app.cmd.server.CMDFF_ServerException;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.DeviceFactory;
import com.valrirex.protocol.common.stream.PacketListener;
import com.valrirex.protocol.common.stream.PacketStreamReader;
import com.valrirex.protocol.common.stream.SevenByteHeaderReader;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;
import com.valrirex.protocol.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ClientCMDHelper implements PacketListener, DeviceFactory.ParseListener {

	private PacketStreamReader packetUtil;
	private short serial = 0;
	private CommandListener listener;
	private Object lock = new Object();
	private static ClientCMDHelper instance;

	public interface CommandListener {
		public void onReceiveCommand(ServerCommand cmd);
		public CommonDevice parseDevice(String deviceId, int deviceTypeId, String deviceData);
	}

	public ClientCMDHelper() {
		DeviceFactory.setListener(this);
	}

	public static synchronized ClientCMDHelper getInstance() {
		if (instance == null) {
			instance = new ClientCMDHelper();
			Logger.minLevel = 2;
		}
		return instance;
	}

	public void sendCMD(OutputStream out, ClientCommand command) throws IOException {
		if (Logger.isLoggable(2)) {
			Logger.log("[" + ClientCMDHelper.class.getSimpleName() + "]sending " + command.getClass().getSimpleName()
					+ " command...", 2);
			Logger.log(ByteUtils.dumpObject(command), 2);
		}
		synchronized (lock) {
			if (command.serial == 0) {
				command.serial = serial;
			}
		}
		CommandCodec codec = CommandCodec.getInstance();
		byte[] buffer = codec.encode(command);
		out.write(buffer);
		out.flush();
		if (Logger.isLoggable(2)) {
			Logger.log("[" + ClientCMDHelper.class.getSimpleName() + "] send " + command.getClass().getSimpleName()
					+ " command successfully.", 2);
		}
	}
	public byte[] getCommandBytes(ClientCommand cmd) throws IOException{
		CommandCodec codec = CommandCodec.getInstance();
		return codec.encode(cmd);
	}

	public void parseCMD(byte[] cmdBytes) throws Exception {
		java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(cmdBytes);
		parseCMD(bais);
	}

	public void parseCMD(InputStream in) throws Exception{
		synchronized (lock) {
			serial = 0;
		}
		if (packetUtil != null) {
			packetUtil.close();
			packetUtil = null;
		}
		packetUtil = new SevenByteHeaderReader(in);
		packetUtil.setListener(this);
		packetUtil.startReading();
	}

	public void setCommandListener(CommandListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResolvedPacket(byte[] cmdBytes){
		ServerCommand cmd = null;
		try {
			CommandCodec codec = CommandCodec.getInstance();
			if (!codec.isValidPacket(cmdBytes)) {
				if (Logger.isLoggable(4)) {
					Logger.log("Illegal data, ignore it!", 4);
				}
				throw new CommandException(-1, ErrorCode.getErrMsg(-1));
			}
			byte proto_ver = cmdBytes[2];
			short serial = CommandCodec.readSerialNumber(cmdBytes);
			// byte 13 holds the command id; anything after byte 14 is the encoded payload
			byte[] data = new byte[1];
			data[0] = cmdBytes[13];
			if (cmdBytes.length > 14) {
				byte[] b = new byte[cmdBytes.length - 14];
				b = ByteUtils.subBytes(cmdBytes, 14, b.length);
				b = ByteUtils.decode(b);
				data = ByteUtils.concat(data, b);
			}
			byte cmdID = data[0];
			switch (cmdID) {
				case (byte) 0x01:
					cmd = new CMD01_ServerLoginPermit().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x03:
					cmd = new CMD03_ServerLoginRespond().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x05:
					cmd = new CMD05_ServerRespondAllDeviceList().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x07:
					cmd = new CMD07_ServerRespondDeviceStatus().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x09:
					cmd = new CMD09_ServerControlResult().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x0B:
					cmd = new CMD0B_ServerRegisterResult().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x55:
					cmd = new CMD55_ServerControlResult().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x57:
					cmd = new CMD57_ServerQueryDeviceStatus().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x0D:
					cmd = new CMD0D_ServerAddMasterDeviceResult().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x0F:
					cmd = new CMD0F_ServerAddSlaveDeviceResult().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x11:
					cmd = new CMD11_ServerDelDeviceResult().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x13:
					cmd = new CMD13_ServerModifyDeviceResult().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x15:
					cmd = new CMD15_ServerModifyUserResult().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x17:
					cmd = new CMD17_ServerQueryUserResult().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x19:
					cmd = new CMD19_ServerAddTimerResult().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x25:
					cmd = new CMD25_ServerQueryTimerResult().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x21:
					cmd = new CMD21_ServerModifyTimerResult().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x23:
					cmd = new CMD23_ServerDelTimerResult().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x27:
					cmd = new CMD27_ServerAddNormalDeviceResult().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x29:
					cmd = new CMD29_ServerDelNormalDeviceResult().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x2D:
					cmd = new CMD2D_ServerQueryNormalDevices().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x33:
					cmd = new CMD33_ServerModifySceneResult().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x2F:
					cmd = new CMD2F_ServerAddSceneResult().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x35:
					cmd = new CMD35_ServerQuerySceneListResult().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x31:
					cmd = new CMD31_ServerDelSceneResult().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x2B:
					cmd = new CMD2B_ServerSortNormalDeviceResult().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x37:
					cmd = new CMD37_ServerAddSceneDeviceResult().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x3B:
					cmd = new CMD3B_ServerModifySceneDeviceResult().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x39:
					cmd = new CMD39_ServerDelSceneDeviceResult().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x3D:
					cmd = new CMD3D_ServerQuerySceneModeDevicesResult().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x59:
					cmd = new CMD59_ServerChangePwdResponse().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x51:
					cmd = new CMD51_ServerLogout().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x52:
					cmd = new CMD52_ServerJump().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x61:
					cmd = new CMD61_ServerForgetPwdResponse().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x63:
					cmd = new CMD63_ServerReturnValidateCode().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x65:
					cmd = new CMD65_ServerForgetPassSucc().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x67:
					cmd = new CMD67_ServerCheckUsernameAvailable().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x69:
					cmd = new CMD69_ServerReturnValidateCode().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x6B:
					cmd = new CMD6B_ServerRegisterSucc().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x6D:
					cmd = new CMD6D_ServerRespIRMode().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x6E:
					cmd = new CMD6E_ServerIRBindSetup1().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x70:
					cmd = new CMD70_ServerBingSucc().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x72:
					cmd = new CMD72_ServerVerifyCodeSucc().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x74:
					cmd = new CMD74_ServerReturnParameter().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x76:
					cmd = new CMD76_ServerAddGroupSucc().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x78:
					cmd = new CMD78_ServerDelGroupSucc().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x7A:
					cmd = new CMD7A_ServerModifyGroupSucc().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x7C:
					cmd = new CMD7C_ServerReturnAllGroupInfo().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x7E:
					cmd = new CMD7E_ServerAddDevice2GroupSucc().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x80:
					cmd = new CMD80_ServerDelDeviceFromGroupSucc().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x82:
					cmd = new CMD82_ServerModifyGroupDevicesSucc().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x84:
					cmd = new CMD84_ServerRetrunGroupDevices().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x86:
					cmd = new CMD86_ServerAddGroupTimerSucc().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x88:
					cmd = new CMD88_ServerDelGroupTimerSucc().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x8A:
					cmd = new CMD8A_ServerModifyGroupTImerSucc().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x8C:
					cmd = new CMD8C_ServerReturnGroupTimer().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x8E:
					cmd = new CMD8E_ServerControlGroupDeviceSucc().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x90:
					cmd = new CMD90_ServerRetrunListCount().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x92:
					cmd = new CMD92_ServerRetrunSubList().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x94:
					cmd = new CMD94_ServerSetTriggerSucc().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x96:
					cmd = new CMD96_ServerReturnTriggerList().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x98:
					cmd = new CMD98_ServerReturnHistoryRecord().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x9A:
					cmd = new CMD9A_ServerSetCitySucc().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0x9C:
					cmd = new CMD9C_ServerReturnCityEnv().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0xFB:
					cmd = new CMDFB_ServerIdle().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0xFD:
					cmd = new CMDFD_ServerIdleSucc().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				case (byte) 0xFF:
					cmd = new CMDFF_ServerException().fromBytes(data).setVerAndSerNum(proto_ver, serial);
					break;
				default:
					if (Logger.isLoggable(4)) {
						Logger.log("Parse error, unkonwn command!", 4);
					}
					if (Logger.isLoggable(1)) {
						Logger.log("Unable to parse command from the bytes: \n " + ByteUtils.toHexString(cmdBytes), 1);
					}
					throw new CommandException(-2, ErrorCode.getErrMsg(-2));
			}
		} catch (Exception e) {
			if (Logger.isLoggable(4)) {
				Logger.log("[" + ClientCMDHelper.class.getSimpleName() + "]" + e.getMessage(), 4, e);
			}
			cmd = null;
		}
		if (cmd != null) {
			synchronized (lock) {
				serial = cmd.serial;
			}
			if (Logger.isLoggable(2)) {
				Logger.log("[" + ClientCMDHelper.class.getSimpleName() + "] read " + cmd.getClass().getSimpleName()
						+ " command successfully.", 2);
				Logger.log(ByteUtils.dumpObject(cmd), 2);
			}
			if (listener != null) {
				listener.onReceiveCommand(cmd);
			}
		} else {
			if (Logger.isLoggable(4)) {
				Logger.log("[" + ClientCMDHelper.class.getSimpleName() + "] read command fail!", 4);
			}
			if (CommandCodec.getInstance().isValidPacket(cmdBytes)) {
				CommandCodec.getInstance();
				short s = CommandCodec.readSerialNumber(cmdBytes);
				synchronized (lock) {
					serial = s;
				}
			}
		}
	}

	@Override
	public CommonDevice parseFromDevice(String deviceId, int deviceTypeId, String deviceData) {
		if (listener != null) {
			return listener.parseDevice(deviceId, deviceTypeId, deviceData);
		}
		return null;
	}
	
}
