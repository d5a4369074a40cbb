/*
 * Builds CommonDevice objects from a device id, a Wi-Fi type, online and center flags and raw
 * state, and wraps the per-device mask and state methods in null and empty checks. The category
 * comes from the id's first two characters. Known Wi-Fi and 2.4G types get a built-in class, and
 * anything else is offered to the ParseListener set through setListener. Every created device then
 * gets its id, flags, type and category and loads its state, falling back to defaultState. The
 * legacy pair adds and strips a two-byte category and type prefix around CommonDevice.write
 * output.
 */
package com.valrirex.protocol.common.device;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.device.entity.AirPurifierDevice;
import com.valrirex.protocol.common.device.entity.NHAirPurifierDevice;
import com.valrirex.protocol.common.device.entity.PlugDevice;
import com.valrirex.protocol.common.device.entity.SKGAirPurifierDevice;
import com.valrirex.protocol.log.Logger;

import java.io.IOException;
import java.util.List;

public final class DeviceFactory {

    /**
     * Fallback for types the factory doesn't build. It gets the id, the resolved type and the
     * state as hex; returning null makes creation fail.
     */
    public interface ParseListener {
        CommonDevice parseFromDevice(String sn,int type, String data);
    }

    /**
     * A null or empty index list yields null without calling the device.
     */
    public static byte[] encodeMask(CommonDevice device, List<Integer> mask)
            throws IOException {
        return (mask == null || mask.size() == 0) ? null : device.writeMask(mask);
    }

    /**
     * Null or empty mask data yields null without calling the device.
     */
    public static List<Integer> decodeMask(CommonDevice device, byte[] data)
            throws IOException {
        return (data == null || data.length == 0) ? null : device.readMask(data);
    }

    public static byte[] generateState(CommonDevice device, byte[] mask,
                                       byte[] oldState) throws IOException {
        return device.generateState(mask, oldState);
    }

    /**
     * Merges in place and returns newState: bits set in mask come from newState and clear bits
     * from oldState, which must be at least as long. With no mask, or a mask of another length,
     * newState comes back unchanged; the length mismatch also logs a warning.
     */
    public static byte[] mergeState(byte[] newState, byte[] mask, byte[] oldState)
            throws Exception {
        if (mask == null || mask.length == 0) {

        } else if (mask.length != newState.length) {
            Logger.log("generate new state error: mask length is not equals with oldState length", Logger.LEVEL_WARN);
        } else {
            // Example: new 0xF0, mask 0x0F and old 0x33 give 0x30.
            for (int i = 0, len = newState.length; i < len; i++) {
                newState[i] = (byte) ((newState[i] & mask[i]) | (~mask[i] & oldState[i]));
            }
        }
        return newState;
    }

    public static byte[] encodeState(CommonDevice device) throws IOException {
        return device.writeState();
    }

    /**
     * 拼接状态解析时的接口
     *
     * @param devid
     * @param wifi_type
     * @param isc
     * @param isol
     * @param state_hex
     * @param attch
     * @return
     * @throws IOException
     */
    public static CommonDevice createDevice(String devid, int wifi_type,
                                            Boolean isc, Boolean isol, String state_hex, String attch)
            throws IOException {
        // A null state_hex leaves states null, which leads to the default state.
        byte[] states = null;
        if (state_hex != null)
            states = ByteUtils.hexToBytes(state_hex);

        // Missing flags count as false.
        if (isc == null)
            isc = false;
        if (isol == null)
            isol = false;
        return createDevice(devid, wifi_type, isc, isol, states, attch);
    }

    /**
     * 二进制状态解析时的接口
     *
     * @param devid
     * @param wifi_type
     * @param isc
     * @param isol
     * @param states
     * @return
     * @throws Exception
     */
    public static CommonDevice createDevice(byte[] devid, byte wifi_type,
                                            byte isc, byte isol, byte[] states) throws Exception {
        // Only a seven-byte id is accepted, and it is turned into hex text. Each flag is true only
        // when its byte equals 1, so 2 counts as false. No attachment text is passed on.
        if (devid.length == 7) {
            return createDevice(ByteUtils.bytesToHex(devid), wifi_type,
                    isc == 1, isol == 1, states, null);
        } else {
            throw new Exception("data is illegal");
        }
    }

    @Deprecated
    public static byte[] encodeLegacy(CommonDevice device) throws IOException {
        // Layout is the category byte, the type byte, then the CommonDevice.write bytes.
        byte[] data = device.write();
        byte[] temp=new byte[data.length+2];
        temp[0]=(byte)device.getCategory();
        temp[1]=(byte)device.getType();
        System.arraycopy(data,0,temp,2,data.length);
        return temp;
    }

    @Deprecated
    public static CommonDevice decodeLegacy(byte[] data) throws Exception {
        // Inputs of ten bytes or fewer are rejected.
        if (data == null || data.length <= 10) {
            throw new Exception("data is illegal");
        }

        byte category = data[0];
        byte type = data[1];
        // Drops the two-byte category and type prefix that encodeLegacy adds.
        byte[] left = ByteUtils.copyRange(data, 2, data.length - 2);


        // Wi-Fi plug and lock types and every 2.4G type are read as PlugDevice. Other combinations
        // reach the exception.
        switch (category) {
            case TypeConstant.CATEGORY_WIFI:
                // wifi
                switch (type) {
                    case TypeConstant.TYPE_WIFI_PLUG:
                        //wifi插座
                        return new PlugDevice().read(left);
                    case TypeConstant.TYPE_WIFI_TV_LOCK:
                        //门锁
                        return new PlugDevice().read(left);
                    default:
                        break;
                }
                break;
            case TypeConstant.CATEGORY_24G:
                // 2.4G
                return new PlugDevice().read(left);
        }

        throw new Exception("Parse error, unkonwn device type");
    }

