/*
 * Connects the app to the server over a byte stream. Outgoing ClientCommand objects are stamped
 * with a serial number, encoded by CommandCodec and written out. Incoming bytes are split into
 * packets by a SevenByteHeaderReader, and each packet is checked, has its payload decoded, and is
 * mapped by a switch on its command id to the matching ServerCommand class, which then goes to the
 * registered CommandListener. The shared serial field links both directions: the serial of the
 * last packet read is reused for the next outgoing command that carries none. Device parsing
 * requested by DeviceFactory is passed to the same listener.
 */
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

/**
 * Receives packets from the stream reader through PacketListener and receives device-parse
 * requests from DeviceFactory through ParseListener, so one object handles both the framing
 * callbacks and the device callbacks.
 */
public class ClientCMDHelper implements PacketListener, DeviceFactory.ParseListener {

	/**
	 * The reader for the stream currently being parsed. Each parseCMD call closes and replaces it,
	 * so only one reader delivers packets to this helper at a time.
	 */
	private PacketStreamReader packetReader;
	/**
	 * Serial number of the last packet read from the server, or 0 after a new stream starts.
	 * sendCMD copies it into outgoing commands whose own serial is still 0.
	 */
	private short serial = 0;
	/**
	 * Receives parsed commands and device-parse requests. It may be null, in which case commands
	 * are still parsed and logged but not delivered, and device parsing yields null.
	 */
	private CommandListener listener;
	/**
	 * Guards only reads and writes of serial, which sendCMD and onResolvedPacket can reach from
	 * different threads. Other fields are not accessed under it.
	 */
	private Object lock = new Object();
	/**
	 * Created lazily by getInstance. The public constructor still allows other instances outside
	 * it.
	 */
	private static ClientCMDHelper instance;

	/**
	 * Callbacks the app supplies: one for every successfully decoded server command, and one for
	 * turning raw device data into a CommonDevice when DeviceFactory asks.
	 */
	public interface CommandListener {
		/**
		 * Called with a command whose protocol version and serial number are already set from the
		 * packet header.
		 */
		public void onReceiveCommand(ServerCommand cmd);
		/**
		 * Reached through parseFromDevice; whatever it returns, including null, goes straight back
		 * to DeviceFactory.
		 */
		public CommonDevice parseDevice(String deviceId, int deviceTypeId, String deviceData);
	}

	/**
	 * Each construction registers the new instance with DeviceFactory, so device-parse requests
	 * are routed to this helper's listener.
	 */
	public ClientCMDHelper() {
		DeviceFactory.setListener(this);
	}

	/**
	 * Synchronized so concurrent first calls cannot create two instances. Only the call that
	 * creates the instance changes the global log level.
	 */
	public static synchronized ClientCMDHelper getInstance() {
		if (instance == null) {
			instance = new ClientCMDHelper();
			// Sets the process-wide Logger threshold to INFO as a side effect of the first
			// getInstance call, which enables the INFO dumps of every sent and received command
			// below.
			Logger.minLevel = Logger.LEVEL_INFO;
		}
		return instance;
	}

	/**
	 * Changes the command object itself (its serial field) before encoding it. Write or flush
	 * failures surface as IOException after the serial has already been assigned.
	 */
	public void sendCMD(OutputStream out, ClientCommand command) throws IOException {
		if (Logger.isLoggable(Logger.LEVEL_INFO)) {
			Logger.log("[" + ClientCMDHelper.class.getSimpleName() + "]sending " + command.getClass().getSimpleName()
					+ " command...", Logger.LEVEL_INFO);
			Logger.log(ByteUtils.dumpObject(command), Logger.LEVEL_INFO);
		}
		// A nonzero serial set by the caller is kept. Only commands left at 0 take the last
		// received serial. Example: after a server packet with serial 5 is read, a new command
		// with serial 0 is sent with 5, while one preset to 7 is sent with 7.
		synchronized (lock) {
			if (command.serial == 0) {
				command.serial = serial;
			}
		}
		CommandCodec codec = CommandCodec.getInstance();
		byte[] buffer = codec.encode(command);
		// The encoded frame is written in one call and flushed immediately, so the command is not
		// left buffered in the stream.
		out.write(buffer);
		out.flush();
		if (Logger.isLoggable(Logger.LEVEL_INFO)) {
			Logger.log("[" + ClientCMDHelper.class.getSimpleName() + "] send " + command.getClass().getSimpleName()
					+ " command successfully.", Logger.LEVEL_INFO);
		}
	}
	/**
	 * Encodes without stamping a serial or writing anything. The bytes carry whatever serial the
	 * command already has, which is 0 if the caller never set one.
	 */
	public byte[] getCommandBytes(ClientCommand cmd) throws IOException{
		CommandCodec codec = CommandCodec.getInstance();
		return codec.encode(cmd);
	}

