/*
 * Turns raw byte frames into typed command objects and builds outgoing frames from them. Each
 * parse method checks the frame with isValidFrame and slices out version, serial, checksum and
 * body. It then notifies the optional listener, picks a command class by the body's first byte and
 * has that class decode the body. parseClientCommand accepts only device codes, parseServerCommand
 * accepts only server codes, and parseCommand tries device codes before server codes.
 * encodeCommand fills the same fixed offsets and adds a checksum keyed by serial and key: bytes
 * 0-1 header, 2 version, 3 length, 4-5 serial, 6-9 checksum, 10 onward body.
 */
package com.valrirex.protocol.device.cmd;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ParamHolder;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.ProtocolConstants;
import com.valrirex.protocol.common.checksum.ChecksumCalculator;
import com.valrirex.protocol.common.checksum.KeyedChecksum;
import com.valrirex.protocol.device.cmd.client.DCMD01_DeviceUpInfo;
import com.valrirex.protocol.device.cmd.client.DCMD02_DeviceUpState;
import com.valrirex.protocol.device.cmd.client.DCMD04_DeviceDisconnect;
import com.valrirex.protocol.device.cmd.client.DCMD06_DeviceRespAddPlugInDevice;
import com.valrirex.protocol.device.cmd.client.DCMD08_DeviceRespDeletePlugInDevice;
import com.valrirex.protocol.device.cmd.client.DCMD0A_DeviceRespExecResult;
import com.valrirex.protocol.device.cmd.client.DCMD0B_DeviceImmediateUp;
import com.valrirex.protocol.device.cmd.client.DCMD0D_DeviceRespTakeOver;
import com.valrirex.protocol.device.cmd.client.DCMD10_DeviceConfigSucc;
import com.valrirex.protocol.device.cmd.server.DCMD00_ServerStartConnect;
import com.valrirex.protocol.device.cmd.server.DCMD03_ServerDisconnectCommand;
import com.valrirex.protocol.device.cmd.server.DCMD05_ServerAddPlugInDeviceCommand;
import com.valrirex.protocol.device.cmd.server.DCMD07_ServerDeletePlugInDeviceCommand;
import com.valrirex.protocol.device.cmd.server.DCMD09_ServerControlDeviceCommand;
import com.valrirex.protocol.device.cmd.server.DCMD0C_ServerRequestAPPTakeOver;
import com.valrirex.protocol.device.cmd.server.DCMD0E_ServerJumpCommand;
import com.valrirex.protocol.device.cmd.server.DCMD0F_ServerConfigDevice;
import com.valrirex.protocol.device.cmd.server.DCMDFF_ServerHeartbeatCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;

public final class CommandParser {
    /**
     * Created lazily by getInstance. No constructor is declared, so the implicit public one still
     * lets callers create further instances besides this shared one.
     */
    private static CommandParser instance;
    /**
     * encodeCommand and verifyChecksum both use this field, so checksums made and checked through
     * the same parser come from the same algorithm.
     */
    private ChecksumCalculator checksumAlgorithm = new KeyedChecksum();
    /**
     * Null until setListener is called. Each parse method calls it after slicing the frame and
     * before dispatching on the command code. It therefore also sees frames whose code later turns
     * out to be unknown.
     */
    private ParseListener listener;

    /**
     * synchronized makes the null check and the creation atomic, so concurrent first calls all get
     * the same instance.
     */
    public static synchronized CommandParser getInstance() {
        if (instance == null) {
            instance = new CommandParser();
        }
        return instance;
    }

