/*
 * Abstract input stream that keeps a 64-bit running byte count, raised through a(int) and lowered
 * through a(long), and builds its single-byte read on the subclass's array read.
 */
package com.sigmob.a;

import java.io.IOException;
import java.io.InputStream;

public abstract class c extends InputStream {
    private static final int BYTE_MASK = 255;
    private byte[] singleByte;

    // number of bytes read so far
    private long count;

    public c() {
        this.singleByte = new byte[1];
        this.count = 0L;
    }

    private void addCount(long amount) {
        // Skips -1 so an end-of-stream return does not lower the count.
        if (amount != -1)
            this.count = (amount + this.count);
    }

    protected void a(int amount) {
        addCount(amount);
    }

    public boolean a(a_2 source) {
        return true;
    }

    // moves the byte count back
    protected void a(long amount)
    {
        this.count -= amount;
    }
    @Deprecated
    public int b()
    {
        // Truncates to int, so counts above Integer.MAX_VALUE wrap.
        return (int)this.count;
    }

    protected long c()
    {
        return this.count;
    }

    public abstract a_2 a()
            throws IOException;

    @Override
    public int read()
            throws IOException
    {
        if (read(this.singleByte, 0, 1) != -1) {
            // Masking turns a signed byte such as -1 into 255, keeping -1 free for end of stream.
            return BYTE_MASK & this.singleByte[0];
        }
        return -1;
    }

}
