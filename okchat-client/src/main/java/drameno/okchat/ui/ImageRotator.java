/*
 * A slideshow canvas. addImage loads each image synchronously and appends one entry to each of
 * five parallel vectors. start launches a thread that repaints, sleeps for delay and calls
 * advance, in a loop. advance alternates between holding a slide for its duration and a transition
 * of stepCount ten-millisecond steps that slides the current and next images together in one of
 * four directions. Hovering shows the current slide's link in the applet status bar, and clicking
 * opens it. start needs at least one added image, because it reads durations at index.
 */
package drameno.okchat.ui;

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;
import java.util.Vector;

public class ImageRotator extends Canvas implements Runnable {
	private Applet applet;
	private Thread thread;
	/**
	 * The five vectors are indexed by slide and kept the same length, because addImage appends to
	 * all of them together.
	 */
	private Vector images = new Vector(6, 2);
	private Vector targets = new Vector(6, 2);
	private Vector durations = new Vector(6, 2);
	private Vector effects = new Vector(6, 2);
	private Vector speeds = new Vector(6, 2);
	/**
	 * count is the number of slides; nextIndex is index + 1, wrapping to 0 after the last slide.
	 */
	private int count, index, nextIndex;
	private int delay = 100;
	/**
	 * effect is 0 while a slide is held and otherwise gives the direction of the running
	 * transition; step counts the transition steps taken.
	 */
	private int effect, step;
	/**
	 * Steps per transition, loaded from the slide's speed, so a larger speed gives a slower slide.
	 */
	private int stepCount = 40;
	private int defaultDuration = 4;
	private int defaultEffect = 1;
	private int defaultSpeed = 1;
	private double offsetX, offsetY;
	private double velocityX, velocityY;
	private String linkTarget;
	private static final int MODE_NONE = 0;
	private static final int MODE_UP = 1;
	private static final int MODE_DOWN = 2;
	private static final int MODE_LEFT = 3;
	private static final int MODE_RIGHT = 4;
	private Image buffer;
	private Graphics bufferGraphics;
	private Color background = Color.black;

	public void setApplet(Applet applet) {
		this.applet = applet;
	}

	public void start() {
		// Durations are in seconds; 4 becomes a 4000 ms sleep.
		delay = 1000 * ((Integer) durations.elementAt(index)).intValue();
		nextIndex = index + 1;
		if (nextIndex >= count) {
			nextIndex = 0;
		}
		// Only one animation thread is created, however often start is called; stop clears it so a
		// later start can create a new one.
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public void stop() {
		if (thread != null) {
			thread.stop();
			thread = null;
		}
	}

	public void run() {
		while (true) {
			repaint();
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				break;
			}
			advance();
		}
	}

	public void addImage(URL imageUrl, URL linkUrl, int duration, String effectName, int speed) {
		// -1 selects the current default for duration and speed, and the effect name is resolved
		// against defaultEffect, so later calls to the setters don't change this slide.
		if (duration == -1) {
			duration = defaultDuration;
		}
		int parsedEffect = parseEffect(effectName);
		if (speed == -1) {
			speed = defaultSpeed;
		}
		Image image = getToolkit().getImage(imageUrl);
		MediaTracker tracker = new MediaTracker(this);
		try {
			tracker.addImage(image, 0);
			tracker.waitForAll();
		} catch (InterruptedException e) {
			// An interrupted load still appends a null image, which keeps the vectors aligned.
			image = null;
			System.out.println(e.toString());
		}
		images.addElement(image);
		targets.addElement(linkUrl);
		durations.addElement(new Integer(duration));
		effects.addElement(new Integer(parsedEffect));
		speeds.addElement(new Integer(speed));
		count++;
	}

	/**
	 * The next image is placed one full width or height away, on the side opposite the motion.
	 * With velocityX negative it starts at offsetX + width, and after stepCount steps offsetX
	 * reaches -width, which puts it at 0. When both velocities are zero, only the current image is
	 * drawn.
	 */
	public void paint(Graphics g) {
		g.setColor(background);
		g.fillRect(0, 0, size().width, size().height);
		Image currentImage = (Image) images.elementAt(index);
		g.drawImage(currentImage, (int) offsetX, (int) offsetY, this);
		Image nextImage = (Image) images.elementAt(nextIndex);
		if (nextImage != null) {
			if (velocityX < 0.0D) {
				g.drawImage(nextImage, (int) offsetX + size().width, (int) offsetY, this);
			} else if (velocityX > 0.0D) {
				g.drawImage(nextImage, (int) offsetX - size().width, (int) offsetY, this);
			} else if (velocityY < 0.0D) {
				g.drawImage(nextImage, (int) offsetX, (int) offsetY + size().height, this);
			} else if (velocityY > 0.0D) {
				g.drawImage(nextImage, (int) offsetX, (int) offsetY - size().height, this);
			}
		}
	}

