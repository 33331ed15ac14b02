/*
 * Runs the sketch in-process on the shipped data folder, or on a temporary sketch folder whose
 * generated sync file gives each named track one held key. An anonymous subclass samples pixel
 * brightness at scaled scene points on frame 3, or records an exit, and either event releases a
 * latch. `run` waits on that latch, stops the surface thread, restores `System.out` and keeps the
 * captured output in `printed`. Each test then compares the lit flags for one scene, or checks
 * exit and unknown-scene handling.
 */
import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;
import java.util.concurrent.*;

import org.junit.Test;

import processing.core.PApplet;

public class bjakke_graffathon_2018Test {

	boolean exited;
	String printed;

	// Starts the sketch on the shipped data/, or with tracks ("name value …") that each hold one
	// value, and tells which scene points (x, y, …) are lit on frame 3.
	boolean[] run(String tracks, float... points) throws Exception {
		File folder = new File("").getAbsoluteFile();
		if (tracks != null) {
			// The sketch path points here, so the sketch loads `data/graffathon2018.rocket` with
			// only the given tracks.
			folder = Files.createTempDirectory("sketch").toFile();
			String[] t = tracks.split(" ");
			String xml = "<tracks>";
			for (int i = 0; i < t.length; i += 2) {
				// Words pair up as name and value, so "scene 6" yields one track holding 6. A
				// single key at row 0 with interpolation 0 returns its value at every time.
				xml += "<track name=\"" + t[i] + "\"><key row=\"0\" value=\"" + t[i + 1] + "\" interpolation=\"0\"/></track>";
			}
			new File(folder, "data").mkdir();
			Files.writeString(folder.toPath().resolve("data/graffathon2018.rocket"), xml + "</tracks>");
		}
		boolean[] lit = new boolean[points.length / 2];
		CountDownLatch done = new CountDownLatch(1);
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer before `printed` is read.
		System.setOut(new PrintStream(buffer, true));
		PApplet sketch = new bjakke_graffathon_2018() {
			public void draw() {
				super.draw();
				if (frameCount == 3) {
					loadPixels();
					for (int i = 0; i < lit.length; i++) {
						// Coordinates are centred and scaled by height/1000, so with height 800
						// the point (500, 0) lands 400 px right of centre.
						int x = (int) (width / 2 + points[2 * i] * height / 1000);
						int y = (int) (height / 2 + points[2 * i + 1] * height / 1000);
						lit[i] = brightness(pixels[y * width + x]) > 128;
					}
					noLoop();
					done.countDown();
				}
			}

			// Records the exit and releases the latch in place of the normal exit.
			public void exitActual() {
				exited = true;
				done.countDown();
			}
		};
		PApplet.runSketch(new String[] { "--sketch-path=" + folder, "bjakke_graffathon_2018" }, sketch);
		// Fails when neither frame 3 nor an exit happens within 60 seconds.
		assertTrue(done.await(60, TimeUnit.SECONDS));
		sketch.getSurface().stopThread();
		System.setOut(out);
		printed = buffer.toString();
		return lit;
	}

	@Test
	public void startsOnSceneZeroWithOneCircle() throws Exception {
		assertArrayEquals(new boolean[] { true, false }, run(null, -640, 0, -544, 0));
	}

	@Test
	public void sceneOneTracesTheFigureEight() throws Exception {
		assertArrayEquals(new boolean[] { true, false }, run("scene 1 scene1Time 3.1416", 353.6f, 250, 353.6f, -250));
	}

	@Test
	public void sceneTwoDrawsTheRose() throws Exception {
		assertArrayEquals(new boolean[] { true, false }, run("scene 2 scene2Time 45", 467, 0, 0, 467));
	}

	@Test
	public void sceneThreeTurnsTheRose() throws Exception {
		float a = PApplet.radians(11.25f);
		assertArrayEquals(new boolean[] { true, false }, run("scene 3 scene3Time 11.25", 467 * PApplet.cos(a), 467 * PApplet.sin(a), 467, 0));
	}

	@Test
	public void sceneFourStartsWithOneFlower() throws Exception {
		assertArrayEquals(new boolean[] { true, false, false }, run("scene 4", -640, -320, -640, -160, -384, -320));
	}

	@Test
	public void sceneFiveMovesTheFlowersOntoTheFigureEight() throws Exception {
		assertArrayEquals(new boolean[] { true, false }, run("scene 5 scene5Time 1", 500, 0, -640, -320));
	}

	@Test
	public void exitsAfterSceneFiveOnly() throws Exception {
		run("scene 6");
		assertTrue(exited);
		// The field keeps its value across both calls, so it is reset to test the second run
		// alone.
		exited = false;
		run("scene -1");
		assertFalse(exited);
		assertTrue(printed.contains("Unknown scene number: -1"));
	}
}
