package com.bralenix.lsms.tools;

import java.io.FileOutputStream;
import java.io.IOException;

public class Tools {

	/** Appends the text to the file; a file that cannot be written is passed over. */
	public static void writePayLog(String path, String text) {
		try {
			FileOutputStream out = new FileOutputStream(path, true);
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// the log never stops a message
		}
	}
}
