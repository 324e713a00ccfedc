/*
 * Starts the app through AppDriver in a single test, saves a screenshot and always stops the
 * driver, even when start or the screenshot throws.
 */
package com.mobile.bizo.lovetattoo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, lets start-up run, writes the screen to target/start.png
 * and prints the texts on it. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		AppDriver driver = new AppDriver();
		try {
			driver.start();
			// The path is relative to the directory the tests run in.
			driver.screenshot("target/start.png");
		} finally {
			driver.stop();
		}
	}
}
