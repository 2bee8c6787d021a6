package com.sigmob.a;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream base that keeps a running count of bytes consumed, and reads single bytes through
 * the bulk read.
 */
public abstract class c extends InputStream {
    private static final int b = 255;
    private byte[] a_3;

    // number of bytes read so far
    private long c;

    public c() {
        // A one-byte buffer reused by read(), so no array is allocated per call.
        this.a_3 = new byte[1];
        this.c = 0L;
    }

    private void b(long amount) {
        // -1 is the end-of-stream result and is not added, so reaching EOF never changes the
        // count.
        if (amount != -1)
            this.c = (amount + this.c);
    }

    protected void a(int amount) {
        b(amount);
    }

    public boolean a(a_2 source) {
        return true;
    }

    // moves the byte count back
    protected void a(long amount)
    {
        this.c -= amount;
    }
    @Deprecated
    public int b()
    {
        // Truncates to int, so the value wraps after 2^31 - 1 bytes. c() returns the full count.
        return (int)this.c;
    }

    protected long c()
    {
        return this.c;
    }

    public abstract a_2 a()
            throws IOException;

    @Override
    public int read()
            throws IOException
    {
        if (read(this.a_3, 0, 1) != -1) {
            // The mask maps the signed byte to 0..255, keeping -1 free to mean end of stream.
            return 0xFF & this.a_3[0];
        }
        return -1;
    }

}
