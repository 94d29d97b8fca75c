package com.zendebex.aide;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import backend.Backend;

/**
 * The start: serves the backend stand-in, then launches the app's launcher activity under
 * Robolectric (StartScreen), prints what the screen shows and saves it as target/start.png.
 * mvn -q test-compile exec:java   (add -Dphone=13800000001 to log in as that seeded user)
 */
public class Start {
	public static void main(String[] args) throws Exception {
		Backend.start();
		Result result = new JUnitCore().run(StartScreen.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
