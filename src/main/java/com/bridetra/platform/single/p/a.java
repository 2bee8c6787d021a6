package com.bridetra.platform.single.p;

/**
 * Callback that receives a single true or false outcome.
 */
public interface a {
    public void a(boolean result);
}
