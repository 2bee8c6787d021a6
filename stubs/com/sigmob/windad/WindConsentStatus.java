/*
 * Stand-in for the Sigmob ad SDK's GDPR consent states.
 */
package com.sigmob.windad;

public enum WindConsentStatus { UNKNOWN, ACCEPT, DENIED }