    /**
     * 解析收到的数据，无论是服务器发过来的指令还是设备发过来的指令，都支持
     */
    public final DCommand parseCommand(byte[] data) throws CommandException {
        try {
            // Parsing checks only the header and the minimum length. The checksum at bytes 6-9 is
            // passed on to the command object but is not verified here.
            if (!isValidFrame(data)) {
                if (Logger.isLoggable(Logger.LEVEL_FATAL)) {
                    Logger.log("Data is illeage, ignore!", Logger.LEVEL_FATAL);
                }
                if (Logger.isLoggable(Logger.LEVEL_ERROR)) {
                    Logger.log("Ignored data is: \n" + ByteUtils.toHexString(data), Logger.LEVEL_ERROR);
                }
                throw new CommandException(ErrorCode.CODE_CHECKDATA_FAIL, ErrorCode.getErrMsg(ErrorCode.CODE_CHECKDATA_FAIL));
            }

            byte protocolVer = data[2];
            byte[] serial = extractSerial(data);
            byte[] checksum = extractChecksum(data);
            byte[] commandData = extractBody(data);
            // Cannot go out of bounds: isValidFrame requires at least 11 bytes, so the body always
            // holds at least the command code at offset 10.
            byte command = commandData[0];

            DCommand rs = null;

            if (listener != null) {
                // The listener receives the parser itself, the command code, the 4 checksum bytes
                // and the untouched whole frame.
                listener.doParse(this, command, checksum, data);
            }

            // Device commands first; unknown codes fall through to the server commands below
            switch (command) {
                case DCMD01_DeviceUpInfo.Command:
                    rs = new DCMD01_DeviceUpInfo().decode(commandData).setParameter(protocolVer, serial, checksum);
                    break;
                case DCMD02_DeviceUpState.Command:
                    rs = new DCMD02_DeviceUpState().decode(commandData).setParameter(protocolVer, serial, checksum);
                    break;
                case DCMD04_DeviceDisconnect.Command:
                    rs = new DCMD04_DeviceDisconnect().decode(commandData).setParameter(protocolVer, serial, checksum);
                    break;
                case DCMD06_DeviceRespAddPlugInDevice.Command:
                    rs = new DCMD06_DeviceRespAddPlugInDevice().decode(commandData).setParameter(protocolVer, serial, checksum);
                    break;
                case DCMD08_DeviceRespDeletePlugInDevice.Command:
                    rs = new DCMD08_DeviceRespDeletePlugInDevice().decode(commandData).setParameter(protocolVer, serial, checksum);
                    break;
                case DCMD0A_DeviceRespExecResult.Command:
                    rs = new DCMD0A_DeviceRespExecResult().decode(commandData).setParameter(protocolVer, serial, checksum);
                    break;
                case DCMD0B_DeviceImmediateUp.Command:
                    rs = new DCMD0B_DeviceImmediateUp().decode(commandData).setParameter(protocolVer, serial, checksum);
                    break;
                case DCMD0D_DeviceRespTakeOver.Command:
                    rs = new DCMD0D_DeviceRespTakeOver().decode(commandData).setParameter(protocolVer, serial, checksum);
                    break;
                case DCMD10_DeviceConfigSucc.Command:
                    rs = new DCMD10_DeviceConfigSucc().decode(commandData).setParameter(protocolVer, serial, checksum);
                    break;
                default:
                    throw new CommandException(ErrorCode.CODE_UNKNOWN_COMMAND, ErrorCode.getErrMsg(ErrorCode.CODE_UNKNOWN_COMMAND));
            }
            return rs;
        } catch (CommandException e) {
            // Only an exception whose code is -2 leads to the second, server-command attempt. Any
            // other code, including the checksum-data failure above, is rethrown unchanged at the
            // end. A -2 raised inside a device command's decode or setParameter takes the same
            // server path.
            if (e.getCode() == -2) {
                // The frame is validated and sliced again from scratch, and no value from the
                // first attempt is reused.
                if (!isValidFrame(data)) {
                    if (Logger.isLoggable(Logger.LEVEL_FATAL)) {
                        Logger.log("Illegal data, ignore it!", Logger.LEVEL_FATAL);
                    }
                    if (Logger.isLoggable(Logger.LEVEL_ERROR)) {
                        Logger.log("Ignored data is: \n" + ByteUtils.toHexString(data), Logger.LEVEL_ERROR);
                    }
                    throw new CommandException(ErrorCode.CODE_CHECKDATA_FAIL, ErrorCode.getErrMsg(ErrorCode.CODE_CHECKDATA_FAIL));
                }

                byte protocolVer = data[2];
                byte[] serial = extractSerial(data);
                byte[] checksum = extractChecksum(data);
                byte[] commandData = extractBody(data);
                byte command = commandData[0];
                DCommand rs = null;

                if (listener != null) {
                    // This is a second notification for the same frame. A listener therefore sees
                    // one frame twice whenever the device pass ends with code -2.
                    listener.doParse(this, command, checksum, data);
                }

                switch (command) {
                    case DCMD00_ServerStartConnect.Command:
                        rs = new DCMD00_ServerStartConnect().decode(commandData).setParameter(protocolVer, serial, checksum);
                        break;
                    case DCMD03_ServerDisconnectCommand.Command:
                        rs = new DCMD03_ServerDisconnectCommand().decode(commandData).setParameter(protocolVer, serial, checksum);
                        break;
                    case DCMD05_ServerAddPlugInDeviceCommand.Command:
                        rs = new DCMD05_ServerAddPlugInDeviceCommand().decode(commandData).setParameter(protocolVer, serial, checksum);
                        break;
                    case DCMD07_ServerDeletePlugInDeviceCommand.Command:
                        rs = new DCMD07_ServerDeletePlugInDeviceCommand().decode(commandData).setParameter(protocolVer, serial, checksum);
                        break;
                    case DCMD09_ServerControlDeviceCommand.Command:
                        rs = new DCMD09_ServerControlDeviceCommand().decode(commandData).setParameter(protocolVer, serial, checksum);
                        break;
                    case DCMD0C_ServerRequestAPPTakeOver.Command:
                        rs = new DCMD0C_ServerRequestAPPTakeOver().decode(commandData).setParameter(protocolVer, serial, checksum);
                        break;
                    case DCMD0E_ServerJumpCommand.Command:
                        rs = new DCMD0E_ServerJumpCommand().decode(commandData).setParameter(protocolVer, serial, checksum);
                        break;
                    case DCMD0F_ServerConfigDevice.Command:
                        rs = new DCMD0F_ServerConfigDevice().decode(commandData).setParameter(protocolVer, serial, checksum);
                        break;
                    case DCMDFF_ServerHeartbeatCommand.Command:
                        rs = new DCMDFF_ServerHeartbeatCommand().decode(commandData).setParameter(protocolVer, serial, checksum);
                        break;
                    default:
                        // An unknown code in this second pass is thrown from inside the catch
                        // block and reaches the caller directly, with no further retry.
                        throw new CommandException(ErrorCode.CODE_UNKNOWN_COMMAND, ErrorCode.getErrMsg(ErrorCode.CODE_UNKNOWN_COMMAND));
                }
                return rs;
            }
            // Exceptions with any code other than -2 leave parseCommand unchanged.
            throw e;
        }
    }

