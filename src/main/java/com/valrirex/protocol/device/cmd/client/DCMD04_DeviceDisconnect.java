/*
 * Handles the deprecated 0x04 disconnect frame, which holds only the command byte. decode needs at
 * least one byte, reads bytes[0] and ignores the rest. encode returns a single-byte array with
 * CMDByte. There are no fields, so toString returns an empty string.
 */
package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.device.cmd.DClientCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.IOException;

/**
 * 已废弃 协议编号: 0x04 设备断开连接<br/>
 * 协议说明：设备断开前向后台发送断开连接请求 <br/>
 * 
 */
@Deprecated
public class DCMD04_DeviceDisconnect extends DClientCommand {
    /**
     * 协议编号: 0x04
     */
    public static final byte Command = 0x04;

    public DCMD04_DeviceDisconnect() {
        super();
        this.CMDByte = Command;
    }

    @Override
    public final DClientCommand decode(final byte[] bytes) throws CommandException {

        if (bytes == null || bytes.length <= 0)
            throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));

        // 指令字节
        this.CMDByte = bytes[0];

        return this;
    }

    @Override
    public final byte[] encode() throws IOException, CommandException {

        return new byte[]{this.CMDByte};
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "";
    }

}
