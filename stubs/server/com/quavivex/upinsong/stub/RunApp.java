package com.quavivex.upinsong.stub;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app as a user would, under Robolectric, against the API server replacement:
 * {@code mvn -q test-compile} then {@code mvn -q exec:exec@run-app}. Boots Robolectric's JUnit runner on
 * {@link AppSession} (not named *Test, so the test run leaves it out).
 */
public final class RunApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppSession.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// Robolectric's main thread never ends
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private RunApp() {
	}
}