    /**
     * Same steps as the device half of parseCommand but with no server fallback: a server code
     * here throws the unknown-command error. The narrower return type lets callers use the result
     * without a cast.
     */
    public final DClientCommand parseClientCommand(byte[] data) throws CommandException {

        if (!isValidFrame(data)) {
            if (Logger.isLoggable(Logger.LEVEL_FATAL)) {
                Logger.log("Data is illeage, ignore!", Logger.LEVEL_FATAL);
            }
            if (Logger.isLoggable(Logger.LEVEL_ERROR)) {
                Logger.log("Ignored data is: \n" + ByteUtils.toHexString(data), Logger.LEVEL_ERROR);
            }
            throw new CommandException(ErrorCode.CODE_CHECKDATA_FAIL, ErrorCode.getErrMsg(ErrorCode.CODE_CHECKDATA_FAIL));
        }

        byte protocolVer = data[2];
        byte[] serial = extractSerial(data);
        byte[] checksum = extractChecksum(data);
        byte[] commandData = extractBody(data);

        byte command = commandData[0];

        if (listener != null) {
            listener.doParse(this, command, checksum, data);
        }

        DClientCommand rs = null;

        // Each case decodes the body first and then sets version, serial and checksum.
        // setParameter throws if the serial is not 2 bytes or the checksum not 4 bytes.
        switch (command) {
            case DCMD01_DeviceUpInfo.Command:
                rs = new DCMD01_DeviceUpInfo().decode(commandData).setParameter(protocolVer, serial, checksum);
                break;
            case DCMD02_DeviceUpState.Command:
                rs = new DCMD02_DeviceUpState().decode(commandData).setParameter(protocolVer, serial, checksum);
                break;
            case DCMD04_DeviceDisconnect.Command:
                rs = new DCMD04_DeviceDisconnect().decode(commandData).setParameter(protocolVer, serial, checksum);
                break;
            case DCMD06_DeviceRespAddPlugInDevice.Command:
                rs = new DCMD06_DeviceRespAddPlugInDevice().decode(commandData).setParameter(protocolVer, serial, checksum);
                break;
            case DCMD08_DeviceRespDeletePlugInDevice.Command:
                rs = new DCMD08_DeviceRespDeletePlugInDevice().decode(commandData).setParameter(protocolVer, serial, checksum);
                break;
            case DCMD0A_DeviceRespExecResult.Command:
                rs = new DCMD0A_DeviceRespExecResult().decode(commandData).setParameter(protocolVer, serial, checksum);
                break;
            case DCMD0B_DeviceImmediateUp.Command:
                rs = new DCMD0B_DeviceImmediateUp().decode(commandData).setParameter(protocolVer, serial, checksum);
                break;
            case DCMD0D_DeviceRespTakeOver.Command:
                rs = new DCMD0D_DeviceRespTakeOver().decode(commandData).setParameter(protocolVer, serial, checksum);
                break;
            case DCMD10_DeviceConfigSucc.Command:
                rs = new DCMD10_DeviceConfigSucc().decode(commandData).setParameter(protocolVer, serial, checksum);
                break;
            default:
                throw new CommandException(ErrorCode.CODE_UNKNOWN_COMMAND, ErrorCode.getErrMsg(ErrorCode.CODE_UNKNOWN_COMMAND));
        }
        return rs;
    }