	/**
	 * Convenience form for a packet or packets already held in memory; it runs the same reader
	 * setup as the stream form.
	 */
	public void parseCMD(byte[] cmdBytes) throws Exception {
		parseCMD(new ByteArrayInputStream(cmdBytes));
	}

	/**
	 * Starts reading a new connection's stream. Exceptions from closing the old reader or starting
	 * the new one reach the caller.
	 */
	public void parseCMD(InputStream in) throws Exception{
		// A new stream starts with serial 0, so commands sent before the first packet arrives go
		// out with 0 unless they set their own serial.
		synchronized (lock) {
			serial = 0;
		}
		// The previous reader is closed before being replaced, so packets from an old stream do
		// not mix with the new one.
		if (packetReader != null) {
			packetReader.close();
			packetReader = null;
		}
		packetReader = new SevenByteHeaderReader(in);
		// The listener is attached before startReading so that every packet the new reader
		// resolves reaches onResolvedPacket.
		packetReader.setListener(this);
		packetReader.startReading();
	}

	public void setCommandListener(CommandListener listener) {
		this.listener = listener;
	}

	/**
	 * Called once per framed packet. Every failure inside is caught and logged rather than thrown
	 * back into the reader, so a bad packet is dropped and the next one is still handled.
	 */
	@Override
	public void onResolvedPacket(byte[] cmdBytes){
		ServerCommand cmd = null;
		try {
			CommandCodec codec = CommandCodec.getInstance();
			if (!codec.isValidPacket(cmdBytes)) {
				if (Logger.isLoggable(Logger.LEVEL_FATAL)) {
					Logger.log("Illegal data, ignore it!", Logger.LEVEL_FATAL);
				}
				// Thrown only to jump to the shared catch below. Because the packet is invalid,
				// the failure path leaves serial unchanged.
				throw new CommandException(ErrorCode.CODE_CHECKDATA_FAIL, ErrorCode.getErrMsg(ErrorCode.CODE_CHECKDATA_FAIL));
			}
			// Header fields are read from the raw packet, not from the decoded payload, and are
			// applied to the command after it is built.
			byte protocolVer = cmdBytes[2];
			short sn = CommandCodec.readSerialNumber(cmdBytes);
			// byte 13 holds the command id; anything after byte 14 is the encoded payload
			byte[] data = new byte[1];
			data[0] = cmdBytes[13];
			// A packet of exactly 14 bytes carries no payload, so data is just the one command-id
			// byte. A 20-byte packet gives a 6-byte slice starting at index 14, which is decoded
			// and appended after the id.
			if (cmdBytes.length > 14) {
				byte[] b = ByteUtils.subBytes(cmdBytes, 14, cmdBytes.length - 14);
				// Only the payload is decoded; the header bytes, including the command id at index
				// 13, are used as they arrive.
				b = ByteUtils.decode(b);
				data = ByteUtils.concat(data, b);
			}
			// data[0] is always the raw command id copied above, so the switch is unaffected by
			// the payload decoding.
			byte cmdID = data[0];
			// Each case builds a new command object, fills it from data (id byte first, then
			// decoded payload) and stamps the header version and serial. Case order has no effect
			// because matching is by value.
			switch (cmdID) {
				case CMD01_ServerLoginPermit.Command:
					cmd = new CMD01_ServerLoginPermit().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD03_ServerLoginRespond.Command:
					cmd = new CMD03_ServerLoginRespond().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD05_ServerRespondAllDeviceList.Command:
					cmd = new CMD05_ServerRespondAllDeviceList().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD07_ServerRespondDeviceStatus.Command:
					cmd = new CMD07_ServerRespondDeviceStatus().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD09_ServerControlResult.Command:
					cmd = new CMD09_ServerControlResult().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD0B_ServerRegisterResult.Command:
					cmd = new CMD0B_ServerRegisterResult().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD55_ServerControlResult.Command:
					cmd = new CMD55_ServerControlResult().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD57_ServerQueryDeviceStatus.Command:
					cmd = new CMD57_ServerQueryDeviceStatus().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD0D_ServerAddMasterDeviceResult.Command:
					cmd = new CMD0D_ServerAddMasterDeviceResult().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD0F_ServerAddSlaveDeviceResult.Command:
					cmd = new CMD0F_ServerAddSlaveDeviceResult().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD11_ServerDelDeviceResult.Command:
					cmd = new CMD11_ServerDelDeviceResult().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD13_ServerModifyDeviceResult.Command:
					cmd = new CMD13_ServerModifyDeviceResult().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD15_ServerModifyUserResult.Command:
					cmd = new CMD15_ServerModifyUserResult().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD17_ServerQueryUserResult.Command:
					cmd = new CMD17_ServerQueryUserResult().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD19_ServerAddTimerResult.Command:
					cmd = new CMD19_ServerAddTimerResult().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD25_ServerQueryTimerResult.Command:
					cmd = new CMD25_ServerQueryTimerResult().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD21_ServerModifyTimerResult.Command:
					cmd = new CMD21_ServerModifyTimerResult().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD23_ServerDelTimerResult.Command:
					cmd = new CMD23_ServerDelTimerResult().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD27_ServerAddNormalDeviceResult.Command:
					cmd = new CMD27_ServerAddNormalDeviceResult().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD29_ServerDelNormalDeviceResult.Command:
					cmd = new CMD29_ServerDelNormalDeviceResult().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD2D_ServerQueryNormalDevices.Command:
					cmd = new CMD2D_ServerQueryNormalDevices().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD33_ServerModifySceneResult.Command:
					cmd = new CMD33_ServerModifySceneResult().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD2F_ServerAddSceneResult.Command:
					cmd = new CMD2F_ServerAddSceneResult().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD35_ServerQuerySceneListResult.Command:
					cmd = new CMD35_ServerQuerySceneListResult().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD31_ServerDelSceneResult.Command:
					cmd = new CMD31_ServerDelSceneResult().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD2B_ServerSortNormalDeviceResult.Command:
					cmd = new CMD2B_ServerSortNormalDeviceResult().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD37_ServerAddSceneDeviceResult.Command:
					cmd = new CMD37_ServerAddSceneDeviceResult().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD3B_ServerModifySceneDeviceResult.Command:
					cmd = new CMD3B_ServerModifySceneDeviceResult().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD39_ServerDelSceneDeviceResult.Command:
					cmd = new CMD39_ServerDelSceneDeviceResult().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD3D_ServerQuerySceneModeDevicesResult.Command:
					cmd = new CMD3D_ServerQuerySceneModeDevicesResult().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD59_ServerChangePwdResponse.Command:
					cmd = new CMD59_ServerChangePwdResponse().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD51_ServerLogout.Command:
					cmd = new CMD51_ServerLogout().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD52_ServerJump.Command:
					cmd = new CMD52_ServerJump().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD61_ServerForgetPwdResponse.Command:
					cmd = new CMD61_ServerForgetPwdResponse().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD63_ServerReturnValidateCode.Command:
					cmd = new CMD63_ServerReturnValidateCode().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD65_ServerForgetPassSucc.Command:
					cmd = new CMD65_ServerForgetPassSucc().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD67_ServerCheckUsernameAvailable.Command:
					cmd = new CMD67_ServerCheckUsernameAvailable().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD69_ServerReturnValidateCode.Command:
					cmd = new CMD69_ServerReturnValidateCode().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD6B_ServerRegisterSucc.Command:
					cmd = new CMD6B_ServerRegisterSucc().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD6D_ServerRespIRMode.Command:
					cmd = new CMD6D_ServerRespIRMode().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD6E_ServerIRBindSetup1.Command:
					cmd = new CMD6E_ServerIRBindSetup1().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD70_ServerBingSucc.Command:
					cmd = new CMD70_ServerBingSucc().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD72_ServerVerifyCodeSucc.Command:
					cmd = new CMD72_ServerVerifyCodeSucc().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD74_ServerReturnParameter.Command:
					cmd = new CMD74_ServerReturnParameter().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD76_ServerAddGroupSucc.Command:
					cmd = new CMD76_ServerAddGroupSucc().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD78_ServerDelGroupSucc.Command:
					cmd = new CMD78_ServerDelGroupSucc().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD7A_ServerModifyGroupSucc.Command:
					cmd = new CMD7A_ServerModifyGroupSucc().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD7C_ServerReturnAllGroupInfo.Command:
					cmd = new CMD7C_ServerReturnAllGroupInfo().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD7E_ServerAddDevice2GroupSucc.Command:
					cmd = new CMD7E_ServerAddDevice2GroupSucc().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD80_ServerDelDeviceFromGroupSucc.Command:
					cmd = new CMD80_ServerDelDeviceFromGroupSucc().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD82_ServerModifyGroupDevicesSucc.Command:
					cmd = new CMD82_ServerModifyGroupDevicesSucc().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD84_ServerRetrunGroupDevices.Command:
					cmd = new CMD84_ServerRetrunGroupDevices().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD86_ServerAddGroupTimerSucc.Command:
					cmd = new CMD86_ServerAddGroupTimerSucc().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD88_ServerDelGroupTimerSucc.Command:
					cmd = new CMD88_ServerDelGroupTimerSucc().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD8A_ServerModifyGroupTImerSucc.Command:
					cmd = new CMD8A_ServerModifyGroupTImerSucc().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD8C_ServerReturnGroupTimer.Command:
					cmd = new CMD8C_ServerReturnGroupTimer().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD8E_ServerControlGroupDeviceSucc.Command:
					cmd = new CMD8E_ServerControlGroupDeviceSucc().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD90_ServerRetrunListCount.Command:
					cmd = new CMD90_ServerRetrunListCount().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD92_ServerRetrunSubList.Command:
					cmd = new CMD92_ServerRetrunSubList().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD94_ServerSetTriggerSucc.Command:
					cmd = new CMD94_ServerSetTriggerSucc().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD96_ServerReturnTriggerList.Command:
					cmd = new CMD96_ServerReturnTriggerList().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD98_ServerReturnHistoryRecord.Command:
					cmd = new CMD98_ServerReturnHistoryRecord().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD9A_ServerSetCitySucc.Command:
					cmd = new CMD9A_ServerSetCitySucc().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMD9C_ServerReturnCityEnv.Command:
					cmd = new CMD9C_ServerReturnCityEnv().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMDFB_ServerIdle.Command:
					cmd = new CMDFB_ServerIdle().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMDFD_ServerIdleSucc.Command:
					cmd = new CMDFD_ServerIdleSucc().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				case CMDFF_ServerException.Command:
					cmd = new CMDFF_ServerException().fromBytes(data).setVerAndSerNum(protocolVer, sn);
					break;
				// Unknown ids are logged with a full hex dump of the raw packet before failing, so
				// the unrecognized packet can be inspected.
				default:
					if (Logger.isLoggable(Logger.LEVEL_FATAL)) {
						Logger.log("Parse error, unkonwn command!", Logger.LEVEL_FATAL);
					}
					if (Logger.isLoggable(Logger.LEVEL_ERROR)) {
						Logger.log("Unable to parse command from the bytes: \n " + ByteUtils.toHexString(cmdBytes), Logger.LEVEL_ERROR);
					}
					// Handled by the catch below like any other parse failure. Since the packet
					// itself was valid, its serial is still recorded in the failure path.
					throw new CommandException(ErrorCode.CODE_UNKNOWN_COMMAND, ErrorCode.getErrMsg(ErrorCode.CODE_UNKNOWN_COMMAND));
			}
		} catch (Exception e) {
			// Any exception reaches here: the checks above, an index error on a short packet, or
			// an error from a command's fromBytes. The command is discarded and nothing is
			// delivered to the listener.
			if (Logger.isLoggable(Logger.LEVEL_FATAL)) {
				Logger.log("[" + ClientCMDHelper.class.getSimpleName() + "]" + e.getMessage(), Logger.LEVEL_FATAL, e);
			}
			// Discards any command that was partly built before the exception, so the failure path
			// below runs.
			cmd = null;
		}
		// On success, serial takes the serial stored on the parsed command, which setVerAndSerNum
		// set from the packet header.
		if (cmd != null) {
			synchronized (lock) {
				serial = cmd.serial;
			}
			if (Logger.isLoggable(Logger.LEVEL_INFO)) {
				Logger.log("[" + ClientCMDHelper.class.getSimpleName() + "] read " + cmd.getClass().getSimpleName()
						+ " command successfully.", Logger.LEVEL_INFO);
				Logger.log(ByteUtils.dumpObject(cmd), Logger.LEVEL_INFO);
			}
			// Delivery happens on whichever thread called onResolvedPacket, after serial has
			// already been updated.
			if (listener != null) {
				listener.onReceiveCommand(cmd);
			}
		} else {
			if (Logger.isLoggable(Logger.LEVEL_FATAL)) {
				Logger.log("[" + ClientCMDHelper.class.getSimpleName() + "] read command fail!", Logger.LEVEL_FATAL);
			}
			// The packet is checked again because the earlier result is not kept. A well-formed
			// packet that failed to parse still advances serial, so replies keep matching the
			// server's numbering. An invalid packet leaves serial as it was.
			if (CommandCodec.getInstance().isValidPacket(cmdBytes)) {
				short sn = CommandCodec.readSerialNumber(cmdBytes);
				synchronized (lock) {
					serial = sn;
				}
			}
		}
	}

	/**
	 * Implements DeviceFactory's callback by forwarding to the CommandListener.
	 */
	@Override
	public CommonDevice parseFromDevice(String deviceId, int deviceTypeId, String deviceData) {
		if (listener != null) {
			return listener.parseDevice(deviceId, deviceTypeId, deviceData);
		}
		// With no CommandListener set, DeviceFactory gets null for every device it asks this
		// helper to parse.
		return null;
	}
	
}
