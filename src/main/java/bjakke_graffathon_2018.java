/*
 * A full-screen Processing sketch plays a soundtrack through Moonlander and each frame draws one
 * of six scenes, chosen by the integer track "scene", as white strokes on black. Other tracks
 * (scene1Time, scene2Time, scene3Time, scene5Time) drive how far a shape is drawn or where it
 * sits. Scenes 0 and 4 instead count beats from playback time at 140 BPM and reveal one more item
 * per beat. setup must run first, since it builds the two reused flower shapes and starts
 * Moonlander, which draw updates before reading any track.
 */
import moonlander.library.Moonlander;

import processing.core.PApplet;
import processing.core.PShape;

public class bjakke_graffathon_2018 extends PApplet {

	int CANVAS_WIDTH = 640;
	int CANVAS_HEIGHT = 360;
	int BPM = 140;
	float initTimeScene1 = 0;
	Moonlander moonlander;
	
	PShape scene4Flower;
	PShape scene3Flower;

	public void settings() {
		fullScreen(P2D);
	}

	public void setup() {
		noCursor();
		frameRate(60);
		// The shapes are built once here and reused: the 470-unit rose for scene 3, and the
		// 200-unit rose for the grid in scenes 4 and 5.
		scene3Flower = createFlower(360, 8, 470);
		scene4Flower = createFlower(360, 8, 200);
		moonlander = Moonlander.initWithSoundtrack(this, "musa2.wav",
				BPM, 8);
		int port = 1338;
		moonlander.start("localhost", port, "data/graffathon2018.rocket");

	}

	public void drawScene5() {
		background(0);
		background(0);
		
		float time = (float)moonlander.getCurrentTime();
		float mtime = (float)moonlander.getValue("scene5Time");
		int counter = 0;
		for(int i = 0; i < 6; i++){
			for (int j = 0; j < 5; j++) {
				pushMatrix();
				
				// Blend from the grid position to a point on the figure-eight path
				float x1 = map(i, 0, 5, -640, +640);
				float y1 = map(j, 0, 4, -320, +320);
				// 30 flowers at 0.5 rad apart reach t = 14.5, about 2.3 laps of the figure eight,
				// so later flowers land near earlier ones.
				float t = 0.5f*counter;
				float x2 = cos(t);
				float y2 = sin(2*t)/2.0f;
				x2 *= 500;
				y2 *= 500;
				// mtime 0 keeps the grid position and 1 gives the path point.
				float x = map(mtime, 0, 1, x1, x2);
				float y = map(mtime, 0, 1, y1, y2);
				
				translate(x, y);
				rotate(radians(time*45));
				scale(0.35f);
				shape(scene4Flower);
				popMatrix();
				counter++;
			}
		}
	}
	
	
	public void drawScene4() {
		background(0);
		
		float time = (float)moonlander.getCurrentTime();
		float beats = time * (BPM/60.0f);
		// Up to beat 72 (about 30.9 s at 140 BPM) one flower shows; beat n shows n+1, so all 30
		// from beat 29.
		int beat = (int)(beats)-72;
		int counter = 0;
		for(int i = 0; i < 6; i++){
			for (int j = 0; j < 5; j++) {
				pushMatrix();
				
				float x = map(i, 0, 5, -640, +640);
				float y = map(j, 0, 4, -320, +320);
				translate(x, y);
				rotate(radians(time*45));
				scale(0.35f);
				shape(scene4Flower);
				popMatrix();
				counter++;
				if (counter > beat) {
					return;
				}
			}
		}
	}

	public void drawScene3() {
		background(0);
		float t = (float) moonlander.getValue("scene3Time");
		rotate(radians(t));
		shape(scene3Flower);
	}
	
	// Rose curve r = cos(k * theta), traced up to tMax degrees
	public PShape createFlower(float tMax, int k, int size) {
		PShape p = createShape();

		p.beginShape();
		p.noFill();
		p.stroke(255);
		p.strokeWeight(10);
		// t is in degrees with a 0.005 step, so tMax 360 gives about 72000 vertices; even k = 8
		// gives 16 petals.
		for (float t = 0; t <= tMax; t += 0.005f) {
			float r = radians(t);
			float x = cos(k * r) * cos(r);
			float y = cos(k * r) * sin(r);
			p.vertex(x * size, y * size);
		}
		p.endShape();
		return p;
	}

	public void drawScene2() {
		float tMax = (float) moonlander.getValue("scene2Time");
		background(0);
		// Rebuilt every frame so the curve grows as scene2Time rises.
		PShape tmp = createFlower(tMax, 8, 470);
		shape(tmp);
	}

	public void drawScene1() {
		float tMax = (float) moonlander.getValue("scene1Time");
		background(0);
		noFill();
		stroke(255);
		strokeWeight(20);
		beginShape();
		// Here t is in radians, so the whole figure eight needs tMax of 2π.
		for (float t = 0.005f; t <= tMax; t += 0.005f) {
			float x = cos(t);
			float y = sin(2 * t) / 2;

			vertex(x * 500, y * 500);
		}
		endShape();

	}

	public void drawScene0() {

		background(0);
		float time = (float) moonlander.getCurrentTime();
		float beats = time * (BPM / 60.0f);
		int beat = (int) (beats);
		int counter = 0;

		for (int i = 0; i <= 20; i++) {
			float x = map(i, 0, 10, -640, +320);
			ellipse(x, 0, 60, 60);
			counter++;
			// Beat 0 shows one circle and each beat adds one, up to 21.
			if (counter > beat) {
				return;
			}
		}

	}

	public void draw() {
		moonlander.update();
		float time = (float)moonlander.getCurrentTime();
		translate(width/2, height/2);
		// Makes 1000 units span the screen height, e.g. 1.08 for 1080 pixels.
		scale(height/1000.0f);

		int scene = moonlander.getIntValue("scene");

		if (scene == 0) {
			drawScene0();
		} else if (scene == 1) {
			drawScene1();
		} else if (scene == 2) {
			drawScene2();
		} else if (scene == 3) {
			drawScene3();
		} else if (scene == 4) {
			drawScene4();
		} else if (scene == 5) {
			drawScene5();
		}
		else if (scene > 5) {
			exit();
		}
		
		else {
			// Reached only by negative scene values.
			println("Unknown scene number: " + scene);
		}

		println("FPS:" + frameRate + " , time:" + time);
	}
	
	public static void main(String[] passedArgs) {
		// The sketch class name goes first so PApplet can start it, followed by any passed
		// arguments.
		String[] appletArgs = new String[] { "bjakke_graffathon_2018" };
		if (passedArgs != null) {
			PApplet.main(concat(appletArgs, passedArgs));
		} else {
			PApplet.main(appletArgs);
		}
	}

}
