package com.valrirex.protocol.app.parser;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolConstants;
import com.valrirex.protocol.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/** For parsing wifi protocol packets from an <code>InputStream</code>
 * <p><b>Note: {@link #close()} also closes the InputStream</b>
 *
 */
public final class PacketReader{

    /**
     * Initial buffer size. The buffer grows to the packet length for larger packets, and reset()
     * never shrinks it again.
     */
    private static final int bufferSize = 81920;

    /**
     * Upper bound on a declared packet length, 262144 bytes. A longer declared length drops the
     * buffered bytes.
     */
    private static final int maxPacketLength = 1024*256;

    private InputStream inputStream;

    /** Buffer        - As first level cache.                */
    private byte[] buffer = new byte[bufferSize];
    /** packetLength  - len of a packet or fragment.         */
    private int packetLength = 0;
    /** bufferPos     - len of cached bytes stored in buffer */
    private int bufferPos = 0;
    /** bufferRemaining   - len of the buffer's remaining blank block */
    private int bufferRemaining = buffer.length;

    private PacketListener listener;


    public PacketReader(final InputStream inputStream){
        this.inputStream = inputStream;
        this.reset();
    }

    public interface PacketListener{
        public void onPacket(byte[] packet);
    }


    /**
     * Errors from closing the stream are ignored. Clearing the listener means packets parsed
     * afterwards are dropped.
     */
    public final void close(){
        try {
            inputStream.close();
        } catch (Exception e) {
        }
        listener = null;
    }

    public final void reset(){
        this.packetLength = 0;
        this.bufferPos = 0;
        this.bufferRemaining = buffer.length;
    }


    /** Parse packets from the underlying stream */
    public final void readPackets() throws Exception{
        // Blocks until the stream ends. Exceptions from the stream or from the listener propagate
        // to the caller.
        parseStream(inputStream);
    }

    /** Read packet from <code>InputStream</code> and parse it */
    private void parseStream(final InputStream inputStream) throws Exception{

        while(true){

            // bufferRemaining limits this read. While the header is pending it is the whole free
            // buffer; once the length is known it reaches only the packet's end.
            int read = inputStream.read(buffer, bufferPos, bufferRemaining);

            if (read == -1) {
                return;
            }else{

                this.bufferPos += read;

                //Try parse a fragmented pkt header or packet...
                if (packetLength == 0) {

                    // Seven bytes hold the two header bytes, one more byte, and the four length
                    // bytes at offsets 3 to 6.
                    bufferRemaining = buffer.length - bufferPos;

                    //Should parse header first
                    if (bufferPos >= 7) {
                        /** when at least 7 bytes of data arrived, parse packet's header and verify it */
                        if (!isHeaderValid(buffer)) {
                            if (Logger.isLoggable(Logger.LEVEL_ERROR)) {
                                Logger.log(getClass().getSimpleName() + "Header is illegal, ignore!", Logger.LEVEL_ERROR);
                            }
                            // A bad header drops everything buffered, not just the first byte, and
                            // the next read starts at index 0.
                            reset();
                            continue;
                        }

                        /** !!!Parse packet's length */
                        packetLength = ByteUtils.toInt(new byte[] { buffer[3], buffer[4], buffer[5], buffer[6] });

                        if(Logger.isLoggable(Logger.LEVEL_DEBUG)){
                            Logger.log(getClass().getSimpleName() + "Packet's length is : " + packetLength, Logger.LEVEL_DEBUG);
                        }

                        // The length counts the whole packet, including its 7 header bytes, so
                        // anything under 7 is impossible. For example, a length of 20 means buffer
                        // bytes 0 to 19.
                        if (packetLength < 7 || packetLength > maxPacketLength) {
                            if (Logger.isLoggable(Logger.LEVEL_ERROR)) {
                                Logger.log(getClass().getName() + "Packet's length beyond the limit: " + buffer.length + ", ignore!", Logger.LEVEL_WARN);
                            }
                            reset();
                            continue;
                        }

                        /**
                         * When the obtained packet's length beyond the buffer's length,
                         * create a new large buffer to read the pkt...
                         */
                        if (packetLength > buffer.length) {
                            Logger.log(getClass().getName() + "Packet's length beyond the buffer's length: " + buffer.length + ", allocate new buffer for it.", Logger.LEVEL_WARN);
                            // For example, a declared length of 100000 exceeds the 81920-byte
                            // buffer. A 100000-byte array replaces it, with the bytes read so far
                            // copied over.
                            byte dest[] = new byte[packetLength];
                            System.arraycopy(buffer, 0, dest, 0, bufferPos);
                            buffer = dest;
                            // Skips the completeness check. The next read appends at bufferPos
                            // with packetLength still set.
                            continue;
                        }
                    }
                }


                //Try parse a fragmented pkt or packet...
                if (packetLength > 0) {

                    /** Judge if packet is wholly received! */
                    if (bufferPos >= packetLength) {

                        if(Logger.isLoggable(Logger.LEVEL_DEBUG)){
                            Logger.log(getClass().getName() + "Got packet, start parse...", Logger.LEVEL_DEBUG);
                        }

                        byte[] packetBytes = ByteUtils.subBytes(buffer, 0, packetLength);

                        // Without a listener the packet is discarded. An exception from onPacket
                        // ends readPackets.
                        if(listener != null){
                            listener.onPacket(packetBytes);
                        }

                        if(bufferPos > packetLength){
                            int remainiLength = bufferPos - packetLength;

                            // The leftover is copied out before reset because the nested parse
                            // writes into the same buffer from index 0. A leftover that is only
                            // part of a packet stays buffered when the nested stream ends, and the
                            // outer loop keeps filling after it. Each further packet in the
                            // leftover adds one level of nesting.
                            byte [] remainingData = ByteUtils.subBytes(buffer, packetLength, remainiLength);
                            reset();

                            /** recursively parse the remaining cached bytes */
                            parseStream(new ByteArrayInputStream(remainingData));

                        }else{
                            reset();
                        }
                    }else{
                        bufferRemaining = packetLength - bufferPos;
                    }
                }
            }
        }
    }

    /**
     * Only the first two bytes are compared with aaHeader; byte 2 is not checked.
     */
    private static boolean isHeaderValid(final byte[] buffer){

        boolean isValid = true;
        if (buffer[0] != ProtocolConstants.aaHeader[0] || buffer[1] != ProtocolConstants.aaHeader[1]) {
            if (Logger.isLoggable(Logger.LEVEL_ERROR)) {
                Logger.log("Packet header is illegal for :" + ByteUtils.toHexString(new byte[] {buffer[0], buffer[1]}), Logger.LEVEL_ERROR);
            }
            isValid = false;
        }

        return isValid;
    }


    private void parseBytes(final byte[] packetBytes) throws Exception{
        final ByteArrayInputStream bais = new ByteArrayInputStream(packetBytes);
        parseStream(bais);
    }

    public void setListener(PacketListener listener) {
        this.listener = listener;
    }
}
