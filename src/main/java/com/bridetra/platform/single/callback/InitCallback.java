package com.bridetra.platform.single.callback;

/**
 * Told once an init query has finished, whether it succeeded or not.
 */
public interface InitCallback {
    /**
     * Also called when the query failed, so it does not mean the query succeeded.
     */
    void onComplete();
}
