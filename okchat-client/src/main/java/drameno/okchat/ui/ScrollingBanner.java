package drameno.okchat.ui;

import drameno.okchat.client.Client;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * ScrollingBanner
 *
 * A canvas that scrolls the client's messages across the window, with an
 * optional link per message, and flashes single messages on request.
 * Drawing goes through an off-screen buffer to reduce flicker.
 */

class ScrollingBanner extends Canvas implements Runnable
{
	/* Settings */

	public String linkUrl = "";			// The URL to show when the banner is clicked on. "" means no link.
	int frameDelay;					// The time, in milliseconds, between scrolling frames.
	int step;						// The number of pixels to advance in each frame.
	int pauseSeconds;				// The number of seconds to pause when a message is finished.
	public Font font;				// Default font to use when drawing the message bar
	


	/* Working variables */

	int textX;
	int index;					// Index of the message to print.
	Client client;				// The client to which the banner belongs
	boolean needsResize = false;// True if the canvas needs resizing.
	int spare;
	public String currentText;			// The text to draw. May be a subsection of the full message.
	Rectangle bounds;			// Bounds of the drawing area
	Thread thread;				// Our thread

	/* Buffering stuff. Necessary to reduce graphics overhead and thus flickering. */
	int width, height;					// Size of the canvas
	Image buffer;						// The buffer used for double-buffering the image.
	Graphics bufferGraphics;			// The graphics to use for double-buffering.

	Dimension minSize;		// Minimum size of the banner
	public int delay;
	public String caption;
	public String label;
	public int spacing;

	/* Message waiting to be flashed */
	boolean messagePending;
	String message;
	Font flashFont;


	/* Default constructor. Initializes everything to sensible values */
	ScrollingBanner(Client client)
	{
		/* Setup directly accessed variables */
		this.client = client;		// The parent client
		messagePending = false;		// Not currently flashing
		font = new Font(client.fontName, Font.BOLD, 12);			// The font to use for the main bar
		flashFont = new Font(client.fontName, Font.BOLD, 12);		// The font to use for flashing
		currentText = "";							// No current text
		frameDelay = 50;							// Frame delay is 50ms
		step = 2;									// Advance 2 pixels each frame
		pauseSeconds = 1;							// Pause 1 second between finishing a message and starting the next
		index = 0;									// Start with the first message
		minSize = new Dimension(600, 20);			// Smallest size is 600x20


		/* Resize to the minimum size */
		resize(minSize);
		/* Set the bounds rectangle */
		this.bounds = new Rectangle(0, 0, size().width - 2, size().height - 2);
		/* Do the initial paint. */
		repaint();
	}


	public void paint(Graphics g)
	{
		/* Draw the background */
		g.setColor(client.accentColor);
		g.fillRect(0, 0, size().width, size().height);
	}


	public void showMessage(String newMsg)
	{
		if (!messagePending)
		{
			message = newMsg;
			messagePending = true;
		}
		repaint();
	}

	/* Return our minimum size. In this case,
	 * we want 600x20
	 */
	public Dimension minimumSize()
	{
		return minSize;
	}


	public void update(Graphics g)
	{
		paint(g);
	}


	/* start():
	 * Sets up the graphics buffer and starts the scrolling thread.
	 */
	public void start()
	{
		/* Set the width. */
		this.width = size().width;
		this.height = size().height;
		bounds.reshape(0, 0, width, height);

		/* Create our graphics buffer if possible*/
		if (width >= 0 && height >= 0)
		{
			buffer = createImage(width, height);
			if (buffer != null)
			{
				if (bufferGraphics != null)	// Get rid of old graphics, if any
					bufferGraphics.dispose();
				bufferGraphics = buffer.getGraphics();
			}
		}
		/* Now start up the thread and set its priority before starting */
		thread = new Thread(this, decode(""));
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
		repaint();
	}

	public void stop()
	{
		if (thread != null)
		{
			thread.stop();
			thread = null;
		}
	}

	/* mouseDown:
	 * Called whenever the user clicks on the banner
	 */
	public boolean mouseDown(Event e, int x, int y)
	{
		/* If there is no link, get out of here immediately */
		if (!linkUrl.equals(""))
		{
			try
			{
				URL url = new URL(linkUrl);
				client.getAppletContext().showDocument(url, decode(""));
			}
			catch (MalformedURLException ex) {}
		}
		return true;
	}


	/* preferredSize:
	 * Return the preferred size of the banner. At the
	 * moment, this is just the current size of the banner window.
	 */
	public Dimension preferredSize()
	{
		return size();
	}


