/*
 * Collects a nickname, a private flag and a password in a fixed, absolutely positioned form. Only
 * OK sends anything, as a single line through Client.sendChatLine. OK first trims the input to
 * length limits and substitutes a fixed password unless a matching private password was entered.
 * OK, Cancel and closing the window all dispose the frame. Texts come from a resource bundle whose
 * locale is chosen by the mode argument.
 */
package drameno.okchat.ui;

import drameno.okchat.client.Client;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.util.Locale;
import java.util.ResourceBundle;

public class ProfileDialog extends Frame {
	/**
	 * Only modes 0, 1 and 2 assign a language below.
	 */
	private int mode = 0;
	private Client client;
	private Font font;
	private String nickname, password;
	private boolean isPrivate;

	private Label headerLabel, passwordLabel, confirmLabel;
	private Checkbox privateBox;
	private TextField nameField, passwordField, confirmField;
	private Button okButton, cancelButton;

	public String language;
	private ResourceBundle bundle;
	private Locale locale;

	public ProfileDialog(Client client, int mode) {
		super(decrypt(""));
		this.client = client;
		this.mode = mode;

		if (mode == 0) this.language = decrypt("");
		if (mode == 1) this.language = decrypt("");
		if (mode == 2) this.language = decrypt("");

		locale = new Locale(language, "", "");
		bundle = ResourceBundle.getBundle(decrypt(""), locale);

		// The Client's fontName must already be set, because every component below uses this font.
		font = new Font(this.client.fontName, Font.PLAIN, 12);

		Dimension dim = getToolkit().getScreenSize();
		setForeground(Color.black);
		setBackground(Color.lightGray);
		setFont(font);
		setLayout(null);

		headerLabel = new Label(bundle.getString(decrypt("")), 1);
		headerLabel.setFont(font);

		nameField = new TextField(20);
		nameField.setForeground(Color.black);
		nameField.setBackground(Color.white);
		nameField.setFont(font);

		privateBox = new Checkbox(bundle.getString(decrypt("")));
		privateBox.setBackground(Color.lightGray);
		privateBox.setFont(font);

		passwordField = new TextField(10);
		passwordField.setForeground(Color.black);
		passwordField.setBackground(Color.white);
		passwordField.setFont(font);

		confirmField = new TextField(10);
		confirmField.setForeground(Color.black);
		confirmField.setBackground(Color.white);
		confirmField.setFont(font);

		passwordLabel = new Label(bundle.getString(decrypt("")), 0);
		passwordLabel.setFont(font);

		confirmLabel = new Label(bundle.getString(decrypt("")), 0);
		confirmLabel.setFont(font);

		cancelButton = new Button(bundle.getString(decrypt("")));
		cancelButton.setFont(font);

		okButton = new Button(bundle.getString(decrypt("")));
		okButton.setFont(font);

		// The layout is null, so these absolute bounds are the only placement the components get.
		headerLabel.reshape(15, 31, 82, 19);
		passwordLabel.reshape(29, 89, 63, 19);
		confirmLabel.reshape(31, 125, 51, 19);
		cancelButton.reshape(159, 177, 75, 25);
		okButton.reshape(68, 177, 75, 25);
		nameField.reshape(100, 26, 121, 30);
		privateBox.reshape(104, 63, 112, 17);
		passwordField.reshape(102, 85, 121, 30);
		confirmField.reshape(101, 121, 121, 30);

		add(nameField);
		add(privateBox);
		add(passwordField);
		add(confirmField);
		add(headerLabel);
		add(okButton);
		add(cancelButton);
		add(confirmLabel);
		add(passwordLabel);

		resize(325, 270);
		validate();
		setTitle(bundle.getString(decrypt("")));
		// Centring uses 380 by 130 rather than the 325 by 270 size set above, so the window sits
		// off centre by that difference.
		setLocation((dim.width - 380) / 2, (dim.height - 130) / 2);
		show();
	}

	/**
	 * Window close and Cancel share one path, and every event is still passed to the superclass
	 * after it is handled.
	 */
	public boolean handleEvent(Event e) {
		if (e.id == Event.WINDOW_DESTROY && e.target == this) {
			onCancel(e.target);
		} else if (e.id == Event.ACTION_EVENT && e.target == cancelButton) {
			onCancel(e.target);
		} else if (e.id == Event.ACTION_EVENT && e.target == okButton) {
			onOk(e.target);
		}
		return super.handleEvent(e);
	}

	public void onCancel(Object o) {
		dispose();
	}

	public void onOk(Object o) {
		if (privateBox.getState()) {
			isPrivate = true;
		} else {
			isPrivate = false;
		}
		nickname = nameField.getText();

		// The name is cleared only when it both starts and ends with a space. For example, " bob "
		// becomes empty and is not sent, while " bob" is kept as typed.
		if (nickname.startsWith(" ") && nickname.endsWith(" ")) {
			nickname = "";
		}
		// Names longer than 20 characters are cut to their first 20.
		if (nickname.length() > 20) {
			nickname = nickname.substring(0, 20);
		}

		// A typed password is used only when the private box is ticked and both fields match. It
		// is cut to 10 characters, and an empty entry falls back to the fixed value. A mismatch,
		// or a public profile, also gets the fixed value.
		if (isPrivate && confirmField.getText().equals(passwordField.getText())) {
			password = passwordField.getText();

			if (password.length() > 10) {
				password = password.substring(0, 10);
			} else if (password.length() < 1) {
				password = decrypt("");
			}
		} else {
			password = decrypt("");
		}
		// getText never yields null here, so the check that matters is emptiness. The message
		// joins a fixed prefix, the nickname, the private flag and the password, in that order.
		if (nickname != null && !nickname.equals("")) {
			client.sendChatLine(decrypt("") + nickname + "" + isPrivate + "" + password);
		}
		// The dialog closes whether or not a line was sent.
		dispose();
	}

	/*
	 * Decodes an obfuscated string literal by XOR with a five-value key.
	 */
	private static String decrypt(String s) {
		// Uses the same position modulo 5 XOR routine as the other dialogs, with this class's own
		// five keys.
		char[] out = s.toCharArray();
		int len = out.length;
		int i = 0;
		while (i < len) {
			char c = out[i];
			int key;
			switch (i % 5) {
			case 0:
				key = 'X';
				break;
			case 1:
				key = 'C';
				break;
			case 2:
				key = '\026';
				break;
			case 3:
				key = 'N';
				break;
			default:
				key = '2';
				break;
			}
			out[i] = (char) (c ^ key);
			i++;
		}
		return new String(out);
	}
}
