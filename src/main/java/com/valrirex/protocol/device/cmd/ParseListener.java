package com.valrirex.protocol.device.cmd;

public interface ParseListener {

    public void doParse(Object protocolCodec, byte commandByte, byte[] checksum, byte[] cmdFrame);
}
