package com.quavivex.upinsong.stub;

import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** One session of the app, started from its launcher; a person's touches come as typed commands (see README). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession {

	@BeforeClass
	public static void server() throws Exception {
		System.out.println("API server replacement: " + Device.server().url());
	}

	@Test
	public void run() throws Exception {
		Device device = new Device();
		// the app may end its own process (System.exit on its main thread): what the phone showed up to then is printed
		Thread main = Thread.currentThread();
		Thread ended = new Thread(() -> {
			for (StackTraceElement frame : main.getStackTrace()) {
				if (frame.getClassName().equals("java.lang.System") && frame.getMethodName().equals("exit")) {
					System.out.print(device.ended());
					return;
				}
			}
		});
		Runtime.getRuntime().addShutdownHook(ended);
		// the phone stands near the 东直门店 store
		Device.locate(39.9400, 116.4350);
		device.launch();
		System.out.print(device.screen());
		System.out.println("commands: show | click <id or text> [n] | type <id> <text> | enter <id> | row <id> <n> | pull <id> up|down | camera [code] | back | shot [file] | quit");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			String[] word = line.trim().split("\\s+", 3);
			try {
				switch (word[0]) {
				case "click":
					if (word.length > 2 && !word[2].matches("\\d+")) {
						// a text with spaces, e.g. a dialog's "确  定"
						device.click(line.trim().substring(5).trim());
					} else {
						device.click(word[1], word.length > 2 ? Integer.parseInt(word[2]) : 0);
					}
					break;
				case "type":
					device.type(word[1], word.length > 2 ? word[2] : "");
					break;
				case "enter":
					device.key(word[1], KeyEvent.KEYCODE_ENTER);
					break;
				case "row":
					device.row(word[1], Integer.parseInt(word[2]));
					break;
				case "pull":
					device.pull(word[1], "up".equals(word[2]));
					break;
				case "camera":
					if (word.length > 1) {
						CameraStandIn.showCode(word[1]);
					} else {
						CameraStandIn.setPicture(null);
					}
					device.settle();
					break;
				case "back":
					device.back();
					break;
				case "shot":
					System.out.println("screenshot: " + device.shot(word.length > 1 ? word[1] : "target/screen.png"));
					continue;
				case "show":
				case "":
					break;
				default:
					System.out.println("? " + line);
					continue;
				}
			} catch (RuntimeException e) {
				System.out.println("! " + e.getMessage());
			}
			System.out.print(device.screen());
		}
		Runtime.getRuntime().removeShutdownHook(ended);
	}
}
