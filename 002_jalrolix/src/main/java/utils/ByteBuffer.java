/*
 * Collects bytes in order in a ByteArrayOutputStream; getBuffer returns a new array holding
 * everything appended so far.
 */
package utils;

import java.io.ByteArrayOutputStream;

/**
 * A growable byte buffer.
 */
public class ByteBuffer {

    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public void appendByte(byte b) {
        buffer.write(b);
    }

    /**
     * Big-endian.
     */
    public void appendShort(short s) {
        // write(int) keeps only the low eight bits, so 0x1234 appends 0x12 then 0x34.
        buffer.write(s >> 8);
        buffer.write(s);
    }

    public void appendBytes(byte[] b) {
        buffer.write(b, 0, b.length);
    }

    public byte[] getBuffer() {
        return buffer.toByteArray();
    }
}
