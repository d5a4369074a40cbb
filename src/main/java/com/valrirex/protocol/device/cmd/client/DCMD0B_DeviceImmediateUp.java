package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.common.ByteUtils;

/**
 * 协议编号: 0x0B 设备立即上报<br/>
 * 协议说明：格式与0x0A相同 <br/>
 * 
 */
public class DCMD0B_DeviceImmediateUp extends DCMD0A_DeviceRespExecResult {
    /**
     * 协议编号: 0x0B
     */
    public static final byte Command = 0x0B;

    /**
     * This inherits the 0x0A layout and codec. super() sets 0x0A, then the command byte is
     * overwritten with 0x0B, which is the only difference on the wire.
     */
    public DCMD0B_DeviceImmediateUp() {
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
    public DCMD0B_DeviceImmediateUp(byte[] sn, byte online, byte[] state) {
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
    public DCMD0B_DeviceImmediateUp(String sn, boolean online, byte[] state) {
        super();
        this.CMDByte = Command;
        // This is the same hex conversion that setSnString performs.
        setSn(ByteUtils.hexToBytes(sn));
        setOnline((byte) (online ? 0x01 : 0x00));
        setState(state);
    }
}
