/*
 * Parses and builds the 0x01 device report frame: a command byte, a 6-byte mac, a type byte, a
 * 4-byte IP, a 6-byte route mac and an optional trailing center flag byte. The constructors take
 * either raw arrays or strings, which the ByteUtils helpers turn into arrays. decode reads the
 * fields from offset 0 in that fixed order into this object and returns it. encode checks the
 * array lengths first, then writes the same order and appends the flag only when it is nonzero, so
 * a zero flag travels as an absent byte and decodes back as 0.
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
 * 协议编号: 0x01 设备上报信息<br/>
 * 协议说明：报文包含设备物理地址、设备类型、设备IP、所连接设备的MAC地址以及可选的中心设备标记<br/>
 * 
 */
public class DCMD01_DeviceUpInfo extends DClientCommand {
    /**
     * 协议编号: 0x01
     */
    public static final byte Command = 0x01;
    /**
     * 设备IMEI码(设备物理地址)
     */
    private byte[] mac;
    /**
     * 设备类型
     */
    private byte type;
    /**
     * 设备IP
     */
    private byte[] deviceIp;
    /**
     * 设备所连接的中效设备的MAC地址
     */
    private byte[] routeMac;
    /**
     * 中心设备标记Flag,0表示普通设备，1表示中心设备。为0时编码结果中不包含该字段
     */
    private byte centerFlag;

    public DCMD01_DeviceUpInfo() {
        super();
        this.CMDByte = Command;
    }

    /**
     * @param mac
     *            设备IMEI码(设备物理地址)
     * @param type
     *            设备类型
     * @param deviceIp
     *            设备IP
     * @param routeMac
     *            设备所连接的中效设备的MAC地址
     * @param centerFlag
     *            中心设备标记Flag
     */
    public DCMD01_DeviceUpInfo(String mac, int type, String deviceIp, String routeMac, int centerFlag) {
        super();
        this.CMDByte = Command;
        setMacString(mac);
        // The int arguments are narrowed to byte by the cast, so only their low 8 bits are kept;
        // for example 0x1FF becomes 0xFF.
        setType((byte) type);
        setDeviceIpString(deviceIp);
        setRouteMacString(routeMac);
        setCenterFlag((byte) centerFlag);
    }

    /**
     * @param mac
     *            设备IMEI码(设备物理地址)
     * @param type
     *            设备类型
     * @param deviceIp
     *            设备IP
     * @param routeMac
     *            设备所连接的中效设备地址MAC
     * @param centerFlag
     *            中心设备标记Flag
     */
    public DCMD01_DeviceUpInfo(byte[] mac, byte type, byte[] deviceIp, byte[] routeMac, byte centerFlag) {
        super();
        this.CMDByte = Command;
        setMac(mac);
        setType(type);
        setDeviceIp(deviceIp);
        setRouteMac(routeMac);
        setCenterFlag(centerFlag);
    }

    public byte[] getMac() {
        return mac;
    }

    public String getMacString() {
        return ByteUtils.toHexString(mac);
    }

    public void setMac(byte[] mac) {
        this.mac = mac;
    }