    private static byte[] extractBody(byte[] data) {
        // The body runs from offset 10 to the end of the array, for example a 15-byte frame gives
        // a 5-byte body. Its size comes from the array length, not from the length byte at offset
        // 3.
        byte[] commandData = new byte[data.length - 10];
        System.arraycopy(data, 10, commandData, 0, commandData.length);
        return commandData;
    }

    private static byte[] extractChecksum(byte[] data) {
        // The checksum always occupies the four bytes at offsets 6 to 9.
        byte[] checksum = new byte[4];
        System.arraycopy(data, 6, checksum, 0, checksum.length);
        return checksum;
    }

    /**
     * Public and static so callers can read the serial of a raw frame. It does no length check, so
     * an array shorter than 6 bytes makes System.arraycopy throw an IndexOutOfBoundsException.
     */
    public static byte[] extractSerial(byte[] data) {
        byte[] serial = new byte[2];
        System.arraycopy(data, 4, serial, 0, 2);
        return serial;
    }

    private static void doNothing() throws CommandException {
    }

    /**
     * Mirror of parseClientCommand for the server command codes only; a device code throws the
     * unknown-command error.
     */
    public final DServerCommand parseServerCommand(byte[] data) throws CommandException {
        if (!isValidFrame(data)) {
            if (Logger.isLoggable(Logger.LEVEL_FATAL)) {
                Logger.log("Illegal data, ignore it!", Logger.LEVEL_FATAL);
            }
            if (Logger.isLoggable(Logger.LEVEL_ERROR)) {
                Logger.log("Ignored data is: \n" + ByteUtils.toHexString(data), Logger.LEVEL_ERROR);
            }
            throw new CommandException(ErrorCode.CODE_CHECKDATA_FAIL, ErrorCode.getErrMsg(ErrorCode.CODE_CHECKDATA_FAIL));
        }

        byte protocolVer = data[2];
        byte[] serial = extractSerial(data);
        byte[] checksum = extractChecksum(data);
        byte[] commandData = extractBody(data);

        byte command = commandData[0];

        if (listener != null) {
            listener.doParse(this, command, checksum, data);
        }

        DServerCommand rs = null;

        switch (command) {
            case DCMD00_ServerStartConnect.Command:
                rs = new DCMD00_ServerStartConnect().decode(commandData).setParameter(protocolVer, serial, checksum);
                break;
            case DCMD03_ServerDisconnectCommand.Command:
                rs = new DCMD03_ServerDisconnectCommand().decode(commandData).setParameter(protocolVer, serial, checksum);
                break;
            case DCMD05_ServerAddPlugInDeviceCommand.Command:
                rs = new DCMD05_ServerAddPlugInDeviceCommand().decode(commandData).setParameter(protocolVer, serial, checksum);
                break;
            case DCMD07_ServerDeletePlugInDeviceCommand.Command:
                rs = new DCMD07_ServerDeletePlugInDeviceCommand().decode(commandData).setParameter(protocolVer, serial, checksum);
                break;
            case DCMD09_ServerControlDeviceCommand.Command:
                rs = new DCMD09_ServerControlDeviceCommand().decode(commandData).setParameter(protocolVer, serial, checksum);
                break;
            case DCMD0C_ServerRequestAPPTakeOver.Command:
                rs = new DCMD0C_ServerRequestAPPTakeOver().decode(commandData).setParameter(protocolVer, serial, checksum);
                break;
            case DCMD0E_ServerJumpCommand.Command:
                rs = new DCMD0E_ServerJumpCommand().decode(commandData).setParameter(protocolVer, serial, checksum);
                break;
            case DCMD0F_ServerConfigDevice.Command:
                rs = new DCMD0F_ServerConfigDevice().decode(commandData).setParameter(protocolVer, serial, checksum);
                break;
            case DCMDFF_ServerHeartbeatCommand.Command:
                rs = new DCMDFF_ServerHeartbeatCommand().decode(commandData).setParameter(protocolVer, serial, checksum);
                break;
            default:
                throw new CommandException(ErrorCode.CODE_UNKNOWN_COMMAND, ErrorCode.getErrMsg(ErrorCode.CODE_UNKNOWN_COMMAND));
        }

        return rs;
    }

