/*
 * Turns protocol command objects into framed byte packets and parses such packets back into
 * command objects. A packet is a two-byte header, a version byte, a four-byte total length, a
 * two-byte serial number written low byte first, a four-byte checksum, a one-byte command code and
 * a body that passes through ByteUtils.encode on the way out and ByteUtils.decode on the way in.
 * encode builds the packet through the private write helpers. The three parse methods first run
 * isValidPacket, then pick a command class by its code: parseCommand returns null for a bad
 * packet, while parseClientCommand and parseServerCommand throw CommandException instead.
 */
package com.valrirex.protocol.app.cmd;

import com.valrirex.protocol.app.cmd.client.CMD00_ConnectRequet;
import com.valrirex.protocol.app.cmd.client.CMD02_Login;
import com.valrirex.protocol.app.cmd.client.CMD04_GetAllDeviceList;
import com.valrirex.protocol.app.cmd.client.CMD06_QueryDeviceStatus;
import com.valrirex.protocol.app.cmd.client.CMD08_ControlDevice;
import com.valrirex.protocol.app.cmd.client.CMD0A_Register;
import com.valrirex.protocol.app.cmd.client.CMD0C_AddMasterDevice;
import com.valrirex.protocol.app.cmd.client.CMD0E_AddSlaveDevice;
import com.valrirex.protocol.app.cmd.client.CMD10_DelDevice;
import com.valrirex.protocol.app.cmd.client.CMD12_ModifyDevice;
import com.valrirex.protocol.app.cmd.client.CMD14_ModifyUserInfo;
import com.valrirex.protocol.app.cmd.client.CMD16_QueryUserInfo;
import com.valrirex.protocol.app.cmd.client.CMD18_AddTimerTask;
import com.valrirex.protocol.app.cmd.client.CMD20_ModifyTimer;
import com.valrirex.protocol.app.cmd.client.CMD22_DelTimer;
import com.valrirex.protocol.app.cmd.client.CMD24_QueryTimer;
import com.valrirex.protocol.app.cmd.client.CMD26_AddNormalDevice;
import com.valrirex.protocol.app.cmd.client.CMD28_DelNormalDevice;
import com.valrirex.protocol.app.cmd.client.CMD2A_SortNormalDevice;
import com.valrirex.protocol.app.cmd.client.CMD2C_QueryNormalDevice;
import com.valrirex.protocol.app.cmd.client.CMD2E_AddScene;
import com.valrirex.protocol.app.cmd.client.CMD30_DelScene;
import com.valrirex.protocol.app.cmd.client.CMD32_ModifyScene;
import com.valrirex.protocol.app.cmd.client.CMD34_QuerySceneList;
import com.valrirex.protocol.app.cmd.client.CMD36_AddSceneDevice;
import com.valrirex.protocol.app.cmd.client.CMD38_DelSceneDevice;
import com.valrirex.protocol.app.cmd.client.CMD3A_ModifySceneDevice;
import com.valrirex.protocol.app.cmd.client.CMD3C_QuerySceneModeDevices;
import com.valrirex.protocol.app.cmd.client.CMD50_Logout;
import com.valrirex.protocol.app.cmd.client.CMD53_JumpSucc;
import com.valrirex.protocol.app.cmd.client.CMD54_ControlDevice;
import com.valrirex.protocol.app.cmd.client.CMD56_QueryDeviceStatus;
import com.valrirex.protocol.app.cmd.client.CMD58_ChangePwd;
import com.valrirex.protocol.app.cmd.client.CMD60_ForgetPwd;
import com.valrirex.protocol.app.cmd.client.CMD62_ForgetPassWithVerifySetup1;
import com.valrirex.protocol.app.cmd.client.CMD64_ForgetPassWithVerifySetup2;
import com.valrirex.protocol.app.cmd.client.CMD66_CheckUsername;
import com.valrirex.protocol.app.cmd.client.CMD68_RegisterWithVerifySetup1;
import com.valrirex.protocol.app.cmd.client.CMD6A_RegisterWithVerifySetup2;
import com.valrirex.protocol.app.cmd.client.CMD6C_ControlIRDeviceMode;
import com.valrirex.protocol.app.cmd.client.CMD6F_IRBingSetup2;
import com.valrirex.protocol.app.cmd.client.CMD71_VerifyCode;
import com.valrirex.protocol.app.cmd.client.CMD73_SetParameter;
import com.valrirex.protocol.app.cmd.client.CMD75_AddGroup;
import com.valrirex.protocol.app.cmd.client.CMD77_DelGroup;
import com.valrirex.protocol.app.cmd.client.CMD79_ModifyGroup;
import com.valrirex.protocol.app.cmd.client.CMD7B_GetAllGroupInfo;
import com.valrirex.protocol.app.cmd.client.CMD7D_AddDevice2Group;
import com.valrirex.protocol.app.cmd.client.CMD7F_DelDeviceFromGroup;
import com.valrirex.protocol.app.cmd.client.CMD81_ModifyGroupDevices;
import com.valrirex.protocol.app.cmd.client.CMD83_QueryGroupDevices;
import com.valrirex.protocol.app.cmd.client.CMD85_AddGroupTimer;
import com.valrirex.protocol.app.cmd.client.CMD87_DelGroupTimer;
import com.valrirex.protocol.app.cmd.client.CMD89_ModifyGroupTimer;
import com.valrirex.protocol.app.cmd.client.CMD8B_QueryGroupTimer;
import com.valrirex.protocol.app.cmd.client.CMD8D_ControlGroupDevice;
import com.valrirex.protocol.app.cmd.client.CMD8F_QueryListCount;
import com.valrirex.protocol.app.cmd.client.CMD91_QuerySubList;
import com.valrirex.protocol.app.cmd.client.CMD93_SetTriggerParameter;
import com.valrirex.protocol.app.cmd.client.CMD95_QueryTrigger;
import com.valrirex.protocol.app.cmd.client.CMD97_QueryHistoryRecord;
import com.valrirex.protocol.app.cmd.client.CMD99_SetCity;
import com.valrirex.protocol.app.cmd.client.CMD9B_QueryCityEnv;
import com.valrirex.protocol.app.cmd.client.CMDFC_IdleSucc;
import com.valrirex.protocol.app.cmd.client.CMDFE_Idle;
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
import com.valrirex.protocol.common.ProtocolConstants;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.checksum.ChecksumCalculator;
import com.valrirex.protocol.common.checksum.Md5Checksum;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;

/**
 * 指令编解码器
 */
public final class CommandCodec {

	/**
	 * Calculator shared by writeChecksum and verifyChecksum, so packets this codec writes and
	 * packets it checks go through the same computation. Replacing it changes which packets
	 * isValidPacket accepts. Its output is laid over the four bytes at offsets 9 to 12, and
	 * verifyChecksum compares it against those four bytes.
	 */
	private ChecksumCalculator checksum = new Md5Checksum();
	/**
	 * Lazily created shared instance handed out by getInstance. It stays null until the first
	 * call.
	 */
	private static CommandCodec instance;

	/**
	 * 获取CommandCodec的实例
	 */
	public static synchronized CommandCodec getInstance() {
		// getInstance is synchronized on the class, so two threads making the first call at once
		// cannot each build an instance. Every later call returns the same object, and its
		// checksum calculator is then shared by all callers.
		if (instance == null) {
			instance = new CommandCodec();
		}

		return instance;
	}

