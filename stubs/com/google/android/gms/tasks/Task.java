/*
 * Stand-in for Google Play services' Task, used with the Firebase stand-in: a finished result
 * whose listeners run on the main thread, as the real one's do.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
	private final TResult result;

	private Task(TResult result) {
		this.result = result;
	}

	public static <T> Task<T> completed(T result) {
		return new Task<T>(result);
	}

	public boolean isSuccessful() {
		return result != null;
	}

	public TResult getResult() {
		return result;
	}

	public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(Task.this);
			}
		});
		return this;
	}
}