    /**
     * Serial and key lengths are checked before anything else, so a bad argument throws before cmd
     * is touched. On success the method sets cmd.serial and cmd.checksum as side effects and
     * returns a new array of 10 header bytes plus the encoded body.
     */
    public final byte[] encodeCommand(DCommand cmd, byte[] serial, byte[] key) throws IOException, CommandException {
        checkSerialAndKey(serial, key);
        // Assigned before encode, and read back below through cmd.getSerial() for both the serial
        // field and the checksum input.
        cmd.serial = serial;
        byte[] cmdData = cmd.encode();

        // For example, a 5-byte body gives a 15-byte frame.
        byte[] data = new byte[10 + cmdData.length];

        writeHeader(data);
        setVersion(data, cmd.getProtocolVer());
        setLength(data, data.length);
        setSerial(data, cmd.getSerial());
        setCommandData(data, cmdData);
        // Computed after header, version, length, serial and body are written but before
        // setChecksum. Bytes 6-9 therefore still hold the zeros from allocation when the checksum
        // is taken. The result is also kept on cmd.
        cmd.checksum = checksumAlgorithm.compute(data, cmd.getSerial(), key);
        setChecksum(data, cmd.checksum);

        return data;
    }

    public final boolean verifyChecksum(byte[] checksum, byte[] data, byte[] serial, byte[] key) {
        // Recomputes with the same algorithm as encodeCommand. The comparison covers only as many
        // bytes as the recomputed checksum has.
        byte[] pChecksum = checksumAlgorithm.compute(data, serial, key);
        return ByteUtils.regionEquals(pChecksum, 0, checksum, 0, pChecksum.length);
    }

