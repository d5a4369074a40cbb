/*
 * Narrows setParameter and decode to return DServerCommand, so the server-command chains in
 * CommandParser need no casts.
 */
package com.valrirex.protocol.device.cmd;

import com.valrirex.protocol.exception.CommandException;

public abstract class DServerCommand extends DCommand {
    @Override
    public DServerCommand setParameter(byte protoVer, byte[] serial, byte[] checksum) throws CommandException {
        super.setParameter(protoVer, serial, checksum);
        return this;
    }

    @Override
    public abstract DServerCommand decode(byte[] data) throws CommandException;
}
