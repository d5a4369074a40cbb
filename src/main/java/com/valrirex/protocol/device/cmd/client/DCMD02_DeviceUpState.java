/*
 * Parses and builds the 0x02 status frame: a command byte followed by a run of device blocks. Each
 * block is 8 bytes, then a length byte, then that many bytes. decode cuts the data after the
 * command byte into whole blocks and turns each one into a DeviceInfo through fromBytes. encode
 * first has checkInfos reject a null or empty list, then joins each info's getBytes, cut to
 * calLength, after the command byte. The public infos list is shared by both directions, and
 * decode replaces it.
 */
package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.device.cmd.DClientCommand;
import com.valrirex.protocol.device.cmd.object.DeviceInfo;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 协议编号: 0x02 设备上报状态<br/>
 * 协议说明：数据域为多个设备的状态 <br/>
 * 
 */
public class DCMD02_DeviceUpState extends DClientCommand {
    /**
     * 协议编号: 0x02
     */
    public static final byte Command = 0x02;
    /**
     * 设备信息
     */
    public List<DeviceInfo> infos;

    public DCMD02_DeviceUpState() {
        super();
        this.CMDByte = Command;
    }

    /**
     * @param infos
     *            设备信息
     */
    public DCMD02_DeviceUpState(List<DeviceInfo> infos) {
        super();
        this.CMDByte = Command;
        this.infos = infos;
    }

    @Override
    public final DClientCommand decode(final byte[] bytes) throws CommandException {
        // 10 bytes is the command byte plus one block of 9 with a zero length byte.
        if (bytes == null || bytes.length < 10)
            throw new CommandException(ErrorCode.CODE_PARSE_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PARSE_ERROR));

        // 指令字节
        this.CMDByte = bytes[0];
        // infosData is everything after the command byte, so the block offsets below start at 0.
        byte[] infosData = ByteUtils.subBytes(bytes, 1, bytes.length - 1);

        /*
         * 解析每台设备的状态数据字节数组，如果设备不够，则不解析 一台设备数据块（设备MAC地址+状态信息 8 + 1 + ? = 9 + State.length）
         */
        List<byte[]> rowList = new ArrayList<byte[]>();
        // Example: 20 data bytes, with infosData[8] = 2, give a first block of 9 + 2 = 11 and i =
        // 11. There infosData[19] = 0 gives a block of 9 and i = 20, and 20 - 20 < 9 ends the
        // loop. A short or overlong tail ends the loop and keeps the blocks before it.
        for (int i = 0; i <= infosData.length;) {
            if (infosData.length - i < 9) {
                // 设备信息长度小于最短的设备数据部分长度，退出循环
                break;
            } else {
                // 获得一台设备的信息，判断一台数据块长度是否超过数据域长度
                int dataLen = infosData[i + 8] & 0xFF;
                // dataLen is masked with 0xFF, so a length byte of 0x80 means 128, not -128. A
                // block then spans 9 to 264 bytes.
                if ((i + 9 + dataLen) > infosData.length) {
                    // 单个设备数据块超过数据域长度，则不够解析，直接退出循环
                    break;
                } else {
                    // 获得一台设备的信息字节二进制
                    byte[] oneDevByte = ByteUtils.subBytes(infosData, i, 9 + dataLen);
                    rowList.add(oneDevByte);
                    i = i + 9 + dataLen;
                }
            }
        }

        // Each decode builds a new list. If no complete block was found, infos ends up empty
        // rather than null.
        this.infos = new ArrayList<DeviceInfo>();
        for (byte[] row : rowList) {
            // 构建DeviceInfo
            DeviceInfo info = new DeviceInfo().fromBytes(row);
            this.infos.add(info);
        }

        return this;
    }

    @Override
    public final byte[] encode() throws IOException, CommandException {
        checkInfos(this.infos);
        // 有效数据的总长度
        int dataTatolLength = 1;
        for (DeviceInfo info : this.infos) {
            dataTatolLength += info.calLength();
        }

        byte[] body = new byte[dataTatolLength];
        int index = 0;
        body[index++] = this.CMDByte;
        // 状态数组的原始数据
        for (DeviceInfo info : this.infos) {
            int length = info.calLength();
            // Exactly calLength bytes of each info's getBytes are copied, so the sizes summed
            // above and the bytes written here stay equal.
            System.arraycopy(info.getBytes(), 0, body, index, length);
            index += length;
        }

        return body;

    }

    /**
     * 验证非空
     * 
     * @param infos
     */
    private static void checkInfos(List<DeviceInfo> infos) throws CommandException {
        // Logs at error level only when that level is enabled, then always throws a parameter
        // error, so encode never builds a frame with no devices.
        if (infos == null || infos.size() == 0) {
            if (Logger.isLoggable(Logger.LEVEL_ERROR)) {
                Logger.log("Parameter \"infos\" has no data\uff0cerror!", Logger.LEVEL_ERROR);
            }
            throw new CommandException(ErrorCode.CODE_PRAMETER_ERROR, ErrorCode.getErrMsg(ErrorCode.CODE_PRAMETER_ERROR));
        }
    }

    private static List<byte[]> parseInfos(byte[] infosData) throws CommandException {

        /*
         * 解析每台设备的状态数据字节数组，如果设备不够，则不解析 一台设备数据块（设备MAC地址+状态信息 8 + 1 + ? = 9 + State.length）
         */
        List<byte[]> rowList = new ArrayList<byte[]>();
        for (int i = 0; i <= infosData.length;) {
            if (infosData.length - i < 9) {
                // 设备信息长度小于最短的设备数据部分长度，退出循环
                break;
            } else {
                // 获得一台设备的信息，判断一台数据块长度是否超过数据域长度
                int dataLen = infosData[i + 8] & 0xFF;
                if ((i + 9 + dataLen) > infosData.length) {
                    // 单个设备数据块超过数据域长度，则不够解析，直接退出循环
                    break;
                } else {
                    // 获得一台设备的信息字节二进制
                    byte[] oneDevByte = ByteUtils.subBytes(infosData, i, 9 + dataLen);
                    rowList.add(oneDevByte);
                    i = i + 9 + dataLen;
                }
            }
        }
        return rowList;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Relies on the List's own toString, which prints each DeviceInfo through its toString.
        StringBuilder builder = new StringBuilder();
        builder.append("infos").append(":").append(infos);
        return builder.toString();
    }

}
