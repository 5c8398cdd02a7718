/*
 * Edits three chat settings in a dialog that starts from the caller's values and changes the
 * public fields only on OK: OK copies both checkbox states and builds a plain Font from the chosen
 * name and size, then disposes; Cancel or closing the window disposes and leaves the fields as
 * they were, with selectedFont still null.
 */
package drameno.okchat.ui;

import drameno.okchat.client.Client;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;

/**
 * The chat settings: messages shown, logging, and the chat font.
 */
public class SettingsDialog extends Dialog {
	private static final int[] SIZES = {8, 9, 10, 11, 12, 14, 16, 18, 20, 24};

	public boolean verbose;
	public boolean logging;
	public Font selectedFont;
	public Choice fontNameChoice;
	public Choice fontSizeChoice;
	private Checkbox verboseBox;
	private Checkbox loggingBox;
	private Button okButton;
	private Button cancelButton;

	public SettingsDialog(Frame owner, boolean modal, Client client, boolean verbose,
			String fontName, int fontSize, int mode, boolean logging) {
		super(owner, modal);
		this.verbose = verbose;
		this.logging = logging;
		setLayout(new FlowLayout());

		verboseBox = new Checkbox("", verbose);
		loggingBox = new Checkbox("", logging);
		fontNameChoice = new Choice();
		String[] names = getToolkit().getFontList();
		for (int i = 0; i < names.length; i++) {
			fontNameChoice.addItem(names[i]);
		}
		// A fontName the toolkit does not list matches no item, so the first font name stays
		// selected.
		fontNameChoice.select(fontName);
		fontSizeChoice = new Choice();
		for (int i = 0; i < SIZES.length; i++) {
			fontSizeChoice.addItem(String.valueOf(SIZES[i]));
		}
		// Likewise a fontSize not in SIZES leaves the first size, 8, selected.
		fontSizeChoice.select(String.valueOf(fontSize));
		okButton = new Button("");
		cancelButton = new Button("");

		add(verboseBox);
		add(loggingBox);
		add(fontNameChoice);
		add(fontSizeChoice);
		add(okButton);
		add(cancelButton);
		pack();
	}

	public boolean handleEvent(Event event) {
		if (event.id == Event.ACTION_EVENT && event.target == okButton) {
			verbose = verboseBox.getState();
			logging = loggingBox.getState();
			// parseInt cannot fail, since every size item was made from SIZES.
			selectedFont = new Font(fontNameChoice.getSelectedItem(), Font.PLAIN,
					Integer.parseInt(fontSizeChoice.getSelectedItem()));
			dispose();
			return true;
		}
		if (event.id == Event.WINDOW_DESTROY || (event.id == Event.ACTION_EVENT && event.target == cancelButton)) {
			dispose();
			return true;
		}
		return super.handleEvent(event);
	}
}
