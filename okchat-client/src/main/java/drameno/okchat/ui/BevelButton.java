/*
 * Draws a bevelled push or toggle button with an optional image, label and tooltip, using the AWT
 * 1.0 event methods. paint draws the label, then the image, then the bevel, so the bevel edges sit
 * on top of the filled label area. With no image, paint instead fills the inside with
 * disabledColor and adds a dashed border. The mouse and key handlers change the shared flags
 * pressed, held and hovered, redraw either at once through getGraphics() or later through
 * repaint(), and post an ACTION_EVENT when a click or Enter completes. Entering the button shows a
 * tooltip from the nearest TooltipPanel ancestor, and a press, Enter or exit hides it again.
 */
package drameno.okchat.ui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

public class BevelButton extends Canvas {
	Image image;
	Color textColor;
	Color pressedTextColor;
	Color background;
	Color hoverColor;
	Color focusColor;
	Color disabledColor;
	/**
	 * True while the button is drawn sunk in; for toggle buttons it also holds the toggle state.
	 */
	boolean pressed;
	/**
	 * Toggle mode: pressed flips on each release inside the button instead of springing back.
	 */
	boolean toggled;
	/**
	 * Set while the mouse is down on a non-toggle button; it blocks a second mouseDown and stops
	 * mouseEnter from showing the tooltip during a drag.
	 */
	boolean held;
	/**
	 * When false, mouse input is ignored, the label is drawn greyed and the dashed border is not
	 * drawn.
	 */
	boolean active = true;
	/**
	 * When true, the raised bevel shows only while the pointer hovers over an active button.
	 */
	boolean flat = false;
	boolean hovered = false;
	String label;
	/**
	 * Tooltip text passed to TooltipPanel.showTip; null disables the tooltip.
	 */
	String target;
	int prefWidth;
	int prefHeight;
	Graphics offscreenGraphics;
	Image offscreenImage;
	public static int eventCount = 0;

	/**
	 * Stores the size and colours, and loads a non-null image fully before returning, so later
	 * paints can read its width.
	 */
	public BevelButton(Image image, String label, String target,
			boolean toggle, int width, int height) {
		prefWidth = width;
		prefHeight = height;
		this.label = label;
		toggled = toggle;
		this.target = target;
		this.image = image;
		background = Color.lightGray;
		textColor = Color.black;
		hoverColor = Color.lightGray;
		pressedTextColor = Color.black;
		focusColor = Color.blue;
		disabledColor = Color.black;
		if (image != null) {
			waitForImage();
		}
		setFont(new Font(decrypt(""), Font.PLAIN, 12));
	}

