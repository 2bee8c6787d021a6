package com.bridetra.platform.single.bdpass;

/**
 * Account-pass settings that the server sends at init (request 144).
 */
public class BdPassConfig {
    /**
     * Whether the user must confirm the data shown before it is used.
     */
    public static boolean NEED_SHOW_DATA_CONFIRM = false;
}