    public void setMacString(String mac) {
        this.mac = ByteUtils.hexToBytes(mac);
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte[] getDeviceIp() {
        return deviceIp;
    }

    public String getDeviceIpString() {
        return ByteUtils.bytesToIp(deviceIp);
    }

    public void setDeviceIp(byte[] deviceIp) {
        this.deviceIp = deviceIp;
    }

    /**
     * @param ip
     *            设备IP
     */
    public void setDeviceIpString(String ip) {
        this.deviceIp = ByteUtils.ipToBytes(ip);
    }

    public byte[] getRouteMac() {
        return routeMac;
    }

    public String getRouteMacString() {
        return ByteUtils.toHexString(routeMac);
    }

    public void setRouteMac(byte[] routeMac) {
        this.routeMac = routeMac;
    }

    public void setRouteMacString(String routeMac) {
        this.routeMac = ByteUtils.hexToBytes(routeMac);
    }

    public byte getCenterFlag() {
        return centerFlag;
    }

    /**
     * @param centerFlag
     *            中心设备标记Flag
     */
    public void setCenterFlag(byte centerFlag) {
        this.centerFlag = centerFlag;
    }

    /**
     * The guard needs 18 bytes, exactly 1 + 6 + 1 + 4 + 6, so every fixed field can be read and
     * only the flag may be missing. CMDByte is taken from the frame, not forced to 0x01.
     */
    @Override
    public final DClientCommand decode(final byte[] bytes) throws CommandException {
        // 中心设备Flag最短长度是非必要字段
        if (bytes == null || bytes.length < 18)
            throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
        int index = 0;
        this.CMDByte = bytes[index];
        index++;
        // 设备IMEI码(设备物理地址)
        setMac(ByteUtils.subBytes(bytes, index, 6));
        // index moves by the length of the array just taken, so the next offset stays in step with
        // what was read: 1 after the command, 7 after the mac, 8 after the type, 12 after the IP.
        index += getMac().length;
        // 设备类型
        setType(bytes[index]);
        index++;
        // 设备IP
        setDeviceIp(ByteUtils.subBytes(bytes, index, 4));
        index += getDeviceIp().length;
        // 设备所连接的中效设备的MAC地址
        setRouteMac(ByteUtils.subBytes(bytes, index, 6));
        // After the route mac, index is 18. A 19-byte frame gives the flag from bytes[18], and an
        // 18-byte frame sets it to 0. Any bytes past 18 are ignored.
        index += getRouteMac().length;
        // 中心设备标记Flag,0表示普通设备，1表示中心设备。
        if (bytes.length >= index + 1) {
            setCenterFlag(bytes[index]);
        } else {
            setCenterFlag((byte) 0x00);
        }

        return this;
    }

    /**
     * validateFields runs before anything is sized, so the lengths used below are the checked 6, 4
     * and 6.
     */
    @Override
    public final byte[] encode() throws IOException, CommandException {
        validateFields();
        // 打包数据域
        int packetLength = 1 + getMac().length + 1 + getDeviceIp().length + getRouteMac().length;
        if (getCenterFlag() != 0x00) {
            packetLength = packetLength + 1;
        }
        byte[] data = new byte[packetLength];
        int index = 0;
        data[index] = this.CMDByte;
        index += 1;
        System.arraycopy(getMac(), 0, data, index, getMac().length);
        index += getMac().length;
        data[index] = getType();
        index += 1;
        System.arraycopy(getDeviceIp(), 0, data, index, getDeviceIp().length);
        index += getDeviceIp().length;
        System.arraycopy(getRouteMac(), 0, data, index, getRouteMac().length);
        index += getRouteMac().length;
        // This test must match the one that added the extra byte to packetLength; if the two
        // disagree, data is either one byte short for this write or ends in an unused byte.
        if (getCenterFlag() != 0x00) {
            data[index] = getCenterFlag();
            index += 1;
        }

        return data;
    }

    /**
     * Passes each multi-byte field with its expected size (mac 6, deviceIp 4, routeMac 6) to
     * ProtocolCodec.checkDataLength. type and centerFlag are single bytes and are not checked
     * here.
     */
    private void validateFields() throws CommandException {
        // 设备mac
        ParamHolder<byte[], Integer> macHolder = new ParamHolder<byte[], Integer>("mac", getMac(), 6);
        ProtocolCodec.checkDataLength(macHolder);
        // 设备IP
        ParamHolder<byte[], Integer> deviceIpHolder = new ParamHolder<byte[], Integer>("deviceIp", getDeviceIp(), 4);
        ProtocolCodec.checkDataLength(deviceIpHolder);
        // 设备所连接的中效设备的MAC
        ParamHolder<byte[], Integer> routeMacHolder = new ParamHolder<byte[], Integer>("routeMac", getRouteMac(), 6);
        ProtocolCodec.checkDataLength(routeMacHolder);

    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Shows the mac fields as hex and the IP through bytesToIp, not as raw arrays.
        StringBuilder builder = new StringBuilder();
        builder.append("mac").append(":").append(getMacString()).append(" ");
        builder.append("type").append(":").append(getType()).append(" ");
        builder.append("deviceIp").append(":").append(getDeviceIpString()).append(" ");
        builder.append("routeMac").append(":").append(getRouteMacString()).append(" ");
        builder.append("centerFlag").append(":").append(getCenterFlag());
        return builder.toString();
    }

}
