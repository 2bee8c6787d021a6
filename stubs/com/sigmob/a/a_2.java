/*
 * Stand-in for an obfuscated type of the Sigmob ad SDK that com.sigmob.a.c names; a type only.
 */
package com.sigmob.a;

public class a_2 {
}
