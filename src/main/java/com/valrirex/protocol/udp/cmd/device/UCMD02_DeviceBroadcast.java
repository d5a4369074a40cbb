/*
 * Models the device's broadcast of its IP address and port as a seven-byte frame: the command
 * byte, four address bytes and two port bytes. The setters take raw arrays, or a string and an int
 * that are converted through ByteUtils. encode passes both arrays through
 * ProtocolCodec.checkDataLength before writing. decode fills the fields from fixed offsets and
 * returns the same object.
 */
package com.valrirex.protocol.udp.cmd.device;

import com.valrirex.protocol.common.ParamHolder;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;
import com.valrirex.protocol.udp.cmd.UDeviceCommand;

import java.io.IOException;

/**
 * <b> CMD02 DeviceBroadcast </b>
 * <blockquote>安防设备通过该命令广播其IP地址和端口号</blockquote>
 */
public class UCMD02_DeviceBroadcast extends UDeviceCommand {
    /**
     * 命令字
     */
    public static final byte Command = 0x02;

    // -------------------------------数据区--------------------
    /**
     * "host" 安防设备使用的IP地址，4字节
     */
    private byte[] host;

    /**
     * "port" 安防设备使用的端口号，2字节
     */
    private byte[] port;

    /**
     * Leaves host and port null, and encode hands them to the length checks as they are.
     */
    public UCMD02_DeviceBroadcast() {
        this.CMDByte = Command;
    }

    public UCMD02_DeviceBroadcast(byte[] host, byte[] port) {
        this.CMDByte = Command;
        setHost(host);
        setPort(port);
    }

    public UCMD02_DeviceBroadcast(String host, int port) {
        this.CMDByte = Command;
        setHostString(host);
        setPortInt(port);
    }

    public byte[] getHost() {
        return host;
    }

    /**
     * Turns the four stored bytes back into text through ByteUtils.bytesToIp.
     */
    public String getHostString() {
        return ByteUtils.bytesToIp(host);
    }

    public void setHost(byte[] ip) {
        this.host = ip;
    }

    /**
     * The address text goes through ByteUtils.ipToBytes, and encode later checks the result
     * against the size 4.
     */
    public void setHostString(String ip) {
        this.host = ByteUtils.ipToBytes(ip);
    }

    public byte[] getPort() {
        return port;
    }

    public int getPortInt() {
        return ByteUtils.bytesToInt(port);
    }

    public void setPort(byte[] port) {
        this.port = port;
    }

    /**
     * Stored as the two-byte array made by ByteUtils.intToBytes.
     */
    public void setPortInt(int m) {
        this.port = ByteUtils.intToBytes(m, 2);
    }

    @Override
    public final byte[] encode() throws IOException, CommandException {
        // 判断数据有效性
        byte[] ip = getHost();
        byte[] port = getPort();
        // The host goes in with the size 4 and the port with the size 2. Both go through
        // ProtocolCodec.checkDataLength before any output array is built.
        ParamHolder<byte[], Integer> params = new ParamHolder<byte[], Integer>("ip", ip, 4);
        ProtocolCodec.checkDataLength(params);
        params = new ParamHolder<byte[], Integer>("port", port, 2);
        ProtocolCodec.checkDataLength(params);

        // 数据区长度为6，IP 4字节+端口号2字节
        byte[] outBytes = new byte[1 + getHost().length + getPort().length];
        // 写入数据
        int k = 0;
        // With a four-byte host and a two-byte port the array is 1 + 4 + 2 = 7 bytes: the command
        // at 0, the host at 1 to 4 and the port at 5 and 6.
        outBytes[k++] = CMDByte;
        System.arraycopy(getHost(), 0, outBytes, k, getHost().length);
        k += getHost().length;
        System.arraycopy(getPort(), 0, outBytes, k, getPort().length);
        return outBytes;
    }

    @Override
    public final UDeviceCommand decode(byte[] data) throws CommandException {
        // 最短7字节：1字节命令字+4字节IP+2字节端口号
        if (data == null || data.length < 7) {
            throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
        }
        // The offsets are fixed. The host is four bytes from index 1, and the port is two bytes
        // from index 1 plus the host length, which is 5. Bytes after index 6 are ignored.
        CMDByte = data[0];
        setHost(ByteUtils.subBytes(data, 1, 4));
        setPort(ByteUtils.subBytes(data, 1 + getHost().length, 2));
        return this;
    }

    /**
     * 验证安防设备ip和端口号的有效性
     *
     * @param ip     安防设备ip地址
     * @param port   端口号
     */
    private static void checkParams(byte[] ip, byte[] port) throws CommandException {
        ParamHolder<byte[], Integer> params = new ParamHolder<byte[], Integer>("ip", ip, 4);
        ProtocolCodec.checkDataLength(params);
        params = new ParamHolder<byte[], Integer>("port", port, 2);
        ProtocolCodec.checkDataLength(params);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        // Both fields must be set, since each is converted through ByteUtils before appending.
        s.append("host:").append(getHostString()).append(" ");
        s.append("port:").append(getPortInt());
        return s.toString();
    }

}
