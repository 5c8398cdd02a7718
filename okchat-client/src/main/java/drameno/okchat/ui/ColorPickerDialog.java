/*
 * Lets the user mix a text colour from three vertical red, green and blue sliders and see it in a
 * preview square. Every slider move recomputes the colour from all three sliders, repaints the
 * preview and updates the moved slider's number. OK stores the colour, marks the dialog confirmed,
 * passes the colour to the owning ChatPanel through setTextColor and disposes the window. Cancel
 * or closing the window disposes it without calling the panel. Labels and the title come from a
 * resource bundle whose locale is chosen by a language index.
 */
package drameno.okchat.ui;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.ResourceBundle;

public class ColorPickerDialog extends Frame implements AdjustmentListener, ActionListener {

	/**
	 * Only the indices 0, 1 and 2 assign a language below, and that string then builds the Locale
	 * used to load the bundle.
	 */
	private int languageIndex = 0;
	public String language;
	private Locale locale;
	private ResourceBundle bundle;
	/**
	 * Set to true only on the OK path. Cancel and window close leave it false.
	 */
	public boolean confirmed = false;
	public Color selectedColor;
	private ChatPanel callback;

	private Button okButton;
	private Button cancelButton;
	private Label titleLabel;
	public Label preview;
	public Scrollbar redSlider;
	public Scrollbar greenSlider;
	public Scrollbar blueSlider;
	private Label redTag;
	private Label greenTag;
	private Label blueTag;
	public Label redReadout;
	public Label greenReadout;
	public Label blueReadout;

	public ColorPickerDialog(Frame parent, boolean modal, int langIdx, ChatPanel chatPanel) {
		super();
		this.callback = chatPanel;
		languageIndex = langIdx;
		// Each index picks its own language code. Any other index leaves language unassigned
		// before it is used to build the Locale.
		if (languageIndex == 0) language = decrypt("");
		if (languageIndex == 1) language = decrypt("");
		if (languageIndex == 2) language = decrypt("");
		locale = new Locale(language, "", "");
		bundle = ResourceBundle.getBundle(decrypt(""), locale);
		// The frame registers no WindowListener, so this mask is what routes window events to
		// processWindowEvent.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		Dimension dimension = getToolkit().getScreenSize();
		setLayout(null);

		// The layout is null, so every component below is placed at an absolute position offset by
		// these insets, which keeps the 220 by 300 area clear of the frame border.
		int insetTop = insets().top;
		int insetBottom = insets().bottom;
		int insetLeft = insets().left;
		int insetRight = insets().right;
		resize(insetLeft + insetRight + 220, insetTop + insetBottom + 300);
		setBackground(new Color(222, 222, 222));

		preview = new Label("");
		preview.setBounds(insetLeft + 95, insetTop + 50, 100, 100);
		add(preview);

		okButton = new Button();
		okButton.setLabel(bundle.getString(decrypt("")));
		okButton.setBounds(insetLeft + 15, insetTop + 220, 75, 24);
		add(okButton);

		cancelButton = new Button();
		cancelButton.setLabel(bundle.getString(decrypt("")));
		cancelButton.setBounds(insetLeft + 120, insetTop + 220, 75, 24);
		add(cancelButton);

		// The constants give a vertical bar with value 0 and maximum 256. AWT raises a visible
		// amount of 0 to 1, so the value runs from 0 to 255, the range each Color component
		// accepts.
		redSlider = new Scrollbar(1, 0, 0, 0, 256);
		redSlider.setBounds(insetLeft + 15, insetTop + 50, 20, 100);
		add(redSlider);

		greenSlider = new Scrollbar(1, 0, 0, 0, 256);
		greenSlider.setBounds(insetLeft + 40, insetTop + 50, 20, 100);
		add(greenSlider);

		blueSlider = new Scrollbar(1, 0, 0, 0, 256);
		blueSlider.setBounds(insetLeft + 65, insetTop + 50, 20, 100);
		add(blueSlider);

		redTag = new Label("");
		redTag.setBounds(insetLeft + 21, insetTop + 31, 12, 18);
		redTag.setFont(new Font(decrypt(""), Font.BOLD, 12));
		redTag.setForeground(Color.red);
		add(redTag);

		greenTag = new Label("");
		greenTag.setBounds(insetLeft + 46, insetTop + 31, 12, 18);
		greenTag.setFont(new Font(decrypt(""), Font.BOLD, 12));
		greenTag.setForeground(new Color(0, 128, 0));
		add(greenTag);

		blueTag = new Label("");
		blueTag.setBounds(insetLeft + 71, insetTop + 31, 12, 18);
		blueTag.setFont(new Font(decrypt(""), Font.BOLD, 12));
		blueTag.setForeground(Color.blue);
		add(blueTag);

		redReadout = new Label("");
		redReadout.setBounds(insetLeft + 15, insetTop + 160, 24, 12);
		redReadout.setFont(new Font(decrypt(""), Font.BOLD, 12));
		redReadout.setForeground(Color.red);
		add(redReadout);

		greenReadout = new Label("");
		greenReadout.setBounds(insetLeft + 40, insetTop + 160, 24, 12);
		greenReadout.setFont(new Font(decrypt(""), Font.BOLD, 12));
		greenReadout.setForeground(new Color(0, 128, 64));
		add(greenReadout);

		blueReadout = new Label("");
		blueReadout.setBounds(insetLeft + 65, insetTop + 160, 24, 12);
		blueReadout.setFont(new Font(decrypt(""), Font.BOLD, 12));
		blueReadout.setForeground(Color.blue);
		add(blueReadout);

		setTitle(bundle.getString(decrypt("")));
		// This centres the window on the screen using the same inset-padded 220 by 300 size given
		// to resize above.
		setLocation((dimension.width - (insets().left + insets().right + 220)) / 2,
			(dimension.height - (insets().top + insets().bottom + 300)) / 2);

		// Listeners are attached last, after every component they touch exists.
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		redSlider.addAdjustmentListener(this);
		greenSlider.addAdjustmentListener(this);
		blueSlider.addAdjustmentListener(this);
	}

