/*
 * Models the command that sends the Wi-Fi network name, the password, the server host and the
 * server port to the device, and turns it into its byte frame and back. The frame is one command
 * byte, then ssid, pass and host, each as a one-byte length followed by that many bytes, then
 * exactly two port bytes. Fields are filled by the constructors and setters or by decode, which
 * overwrites them in place and returns the same object. encode reads them back in the same order.
 * The String accessors use the platform default charset, so text round-trips only when both ends
 * share it.
 */
package com.valrirex.protocol.udp.cmd.app;

import com.valrirex.protocol.common.ParamHolder;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;
import com.valrirex.protocol.udp.cmd.UAPPCommand;

import java.io.IOException;

/**
 * <b> CMD00 InitialDevice </b>
 * <blockquote>初始化安防设备Wi-Fi模块，设置Wi-Fi网络名称、密码和管理服务器的地址</blockquote>
 */
public class UCMD00_InitialDevice extends UAPPCommand {
    /**
     * 命令字
     */
    public static final byte Command = 0x00;

    // -------------------------------数据区--------------------
    /**
     * "ssid" 要加入的Wi-Fi热点名称
     */
    private byte[] ssid;

    /**
     * "pass" 要加入的Wi-Fi热点密码
     */
    private byte[] pass;

    /**
     * "host" 服务器地址
     */
    private byte[] host;

    /**
     * "port" 服务器端口号，2字节
     */
    private byte[] port;

    /**
     * Leaves all four fields null, so encode fails with a parameter error until they are set or
     * decode has run.
     */
    public UCMD00_InitialDevice() {
        CMDByte = Command;
    }

    public UCMD00_InitialDevice(byte[] ssid, byte[] pass, byte[] host, byte[] port) {
        CMDByte = Command;
        setSsid(ssid);
        setPass(pass);
        setHost(host);
        setPort(port);
    }

    /**
     * The port is turned into a two-byte array by ByteUtils.intToBytes. The strings become bytes
     * in the platform default charset.
     */
    public UCMD00_InitialDevice(String ssid, String pass, String host, int port) {
        CMDByte = Command;
        setSsidString(ssid);
        setPassString(pass);
        setHostString(host);
        setPortInt(port);
    }

    public byte[] getSsid() {
        return ssid;
    }

    /**
     * Decodes with the platform default charset and throws NullPointerException if ssid was never
     * set. The pass and host accessors behave the same way.
     */
    public String getSsidString() {
        return new String(ssid);
    }

    public void setSsid(byte[] ssid) {
        this.ssid = ssid;
    }

    public void setSsidString(String ssid) {
        this.ssid = ssid.getBytes();
    }

    public byte[] getPass() {
        return pass;
    }

    public String getPassString() {
        return new String(pass);
    }

    public void setPass(byte[] pass) {
        this.pass = pass;
    }

    public void setPassString(String pass) {
        this.pass = pass.getBytes();
    }

    public byte[] getHost() {
        return host;
    }

    public String getHostString() {
        return new String(host);
    }

    public void setHost(byte[] host) {
        this.host = host;
    }

    public void setHostString(String host) {
        this.host = host.getBytes();
    }

    public byte[] getPort() {
        return port;
    }

    /**
     * Reads the two bytes written by setPortInt or decode. ByteUtils decides the byte order.
     */
    public int getPortInt() {
        return ByteUtils.bytesToInt(port);
    }

    public void setPort(byte[] port) {
        this.port = port;
    }

    public void setPortInt(int port) {
        this.port = ByteUtils.intToBytes(port, 2);
    }

