package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.common.ByteUtils;

/**
 * 协议编号: 0x08 删除子设备<br/>
 * 协议说明：设备返回删除子设备的结果，格式与0x06相同 <br/>
 * 
 * 
 */
public class DCMD08_DeviceRespDeletePlugInDevice extends DCMD06_DeviceRespAddPlugInDevice {
    /**
     * 协议编号: 0x08
     */
    public static final byte Command = 0x08;

    /**
     * super() sets 0x06, which is then overwritten with 0x08. Encode and decode are inherited, so
     * only the first byte differs from 0x06.
     */
    public DCMD08_DeviceRespDeletePlugInDevice() {
        super();
        this.CMDByte = Command;
    }

    /**
     * @param sn
     *            子设备系列号(SN)
     * @param result
     *            返回结果：1-成功 0-失败
     */
    public DCMD08_DeviceRespDeletePlugInDevice(byte[] sn, byte result) {
        super();
        this.CMDByte = Command;
        setSn(sn);
        setResult(result);
    }

    /**
     * @param sn
     *            子设备系列号(SN)
     * @param result
     *            返回结果：1-成功 0-失败
     */
    public DCMD08_DeviceRespDeletePlugInDevice(String sn, boolean result) {
        super();
        this.CMDByte = Command;
        // This is the same hex conversion that setSnString performs.
        setSn(ByteUtils.hexToBytes(sn));
        setResult((byte) (result ? 0x01 : 0x00));
    }

}