	/**
	 * Blocks the calling thread until MediaTracker reports image 0 done; an interrupt just ends
	 * the wait, which can leave the image only partly loaded.
	 */
	private void waitForImage() {
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(image, 0);
		try {
			tracker.waitForID(0);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Each dash is 2 pixels long with a 3-pixel gap, so dash starts step by 5. For right 19, the
	 * 2-pixel inset gives left 2 and right 17, so the top edge gets dashes at offsets 0, 5 and 10.
	 * Hovering draws in focusColor; otherwise the background colour erases the border.
	 */
	public void drawFocusBorder(Graphics g, int top, int left, int bottom,
			int right) {
		int dashLength = 2;
		int spacing = 3;
		top += 2;
		bottom -= 2;
		right -= 2;
		left += 2;
		if (!flat) {
			if (hovered) {
				g.setColor(focusColor);
			} else {
				g.setColor(background);
			}
			if (active) {
				for (int i = 0; i < right - left; i += dashLength + spacing) {
					g.drawLine(left + i, top, left + i + dashLength, top);
					g.drawLine(top + i, bottom, left + i + dashLength, bottom);
				}
				for (int i = 0; i < bottom - top; i += dashLength + spacing) {
					g.drawLine(left, top + i, left, top + i + dashLength);
					g.drawLine(right, top + i, right, top + i + dashLength);
				}
			}
		}
	}

	/**
	 * Three cases: a sunken look (light bottom and right, dark top and left) while pressed; a
	 * raised look when not flat or when hovered and active; and, for a flat button that is not
	 * hovered, edges drawn in the background colour to erase the bevel. A nonzero
	 * ChatPanel.initFlag always selects the first case.
	 */
	public void drawBevel(Graphics g, int top, int left, int bottom, int right) {
		if ((ChatPanel.initFlag != 0) || (pressed)) {
			g.setColor(background.brighter());
			g.drawLine(left, bottom, right - 1, bottom);
			g.drawLine(right, top, right, bottom);
			g.setColor(background.darker().darker().darker());
			g.drawLine(left, top, left, bottom - 1);
			g.drawLine(left, top, right - 1, top);
			g.setColor(background.darker());
			g.drawLine(left + 1, top + 1, left + 1, bottom - 2);
			g.drawLine(left + 1, top + 1, right - 2, top + 1);
		} else if ((ChatPanel.initFlag != 0) || ((hovered) && (active)) || (!flat)) {
			g.setColor(background.darker().darker().darker());
			g.drawLine(left, bottom, right - 1, bottom);
			g.drawLine(right, top, right, bottom);
			g.setColor(background.darker());
			g.drawLine(left + 1, bottom - 1, right - 2, bottom - 1);
			g.drawLine(right - 1, top + 1, right - 1, bottom - 1);
			g.setColor(background.brighter());
			g.drawLine(left, top, left, bottom - 1);
			g.drawLine(left, top, right - 1, top);
		} else if ((ChatPanel.initFlag != 0) || (!hovered)) {
			g.setColor(background);
			g.drawLine(left, bottom, right - 1, bottom);
			g.drawLine(right, top, right, bottom);
			g.setColor(background);
			g.drawLine(left + 1, bottom - 1, right - 2, bottom - 1);
			g.drawLine(right - 1, top + 1, right - 1, bottom - 1);
			g.setColor(background);
			g.drawLine(left, top, left, bottom - 1);
			g.drawLine(left, top, right - 1, top);
		}
	}

	/**
	 * The text x position is the image width plus 8, so the label sits right of the icon. A
	 * pressed label uses a baseline one pixel lower (prefHeight - 6 against - 7) to look pushed
	 * in. Inactive text is grey when textColor is black, and otherwise textColor brightened twice.
	 */
	public void drawLabel(Graphics g, int top, int left, int bottom, int right) {
		new Font(decrypt(""), Font.PLAIN, 12);
		if (pressed) {
			g.setColor(background);
			g.fillRect(left + 2, top + 2, right - 2, bottom - 2);
			g.setColor(textColor);
			g.drawString(label, image.getWidth(this) + 8, prefHeight - 6);
		} else {
			g.setColor(background);
			g.fillRect(image.getWidth(this) + 1, top + 1, right - 2
					- image.getWidth(this), bottom - 2);
			if (active) {
				// Hover fills only the area to the right of the image with hoverColor and switches
				// to pressedTextColor for the text.
				if (hovered) {
					g.setColor(hoverColor);
					g.fillRect(image.getWidth(this) + 1, top + 1, right - 2
							- image.getWidth(this), bottom - 2);
					g.setColor(pressedTextColor);
				} else {
					g.setColor(textColor);
				}
			} else if (textColor.equals(Color.black)) {
				g.setColor(Color.gray);
			} else {
				g.setColor(textColor.brighter().brighter());
			}
			g.drawString(label, image.getWidth(this) + 8, prefHeight - 7);
		}
	}

	/**
	 * prepareImage returns true only once the image is fully loaded; until then nothing is drawn,
	 * and the button, as image observer, gets a later repaint. With a label the image is drawn at
	 * its natural size; without one it is scaled to right - 2 by bottom - 2. Pressed moves it one
	 * pixel down and right.
	 */
	public void drawImage(Graphics g, int top, int left, int bottom, int right) {
		if (prepareImage(image, image.getWidth(this), image.getHeight(this), this)) {
			if (label != null) {
				if (pressed) {
					g.drawImage(image, left + 2, top + 2,
							image.getWidth(this), image.getHeight(this),
							Color.lightGray, this);
				} else {
					g.drawImage(image, left + 1, top + 1,
							image.getWidth(this), image.getHeight(this),
							Color.lightGray, this);
				}
			} else if (pressed) {
				g.drawImage(image, left + 2, top + 2, right - 2, bottom - 2,
						Color.lightGray, this);
			} else {
				g.drawImage(image, left + 1, top + 1, right - 2, bottom - 2,
						Color.lightGray, this);
			}
		}
	}

	public void paint(Graphics g) {
		// size() minus 1 gives the coordinates of the last pixel row and column, which the drawing
		// methods use as edges.
		int bottom = size().height - 1;
		int right = size().width - 1;
		if (label != null) {
			drawLabel(g, 0, 0, bottom, right);
		}
		if (image != null) {
			drawImage(g, 0, 0, bottom, right);
		}
		drawBevel(g, 0, 0, bottom, right);
		// Without an image the whole inside is flooded with disabledColor, and then the dashed
		// border is drawn over it.
		if (image == null) {
			g.setColor(disabledColor);
			g.fillRect(1, 1, right - 1, bottom - 1);
			drawFocusBorder(g, 0, 0, size().height - 1,
					size().width - 1);
		}
	}

	/**
	 * Ignored while held, outside the bounds or already pressed. A non-toggle button sinks at
	 * once, while a toggle button waits for mouseUp to flip. The method returns true, so the event
	 * is consumed even when the button is inactive.
	 */
	public boolean mouseDown(Event event, int x, int y) {
		if (active) {
			if ((held) || (!isInside(x, y)) || (pressed)) {
				return true;
			}
			notifyParent();
			if (!toggled) {
				held = true;
				pressed = true;
				repaint();
			}
		}
		return true;
	}

	/**
	 * Toggle buttons flip and post the action only when released inside. Non-toggle buttons spring
	 * back if still pressed and post only for a release inside, so dragging out cancels the click.
	 * paint(getGraphics()) redraws immediately instead of queuing. Returns false when inactive, so
	 * the event propagates.
	 */
	public boolean mouseUp(Event event, int x, int y) {
		if (active) {
			held = false;
			if ((toggled) && (isInside(x, y))) {
				pressed = (!pressed);
				paint(getGraphics());
				if (active) {
					postEvent(new Event(this, event.when, Event.ACTION_EVENT, event.x,
							event.y, event.key, event.modifiers, null));
				}
			} else if (pressed) {
				pressed = false;
				paint(getGraphics());
				if ((active) && (isInside(x, y))) {
					postEvent(new Event(this, event.when, Event.ACTION_EVENT, event.x,
							event.y, event.key, event.modifiers, null));
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Makes the sunken state follow the pointer while dragging. Leaving the button clears pressed,
	 * so mouseUp then skips the action. Toggle buttons ignore drags.
	 */
	public boolean mouseDrag(Event event, int x, int y) {
		if (active) {
			if (toggled) {
				return true;
			}
			if (isInside(x, y)) {
				if (!pressed) {
					pressed = true;
					repaint();
				}
			} else if (pressed) {
				pressed = false;
				repaint();
			}
			return true;
		}
		return false;
	}

	/**
	 * Key code 10 is Enter. It hides the tooltip first. A toggle button flips and redraws its
	 * border; a push button just repaints its current state. Both post the action. Other keys, or
	 * an inactive button, return false.
	 */
	public boolean keyUp(Event event, int keyCode) {
		if (keyCode == 10) {
			notifyParent();
			if (active) {
				if (toggled) {
					if (!pressed) {
						pressed = true;
					} else {
						pressed = false;
					}
					paint(getGraphics());
					drawFocusBorder(getGraphics(), 0, 0, size().height - 1,
							size().width - 1);
					if (active) {
						postEvent(new Event(this, event.when, Event.ACTION_EVENT, event.x,
								event.y, event.key, event.modifiers, null));
					}
				}
				else {
					paint(getGraphics());
					if (active) {
						postEvent(new Event(this, event.when, Event.ACTION_EVENT, event.x,
								event.y, event.key, event.modifiers, null));
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Redraws only the parts that depend on hover. It returns false without a tooltip when held,
	 * which happens when the pointer re-enters during a press.
	 */
	public boolean mouseEnter(Event event, int x, int y) {
		hovered = true;
		if (active) {
			requestFocus();
		}
		if (flat) {
			drawBevel(getGraphics(), 0, 0, size().height - 1, size().width - 1);
		}
		if (label != null) {
			drawLabel(getGraphics(), 0, 0, size().height - 1, size().width - 1);
		}
		drawFocusBorder(getGraphics(), 0, 0, size().height - 1, size().width - 1);
		if (!held) {
			showMenu(x, y);
			return true;
		}
		return false;
	}

	/**
	 * Any exception from the drawing calls, such as getGraphics() returning null before the
	 * component is displayed, is swallowed. In that case the tooltip is not hidden.
	 */
	public boolean mouseExit(Event event, int x, int y) {
		try {
			hovered = false;
			if (flat) {
				drawBevel(getGraphics(), 0, 0, size().height - 1,
						size().width - 1);
			}
			if (label != null) {
				drawLabel(getGraphics(), 0, 0, size().height - 1,
						size().width - 1);
			}
			drawFocusBorder(getGraphics(), 0, 0, size().height - 1,
					size().width - 1);
			notifyParent();
		} catch (Exception ex) {
		}
		return true;
	}

	/**
	 * Uses component-local, half-open bounds; with a width of 80, x values 0 to 79 count as
	 * inside.
	 */
	protected boolean isInside(int x, int y) {
		if ((x >= 0) && (x < size().width) && (y >= 0) && (y < size().height)) {
			return true;
		}
		return false;
	}

	/**
	 * Routes the old enable/disable calls to setActive, so they change only the active flag and
	 * never reach Component's own enabling.
	 */
	public void enable() {
		setActive(true);
	}

	public boolean isActive() {
		return active;
	}

	public void disable() {
		setActive(false);
	}

	public void setFocusColor(Color focusColor) {
		this.focusColor = focusColor;
	}

	public void setHoverColor(Color hoverColor) {
		this.hoverColor = hoverColor;
	}

	/**
	 * The only colour setter that repaints; the others take effect at the next paint.
	 */
	public void setDisabledColor(Color disabledColor) {
		this.disabledColor = disabledColor;
		repaint();
	}

	public void setPressedTextColor(Color textColor) {
		pressedTextColor = textColor;
	}

	/**
	 * Stores the colour only in the field used by the drawing methods, without passing it to
	 * Component.
	 */
	public void setBackground(Color background) {
		this.background = background;
	}

	public void setForeground(Color textColor) {
		this.textColor = textColor;
	}

	/**
	 * Draws the new label immediately through getGraphics() instead of calling repaint.
	 */
	public void setLabel(String label) {
		this.label = label;
		drawLabel(getGraphics(), 0, 0, size().height - 1, size().width - 1);
	}

	public String getLabel() {
		return label;
	}

	public void setFlat(boolean flat) {
		this.flat = flat;
	}

	/**
	 * Repaints only when the state actually changes.
	 */
	protected void setActive(boolean active) {
		if (this.active != active) {
			this.active = active;
			repaint();
		}
	}

	public Dimension preferredSize() {
		return new Dimension(prefWidth, prefHeight);
	}

	/**
	 * Converts the pointer position into the coordinates of the TooltipPanel by adding each
	 * component's location up to, but not including, the panel. For example, a pointer at (5,3) in
	 * a button at (10,20) inside a child at (0,40) gives x 15 and y 3 + 18 + 20 + 40 = 81, which
	 * places the tip 18 pixels below the pointer. Without a panel ancestor the loop reaches null
	 * and nothing is shown.
	 */
	protected void showMenu(int x, int y) {
		Component parent;
		if (target == null) {
			return;
		}
		y += 18;
		for (parent = this; (parent != null)
				&& (!(parent instanceof TooltipPanel)); parent = parent
				.getParent()) {
			x += parent.location().x;
			y += parent.location().y;
		}
		if (parent instanceof TooltipPanel) {
			((TooltipPanel) parent).showTip(this, x, y, target);
		}
	}

	/**
	 * Hides this button's tooltip; if there is no TooltipPanel ancestor, the walk ends at null and
	 * nothing happens.
	 */
	protected void notifyParent() {
		Component parent;
		// walk up to the enclosing tooltip panel
		for (parent = this; (parent != null)
				&& (!(parent instanceof TooltipPanel)); parent = parent
				.getParent()) {
		}
		if (parent instanceof TooltipPanel) {
			((TooltipPanel) parent).hideTip(this);
		}
	}

	// XOR each character with a repeating five-value key
	private static String decrypt(String s) {
		char[] chars = s.toCharArray();
		int len = chars.length;
		int i = 0;
		while (i < len) {
			int key;
			// The key index cycles with i % 5, so the sixth character reuses the first key; the
			// output always has the same length as the input.
			switch (i % 5) {
				case 0:
					key = 86;
					break;
				case 1:
					key = 39;
					break;
				case 2:
					key = 83;
					break;
				case 3:
					key = 52;
					break;
				default:
					key = 109;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars);
	}
}
