/*
 * Builds and drives the main chat panel of an AWT client. The constructor picks a resource bundle
 * by display mode, builds the chat area, the side list, the choice menus and the image buttons,
 * nests them in BorderLayout and FlowLayout panels, and then starts a ConnectThread. Control
 * events reach handleEvent and action, which send lines or commands through the Client, open
 * dialogs, or switch the side list between a channel listing and a private listing. The add,
 * rename and remove methods keep channelNames or userEntries at the same indexes as the lines
 * shown in listArea. displayMessage formats incoming text by mode and adds it to chatArea.
 */
package drameno.okchat.ui;

import drameno.okchat.client.Client;
import drameno.okchat.session.ChatUser;
import drameno.okchat.net.ConnectThread;
import drameno.okchat.style.ColorPalette;
import drameno.okchat.text.MessageFormatter;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The ChatPanel class is the main chat user interface of the client:
 * the chat area, the input line, the user and channel list and the
 * command buttons.
 */

public class ChatPanel extends Panel {

    // Scrolling banner
    public ScrollingBanner colorScheme;
    /**
     * Header of the side list: setChannelList puts the channel name in its left value, and the add
     * and remove methods put the size of channelNames in its suffix.
     */
    StatusLabel userList;
    /**
     * ChatUser entries shown when listMode is 0; while that listing is visible, entry i is line i
     * of listArea, which removeBlockedUser relies on.
     */
    public Vector userEntries;
    /**
     * Bare channel names without their two-character mode suffix; while listMode is 1, entry i is
     * line i of listArea.
     */
    public Vector channelNames;
    /**
     * Passed with recentNames to the friends ListPickerFrame; addUser never copies a name that is
     * already here into recentNames.
     */
    public Vector friendNames;
    /**
     * Names collected by addUser; each name added here is also appended to blockList.
     */
    public Vector recentNames;
    public Vector blockedNames;
    /**
     * Second list handed to the blocked-users ListPickerFrame, next to blockedNames.
     */
    public Vector blockList;
    /**
     * Maps each bare name in channelNames to the one-character mode string cut from its suffix;
     * statusIconName turns that character into a line prefix.
     */
    public Hashtable nameModes;

	// Chat styles/formats
	public String colorHex = decode("");
    public Color textColor = Color.black;
    /**
     * Theme index appended to the end of every colored outgoing line in sendMessage; set by
     * setColorTheme and setStyleColor.
     */
    public int chatStyle = 0;

	public boolean logEnabled = false;
	private boolean muteEnabled = false;

	// Status lines for different modes
    Label statusLabel;
    /**
     * Status line text for the channel listing; offlineLabel is the text for the private listing.
     */
    private String onlineLabel;
    private String offlineLabel;
	/**
	 * Menu of ready-made lines; picking any item other than the reset item copies it into
	 * inputField.
	 */
	private Choice snippetChoice;
	/**
	 * Preset menu; item 0 is a placeholder and selectPreset sends the index of any other item.
	 */
	private Choice sizeChoice;
    /**
     * Item 0 is a placeholder; items 1 to n come from bundle keys ending in their own index, so
     * selectChannel can map an index back to its key.
     */
    Choice channelChoice;
    /**
     * The selected index picks the target prefix of the next message; sendMessage resets it to 0
     * after a colored send.
     */
    Choice filterChoice;
	BevelButton listButton;
	TextField inputField;

	public static int initFlag;
	/**
	 * Display mode 0, 1 or 2, fixed at construction; it selects the language and decides whether
	 * text is passed raw, formatted or escaped.
	 */
	private int mode;

	// Main Dialog and panel references
	private Client client;
	ColorPickerDialog paletteDialog;
	MessageDialog infoDialog;
    private ColorPickerFrame helpDialog;
	UserInfoDialog userInfoDialog;
	ProfileDialog shortcutDialog;
    BevelButton userListButton;
    private BevelButton infoButton;
    private BevelButton homepageButton;
    /**
     * Scroll pane that wraps listArea; listArea holds a reference back to it.
     */
    public SplitPane listView;
	TooltipPanel mainPanel;
    private BevelButton resetButton;
    private BevelButton channelModeButton;
    private BevelButton privateModeButton;
    private BevelButton clearInputButton;
	private BevelButton whisperButton;
	private BevelButton joinButton;
    private BevelButton blockButton;
    private BevelButton exitButton;
    private BevelButton openSettingsButton;
	BevelButton pinButton;
	private BevelButton refreshButton;
	private Button toggleButton;
    private Button logoutButton;
    /**
     * Side list; whisper, info, join and ban all act on its getSelectedName result.
     */
    public ChatArea listArea;
	private BevelButton fontButton;
	private BevelButton colorButton;
	private BevelButton shortcutButton;

	// Status bar related items
    private StatusLine statusLine;

	// Primary / secondary color pair
    private Color foregroundA;
    private Color backgroundA;
    private Color foregroundB;
    private Color backgroundB;

	// Text color components and font size
	int colorRed = 0;
    int colorGreen = 0;
    int colorBlue = 0;
	int fontSize = 12;

    FontMetrics fontMetrics;
    private static final String emptyText = decode("");

	// Main chat display items
    public ChatArea chatArea;
    /**
     * Scroll pane around chatArea; chatArea.scrollBar points back to it.
     */
    public SplitPane chatView;

    /**
     * Copied from client.autoJoin; when false, shortcutButton is never created, laid out or
     * styled, so every use of it is guarded by this flag.
     */
    public boolean imagesEnabled;
    URL baseUrl;
    URL homeUrl;
    public String language;
    Locale locale;
    public ResourceBundle messages;

    Image logoImage;

    /**
     * Window that appendRaw writes to; it must be assigned before appendRaw runs.
     */
    public ChatWindow privateChat;

    private boolean scrollLock = false;

	//... icons set
    public Image statusIconOn;
    public Image statusIconOff;
	public Image statusIconAway;

	//... state flags and variables
	private int warnCount = 0;
	/**
	 * Counts clicks that came within 2000 ms of the one before; see handleDoubleClick.
	 */
	private int spamCount = 0;
	private long lastClickTime = 0;
	/**
	 * Time of the last refresh that was actually sent; it starts at 0, so the first refresh always
	 * goes out.
	 */
	private long lastRefreshTime = 0;
	/**
	 * Updated after every sendMessage attempt that passes the length check, including blocked
	 * ones.
	 */
	private long lastMessageTime = 0;

    public String dialogTitle = "";
    public String dialogSubtitle = "";
    public String dialogText = "";
	/**
	 * 1 shows channelNames in listArea and 0 shows userEntries; every list mutator checks it
	 * before touching listArea lines.
	 */
	int listMode;
    ListPickerFrame friendsDialog;
    ListPickerFrame blockedDialog;
	private TooltipPanel sidePanel;
	ChatUser currentUser;

	/**
	 * Creates a new chat panel and performs the necessary
	 * initialization.
	 *
	 * @param c The client this panel belongs to.
	 * @param type The display mode of the chat panel.
	 */

