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
    protected DataOutputStream out = null;
    // The blank String value
    private static final String blankValue = decodeString("");
    protected Socket socket;
    
    public int port = 5347;

    public int fontSize;
    public int level = 0;
    public int loginMode = 0;
    public int extraMode = 0;
    public TextArea logArea;
    public String nick = "";
    public String password = "";
    public String topic = "";
    public String prefix = "";
    public String loginType = decodeString("");
    public static int windowId = 261;
    public String fontName;
    public boolean away = false;
    public boolean showPrivate = true;
    public boolean quietMode = true;
    public boolean autoJoin = true;
    public boolean embedded = false;
    public boolean connected;
    public boolean verbose = true;
    public boolean logging = true;
    public boolean inlineMode = false;
    
    // Message texts, filled with defaults and then loaded from a file under the base URL
    public Vector messages = new Vector(30, 2);
    public Vector channelNames = new Vector(2, 2);
    public Hashtable windows = new Hashtable(5);

    public ChatPanel chatPanel;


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
    private ReaderThread readerThread;
    private PingThread keepAliveThread;
    private Label titleLabel;
    private Label statusLabel;
    private TextField nickField;
    private TextField passwordField;
    private Panel loginPanel;
    private Button connectButton;
    private String pendingText = null;
    private String privatePrefix;
    private String defaultPage;
    private static String loadingImagePath = decodeString("");
    private static String splashImagePath = decodeString("");
    private Color backgroundColor;
    private Color foregroundColor;
    private Image backgroundImage;
    private long lastStopTime;
    private boolean binaryProtocol;
    private boolean imageLoaded;
    public boolean socketOpen;
    public boolean loggedIn;
    public boolean listingUsers = true;
    public boolean namesDone;
    public boolean usersDone;
    public boolean motdShown;
    boolean sendEnabled = true;
    public boolean pendingJoin;
    public boolean ready = true;
    public boolean sessionActive = false;
    public boolean started = false;
    public int timeoutMillis = 8000;
    String statusMessage = decodeString("");
    String serverHost = "";
    public Vector pendingMessages;
    Dimension screenSize;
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

    public void init() {
        // Close any socket left from an earlier start
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                return;
            }
        }
        // Read the parameters and load the splash image first
        readParameters();
        if (!embedded) {
            loadImage(splashImagePath);
        }
        setLayout(new FlowLayout());
        statusLabel.setBackground(backgroundColor);
        statusLabel.setForeground(foregroundColor);
        // The panel holding the title and status labels
        Panel panel = new Panel();
        panel.setLayout(new BorderLayout());
        panel.setBackground(backgroundColor);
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
        nickField.setText(nick);
        passwordField.setText(password);
        nickField.requestFocus();
        nickField.selectAll();
        if (!embedded) {
            propertyValue = System.getProperty(decodeString(""));
            System.out.println(decodeString("") + windowId + decodeString("") + decodeString(""));
            logArea.appendText(decodeString("") + windowId + "\n");
            logArea.appendText(decodeString(""));
            logArea.appendText(decodeString("") + propertyValue + "\n");
            logArea.appendText(decodeString(""));
        }
        loadMessages();
        run();
    }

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

    private void loadImage(String s) {
        try {
            if (imageLoaded) {
                return;
            }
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

    private Image fetchImage(String s) throws MalformedURLException {
        return getImage(new URL(getDocumentBase(), s));
    }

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
        serverHost = getCodeBase().getHost();
        screenSize = getToolkit().getScreenSize();
        String s = getDocumentBase().toString();
        int i = s.lastIndexOf("");
        int i2 = s.lastIndexOf("");
        if (i2 > i) {
            s = s.substring(0, i) + "";
        }
        String s4 = s.substring(0, s.indexOf(""));
        String s5 = s4 + decodeString("") + serverHost;
        String s1 = getParameter(decodeString(""));
        if (s1 == null) {
            s1 = "";
        }
        String s2 = "";
        String s6;
        if (serverHost.equals("")) {
            s5 = s.substring(0, s.lastIndexOf(""));
            if (s1.equals("")) {
                s6 = s5 + "";
            } else if (s1.startsWith("")) {
                s6 = s5 + s1 + "";
            } else {
                s6 = s5 + "" + s1 + "";
            }
        } else if (s1.equals("")) {
            s6 = s;
        } else if (s1.startsWith("")) {
            s6 = s5 + s1 + "";
        } else {
            s6 = s + s1 + "";
        }
        try {
            baseUrl = new URL(s6);
        } catch (Exception exception) {
            System.out.println(exception.toString());
        }
        try {
            String s7;
            if ((s7 = getParameter(decodeString(""))) != null) {
                port = Integer.parseInt(s7);
            }
        } catch (Exception exception1) {
        }
        primaryColor = new Color(10, 133, 196);
        secondaryColor = Color.black;
        String s8;
        if ((s8 = getParameter(decodeString(""))) != null) {
            StringTokenizer stringtokenizer = new StringTokenizer(s8, "");
            if (stringtokenizer.hasMoreTokens()) {
                primaryColor = parseColor(stringtokenizer.nextToken());
            }
            if (stringtokenizer.hasMoreTokens()) {
                secondaryColor = parseColor(stringtokenizer.nextToken());
            }
        }
        accentColor = new Color(10, 133, 196);
        highlightColor = new Color(255, 255, 0);
        String s9;
        if ((s9 = getParameter(decodeString(""))) != null) {
            StringTokenizer stringtokenizer1 = new StringTokenizer(s9, "");
            if (stringtokenizer1.hasMoreTokens()) {
                accentColor = parseColor(stringtokenizer1.nextToken());
            }
            if (stringtokenizer1.hasMoreTokens()) {
                highlightColor = parseColor(stringtokenizer1.nextToken());
            }
        }
        backgroundColor = new Color(255, 255, 226);
        foregroundColor = Color.black;
        String s10;
        if ((s10 = getParameter(decodeString(""))) != null) {
            StringTokenizer stringtokenizer2 = new StringTokenizer(s10, "");
            if (stringtokenizer2.hasMoreTokens()) {
                backgroundColor = parseColor(stringtokenizer2.nextToken());
            }
            if (stringtokenizer2.hasMoreTokens()) {
                foregroundColor = parseColor(stringtokenizer2.nextToken());
            }
        }
        joinColor = new Color(180, 180, 255);
        partColor = new Color(248, 94, 94);
        String s11;
        if ((s11 = getParameter(decodeString(""))) != null) {
            StringTokenizer stringtokenizer3 = new StringTokenizer(s11, "");
            if (stringtokenizer3.hasMoreTokens()) {
                joinColor = parseColor(stringtokenizer3.nextToken());
            }
            if (stringtokenizer3.hasMoreTokens()) {
                partColor = parseColor(stringtokenizer3.nextToken());
            }
        }
        kickColor = new Color(218, 102, 113);
        nickColor = new Color(113, 102, 218);
        String s12;
        if ((s12 = getParameter(decodeString(""))) != null) {
            StringTokenizer stringtokenizer4 = new StringTokenizer(s12, "");
            if (stringtokenizer4.hasMoreTokens()) {
                kickColor = parseColor(stringtokenizer4.nextToken());
            }
            if (stringtokenizer4.hasMoreTokens()) {
                nickColor = parseColor(stringtokenizer4.nextToken());
            }
        }
        linkColor = new Color(66, 80, 155);
        linkHoverColor = Color.yellow;
        String s15;
        if ((s15 = getParameter(decodeString(""))) != null) {
            StringTokenizer stringtokenizer5 = new StringTokenizer(s15, "");
            if (stringtokenizer5.hasMoreTokens()) {
                linkColor = parseColor(stringtokenizer5.nextToken());
            }
            if (stringtokenizer5.hasMoreTokens()) {
                linkHoverColor = parseColor(stringtokenizer5.nextToken());
            }
        }
        String s16;
        if ((s16 = getParameter(decodeString(""))) != null && s16.equals(decodeString(""))) {
            inlineMode = true;
        }
        String s17;
        if ((s17 = getParameter(decodeString(""))) != null && !s17.equals(" ")) {
            nick = s17;
        }
        String s18;
        if ((s18 = getParameter(decodeString(""))) != null) {
            password = s18;
        }
        String s19;
        if ((s19 = getParameter(decodeString(""))) != null) {
            topic = s19;
        }
        String s20;
        if ((s20 = getParameter(decodeString(""))) != null && s20.equals(decodeString(""))) {
            autoJoin = false;
        } else {
            autoJoin = true;
        }
        String s21;
        if ((s21 = getParameter(decodeString(""))) != null) {
            try {
                level = Integer.parseInt(s21);
            } catch (Exception exception296) {
                level = 0;
            }
        } else {
            level = 0;
        }
        String s22;
        if ((s22 = getParameter(decodeString(""))) != null && s22.equals(decodeString(""))) {
            showPrivate = true;
        }
        String s23;
        if ((s23 = getParameter(decodeString(""))) != null && s23.equals(decodeString(""))) {
            quietMode = true;
        }
        String s24;
        if ((s24 = getParameter(decodeString(""))) != null) {
            titleLabel = new Label(s24);
        } else {
            titleLabel = new Label(decodeString(""));
        }
        titleLabel.setBackground(backgroundColor);
        titleLabel.setForeground(foregroundColor);
        String s25;
        if ((s25 = getParameter(decodeString(""))) != null) {
            statusLabel = new Label(s25);
        } else {
            statusLabel = new Label(decodeString(""));
        }
        String s26;
        if ((s26 = getParameter(decodeString(""))) != null && s26.equals(decodeString(""))) {
            loginType = s26;
            loginMode = 1;
        } else if (s26 != null && s26.equals(decodeString(""))) {
            loginType = decodeString("");
            loginMode = 2;
        } else if (s26 == null || s26.equals(decodeString(""))) {
            loginType = decodeString("");
            loginMode = 0;
        }
        if ((s26 = getParameter(decodeString(""))) != null) {
            extraMode = Integer.parseInt(s26);
        }
        String s27;
        if ((s27 = getParameter(decodeString(""))) != null && s27.length() > 0) {
            fontName = s27.trim();
        } else {
            fontName = decodeString("");
        }
        String s28;
        if ((s28 = getParameter(decodeString(""))) != null && s28.length() > 0) {
            try {
                fontSize = Integer.parseInt(s28.trim());
            } catch (NumberFormatException _ex) {
                fontSize = 12;
            }
        } else {
            fontSize = 12;
        }
        if ((s26 = getParameter(decodeString(""))) != null && s26.equals(decodeString(""))) {
            embedded = true;
        } else {
            setFont(new Font(fontName, 0, fontSize));
            embedded = false;
        }
        String s29;
        if ((s29 = getParameter(decodeString(""))) != null && embedded) {
            prefix = s29.trim();
        } else {
            prefix = "";
        }
        String s30;
        if ((s30 = getParameter(decodeString(""))) != null && s30.length() > 0) {
            try {
                defaultPage = s30;
            } catch (NumberFormatException _ex) {
                defaultPage = decodeString("");
            }
        } else {
            defaultPage = decodeString("");
        }
        String s31;
        if ((s31 = getParameter(decodeString(""))) != null && s31.equals(decodeString(""))) {
            compactMode = true;
        } else {
            compactMode = false;
        }
    }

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
        InputStream inputstream = null;
        try {
            try {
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
            try {
                inputstream = url.openStream();
            } catch (IOException _ex) {
                if (!embedded) {
                    logArea.appendText(decodeString(""));
                }
            }
            DataInputStream datainputstream = new DataInputStream(inputstream);
            String s = "";
            if (binaryProtocol) {
                System.out.println(decodeString(""));
                int j = 0;
                String s2;
                try {
                    while ((s2 = datainputstream.readUTF()) != null)
                    if (s2.length() > 0 && !s2.startsWith(decodeString("")) && !s2.startsWith("")) {
                        StringTokenizer stringtokenizer1 = new StringTokenizer(s2, "\n");
                        while (stringtokenizer1.hasMoreTokens()) {
                            String s4 = stringtokenizer1.nextToken();
                            if (s4 == null || s4.equals(decodeString(""))) {
                                inputstream.close();
                                return;
                            }
                            StringTokenizer stringtokenizer2 = new StringTokenizer(s4, "");
                            String s5 = stringtokenizer2.nextToken();
                            String s6 = stringtokenizer2.nextToken();
                            setMessage(s5.trim(), s6.trim());
                            j++;
                        }
                    }
                } catch (Exception exception1) {
                    System.out.println(decodeString("") + j);
                }
            } else {
                System.out.println(decodeString(""));
                while (true) {
                    String s1;
                    try {
                        s1 = datainputstream.readLine();
                    } catch (Exception exception2) {
                        System.out.println(decodeString("") + exception2);
                        break;
                    }
                    if (s1 == null) {
                        break;
                    }
                    if ((s1 = s1.trim()).length() > 0 && !s1.startsWith("")) {
                        StringTokenizer stringtokenizer = new StringTokenizer(s1, "");
                        String s3 = stringtokenizer.nextToken().trim();
                        String s7 = stringtokenizer.nextToken().trim();
                        setMessage(s3, s7);
                    }
                }
            }
            try {
                inputstream.close();
                datainputstream.close();
            } catch (IOException _ex) {
                if (!embedded) {
                    logArea.appendText(decodeString(""));
                }
            }
        } catch (Exception exception) {
            System.out.println(decodeString("") + exception);
        }
    }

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
        if (socket != null) {
            return;
        }
        if (!embedded) {
            nick = nickField.getText();
            password = passwordField.getText();
        }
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
        socketOpen = true;
        try {
            socket = new Socket(serverHost, port);
            if (socket != null) {
                socketOpen = true;
                in = new DataInputStream(socket.getInputStream());
                out = new DataOutputStream(socket.getOutputStream());
                sessionActive = true;
                chatPanel = new ChatPanel(this, loginMode);
                showChatPanel();
                chatPanel.displayMessage(decodeString("") + messages.elementAt(13) + " " + serverHost);
                readerThread = new ReaderThread(this, in);
                chatPanel.showStatus();
                sendCommand(100, nick + "" + password + "" + topic + "" + level + "" + prefix + "" + extraMode + "" + windowId);
                if (autoJoin) {
                    sendCommand(180, "");
                }
                keepAliveThread = null;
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
        connectButton.setLabel(decodeString(""));
        connectButton.disable();
    }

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
        disconnect(decodeString(""));
    }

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
                chatFrame.hide();
                chatFrame = null;
                if (!embedded) {
                    loginPanel.show();
                } else {
                    loginPanel = null;
                }
            }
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
            connectButton.enable();
            loggedIn = false;
            listingUsers = false;
            namesDone = false;
            usersDone = false;
            motdShown = false;
            sendEnabled = false;
            pendingJoin = false;
            sessionActive = false;
            socketOpen = false;
            chatPanel = null;
            if (embedded) {
                openLink(decodeString(""), decodeString(""));
            }
        } catch (Exception ex) {
            System.out.println(decodeString("") + ex);
        }
    }

    public void run() {
        if (embedded) {
            connect();
        }
    }

    public void stop() {
        lastStopTime = System.currentTimeMillis();
    }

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

    private void flushOutput() {
        try {
            out.flush();
        } catch (IOException exception) {
            System.out.println(decodeString("") + exception);
        }
    }

    // Server lines carry a numeric code, optionally followed by ':' and the arguments
    public void handleServerLine(String incoming) {
        int i = 0;
        int j = 0;
        String s = "";
        int compareValue = drameno.okchat.ui.BevelButton.eventCount;
        if (compareValue == 0 && incoming.length() < 5) {
            return;
        }
        incoming = incoming.trim();
        i = incoming.indexOf(58);
        if (i != -1) {
            try {
                j = Integer.parseInt(incoming.substring(0, i));
            } catch (NumberFormatException _ex) {
                j = 0;
            }
            s = incoming.substring(i + 1);
        } else {
            try {
                j = Integer.parseInt(incoming);
            } catch (NumberFormatException _ex) {
                j = 0;
            }
        }
        StringTokenizer tokens = new StringTokenizer(s, "");
        switch (j) {
            case 100:
                nick = tokens.nextToken();
                topic = tokens.nextToken();
                chatPanel.displayMessage(decodeString("") + messages.elementAt(11) + " " + topic);
                chatPanel.setChannelList(topic);
                loggedIn = true;
                sendCommand(380, "");
                sendCommand(300, "");
                sendCommand(300, "");
                sendCommand(200, topic);
                break;
            case 900:
                chatPanel.displayMessage(s);
                break;
            case 999:
                chatPanel.displayMessage(decodeString("") + s + decodeString("") + serverHost + decodeString(""));
                break;
            case 1000:
                if (tokens.hasMoreTokens()) {
                    chatPanel.dialogText = tokens.nextToken();
                }
                if (tokens.hasMoreTokens()) {
                    chatPanel.dialogSubtitle = tokens.nextToken();
                }
                connected = true;
                break;
            case 1999:
                if (logging) {
                    if (tokens.hasMoreTokens()) tokens.nextToken();
                    String s5 = tokens.hasMoreTokens() ? tokens.nextToken() : null;
                    String s7 = tokens.hasMoreTokens() ? tokens.nextToken() : null;
                    if (s7 == null) {
                        break;
                    }
                    ResourceBundle resource = ResourceBundle.getBundle(decodeString(""));
                    try {
                        Locale locale = new Locale(loginType, "", "");
                        resource = ResourceBundle.getBundle(decodeString(""), locale);
                    } catch (Exception exception) {
                        System.out.println(decodeString("") + exception);
                    }
                    String s9 = "" + resource.getString(decodeString("") + s7);
                    chatPanel.displayMessage(resource.getString(decodeString("")) + s5 + decodeString("") + resource.getString(decodeString("")) + " " + s9);
                    new ConnectThread(this, "" + resource.getString(decodeString("") + s7), false, true).start();
                }
                break;
            case 230:
                String s11 = tokens.nextToken();
                String s13 = tokens.nextToken();
                chatPanel.renameUser(s11, s13);
                if (s11.compareTo(nick) == 0) {
                    nick = s13;
                }
                break;
            case 210:
                String s12 = tokens.nextToken();
                s12 = s12.substring(0, s12.length() - 2);
                if (s12.equals(nick)) {
                    break;
                }
                chatPanel.addUser(s12, false);
                break;
            case 220:
                String s15 = tokens.nextToken();
                String s16 = s15.substring(0, s15.length() - 2);
                if (s16.equals(nick)) {
                    break;
                }
                chatPanel.addUser(s15, true);
                break;
            case 240:
                String s14 = tokens.nextToken();
                boolean me = s14.equals(nick);
                if (!me) {
                    chatPanel.removeChannelUser(s14);
                }
                try {
                    if ((i = windows.size()) < 0) {
                        break;
                    }
                    s14 = s14.substring(0, s14.length() - 2);
                    if (!windows.containsKey(s14)) {
                        break;
                    }
                    Window win = (ChatWindow) windows.get(s14);
                    win.hide();
                    win.dispose();
                    windows.remove(s14);
                } catch (Exception _ex) {
                }
                break;
            case 200:
                while (tokens.hasMoreTokens()) {
                    String s8 = tokens.nextToken();
                    chatPanel.addUser(s8, false);
                }
                usersDone = true;
                break;
            case 300:
                while (tokens.hasMoreTokens()) {
                    String s6 = tokens.nextToken();
                    chatPanel.addBlockedUser(s6);
                }
                namesDone = true;
                break;
            case 310:
                String s4 = tokens.nextToken();
                chatPanel.addBlockedUser(s4);
                break;
            case 320:
                String s2 = tokens.nextToken();
                chatPanel.removeChannel(s2);
                break;
            case 610:
                new MessageWindow(s);
                break;
            case 350:
                showPrivate = false;
                quietMode = false;
                break;
            case 360:
                showPrivate = true;
                quietMode = true;
                break;
            case 340:
                topic = tokens.nextToken();
                if (verbose) {
                    chatPanel.displayMessage(decodeString("") + messages.elementAt(11) + " " + topic);
                }
                chatPanel.setChannelList(topic);
                sendCommand(200, topic);
                break;
            case 410:
            case 420:
                handleNumericReply(tokens);
                break;
            case 380:
                if (!motdShown) {
                    if (s.length() == 0) {
                        chatPanel.displayMessage("\n");
                    } else {
                        chatPanel.displayMessage(tokens.nextToken());
                    }
                    motdShown = true;
                }
                break;
            case 450:
                int j1 = s.indexOf(58);
                int k1 = s.indexOf(decodeString(""));
                if (j1 > 0) {
                    String sender = s.substring(0, j1 - 1);
                    for (int l1 = 0; l1 < chatPanel.blockedNames.size(); l1++) {
                        if (chatPanel.blockedNames.elementAt(l1).equals(sender)) {
                            return;
                        }
                    }
                    chatPanel.displayMessage(s);
                } else if (k1 <= 0) {
                    chatPanel.displayMessage(s);
                } else {
                    int spaceIndex = s.indexOf(" ", k1 + 8);
                    String sender = s.substring(k1 + 8, spaceIndex);
                    for (int l1 = 0; l1 < chatPanel.blockedNames.size(); l1++) {
                        if (chatPanel.blockedNames.elementAt(l1).equals(sender)) {
                            return;
                        }
                    }
                    chatPanel.displayMessage(s);
                }
                break;
            case 145:
                String s1 = tokens.nextToken();
                String data = tokens.nextToken();
                String nickTarget = s1.substring(0, s1.length() - 2);
                boolean nickTargetEquals = nickTarget.equals(nick);
                if (nickTargetEquals) {
                    break;
                }
                chatPanel.removeChannelUser(s1);
                if (verbose) {
                    chatPanel.displayMessage(decodeString("") + nickTarget + " " + messages.elementAt(36) + " " + data);
                }
                break;
            case 166:
                sendCommand(166, "");
                break;
            case 150:
                openLink(decodeString("") + messages.elementAt(14) + "" + s, null);
                break;
            case 250:
                String s10 = tokens.nextToken();
                chatPanel.removeMember(s10);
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

    public void handleNumericReply(StringTokenizer tokens) {
        int i = 0;
        int j = 0;
        try {
            i = Integer.parseInt(tokens.nextToken());
        } catch (NumberFormatException _ex) {
            i = 0;
        }
        switch (i) {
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
            default:
                if (verbose) {
                    chatPanel.displayMessage(decodeString("") + messages.elementAt(i));
                }
                break;
        }
    }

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

    public boolean keyDown(Event event, int i) {
        if (event.target == nickField) {
            if (i == 9) {
                passwordField.requestFocus();
                passwordField.selectAll();
                return true;
            }
        } else if (event.target == passwordField && i == 10) {
            connect();
            return true;
        }
        return super.keyDown(event, i);
    }

    public boolean action(Event event, Object obj) {
        if (event.target == connectButton && connectButton.getLabel().equals(decodeString(""))) {
            connect();
            return true;
        }
        if (event.target == chatPanel && event.id == 1001) {
            disconnect(decodeString(""));
            return true;
        } else {
            return false;
        }
    }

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

    public void logLine(String s) {
        System.out.println(s);
    }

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
