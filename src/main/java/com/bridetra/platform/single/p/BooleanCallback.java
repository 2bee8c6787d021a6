/*
 * Callback interface that receives a single boolean result.
 */
package com.bridetra.platform.single.p;

public interface BooleanCallback {
    public void onResult(boolean result);
}
