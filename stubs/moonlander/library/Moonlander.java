// Stand-in for the Moonlander library, with only the members the sketch calls. It reaches no
// Rocket editor: it plays back the sync file (GNU Rocket's exported XML) and the soundtrack.
package moonlander.library;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import processing.core.PApplet;
import processing.data.XML;

public class Moonlander {

	PApplet applet;
	String soundtrack;
	int bpm;
	int rowsPerBeat;
	XML tracks;
	int startMillis;
	double time;

	public static Moonlander initWithSoundtrack(PApplet applet, String soundtrack, int bpm, int rowsPerBeat) {
		Moonlander m = new Moonlander();
		m.applet = applet;
		m.soundtrack = soundtrack;
		m.bpm = bpm;
		m.rowsPerBeat = rowsPerBeat;
		return m;
	}

	public void start(String host, int port, String syncFile) {
		PApplet.println("Moonlander stand-in: no editor at " + host + ":" + port + ", playing back " + syncFile);
		tracks = applet.loadXML(syncFile);
		try {
			Clip clip = AudioSystem.getClip();
			clip.open(AudioSystem.getAudioInputStream(applet.createInput(soundtrack)));
			clip.start();
		} catch (Exception e) {
			PApplet.println("No sound: " + e);
		}
		startMillis = applet.millis();
	}

	public void update() {
		time = (applet.millis() - startMillis) / 1000.0;
	}

	public double getCurrentTime() {
		return time;
	}

	// Before the first key and from the last key on, that key's value; between two keys, the
	// earlier key's interpolation: 0 holds its value, 1 goes linearly to the next key.
	public double getValue(String track) {
		double row = time * bpm / 60 * rowsPerBeat;
		for (XML t : tracks.getChildren("track")) {
			if (!t.getString("name").equals(track)) continue;
			XML[] keys = t.getChildren("key");
			int i = 0;
			while (i + 1 < keys.length && keys[i + 1].getInt("row") <= row) i++;
			double v = keys[i].getDouble("value");
			int r = keys[i].getInt("row");
			if (i + 1 == keys.length || row < r || keys[i].getInt("interpolation") == 0) return v;
			XML next = keys[i + 1];
			return v + (next.getDouble("value") - v) * (row - r) / (next.getInt("row") - r);
		}
		return 0;
	}

	public int getIntValue(String track) {
		return (int) getValue(track);
	}
}
