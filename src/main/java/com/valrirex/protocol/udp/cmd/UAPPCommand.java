/*
 * Return type of parseAppCommand: it narrows decode and setParameter to UAPPCommand, so
 * CommandFactory's chained decode-then-setParameter calls keep that type.
 */
package com.valrirex.protocol.udp.cmd;

import com.valrirex.protocol.device.cmd.DCommand;
import com.valrirex.protocol.exception.CommandException;

abstract public class UAPPCommand extends DCommand {

    @Override
    abstract public UAPPCommand decode(byte[] data) throws CommandException;

    @Override
    public UAPPCommand setParameter(byte ver, byte[] serial, byte[] checksum) throws CommandException {
        super.setParameter(ver, serial, checksum);
        return this;
    }
}