	/**
	 * Overriding update skips the default clear. The first call paints directly and creates the
	 * buffer, and later calls paint offscreen and copy the result in one drawImage. The buffer
	 * keeps the size the component had on that first call.
	 */
	public void update(Graphics g) {
		if (bufferGraphics != null) {
			paint(bufferGraphics);
			g.drawImage(buffer, 0, 0, this);
		} else {
			paint(g);
			try {
				buffer = createImage(size().width, size().height);
				bufferGraphics = buffer.getGraphics();
			} catch (Exception e) {
				System.out.println(decrypt(""));
				bufferGraphics = null;
			}
		}
	}

	/**
	 * While holding, the else branch starts a transition: a height of 60 and a stepCount of 40
	 * give velocityY = -1.5 pixels per 10 ms tick. Each later tick moves the offsets until step
	 * reaches stepCount; then the index advances, the offsets reset and delay returns to the new
	 * slide's duration. A nonzero ChatPanel.initFlag forces the first branch each time.
	 */
	private void advance() {
		if ((ChatPanel.initFlag != 0) || (effect != 0)) {
			if ((ChatPanel.initFlag != 0) || (step < stepCount)) {
				step += 1;
				offsetX += velocityX;
				offsetY += velocityY;
			} else {
				index += 1;
				if ((ChatPanel.initFlag != 0) || (index >= count)) {
					index = 0;
				}
				nextIndex = index + 1;
				if ((ChatPanel.initFlag != 0) || (nextIndex >= count)) {
					nextIndex = 0;
				}
				delay = 1000 * ((Integer) durations.elementAt(index)).intValue();
				effect = 0;
				velocityX = 0.0D;
				velocityY = 0.0D;
				offsetX = 0.0D;
				offsetY = 0.0D;
			}
		} else {
			effect = ((Integer) effects.elementAt(index)).intValue();
			stepCount = ((Integer) speeds.elementAt(index)).intValue();
			step = 0;
			delay = 10;
			if ((ChatPanel.initFlag != 0) || (effect == 1)) {
				velocityX = 0.0D;
				velocityY = (0.0D - (double) size().height / stepCount);
			} else if ((ChatPanel.initFlag != 0) || (effect == 2)) {
				velocityX = 0.0D;
				velocityY = ((double) size().height / stepCount);
			} else if ((ChatPanel.initFlag != 0) || (effect == 3)) {
				velocityX = (0.0D - (double) size().width / stepCount);
				velocityY = 0.0D;
			} else {
				velocityX = ((double) size().width / stepCount);
				velocityY = 0.0D;
			}
		}
	}

	public boolean mouseEnter(Event event, int x, int y) {
		URL targetUrl = (URL) targets.elementAt(index);
		if ((targetUrl != null) && (applet != null)) {
			applet.showStatus(targetUrl.toString());
		}
		return true;
	}

	public boolean mouseExit(Event event, int x, int y) {
		if (applet != null) {
			applet.showStatus("");
		}
		return true;
	}

	/**
	 * Does nothing without an applet or a link for the current slide, or when the endsWith check
	 * on the link text matches; otherwise it shows the link, using linkTarget as the frame name
	 * when that is set.
	 */
	public boolean mouseDown(Event event, int x, int y) {
		URL targetUrl = (URL) targets.elementAt(index);
		if ((applet == null) || (targetUrl == null) || (targetUrl.toString().endsWith(""))) {
			return true;
		}
		if (linkTarget != null) {
			applet.getAppletContext().showDocument(targetUrl, linkTarget);
		} else {
			applet.getAppletContext().showDocument(targetUrl, decrypt(""));
		}
		return true;
	}

	/**
	 * Case-sensitive matches map to the four direction constants; null or an unmatched name gives
	 * defaultEffect.
	 */
	private int parseEffect(String effectName) {
		if (effectName == null) {
			return defaultEffect;
		}
		if (effectName.equals(decrypt(""))) {
			return MODE_UP;
		}
		if (effectName.equals(decrypt(""))) {
			return MODE_DOWN;
		}
		if (effectName.equals(decrypt(""))) {
			return MODE_LEFT;
		}
		if (effectName.equals(decrypt(""))) {
			return MODE_RIGHT;
		}
		return defaultEffect;
	}

	public void setBackgroundColor(Color c) {
		background = c;
	}

	/**
	 * These setters change only the defaults that later addImage calls read.
	 */
	public void setDuration(int seconds) {
		defaultDuration = seconds;
	}

	public void setEffect(String effectName) {
		defaultEffect = parseEffect(effectName);
	}

	public void setSpeed(int speed) {
		defaultSpeed = speed;
	}

	// XOR each character with a repeating five-value key
	private static String decrypt(String s) {
		char[] chars = s.toCharArray();
		int len = chars.length;
		int i = 0;
		while (i < len) {
			int key;
			switch (i % 5) {
				case 0:
					key = 57;
					break;
				case 1:
					key = 88;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 89;
					break;
				default:
					key = 42;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars);
	}
}