	/**
	 * Builds the colour from the current slider values and caches it in selectedColor as a side
	 * effect, so any caller sees the latest mix.
	 */
	private Color pickColor() {
		selectedColor = new Color(redSlider.getValue(), greenSlider.getValue(), blueSlider.getValue());
		return selectedColor;
	}

	/**
	 * OK and Cancel both end by disposing the frame. Only OK sets confirmed, and only OK hands the
	 * colour to the panel, so the panel is never notified on cancel.
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		Object source = actionEvent.getSource();
		if (source == okButton) {
			confirmed = true;
			selectedColor = pickColor();
			callback.setTextColor(selectedColor);
			dispose();
		} else if (source == cancelButton) {
			selectedColor = null;
			dispose();
		}
	}

	/**
	 * The preview always shows all three current values. Only the moved slider's readout is
	 * rewritten, so a readout stays empty until its own slider is first moved.
	 */
	public void adjustmentValueChanged(AdjustmentEvent adjustmentEvent) {
		Object source = adjustmentEvent.getSource();
		pickColor();
		preview.setBackground(new Color(redSlider.getValue(), greenSlider.getValue(), blueSlider.getValue()));
		if (source == redSlider) {
			redReadout.setText("" + redSlider.getValue());
		}
		if (source == greenSlider) {
			greenReadout.setText("" + greenSlider.getValue());
		}
		if (source == blueSlider) {
			blueReadout.setText("" + blueSlider.getValue());
		}
	}

	protected void processWindowEvent(WindowEvent windowEvent) {
		// 201 is WindowEvent.WINDOW_CLOSING. Closing disposes the frame and, like Cancel, leaves
		// confirmed false.
		if (windowEvent.getID() == 201) {
			closeDialog();
		}
		// The event still goes to the superclass so normal window event dispatch continues after
		// closing.
		super.processWindowEvent(windowEvent);
	}

	void closeDialog() {
		dispose();
	}

	/*
	 * Decodes an obfuscated string literal by XOR with a five-value key.
	 */
	private static String decrypt(String s) {
		// Each character is XORed with a key picked by its position modulo 5. XOR undoes itself,
		// so the same routine maps text both ways, and the output has the same length as the
		// input.
		char[] out = s.toCharArray();
		int len = out.length;
		int i = 0;
		while (i < len) {
			char c = out[i];
			int key;
			// The five keys repeat as a cycle. For example, position 7 gives 7 % 5 = 2 and uses
			// the third key.
			switch (i % 5) {
			case 0:
				key = '1';
				break;
			case 1:
				key = '\031';
				break;
			case 2:
				key = ':';
				break;
			case 3:
				key = '>';
				break;
			default:
				key = '\\';
				break;
			}
			out[i] = (char) (c ^ key);
			i++;
		}
		return new String(out);
	}
}