    @Override
    public final UAPPCommand decode(byte[] data) throws CommandException {
        // 最短6字节：1字节命令字+1字节ssid长度+1字节pass长度+1字节host长度+2字节端口号
        if (data == null || data.length < 6) {
            throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
        }
        // k is the read cursor, and each section moves it past the bytes it has used.
        int k = 0;
        CMDByte = data[k++];// 1字节命令字

        // ssid
        int length = data[k++] & 0xFF;
        // The mask above makes the length unsigned, 0 to 255. For a 10-byte frame 00 02 'a' 'b' 01
        // 'p' 01 'h' plus two port bytes, k is 2 here. Since 2 is not above 10 - 2 - 1 = 7, the
        // ssid is bytes 2 and 3.
        if (length > data.length - k - 1) {
            throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
        }
        setSsid(ByteUtils.subBytes(data, k, length));
        // Moving by the copied length puts k on the pass length byte, which is index 4 in the
        // example.
        k += getSsid().length;

        // pass
        length = data[k++] & 0xFF;
        if (length > data.length - k - 1) {
            throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
        }
        setPass(ByteUtils.subBytes(data, k, length));
        // In the example the pass is byte 5, and k now points at the host length byte at index 6.
        k += getPass().length;

        // host
        length = data[k++] & 0xFF;
        if (length > data.length - k - 1) {
            throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
        }
        setHost(ByteUtils.subBytes(data, k, length));
        // In the example the host is byte 7, which leaves k at 8.
        k += getHost().length;

        // port
        length = 2;
        // The port has a fixed size of 2 and no length prefix. In the example k is 8, and bytes 8
        // and 9 exactly fill the frame. Any bytes after the port are ignored.
        if (length > data.length - k) {
            throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));
        }
        setPort(ByteUtils.subBytes(data, k, length));
        return this;
    }

    @Override
    public final byte[] encode() throws IOException, CommandException {
        // 判断数据有效性
        if (getSsid() == null || getPass() == null || getHost() == null || getPort() == null) {
            // A null field stops encoding with a parameter error before any output array is built.
            throw new CommandException(ErrorCode.CODE_PRAMETER_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PRAMETER_ERROR));
        } else {
            // 判断长度
            ParamHolder<byte[], Integer> params = new ParamHolder<byte[], Integer>("port", getPort(), 2);
            // Only the port is passed to ProtocolCodec.checkDataLength, with the size 2.
            ProtocolCodec.checkDataLength(params);
        }

        // 计算数据长度
        int length = 1 + 1 + getSsid().length + 1 + getPass().length + 1 + getHost().length + getPort().length;
        // The size is one command byte, three length bytes and the payloads. With ssid 2, pass 1,
        // host 1 and port 2 that gives 1+1+2+1+1+1+1+2 = 10.
        byte[] outBytes = new byte[length];
        // 写入数据
        int k = 0;
        // Writes CMDByte, which the constructors set to 0x00 and decode replaces with the received
        // byte.
        outBytes[k++] = CMDByte;// 命令字
        // ssid
        outBytes[k++] = (byte) getSsid().length;
        // Each payload is copied right after its length byte, and k moves past it so the next
        // section follows with no gap.
        System.arraycopy(getSsid(), 0, outBytes, k, getSsid().length);
        k += getSsid().length;
        // pass
        outBytes[k++] = (byte) getPass().length;
        System.arraycopy(getPass(), 0, outBytes, k, getPass().length);
        k += getPass().length;
        // host
        outBytes[k++] = (byte) getHost().length;
        System.arraycopy(getHost(), 0, outBytes, k, getHost().length);
        k += getHost().length;
        // port
        System.arraycopy(getPort(), 0, outBytes, k, getPort().length);
        // The port bytes take the last positions, so the array is exactly full.
        return outBytes;
    }

    /**
     * 校验字段数据
     */
    private void validateFields() throws CommandException {
        if (getSsid() == null || getPass() == null || getHost() == null || getPort() == null) {
            throw new CommandException(ErrorCode.CODE_PRAMETER_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PRAMETER_ERROR));
        } else {
            // 判断长度
            ParamHolder<byte[], Integer> params = new ParamHolder<byte[], Integer>("port", getPort(), 2);
            ProtocolCodec.checkDataLength(params);
        }
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        // Goes through the String and int accessors, so every field must be set first.
        s.append("ssid:").append(getSsidString()).append(" ");
        s.append("pass:").append(getPassString()).append(" ");
        s.append("host:").append(getHostString()).append(" ");
        s.append("port:").append(getPortInt());
        return s.toString();
    }

}
