/*
 * Shows a small, fixed-size, white, centred window that draws three horizontally centred lines of
 * text, built from a heading and a detail. A mouse click or a window destroy event hides the
 * window. The constructor shows the window only when the given language matches one expected
 * value, and otherwise ends the process with status 1.
 */
package drameno.okchat.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;

public class MessageDialog extends Frame {
	/**
	 * These field defaults apply before the constructor body runs. The constructor replaces both
	 * of them on the path where the window is shown.
	 */
	private String heading = decrypt("");
	private String detail = decrypt("");

	public MessageDialog(String lang, String heading, String detail) {
		super(decrypt(""));
		// Any language other than the expected one terminates the program
		boolean shouldExit = !lang.equals(decrypt(""));
		if (!shouldExit) {
			this.heading = heading;
			this.detail = detail;
			Dimension dim = getToolkit().getScreenSize();
			setForeground(Color.black);
			setBackground(Color.white);
			resize(400, 150);
			setResizable(false);
			// pack resizes the frame to its preferred size, which is 380 by 130 from preferredSize
			// below. That size replaces the 400 by 150 given to resize, while the centring still
			// uses 400 by 150.
			pack();
			setLocation((dim.width - 400) / 2, (dim.height - 150) / 2);
			show();
			return;
		}
		System.exit(1);
	}

	/**
	 * Each line's x is (width - text width) / 2. Each y steps down by the font height plus 2. For
	 * example, with a top inset of 30 and a font height of 15, the baselines fall at 50, 67 and
	 * 84.
	 */
	public void paint(Graphics g) {
		FontMetrics fm = getFontMetrics(getFont());
		int margin = 20;
		int lineGap = 2;
		String title = decrypt("") + heading;
		g.drawString(title, (size().width - fm.stringWidth(title)) / 2, insets().top + margin);
		String msg = decrypt("");
		g.drawString(msg, (size().width - fm.stringWidth(msg)) / 2,
				insets().top + margin + (fm.getHeight() + lineGap));
		String detailLine = decrypt("") + detail;
		g.drawString(detailLine, (size().width - fm.stringWidth(detailLine)) / 2,
				insets().top + margin + 2 * (fm.getHeight() + lineGap));
	}

	/**
	 * Hiding keeps the frame alive for reuse. Every event, including the ones that hide the
	 * window, is still passed to the superclass, whose result is returned.
	 */
	public boolean handleEvent(Event e) {
		boolean closed;
		if (e.id == Event.MOUSE_DOWN) {
			hide();
			closed = super.handleEvent(e);
		} else {
			if (e.id == Event.WINDOW_DESTROY) {
				hide();
			}
			closed = super.handleEvent(e);
		}
		return closed;
	}

	public Dimension preferredSize() {
		return new Dimension(380, 130);
	}

	/*
	 * Decodes an obfuscated string literal by XOR with a five-value key.
	 */
	private static String decrypt(String s) {
		// Uses the same position modulo 5 XOR scheme as the other dialogs, but with its own five
		// keys.
		char[] out = s.toCharArray();
		int len = out.length;
		int i = 0;
		while (i < len) {
			char c = out[i];
			int key;
			switch (i % 5) {
			case 0:
				key = 'Q';
				break;
			case 1:
				key = '1';
				break;
			case 2:
				key = '\020';
				break;
			case 3:
				key = '\026';
				break;
			default:
				key = 'Z';
				break;
			}
			out[i] = (char) (c ^ key);
			i++;
		}
		return new String(out);
	}
}