	public ChatPanel(Client c, int type) {

		super();

		// mode must be stored before the branches below, which choose the language by it.
		mode = type;
		client = c;

	   //--------------------------------------------------------------
	    // Set the locale and language bundle for this panel mode.
	    // --------------------------------------------------------------

		if (mode == 0) {
			// Only modes 0, 1 and 2 assign a language; new Locale throws NullPointerException when
			// its language argument is null, so type must be one of these three.
			language = decode("");
		} else if (mode == 1) {
			language = decode("");
		} else if (mode == 2) {
			language = decode("");
		}

		locale = new Locale(language, "", "");

		// Every label below is read through messages, so a bundle must exist for this locale.
		try {
		    messages = ResourceBundle.getBundle(decode(""), locale);
		} catch (Exception e) {
		    System.out.println(decode("") + e);
		}

    	//... initialize some component strings

		onlineLabel = messages.getString(decode(""));
		offlineLabel = messages.getString(decode(""));

	   //--------------------------------------------------
	    // Start out with the default settings
	    //--------------------------------------------------

    	chatStyle = c.extraMode;
		imagesEnabled = c.autoJoin;
		// Starts in the channel listing, which is why infoButton and blockButton are disabled
		// further down.
		listMode = 1;

		// Each Vector grows by 2 elements once its initial capacity is used.
		userEntries = new Vector(10, 2);
        channelNames = new Vector(20, 2);
        friendNames = new Vector(8, 2);
        recentNames = new Vector(8, 2);
        blockedNames = new Vector(8, 2);
        blockList = new Vector(8, 2);
        nameModes = new Hashtable();

        //-----------------------------------------------------------
	    // Start to setup the display for this chat panel first:
	    //-----------------------------------------------------------

		setFont(new Font(c.fontName, Font.PLAIN, c.fontSize));
        setForeground(client.secondaryColor);
        setBackground(client.primaryColor);
        foregroundA = Color.black;
		backgroundA =  new Color(245, 232, 213);
        foregroundB = Color.black;
		backgroundB =  new Color(229, 247, 246);

        //---------------------------------------------------------
	    // Read the size parameters; the parsed values are not used.
	    //---------------------------------------------------------

	    baseUrl = c.baseUrl;
		String menuSize = c.getParameter(decode(""));

	    int columns = 10;

	    // Integer.parseInt throws NumberFormatException on a non-numeric parameter, and nothing
	    // here catches it.
	    String menuRows = c.getParameter(decode(""));
	    int rows;

	    if (menuRows != null) {
	      rows = Integer.parseInt(menuRows);
	    }

	    //... the ad width & height

	    int width = 468;
	    int height = 60;

	    String adSize = c.getParameter(decode(""));

	    if (adSize != null) {
	      StringTokenizer st = new StringTokenizer(adSize, "");
	      if (st.hasMoreTokens()) {
	        width = Integer.parseInt(st.nextToken());
	      }
	      if (st.hasMoreTokens()) {
	        height = Integer.parseInt(st.nextToken());
	      }
        }

	    //--------------------------------------
    	// Configure the main chat area:
	    //--------------------------------------

		chatArea = new ChatArea(client, type, c.fontName, c.fontSize, 1);
        // The width argument is the panel width minus 40 percent of it, truncated: at 500 pixels
        // that is 500 - 200 = 300; before layout, size() is 0 and the result is 0.
        chatView = new SplitPane(chatArea, false, true, size().width - (int) (size().width * 0.4), 100, 14);
        // Links the area back to its pane, the same pairing listArea and listView get below.
        chatArea.scrollBar = chatView;

		//--------------------------------------
	    // Configure the channel list.
	    //--------------------------------------

	    channelChoice = new Choice();
	    channelChoice.addItem(messages.getString(decode("")));
	    // Keys for items 1 to n are built by appending the loop index to one base key, and
	    // selectChannel uses the same scheme.
	    int channelItems = Integer.parseInt(messages.getString(decode("")));

		for (int i = 1; i <= channelItems; i++) {
	      channelChoice.addItem(messages.getString(decode("") + i));
	    }

	    channelChoice.setBackground(client.primaryColor);
	    channelChoice.setForeground(client.secondaryColor);
	    channelChoice.setFont(new Font(c.fontName, Font.PLAIN, 11));

		//--------------------------------------
	    // Configure the filter list.
	    //--------------------------------------

	    filterChoice = new Choice();
	    filterChoice.addItem(messages.getString(decode("")));
	    int filterItems = Integer.parseInt(messages.getString(decode("")));

		for (int i = 1; i <= filterItems; i++) {
	      filterChoice.addItem(messages.getString(decode("") + i));
	    }

	    filterChoice.setBackground(client.secondaryColor);
	    filterChoice.setForeground(client.primaryColor);
	    filterChoice.setFont(new Font(c.fontName, Font.PLAIN, 11));

		//--------------------------------------------
	    // Initialize the remaining command buttons:
	    //--------------------------------------------

	    try {

	       //---------------------------------------------
	        // Configure the command and chat mode buttons
	        //---------------------------------------------

	        URL applUrl = client.getDocumentBase();

			//... Left button bar

	        exitButton = new BevelButton(client.getImage(new URL(applUrl, decode(""))), null, messages.getString(decode("")), false, 22, 22);
	        refreshButton = new BevelButton(client.getImage(new URL(applUrl, decode(""))), null, messages.getString(decode("")), false, 22, 22);
	        homepageButton = new BevelButton(client.getImage(new URL(applUrl, decode(""))), null, messages.getString(decode("")), false, 22, 22);
	        resetButton = new BevelButton(client.getImage(new URL(applUrl, decode(""))), null, decode(""), false, 22, 22);
	        clearInputButton = new BevelButton(client.getImage(new URL(applUrl, decode(""))), null, messages.getString(decode("")), false, 22, 22);
	        openSettingsButton = new BevelButton(client.getImage(new URL(applUrl, decode(""))), null, messages.getString(decode("")), false, 22, 22);
            userListButton = new BevelButton(client.getImage(new URL(applUrl, decode(""))), null, messages.getString(decode("")), false, 22, 22);
            listButton = new BevelButton(client.getImage(new URL(applUrl, decode(""))), null, messages.getString(decode("")), false, 22, 22);
            // pinButton is the only left-bar button created with true as its fourth argument.
            pinButton = new BevelButton(client.getImage(new URL(applUrl, decode(""))), null, messages.getString(decode("")), true, 22, 22);

			//... Top mode selectors

            channelModeButton = new BevelButton(client.getImage(new URL(applUrl, decode(""))), null, messages.getString(decode("")), false, 55, 26);
            privateModeButton = new BevelButton(client.getImage(new URL(applUrl, decode(""))), null, messages.getString(decode("")), false, 55, 26);

			//... Lower action buttons

	        whisperButton = new BevelButton(client.getImage(new URL(applUrl, decode(""))), null, messages.getString(decode("")), false, 30, 24);
	        infoButton = new BevelButton(client.getImage(new URL(applUrl, decode(""))), null, messages.getString(decode("")), false, 30, 24);
	        joinButton = new BevelButton(client.getImage(new URL(applUrl, decode(""))), null, messages.getString(decode("")), false, 30, 24);
	        blockButton = new BevelButton(client.getImage(new URL(applUrl, decode(""))), null, messages.getString(decode("")), false, 30, 24);

	        // colorButton and fontButton get no image; their face color is set later through
	        // setDisabledColor by setTextColor and setColorTheme.
	        colorButton = new BevelButton(null, null, decode(""), false, 22, 20);
	        fontButton = new BevelButton(null, null, decode(""), false, 22, 20);

	        statusIconOn = client.getImage(new URL(applUrl, decode("")));
	        statusIconOff = client.getImage(new URL(applUrl, decode("")));
	        statusIconAway = client.getImage(new URL(applUrl, decode("")));

	        // shortcutButton exists only when imagesEnabled holds, and every later use is guarded
	        // by the same flag.
	        if (imagesEnabled) {
	          shortcutButton = new BevelButton(client.getImage(new URL(applUrl, "")), messages.getString(decode("")), messages.getString(decode("")), false, 67, 22);
	        }
	    } catch (MalformedURLException e) {

	        // One malformed URL ends the whole try block, so the buttons and icons after it in the
	        // block are not created.
	        System.out.println(decode("") + e.toString());
	    }

	    //... Inline mode or frame mode toggle button
	    if (client.inlineMode) {
	      // The label depends on the current inline mode; handleEvent swaps it each time the mode
	      // is toggled.
	      toggleButton = new Button(" " + messages.getString(decode("")) + " ");
	      toggleButton.setFont(new Font(client.fontName, Font.PLAIN, 11));
	    } else {
	      toggleButton = new Button(" " + messages.getString(decode("")) + " ");
	      toggleButton.setFont(new Font(client.fontName, Font.PLAIN, 11));
	    }

	    toggleButton.setForeground(Color.black);

	    // Only the left-bar buttons are made flat; the mode selectors and lower action buttons
	    // keep their default look.
	    exitButton.setFlat(true);
	    refreshButton.setFlat(true);
	    homepageButton.setFlat(true);
	    resetButton.setFlat(true);
	    clearInputButton.setFlat(true);
	    openSettingsButton.setFlat(true);
	    pinButton.setFlat(true);
        userListButton.setFlat(true);
		listButton.setFlat(true);

	    if (imagesEnabled) {
	      shortcutButton.setFlat(true);
	      shortcutButton.setFont(new Font(client.fontName, Font.PLAIN, 11));
	    }

		//... these buttons start disabled in channel mode

		infoButton.disable();
        blockButton.disable();

		//------------------------------------------------
	    // Now configure the option menu choice fields.
	    //------------------------------------------------

	    snippetChoice = new Choice();
	    snippetChoice.add(decode(""));
	    snippetChoice.add(decode(""));
	    snippetChoice.add(decode(""));
	    snippetChoice.add(decode(""));
	    snippetChoice.add(decode(""));

	    if (! c.embedded) {
	      snippetChoice.add(decode(""));
	    }

        snippetChoice.add(decode(""));
	    snippetChoice.setBackground(client.primaryColor);
        snippetChoice.setForeground(client.secondaryColor);
        // Preselects the reset item that action() compares every selection against.
        snippetChoice.select(decode(""));
        snippetChoice.setFont(new Font(c.fontName, Font.PLAIN, 11));

	    sizeChoice = new Choice();
	    sizeChoice.addItem(messages.getString(decode("")));
	    // Same count-and-index scheme as channelChoice; the preselected item is also read from the
	    // bundle.
	    int items = Integer.parseInt(messages.getString(decode("")));

	    for (int i = 1; i <= items; i++) {
	      sizeChoice.addItem(messages.getString(decode("") + i));
	    }

	    sizeChoice.select(messages.getString(decode("")));
	    sizeChoice.setFont(new Font(c.fontName, Font.PLAIN, 11));
	    sizeChoice.setBackground(client.primaryColor);

        sizeChoice.setForeground(client.secondaryColor);

	    //----------------------------
	    // Configure the input panel
	    //----------------------------

		// Modes
	    Panel panel1 = new Panel();
	    panel1.setBackground(client.primaryColor);
  	    panel1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
	    panel1.add(snippetChoice);
	    panel1.add(channelChoice);
	    panel1.add(sizeChoice);

		if (! client.compactMode) {
      	  panel1.add(fontButton);
		}

	    panel1.add(colorButton);
		panel1.setBackground(client.primaryColor);

		// Prompt
	    inputField = new TextField("", 30);
	    listArea = new ChatArea(client, type, c.fontName, c.fontSize, 2);
	    listView = new SplitPane(listArea, false, true, 10, 20, 10);
	    listArea.scrollBar = listView;

		// Other
	    Panel subpanel1 = new Panel();
	    subpanel1.setLayout(new BorderLayout(0, 0));
	    inputField.setBackground(Color.white);

	    inputField.setFont(new Font(c.fontName, Font.PLAIN, c.fontSize));

	    Panel subpanelLeft = new Panel();
	    subpanelLeft.setLayout(new BorderLayout(0, 0));
	    subpanelLeft.add(decode(""), filterChoice);
	    subpanelLeft.add(decode(""), inputField);

	    subpanel1.add(decode(""), subpanelLeft);
	    subpanel1.add(decode(""), panel1);

		//-------------------------------------
	    // Configure the side list panel:
	    //-------------------------------------

    	mainPanel = new TooltipPanel(client);
    	mainPanel.setLayout(new BorderLayout(0, 0));
    	mainPanel.setBackground(client.primaryColor);

		// Right-side panel and status items
		CollapsiblePanel itemPanel = new CollapsiblePanel(true, 250, 25);

	    // List of users and channels
		userList = new StatusLabel(client, client.nick, type);
		Panel tmpPanel = new Panel();
	    tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
	    tmpPanel.add(userList);

		// Spacer between the button groups
		Label lineLabel = new Label(" ");

		Panel optionPanel = new Panel();

    	//... setup display items
    	if (colorScheme == null) {
          colorScheme = new ScrollingBanner(client);
          colorScheme.start();
    	}

    	// Items appear in the order they are added, and homepageButton is added twice.
    	itemPanel.addItem(exitButton);
	    itemPanel.addItem(homepageButton);
    	itemPanel.addItem(clearInputButton);
    	itemPanel.addItem(refreshButton);
	    itemPanel.addItem(homepageButton);
    	itemPanel.addItem(openSettingsButton);
        itemPanel.addItem(resetButton);
	    itemPanel.addItem(lineLabel);
		itemPanel.addItem(listButton);
	    itemPanel.addItem(userListButton);
    	itemPanel.addItem(pinButton);

    	if (imagesEnabled) {
    	  itemPanel.addItem(shortcutButton);
		}

    	itemPanel.addItem(toggleButton);

	    // Users and channels
		TooltipPanel subPanel = new TooltipPanel(client);
		subPanel.setBackground(client.primaryColor);
	    subPanel.setLayout(new BorderLayout());
		subPanel.add(decode(""), userList);

		TooltipPanel listPanel = new TooltipPanel(client);
		listPanel.setLayout(new BorderLayout(0, 0));
		listPanel.add(decode(""), subPanel);
		listPanel.add(decode(""), itemPanel);

		mainPanel.add(decode(""), listPanel);
		mainPanel.add(decode(""), chatView);
		mainPanel.add(decode(""), subpanel1);

		//-----------------------------------
		// Configure the status bar item
		//-----------------------------------

    	TooltipPanel statusBar = new TooltipPanel(client);
    	statusBar.setBackground(client.primaryColor);
    	statusBar.setLayout(new BorderLayout(0, 0));

	    // Its text is switched between onlineLabel and offlineLabel by the two listing modes.
	    statusLine = new StatusLine(client, 1);

		statusBar.add(decode(""), statusLine);
		statusBar.add(decode(""), channelModeButton);
        statusBar.add(decode(""), privateModeButton);

		//-----------------------------------
		// Configure the control panel
		//-----------------------------------

    	//... Text area
    	TooltipPanel eastPanel = new TooltipPanel(client);
    	eastPanel.setBackground(client.primaryColor);
    	eastPanel.setLayout(new BorderLayout(0, 0));
		eastPanel.add(decode(""), listView);

		//... Button panel
		TooltipPanel buttonPanel = new TooltipPanel(client);
    	buttonPanel.setBackground(client.primaryColor);
    	buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 1, 0));

	    buttonPanel.add(infoButton);
        buttonPanel.add(blockButton);
    	buttonPanel.add(whisperButton);
    	buttonPanel.add(joinButton);

        //--------------------------------------------------------------------------
        // Create the tooltip panels and add all the components
	    // in the usual BorderLayout configuration.
        //--------------------------------------------------------------------------

        TooltipPanel listTip = new TooltipPanel(client);
        listTip.setLayout(new BorderLayout(0, 0));
        listTip.add(decode(""), mainPanel);

        TooltipPanel controlTip = new TooltipPanel(client);
        controlTip.setLayout(new BorderLayout());
		controlTip.add(decode(""), statusBar);
		controlTip.add(decode(""), eastPanel);
        controlTip.add(decode(""), buttonPanel);

		//... Add components to the window panel

		this.setLayout(new BorderLayout(0, 0));
		add(decode(""), listTip);
		add(decode(""), controlTip);

		inputField.setBackground(Color.white);
		inputField.setForeground(Color.black);

		// Setup the contents

	    setColorTheme(client.extraMode);

		// Set the focus
		inputField.requestFocus();

		// Started after every component is built and the theme is applied.
		new ConnectThread(client, decode(""), true, false).start();
	}

    //--------------------------------------------------------------
    // Implementation of the ChatPanel methods.
    //--------------------------------------------------------------

    public boolean action(Event evt, Object arg) {

		// A snippet selection resets the menu to the reset item, then copies the snippet into
		// inputField with the caret at its end: a 5-character snippet puts the caret at 5.
		if (evt.target == snippetChoice) {

	      //------------------------------------------------
		  // Check options and add selection to the input
	      //------------------------------------------------

		  String snippet = snippetChoice.getSelectedItem();

		  // Picking the reset item itself changes nothing.
		  if (! snippet.equals(decode(""))) {

	          snippetChoice.select(decode(""));
			  inputField.setText(snippet);
	          inputField.setCaretPosition(snippet.length());
	          inputField.requestFocus();
	      }

	      return true;

	    //-----------------------------------
		// Relayout after the list panel changed
	    //-----------------------------------

	    } else if (evt.target instanceof CollapsiblePanel) {
          // invalidate marks the layout stale and validate lays mainPanel out again at its new
          // size.
          mainPanel.invalidate();
          mainPanel.validate();
          return true;

		} else if (evt.target == openSettingsButton) {
	      // This branch does not return early; it ends at the final return true.
	      openSettings();

        } else if (evt.target == userListButton) {
	      // Disabled before the dialog opens, so it cannot open a second friends dialog until it
	      // is enabled again.
	      userListButton.setEnabled(false);
          friendsDialog = new ListPickerFrame(this, client, friendNames, recentNames, client.nick, true, mode);
	      return true;

	    }

		// Every action event is reported as handled, including those from controls not matched
		// above.
		return true;
    }

     //--------------------------------------------
     // Open the settings dialog
     //--------------------------------------------

	 public void openSettings() {

         // A fresh hidden Frame serves as owner of the dialog on each call.
         Frame f = new Frame();
         SettingsDialog dlg = new SettingsDialog(f, true, client, client.verbose, chatArea.fontName, chatArea.fontSize, mode, client.logging);
         dlg.show();
         // The verbose and logging choices are copied back from the dialog after show() returns.
         client.verbose = dlg.verbose;
         client.logging = dlg.logging;

         // A null selectedFont means no font change is applied.
         if (dlg.selectedFont != null) {

             // The old size is saved before fontSize is overwritten, so the two can be compared
             // below.
             int tmpFontSize = fontSize;
             Font tmpFont = chatArea.getPrimaryFont();
             String tmpFontName = dlg.fontNameChoice.getSelectedItem();

             try {
                 // A non-numeric size falls back to 14: "16" gives 16, "big" gives 14.
                 fontSize = Integer.parseInt(dlg.fontSizeChoice.getSelectedItem());
             } catch (NumberFormatException ex) {
                 fontSize = 14;
             }

             // The font test compares object references, so the area is updated when the size
             // changes or the dialog returns any other Font object; 12 to 12 with the same object
             // makes no call.
             if (fontSize != tmpFontSize || tmpFont != dlg.selectedFont) {
                 chatArea.applyFontSpec(fontSize, tmpFontName);
             }
         }

         inputField.requestFocus();
	 }

     //--------------------------------------------
     // Shows the help dialog
     //--------------------------------------------

     public void showHelp() {

         // showHelp and showAbout share helpDialog, so each call replaces the dialog either of
         // them opened before.
         Frame f = new Frame();

         // The previous dialog is hidden and disposed first, so at most one is open.
         if (helpDialog != null) {
        	 helpDialog.hide();
        	 helpDialog.dispose();
         }

         helpDialog = new ColorPickerFrame(f, decode(""), this, false);
         helpDialog.show();
     }

    //---------------------------------------------------------------
    // Show the about dialog
    //---------------------------------------------------------------

    public void showAbout() {

        Frame f = new Frame();

        if (helpDialog != null) {
          helpDialog.hide();
          helpDialog.dispose();
        }

        // Same constructor as showHelp but with true as the last argument.
        helpDialog = new ColorPickerFrame(f, decode(""), this, true);
        helpDialog.show();
    }

	//---------------------------------------------------------------
    // Sets the default text color to the desired color.
    //---------------------------------------------------------------

    public void setTextColor(Color textColor) {

      // colorButton shows the chosen color on its face.
      colorButton.setDisabledColor(textColor);
      this.textColor = textColor;
      // Components are cached so openColorDialog can put its sliders and readouts on the current
      // color.
      colorRed = this.textColor.getRed();
      colorGreen = this.textColor.getGreen();
      colorBlue = this.textColor.getBlue();

      // The three decimal components are joined with literal pieces; sendMessage puts this string
      // in front of every colored line.
      colorHex = "" + this.textColor.getRed() + "" + this.textColor.getGreen() + "" + this.textColor.getBlue() + "";
    }

	//---------------------------------------------------------------
	// Set the chat style and show its color on the font button
	//---------------------------------------------------------------

	public void setStyleColor(int style, Color paletteColor) {
		// Unlike setColorTheme, any style value is stored and shown without mapping it to a
		// palette entry.
		fontButton.setDisabledColor(paletteColor);
		chatStyle = style;
	}

	//---------------------------------------------------------------
	// Sets the color scheme for the chat messages.
	//---------------------------------------------------------------

	public void setColorTheme(int scheme) {

		// The raw value is stored even when out of range: 12 keeps chatStyle at 12 but shows
		// color0.
		chatStyle = scheme;

		// Values 0 to 9 pick the palette entry with the same number; everything else shows color0.
		switch (scheme) {

			case 0:
				fontButton.setDisabledColor(ColorPalette.color0);
				break;
			case 1:
				fontButton.setDisabledColor(ColorPalette.color1);
				break;
			case 2:
				fontButton.setDisabledColor(ColorPalette.color2);
				break;
        	case 3:
	  			fontButton.setDisabledColor(ColorPalette.color3);
	  			break;
        	case 4:
	  			fontButton.setDisabledColor(ColorPalette.color4);
	  			break;
        	case 5:
				fontButton.setDisabledColor(ColorPalette.color5);
	  			break;
        	case 6:
	  			fontButton.setDisabledColor(ColorPalette.color6);
	  			break;
        	case 7:
	  			fontButton.setDisabledColor(ColorPalette.color7);
		 		break;
        	case 8:
	  			fontButton.setDisabledColor(ColorPalette.color8);
	  			break;
		 	case 9:
	  			fontButton.setDisabledColor(ColorPalette.color9);
	  			break;
			default:
	  			fontButton.setDisabledColor(ColorPalette.color0);
		}
	}

	//---------------------------------------------------------------
	// Create a standalone color picker (dialog) for the panel
	//---------------------------------------------------------------

	public void openColorDialog() {

	    // This local string shadows the dialogTitle field inside this method.
	    String dialogTitle = "";
	    Frame f = new Frame();

	    // The previous picker is hidden and disposed before a new one is built.
	    if (colorDialog != null) {
	      colorDialog.hide();
	      colorDialog.dispose();
	    }

		// The colorDialog field is declared after this method, which Java allows for fields.
		colorDialog = new ColorPickerDialog(f, true, mode, this);

		//... Update the slider bar knobs
	    colorDialog.redSlider.setValue(colorRed);
	    colorDialog.greenSlider.setValue(colorGreen);
	    colorDialog.blueSlider.setValue(colorBlue);

	    //... Update the preview panel color
	    colorDialog.preview.setBackground(
	        new Color(colorRed, colorGreen, colorBlue));

		//... Update the readout text
	    colorDialog.redReadout.setText(colorRed + "");
	    colorDialog.greenReadout.setText(colorGreen + "");
	    colorDialog.blueReadout.setText(colorBlue + "");
	    // The text field asks for focus again after show() returns.
	    colorDialog.show();

		inputField.requestFocus();
	}

    /**
     * Holds the single live ColorPickerDialog; openColorDialog disposes the old one before making
     * a new one.
     */
    private ColorPickerDialog colorDialog;

   /**
    * Dispatches the action events of the panel's controls.
    */

    public boolean handleEvent(Event evt) {

		// Send the input line
  	  	if ((evt.id == Event.ACTION_EVENT) && (evt.target == inputField)) {
    		// Most branches do not return, so an action event falls through to super.handleEvent,
    		// which in the AWT 1.0 event model also passes it to action().
    		sendMessage(evt);
		}

		// Handle Channel Choice events: Join channel
	    if ((evt.id == Event.ACTION_EVENT) && (evt.target == channelChoice)) {
	    	// Only Enter-style action events on channelChoice reach selectChannel.
	    	selectChannel(evt);
		}

	    if ((evt.id == Event.ACTION_EVENT) && (evt.target == sizeChoice)) {
	    	selectPreset(evt);
	    }

    	//---------------------------------------------------------------
	    // Check for button-based actions and commands next
	    //---------------------------------------------------------------

	    if ((evt.id == Event.ACTION_EVENT) && (evt.target == colorButton)) {
	       // The color button opens showHelp and the font button opens showAbout; both reuse
	       // helpDialog.
	       showHelp();
	    }

        if ((evt.id == Event.ACTION_EVENT) && (evt.target == fontButton)) {
            showAbout();
        }

        if ((evt.id == Event.ACTION_EVENT) && (evt.target == channelModeButton)) {
            // Rebuilds listArea from channelNames and swaps which action buttons are enabled.
            switchToChannelMode();
        }

        if ((evt.id == Event.ACTION_EVENT) && (evt.target == privateModeButton)) {
            switchToPrivateMode(evt.target);
        }

		if ((evt.id == Event.ACTION_EVENT) && (evt.target == blockButton)) {
		     banUser(evt.target);
        }

		if ((evt.id == Event.ACTION_EVENT) && (evt.target == listButton)) {
		     openBlockedList(evt.target);
        }

		if ((evt.id == Event.ACTION_EVENT) && (evt.target == whisperButton)) {
			 sendWhisper(evt.target);
		}

		if ((evt.id == Event.ACTION_EVENT) && (evt.target == infoButton)) {
		     openUserInfo(evt.target);
		}

		if ((evt.id == Event.ACTION_EVENT) && (evt.target == homepageButton)) {
			openHomepage(evt.target);
        }

		if ((evt.id == Event.ACTION_EVENT) && (evt.target == resetButton)) {
          showInfo(evt.target);
		}

		if ((evt.id == Event.ACTION_EVENT) && (evt.target == clearInputButton)) {
		     clearLog(evt);
        }

		if ((evt.id == Event.ACTION_EVENT) && (evt.target == refreshButton)) {
		     sendRefresh(evt);
        }

		if ((evt.id == Event.ACTION_EVENT) && (evt.target == joinButton)) {
		     openChat(evt, true);
		}

	    if ((evt.id == Event.ACTION_EVENT) && (evt.target == shortcutButton)) {
	     openShortcuts();
	    }

		//----------------------------------------------------------------
	    // Toggle between the inline mode and the separate chat frame.
	    //----------------------------------------------------------------

	    if ((evt.id == Event.ACTION_EVENT) && (evt.target == toggleButton)) {

	      // Leaving inline mode opens the separate frame; entering it closes the frame; the label
	      // is swapped each way.
	      if (client.inlineMode) {
	        client.inlineMode = false;
	        client.openChatFrame();

        	toggleButton.setLabel(" " + messages.getString(decode("")) + " ");

	      } else if (! client.inlineMode) {
	        client.inlineMode = true;
	        client.closeChatFrame();
	        toggleButton.setLabel(" " + messages.getString(decode("")) + " ");
	      }

	      return true;
      }

      //-----------------------------------------------------------------
      // Return to the inline mode when the chat frame reports closing.
      //-----------------------------------------------------------------

      if (evt.id == 10015) {

         // Event id 10015 returns to inline mode when the frame is active and is consumed whether
         // or not anything changed.
         if (! client.inlineMode) {
          client.inlineMode = true;
          client.closeChatFrame();

          toggleButton.setLabel(decode(""));

          return true;

         } else if (client.inlineMode) {
          return true;
        }
      }

	 //-----------------------------------------------------------
	 // Handling for the exit button -- cancel the current connection
	 //-----------------------------------------------------------

      if ((evt.id == Event.ACTION_EVENT) && (evt.target == exitButton)) {

		  // Inline chat session
	      if (client.inlineMode) {

		  // Sleeps one second on the thread handling the event, so the panel is blocked for that
		  // time before command 177 is sent.
		  try {
		    Thread.sleep(1000);
		  } catch (Exception ex) { }

		  // Command 177 with an empty argument is sent before disconnecting, in both modes.
		  client.sendCommand(177, "");

          client.disconnect(decode(""));
          return true;

	      } else if (! client.inlineMode) {
		  try {
		    Thread.sleep(1000);
		  } catch (Exception ex) { }

		  client.sendCommand(177, "");

	          // In frame mode the separate chat frame is hidden and disposed before disconnecting.
	          client.chatFrame.hide();
	          client.chatFrame.dispose();

          client.disconnect(decode(""));
          return true;

	      } else {
	          return true;
	      }
	}

		// Events not consumed above go to the superclass handling.
		return super.handleEvent(evt);
    }

    //-------------------------------------------------------------
    // Reset the chat session
    //-------------------------------------------------------------

    private void resetSession(Object arg) {
		// Sends the same command 177 with an empty argument that the exit button sends before
		// disconnecting.
		client.sendCommand(177, "");
    }

    //--------------------------------------------------------------
    // Refresh logins and channel names. A refresh is sent at most
    // once every 30 seconds.
    //--------------------------------------------------------------

	private void sendRefresh(Event evt) {

      // Sends at most once per 30000 ms: with the last refresh at t, a click at t+20000 shows a
      // notice and one at t+31000 sends.
      if (lastRefreshTime < (System.currentTimeMillis() - 30000)) {

		client.sendChatLine(decode(""));
	    // The timestamp is updated only on a real send, so rejected clicks do not extend the wait.
	    lastRefreshTime = System.currentTimeMillis();
		inputField.requestFocus();

	  } else {

	    // The notice goes to chatArea through displayMessage, so it must be at least 2 characters
	    // long to appear.
	    displayMessage(decode(""));
		inputField.requestFocus();
	  }
	}

    //-----------------------------------------------------------------
    // Open the shortcuts configuration dialog
    //-----------------------------------------------------------------
    public void openShortcuts() {

      // The previous profile dialog is hidden and disposed so only one exists.
      if (shortcutDialog != null) {
        shortcutDialog.hide();
        shortcutDialog.dispose();
      }

      // The dialog is only constructed here; nothing in this method calls show() on it.
      shortcutDialog = new ProfileDialog(client, mode);
    }

	//--------------------------------------------------------------
	// Clear the chat area.
	//--------------------------------------------------------------

	private void clearLog(Event evt) {
		// Clears chatArea only; the side list and the input text are kept.
		chatArea.clearLines();
		inputField.requestFocus();
    }

	//-------------------------------------------------------------
    // Handle rapid double clicks (spamming).
    //-------------------------------------------------------------

    private void handleDoubleClick(Event evt) {

      // A click within 2000 ms of the previous one raises spamCount, and a longer gap resets it to
      // 0.
      if ((System.currentTimeMillis() - lastClickTime) < 2000) {
	    spamCount++;
	  } else {
        spamCount = 0;
	  }

	  // Clicks at 0, 1000 and 1500 ms give counts 0, 1, 2, so the third quick click sends a line
	  // and posts event 10030 to this panel.
	  if (spamCount >= 2) {
        client.sendChatLine(decode(""));
        postEvent(new Event(this, 10030, null));
	  }

	  // Updated on every click, so the 2000 ms window slides with each click.
	  lastClickTime = System.currentTimeMillis();
    }

    //-------------------------------------------------------------
    // Try to join the specified channel.
    //-------------------------------------------------------------

    private void selectChannel(Event e) {

	  // Channel selection works only while both client.showPrivate and client.quietMode are set.
	  if (client.showPrivate && client.quietMode) {

       	int index = channelChoice.getSelectedIndex();

	    // Index 0 is the placeholder item.
	    if (index == 0) {
			 return;

	    } else {

			int itemCount = Integer.parseInt(messages.getString(decode("")));

	      // The bundle key is built from the selected index, mirroring how the menu was filled:
	      // index 2 reads the entry whose key ends in 2.
	      client.sendChatLine(decode("") + messages.getString(decode("") + index));

	      //... Return the selection to an empty choice field
	      channelChoice.select(messages.getString(decode("")));
	      // After resetting the menu to its placeholder, focus goes back to the input line.
	      inputField.requestFocus();
	    }
	  }
	}

    //------------------------------------------------------------
    // Send the selected size preset.
    //------------------------------------------------------------

    private void selectPreset(Event e) {

	  // Presets are sent only while client.logging is set; otherwise a notice is shown.
	  if (client.logging) {

			 int index = sizeChoice.getSelectedIndex();

	    // Index 0 is the placeholder and sends nothing.
	    if (index == 0) {
			 return;
	    }

	      // The raw line carries the user's nick and the selected index.
	      client.sendRaw(decode("") + client.nick + "" + index);

	      // The menu is reset by selecting an item by its label.
	      sizeChoice.select(decode(""));
	      inputField.requestFocus();

	  } else {
	      showMessage(decode(""));
	  }
    }

    //------------------------------------------------------------
    // Sends the input line as a chat message.
    //------------------------------------------------------------

	private void sendMessage(Event e) {

	    // For a TextField action event, arg holds the text of the field.
	    String text = (String)e.arg;
	    String target = "";

		// Lines shorter than 2 characters are dropped without touching lastMessageTime or
		// warnCount.
		if (text.length() < 2) {
			return;
		}

		// Index 0 means no target; any other index reads a bundle entry with a key built from that
		// index.
		int index = filterChoice.getSelectedIndex();

		if (index == 0) {
			target = "";
		} else {
	      	target = decode("") + messages.getString(decode("") + index) + "";
        }

	    //------------------------------------------------------------
	    // Limit the number of messages that can be sent in a small
	    // time interval.
	    //------------------------------------------------------------

	    if ((System.currentTimeMillis() - lastMessageTime) <= 1000) {

	      // A send within 1000 ms of the last attempt raises warnCount, and a longer gap resets
	      // it.
	      warnCount++;

	    } else  {
	      warnCount = 0;
	    }

	    // With attempts at 0, 500 and 900 ms, the third reaches warnCount 2: a line is sent and
	    // event 10030 is posted, but the text is neither sent nor cleared.
	    if (warnCount >= 2) {

	      client.sendChatLine(decode(""));
	      postEvent(new Event(this, 10030, null));

	    } else {

	      //... don't send more than 255 characters

	      if (text.length() > 255) {
	        // Longer input is cut to its first 255 characters: 300 characters become 255.
	        text = text.substring(0, 255);
	      }

		  if (text.length() < 2) {
			return;
		  }

		  //... send the chat line without the color information added

		  if (text.startsWith("")) {
	        client.sendChatLine(text);

	      } else {

	        // Each colored line is built as colorHex, the formatted target, the text and chatStyle
	        // in that order; the filter then goes back to no target.
	        client.sendChatLine("" + colorHex + MessageFormatter.format(target, mode) + "" + text + "" + chatStyle);
	        filterChoice.select(0);
	      }

		  // The input is cleared only after a send, not when the line was blocked.
		  inputField.setText("");
	    }

        // Set even for blocked attempts, so steady fast typing stays blocked until a gap longer
        // than 1000 ms.
        lastMessageTime = System.currentTimeMillis();
    }

	//------------------------------------------------------------
	// sendWhisper -- private messages to users
	//------------------------------------------------------------

    public void sendWhisper(Object arg) {

	  // Null or empty selections do nothing.
	  String targetName = listArea.getSelectedName();
      if (targetName == null || targetName.equals("")) return;
	  // The list line is cut down to the name with substring before it is sent.
	  targetName = targetName.substring(targetName.lastIndexOf("") + 1);

   	  // sendWhisper and openPrivateChat both end in command 260 with the bare name.
   	  client.sendCommand(260, targetName);
	}

    public void openPrivateChat(String targetName) {

      // Same trimming and command as sendWhisper, but for a name passed in rather than the list
      // selection.
      if (targetName == null || targetName.equals("")) return;

      targetName = targetName.substring(targetName.lastIndexOf("") + 1);

   	  client.sendCommand(260, targetName);
	}

    public void showInfo(Object arg) {
        // Only one info dialog is kept; the previous one is disposed.
        if (infoDialog != null) {
          infoDialog.dispose();
        }

        // The text comes from the public dialogText and dialogSubtitle fields, which start empty.
        infoDialog = new MessageDialog(decode(""), dialogText, dialogSubtitle);
    }

    //---------------------------------------------------------------
    // Opens the homepage through the applet context
    //---------------------------------------------------------------

	public void openHomepage(Object arg) {

     try {
    	// The URL is the code base as text followed by a literal path.
    	URL url = new URL(client.getCodeBase() + decode(""));

	    // The document opens through the applet context in a named target; a malformed URL is
	    // caught and ignored.
	    client.getAppletContext().showDocument(url, decode(""));

	  } catch (MalformedURLException ex) {
	  }
	}

	//--------------------------------------------------------------
	// Show the list of blocked users
	//--------------------------------------------------------------

	public void openBlockedList(Object arg) {

        // Disabled while the dialog is open, like userListButton for the friends dialog.
        listButton.setEnabled(false);
        // Built from blockedNames and blockList with false as the sixth argument, where the
        // friends dialog passes true.
        blockedDialog = new ListPickerFrame(this, client, blockedNames, blockList, client.nick, false, mode);
	}

	//--------------------------------------------------------------
	// Show the information of the selected user
	//--------------------------------------------------------------

    public void openUserInfo(Object arg) {

	  // The first 9 characters of the list line are dropped: a line "123456789bob" yields "bob".
	  int x = 9;
      boolean isFriend = false;

	  String targetName = listArea.getSelectedName();
      if (targetName == null || targetName.equals("")) return;
	  targetName = targetName.substring(x);

      // Every entry is scanned, so when several entries share the name, the last one decides
      // isFriend.
      for (int i = 0; i < userEntries.size(); i++) {

        if (((ChatUser) userEntries.elementAt(i)).getName().equals(targetName)) {
          isFriend = ((ChatUser) userEntries.elementAt(i)).isFriend();
        }
      }

      // A name that is not a friend, or is missing from userEntries, gets a chat line and a switch
      // back to the channel listing instead of a dialog.
      if (! (isFriend)) {
        client.sendChatLine(decode("") + targetName + decode(""));
        switchToChannelMode();
        inputField.requestFocus();
      } else {
        // The previous info dialog is hidden and disposed before the new one is built.
        if (userInfoDialog != null) {
          userInfoDialog.hide();
          userInfoDialog.dispose();
        }

		userInfoDialog = new UserInfoDialog(client, targetName, mode);
	  }
	}

   	//------------------------------------------------------------
	// openChat -- open a new private chat window
	//------------------------------------------------------------

    public void openChat(Object arg, boolean confirm) {

      // Null or empty selections do nothing, and the user's own nick is ignored below.
      String targetName = listArea.getSelectedName();
      if (targetName == null || targetName.equals("")) return;
	  targetName = targetName.substring(targetName.lastIndexOf("") + 1);

	  if (targetName.equals(client.nick)) return;

      // Whether or not other windows exist, the outcome is the same: an existing window for the
      // name is focused, and otherwise a new one is created and registered.
      if (client.windows.size() > 0) {

        // client.windows is keyed by the bare name, so there is at most one window per name.
        boolean nameMatched = client.windows.containsKey(targetName);

        if (! nameMatched) {
    	  // The new window is registered before focus is requested, so later messages for this
    	  // name reach it.
    	  ChatWindow privateChat = new ChatWindow(client, targetName, true, mode);
          client.windows.put(targetName, privateChat);
          privateChat.inputField.setText("");
          privateChat.requestFocus();
          return;

        } else if (nameMatched) {

          ((ChatWindow) client.windows.get(targetName)).inputField.setText("");
          ((ChatWindow) client.windows.get(targetName)).requestFocus();
          return;

		}

      } else if (client.windows.size() == 0) {

    	ChatWindow privateChat = new ChatWindow(client, targetName, true, mode);
        client.windows.put(targetName, privateChat);

        privateChat.inputField.setText("");
        privateChat.requestFocus();
      }
    }

   	//------------------------------------------------------------
	// Remove a private chat window from the client's list
	//------------------------------------------------------------

    public synchronized void removePrivateChat(String name, ChatWindow source) {

     // Synchronized on the panel; removes only the registry entry, leaving the window itself to
     // the caller.
     client.windows.remove(name);
    }

	//------------------------------------------------------------
	// Append text to a private chat
	//------------------------------------------------------------

    public void appendToPrivateChat(String name, boolean fullAppend, String text) {

      // Text addressed by the user's own nick is not shown in any window.
      if (name.equals(client.nick)) return;
      if (name == null || name.equals("")) return;

        // An open window for the name gets the text appended; otherwise a window is created,
        // filled, and then registered.
        if (client.windows.containsKey(name)) {

              // Mode 2 escapes the text before it is appended; the other modes append it
              // unchanged.
              if (mode == 2) {
                 ((ChatWindow) client.windows.get(name)).logArea.append(MessageFormatter.escape(text));
              } else {
                 ((ChatWindow) client.windows.get(name)).logArea.append(text);
              }

         } else {

           ChatWindow p = new ChatWindow(client, name, true, mode);

           if (mode == 2) {
              p.logArea.append(MessageFormatter.escape(text));
           } else {
              p.logArea.append(text);
           }

           // Registered after the first text is written, keyed by name, so the next call appends
           // to it.
           client.windows.put(name, p);
        }
    }

	//------------------------------------------------------------
	// Send the ban command for the selected user
	//------------------------------------------------------------

    public void banUser(Object arg) {

	  String targetName = listArea.getSelectedName();
      if (targetName == null || targetName.equals("")) return;
	  // Strips the same 9-character prefix as openUserInfo before sending command 330.
	  targetName = targetName.substring(9);

   	  client.sendCommand(330, targetName);
    }

    public void switchToChannelMode() {

	  // Rebuilding from channelNames in order restores the rule that line i of listArea is
	  // channelNames entry i.
	  listMode = 1;
	  String label;
      // The old lines are cleared first so the new listing starts at index 0.
      listArea.clearLines();

      // Each line gets the prefix that statusIconName picks for the mode stored in nameModes under
      // that name.
      for (int i = 0; i < channelNames.size(); i++) {
    	  label = (String) channelNames.elementAt(i);
    	  listArea.addWrappedText(statusIconName((String) nameModes.get(label)) + label, -1, 1);
      }

      // Info and block are disabled and whisper and join enabled, the reverse of
      // switchToPrivateMode.
      statusLine.setText(onlineLabel);

      infoButton.disable();
      blockButton.disable();
      whisperButton.enable();
      joinButton.enable();
    }

    //--------------------------------------------------------------------------
    // Switch to private mode
    //--------------------------------------------------------------------------

    public void switchToPrivateMode(Object caller) {

      // Rebuilds listArea from userEntries so that line i matches entry i while listMode is 0.
      listMode = 0;
      listArea.clearLines();

      for (int i = 0; i < userEntries.size(); i++) {

          // Friends and others get different literal prefixes before the name.
          if (((ChatUser) userEntries.elementAt(i)).isFriend()) {
        	  listArea.addWrappedText(decode("") + ((ChatUser) userEntries.elementAt(i)).getName(), -1, 0);
          } else {
        	  listArea.addWrappedText(decode("") + ((ChatUser) userEntries.elementAt(i)).getName(), -1, 0);
          }
      }

      // The status line shows offlineLabel in this listing.
      statusLine.setText(offlineLabel);

      whisperButton.disable();
      joinButton.disable();
      infoButton.enable();
      blockButton.enable();
    }

    public void showStatus() {
      // The text is entry 12 of client.messages behind a literal prefix.
      showMessage(decode("") + client.messages.elementAt(12));
    }

    /**
     * Show a command in the chat area and clear the input list.
     *
     * @param input	The command text.
     */

    void sendCommand(String input) {
      // Only shown locally, nothing is sent.
      showMessage(decode("") + input);
      // clearInput empties listArea, the side list, not inputField.
      clearInput();
    }

    /**
     * Send a raw input string to the server.
     *
     * @param input	The command text to send.
     */

    void sendRaw(String input) {
      // Passes the line to the client unchanged, without color or style.
      client.sendChatLine(input);
    }

	void clearInput() {
		listArea.clearLines();
	}

     /**
      * Parses the whole string and returns 0 on any failure: "7" gives 7, "x" gives 0.
      */
     private int parseLastDigit(String mode) {

       int lastDigit;

       try {
        lastDigit = Integer.parseInt(mode);
       } catch (Exception ex) {
        lastDigit = 0;
       }

       return lastDigit;
     }

     public String statusIconName(String mode) {

       decode("");

       // Only the last character counts, so a bare mode "3" and a suffixed name ending in 3 both
       // give 3; an empty string makes substring throw.
       int iconCode = parseLastDigit(mode.substring(mode.length()-1, mode.length()));

        // Codes 1 to 9 each pick their own prefix literal; 0 or a non-digit falls to the default.
        switch (iconCode) {
            case 1: mode = decode(""); break;
            case 2: mode = decode(""); break;
            case 3: mode = decode(""); break;
            case 4: mode = decode(""); break;
            case 5: mode = decode(""); break;
            case 6: mode = decode(""); break;
            case 7: mode = decode(""); break;
            case 8: mode = decode(""); break;
            case 9: mode = decode(""); break;
            default: mode = decode("");
        }

        return mode;
     }

     /**
       * Renames a member from <oldName> to <newName>.
       */

      public void renameUser(String oldName, String newName) {

        // Both names carry a two-character suffix ending in the mode: with oldName "anna:2" and
        // newName "anne:5", modeName is "anna", modeStatus "anne" and newMode "5".
        int index;
        String modeName = oldName.substring(0, oldName.length() - 2);
        String modeStatus = newName.substring(0, newName.length() - 2);
        String newMode = newName.substring(newName.length() - 1);

        // Nothing in the list changes when the old bare name is unknown, but the rename message
        // below is still shown.
        if ((index = channelNames.indexOf(modeName)) >= 0) {

          // The line is replaced at the same index, so channelNames and listArea stay aligned.
          if (listMode == 1) {
            listArea.removeLine(index);
          	listArea.addWrappedText(statusIconName(newName) + modeStatus, index, 1);
          }

          // nameModes is re-keyed from the old bare name to the new one with the new mode.
          nameModes.remove(modeName);
          channelNames.setElementAt(modeStatus, index);
          nameModes.put(modeStatus, newMode);
          // The new bare name goes into the right value of the header label.
          userList.setRightValue(modeStatus);
        }

        // The text is entry 6 of client.messages between the old and new names.
        showMessage(decode("") + modeName + " " + client.messages.elementAt(6) + " " + modeStatus);
      }

	/**
	 * Add a user to the channel list.
	 */

	public void addUser(String userMode, boolean showUser) {

        // userMode carries a two-character suffix: "carol:1" gives the bare name "carol" and mode
        // "1".
        String userName = userMode.substring(0, userMode.length() - 2);
        String modeName;

        // A name already listed ends the method, so the lists, the count and the recent names are
        // left unchanged.
        for (Enumeration e = channelNames.elements(); e.hasMoreElements();)
            if (e.nextElement().equals(userName))
                return;

        modeName = userMode.substring(userMode.length() - 1);

        // Appending to channelNames and to listArea together keeps entry i on line i.
        channelNames.addElement(userName);
        nameModes.put(userName, modeName);

        String status = statusIconName(userMode);

        if (listMode == 1) {
            listArea.addWrappedText(status + userName, -1, 1);
        }

        // With channelNames empty before, adding "carol:1" sets the suffix to "1".
        userList.setSuffix("" + channelNames.size());

        if (showUser) {
            if (client.verbose) showMessage(decode("") + MessageFormatter.format(userMode.substring(0, userMode.length()-2), mode) + " " + client.messages.elementAt(3));
        }

        // A name already in recentNames or friendNames is not added again.
        for (int i = 0; i < recentNames.size(); i++)
            if (userName.equals(recentNames.elementAt(i)))
                return;

        for (int i = 0; i < friendNames.size(); i++)
			if (userName.equals(friendNames.elementAt(i)))
	           	return;

        // blockList receives exactly the names that recentNames receives.
        recentNames.addElement(userName);
        blockList.addElement(userName);
	}

    /**
     * Remove a user from the channel list.
     */

     public void removeChannel(String userName) {

    try {

	// Takes a bare name without suffix, unlike removeChannelUser.
	int index = channelNames.indexOf(userName);

	if (index >= 0) {

      // The line is removed before the vector entry, at the same index, so the two stay aligned.
      if (listMode == 1) {
        listArea.removeLine(index);
      }

	  channelNames.removeElementAt(index);
	  nameModes.remove(userName);

	  if (client.verbose) {
	    showMessage(decode("") + userName + " " + client.messages.elementAt(4));
	  }
	}

	// The count is refreshed even when the name was not found; any exception is printed and
	// ignored.
	userList.setSuffix("" + channelNames.size());

    } catch (Exception ex) {
        System.out.println(decode("") + ex.toString());
    }

      }

     /**
  	  * Remove a user, given with its mode suffix, from the channel list.
  	  */

  	   public void removeChannelUser(String userName) {

  	      // Strips the two-character suffix, so "carol:1" removes "carol".
  	      userName = userName.substring(0, userName.length() - 2);
  	      int index = channelNames.indexOf(userName);

  	      if (index >= 0) {

  	          if (listMode == 1) {
  	              listArea.removeLine(index);
  	          }

  	          // removeElement drops the first match, which is the index found above.
  	          channelNames.removeElement(userName);
  	          nameModes.remove(userName);
  	      }

  	      // Unlike removeChannel, no notice is shown, but the count is refreshed.
  	      userList.setSuffix("" + channelNames.size());
  	}

    /**
     * Remove a member <name> from the channel list.
     */

     public void removeMember(String name) {

      // Takes a bare name; the count suffix of userList is left as it was.
      int index = channelNames.indexOf(name);

      if (index >= 0) {

        if (listMode == 1) {
          listArea.removeLine(index);
        }

        channelNames.removeElement(name);
        nameModes.remove(name);
        // The notice uses entry 5 of client.messages.
        if (client.verbose) showMessage(decode("") + name + " " + client.messages.elementAt(5));
      }
     }

  	   /**
  	    * Add a user name and its flag to the user entries.
  	    */

  	    public void addBlockedUser(String userNameIgnore) {

          String userName = null;
          boolean banned = false;
          // codeIndex marks where the name ends; a negative index leaves the entries unchanged.
          int codeIndex = userNameIgnore.indexOf("");

          if (codeIndex < 0) return;
          userName = userNameIgnore.substring(0, codeIndex);

          // A name already in userEntries is ignored, so each name appears once.
          for (Enumeration e = userEntries.elements(); e.hasMoreElements();) {
            if (((ChatUser) e.nextElement()).getName().equals(userName)) {
                return;
            }
          }

          // The remainder from codeIndex on is compared with a literal to set the banned flag.
          String state = userNameIgnore.substring(codeIndex);
          if (state.equals(decode(""))) banned = true;

          userEntries.addElement(new ChatUser(client, userName, banned));

          // The line is added only while the private listing is shown, keeping entry i on line i.
          if (listMode == 0) {
            if (banned) {
              listArea.addWrappedText(decode("") + userName, -1, 0);
            } else {
        	  listArea.addWrappedText(decode("") + userName, -1, 0);
            }
          }
  	    }

  	    /**
  	     * Remove a user from the user entries.
  	     */

   	    public void removeBlockedUser(String userName) {

        for (int i = 0; i < userEntries.size(); i++) {
          if (((ChatUser) userEntries.elementAt(i)).getName().equals(userName)) {
            // The line goes while the private listing is shown, at the same index as the entry.
            if (listMode == 0) listArea.removeLine(i);
            userEntries.removeElementAt(i);
            // Stops at the first match, since removing shifted the later indexes.
            break;
          }
        }
  	  }

    /**
     * Clear the channel list and show the new channel name.
     */

  	  public void setChannelList(String channelName) {

        // The side list is cleared only in the channel listing; the private listing is left in
        // place.
        if (listMode != 0) {
          listArea.clearLines();
        }

        // nameModes keeps its entries here; only channelNames is emptied.
        channelNames.removeAllElements();
        userList.setLeftValue(channelName);
        // The count suffix is emptied until the next addUser or removal sets it again.
        userList.setSuffix("");
    }

   /**
    * Print the specified message to the chatArea.
    *
    * @param msg	The message text to display.
    */

    public void showMessage(String msg) {
      // Delegates to displayMessage, so the same length rule and mode formatting apply.
      displayMessage(msg);
    }

    /**
     * Append a raw text to the private chat window, escaped in mode 2.
     */

    public void appendRaw(String text) {
      // privateChat must be assigned; mode 2 escapes the text, like appendToPrivateChat.
      if (mode == 2) {
        privateChat.logArea.append(MessageFormatter.escape(text));
      } else {
        privateChat.logArea.append(text);
      }
    }

	/**
	 * Display a message in the chatArea.
	 *
	 * @param message	The message text to display.
	 */

	public void displayMessage(String message) {

	    //--------------------------------------------------------------------
	    //... The message must be at least 2 characters long
	    //--------------------------------------------------------------------

		if (message.length() < 2) return;

		// Untagged messages are drawn with line type 0.
		int type = 0;
		boolean isTagged = false;

	    //--------------------------------------------------------------------
	    //... A tagged message carries its line type as the last character
	    //--------------------------------------------------------------------

		if (message.substring(message.length() - 2, message.length() - 1).equals("")) {
			// When the character before the last is the tag marker, the last character is parsed
			// as the line type and both are cut off; a last character that is not a digit makes
			// parseInt throw.
			isTagged = true;
			type = Integer.parseInt(message.substring(message.length() - 1));
			message = message.substring(0, message.length() - 2);
		}

 		  // Mode 1 formats the text, mode 2 escapes it, and mode 0 adds it as it is; in each case
 		  // the type decides how chatArea draws the line.
 		  if ( mode == 1 ) {

	      	if (isTagged) {
	      		chatArea.addWrappedText(MessageFormatter.format(message, 1), -1, type);
      		} else {
	      		chatArea.addWrappedText(MessageFormatter.format(message, 1), -1, 0);
  			}

 		  } else if (mode == 2) {

		      if (isTagged) {
		      	chatArea.addWrappedText(MessageFormatter.escape(message), -1, type);
		      } else {
		      	chatArea.addWrappedText(MessageFormatter.escape(message), -1, 0);
		      }

	      } else if (mode == 0) {

		      if (isTagged) {
 		      	chatArea.addWrappedText(message, -1, type);
		      } else {
 		      	chatArea.addWrappedText(message, -1, 0);
		      }
         }
   }

  /**
   * Returns a string of the same length, with each character changed by position as below.
   */
  private static String decode(String str){

  	char[] s = str.toCharArray();
  	int x = 0;

  	// XOR each character with a key chosen by its position
	while (x < s.length) {
			// Position modulo 5 picks the key from 125, 93, 28, 115 and 2; position 7 gives 7 % 5
			// = 2, so that character is XORed with 28.
			s[x] = (char) (s[x] ^
				(x % 5 == 0 ? 125 : x % 5 == 1 ? 93 :
				 x % 5 == 2 ? 28 : x % 5 == 3 ? 115 : 2));
			x++;
		}

		// XOR with the same key sequence is its own inverse, so two passes over a string return it
		// unchanged.
		return new String(s);
  }

}
