/*
 * Creates empty temp files in a fixed directory on external storage, named from a wrapping counter
 * and a random number; one shared instance is created by the first getInstance call.
 */
package sk.solnevik.communicationservice.api.misc;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;

public class FileManager {

	public static FileManager instance = null;
	public int counter;
	public Random random;

	public static final String BASE_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/Bowa/LCS/";

	public static FileManager getInstance() {
		if (instance == null) {
			instance = new FileManager();
		}

		return instance;
	}

	public FileManager() {
		counter = 0;
		random = new Random(System.currentTimeMillis());
	}

	/**
	 * Returns null when the directory cannot be made, a leftover file with the same name cannot be
	 * deleted, or the new file cannot be created. Names look like lcs_tmp_3_4821.lcs.
	 */
	public File createTempFile() {
		File tempFile;
		int counterLocal = nextCounter();
		int randomLocal = random.nextInt(10000);
		File dir = new File(BASE_DIR);
		String filename;

		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				return null;
			}
		}

		filename = String.format(Locale.ENGLISH, "lcs_tmp_%d_%d.lcs",
				counterLocal, randomLocal);
		tempFile = new File(dir, filename);

		if (tempFile.exists()) {
			if (!tempFile.delete()) {
				return null;
			}
		}

		boolean createdFile;

		try {
			createdFile = tempFile.createNewFile();
		} catch (IOException e) {
			createdFile = false;
		}

		if (!createdFile) {
			return null;
		}

		return tempFile;
	}

	public final synchronized int nextCounter() {
		int returnValue;

		returnValue = counter;

		// Values run from 0 to 0xFFFFFE; after 0xFFFFFE is handed out, the counter goes back to 0.
		if (++counter == 0xFFFFFF) {
			counter = 0;
		}

		return returnValue;
	}
}
