// Stand-in for the lion bar SDK's stream helper, which can't be had here.
package com.lion.lionbarsdk.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

	/** Copies all of in to out, then closes both. */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		try (InputStream input = in; OutputStream output = out) {
			input.transferTo(output);
		}
	}
}
