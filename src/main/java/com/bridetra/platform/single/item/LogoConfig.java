package com.bridetra.platform.single.item;

import java.io.Serializable;

/**
 * How the logo shows at init; cached to a file, read by AppManager.
 */
public class LogoConfig implements Serializable {
    /**
     * No serialVersionUID is declared. Changing these fields changes the default id, and a file
     * cached before the change then fails to read back.
     */
    private String logoTime;
    private int logoType;
    private int logoStyle;

    /**
     * @param logoTime  how long the logo shows, in seconds, e.g. "2.5"
     * @param logoType  1 shows no logo dialog
     * @param logoStyle 0 is the dialog style
     */
    public LogoConfig(String logoTime, int logoType, int logoStyle) {
        this.logoTime = logoTime;
        this.logoType = logoType;
        this.logoStyle = logoStyle;
    }

    public String getLogoTime() {
        return logoTime;
    }

    public int getLogoType() {
        return logoType;
    }

    public int getLogoStyle() {
        return logoStyle;
    }
}