    /**
     * All three parse methods use this check. It returns false rather than throwing. The minimum
     * of 11 bytes is the 10 fixed header bytes plus the command code. The length byte and the
     * checksum are not examined.
     */
    public static boolean isValidFrame(byte[] data) {
        boolean result = true;
        // The do/while(false) serves as a block that break leaves at the first failed check, so at
        // most one reason is logged.
        do {
            if (data == null || data.length < 11) {
                if (Logger.isLoggable(Logger.LEVEL_ERROR)) {
                    Logger.log("Data's length is illegal!", Logger.LEVEL_ERROR);
                }
                result = false;
                break;
            }

            // Only the first two bytes of ffHeader are compared, even though writeHeader copies
            // all of ffHeader.
            if ((data[0] != ProtocolConstants.ffHeader[0]) || (data[1] != ProtocolConstants.ffHeader[1])) {
                if (Logger.isLoggable(Logger.LEVEL_ERROR)) {
                    Logger.log("Data's header is illegal for :\n" + ByteUtils.toHexString(new byte[]{data[0], data[1]}), Logger.LEVEL_ERROR);
                }
                result = false;
                break;
            }
        } while (false);

        return result;
    }

    private static void writeHeader(byte[] data) {
        // Copies the whole ffHeader to offset 0, ahead of the version byte at offset 2.
        System.arraycopy(ProtocolConstants.ffHeader, 0, data, 0, ProtocolConstants.ffHeader.length);
    }

    private static void setVersion(byte[] data, byte protocolVer) {
        data[2] = protocolVer;
    }

    private static void setLength(byte[] data, int len) {
        // Only the low eight bits of the total frame length fit here, so a 300-byte frame stores
        // 44.
        data[3] = (byte) len;
    }

    private static void setSerial(byte[] data, byte[] serial) {
        // Writes at offsets 4 and 5. The serial was checked against length 2 in checkSerialAndKey
        // before it reaches here.
        System.arraycopy(serial, 0, data, 4, serial.length);
    }

    private static void setCommandData(byte[] data, byte[] commandData) {
        System.arraycopy(commandData, 0, data, 10, commandData.length);
    }

    private static void setChecksum(byte[] data, byte[] checksum) {
        // The checksum lands at offset 6. It is written last, because the checksum was computed
        // over the frame without it.
        System.arraycopy(checksum, 0, data, 6, checksum.length);
    }

    /**
     * The serial is checked against length 2 and the key against length 4 through
     * ProtocolCodec.checkDataLength. Any failure surfaces as the CommandException this method
     * declares.
     */
    private static void checkSerialAndKey(byte[] serial, byte[] key) throws CommandException {
        ParamHolder<byte[], Integer> serialParam = new ParamHolder<>("serial", serial, 2);
        ProtocolCodec.checkDataLength(serialParam);

        ParamHolder<byte[], Integer> keyParam = new ParamHolder<>("key", key, 4);
        ProtocolCodec.checkDataLength(keyParam);
    }

    /**
     * Replaces any earlier listener. Passing null stops notifications, because every parse method
     * skips the callback when the listener is null.
     */
    public final void setListener(ParseListener listener) {
        this.listener = listener;
    }
}
