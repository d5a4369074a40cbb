/*
 * Handles the deprecated 0x10 configuration result frame: a command byte followed by a result
 * byte. decode needs at least 2 bytes, reads the first two and ignores the rest. encode writes the
 * same two bytes through a ByteArrayOutputStream.
 */
package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.device.cmd.DClientCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 已废弃 协议编号：0x10 配置设备设置成功<br/>
 * 协议说明：设备配置后向后台发送配置结果通知 <br/>
 * 
 */
@Deprecated
public class DCMD10_DeviceConfigSucc extends DClientCommand {
    /**
     * 协议编号：0x10
     */
    public static final byte Command = 0x10;
    /**
     * 配置结果：0，失败 1，成功
     */
    public byte result;

    public DCMD10_DeviceConfigSucc() {
        super();
        this.CMDByte = Command;
    }

    /**
     * @param result
     *            配置结果：0，失败 1，成功
     */
    public DCMD10_DeviceConfigSucc(byte result) {
        super();
        this.CMDByte = Command;
        this.result = result;
    }

    @Override
    public final DClientCommand decode(final byte[] bytes) throws CommandException {
        if (bytes == null || bytes.length < 2)
            throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));

        // 指令字节
        this.CMDByte = bytes[0];
        this.result = bytes[1];

        return this;
    }

    @Override
    public final byte[] encode() throws IOException, CommandException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // write(int) keeps only the low 8 bits, so the sign-extended widening of a byte such as
        // 0x80 still writes 0x80.
        baos.write(this.CMDByte);
        baos.write(this.result);
        baos.flush();
        byte[] data = baos.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, and the bytes were already copied out
            // by toByteArray, so data is complete either way.
            baos.close();
        } catch (Exception e) {
        }
        return data;
    }

}
