package com.priterex.sai_baba.util;

import android.content.Context;
import android.util.Log;

/**
 * Logs a crash and hands it on to the handler that was the default before the app's first one.
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {

	private final Context context;
	private final Thread.UncaughtExceptionHandler previousHandler;

	public UnCaughtException(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// The screens each install a new one: keep the system's handler, not a chain of these.
		if (handler instanceof UnCaughtException)
			handler = ((UnCaughtException) handler).previousHandler;
		previousHandler = handler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		Log.e("UnCaughtException", "Crash in " + thread.getName() + " on " + context.getClass().getSimpleName(),
				throwable);
		if (previousHandler != null)
			previousHandler.uncaughtException(thread, throwable);
	}
}
