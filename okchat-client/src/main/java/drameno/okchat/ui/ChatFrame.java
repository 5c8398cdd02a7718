package drameno.okchat.ui;

import java.awt.Event;
import java.awt.Frame;

/**
 * The frame that holds the chat panel when it is not inline.
 */
public class ChatFrame extends Frame {
	private ChatPanel panel;

	public ChatFrame(int id, ChatPanel panel) {
		super();
		this.panel = panel;
	}

	public boolean handleEvent(Event event) {
		if (event.id == Event.WINDOW_DESTROY) {
			// the panel brings itself back inline
			panel.postEvent(new Event(panel, 10015, null));
			return true;
		}
		return super.handleEvent(event);
	}
}
