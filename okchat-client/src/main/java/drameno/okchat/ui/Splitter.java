/*
 * AWT Scrollbar used as a SplitPane divider: every adjustment copies the value into the public
 * position field and posts an old-style ACTION_EVENT to the owner with the position in event.key,
 * and each setter refreshes position after moving the knob.
 */
package drameno.okchat.ui;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * A scroll bar of a SplitPane: 1 horizontal, 2 vertical.
 */
public class Splitter extends Scrollbar implements AdjustmentListener {
	public int position;
	private SplitPane owner;
	private Dimension preferred;

	public Splitter(int which, SplitPane owner, int width, int height) {
		super(which == 1 ? Scrollbar.HORIZONTAL : Scrollbar.VERTICAL);
		this.owner = owner;
		preferred = new Dimension(width, height);
		addAdjustmentListener(this);
	}

	public Dimension preferredSize() {
		return preferred;
	}

	// range 0 to extent, with visible of it shown
	public void setExtent(int extent, int visible) {
		// Keeps the current value, which AWT clamps into 0 to extent minus visible.
		setValues(getValue(), visible, 0, extent);
		position = getValue();
	}

	public void place(int position, int block, int unit) {
		setValue(position);
		setBlockIncrement(block);
		setUnitIncrement(unit);
		this.position = getValue();
	}

	// puts the knob gap from the end
	public void setSize(int gap) {
		// With maximum 100, visible 20 and gap 5, the value becomes 75.
		setValue(getMaximum() - getVisibleAmount() - gap);
		position = getValue();
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		position = getValue();
		Event event = new Event(this, Event.ACTION_EVENT, null);
		event.key = position;
		owner.postEvent(event);
	}
}
