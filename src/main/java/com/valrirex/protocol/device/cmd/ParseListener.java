/*
 * CommandParser calls this with each sliced frame before dispatching on its command code.
 */
package com.valrirex.protocol.device.cmd;

public interface ParseListener {

    public void doParse(Object parser, byte commandByte, byte[] checksum, byte[] cmdFrame);
}