	/**
	 * 从字节数组中解析出指令对象（服务器和客户端两种类型的指令都能解析），如果字节数组不是合法的指令数据，比如校验和错误，则返回null
	 * 
	 * @param data
	 *            需要进行解析的字节数组数据
	 * @throws CommandException
	 *             指令解析错误
	 */
	public ProtocolCommand parseCommand(byte[] data) throws Exception {
		// Stays null if the packet fails validation. This method reports a bad packet by returning
		// null, unlike parseClientCommand and parseServerCommand, which throw, so callers must
		// null-check the result.
		ProtocolCommand cmd = null;

		// Validation runs first because it guarantees at least 14 bytes, which the fixed reads of
		// data[2], the serial number at 7–8 and the code at data[13] depend on. Without it a short
		// array would raise ArrayIndexOutOfBoundsException instead of yielding null.
		// verifyChecksum writes the checksum field at 9–12 back before this returns.
		if (!isValidPacket(data)) {
			/* 校验有错，不是合法的指令数据，不再进行处理 */
			return cmd;
		}

		/* 1.读取协议版本信息 */
		byte protocolVer = data[2];

		/* 2.读取指令序列号信息 */
		short sn = readSerialNumber(data);

		/* 3.读取指令代码 */
		byte[] cmdData = new byte[1];
		// The code byte at offset 13 is copied raw. encode never runs it through ByteUtils.encode,
		// so it can be read before any decoding, and it stays at index 0 of cmdData, the position
		// in which fromBytes receives it.
		cmdData[0] = data[13];

		/* 4.如果指令数据超过一个字节，则进行解码 */
		if (data.length > 14) {
			// Everything after the code byte is the encoded body. For a 20-byte packet the call
			// takes offset 14 with length 20 - 14 = 6, that is bytes 14 to 19. A packet of exactly
			// 14 bytes skips this block, and cmdData then holds the code alone.
			byte[] decodeData = ByteUtils.subArray(data, 14, data.length - 14);
			// This is the inbound counterpart of the ByteUtils.encode call in encode. Only the
			// body goes through it, just as encode leaves the first byte of toBytes out of its
			// transform.
			decodeData = ByteUtils.decode(decodeData);

			// Putting the code back in front rebuilds the layout that cmd.toBytes() produces in
			// encode: code at index 0, plain body after it. Each fromBytes below receives this
			// whole array, code included, not only the body.
			cmdData = ByteUtils.concat(cmdData, decodeData);
		}

		/* 5.开始判断指令代码，并解析出指令对象 */
		byte cmdCode = cmdData[0];
		// Each case label is the compile-time Command constant of a command class. Java requires
		// these to be constants assignable to byte and rejects duplicate labels at compile time,
		// so two classes sharing a code cannot both be listed. Client and server classes are mixed
		// in this switch, which is why cmd is typed ProtocolCommand.
		switch (cmdCode) {
		/* 在此列出所有能解析的服务器和客户端的指令 */
		case CMD00_ConnectRequet.Command:
			// Each case builds a fresh instance and fills its fields from cmdData through
			// fromBytes. It then attaches the version byte and serial number through
			// setVerAndSerNum, since neither is part of cmdData. The value returned by
			// setVerAndSerNum is what lands in cmd.
			cmd = new CMD00_ConnectRequet().fromBytes(cmdData).setVerAndSerNum(
					protocolVer, sn);
			break;
		// Server-side classes parse through the same chain as client ones. Direction matters only
		// in parseClientCommand and parseServerCommand, where each class appears in just one of
		// the two switches.
		case CMD01_ServerLoginPermit.Command:
			cmd = new CMD01_ServerLoginPermit().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD02_Login.Command:
			cmd = new CMD02_Login().fromBytes(cmdData).setVerAndSerNum(
					protocolVer, sn);
			break;
		case CMD03_ServerLoginRespond.Command:
			cmd = new CMD03_ServerLoginRespond().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD04_GetAllDeviceList.Command:
			cmd = new CMD04_GetAllDeviceList().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD05_ServerRespondAllDeviceList.Command:
			cmd = new CMD05_ServerRespondAllDeviceList().fromBytes(
					cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD06_QueryDeviceStatus.Command:
			cmd = new CMD06_QueryDeviceStatus().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD07_ServerRespondDeviceStatus.Command:
			cmd = new CMD07_ServerRespondDeviceStatus().fromBytes(
					cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD08_ControlDevice.Command:
			cmd = new CMD08_ControlDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD09_ServerControlResult.Command:
			cmd = new CMD09_ServerControlResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD0A_Register.Command:
			cmd = new CMD0A_Register().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD0B_ServerRegisterResult.Command:
			cmd = new CMD0B_ServerRegisterResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD0C_AddMasterDevice.Command:
			cmd = new CMD0C_AddMasterDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD0D_ServerAddMasterDeviceResult.Command:
			cmd = new CMD0D_ServerAddMasterDeviceResult().fromBytes(
					cmdData).setVerAndSerNum(protocolVer, sn);

			break;
		case CMD0E_AddSlaveDevice.Command:
			cmd = new CMD0E_AddSlaveDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD0F_ServerAddSlaveDeviceResult.Command:
			cmd = new CMD0F_ServerAddSlaveDeviceResult()
					.fromBytes(cmdData).setVerAndSerNum(protocolVer, sn);

			break;
		case CMD10_DelDevice.Command:
			cmd = new CMD10_DelDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD11_ServerDelDeviceResult.Command:
			cmd = new CMD11_ServerDelDeviceResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD12_ModifyDevice.Command:
			cmd = new CMD12_ModifyDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD13_ServerModifyDeviceResult.Command:
			cmd = new CMD13_ServerModifyDeviceResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD14_ModifyUserInfo.Command:
			cmd = new CMD14_ModifyUserInfo().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD15_ServerModifyUserResult.Command:
			cmd = new CMD15_ServerModifyUserResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD16_QueryUserInfo.Command:
			cmd = new CMD16_QueryUserInfo().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD17_ServerQueryUserResult.Command:
			cmd = new CMD17_ServerQueryUserResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD18_AddTimerTask.Command:
			cmd = new CMD18_AddTimerTask().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD19_ServerAddTimerResult.Command:
			cmd = new CMD19_ServerAddTimerResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD20_ModifyTimer.Command:
			cmd = new CMD20_ModifyTimer().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD21_ServerModifyTimerResult.Command:
			cmd = new CMD21_ServerModifyTimerResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD22_DelTimer.Command:
			cmd = new CMD22_DelTimer().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD23_ServerDelTimerResult.Command:
			cmd = new CMD23_ServerDelTimerResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD24_QueryTimer.Command:
			cmd = new CMD24_QueryTimer().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD25_ServerQueryTimerResult.Command:
			cmd = new CMD25_ServerQueryTimerResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD26_AddNormalDevice.Command:
			cmd = new CMD26_AddNormalDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD27_ServerAddNormalDeviceResult.Command:
			cmd = new CMD27_ServerAddNormalDeviceResult()
					.fromBytes(cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD28_DelNormalDevice.Command:
			cmd = new CMD28_DelNormalDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD29_ServerDelNormalDeviceResult.Command:
			cmd = new CMD29_ServerDelNormalDeviceResult()
					.fromBytes(cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD2A_SortNormalDevice.Command:
			cmd = new CMD2A_SortNormalDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD2B_ServerSortNormalDeviceResult.Command:
			cmd = new CMD2B_ServerSortNormalDeviceResult()
					.fromBytes(cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD2C_QueryNormalDevice.Command:
			cmd = new CMD2C_QueryNormalDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD2D_ServerQueryNormalDevices.Command:
			cmd = new CMD2D_ServerQueryNormalDevices().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD2E_AddScene.Command:
			cmd = new CMD2E_AddScene().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD2F_ServerAddSceneResult.Command:
			cmd = new CMD2F_ServerAddSceneResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD30_DelScene.Command:
			cmd = new CMD30_DelScene().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD31_ServerDelSceneResult.Command:
			cmd = new CMD31_ServerDelSceneResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD32_ModifyScene.Command:
			cmd = new CMD32_ModifyScene().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD33_ServerModifySceneResult.Command:
			cmd = new CMD33_ServerModifySceneResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD34_QuerySceneList.Command:
			cmd = new CMD34_QuerySceneList().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD35_ServerQuerySceneListResult.Command:
			cmd = new CMD35_ServerQuerySceneListResult().fromBytes(
					cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD36_AddSceneDevice.Command:
			cmd = new CMD36_AddSceneDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD37_ServerAddSceneDeviceResult.Command:
			cmd = new CMD37_ServerAddSceneDeviceResult().fromBytes(
					cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD38_DelSceneDevice.Command:
			cmd = new CMD38_DelSceneDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD39_ServerDelSceneDeviceResult.Command:
			cmd = new CMD39_ServerDelSceneDeviceResult().fromBytes(
					cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD3A_ModifySceneDevice.Command:
			cmd = new CMD3A_ModifySceneDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD3B_ServerModifySceneDeviceResult.Command:
			cmd = new CMD3B_ServerModifySceneDeviceResult().fromBytes(
					cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD3C_QuerySceneModeDevices.Command:
			cmd = new CMD3C_QuerySceneModeDevices().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD3D_ServerQuerySceneModeDevicesResult.Command:
			cmd = new CMD3D_ServerQuerySceneModeDevicesResult()
					.fromBytes(cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		// A command added to the protocol needs a case here and another in parseClientCommand or
		// parseServerCommand, matching its package. The three switches are kept separately, and a
		// missing entry surfaces only at run time, as CODE_UNKNOWN_COMMAND.
		case CMD50_Logout.Command:
			cmd = new CMD50_Logout().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD51_ServerLogout.Command:
			cmd = new CMD51_ServerLogout().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD52_ServerJump.Command:
			cmd = new CMD52_ServerJump().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD53_JumpSucc.Command:
			cmd = new CMD53_JumpSucc().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD54_ControlDevice.Command:
			cmd = new CMD54_ControlDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD55_ServerControlResult.Command:
			cmd = new CMD55_ServerControlResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD56_QueryDeviceStatus.Command:
			cmd = new CMD56_QueryDeviceStatus().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD57_ServerQueryDeviceStatus.Command:
			cmd = new CMD57_ServerQueryDeviceStatus().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD58_ChangePwd.Command:
			cmd = new CMD58_ChangePwd().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD59_ServerChangePwdResponse.Command:
			cmd = new CMD59_ServerChangePwdResponse().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD60_ForgetPwd.Command:
			cmd = new CMD60_ForgetPwd().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD61_ServerForgetPwdResponse.Command:
			cmd = new CMD61_ServerForgetPwdResponse().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD62_ForgetPassWithVerifySetup1.Command:
			cmd = new CMD62_ForgetPassWithVerifySetup1().fromBytes(
					cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD63_ServerReturnValidateCode.Command:
			cmd = new CMD63_ServerReturnValidateCode().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD64_ForgetPassWithVerifySetup2.Command:
			cmd = new CMD64_ForgetPassWithVerifySetup2().fromBytes(
					cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD65_ServerForgetPassSucc.Command:
			cmd = new CMD65_ServerForgetPassSucc().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD66_CheckUsername.Command:
			cmd = new CMD66_CheckUsername().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD67_ServerCheckUsernameAvailable.Command:
			cmd = new CMD67_ServerCheckUsernameAvailable().fromBytes(
					cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD68_RegisterWithVerifySetup1.Command:
			cmd = new CMD68_RegisterWithVerifySetup1().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD69_ServerReturnValidateCode.Command:
			cmd = new CMD69_ServerReturnValidateCode().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD6A_RegisterWithVerifySetup2.Command:
			cmd = new CMD6A_RegisterWithVerifySetup2().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD6B_ServerRegisterSucc.Command:
			cmd = new CMD6B_ServerRegisterSucc().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD6C_ControlIRDeviceMode.Command:
			cmd = new CMD6C_ControlIRDeviceMode().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD6D_ServerRespIRMode.Command:
			cmd = new CMD6D_ServerRespIRMode().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD6E_ServerIRBindSetup1.Command:
			cmd = new CMD6E_ServerIRBindSetup1().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD6F_IRBingSetup2.Command:
			cmd = new CMD6F_IRBingSetup2().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD70_ServerBingSucc.Command:
			cmd = new CMD70_ServerBingSucc().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD71_VerifyCode.Command:
			cmd = new CMD71_VerifyCode().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD72_ServerVerifyCodeSucc.Command:
			cmd = new CMD72_ServerVerifyCodeSucc().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD73_SetParameter.Command:
			cmd = new CMD73_SetParameter().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD74_ServerReturnParameter.Command:
			cmd = new CMD74_ServerReturnParameter().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD75_AddGroup.Command:
			cmd = new CMD75_AddGroup().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD76_ServerAddGroupSucc.Command:
			cmd = new CMD76_ServerAddGroupSucc().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD77_DelGroup.Command:
			cmd = new CMD77_DelGroup().fromBytes(cmdData).setVerAndSerNum(
					protocolVer, sn);
			break;
		case CMD78_ServerDelGroupSucc.Command:
			cmd = new CMD78_ServerDelGroupSucc().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD79_ModifyGroup.Command:
			cmd = new CMD79_ModifyGroup().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD7A_ServerModifyGroupSucc.Command:
			cmd = new CMD7A_ServerModifyGroupSucc().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD7B_GetAllGroupInfo.Command:
			cmd = new CMD7B_GetAllGroupInfo().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD7C_ServerReturnAllGroupInfo.Command:
			cmd = new CMD7C_ServerReturnAllGroupInfo().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD7D_AddDevice2Group.Command:
			cmd = new CMD7D_AddDevice2Group().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD7E_ServerAddDevice2GroupSucc.Command:
			cmd = new CMD7E_ServerAddDevice2GroupSucc()
					.fromBytes(cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD7F_DelDeviceFromGroup.Command:
			cmd = new CMD7F_DelDeviceFromGroup().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD80_ServerDelDeviceFromGroupSucc.Command:
			cmd = new CMD80_ServerDelDeviceFromGroupSucc().fromBytes(
					cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD81_ModifyGroupDevices.Command:
			cmd = new CMD81_ModifyGroupDevices().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD82_ServerModifyGroupDevicesSucc.Command:
			cmd = new CMD82_ServerModifyGroupDevicesSucc().fromBytes(
					cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD83_QueryGroupDevices.Command:
			cmd = new CMD83_QueryGroupDevices().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD84_ServerRetrunGroupDevices.Command:
			cmd = new CMD84_ServerRetrunGroupDevices().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD85_AddGroupTimer.Command:
			cmd = new CMD85_AddGroupTimer().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD86_ServerAddGroupTimerSucc.Command:
			cmd = new CMD86_ServerAddGroupTimerSucc().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD87_DelGroupTimer.Command:
			cmd = new CMD87_DelGroupTimer().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD88_ServerDelGroupTimerSucc.Command:
			cmd = new CMD88_ServerDelGroupTimerSucc()
					.fromBytes(cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD89_ModifyGroupTimer.Command:
			cmd = new CMD89_ModifyGroupTimer().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD8A_ServerModifyGroupTImerSucc.Command:
			cmd = new CMD8A_ServerModifyGroupTImerSucc().fromBytes(
					cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD8B_QueryGroupTimer.Command:
			cmd = new CMD8B_QueryGroupTimer().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD8C_ServerReturnGroupTimer.Command:
			cmd = new CMD8C_ServerReturnGroupTimer().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD8D_ControlGroupDevice.Command:
			cmd = new CMD8D_ControlGroupDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD8E_ServerControlGroupDeviceSucc.Command:
			cmd = new CMD8E_ServerControlGroupDeviceSucc()
					.fromBytes(cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD8F_QueryListCount.Command:
			cmd = new CMD8F_QueryListCount().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD90_ServerRetrunListCount.Command:
			cmd = new CMD90_ServerRetrunListCount().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD91_QuerySubList.Command:
			cmd = new CMD91_QuerySubList().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD92_ServerRetrunSubList.Command:
			cmd = new CMD92_ServerRetrunSubList().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD93_SetTriggerParameter.Command:
			cmd = new CMD93_SetTriggerParameter().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD94_ServerSetTriggerSucc.Command:
			cmd = new CMD94_ServerSetTriggerSucc().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD95_QueryTrigger.Command:
			cmd = new CMD95_QueryTrigger().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD96_ServerReturnTriggerList.Command:
			cmd = new CMD96_ServerReturnTriggerList().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD97_QueryHistoryRecord.Command:
			cmd = new CMD97_QueryHistoryRecord().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD98_ServerReturnHistoryRecord.Command:
			cmd = new CMD98_ServerReturnHistoryRecord().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD99_SetCity.Command:
			cmd = new CMD99_SetCity().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD9A_ServerSetCitySucc.Command:
			cmd = new CMD9A_ServerSetCitySucc().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD9B_QueryCityEnv.Command:
			cmd = new CMD9B_QueryCityEnv().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD9C_ServerReturnCityEnv.Command:
			cmd = new CMD9C_ServerReturnCityEnv().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		// A server error packet is parsed into an ordinary command object and returned. It is not
		// raised as a Java exception here, so callers inspect it like any other result.
		case CMDFF_ServerException.Command:
			cmd = new CMDFF_ServerException().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		// The idle classes from both packages are listed here, whereas each one-sided parser lists
		// only the idle classes of its own package.
		case CMDFE_Idle.Command:
			cmd = new CMDFE_Idle().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMDFD_ServerIdleSucc.Command:
			cmd = new CMDFD_ServerIdleSucc().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMDFB_ServerIdle.Command:
			cmd = new CMDFB_ServerIdle().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMDFC_IdleSucc.Command:
			cmd = new CMDFC_IdleSucc().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		// Reached when the code byte matches no listed class, even though header and checksum
		// passed. The hex dump logged is of the whole packet as received, not of the decoded
		// cmdData, so the body appears still encoded.
		default:
			if (Logger.isLoggable(Logger.LEVEL_FATAL)) {
				Logger.log("Parse error, unkonwn command!", Logger.LEVEL_FATAL);
			}
			if (Logger.isLoggable(Logger.LEVEL_ERROR)) {
				Logger.log("Unable to parse command from the bytes: \n"
						+ ByteUtils.toHexString(data), Logger.LEVEL_ERROR);
			}
			if (Logger.isLoggable(Logger.LEVEL_FATAL)) {
				Logger.log("Parse error, unkonwn command!", Logger.LEVEL_FATAL);
			}
			if (Logger.isLoggable(Logger.LEVEL_ERROR)) {
				Logger.log("Unable to parse command from the bytes: \n"
						+ ByteUtils.toHexString(data), Logger.LEVEL_ERROR);
			}
			// An unknown code is thrown, not returned as null. A null result from this method
			// therefore comes only from a packet that isValidPacket rejected.
			throw new CommandException(ErrorCode.CODE_UNKNOWN_COMMAND, ErrorCode.getErrMsg(ErrorCode.CODE_UNKNOWN_COMMAND));
		}

		// Every case assigns cmd before its break, and default throws, so only the validation
		// branch can leave cmd unassigned.
		return cmd;
	}

	private static void doNothing() throws CommandException {
	}

	/**
	 * 从字节数组中解析出客户端的指令对象，如果字节数组不是合法的指令数据，比如校验和错误，则抛出CommandException
	 * 
	 * @param data
	 *            需要进行解析的字节数组数据
	 * @throws CommandException
	 *             指令解析错误
	 */
	public ClientCommand parseClientCommand(byte[] data) throws Exception {
		// Typed ClientCommand, so the chain in every case below must yield something assignable to
		// a client command. A server class could not be assigned here without a compile error.
		ClientCommand cmd = null;

		// Unlike parseCommand, a failed length, header or checksum check raises an exception here;
		// this method never returns null for a bad packet. The caller gets CODE_CHECKDATA_FAIL,
		// which tells it apart from an unknown code.
		if (!isValidPacket(data)) {
			/* 校验有错，不是合法的指令数据，不再进行处理 */
			if (Logger.isLoggable(Logger.LEVEL_FATAL)) {
				Logger.log("Illegal data, ignore it!", Logger.LEVEL_FATAL);
			}

			throw new CommandException(ErrorCode.CODE_CHECKDATA_FAIL, ErrorCode.getErrMsg(ErrorCode.CODE_CHECKDATA_FAIL));
		}

		/* 1.读取协议版本信息 */
		byte protocolVer = data[2];

		/* 2.读取指令序列号信息 */
		short sn = readSerialNumber(data);

		/* 3.读取指令代码 */
		byte[] cmdData = new byte[1];
		// Offsets are the same as in parseCommand: version at 2, serial number at 7–8 read low
		// byte first, code at 13, and the encoded body from 14 to the end of the array.
		cmdData[0] = data[13];

		/* 4.如果指令数据超过一个字节，则进行解码 */
		if (data.length > 14) {
			// Body handling must stay identical across the three parsers and stay in step with
			// encode. A change to the body transform has to be made in all four places, or packets
			// written by encode will no longer parse.
			byte[] decodeData = ByteUtils.subArray(data, 14, data.length - 14);
			decodeData = ByteUtils.decode(decodeData);

			cmdData = ByteUtils.concat(cmdData, decodeData);
		}

		/* 5.开始判断指令代码，并解析出指令对象 */
		byte cmdCode = cmdData[0];
		// Only client-package classes are listed. A valid packet whose code belongs to
		// CMD03_ServerLoginRespond, for example, falls to default and throws CODE_UNKNOWN_COMMAND,
		// so that error code alone does not separate a wrong-direction packet from an unknown one.
		switch (cmdCode) {
		/* 在此列出所有能解析的客户端的指令 */
		case CMD00_ConnectRequet.Command:
			cmd = new CMD00_ConnectRequet().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD02_Login.Command:
			cmd = new CMD02_Login().fromBytes(cmdData).setVerAndSerNum(
					protocolVer, sn);
			break;
		case CMD04_GetAllDeviceList.Command:
			cmd = new CMD04_GetAllDeviceList().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD06_QueryDeviceStatus.Command:
			cmd = new CMD06_QueryDeviceStatus().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD08_ControlDevice.Command:
			cmd = new CMD08_ControlDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD0A_Register.Command:
			cmd = new CMD0A_Register().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD0C_AddMasterDevice.Command:
			cmd = new CMD0C_AddMasterDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD0E_AddSlaveDevice.Command:
			cmd = new CMD0E_AddSlaveDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD10_DelDevice.Command:
			cmd = new CMD10_DelDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD12_ModifyDevice.Command:
			cmd = new CMD12_ModifyDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD14_ModifyUserInfo.Command:
			cmd = new CMD14_ModifyUserInfo().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD16_QueryUserInfo.Command:
			cmd = new CMD16_QueryUserInfo().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD18_AddTimerTask.Command:
			cmd = new CMD18_AddTimerTask().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD20_ModifyTimer.Command:
			cmd = new CMD20_ModifyTimer().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD22_DelTimer.Command:
			cmd = new CMD22_DelTimer().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD24_QueryTimer.Command:
			cmd = new CMD24_QueryTimer().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD26_AddNormalDevice.Command:
			cmd = new CMD26_AddNormalDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD28_DelNormalDevice.Command:
			cmd = new CMD28_DelNormalDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD2A_SortNormalDevice.Command:
			cmd = new CMD2A_SortNormalDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD2C_QueryNormalDevice.Command:
			cmd = new CMD2C_QueryNormalDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD2E_AddScene.Command:
			cmd = new CMD2E_AddScene().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD30_DelScene.Command:
			cmd = new CMD30_DelScene().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD32_ModifyScene.Command:
			cmd = new CMD32_ModifyScene().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD34_QuerySceneList.Command:
			cmd = new CMD34_QuerySceneList().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD36_AddSceneDevice.Command:
			cmd = new CMD36_AddSceneDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD38_DelSceneDevice.Command:
			cmd = new CMD38_DelSceneDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD3A_ModifySceneDevice.Command:
			cmd = new CMD3A_ModifySceneDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD3C_QuerySceneModeDevices.Command:
			cmd = new CMD3C_QuerySceneModeDevices().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD50_Logout.Command:
			cmd = new CMD50_Logout().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		// CMD53_JumpSucc comes from the client package, so it is accepted here. CMD52_ServerJump
		// is parsed only by parseServerCommand and parseCommand.
		case CMD53_JumpSucc.Command:
			cmd = new CMD53_JumpSucc().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD54_ControlDevice.Command:
			cmd = new CMD54_ControlDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD56_QueryDeviceStatus.Command:
			cmd = new CMD56_QueryDeviceStatus().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD58_ChangePwd.Command:
			cmd = new CMD58_ChangePwd().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD60_ForgetPwd.Command:
			cmd = new CMD60_ForgetPwd().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD62_ForgetPassWithVerifySetup1.Command:
			cmd = new CMD62_ForgetPassWithVerifySetup1()
					.fromBytes(cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD64_ForgetPassWithVerifySetup2.Command:
			cmd = new CMD64_ForgetPassWithVerifySetup2()
					.fromBytes(cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD66_CheckUsername.Command:
			cmd = new CMD66_CheckUsername().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD68_RegisterWithVerifySetup1.Command:
			cmd = new CMD68_RegisterWithVerifySetup1()
					.fromBytes(cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD6A_RegisterWithVerifySetup2.Command:
			cmd = new CMD6A_RegisterWithVerifySetup2()
					.fromBytes(cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD6C_ControlIRDeviceMode.Command:
			cmd = new CMD6C_ControlIRDeviceMode().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD6F_IRBingSetup2.Command:
			cmd = new CMD6F_IRBingSetup2().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD71_VerifyCode.Command:
			cmd = new CMD71_VerifyCode().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD73_SetParameter.Command:
			cmd = new CMD73_SetParameter().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD75_AddGroup.Command:
			cmd = new CMD75_AddGroup().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD77_DelGroup.Command:
			cmd = new CMD77_DelGroup().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD79_ModifyGroup.Command:
			cmd = new CMD79_ModifyGroup().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD7B_GetAllGroupInfo.Command:
			cmd = new CMD7B_GetAllGroupInfo().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD7D_AddDevice2Group.Command:
			cmd = new CMD7D_AddDevice2Group().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD7F_DelDeviceFromGroup.Command:
			cmd = new CMD7F_DelDeviceFromGroup().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD81_ModifyGroupDevices.Command:
			cmd = new CMD81_ModifyGroupDevices().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD83_QueryGroupDevices.Command:
			cmd = new CMD83_QueryGroupDevices().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD85_AddGroupTimer.Command:
			cmd = new CMD85_AddGroupTimer().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD87_DelGroupTimer.Command:
			cmd = new CMD87_DelGroupTimer().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD89_ModifyGroupTimer.Command:
			cmd = new CMD89_ModifyGroupTimer().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD8B_QueryGroupTimer.Command:
			cmd = new CMD8B_QueryGroupTimer().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD8D_ControlGroupDevice.Command:
			cmd = new CMD8D_ControlGroupDevice().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD8F_QueryListCount.Command:
			cmd = new CMD8F_QueryListCount().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD91_QuerySubList.Command:
			cmd = new CMD91_QuerySubList().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD93_SetTriggerParameter.Command:
			cmd = new CMD93_SetTriggerParameter().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD95_QueryTrigger.Command:
			cmd = new CMD95_QueryTrigger().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD97_QueryHistoryRecord.Command:
			cmd = new CMD97_QueryHistoryRecord().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD99_SetCity.Command:
			cmd = new CMD99_SetCity().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD9B_QueryCityEnv.Command:
			cmd = new CMD9B_QueryCityEnv().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		// The idle classes listed here are CMDFE_Idle and CMDFC_IdleSucc from the client package.
		// CMDFB_ServerIdle and CMDFD_ServerIdleSucc appear only in the server and combined
		// switches.
		case CMDFE_Idle.Command:
			cmd = new CMDFE_Idle().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMDFC_IdleSucc.Command:
			cmd = new CMDFC_IdleSucc().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		// The log calls are guarded by isLoggable, so the hex string of the packet is built only
		// when that level is enabled. The throw follows either way.
		default:
			if (Logger.isLoggable(Logger.LEVEL_FATAL)) {
				Logger.log("Parse error, unkonwn command!", Logger.LEVEL_FATAL);
			}
			if (Logger.isLoggable(Logger.LEVEL_ERROR)) {
				Logger.log("Unable to parse command from the bytes: \n"
						+ ByteUtils.toHexString(data), Logger.LEVEL_ERROR);
			}
			throw new CommandException(ErrorCode.CODE_UNKNOWN_COMMAND, ErrorCode.getErrMsg(ErrorCode.CODE_UNKNOWN_COMMAND));
		}

		// The command carries the version and serial number read from the header, set after its
		// fields were filled from cmdData.
		return cmd;
	}

	/**
	 * 从字节数组中解析出服务器的指令对象，如果字节数组不是合法的指令数据，比如校验和错误，则抛出CommandException
	 * 
	 * @param data
	 *            需要进行解析的字节数组数据
	 * @throws CommandException
	 *             指令解析错误
	 */
	public ServerCommand parseServerCommand(byte[] data)
			throws CommandException, IOException {
		// Typed ServerCommand. As in parseClientCommand, a bad packet throws CODE_CHECKDATA_FAIL
		// rather than returning null. The narrower throws clause, CommandException and
		// IOException, means the fromBytes and setVerAndSerNum calls reached from this switch
		// declare nothing broader, or this method would not compile.
		ServerCommand cmd = null;

		if (!isValidPacket(data)) {
			/* 校验有错，不是合法的指令数据，不再进行处理 */
			if (Logger.isLoggable(Logger.LEVEL_FATAL)) {
				Logger.log("Illegal data, ignore it!", Logger.LEVEL_FATAL);
			}

			throw new CommandException(ErrorCode.CODE_CHECKDATA_FAIL, ErrorCode.getErrMsg(ErrorCode.CODE_CHECKDATA_FAIL));
		}

		/* 1.读取协议版本信息 */
		byte protocolVer = data[2];

		/* 2.读取指令序列号信息 */
		short sn = readSerialNumber(data);

		/* 3.读取指令代码 */
		byte[] cmdData = new byte[1];
		cmdData[0] = data[13];

		/* 4.如果指令数据超过一个字节，则进行解码 */
		if (data.length > 14) {
			// The body slice length is the array length minus the 14 fixed bytes. The length field
			// written at offsets 3–6 is not consulted, so the array's own length alone decides how
			// much body is decoded.
			byte[] decodeData = ByteUtils.subArray(data, 14, data.length - 14);
			decodeData = ByteUtils.decode(decodeData);

			cmdData = ByteUtils.concat(cmdData, decodeData);
		}

		/* 5.开始判断指令代码，并解析出指令对象 */
		byte cmdCode = cmdData[0];
		// Only server-package classes are listed. A client packet such as CMD02_Login, even with a
		// correct checksum, falls to default and throws.
		switch (cmdCode) {
		/* 在此列出所有能解析的服务器的指令 */
		case CMD01_ServerLoginPermit.Command:
			cmd = new CMD01_ServerLoginPermit().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD03_ServerLoginRespond.Command:
			cmd = new CMD03_ServerLoginRespond().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD05_ServerRespondAllDeviceList.Command:
			cmd = new CMD05_ServerRespondAllDeviceList().fromBytes(
					cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD07_ServerRespondDeviceStatus.Command:
			cmd = new CMD07_ServerRespondDeviceStatus().fromBytes(
					cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD09_ServerControlResult.Command:
			cmd = new CMD09_ServerControlResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD0B_ServerRegisterResult.Command:
			cmd = new CMD0B_ServerRegisterResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD0D_ServerAddMasterDeviceResult.Command:
			cmd = new CMD0D_ServerAddMasterDeviceResult().fromBytes(
					cmdData).setVerAndSerNum(protocolVer, sn);

			break;
		case CMD0F_ServerAddSlaveDeviceResult.Command:
			cmd = new CMD0F_ServerAddSlaveDeviceResult()
					.fromBytes(cmdData).setVerAndSerNum(protocolVer, sn);

			break;
		case CMD11_ServerDelDeviceResult.Command:
			cmd = new CMD11_ServerDelDeviceResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD13_ServerModifyDeviceResult.Command:
			cmd = new CMD13_ServerModifyDeviceResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD15_ServerModifyUserResult.Command:
			cmd = new CMD15_ServerModifyUserResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD17_ServerQueryUserResult.Command:
			cmd = new CMD17_ServerQueryUserResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD19_ServerAddTimerResult.Command:
			cmd = new CMD19_ServerAddTimerResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD21_ServerModifyTimerResult.Command:
			cmd = new CMD21_ServerModifyTimerResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMD23_ServerDelTimerResult.Command:
			cmd = new CMD23_ServerDelTimerResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD25_ServerQueryTimerResult.Command:
			cmd = new CMD25_ServerQueryTimerResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD27_ServerAddNormalDeviceResult.Command:
			cmd = new CMD27_ServerAddNormalDeviceResult()
					.fromBytes(cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD29_ServerDelNormalDeviceResult.Command:
			cmd = new CMD29_ServerDelNormalDeviceResult()
					.fromBytes(cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD2B_ServerSortNormalDeviceResult.Command:
			cmd = new CMD2B_ServerSortNormalDeviceResult()
					.fromBytes(cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD2D_ServerQueryNormalDevices.Command:
			cmd = new CMD2D_ServerQueryNormalDevices().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD2F_ServerAddSceneResult.Command:
			cmd = new CMD2F_ServerAddSceneResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD31_ServerDelSceneResult.Command:
			cmd = new CMD31_ServerDelSceneResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD33_ServerModifySceneResult.Command:
			cmd = new CMD33_ServerModifySceneResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD35_ServerQuerySceneListResult.Command:
			cmd = new CMD35_ServerQuerySceneListResult().fromBytes(
					cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD37_ServerAddSceneDeviceResult.Command:
			cmd = new CMD37_ServerAddSceneDeviceResult().fromBytes(
					cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD39_ServerDelSceneDeviceResult.Command:
			cmd = new CMD39_ServerDelSceneDeviceResult().fromBytes(
					cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD3B_ServerModifySceneDeviceResult.Command:
			cmd = new CMD3B_ServerModifySceneDeviceResult().fromBytes(
					cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD3D_ServerQuerySceneModeDevicesResult.Command:
			cmd = new CMD3D_ServerQuerySceneModeDevicesResult()
					.fromBytes(cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		// CMD51_ServerLogout and CMD52_ServerJump are accepted only here and in parseCommand.
		// CMD50_Logout and CMD53_JumpSucc, from the client package, are not in this switch.
		case CMD51_ServerLogout.Command:
			cmd = new CMD51_ServerLogout().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD52_ServerJump.Command:
			cmd = new CMD52_ServerJump().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD55_ServerControlResult.Command:
			cmd = new CMD55_ServerControlResult().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD57_ServerQueryDeviceStatus.Command:
			cmd = new CMD57_ServerQueryDeviceStatus().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD59_ServerChangePwdResponse.Command:
			cmd = new CMD59_ServerChangePwdResponse().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD61_ServerForgetPwdResponse.Command:
			cmd = new CMD61_ServerForgetPwdResponse().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD63_ServerReturnValidateCode.Command:
			cmd = new CMD63_ServerReturnValidateCode().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD65_ServerForgetPassSucc.Command:
			cmd = new CMD65_ServerForgetPassSucc().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD67_ServerCheckUsernameAvailable.Command:
			cmd = new CMD67_ServerCheckUsernameAvailable().fromBytes(
					cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD69_ServerReturnValidateCode.Command:
			cmd = new CMD69_ServerReturnValidateCode().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD6B_ServerRegisterSucc.Command:
			cmd = new CMD6B_ServerRegisterSucc().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD6D_ServerRespIRMode.Command:
			cmd = new CMD6D_ServerRespIRMode().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD6E_ServerIRBindSetup1.Command:
			cmd = new CMD6E_ServerIRBindSetup1().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD70_ServerBingSucc.Command:
			cmd = new CMD70_ServerBingSucc().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD72_ServerVerifyCodeSucc.Command:
			cmd = new CMD72_ServerVerifyCodeSucc().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD74_ServerReturnParameter.Command:
			cmd = new CMD74_ServerReturnParameter().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD76_ServerAddGroupSucc.Command:
			cmd = new CMD76_ServerAddGroupSucc().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD78_ServerDelGroupSucc.Command:
			cmd = new CMD78_ServerDelGroupSucc().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD7A_ServerModifyGroupSucc.Command:
			cmd = new CMD7A_ServerModifyGroupSucc().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD7C_ServerReturnAllGroupInfo.Command:
			cmd = new CMD7C_ServerReturnAllGroupInfo().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD7E_ServerAddDevice2GroupSucc.Command:
			cmd = new CMD7E_ServerAddDevice2GroupSucc()
					.fromBytes(cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD80_ServerDelDeviceFromGroupSucc.Command:
			cmd = new CMD80_ServerDelDeviceFromGroupSucc().fromBytes(
					cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD82_ServerModifyGroupDevicesSucc.Command:
			cmd = new CMD82_ServerModifyGroupDevicesSucc().fromBytes(
					cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD84_ServerRetrunGroupDevices.Command:
			cmd = new CMD84_ServerRetrunGroupDevices().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD86_ServerAddGroupTimerSucc.Command:
			cmd = new CMD86_ServerAddGroupTimerSucc().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD88_ServerDelGroupTimerSucc.Command:
			cmd = new CMD88_ServerDelGroupTimerSucc()
					.fromBytes(cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD8A_ServerModifyGroupTImerSucc.Command:
			cmd = new CMD8A_ServerModifyGroupTImerSucc().fromBytes(
					cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD8C_ServerReturnGroupTimer.Command:
			cmd = new CMD8C_ServerReturnGroupTimer().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD8E_ServerControlGroupDeviceSucc.Command:
			cmd = new CMD8E_ServerControlGroupDeviceSucc()
					.fromBytes(cmdData).setVerAndSerNum(protocolVer, sn);
			break;
		case CMD90_ServerRetrunListCount.Command:
			cmd = new CMD90_ServerRetrunListCount().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD92_ServerRetrunSubList.Command:
			cmd = new CMD92_ServerRetrunSubList().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD94_ServerSetTriggerSucc.Command:
			cmd = new CMD94_ServerSetTriggerSucc().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD96_ServerReturnTriggerList.Command:
			cmd = new CMD96_ServerReturnTriggerList().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD98_ServerReturnHistoryRecord.Command:
			cmd = new CMD98_ServerReturnHistoryRecord().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD9A_ServerSetCitySucc.Command:
			cmd = new CMD9A_ServerSetCitySucc().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		case CMD9C_ServerReturnCityEnv.Command:
			cmd = new CMD9C_ServerReturnCityEnv().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);
			break;
		// CMDFF_ServerException is decoded like any other reply and returned as a ServerCommand.
		// Nothing here raises it as a Java exception.
		case CMDFF_ServerException.Command:
			cmd = new CMDFF_ServerException().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMDFD_ServerIdleSucc.Command:
			cmd = new CMDFD_ServerIdleSucc().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		case CMDFB_ServerIdle.Command:
			cmd = new CMDFB_ServerIdle().fromBytes(cmdData)
					.setVerAndSerNum(protocolVer, sn);

			break;
		// The same logging and CODE_UNKNOWN_COMMAND throw as in the client parser, so a
		// client-package code arriving here is reported as unknown.
		default:
			if (Logger.isLoggable(Logger.LEVEL_FATAL)) {
				Logger.log("Parse error, unkonwn command!", Logger.LEVEL_FATAL);
			}
			if (Logger.isLoggable(Logger.LEVEL_ERROR)) {
				Logger.log("Unable to parse command from the bytes: \n "
						+ ByteUtils.toHexString(data), Logger.LEVEL_ERROR);
			}
			throw new CommandException(ErrorCode.CODE_UNKNOWN_COMMAND, ErrorCode.getErrMsg(ErrorCode.CODE_UNKNOWN_COMMAND));
		}
		// The result always has version and serial number attached, since every case applies
		// setVerAndSerNum before break.
		return cmd;
	}

	/**
	 * 校验数据的校验和是否正确，校验完成后还原数据的checksum域
	 */
	private boolean verifyChecksum(byte[] data) {
		// Starts false, so the early return inside the loop reports a mismatch without any further
		// assignment.
		boolean valid = false;

		/* 1.从第9字节起获取数据的校验和 */
		byte[] checkSum = new byte[4];
		// The stored checksum is the four bytes at offsets 9 to 12, the span writeChecksum fills.
		// It is saved before compute runs because compute is given the whole array, that field
		// included.
		System.arraycopy(data, 9, checkSum, 0, checkSum.length);

		/* 2.重新计算整个数据的校验数据 */
		byte[] dataSum = checksum.compute(data);

		// The try/finally makes the restore run on both exits: the mismatch return inside the loop
		// and normal completion. Without it, any change compute made to offsets 9–12 would stay in
		// the caller's array, which the parsers go on to read.
		try {
			// The comparison runs over dataSum.length entries against the four saved bytes, so
			// compute must return four bytes for the check to cover the whole field and stay
			// within checkSum.
			for (int i = 0; i < dataSum.length; i++) {
				// Any single differing byte rejects the packet. For example, stored bytes 01 02 03
				// 04 against computed bytes 01 02 03 05 fail at i = 3.
				if (dataSum[i] != checkSum[i]) {
					/* 校验和不一致 */
					return valid;
				}
			}

			/* 循环体能顺利执行到此，说明校验和正常 */
			valid = true;
		} finally {
			/* 3.还原原先的数据 */
			System.arraycopy(checkSum, 0, data, 9, checkSum.length);
		}

		// Reaches here only after the finally block has restored offsets 9–12, whatever the
		// outcome.
		return valid;
	}

	/**
	 * 获取指令包序列号（低字节在前）
	 */
	public static short readSerialNumber(byte[] data) {
		// Public and static, so it can be called without the codec instance. It does no length
		// check of its own and needs at least 9 bytes, which isValidPacket ensures on the parse
		// paths.
		byte[] snByte = new byte[2];

		for (int i = 0; i < snByte.length; i++) {
			// Copies offsets 7 and 8, the two bytes writeSerialNumber fills.
			snByte[i] = data[i + 7];
		}

		// The bytes are assembled little-endian: byte 7 is the low byte and byte 8 the high.
		// Masking with 0xff stops sign extension of negative bytes. Hex bytes 34 12 give 0x1234 =
		// 4660, and FF FF give 0xFFFF, which the short cast turns into -1, so serial numbers above
		// 32767 come back negative.
		return (short) ((snByte[0] & 0xff) | (snByte[1] & 0xff) << 8);

	}

	/**
	 * 检查指令包的合法性
	 */
	public boolean isValidPacket(byte[] data) {
		// Checks run in the order length, header, checksum, and each one runs only if the earlier
		// one passed, so verifyChecksum never sees a null or short array. Any failure logs at
		// FATAL level and leaves valid false.
		boolean valid = false;

		// 14 is the smallest packet: 13 fixed bytes (header 2, version 1, length 4, serial number
		// 2, checksum 4) plus the one-byte command code. The array length is the only size check;
		// the length field stored at 3–6 is not compared with it.
		if (data == null || data.length < 14) {
			/* 数据是空或长度不合法 */
			if (Logger.isLoggable(Logger.LEVEL_FATAL)) {
				Logger.log("Data's length is illegal!", Logger.LEVEL_FATAL);
			}
		} else {
			/* 校验头是否正常 */
			if (data[0] != ProtocolConstants.aaHeader[0]
					|| data[1] != ProtocolConstants.aaHeader[1]) {
				/* 数据头部不正常 */
				if (Logger.isLoggable(Logger.LEVEL_FATAL)) {
					// Only the two header bytes are hex-dumped on this path. encode writes
					// aaHeader[0] into both header positions, while this check compares data[1]
					// against aaHeader[1].
					Logger.log("Data's header is illegal for :\n"
							+ ByteUtils.toHexString(new byte[] { data[0],
									data[1] }), Logger.LEVEL_FATAL);
				}
			} else {
				/* 校验数据的checksum */
				if (verifyChecksum(data)) {
					// verifyChecksum works on the caller's array in place but restores offsets
					// 9–12 before returning, so a packet that passes can be parsed straight from
					// the same array.
					valid = true;
				} else {
					/* checksum校验失败 */
					if (Logger.isLoggable(Logger.LEVEL_FATAL)) {
						Logger.log("Check data's checksum fail!", Logger.LEVEL_FATAL);
					}
				}
			}

		}

		return valid;
	}

	/**
	 * 将指令编码，其中长度域为字节数组总长度len_total，使用4字节表示
	 * 
	 * @param cmd
	 *            指令对象
	 */
	public byte[] encode(ProtocolCommand cmd) throws IOException {
		// Builds the packet in a single array sized once. writeLength, writeCommandData and
		// writeChecksum all depend on that final size being known before they run.
		byte[] dataBuffer = null;

		/* 获取指令对象的原始数据 */
		byte[] cmdData = cmd.toBytes();
		// A one-byte result is a bare command code. It skips ByteUtils.encode entirely, and the
		// packet is 13 + 1 = 14 bytes, the minimum isValidPacket accepts.
		if (cmdData.length > 1) {
			/*
			 * 第一个字节仍然是指令代码，而其余部分的数据则进行二进制编码处理
			 */
			byte[] tempData = new byte[1];
			// The code byte is kept out of the body transform, so the parsers can read it at
			// offset 13 before decoding anything.
			tempData[0] = cmdData[0];
			// The body is everything after index 0; for a toBytes result of 5 bytes, this is the
			// last 4.
			byte[] encodeData = ByteUtils.subArray(cmdData, 1,
					cmdData.length - 1);
			// The buffer below is sized from the array this step returns, not from the toBytes
			// result, so any change in length made by the transform is accounted for.
			encodeData = ByteUtils.encode(encodeData);

			// The result is the code followed by the encoded body. The buffer then gets 13 fixed
			// bytes in front: with a 1-byte code and a 6-byte encoded body it is 13 + 7 = 20
			// bytes. The value 20 is also what writeLength stores, since the length field counts
			// the header and itself.
			cmdData = ByteUtils.concat(tempData, encodeData);
		}

		/* 初始化字节缓冲区 */
		dataBuffer = new byte[13 + cmdData.length];

		/* 写入数据头 */
		writeHeader(dataBuffer);

		/* 写入协议版本号 */
		writeProtocolVersion(dataBuffer, cmd.getProtocolVer());

		/* 写入数据长度len_total，4字节 */
		writeLength(dataBuffer, dataBuffer.length);

		/* 写入指令序列号 */
		writeSerialNumber(dataBuffer, cmd.getSerNum());

		/* 写入指令数据 */
		writeCommandData(dataBuffer, cmdData);

		/* 写入数据校验和 */
		writeChecksum(dataBuffer);

		// Write order matters for the checksum. It is computed last, over the finished buffer,
		// while offsets 9–12 still hold the zeros of the freshly allocated array, and then written
		// into them. Writing it earlier would let later writes change bytes it was meant to cover.
		return dataBuffer;
	}

	/**
	 * 写入数据校验和
	 */
	private void writeChecksum(byte[] dataBuffer) {
		// Computes over the entire buffer, every field already written included, so this must be
		// the last write. Changing any byte afterward makes the packet fail verifyChecksum.
		byte[] dataSum = checksum.compute(dataBuffer);
		// Copies the computed result to offset 9. The field spans offsets 9–12, exactly the space
		// between the serial number at 7–8 and the code at 13, and verifyChecksum reads it back as
		// four bytes.
		System.arraycopy(dataSum, 0, dataBuffer, 9, dataSum.length);
	}

	/**
	 * 写入指令代码域cmd_code和指令数据域body
	 */
	private static void writeCommandData(byte[] dataBuffer, byte[] cmdData) {
		// Places the code at offset 13 with the encoded body right after it. The buffer was sized
		// 13 + cmdData.length, so the copy ends exactly at the last byte.
		System.arraycopy(cmdData, 0, dataBuffer, 13, cmdData.length);
	}

	/**
	 * 写入数据头，2字节，其内容均为0xaa
	 */
	private static void writeHeader(byte[] dataBuffer) {
		// Both header bytes take aaHeader[0]; the second is copied from the first rather than
		// taken from aaHeader[1].
		dataBuffer[0] = ProtocolConstants.aaHeader[0]; // header[0]
		dataBuffer[1] = dataBuffer[0]; // header[1]
	}

	/**
	 * 写入协议版本号，1个字节
	 */
	private static void writeProtocolVersion(byte[] dataBuffer,
			byte protocolVer) {
		// Offset 2 holds the version from the command object. The parsers read it back from the
		// same offset and hand it to setVerAndSerNum.
		dataBuffer[2] = protocolVer;
	}

	/**
	 * 写入数据长度，长度值为包括整个数据的字节长度，从协议头header到数据的结束
	 */
	private static void writeLength(byte[] dataBuffer, int totalLen) {
		// The stored value is the whole packet length, header included, as a 4-byte value from
		// ByteUtils.intToBytes. Its byte order is whatever that helper uses, unlike the serial
		// number, which is written explicitly low byte first.
		byte[] totalLenByte = ByteUtils.intToBytes(totalLen, 4);
		// Occupies offsets 3 to 6, ending just before the serial number at 7.
		System.arraycopy(totalLenByte, 0, dataBuffer, 3, totalLenByte.length);
	}

	/**
	 * 写入指令序列号，占2个字节，低字节在前
	 */
	private static void writeSerialNumber(byte[] dataBuffer, short sn) {
		// The (byte) cast keeps the low 8 bits, and >>> 8 moves the high byte down: sn = 0x1234
		// gives {0x34, 0x12}. A negative short such as -1 is widened to int with its sign bits,
		// yet the cast still yields 0xFF for both bytes, and readSerialNumber turns FF FF back
		// into -1, so the round trip holds.
		byte[] snByte = { (byte) sn, (byte) (sn >>> 8) };

		// Offsets 7 and 8, matching what readSerialNumber reads.
		System.arraycopy(snByte, 0, dataBuffer, 7, snByte.length);
	}

}
