/*
 * Declares an empty class with no fields or methods.
 */
package com.zenranex.comm;

public class ApkInstaller {
}
