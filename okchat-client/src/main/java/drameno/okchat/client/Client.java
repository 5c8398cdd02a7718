/*
 * Runs a chat client applet that reads its applet parameters into colors, login fields, modes and
 * a base URL, builds a login panel, and loads its message texts from a file resolved against that
 * URL. connect() opens a socket to the codebase host, shows a ChatPanel in a frame or inside the
 * applet, sends the login record and creates the reader and ping threads. Server lines arrive
 * through handleServerLine, which splits off a numeric code and updates the panel, the shared
 * session flags or the window table, passing codes 410 and 420 on to handleNumericReply. Outgoing
 * text goes through sendCommand, sendChatLine and sendRaw as writeUTF records on the shared output
 * stream. disconnect undoes the session and resets the flags for the next connect. readParameters
 * must run before the widgets are built, loadMessages before any message slot is read, and a
 * ChatPanel must exist before server lines are handled.
 */
package drameno.okchat.client;

import drameno.okchat.net.ConnectThread;
import drameno.okchat.net.PingThread;
import drameno.okchat.net.ReaderThread;
import drameno.okchat.ui.ChatFrame;
import drameno.okchat.ui.ChatPanel;
import drameno.okchat.ui.ChatWindow;
import drameno.okchat.ui.MessageWindow;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class Client extends Applet implements Runnable {
    // Main Client Class

    // Networking Variables
    protected DataInputStream in = null;
    /**
     * Output stream shared by every send method; it is null until connect succeeds, and the
     * senders catch the resulting NullPointerException, so a send made before connecting writes
     * nothing.
     */
    protected DataOutputStream out = null;
    // The blank String value
    private static final String blankValue = decodeString("");
    /**
     * A non-null socket makes connect return at once, so only one connection is held at a time;
     * disconnect and the failure paths of connect set it back to null.
     */
    protected Socket socket;
    
    /**
     * Default server port; it can be replaced by a parameter in readParameters and then by a port
     * key in the message file, and because loadMessages runs after readParameters the file's value
     * wins.
     */
    public int port = 5347;

    public int fontSize;
    /**
     * Sent as one field of the login record; a missing or non-numeric parameter leaves it at 0.
     */
    public int level = 0;
    /**
     * Set to 0, 1 or 2 in readParameters from one parameter and passed to the ChatPanel
     * constructor.
     */
    public int loginMode = 0;
    /**
     * Sent as one field of the login record built in connect.
     */
    public int extraMode = 0;
    /**
     * Status log inside the login panel; every append is skipped in embedded mode.
     */
    public TextArea logArea;
    public String nick = "";
    public String password = "";
    public String topic = "";
    public String prefix = "";
    /**
     * Used as the language code of the Locale when case 1999 looks up its resource bundle.
     */
    public String loginType = decodeString("");
    /**
     * Shared by every instance: printed and logged in init, sent as the last login field and
     * passed to ChatFrame by showChatPanel.
     */
    public static int windowId = 261;
    public String fontName;
    /**
     * When set, sendChatLine takes its away branch before any other check.
     */
    public boolean away = false;
    /**
     * showPrivate and quietMode are set together by server codes 350 and 360 and choose which
     * branch sendChatLine takes.
     */
    public boolean showPrivate = true;
    public boolean quietMode = true;
    public boolean autoJoin = true;
    /**
     * Set from a parameter; when true the applet connects on its own from run, hides the login
     * controls, writes nothing to logArea, and after disconnect drops the login panel and opens a
     * page.
     */
    public boolean embedded = false;
    /**
     * Set by server code 1000 and not cleared by disconnect.
     */
    public boolean connected;
    /**
     * Gates the optional messages in cases 340 and 145 and in the default and missing-token cases
     * of handleNumericReply.
     */
    public boolean verbose = true;
    /**
     * Gates the handling of server code 1999.
     */
    public boolean logging = true;
    /**
     * When true the chat panel replaces the login panel inside the applet instead of opening in a
     * ChatFrame; showChatPanel and disconnect swap the two.
     */
    public boolean inlineMode = false;
    
    // Message texts, filled with defaults and then loaded from a file under the base URL
    public Vector messages = new Vector(30, 2);
    public Vector channelNames = new Vector(2, 2);
    /**
     * Maps a user name to its ChatWindow; code 240 closes the one for a departing user and
     * disconnect closes all of them.
     */
    public Hashtable windows = new Hashtable(5);

    /**
     * Built anew by each connect and set to null by disconnect; nearly every case in
     * handleServerLine dereferences it.
     */
    public ChatPanel chatPanel;


    /**
     * Computed in readParameters; loadMessages resolves the message file against it.
     */
    public URL baseUrl;
    public ChatFrame chatFrame;
    // Color Defines for various settings
    public Color primaryColor;
    public Color secondaryColor;
    public Color accentColor;
    public Color highlightColor;
    public Color joinColor;
    public Color partColor;
    public Color kickColor;
    public Color nickColor;
    public Color alertColor;
    public Color noticeColor;
    public Color linkColor;
    public Color linkHoverColor;
    public static final boolean debug = false;

    public boolean compactMode = false;
    /**
     * Created by connect for each connection, reading the socket's input stream.
     */
    private ReaderThread readerThread;
    /**
     * PingThread built with timeoutMillis; stopped by disconnect and finalize.
     */
    private PingThread keepAliveThread;
    private Label titleLabel;
    private Label statusLabel;
    private TextField nickField;
    private TextField passwordField;
    private Panel loginPanel;
    private Button connectButton;
    private String pendingText = null;
    /**
     * Prepended to the text sent with command 410 when away and quietMode are both set.
     */
    private String privatePrefix;
    /**
     * Page opened by openLink when it is given no page.
     */
    private String defaultPage;
    /**
     * loadingImagePath is loaded after a failed connection attempt; splashImagePath is loaded by
     * init outside embedded mode.
     */
    private static String loadingImagePath = decodeString("");
    private static String splashImagePath = decodeString("");
    private Color backgroundColor;
    private Color foregroundColor;
    /**
     * Drawn stretched over the applet by paint once imageLoaded is true.
     */
    private Image backgroundImage;
    /**
     * Time in milliseconds recorded by stop.
     */
    private long lastStopTime;
    private boolean binaryProtocol;
    /**
     * loadImage returns at once while this is true; a failed connect clears it so the loading
     * image can replace the splash image.
     */
    private boolean imageLoaded;
    /**
     * Set true before connect opens the socket and false at the end of disconnect, which returns
     * immediately while it is false, so a second disconnect does nothing.
     */
    public boolean socketOpen;
    /**
     * loggedIn, listingUsers, namesDone, usersDone, motdShown, sendEnabled and pendingJoin are all
     * reset to false by disconnect.
     */
    public boolean loggedIn;
    public boolean listingUsers = true;
    public boolean namesDone;
    public boolean usersDone;
    /**
     * Lets case 380 show its text only once per session.
     */
    public boolean motdShown;
    boolean sendEnabled = true;
    public boolean pendingJoin;
    public boolean ready = true;
    public boolean sessionActive = false;
    public boolean started = false;
    /**
     * Passed to the PingThread constructor in connect.
     */
    public int timeoutMillis = 8000;
    String statusMessage = decodeString("");
    /**
     * Host of the applet's codebase; the socket connects to it and it appears in titles and log
     * lines. It is empty when the codebase has no host, which selects a different branch in
     * readParameters.
     */
    String serverHost = "";
    public Vector pendingMessages;
    /**
     * Screen size read in readParameters and used to size and place the chat frame.
     */
    Dimension screenSize;
    /**
     * System property value shown in the login log by init.
     */
    private String propertyValue;
    public ConnectThread logSink;
    public static boolean forceFlag;

    public String getNick() {
        return nick;
    }

    public String getPassword() {
        return password;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Runs when the applet starts: it clears any earlier socket, reads the parameters, builds the
     * login panel, loads the messages and finally calls run.
     */
    public void init() {
        // Close any socket left from an earlier start
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                // If closing the earlier socket throws, init stops here and builds no UI.
                return;
            }
        }
        // Read the parameters and load the splash image first
        readParameters();
        if (!embedded) {
            loadImage(splashImagePath);
        }
        // The login state uses FlowLayout; disconnect restores it when it puts the login panel
        // back in inline mode.
        setLayout(new FlowLayout());
        // statusLabel, titleLabel and both colors are created by readParameters, so these calls
        // depend on it having run just above.
        statusLabel.setBackground(backgroundColor);
        statusLabel.setForeground(foregroundColor);
        // The panel holding the title and status labels
        Panel panel = new Panel();
        panel.setLayout(new BorderLayout());
        panel.setBackground(backgroundColor);
        // Each add passes a region name produced by decodeString as the BorderLayout constraint.
        panel.add(decodeString(""), titleLabel);
        panel.add(decodeString(""), statusLabel);
        nickField = new TextField(30);
        nickField.setBackground(backgroundColor);
        passwordField = new TextField(30);
        passwordField.setBackground(backgroundColor);
        passwordField.setForeground(foregroundColor);
        Panel panel1 = new Panel();
        panel1.setBackground(backgroundColor);
        panel1.setLayout(new BorderLayout());
        panel1.add(decodeString(""), nickField);
        panel1.add(decodeString(""), passwordField);
        // The Connect Button,centered inside of a panel which is added to the loginPanel
        connectButton = new Button(decodeString(""));
        connectButton.setBackground(backgroundColor);
        connectButton.setForeground(foregroundColor);
        Container container = new Panel();
        container.setLayout(new BorderLayout());
        container.add(decodeString(""), panel);
        container.add(decodeString(""), panel1);
        // Creates the connect panel we add the buttons to
        Panel panel2 = new Panel();
        panel2.setBackground(backgroundColor);
        panel2.add(connectButton);
        Panel panel3 = new Panel();
        panel3.setBackground(backgroundColor);
        panel3.setLayout(new BorderLayout());
        // Log area of 5 rows by 30 columns, placed below the connect button.
        logArea = new TextArea("", 5, 30);
        logArea.setBackground(backgroundColor);
        panel3.add(decodeString(""), logArea);
        // Here we layout all of the buttons/fields/etc etc that are added intot he login panel
        Container container1 = new Panel();
        container1.setLayout(new BorderLayout());
        container1.add(decodeString(""), container);
        container1.add(decodeString(""), panel2);
        loginPanel = new Panel();
        loginPanel.setLayout(new BorderLayout());
        loginPanel.add(decodeString(""), container1);
        loginPanel.add(decodeString(""), panel3);
        setBackground(backgroundColor);
        setForeground(foregroundColor);
        // We add the login panel that everything has been added to into the applet
        add(decodeString(""), loginPanel);
        // The fields are filled from the parameters, and the nick text is selected so that typing
        // replaces it.
        nickField.setText(nick);
        passwordField.setText(password);
        nickField.requestFocus();
        nickField.selectAll();
        // Version and system property details are printed and logged only outside embedded mode.
        if (!embedded) {
            propertyValue = System.getProperty(decodeString(""));
            System.out.println(decodeString("") + windowId + decodeString("") + decodeString(""));
            logArea.appendText(decodeString("") + windowId + "\n");
            logArea.appendText(decodeString(""));
            logArea.appendText(decodeString("") + propertyValue + "\n");
            logArea.appendText(decodeString(""));
        }
        // Runs after logArea exists, since loadMessages appends to it on failure outside embedded
        // mode.
        loadMessages();
        // run is called directly, so in embedded mode the connection attempt happens inside init.
        run();
    }

    /**
     * In embedded mode it hides the five login controls and pauses 50 ms; in inline mode it skips
     * both steps. In every mode it sets started.
     */
    private void hideLoginControls() {
        if (!inlineMode) {
            if (embedded) {
                connectButton.hide();
                statusLabel.hide();
                titleLabel.hide();
                nickField.hide();
                passwordField.hide();
            }
            pause(50);
        }
        started = true;
    }

    /**
     * Blocks until the image tracked under ID 0 has loaded and sets imageLoaded only when the
     * tracker reports no error; once the flag is true later calls return at once. With a null path
     * nothing is tracked, the wait returns immediately and the flag becomes true.
     */
    private void loadImage(String s) {
        try {
            if (imageLoaded) {
                return;
            }
            // Repaints first so the current state is drawn before the blocking wait.
            repaint();
            MediaTracker mediatracker = new MediaTracker(this);
            if (s != null) {
                backgroundImage = fetchImage(s);
                if (backgroundImage != null) {
                    mediatracker.addImage(backgroundImage, 0);
                }
            }
            try {
                mediatracker.waitForID(0);
                imageLoaded = !mediatracker.isErrorAny();
            } catch (Exception exception) {
                System.out.println(exception.toString());
            }
        } catch (Exception exception1) {
            System.out.println(exception1.toString());
        }
    }

    /**
     * Sleeps for i milliseconds; an interruption just ends the sleep early.
     */
    private void pause(int i) {
        try {
            Thread.sleep(i);
        } catch
        (InterruptedException interruptedexception) {
        }
    }

    public String getAppletInfo() {
        return decodeString("");
    }

    /**
     * Resolves the path against the document base; a malformed URL throws MalformedURLException,
     * which loadImage catches.
     */
    private Image fetchImage(String s) throws MalformedURLException {
        return getImage(new URL(getDocumentBase(), s));
    }

    /**
     * Stretches the image over the whole applet, with white behind any transparent pixels;
     * drawImage returns false while the image data is incomplete, so another repaint is requested
     * until it draws.
     */
    public void paint(Graphics g) {
        if (backgroundImage != null && imageLoaded) {
            int i = getSize().width;
            int j = getSize().height;
            if (!g.drawImage(backgroundImage, 0, 0, i, j, Color.white, null)) {
                repaint();
            }
        } else {
            g.setColor(Color.white);
            g.fillRect(0, 0, getSize().width, getSize().height);
        }
    }

    private void readParameters() {
        // An empty host, as with a page loaded from a local file, selects the file-based branch of
        // the base URL below.
        serverHost = getCodeBase().getHost();
        screenSize = getToolkit().getScreenSize();
        String document = getDocumentBase().toString();
        // When the second marker occurs after the last occurrence of the first, the document URL
        // is cut back to the first marker's position.
        int i = document.lastIndexOf("");
        int i2 = document.lastIndexOf("");
        if (i2 > i) {
            document = document.substring(0, i) + "";
        }
        // The scheme is the document URL up to its first marker; root joins it to the server host.
        String scheme = document.substring(0, document.indexOf(""));
        String root = scheme + decodeString("") + serverHost;
        // A missing folder parameter is treated as no folder.
        String folder = getParameter(decodeString(""));
        if (folder == null) {
            folder = "";
        }
        String s2 = "";
        String base;
        // Four cases: no host builds the base from the document path, with or without a folder;
        // with a host, no folder keeps the document URL, a folder beginning with the marker hangs
        // off the host root, and any other folder is appended to the document URL.
        if (serverHost.equals("")) {
            root = document.substring(0, document.lastIndexOf(""));
            if (folder.equals("")) {
                base = root + "";
            } else if (folder.startsWith("")) {
                base = root + folder + "";
            } else {
                base = root + "" + folder + "";
            }
        } else if (folder.equals("")) {
            base = document;
        } else if (folder.startsWith("")) {
            base = root + folder + "";
        } else {
            base = document + folder + "";
        }
        // If the text is not a valid URL the exception is printed and baseUrl is not set.
        try {
            baseUrl = new URL(base);
        } catch (Exception exception) {
            System.out.println(exception.toString());
        }
        // A missing or non-numeric port parameter keeps the current port.
        try {
            String portParam;
            if ((portParam = getParameter(decodeString(""))) != null) {
                port = Integer.parseInt(portParam);
            }
        } catch (Exception ex) {
        }
        // Each color parameter holds up to two values: the first replaces the first color of the
        // pair and the second the second, and a missing value keeps its default;
        // parseColor("0A85C4") gives Color(10, 133, 196), the default primaryColor.
        primaryColor = new Color(10, 133, 196);
        secondaryColor = Color.black;
        String colorParam;
        if ((colorParam = getParameter(decodeString(""))) != null) {
            StringTokenizer tokens = new StringTokenizer(colorParam, "");
            if (tokens.hasMoreTokens()) {
                primaryColor = parseColor(tokens.nextToken());
            }
            if (tokens.hasMoreTokens()) {
                secondaryColor = parseColor(tokens.nextToken());
            }
        }
        accentColor = new Color(10, 133, 196);
        highlightColor = new Color(255, 255, 0);
        String accentParam;
        if ((accentParam = getParameter(decodeString(""))) != null) {
            StringTokenizer tokens = new StringTokenizer(accentParam, "");
            if (tokens.hasMoreTokens()) {
                accentColor = parseColor(tokens.nextToken());
            }
            if (tokens.hasMoreTokens()) {
                highlightColor = parseColor(tokens.nextToken());
            }
        }
        backgroundColor = new Color(255, 255, 226);
        foregroundColor = Color.black;
        String backgroundParam;
        if ((backgroundParam = getParameter(decodeString(""))) != null) {
            StringTokenizer tokens = new StringTokenizer(backgroundParam, "");
            if (tokens.hasMoreTokens()) {
                backgroundColor = parseColor(tokens.nextToken());
            }
            if (tokens.hasMoreTokens()) {
                foregroundColor = parseColor(tokens.nextToken());
            }
        }
        joinColor = new Color(180, 180, 255);
        partColor = new Color(248, 94, 94);
        String joinParam;
        if ((joinParam = getParameter(decodeString(""))) != null) {
            StringTokenizer tokens = new StringTokenizer(joinParam, "");
            if (tokens.hasMoreTokens()) {
                joinColor = parseColor(tokens.nextToken());
            }
            if (tokens.hasMoreTokens()) {
                partColor = parseColor(tokens.nextToken());
            }
        }
        kickColor = new Color(218, 102, 113);
        nickColor = new Color(113, 102, 218);
        String kickParam;
        if ((kickParam = getParameter(decodeString(""))) != null) {
            StringTokenizer tokens = new StringTokenizer(kickParam, "");
            if (tokens.hasMoreTokens()) {
                kickColor = parseColor(tokens.nextToken());
            }
            if (tokens.hasMoreTokens()) {
                nickColor = parseColor(tokens.nextToken());
            }
        }
        linkColor = new Color(66, 80, 155);
        linkHoverColor = Color.yellow;
        String linkParam;
        if ((linkParam = getParameter(decodeString(""))) != null) {
            StringTokenizer tokens = new StringTokenizer(linkParam, "");
            if (tokens.hasMoreTokens()) {
                linkColor = parseColor(tokens.nextToken());
            }
            if (tokens.hasMoreTokens()) {
                linkHoverColor = parseColor(tokens.nextToken());
            }
        }
        String inlineParam;
        if ((inlineParam = getParameter(decodeString(""))) != null && inlineParam.equals(decodeString(""))) {
            inlineMode = true;
        }
        String nickParam;
        // A parameter that is a single space is ignored, leaving nick empty.
        if ((nickParam = getParameter(decodeString(""))) != null && !nickParam.equals(" ")) {
            nick = nickParam;
        }
        String passwordParam;
        if ((passwordParam = getParameter(decodeString(""))) != null) {
            password = passwordParam;
        }
        String topicParam;
        if ((topicParam = getParameter(decodeString(""))) != null) {
            topic = topicParam;
        }
        String autoJoinParam;
        // Only an exact match of the decoded value turns autoJoin off; a missing parameter or any
        // other value turns it on.
        if ((autoJoinParam = getParameter(decodeString(""))) != null && autoJoinParam.equals(decodeString(""))) {
            autoJoin = false;
        } else {
            autoJoin = true;
        }
        String levelParam;
        // A non-numeric value is caught and sets level to 0, the same as a missing parameter.
        if ((levelParam = getParameter(decodeString(""))) != null) {
            try {
                level = Integer.parseInt(levelParam);
            } catch (Exception ex) {
                level = 0;
            }
        } else {
            level = 0;
        }
        String privateParam;
        if ((privateParam = getParameter(decodeString(""))) != null && privateParam.equals(decodeString(""))) {
            showPrivate = true;
        }
        String quietParam;
        if ((quietParam = getParameter(decodeString(""))) != null && quietParam.equals(decodeString(""))) {
            quietMode = true;
        }
        String titleParam;
        // The title label is created here and colored at once; statusLabel gets its colors in
        // init.
        if ((titleParam = getParameter(decodeString(""))) != null) {
            titleLabel = new Label(titleParam);
        } else {
            titleLabel = new Label(decodeString(""));
        }
        titleLabel.setBackground(backgroundColor);
        titleLabel.setForeground(foregroundColor);
        String statusParam;
        if ((statusParam = getParameter(decodeString(""))) != null) {
            statusLabel = new Label(statusParam);
        } else {
            statusLabel = new Label(decodeString(""));
        }
        String modeParam;
        // A value matching the first or second form gives loginMode 1 or 2, a missing value or the
        // third form gives 0, and any other value leaves loginType and loginMode as they were.
        if ((modeParam = getParameter(decodeString(""))) != null && modeParam.equals(decodeString(""))) {
            loginType = modeParam;
            loginMode = 1;
        } else if (modeParam != null && modeParam.equals(decodeString(""))) {
            loginType = decodeString("");
            loginMode = 2;
        } else if (modeParam == null || modeParam.equals(decodeString(""))) {
            loginType = decodeString("");
            loginMode = 0;
        }
        if ((modeParam = getParameter(decodeString(""))) != null) {
            extraMode = Integer.parseInt(modeParam);
        }
        String fontParam;
        // A font name is kept trimmed; an empty or missing value falls back to the decoded default
        // name.
        if ((fontParam = getParameter(decodeString(""))) != null && fontParam.length() > 0) {
            fontName = fontParam.trim();
        } else {
            fontName = decodeString("");
        }
        String sizeParam;
        // A missing, empty or non-numeric size falls back to 12.
        if ((sizeParam = getParameter(decodeString(""))) != null && sizeParam.length() > 0) {
            try {
                fontSize = Integer.parseInt(sizeParam.trim());
            } catch (NumberFormatException _ex) {
                fontSize = 12;
            }
        } else {
            fontSize = 12;
        }
        // The applet font is applied only outside embedded mode.
        if ((modeParam = getParameter(decodeString(""))) != null && modeParam.equals(decodeString(""))) {
            embedded = true;
        } else {
            setFont(new Font(fontName, Font.PLAIN, fontSize));
            embedded = false;
        }
        String prefixParam;
        // The prefix is kept only in embedded mode and is otherwise empty; it travels in the login
        // record.
        if ((prefixParam = getParameter(decodeString(""))) != null && embedded) {
            prefix = prefixParam.trim();
        } else {
            prefix = "";
        }
        String pageParam;
        // A non-empty parameter becomes the page openLink uses by default; otherwise a decoded
        // default page is used.
        if ((pageParam = getParameter(decodeString(""))) != null && pageParam.length() > 0) {
            try {
                defaultPage = pageParam;
            } catch (NumberFormatException _ex) {
                defaultPage = decodeString("");
            }
        } else {
            defaultPage = decodeString("");
        }
        String compactParam;
        // compactMode is true only for an exact match of the decoded value.
        if ((compactParam = getParameter(decodeString(""))) != null && compactParam.equals(decodeString(""))) {
            compactMode = true;
        } else {
            compactMode = false;
        }
    }

    /**
     * Appends 37 default texts, slots 0 to 36, and then lets the message file override slots
     * through setMessage. The defaults must come first because setMessage replaces existing slots
     * and cannot add new ones. If the file cannot be located, opened or read, the defaults stay in
     * place.
     */
    public void loadMessages() {
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        messages.addElement(decodeString(""));
        URL url = null;
        InputStream stream = null;
        try {
            try {
                // The file name depends on binaryProtocol, which also selects the reading loop
                // below.
                if (binaryProtocol) {
                    url = new URL(baseUrl, decodeString(""));
                } else {
                    url = new URL(baseUrl, decodeString(""));
                }
            } catch (MalformedURLException malformedurlexception) {
                if (!embedded) {
                    logArea.appendText(decodeString(""));
                }
                System.out.println(decodeString(""));
            }
            // If opening fails, stream stays null and the later reads throw; those exceptions are
            // caught, so the defaults remain.
            try {
                stream = url.openStream();
            } catch (IOException _ex) {
                if (!embedded) {
                    logArea.appendText(decodeString(""));
                }
            }
            DataInputStream reader = new DataInputStream(stream);
            String s = "";
            // In this branch each readUTF record can hold several newline-separated lines. A
            // record that starts with either skip marker is ignored, a line equal to the end
            // marker closes the stream and returns, and the end of the stream shows up as an
            // exception whose handler prints the count of lines applied.
            if (binaryProtocol) {
                System.out.println(decodeString(""));
                int count = 0;
                String block;
                try {
                    while ((block = reader.readUTF()) != null)
                    if (block.length() > 0 && !block.startsWith(decodeString("")) && !block.startsWith("")) {
                        StringTokenizer lines = new StringTokenizer(block, "\n");
                        while (lines.hasMoreTokens()) {
                            String line = lines.nextToken();
                            if (line == null || line.equals(decodeString(""))) {
                                stream.close();
                                return;
                            }
                            // A line with fewer than two tokens throws NoSuchElementException,
                            // which ends the loop through the catch below; lines applied before it
                            // are kept.
                            StringTokenizer pair = new StringTokenizer(line, "");
                            String key = pair.nextToken();
                            String text = pair.nextToken();
                            setMessage(key.trim(), text.trim());
                            count++;
                        }
                    }
                } catch (Exception exception1) {
                    System.out.println(decodeString("") + count);
                }
            } else {
                System.out.println(decodeString(""));
                // In this branch lines are read until readLine returns null; blank lines and lines
                // starting with the marker are skipped.
                while (true) {
                    String line;
                    try {
                        line = reader.readLine();
                    } catch (Exception ex) {
                        System.out.println(decodeString("") + ex);
                        break;
                    }
                    if (line == null) {
                        break;
                    }
                    if ((line = line.trim()).length() > 0 && !line.startsWith("")) {
                        // Here a line with fewer than two tokens throws out to the outer catch,
                        // ending loading but keeping the slots already set.
                        StringTokenizer pair = new StringTokenizer(line, "");
                        String key = pair.nextToken().trim();
                        String text = pair.nextToken().trim();
                        setMessage(key, text);
                    }
                }
            }
            try {
                stream.close();
                reader.close();
            } catch (IOException _ex) {
                if (!embedded) {
                    logArea.appendText(decodeString(""));
                }
            }
        } catch (Exception exception) {
            System.out.println(decodeString("") + exception);
        }
    }

    /**
     * Walks the chain of keys and writes the text into the fixed slot of the first key that
     * matches, slots 1 to 36; slot 0 is never written here and unknown keys are ignored. The last
     * key sets port instead, and a non-numeric value leaves the port unchanged. Any exception,
     * such as a slot that does not exist yet, is printed.
     */
    private void setMessage(String s, String s1) {
        try {
            if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 1);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 2);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 3);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 4);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 5);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 6);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 7);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 8);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 9);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 10);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 11);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 12);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 13);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 14);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 15);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 16);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 17);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 18);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 19);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 20);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 21);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 22);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 23);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 24);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 25);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 26);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 27);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 28);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 29);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 30);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 31);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 32);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 33);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 34);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 35);
            } else if (s.equals(decodeString(""))) {
                messages.setElementAt(s1, 36);
            } else if (s.equals(decodeString(""))) {
                try {
                    port = Integer.parseInt(s1);
                } catch (Exception exception11) {
                }
            }
        } catch (Exception exception) {
            System.out.println(decodeString("") + exception);
        }
    }

    // Prepare a connection, then connect to the host.
    public synchronized void connect() {
        // One connection at a time: a second call returns until disconnect or a failed attempt
        // clears socket.
        if (socket != null) {
            return;
        }
        // Outside embedded mode the nick and password come from the fields; in embedded mode the
        // parameter values are used.
        if (!embedded) {
            nick = nickField.getText();
            password = passwordField.getText();
        }
        // Checks are silent: a nick that is all spaces, empty or longer than 21 characters, or a
        // password longer than 41, ends the call. A 22-character nick is rejected and a
        // 21-character one passes.
        if (!hasNonSpace(nick) || nick.length() == 0 || nick.length() > 21 || nick.equals(" ") || password.length() > 41) {
            return;
        }
        // Prepare the UI for the connection..
        if (!embedded) {
            logArea.appendText(decodeString("") + serverHost + "\n");
            logArea.appendText(decodeString(""));
        }
        if (password.length() == 0) {
            password= "";
        }
        if (topic.length() == 0){
            topic = "";
        }
        // Set before the attempt, so disconnect will run its cleanup once this point has been
        // reached.
        socketOpen = true;
        try {
            // Connects to the codebase host on the current port; a sandbox refusal arrives as the
            // SecurityException handled below.
            socket = new Socket(serverHost, port);
            if (socket != null) {
                socketOpen = true;
                in = new DataInputStream(socket.getInputStream());
                out = new DataOutputStream(socket.getOutputStream());
                sessionActive = true;
                // The panel is built and shown before the reader thread is created and the login
                // is sent, so it exists when the replies reach handleServerLine.
                chatPanel = new ChatPanel(this, loginMode);
                showChatPanel();
                // Shows message slot 13 followed by the host.
                chatPanel.displayMessage(decodeString("") + messages.elementAt(13) + " " + serverHost);
                readerThread = new ReaderThread(this, in);
                chatPanel.showStatus();
                // Login command 100 carries nick, password, topic, level, prefix, extraMode and
                // windowId in that order; the server's code 100 reply is handled in
                // handleServerLine.
                sendCommand(100, nick + "" + password + "" + topic + "" + level + "" + prefix + "" + extraMode + "" + windowId);
                // Command 180 is sent only when autoJoin is set.
                if (autoJoin) {
                    sendCommand(180, "");
                }
                keepAliveThread = null;
                // The keep-alive thread is replaced for each new connection.
                keepAliveThread = new PingThread(this, timeoutMillis);
                if (!embedded) {
                    logArea.appendText(decodeString("") + serverHost + "\n");
                }
            } else {
                loadImage(loadingImagePath);
            }
        } catch (SecurityException securityexception1) {
            System.out.println(decodeString("") + securityexception1);
            try {
                if (!embedded) {
                    logArea.appendText(decodeString("") + messages.elementAt(16) + "\n");
                }
                socket = null;
                return;
            } catch (Exception ex) {
                System.out.println(decodeString("") + ex);
            }
        } catch (Exception exception13) {
            try {
                socket = null;
                imageLoaded = false;
                if (!embedded) {
                    loadImage(loadingImagePath);
                    repaint();
                    logArea.appendText(decodeString("") + serverHost + "\n");
                    logArea.appendText(decodeString("") + messages.elementAt(15) + "\n");
                } else {
                    connectButton.hide();
                    statusLabel.hide();
                    titleLabel.hide();
                    nickField.hide();
                    passwordField.hide();
                    logArea.hide();
                    loadImage(loadingImagePath);
                    repaint();
                    System.out.println(decodeString("") + serverHost);
                }
                System.out.println(decodeString("") + exception13);
                return;
            } catch (Exception ex) {
                System.out.println(decodeString("") + ex);
            }
        }
        // Reached after a successful connection: the new label stops action from matching the
        // connect label, and the button stays disabled until disconnect enables it again.
        connectButton.setLabel(decodeString(""));
        connectButton.disable();
    }

    /**
     * Puts chatPanel in a new frame 100 pixels narrower and 120 pixels shorter than the screen,
     * placed at (50, 60) since the offsets halve; a 1280 by 1024 screen gives a 1180 by 904 frame.
     */
    public void openChatFrame() {
        chatFrame = new ChatFrame(254, chatPanel);
        chatFrame.setTitle(decodeString("") + serverHost);
        chatFrame.setLayout(new BorderLayout());
        chatFrame.add(decodeString(""), chatPanel);
        chatFrame.pack();
        chatFrame.resize(screenSize.width - 100, screenSize.height - 120);
        chatFrame.setLocation((screenSize.width - (screenSize.width - 100)) / 2, (screenSize.height - (screenSize.height - 120)) / 2);
        chatFrame.show();
    }

    /**
     * Moves chatPanel out of the frame into the applet's own BorderLayout, removing the login
     * panel; it needs chatFrame and chatPanel to be set.
     */
    public void closeChatFrame() {
        remove(loginPanel);
        chatFrame.hide();
        chatFrame.dispose();
        setLayout(new BorderLayout());
        add(decodeString(""), chatPanel);
        validate();
        show();
        chatPanel.show();
    }

    // Stops the keep-alive thread and disconnects when the applet is collected
    protected void finalize() {
        try {
            stop();
            if (keepAliveThread != null) {
                keepAliveThread.stop();
            }
            if (this != null) {
                destroy();
            }
        } catch (Exception ex) {
            System.out.println(decodeString("") + ex);

        }
    }

    // destroy should be called automatically by the applet viewer
    // when the session is terminated or the user navigates away
    // from the page
    public void destroy() {
        // Does nothing unless a connection was started, since disconnect returns while socketOpen
        // is false.
        disconnect(decodeString(""));
    }

    /**
     * In inline mode the login panel is hidden and chatPanel is added to the applet; otherwise the
     * embedded controls are hidden and chatPanel opens in a ChatFrame sized and placed like
     * openChatFrame, but created with windowId.
     */
    public void showChatPanel() {
        if (inlineMode) {
            loginPanel.hide();
            setLayout(new BorderLayout());
            add(decodeString(""), chatPanel);
            validate();
            show();
        } else {
            if (embedded) {
                connectButton.hide();
                statusLabel.hide();
                titleLabel.hide();
                nickField.hide();
                passwordField.hide();
            }
            chatFrame = new ChatFrame(windowId, chatPanel);
            chatFrame.setTitle(decodeString("") + serverHost);
            chatFrame.setLayout(new BorderLayout());
            chatFrame.add(decodeString(""), chatPanel);
            chatFrame.pack();
            chatFrame.resize(screenSize.width - 100, screenSize.height - 120);
            chatFrame.setLocation((screenSize.width - (screenSize.width - 100)) / 2, (screenSize.height - (screenSize.height - 120)) / 2);
            chatFrame.show();
        }
    }

    /**
     * Builds the URL by appending the page to the codebase text, using defaultPage when s1 is
     * null, and asks the browser to show it; a malformed URL is ignored.
     */
    public void openLink(String s, String s1) {
        try {
            URL url;
            if (s1 == null) {
                url = new URL(getCodeBase() + defaultPage);
            } else {
                url = new URL(getCodeBase() + s1);
            }
            getAppletContext().showDocument(url, decodeString(""));
        } catch (MalformedURLException _ex) {
        }
    }

    // Disconnect from the host, close the open windows and return to the login panel.
    public void disconnect(String s) {
        // Returns at once unless a connection was started, so repeated calls through action,
        // destroy and finalize do nothing.
        if (!socketOpen) {
            return;
        }
        try {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ex) {
                    System.out.println(decodeString("") + ex.toString());
                }
            }
            socket = null;
            if (keepAliveThread != null) {
                try {
                    keepAliveThread.stop();
                    keepAliveThread = null;
                } catch (Exception ex) {
                    System.out.println(decodeString("") + ex.toString());

                }
            }
            // Inline mode swaps chatPanel back out for the login panel; embedded mode drops the
            // login panel instead of showing it.
            if (inlineMode) {
                remove(chatPanel);
                chatPanel.hide();
                setLayout(new FlowLayout());
                add(decodeString(""), loginPanel);
                validate();
                if (!embedded) {
                    loginPanel.show();
                    nickField.requestFocus();
                    nickField.selectAll();
                    logArea.appendText(decodeString(""));
                } else {
                    loginPanel = null;
                }
            } else {
                // Frame mode hides the chat frame and drops the reference.
                chatFrame.hide();
                chatFrame = null;
                if (!embedded) {
                    loginPanel.show();
                } else {
                    loginPanel = null;
                }
            }
            // Every registered window is hidden and disposed; an entry that fails, such as a value
            // that is not a ChatWindow, is skipped, and the table is emptied afterwards.
            int i = 0;
            int j = 0;
            j = windows.size();
            if (j != 0) {
                Enumeration enumeration = windows.keys();
                while (enumeration.hasMoreElements()) {
                    try {
                        Window window = (ChatWindow) windows.get(enumeration.nextElement());
                        window.hide();
                        window.dispose();
                    } catch (Exception _ex) {
                    }
                }
                windows.clear();
            }
            // The connect button is enabled again so a new connection can be started.
            connectButton.enable();
            // Session flags go back to false so the next session starts fresh; for example
            // motdShown false lets the next code 380 text be shown.
            loggedIn = false;
            listingUsers = false;
            namesDone = false;
            usersDone = false;
            motdShown = false;
            sendEnabled = false;
            pendingJoin = false;
            sessionActive = false;
            socketOpen = false;
            // A new ChatPanel is built by the next connect.
            chatPanel = null;
            // Embedded mode leaves the chat by opening a page through openLink.
            if (embedded) {
                openLink(decodeString(""), decodeString(""));
            }
        } catch (Exception ex) {
            System.out.println(decodeString("") + ex);
        }
    }

    /**
     * Connects automatically only in embedded mode; otherwise the user starts the connection.
     */
    public void run() {
        if (embedded) {
            connect();
        }
    }

    /**
     * Only records the time; the connection and threads keep running.
     */
    public void stop() {
        lastStopTime = System.currentTimeMillis();
    }

    /**
     * Writes the code alone when s is null, otherwise the code followed by s, as one writeUTF
     * record with a two-byte length prefix. Write failures, including a text over 65535 encoded
     * bytes, and a missing stream are dropped silently; sendCommand(166, "") is how the reply to
     * code 166 is sent.
     */
    public void sendCommand(int i, String s) {
        if (s == null) {
            try {
                out.writeUTF("" + i);
                out.flush();
                return;
            } catch (IOException _ex) {
                return;
            } catch (NullPointerException _ex) {
                return;
            }
        }
        try {
            out.writeUTF("" + i + "" + s);
            out.flush();
            return;
        } catch (IOException _ex) {
            return;
        } catch (NullPointerException _ex) {
            return;
        }
    }

    /**
     * Lines shorter than 4 characters are dropped, so a 2-character line sends nothing. When away,
     * a line starting with the marker is sent and then either command 410 with privatePrefix goes
     * out or message slot 7 is shown, depending on quietMode. Otherwise showPrivate sends the
     * whole line with a prefix; when it is false a line starting with the marker is still sent,
     * and message slot 8 is shown in every case.
     */
    public synchronized void sendChatLine(String in) {
        if (in.length() < 4) {
            return;
        }
        if (away) {
            if (in.startsWith("")) {
                try {
                    out.writeUTF(decodeString("") + in);
                    out.flush();
                } catch (IOException _ex) {
                    return;
                } catch (NullPointerException _ex) {
                    return;
                }
            }
            if (quietMode) {
                sendCommand(410, privatePrefix + "" + in);
            } else {
                chatPanel.displayMessage(decodeString("") + messages.elementAt(7));
            }
            return;
        }
        if (showPrivate) {
            if (in != null && in.length() > 0) {
                try {
                    out.writeUTF(decodeString("") + in);
                    out.flush();
                    return;
                } catch (IOException _ex) {
                    return;
                } catch (NullPointerException _ex) {
                    return;
                }
            }
        } else {
            if (in.startsWith("")) {
                try {
                    out.writeUTF(decodeString("") + in);
                    out.flush();
                } catch (IOException _ex) {
                    return;
                } catch (NullPointerException _ex) {
                    return;
                }
            }
            chatPanel.displayMessage(decodeString("") + messages.elementAt(8));
            return;
        }
    }

    /**
     * Writes the text unchanged as one writeUTF record; failures and a missing stream are dropped
     * silently.
     */
    public void sendRaw(String in) {
        try {
            out.writeUTF(in);
            out.flush();
            return;
        } catch (IOException _ex) {
            return;
        } catch (NullPointerException _ex) {
            return;
        }
    }

    /**
     * Unlike the send methods, prints a flush failure instead of dropping it.
     */
    private void flushOutput() {
        try {
            out.flush();
        } catch (IOException exception) {
            System.out.println(decodeString("") + exception);
        }
    }

    // Server lines carry a numeric code, optionally followed by ':' and the arguments
    public void handleServerLine(String incoming) {
        int colon = 0;
        int code = 0;
        String argument = "";
        // When the static BevelButton.eventCount is zero, lines shorter than five characters
        // before trimming are ignored.
        int compareValue = drameno.okchat.ui.BevelButton.eventCount;
        if (compareValue == 0 && incoming.length() < 5) {
            return;
        }
        incoming = incoming.trim();
        // "340:lobby" gives code 340 and argument "lobby"; a line without a colon is parsed whole
        // as the code, and any non-number becomes 0, which falls through to the default case, so
        // "hello" is shown as it arrived.
        colon = incoming.indexOf(58);
        if (colon != -1) {
            try {
                code = Integer.parseInt(incoming.substring(0, colon));
            } catch (NumberFormatException _ex) {
                code = 0;
            }
            argument = incoming.substring(colon + 1);
        } else {
            try {
                code = Integer.parseInt(incoming);
            } catch (NumberFormatException _ex) {
                code = 0;
            }
        }
        // Each case takes the tokens it needs; a case that asks for more tokens than the argument
        // holds throws NoSuchElementException to the caller.
        StringTokenizer tokens = new StringTokenizer(argument, "");
        switch (code) {
            // The login is accepted: the server's nick and topic are stored, the channel list is
            // set, and follow-up requests are sent.
            case 100:
                nick = tokens.nextToken();
                topic = tokens.nextToken();
                chatPanel.displayMessage(decodeString("") + messages.elementAt(11) + " " + topic);
                chatPanel.setChannelList(topic);
                loggedIn = true;
                // Asks for code 380 once, code 300 twice and the user list for the topic through
                // code 200.
                sendCommand(380, "");
                sendCommand(300, "");
                sendCommand(300, "");
                sendCommand(200, topic);
                break;
            case 900:
                chatPanel.displayMessage(argument);
                break;
            case 999:
                chatPanel.displayMessage(decodeString("") + argument + decodeString("") + serverHost + decodeString(""));
                break;
            // Optional dialog text and subtitle are stored on the panel before connected is set.
            case 1000:
                if (tokens.hasMoreTokens()) {
                    chatPanel.dialogText = tokens.nextToken();
                }
                if (tokens.hasMoreTokens()) {
                    chatPanel.dialogSubtitle = tokens.nextToken();
                }
                connected = true;
                break;
            // The first token is skipped, the second is the sender and the third a key; without a
            // key nothing happens.
            case 1999:
                if (logging) {
                    if (tokens.hasMoreTokens()) tokens.nextToken();
                    String sender = tokens.hasMoreTokens() ? tokens.nextToken() : null;
                    String key = tokens.hasMoreTokens() ? tokens.nextToken() : null;
                    if (key == null) {
                        break;
                    }
                    // The default bundle is loaded first so that a failed locale-specific lookup
                    // still leaves one to read from.
                    ResourceBundle resource = ResourceBundle.getBundle(decodeString(""));
                    try {
                        Locale locale = new Locale(loginType, "", "");
                        resource = ResourceBundle.getBundle(decodeString(""), locale);
                    } catch (Exception exception) {
                        System.out.println(decodeString("") + exception);
                    }
                    String link = "" + resource.getString(decodeString("") + key);
                    chatPanel.displayMessage(resource.getString(decodeString("")) + sender + decodeString("") + resource.getString(decodeString("")) + " " + link);
                    // A ConnectThread is started with the bundle value for the key.
                    new ConnectThread(this, "" + resource.getString(decodeString("") + key), false, true).start();
                }
                break;
            // Renames the user in the panel, and updates nick as well when the old name is this
            // client's own.
            case 230:
                String oldNick = tokens.nextToken();
                String newNick = tokens.nextToken();
                chatPanel.renameUser(oldNick, newNick);
                if (oldNick.compareTo(nick) == 0) {
                    nick = newNick;
                }
                break;
            // The last two characters are removed before comparing with nick; for a token
            // "guestAB" the name "guestAB" becomes "guest", and only that shortened name is added.
            case 210:
                String joined = tokens.nextToken();
                joined = joined.substring(0, joined.length() - 2);
                if (joined.equals(nick)) {
                    break;
                }
                chatPanel.addUser(joined, false);
                break;
            // The shortened name is compared with nick, but the full token is passed to addUser,
            // with true as its flag.
            case 220:
                String entered = tokens.nextToken();
                String enteredName = entered.substring(0, entered.length() - 2);
                if (enteredName.equals(nick)) {
                    break;
                }
                chatPanel.addUser(entered, true);
                break;
            // The own-nick check uses the token as received, while the window lookup below uses it
            // with its last two characters removed; an open window for that name is closed and
            // unregistered.
            case 240:
                String parted = tokens.nextToken();
                boolean me = parted.equals(nick);
                if (!me) {
                    chatPanel.removeChannelUser(parted);
                }
                try {
                    if (windows.size() < 0) {
                        break;
                    }
                    parted = parted.substring(0, parted.length() - 2);
                    if (!windows.containsKey(parted)) {
                        break;
                    }
                    Window win = (ChatWindow) windows.get(parted);
                    win.hide();
                    win.dispose();
                    windows.remove(parted);
                } catch (Exception _ex) {
                }
                break;
            // Adds every token as a user and marks the user list as received.
            case 200:
                while (tokens.hasMoreTokens()) {
                    String user = tokens.nextToken();
                    chatPanel.addUser(user, false);
                }
                usersDone = true;
                break;
            // Passes every token to addBlockedUser and sets namesDone.
            case 300:
                while (tokens.hasMoreTokens()) {
                    String channel = tokens.nextToken();
                    chatPanel.addBlockedUser(channel);
                }
                namesDone = true;
                break;
            case 310:
                String created = tokens.nextToken();
                chatPanel.addBlockedUser(created);
                break;
            case 320:
                String removed = tokens.nextToken();
                chatPanel.removeChannel(removed);
                break;
            // Opens a MessageWindow showing the whole argument.
            case 610:
                new MessageWindow(argument);
                break;
            // 350 clears and 360 sets both showPrivate and quietMode, which decide what
            // sendChatLine sends.
            case 350:
                showPrivate = false;
                quietMode = false;
                break;
            case 360:
                showPrivate = true;
                quietMode = true;
                break;
            // A topic change updates the channel list, shows a notice only when verbose, and asks
            // for the new user list with code 200.
            case 340:
                topic = tokens.nextToken();
                if (verbose) {
                    chatPanel.displayMessage(decodeString("") + messages.elementAt(11) + " " + topic);
                }
                chatPanel.setChannelList(topic);
                sendCommand(200, topic);
                break;
            // Both codes pass the remaining tokens to handleNumericReply, whose first token
            // selects the message.
            case 410:
            case 420:
                handleNumericReply(tokens);
                break;
            // Shows either a newline or the first token, once per session.
            case 380:
                if (!motdShown) {
                    if (argument.length() == 0) {
                        chatPanel.displayMessage("\n");
                    } else {
                        chatPanel.displayMessage(tokens.nextToken());
                    }
                    motdShown = true;
                }
                break;
            // With a colon after the start, the sender ends one character before the colon, so
            // "dave :hello" gives colonAt 5 and sender "dave". Otherwise, when the marker is found
            // after the start, the sender begins eight characters after it and ends at the next
            // space. A line whose sender is in blockedNames is dropped.
            case 450:
                int colonAt = argument.indexOf(58);
                int marker = argument.indexOf(decodeString(""));
                if (colonAt > 0) {
                    String sender = argument.substring(0, colonAt - 1);
                    for (int n = 0; n < chatPanel.blockedNames.size(); n++) {
                        if (chatPanel.blockedNames.elementAt(n).equals(sender)) {
                            return;
                        }
                    }
                    chatPanel.displayMessage(argument);
                } else if (marker <= 0) {
                    chatPanel.displayMessage(argument);
                } else {
                    int spaceIndex = argument.indexOf(" ", marker + 8);
                    String sender = argument.substring(marker + 8, spaceIndex);
                    for (int n = 0; n < chatPanel.blockedNames.size(); n++) {
                        if (chatPanel.blockedNames.elementAt(n).equals(sender)) {
                            return;
                        }
                    }
                    chatPanel.displayMessage(argument);
                }
                break;
            // A user moving away is removed from the list unless it is this client, and a notice
            // built from message slot 36 and the second token is shown when verbose.
            case 145:
                String mover = tokens.nextToken();
                String data = tokens.nextToken();
                String nickTarget = mover.substring(0, mover.length() - 2);
                boolean nickTargetEquals = nickTarget.equals(nick);
                if (nickTargetEquals) {
                    break;
                }
                chatPanel.removeChannelUser(mover);
                if (verbose) {
                    chatPanel.displayMessage(decodeString("") + nickTarget + " " + messages.elementAt(36) + " " + data);
                }
                break;
            case 166:
                sendCommand(166, "");
                break;
            // Passes null as the page, so openLink opens defaultPage.
            case 150:
                openLink(decodeString("") + messages.elementAt(14) + "" + argument, null);
                break;
            // Removes the named member from the panel.
            case 250:
                String kicked = tokens.nextToken();
                chatPanel.removeMember(kicked);
                break;
            default:
                // Lines from a sender on the ignore list are dropped
                int gt = incoming.indexOf(62);
                if (gt != -1) {
                    String sender = incoming.substring(0, gt);
                    for (int k = 0; k < chatPanel.blockedNames.size(); k++) {
                        if (chatPanel.blockedNames.elementAt(k).equals(sender)) {
                            return;
                        }
                    }
                }
                chatPanel.displayMessage(incoming);
                break;
        }
    }

    /**
     * The first token is a message slot number, with a non-number becoming 0. Most cases show that
     * slot's text next to a user name; codes 20 and 21 show a private line in that user's chat.
     * Any slot read here must be within the 37 filled by loadMessages.
     */
    public void handleNumericReply(StringTokenizer tokens) {
        int i = 0;
        int j = 0;
        try {
            i = Integer.parseInt(tokens.nextToken());
        } catch (NumberFormatException _ex) {
            i = 0;
        }
        switch (i) {
            // Codes 17, 18, 19, 24, 26, 33 and 34 follow one pattern: when the name contains the
            // marker after its first character, its last two characters are removed, and the
            // message in the slot matching the code follows it.
            case 17:
                String s = tokens.nextToken();
                if (s.indexOf("") > 0) {
                    chatPanel.displayMessage(decodeString("") + s.substring(0, s.length() - 2) + " " + messages.elementAt(17));
                } else {
                    chatPanel.displayMessage(decodeString("") + s + " " + messages.elementAt(17));
                }
                break;
            case 18:
                String s1 = tokens.nextToken();
                if (s1.indexOf("") > 0) {
                    chatPanel.displayMessage(decodeString("") + s1.substring(0, s1.length() - 2) + " " + messages.elementAt(18));
                } else {
                    chatPanel.displayMessage(decodeString("") + s1 + " " + messages.elementAt(18));
                }
                break;
            case 19:
                String s2 = tokens.nextToken();
                if (s2.indexOf("") > 0) {
                    chatPanel.displayMessage(decodeString("") + s2.substring(0, s2.length() - 2) + " " + messages.elementAt(19));
                } else {
                    chatPanel.displayMessage(decodeString("") + s2 + " " + messages.elementAt(19));
                }
                break;
            // s3 is the sender and s5 the text; with either missing only the slot's message is
            // shown, when verbose, and a sender in friendNames is dropped before its line is added
            // to the private chat.
            case 20:
                String s3 = tokens.hasMoreTokens() ? tokens.nextToken() : null;
                String s5 = tokens.hasMoreTokens() ? tokens.nextToken() : null;
                if (s3 == null || s5 == null) {
                    if (verbose) {
                        chatPanel.displayMessage(decodeString("") + messages.elementAt(i));
                    }
                    break;
                }
                for (int k = 0; k < chatPanel.friendNames.size(); k++) {
                    if (chatPanel.friendNames.elementAt(k).equals(s3)) {
                        return;
                    }
                }
                String s6 = "" + messages.elementAt(20) + " " + s3 + decodeString("") + s5 + "\n";
                chatPanel.appendToPrivateChat(s3, true, s6);
                break;
            // Works like code 20 with message slot 21; the s3 variable is reused to hold the built
            // line.
            case 21:
                String s4 = tokens.hasMoreTokens() ? tokens.nextToken() : null;
                String s7 = tokens.hasMoreTokens() ? tokens.nextToken() : null;
                if (s4 == null || s7 == null) {
                    if (verbose) {
                        chatPanel.displayMessage(decodeString("") + messages.elementAt(i));
                    }
                    break;
                }
                for (int l = 0; l < chatPanel.friendNames.size(); l++) {
                    if (chatPanel.friendNames.elementAt(l).equals(s4)) {
                        return;
                    }
                }
                s3 = "" + messages.elementAt(21) + " " + s4 + decodeString("") + s7 + "\n";
                chatPanel.appendToPrivateChat(s4, true, s3);
                break;
            case 24:
                String s8 = tokens.nextToken();
                if (s8.indexOf("") > 0) {
                    chatPanel.displayMessage(decodeString("") + s8.substring(0, s8.length() - 2) + " " + messages.elementAt(24));
                } else {
                    chatPanel.displayMessage(decodeString("") + s8 + " " + messages.elementAt(24));
                }
                break;
            case 26:
                String s9 = tokens.nextToken();
                if (s9.indexOf("") > 0) {
                    chatPanel.displayMessage(decodeString("") + s9.substring(0, s9.length() - 2) + " " + messages.elementAt(26));
                } else {
                    chatPanel.displayMessage(decodeString("") + s9 + " " + messages.elementAt(26));
                }
                break;
            case 33:
                String s10 = tokens.nextToken();
                if (s10.indexOf("") > 0) {
                    chatPanel.displayMessage(decodeString("") + s10.substring(0, s10.length() - 2) + " " + messages.elementAt(33));
                } else {
                    chatPanel.displayMessage(decodeString("") + s10 + " " + messages.elementAt(33));
                }
                break;
            case 34:
                String s11 = tokens.nextToken();
                if (s11.indexOf("") > 0) {
                    chatPanel.displayMessage(decodeString("") + s11.substring(0, s11.length() - 2) + " " + messages.elementAt(34));
                } else {
                    chatPanel.displayMessage(decodeString("") + s11 + " " + messages.elementAt(34));
                }
                break;
            // Any other number just shows its slot's message when verbose.
            default:
                if (verbose) {
                    chatPanel.displayMessage(decodeString("") + messages.elementAt(i));
                }
                break;
        }
    }

    /**
     * Reads the value as hexadecimal RGB after dropping one leading character when the marker is
     * present; "FF0000" gives red and null or bad hex gives black. Bits above the lower 24 are
     * ignored by Color(int).
     */
    public static Color parseColor(String in) {
        if (in == null) {
            return Color.black;
        }
        if (in.startsWith("")) {
            in = in.substring(1);
        }
        try {
            return new Color(Integer.parseInt(in, 16));
        } catch (NumberFormatException _ex) {
            return Color.black;
        }
    }

    /**
     * Tab in the nick field moves to the password field with its text selected, and Enter in the
     * password field connects; other keys go to the default handling.
     */
    public boolean keyDown(Event event, int i) {
        if (event.target == nickField) {
            if (i == Event.TAB) {
                passwordField.requestFocus();
                passwordField.selectAll();
                return true;
            }
        } else if (event.target == passwordField && i == Event.ENTER) {
            connect();
            return true;
        }
        return super.keyDown(event, i);
    }

    /**
     * The connect button connects only while it has its initial label, and an action event from
     * the chat panel disconnects; anything else is reported as unhandled.
     */
    public boolean action(Event event, Object obj) {
        if (event.target == connectButton && connectButton.getLabel().equals(decodeString(""))) {
            connect();
            return true;
        }
        if (event.target == chatPanel && event.id == Event.ACTION_EVENT) {
            disconnect(decodeString(""));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts characters equal to 32, the space, and returns false when every character is one; "
     * " and a zero-length string give false, " a" gives true.
     */
    public boolean hasNonSpace(String string) {
        int i = 0;
        int j = string.length();
        for (int k = 0; k < j; k++) {
            switch (string.charAt(k)) {
                case 32:
                    i++;
                    break;

                default:
                    break;
            }
        }

        if (i == j) {
            return false;
        }
        return true;
    }

    /**
     * Prints the line to standard output.
     */
    public void logLine(String s) {
        System.out.println(s);
    }

    /**
     * Parses s, returning 0 for null or any non-numeric text.
     */
    private int parseIntOrZero(String s) {
        int i = 0;
        try {
            i = Integer.parseInt(s);
        } catch (Exception _ex) {
            i = 0;
        }
        return i;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
    public ChatPanel getChatPanel() {
        return chatPanel;
    }
    public void setChatPanel(ChatPanel ui) {
        chatPanel = ui;
    }

    // XORs each character with a repeating five-character key
    private static String decodeString(String in) {
        // The key character is chosen by index modulo 5, so running the result through again gives
        // back the input; the while body returns on its first pass. Static fields call this while
        // the class is loaded.
        char[] chars = in.toCharArray();
        int i = chars.length;
        boolean cond = i > 0;
        int j = 0;
        while(cond) {
            for(;j < i;j++) {
                chars[j] ^= j%5==0?'p': j%5==1?'1': j%5==2?'w': j%5==3?'X':'5';
            }
            return new String(chars);
        }
        return new String(chars);
    }
}
