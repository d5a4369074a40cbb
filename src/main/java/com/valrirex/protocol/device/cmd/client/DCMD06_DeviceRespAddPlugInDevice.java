/*
 * Parses and builds the 0x06 reply to adding a sub-device: a command byte, a 7-byte SN, a result
 * byte and an error-length byte. The constructors take a raw SN and result, or a hex SN and a
 * boolean mapped to 1 or 0. decode accepts only replies whose error length is 0, and encode always
 * writes that 0, so its output meets decode's rule.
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
 * 协议编号：0x06 设备添加子设备<br/>
 * 协议说明：设备返回添加子设备的结果，包括子设备序列号SN和结果 <br/>
 * 
 */
public class DCMD06_DeviceRespAddPlugInDevice extends DClientCommand {
    /**
     * 协议编号：0x06
     */
    public static final byte Command = 0x06;
    /**
     * 子设备系列号(SN):设备名称
     */
    private byte[] sn;
    /**
     * 返回结果：1-成功 0-失败
     */
    private byte result;

    public DCMD06_DeviceRespAddPlugInDevice() {
        super();
        this.CMDByte = Command;
    }

    /**
     * @param sn
     *            子设备系列号(SN):设备名称
     * @param result
     *            返回结果：1-成功 0-失败
     */
    public DCMD06_DeviceRespAddPlugInDevice(byte[] sn, byte result) {
        super();
        this.CMDByte = Command;
        setSn(sn);
        setResult(result);
    }

    /**
     * @param sn
     *            子设备序列号(SN)
     * @param result
     *            返回结果：1-成功 0-失败
     */
    public DCMD06_DeviceRespAddPlugInDevice(String sn, boolean result) {
        super();
        this.CMDByte = Command;
        setSnString(sn);
        // true becomes 0x01 and false becomes 0x00, matching the 1-success/0-failure meaning.
        setResult((byte) (result ? 0x01 : 0x00));
    }

    @Override
    public final DClientCommand decode(final byte[] bytes) throws CommandException {

        // 10 bytes is 1 + 7 + 1 + 1, so the error-length byte at index 9 always exists once the
        // guard passes.
        if (bytes == null || bytes.length < 10)
            throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));

        int index = 0;
        this.CMDByte = bytes[index];
        index++;
        // 子设备系列号(SN):设备名称
        setSn(ByteUtils.subBytes(bytes, index, 7));
        index += getSn().length;
        // 返回结果：1-成功 0-失败
        setResult(bytes[index]);
        index++;
        // 后面紧跟的错误信息为空(长度为0)，没有错误信息；非0开头的是错误信息
        int errorLength = bytes[index] & 0xFF;
        // The length is masked with 0xFF. Any nonzero value marks an error reply, which is
        // rejected with a parse error without reading its text. With a zero length, any bytes
        // after index 9 are ignored.
        if (errorLength != 0) {
            // 错误的响应信息，不做解析。
            throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
        }
        return this;
    }

    @Override
    public final byte[] encode() throws IOException, CommandException {
        validateSn();
        // With the SN checked at 7 bytes, the frame is always 1 + 7 + 1 + 1 = 10 bytes.
        int packetLength = 1 + getSn().length + 1 + 1;
        byte[] data = new byte[packetLength];
        int index = 0;
        data[index] = this.CMDByte;
        index += 1;
        System.arraycopy(getSn(), 0, data, index, getSn().length);
        index += getSn().length;
        data[index] = getResult();
        index += 1;
        // The trailing zero is the empty error length. Without it, decode would read whatever byte
        // is here and might reject the frame.
        data[index] = 0;

        return data;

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

    public byte getResult() {
        return result;
    }

    /**
     * @param result
     *            返回结果：1-成功 0-失败
     */
    public void setResult(byte result) {
        this.result = result;
    }

    /**
     * Passes the SN and its required size of 7 to ProtocolCodec.checkDataLength, so encode only
     * proceeds once that check succeeds.
     */
    private void validateSn() throws CommandException {
        // 子设备系列号(SN):设备名称
        ParamHolder<byte[], Integer> snHolder = new ParamHolder<byte[], Integer>("sn", getSn(), 7);
        ProtocolCodec.checkDataLength(snHolder);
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
        builder.append("result").append(":").append(getResult());
        return builder.toString();
    }

}
