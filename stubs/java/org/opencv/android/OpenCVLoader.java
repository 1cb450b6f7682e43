/*
 * Stand-in for OpenCV's Android loader, whose native library runs only on a device: it loads
 * the OpenCV Java library that the host has.
 */
package org.opencv.android;

import org.opencv.core.Core;

public class OpenCVLoader {

	public static boolean initDebug() {
		try {
			System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
			return true;
		} catch (UnsatisfiedLinkError e) {
			return false;
		}
	}
}
