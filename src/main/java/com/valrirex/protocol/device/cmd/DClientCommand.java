/*
 * Narrows setParameter and decode to return DClientCommand, so the device-command chains in
 * CommandParser need no casts.
 */
package com.valrirex.protocol.device.cmd;

import com.valrirex.protocol.exception.CommandException;

public abstract class DClientCommand extends DCommand {
    @Override
    public DClientCommand setParameter(byte protoVer, byte[] serial, byte[] checksum) throws CommandException {
        super.setParameter(protoVer, serial, checksum);
        return this;
    }

    @Override
    public abstract DClientCommand decode(byte[] data) throws CommandException;

}
