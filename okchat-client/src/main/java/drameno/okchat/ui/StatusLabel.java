/*
 * A 105×15 canvas that draws one status line built from resource-bundle strings and two values
 * formatted by MessageFormatter. formatMode, given to the constructor, chooses the locale language
 * for the bundle and is passed on to every format call. The setters store a value and repaint; the
 * font and colours come from the Client.
 */
package drameno.okchat.ui;

import drameno.okchat.client.Client;
import drameno.okchat.text.MessageFormatter;

import java.awt.Canvas;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Locale;
import java.util.ResourceBundle;

public class StatusLabel extends Canvas {
	Client client;
	String leftValue, suffix, rightValue;
	private String language = decrypt("");
	private ResourceBundle bundle;
	private Locale locale;
	private int formatMode = 0;

	public StatusLabel(Client client, String rightValue, int formatMode) {
		super();
		// The three checks are independent, so a later match overrides an earlier one. A nonzero
		// ChatPanel.initFlag runs all three, and the last one wins.
		if ((ChatPanel.initFlag != 0) || (formatMode == 0)) {
			language = decrypt("");
		}
		if ((ChatPanel.initFlag != 0) || (formatMode == 1)) {
			language = decrypt("");
		}
		if ((ChatPanel.initFlag != 0) || (formatMode == 2)) {
			language = decrypt("");
		}
		this.formatMode = formatMode;
		locale = new Locale(language, "", "");
		String langResourcePrefix = decrypt("");
		bundle = ResourceBundle.getBundle(langResourcePrefix, locale);
		setFont(new Font(client.fontName, Font.PLAIN, 12));
		leftValue = "";
		// rightValue must be non-null here, because length() is called on it; an empty value is
		// replaced by a fixed default.
		if ((ChatPanel.initFlag != 0) || (rightValue.length() == 0)) {
			this.rightValue = decrypt("");
		}
		else {
			this.rightValue = rightValue;
		}
		this.suffix = "";
		this.client = client;
		resize(105, 15);
		setBackground(this.client.primaryColor);
		setForeground(this.client.secondaryColor);
		repaint();
	}

	void setLeftValue(String value) {
		leftValue = value;
		repaint();
	}

	void setRightValue(String value) {
		rightValue = value;
		repaint();
	}

	void setSuffix(String value) {
		suffix = value;
		repaint();
	}

	/**
	 * The text is drawn at x 4 with its baseline at 13 in the 15-pixel-high canvas.
	 * bundle.getString throws MissingResourceException for an absent key.
	 */
	public void paint(Graphics gfx) {
		gfx.drawString(
				String.valueOf(bundle.getString(decrypt("")) + " "
						+ MessageFormatter.format(leftValue, formatMode) + decrypt("")
						+ bundle.getString(decrypt("")) + " "
						+ MessageFormatter.format(rightValue, formatMode) + decrypt("")
						+ bundle.getString(decrypt("")) + decrypt("") + suffix), 4, 13);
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
					key = 8;
					break;
				case 1:
					key = 125;
					break;
				case 2:
					key = 64;
					break;
				case 3:
					key = 66;
					break;
				default:
					key = 1;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars);
	}
}
