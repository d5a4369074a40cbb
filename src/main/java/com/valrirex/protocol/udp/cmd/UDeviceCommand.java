/*
 * Return type of parseDeviceCommand: setParameter defers to DCommand and returns this, so it can
 * be chained after decode and still yield UDeviceCommand.
 */
package com.valrirex.protocol.udp.cmd;

import com.valrirex.protocol.device.cmd.DCommand;
import com.valrirex.protocol.exception.CommandException;

abstract public class UDeviceCommand extends DCommand
{
	public UDeviceCommand() { }
	
	@Override
	abstract public UDeviceCommand decode(byte[] data) throws CommandException;
	
	@Override
	public UDeviceCommand setParameter(byte ver, byte[] serial,
			byte[] checksum) throws CommandException {
		super.setParameter(ver, serial, checksum);
		return this;
	}
}
