/*
 * Static switches decide what each call does: isPrint lets v, d, i and w reach logcat, isError
 * does the same for e, and isWrite, which starts off, lets lines reach a file. Every level call
 * ends in write, which appends a timestamped line to the day's file in the folder under external
 * storage. The switches are plain statics, so a change applies to every caller from the next call
 * on.
 */
package com.dh.logsdk.log;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK log: prints through android.util.Log when printing is on (errors when error output is on),
 * and appends each line to a file under external storage/&lt;path&gt; when writing is on.
 * A one-argument call takes its tag from the calling class and method.
 */
public class Log {
	private static boolean isPrint = true;
	private static boolean isError = true;
	/**
	 * Starts off, so nothing goes to a file until setWrite(true) is called.
	 */
	private static boolean isWrite = false;
	/**
	 * Folder name under the external storage root; write reads it on each line, so a change
	 * applies from the next line.
	 */
	private static String path = "DH";
	private static String customTagPrefix = "";

	public static void setPrint(boolean print) {
		isPrint = print;
	}

	public static void setError(boolean error) {
		isError = error;
	}

	public static void setWrite(boolean write) {
		isWrite = write;
	}

	public static void setPath(String logPath) {
		path = logPath;
	}

	public static void setCustomTagPrefix(String prefix) {
		// A null prefix becomes "", so generated tags never begin with "null".
		customTagPrefix = prefix == null ? "" : prefix;
	}

	public static void v(String msg) {
		v(generateTag(), msg);
	}

	public static void v(String tag, String msg) {
		if (isPrint) {
			// String.valueOf prints a null message as "null".
			android.util.Log.v(tag, String.valueOf(msg));
		}
		write("V", tag, msg);
	}

	public static void d(String msg) {
		d(generateTag(), msg);
	}

	public static void d(String tag, String msg) {
		if (isPrint) {
			android.util.Log.d(tag, String.valueOf(msg));
		}
		write("D", tag, msg);
	}

	public static void i(String msg) {
		i(generateTag(), msg);
	}

	public static void i(String tag, String msg) {
		if (isPrint) {
			android.util.Log.i(tag, String.valueOf(msg));
		}
		write("I", tag, msg);
	}

	public static void w(String msg) {
		w(generateTag(), msg);
	}

	public static void w(String tag, String msg) {
		if (isPrint) {
			android.util.Log.w(tag, String.valueOf(msg));
		}
		write("W", tag, msg);
	}

	public static void e(String msg) {
		e(generateTag(), msg);
	}

	public static void e(String tag, String msg) {
		if (isError) {
			android.util.Log.e(tag, String.valueOf(msg));
		}
		write("E", tag, msg);
	}

	public static void e(String msg, Throwable tr) {
		if (isError) {
			android.util.Log.e(generateTag(), String.valueOf(msg), tr);
		}
		// Here the message fills the tag slot and the stack trace fills the message, so the file
		// line reads "E/<msg>: <trace>" with no caller tag.
		write("E", String.valueOf(msg), android.util.Log.getStackTraceString(tr));
	}

	private static String generateTag() {
		// trace[0] is generateTag, trace[1] is the level method that called it and trace[2] is
		// that method's caller; a call from Foo.bar on its 42nd line gives "Foo.bar(L:42)" after
		// the prefix.
		StackTraceElement[] trace = new Throwable().getStackTrace();
		// With fewer than three frames it takes the last frame, so the index never runs past the
		// end.
		StackTraceElement caller = trace.length > 2 ? trace[2] : trace[trace.length - 1];
		String className = caller.getClassName();
		// lastIndexOf gives -1 when there is no package, so the whole name is kept; a nested class
		// keeps its "Outer$Inner" form.
		className = className.substring(className.lastIndexOf('.') + 1);
		return customTagPrefix + className + "." + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
	}

	/**
	 * Synchronized, so lines written from different threads do not mix inside the file.
	 */
	private static synchronized void write(String level, String tag, String msg) {
		if (!isWrite) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), path);
		// When the folder is missing and cannot be made, the line is dropped without any report.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		// The file name changes with each calendar day in the default time zone; the US locale
		// keeps the digits ASCII.
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
		// Opens the file in append mode for each line, and try-with-resources closes it again
		// straight after.
		try (FileWriter writer = new FileWriter(new File(dir, "log_" + day + ".txt"), true)) {
			writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
		} catch (IOException e) {
			// The failure goes straight to android.util.Log, so it cannot loop back into write.
			android.util.Log.e("Log", "write log failed: " + e.getMessage());
		}
	}
}