	/*
	 * run:
	 * The scrolling thread. It works like this:
	 *		- Give up if the client isn't ready.
	 *		- Set up the graphics buffer and get the graphics.
	 *		- Stop once the client's session is no longer active.
	 *		- Pick up the current message and its link, if any.
	 *		- Flash a pending message, if there is one.
	 *		- Rebuild the buffer if the banner was resized.
	 *		- Move the text to the current position.
	 *		- If the text is off-screen, pause and go to the next message.
	 *		- Sleep for the requested amount of time
	 */

	public void run()
	{
		Graphics g;

		int width = this.width;
		int height = this.height;

		/* Don't start unless the client is ready */
		if (!client.ready)
			return;

		repaint();
		if (width > 0 && height > 0)
		{
			while (true)
			{
				buffer = createImage(width, height);		// Get double-buffering started.
				if (bufferGraphics != null)	// Get rid of old graphics, if any
					bufferGraphics.dispose();
				if (buffer == null)
				{
					try
					{
						Thread.currentThread().sleep(500);
					}
					catch (InterruptedException e) {}
					continue;
				}
				bufferGraphics = buffer.getGraphics();
				break;
			}
		}

		/* Now get the graphics. */

		g = getGraphics();
		if (g == null)
		{
			thread.stop();
			return;
		}

		g.setColor(client.accentColor);
		g.fillRect(0, 0, size().width, size().height);
		bufferGraphics.setFont(font);

		FontMetrics fm = bufferGraphics.getFontMetrics();
		int fontHeight = fm.getHeight();
		int scrollPosition = width;
		int baseline = height - (height - fontHeight) / 2 - fm.getDescent() + 1;

		linkUrl = "";

		while (true)
		{
			if (!client.sessionActive)
			{
				g.dispose();
				bufferGraphics.dispose();
				thread.stop();
				return;
			}

			/* If we're at the end of our messages, reset to the beginning */

			int textWidth = 0;
			int numMessages = client.pendingMessages.size();

			if (index >= numMessages)
			{
				index = 0;
			}

			/* If there are no messages, clear the text */
			if (index >= numMessages)
			{
				currentText = decode("");
			}
			else
			{
				String msg = (String)client.pendingMessages.elementAt(index);
				/* Has a link? */

				int i = msg.indexOf("");

				int j = msg.indexOf("");

				if (i > 0 && j > 0 && msg.substring(j + 1).equals(""))
				{
					currentText = msg.substring(0, i);
					linkUrl = msg.substring(i + 1, j);
				}
				else if (i > 0 && j > 0 && msg.substring(j + 1).equals(""))
				{
					showMessage(msg.substring(0, i));
					linkUrl = msg.substring(i + 1, j);
				}
				/* No link start marker */
				else if (i < 0 && j > 0 && msg.substring(j + 1).equals(""))
				{
					currentText = msg.substring(0, j);
					linkUrl = "";
				}
				else if (i < 0 && j > 0 && msg.substring(j + 1).equals(""))
				{
					showMessage(msg.substring(0, j));
					linkUrl = "";
				}
				else if (i > 0 && j > 0 && msg.substring(j + 1).equals(""))
				{
					currentText = msg.substring(0, j);
					linkUrl = msg.substring(i + 1, j);
				}
				else if (i > 0 && j > 0 && msg.substring(j + 1).equals(""))
				{
					showMessage(msg.substring(0, j));
					linkUrl = msg.substring(i + 1, j);
				}

				/* Width of the text to scroll */
				textWidth = fm.stringWidth(currentText);
			}

			/* If we need to flash a new message, do so */

			if (messagePending)
			{
				/* Setup the font and message */
				bufferGraphics.setFont(flashFont);
				FontMetrics fmFlash = bufferGraphics.getFontMetrics();

				int flashWidth = fmFlash.stringWidth(message);
				int flashX = (width - flashWidth) / 2;
				int flashHeight = fmFlash.getHeight();
				baseline = height - (height - flashHeight) / 2 - fmFlash.getDescent() + 1;

				/* Loop 10 times */
				for (int i = 0; ; i++)
				{
					bufferGraphics.setColor(client.accentColor);
					bufferGraphics.fillRect(0, 0, size().width, size().height);

					if (i % 2 == 0)
					{
						bufferGraphics.setColor(client.highlightColor);
						bufferGraphics.drawString(message, flashX, baseline);
					}

					g.drawImage(buffer, 0, 0, null);
					try
					{
						Thread.currentThread().sleep(600);
					}
					catch (InterruptedException e) {}

					/* If we're at the end of this flash message, stop */
					if (i >= 9) break;
				}
				/* Make a "pop" effect: move the two halves apart */
				String firstHalf = message.substring(0, message.length() / 2);
				String secondHalf = message.substring(message.length() / 2);
				int firstHalfX = flashX;
				int secondHalfX = firstHalfX + fmFlash.stringWidth(firstHalf) + 1;
				for (;;)
				{
					/* Stop once both halves are off-screen */
					if (firstHalfX <= -4 && secondHalfX >= width + 4) break;

					try
					{
						Thread.currentThread().sleep(10);
					}
					catch (InterruptedException e) {}
					bufferGraphics.setColor(client.accentColor);
					bufferGraphics.fillRect(0, 0, size().width, size().height);

					bufferGraphics.setColor(client.highlightColor);
					bufferGraphics.drawString(firstHalf, firstHalfX, baseline);
					bufferGraphics.drawString(secondHalf, secondHalfX, baseline);
					g.drawImage(buffer, 0, 0, null);

					firstHalfX -= 2;
					secondHalfX += 2;
				}
				/* Reset the font */
				bufferGraphics.setFont(font);

				/* Allow the next message to be flashed */
				messagePending = false;
				index++;
				scrollPosition = flashX * 2;
			}

			/* If the graphics buffer needs to be resized, do so. This can happen in one of a few ways:
			 * (a) the applet doesn't know its size when it starts up
			 * (b) the user resizes the window
			 */

			if (needsResize)
			{
				needsResize = false;
				width = size().width;
				height = size().height;

				if (width < 0 || height < 0)
				{
					try
					{
						Thread.currentThread().sleep(1000);
					}
					catch (InterruptedException e) {}
					continue;
				}

				/* Get the graphics and setup the background */
				if (g != null)
					g.dispose();
				g = getGraphics();

				/* If we can't get the graphics, stop the thread */

				if (g == null)
				{
					thread.stop();
					return;
				}
				bounds.reshape(0, 0, width, height);

				/* Resize the buffers, if possible */
				if (g != null)
				{
					buffer = createImage(width, height);
				}
				/* If we can't resize the buffer, wait for a while and try again */
				if (buffer == null)
				{
					try
					{
						Thread.currentThread().sleep(1000);
					}
					catch (InterruptedException e) {}
					continue;
				}
				if (bufferGraphics != null)	// Get rid of old graphics, if any
					bufferGraphics.dispose();
				bufferGraphics = buffer.getGraphics();

				/* If we can't get the graphics, stop the thread */

				if (bufferGraphics == null)
				{
					thread.stop();
					return;
				}

				bufferGraphics.setFont(font);
				bufferGraphics.setColor(client.accentColor);
				bufferGraphics.fillRect(0, 0, size().width, size().height);

				/* Start again from the right edge. */
				scrollPosition = width;
			}

			/* If the current message is empty, keep it that way */
			if (currentText == null || currentText.equals(""))
			{
				try
				{
					Thread.currentThread().sleep(1000);
				}
				catch (InterruptedException e) {}
				continue;
			}

			/* If the text has scrolled fully off the left edge,
			 * we've finished with the current message and are ready to
			 * move on to the next one.
			 */

			if (scrollPosition < -textWidth)
			{
				g.setColor(client.accentColor);
				g.fillRect(0, 0, size().width, size().height);

				/* Go to sleep for a while */
				try
				{
					Thread.currentThread().sleep(pauseSeconds * 1000);
				}
				catch (InterruptedException e) {}
				scrollPosition = width;
				index++;
				g.setColor(client.highlightColor);
				g.fillRect(0, 0, size().width, size().height);
				continue;
			}
			else
			{
				/* Draw the text at its current position */
				bufferGraphics.setColor(client.accentColor);
				bufferGraphics.fillRect(0, 0, size().width, size().height);
				bufferGraphics.setColor(client.highlightColor);
				bufferGraphics.drawString(currentText, scrollPosition, baseline);
			}

			/* Move text to next position and sleep */

			scrollPosition -= step;

			g.drawImage(buffer, 0, 0, null);
			/* delay the animation for some time */
			try
			{
				Thread.currentThread().sleep(frameDelay);
			}
			catch (InterruptedException e) {}
		}
	}

	/* reshape():
	 * Called when the banner is resized.
	 * Tells the run method to rebuild the graphics buffer.
	 */
	public void reshape(int x, int y, int w, int h)
	{
		super.reshape(x, y, w, h);
		this.needsResize = true;
		repaint();
	}

	// XORs each character with a repeating five-value key
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		int pos = 0;
		while (pos < length)
		{
			int key;
			switch (pos % 5)
			{
			case 0:
				key = 35;
				break;
			case 1:
				key = 18;
				break;
			case 2:
				key = 50;
				break;
			case 3:
				key = 67;
				break;
			default:
				key = 117;
			}
			chars[pos] = (char)(chars[pos] ^ key);
			pos++;
		}
		return new String(chars);
	}
}
