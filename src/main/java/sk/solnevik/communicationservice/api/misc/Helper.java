/*
 * Base64 helpers and two writers that put bytes or text into a fresh temp file from FileManager
 * and return its absolute path, or null on failure.
 */
package sk.solnevik.communicationservice.api.misc;

import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class Helper {
	/**
	 * Encoding used for the text that stringToFile writes.
	 */
	private static final String CHARSET = "cp1250";

	public static class Base64Util {
		static public byte[] decodeFromString(String string) {
			// Base64.DEFAULT accepts input that contains line breaks, and when encoding it wraps
			// the output into lines.
			return Base64.decode(string, Base64.DEFAULT);
		}

		static public String encodeToString(byte[] bytes) {
			return Base64.encodeToString(bytes, Base64.DEFAULT);
		}

		/**
		 * Decodes each string in order, so index i of the result matches index i of the input.
		 */
		static public List<byte[]> decodeFromList(List<String> stringList) {
			List<byte[]> returnValue = new ArrayList<byte[]>();

			for (String string : stringList) {
				returnValue.add(decodeFromString(string));
			}

			return returnValue;
		}
	}

	/**
	 * Returns the absolute path of a new temp file holding the bytes, or null when no file can be
	 * created, writing fails, or closing the file fails.
	 */
	public static String byteArrayToFile(byte[] byteArray) {
		File tempFile = FileManager.getInstance().createTempFile();

		if (tempFile == null) {
			return null;
		}

		BufferedOutputStream bufferedOutputStream = null;
		try {
			bufferedOutputStream = new BufferedOutputStream(
					new FileOutputStream(tempFile));

			bufferedOutputStream.write(byteArray);

			bufferedOutputStream.flush();
		} catch (IOException ioException) {
			return null;
		} finally {
			if (bufferedOutputStream != null) {
				try {
					// A failing close deletes the file and sets tempFile to null, so the method
					// returns null instead of a path to a possibly incomplete file.
					bufferedOutputStream.close();
				} catch (Exception e) {
					tempFile.delete();
					tempFile = null;
				}
			}
		}

		if (tempFile == null) {
			return null;
		} else {
			return tempFile.getAbsolutePath();
		}
	}

	public static String stringToFile(String content) {
		File tempFile = FileManager.getInstance().createTempFile();

		if (tempFile == null) {
			return null;
		}

		BufferedWriter bufferedWriter = null;
		try {
			bufferedWriter = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(tempFile), CHARSET));

			bufferedWriter.write(content);
		} catch (IOException ioException) {
			return null;
		} finally {
			if (bufferedWriter != null) {
				try {
					// Closing flushes the buffered writer, so write errors can surface here; the
					// file is then deleted and null is returned.
					bufferedWriter.close();
				} catch (IOException e) {
					tempFile.delete();
					tempFile = null;
				}
			}
		}

		if (tempFile == null) {
			return null;
		} else {
			return tempFile.getAbsolutePath();
		}
	}

}
