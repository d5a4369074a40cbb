/*
 * Base for every command that CommandParser decodes or encodes. It holds the frame's protocol
 * version, 2-byte serial and 4-byte checksum, which the parser fills in through setParameter after
 * decode, and it leaves decode and encode to subclasses.
 */
package com.valrirex.protocol.device.cmd;

import com.valrirex.protocol.common.ParamHolder;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.exception.CommandException;

import java.io.IOException;

public abstract class DCommand {
    /**
     * A static field is hidden, not overridden. CommandParser's switches read this constant
     * through each command class name.
     */
    public static final byte Command = 0x00;
    public byte protocolVer = 0x00;
    public byte[] serial;
    public byte CMDByte = 0x00;


    public byte[] checksum;

    public byte getProtocolVer() {
        return protocolVer;
    }

    public void setProtocolVer(byte protocolVer) {
        this.protocolVer = protocolVer;
    }

    /**
     * Lengths are validated first, so a wrong-sized serial or checksum throws and leaves the
     * object unchanged. The arrays are stored by reference.
     */
    public DCommand setParameter(byte protoVer, byte[] serial, byte[] checksum) throws CommandException {
        checkParams(serial, checksum);
        setProtocolVer(protoVer);
        setSerial(serial);
        setChecksum(checksum);
        return this;
    }

    private static void checkParams(byte[] serial, byte[] checkSum) throws CommandException {
        ParamHolder<byte[], Integer> serialParam = new ParamHolder<>("serial", serial, 2);
        ProtocolCodec.checkDataLength(serialParam);

        ParamHolder<byte[], Integer> checkSumParam = new ParamHolder<>("checksum", checkSum, 4);
        ProtocolCodec.checkDataLength(checkSumParam);
    }


    public byte[] getSerial() {
        return serial;
    }

    public DCommand setSerial(byte[] serial) {
        this.serial = serial;
        return this;
    }

    public byte[] getChecksum() {
        return checksum;
    }

    public void setChecksum(byte[] checksum) {
        this.checksum = checksum;
    }

    public abstract DCommand decode(byte[] data) throws CommandException;

    public abstract byte[] encode() throws IOException, CommandException;
}