    //==========================================private==================================
    private static ParseListener listener;

    /**
     * One static listener is shared by all callers, and a later call replaces the earlier one.
     */
    public static void setListener(ParseListener listener) {
        DeviceFactory.listener = listener;
    }

    /**
     * 使用和设备写入属性相同的方法，读取和写入属性
     *
     * @param devid
     * @param wifi_type
     * @param isc
     * @param isol
     * @param states
     * @param attch
     * @return
     * @throws IOException
     */
    private static CommonDevice createDevice(String devid, int wifi_type,
                                             boolean isc, boolean isol, byte[] states, String attch)
            throws IOException {
        CommonDevice device = null;
        int type, category;
        try {
            // Reads the id's first two characters as a decimal number, so "01" is 2.4G and "00" is
            // Wi-Fi. A null or one-character id, or letters such as "1a", end in an IOException.
            category = Integer.parseInt(devid.substring(0, 2));
        } catch (Exception e) {
            throw new IOException("Parse device:" + devid + " error, unkonwn device type:"
                    + wifi_type, e);
        }
        // type starts as the category and becomes wifi_type only for Wi-Fi, so for other
        // categories the listener receives the category number as the type.
        type = category;
        switch (category) {
            case TypeConstant.CATEGORY_WIFI:
                // wifi
                type = wifi_type;
                // Lock devices reuse PlugDevice. An unknown wifi_type leaves device null for the
                // listener.
                switch (wifi_type) {
                    case TypeConstant.TYPE_WIFI_PLUG:
                        //wifi插座
                        device = new PlugDevice(devid, devid, null, null, isol, null);
                        device.setCategory(TypeConstant.CATEGORY_WIFI);
                        device.setType(TypeConstant.TYPE_WIFI_PLUG);
                        break;
                    case TypeConstant.TYPE_WIFI_TV_LOCK:
                        //门锁
                        device = new PlugDevice(devid, devid, null, null, isol, null);
                        device.setCategory(TypeConstant.CATEGORY_WIFI);
                        device.setType(TypeConstant.TYPE_WIFI_TV_LOCK);
                        break;
                    case TypeConstant.TYPE_WIFI_AIR_PURIFIER:
                        // 空气净化器
                        device = new AirPurifierDevice(devid, devid, null, null, null, isol, false, 0, 0, false);
                        device.setCategory(TypeConstant.CATEGORY_WIFI);
                        device.setType(TypeConstant.TYPE_WIFI_AIR_PURIFIER);
                        break;
                    case TypeConstant.TYPE_WIFI_NH_AIR_PURIFIER:
                        // 空气净化器
                        device = new NHAirPurifierDevice(devid, devid, null, null, isol, false, 0, 0, false, false, 0);
                        device.setCategory(TypeConstant.CATEGORY_WIFI);
                        device.setType(TypeConstant.TYPE_WIFI_NH_AIR_PURIFIER);
                        break;
                    case TypeConstant.TYPE_WIFI_SKG_AIR_PURIFIER:
                        // 空气净化器
                        device = new SKGAirPurifierDevice();
                        device.setPid(devid);
                        device.setCategory(TypeConstant.CATEGORY_WIFI);
                        device.setType(TypeConstant.TYPE_WIFI_SKG_AIR_PURIFIER);
                        break;
                    default:
                        break;
                }
                break;
            // Every 2.4G id becomes a PlugDevice, whatever wifi_type says.
            case TypeConstant.CATEGORY_24G:
                // 2.4G
                device = new PlugDevice(devid, null, null, null, isol, null);
                device.setCategory(TypeConstant.CATEGORY_24G);
                device.setType(TypeConstant.TYPE_24G_PLUG);
                break;
        }
        // The listener is asked only when no built-in class matched.
        if (device == null) {
            if (listener != null)
                device = listener.parseFromDevice(devid, type, ByteUtils.bytesToHex(states));
        }

        if (device != null) {
            device.setId(devid);
            device.setOnline(isol);
            device.setCenter(isc);
            // These are set after the switch and override the values set in each branch; for 2.4G,
            // type holds the category number.
            device.setType(type);
            device.setCategory(category);

            // A null or empty state, or one that readState rejects, leaves the device with what
            // defaultState builds from attch.
            if (states != null && states.length > 0) {
                try {
                    device.readState(states);
                } catch (Exception e) {
                    Logger.log("Parse device state error, use device default state", Logger.LEVEL_FATAL, e);
                    device.defaultState(attch);
                }
            } else {
                Logger.log("Device state is null, use device default state", Logger.LEVEL_WARN);
                device.defaultState(attch);
            }

        } else {
            // Neither a built-in class nor the listener produced a device.
            throw new IOException("Parse device:" + devid + " error, unkonwn device type:"
                    + wifi_type);
        }

        return device;
    }

}
