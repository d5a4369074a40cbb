/*
 * Models the device's report of its Wi-Fi initialisation outcome as a two-byte frame: the command
 * byte, then one result byte that the field comment gives as 1 for success and 0 for failure.
 * encode writes the two fields as they are, and decode reads them back into the same object.
 */
package com.valrirex.protocol.udp.cmd.device;

import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;
import com.valrirex.protocol.udp.cmd.UDeviceCommand;

import java.io.IOException;

/**
 * <b> CMD01 DeviceIntialResult </b>
 * <blockquote>安防设备的Wi-Fi模块初始化后，通过该命令报告Wi-Fi模块初始化结果</blockquote>
 */
public class UCMD01_DeviceIntialResult extends UDeviceCommand {
    /**
     * 命令字
     */
    public static final byte Command = 0x01;

    // -------------------------------数据区--------------------
    /**
     * 初始化结果：成功（1），失败（0）
     */
    public byte result;

    public UCMD01_DeviceIntialResult() {
        this.CMDByte = Command;
    }

    /**
     * @param result 0失败，1成功
     */
    public UCMD01_DeviceIntialResult(byte result) {
        this.CMDByte = Command;
        this.result = result;
    }

    public UCMD01_DeviceIntialResult(boolean result) {
        this.CMDByte = Command;
        // true is stored as 1 and false as 0.
        this.result = (byte) (result ? 1 : 0);
    }

    @Override
    public final UDeviceCommand decode(byte[] data) throws CommandException {
        // 2字节 = 1字节命令字 + 1字节结果状态
        if (data == null || data.length < 2) {
            throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
        }
        // Longer frames are accepted and the bytes after index 1 are ignored. The result byte is
        // stored as received, with no check for 0 or 1.
        CMDByte = data[0];
        result = data[1];
        return this;
    }

    @Override
    public final byte[] encode() throws IOException, CommandException {
        // 共2字节：1字节命令字+1字节结果状态
        return new byte[] { CMDByte, result };
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("result:").append(result);
        return s.toString();
    }

}
