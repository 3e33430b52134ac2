/*
 * Appends timestamped lines to log files in a per-date directory under the app cache directory.
 * writeLog builds the directory path from the cache path, a fixed name and the formatted current
 * time, creates the directory and the file if they are missing, then appends one line. Every
 * exception is swallowed, so writing a log never throws to the caller.
 */
package com.talreria.sdk.core.utils;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.APCore;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFileWriter {
	private static final String logDirName = StringFog.decode(new byte[]{}, new byte[]{});

	public static void writeLog(String logFileName, String content) {
		try {
			// 手动创建文件夹
			Long date = System.currentTimeMillis();
			Date file = new Date(date);
			SimpleDateFormat sdf = new SimpleDateFormat(StringFog.decode(new byte[]{}, new byte[]{}));
			String timeS = sdf.format(file);

			// The pieces are joined by plain string concatenation, so any path separators must
			// come from the fixed strings.
			File dir = new File(getCacheDirPath() + logDirName + timeS + StringFog.decode(new byte[]{}, new byte[]{}));
			if (!dir.exists()) {
				dir.mkdirs();
			}

			File logFile = new File(dir, logFileName);
			if (!logFile.exists()) {
				logFile.createNewFile();
			}

			BufferedWriter bw = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(logFile, true)));
			Long date1 = System.currentTimeMillis();
			Date file1 = new Date(date1);
			SimpleDateFormat sdf1 = new SimpleDateFormat(StringFog.decode(new byte[]{}, new byte[]{}));
			String timeS1 = sdf1.format(file1);
			// A second timestamp, taken at write time, is prefixed to the content, and a newline
			// ends the line.
			bw.write(timeS1 + content);
			bw.write("\n");

			bw.flush();
			bw.close();
		} catch (Exception e) {
		}

	}

	private static String getCacheDirPath() {
		// A null context from APCore throws NullPointerException here, which writeLog catches
		// silently.
		return APCore.getContext().getCacheDir().getAbsolutePath();
	}

	/**
	 * Formats epoch milliseconds with a fixed pattern; formatDateTime below does the same with its
	 * own pattern.
	 */
	private static String formatTimestamp(long timestamp) {
		Date date = new Date(timestamp);
		SimpleDateFormat format = new SimpleDateFormat(StringFog.decode(new byte[]{}, new byte[]{}));
		return format.format(date);
	}

	private static String formatDateTime(long timestamp) {
		Date date = new Date(timestamp);
		SimpleDateFormat format = new SimpleDateFormat(StringFog.decode(new byte[]{}, new byte[]{}));
		return format.format(date);
	}


}
