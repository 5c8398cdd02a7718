/*
 * Opens a top-level window titled and labelled with a user's name as soon as it is constructed,
 * and hides and disposes it when its button is pressed or the window is closed.
 */
package drameno.okchat.ui;

import drameno.okchat.client.Client;

import java.awt.Button;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;

/**
 * Shows a user's name and a button to close it.
 */
public class UserInfoDialog extends Frame {
	private Button closeButton;

	public UserInfoDialog(Client client, String name, int mode) {
		super(name);
		setLayout(new FlowLayout());
		add(new Label(name));
		closeButton = new Button("");
		add(closeButton);
		pack();
		show();
	}

	public boolean handleEvent(Event event) {
		if ((event.id == Event.ACTION_EVENT && event.target == closeButton) || event.id == Event.WINDOW_DESTROY) {
			hide();
			dispose();
			return true;
		}
		return super.handleEvent(event);
	}
}
