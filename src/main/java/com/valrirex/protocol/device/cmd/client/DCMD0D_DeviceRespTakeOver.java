/*
 * Handles the deprecated 0x0D takeover reply: a command byte, a result byte, a 4-byte IP and a
 * 2-byte port, all kept in public fields. One constructor stores raw values. The other maps a
 * boolean to 1 or 0 and converts the IP and port with ByteUtils.ipToBytes and intToBytes(port, 2).
 * decode reads the fixed offsets 0, 1, 2 and 6. encode checks the IP and port sizes, then writes
 * the same order into an 8-byte array.
 */
package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ParamHolder;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.device.cmd.DClientCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.IOException;

/**
 * 已废弃 协议编号: 0x0D 设备接管提醒<br/>
 * 协议说明：设备接管结果及App的IP和端口 <br/>
 * 
 */
@Deprecated
public class DCMD0D_DeviceRespTakeOver extends DClientCommand {
    /**
     * 协议编号: 0x0D
     */
    public static final byte Command = 0x0D;
    /**
     * 返回结果：1-成功 0-失败
     */
    public byte result;
    /**
     * APP设备IP
     */
    public byte[] APPIp;
    /**
     * APP设备端口
     */
    public byte[] APPPort;

    public DCMD0D_DeviceRespTakeOver() {
        super();
        this.CMDByte = Command;
    }

    /**
     * @param result
     *            返回结果：1-成功 0-失败
     * @param APPIp
     *            APP设备IP
     * @param APPPort
     *            APP设备端口
     */
    public DCMD0D_DeviceRespTakeOver(byte result, byte[] APPIp, byte[] APPPort) {
        super();
        this.CMDByte = Command;
        this.result = result;
        this.APPIp = APPIp;
        this.APPPort = APPPort;
    }

    /**
     * @param result
     *            返回结果：true-成功 false-失败
     * @param APPIp
     *            APP设备IP
     * @param APPPort
     *            APP设备端口
     */
    public DCMD0D_DeviceRespTakeOver(boolean result, String APPIp, int APPPort) {
        super();
        this.CMDByte = Command;
        this.result = (byte) (result ? 0x01 : 0x00);
        this.APPIp = ByteUtils.ipToBytes(APPIp);
        // The port is stored in a 2-byte field, the same width that checkParams requires and that
        // decode reads.
        this.APPPort = ByteUtils.intToBytes(APPPort, 2);
    }

    @Override
    public final DClientCommand decode(final byte[] bytes) throws CommandException {
        // 8 bytes is 1 + 1 + 4 + 2, enough for every fixed field; any bytes after index 7 are
        // ignored.
        if (bytes == null || bytes.length < 8)
            throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));

        // 指令字节
        this.CMDByte = bytes[0];
        this.result = bytes[1];
        APPIp = ByteUtils.subBytes(bytes, 2, 4);
        // The port starts right after the IP, at offset 2 + 4 = 6.
        APPPort = ByteUtils.subBytes(bytes, 2 + APPIp.length, 2);

        return this;
    }

    @Override
    public final byte[] encode() throws IOException, CommandException {
        checkParams(APPIp, APPPort);
        // After checkParams the size is always 1 + 1 + 4 + 2 = 8.
        int packetLength = 1 + 1 + APPIp.length + APPPort.length;
        byte[] data = new byte[packetLength];

        int index = 0;
        data[index] = this.CMDByte;
        index += 1;
        data[index] = this.result;
        index += 1;
        System.arraycopy(APPIp, 0, data, index, APPIp.length);
        index += APPIp.length;
        System.arraycopy(APPPort, 0, data, index, APPPort.length);
        return data;
    }

    /**
     * 验证长度
     * 
     * @param ip
     * @param port
     */
    private static void checkParams(byte[] ip, byte[] port) throws CommandException {
        // ip
        ParamHolder<byte[], Integer> ipHolder = new ParamHolder<byte[], Integer>("ip", ip, 4);
        // IP and port are checked at 4 and 2 bytes, so the copies in encode fill the 8-byte array
        // exactly.
        ProtocolCodec.checkDataLength(ipHolder);
        // 端口
        ParamHolder<byte[], Integer> portHolder = new ParamHolder<byte[], Integer>("port", port, 2);
        ProtocolCodec.checkDataLength(portHolder);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("result").append(":").append(result).append(" ");
        builder.append("APPIp").append(":").append(ByteUtils.bytesToIp(APPIp)).append(" ");
        // The port is shown as hex bytes through formatHex, not as a decimal number.
        builder.append("APPPort").append(":").append(ByteUtils.formatHex(APPPort));
        return builder.toString();
    }

}
