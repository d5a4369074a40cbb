/*
 * Parses and builds the 0x0A command-result frame: a command byte, a 7-byte SN, an online byte, a
 * state length byte and then that many state bytes. The constructors take a raw SN and online
 * byte, or a hex SN and a boolean mapped to 1 or 0, plus a state array. decode reads the fields in
 * this order and keeps only the declared state length. encode checks the SN size, then writes the
 * same layout with the state length taken from the array.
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
 * 协议编号: 0x0A 设备执行App的命令结果<br/>
 * 协议说明：设备返回执行命令的结果 <br/>
 * 
 */
public class DCMD0A_DeviceRespExecResult extends DClientCommand {
    /**
     * 协议编号: 0x0A
     */
    public static final byte Command = 0x0A;
    /**
     * 设备序列号(SN)
     */
    private byte[] sn;
    /**
     * 在线标记：1-在线 0-离线
     */
    private byte online;
    /**
     * 命令执行状态返回
     */
    private byte[] state;

    public DCMD0A_DeviceRespExecResult() {
        super();
        this.CMDByte = Command;
    }

    /**
     * @param sn
     *            设备序列号(SN)
     * @param online
     *            在线标记
     * @param state
     *            命令执行状态返回
     */
    public DCMD0A_DeviceRespExecResult(byte[] sn, byte online, byte[] state) {
        super();
        this.CMDByte = Command;
        setSn(sn);
        setOnline(online);
        setState(state);
    }

    /**
     * @param sn
     *            设备序列号(SN)
     * @param online
     *            在线标记
     * @param state
     *            命令执行状态返回
     */
    public DCMD0A_DeviceRespExecResult(String sn, boolean online, byte[] state) {
        super();
        this.CMDByte = Command;
        setSnString(sn);
        setOnline((byte) (online ? 0x01 : 0x00));
        setState(state);
    }

    public byte[] getSn() {
        return sn;
    }

    public String getSnString() {
        return ByteUtils.toHexString(sn);
    }

    public void setSn(byte[] sn) {
        this.sn = sn;
    }

    public void setSnString(String sn) {
        this.sn = ByteUtils.hexToBytes(sn);
    }

    public byte getOnline() {
        return online;
    }

    /**
     * @param online
     *            在线标记
     */
    public void setOnline(byte online) {
        this.online = online;
    }

    public byte[] getState() {
        return state;
    }

    /**
     * @param state
     *            命令执行状态返回
     */
    public void setState(byte[] state) {
        this.state = state;
    }

    @Override
    public final DClientCommand decode(final byte[] bytes) throws CommandException {

        // 10 bytes is 1 + 7 + 1 + 1, so a frame with an empty state passes and the length byte at
        // index 9 always exists.
        if (bytes == null || bytes.length < 10)
            throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));

        int index = 0;
        // 指令字节
        this.CMDByte = bytes[index];
        index++;
        // 设备序列号(SN)
        setSn(ByteUtils.subBytes(bytes, index, 7));
        index += getSn().length;
        // 在线标记
        setOnline(bytes[index]);
        index++;
        // 命令执行状态返回
        int stateLength = bytes[index] & 0xFF;
        index++;
        // index is 10 here. Example with a 14-byte frame, which leaves 4 bytes: a stateLength of 5
        // throws a parse error, 3 takes bytes 10 to 12 and ignores byte 13, and 4 takes all of
        // them.
        if (stateLength > bytes.length - index) {
            throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
        } else if (stateLength < bytes.length - index) {
            // 当前仅解析第一个长度
            byte[] sTemp = ByteUtils.subBytes(bytes, index, stateLength);
            setState(sTemp);

        } else {
            setState(ByteUtils.subBytes(bytes, index, stateLength));

        }

        return this;
    }

    @Override
    public final byte[] encode() throws IOException, CommandException {
        validateSn();
        // packetLength is 10 plus the state size; a 3-byte state gives 13.
        int contentLength = getState().length;
        int packetLength = 1 + getSn().length + 1 + 1 + contentLength;
        byte[] data = new byte[packetLength];
        int index = 0;
        data[index] = this.CMDByte;
        index += 1;
        System.arraycopy(getSn(), 0, data, index, getSn().length);
        index += getSn().length;
        data[index] = getOnline();
        index += 1;
        // The length goes out as one byte, and decode reads it back masked with 0xFF, so state
        // sizes from 0 to 255 survive a round trip.
        data[index] = (byte) getState().length;
        index += 1;
        System.arraycopy(getState(), 0, data, index, getState().length);

        return data;

    }

    /**
     * Only the SN is checked, at 7 bytes, through ProtocolCodec.checkDataLength. The state size is
     * not checked here.
     */
    private void validateSn() throws CommandException {
        // 设备序列号
        ParamHolder<byte[], Integer> macHolder = new ParamHolder<byte[], Integer>("sn", getSn(), 7);
        ProtocolCodec.checkDataLength(macHolder);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("sn").append(":").append(getSnString()).append(" ");
        builder.append("onLine").append(":").append(getOnline()).append(" ");
        // state is printed as hex and tagged "(hex)" so it is not read as decimal.
        builder.append("state").append(":").append(ByteUtils.toHexString(getState())).append("(hex)");

        return builder.toString();
    }

}
