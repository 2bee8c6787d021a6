package com.bridetra.platform.single.view;

/**
 * The suspension window's view (the floating entry to the recommended games); the ad manager has
 * a field of this type but does not use it yet.
 */
public class SuspendView {
}
