/*
 * Builds and runs a private chat window with one peer. The constructor picks a language from the
 * mode, loads localized labels from a resource bundle and stacks three panels: the peer name on
 * top, the log and input line in the middle, and block, send and close buttons at the bottom. It
 * shows the window before returning. handleEvent sends typed lines to the client under a rate
 * limit and echoes them into the log. When lines come too fast it posts event 10030 back to
 * itself, and that branch disconnects the client. Closing or blocking removes the window from
 * client.chatPanel before disposing it.
 */
package drameno.okchat.ui;

import drameno.okchat.client.Client;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.util.Locale;
import java.util.ResourceBundle;

public class ChatWindow extends Frame
{
	Button sendButton;
	Button closeButton;
	Button blockButton;
	Label infoLabel;
	public String peerName;
	public TextField inputField;
	TextField peerField;

	private Client client;
	private Panel topPanel;
	private Panel centerPanel;
	private Panel buttonPanel;
	private Panel mainPanel;

	public TextArea logArea;
	private int mode=0;
	private ResourceBundle messages;
	public String language;
	private Locale locale;
	/**
	 * Rate-limit state shared across calls to handleEvent: the time of the last send attempt, and
	 * how many attempts in a row came within one second of the one before.
	 */
	private long lastSendTime=0;
	private int sendCount=0;

	/**
	 * inMode 0, 1 or 2 selects the language used for the resource bundle. The colours and font
	 * name are read from inClient, so the client must be set up first.
	 */
	public ChatWindow(Client inClient,String inPeerName,boolean firstTime,int inMode)
	{
		super("");

		mode=inMode;
		client=inClient;
		if(mode==0) language=decodeText("");
		if(mode==1) language=decodeText("");
		if(mode==2) language=decodeText("");

		// create a locale for our language
		locale=new Locale(language,"","");

		// get the appropriate resource bundle
		messages=ResourceBundle.getBundle(decodeText(""), locale);

		// initialise new window
		Dimension screenDim = this.getToolkit().getScreenSize();
		client=inClient;
		peerName=inPeerName;
		setFont(new Font(client.fontName,Font.PLAIN,11));

		// create comnpnents
		logArea=new TextArea("",20,20,TextArea.SCROLLBARS_VERTICAL_ONLY);
		logArea.setFont(new Font(client.fontName,Font.PLAIN,11));
		logArea.setEditable(false);
		logArea.setBackground(client.linkColor);
		logArea.setForeground(client.linkHoverColor);

		topPanel=new Panel();
		topPanel.setLayout(new BorderLayout());
		topPanel.setBackground(client.linkColor);
		topPanel.setForeground(client.linkHoverColor);

		Label dummyLabel=new Label(messages.getString(decodeText("")));
		dummyLabel.setForeground(client.linkHoverColor);
		dummyLabel.setFont(new Font(client.fontName,Font.PLAIN,11));
		topPanel.add(decodeText(""),dummyLabel);

		peerField=new TextField(peerName);
		peerField.setBackground(client.linkHoverColor);
		peerField.setForeground(client.linkColor);
		peerField.setEnabled(false);
		topPanel.add(decodeText(""),peerField);

		centerPanel=new Panel();
		centerPanel.setLayout(new BorderLayout());
		centerPanel.setBackground(client.linkColor);
		centerPanel.setForeground(client.linkHoverColor);

		infoLabel=new Label(messages.getString(decodeText("")));
		infoLabel.setForeground(client.linkHoverColor);
		infoLabel.setFont(new Font(client.fontName,Font.PLAIN,11));
		centerPanel.add(decodeText(""),infoLabel);

		inputField=new TextField();
		inputField.setBackground(Color.white);
		inputField.setForeground(Color.black);

		buttonPanel=new Panel();
		buttonPanel.setLayout(new BorderLayout());
		buttonPanel.setBackground(client.linkColor);
		buttonPanel.setForeground(client.linkHoverColor);
        
		blockButton=new Button(decodeText(""));
		blockButton.setForeground(Color.black);
		buttonPanel.add(decodeText(""),blockButton);

		sendButton=new Button(messages.getString(decodeText("")));
		sendButton.setForeground(Color.black);
		buttonPanel.add(decodeText(""),sendButton);

		closeButton=new Button(messages.getString(decodeText("")));
		closeButton.setForeground(Color.black);
		buttonPanel.add(decodeText(""),closeButton);

		centerPanel.add(decodeText(""),logArea);
		centerPanel.add(decodeText(""),inputField);

		// create main panel
		mainPanel=new Panel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(decodeText(""),topPanel);
		mainPanel.add(decodeText(""),centerPanel);
		mainPanel.add(decodeText(""),buttonPanel);
		add(decodeText(""),mainPanel);

		// render window
		setTitle(peerName+decodeText("")+messages.getString(decodeText("")));
		resize(425,300);
		setFont(new Font(client.fontName,Font.PLAIN,14));
		// Places the top-left corner from the screen size and fixed offsets, not from the 425x300
		// window size; on a 1024x768 screen this gives (322, 319).
		setLocation((screenDim.width-380)/2, (screenDim.height-130)/2);
		inputField.setText("");
		inputField.requestFocus();
		inputField.selectAll();
       
		validate();
		show();
	}

	/** extract first part of string before comma */
	String beforeComma(String text)
	{
		String rs="";
		int i;
		i=text.indexOf(',');
		// The result is empty when there is no comma or the comma is the first character. For
		// example, "bob , x" gives "bob", trimmed.
		if(i>0 && i<text.length()) rs=text.substring(0,i);
		return(rs.trim());
	}

	/** extract second part of string after comma */
	String afterComma(String text)
	{
		String rs="";
		int i;
		i=text.indexOf(',');
		if(i==-1)
		{
			return("");
		}
		// Unlike beforeComma the result is not trimmed, so "a, b" gives " b". A trailing comma
		// gives "".
		if(i+1<text.length()) rs=text.substring(i+1);
		return (rs);
	}

	/** handle gui events */
	public boolean handleEvent(Event event)
	{
		// Falls through to super.handleEvent after disposing rather than returning.
		if(event.id==Event.WINDOW_DESTROY)
		{
			client.chatPanel.removePrivateChat(peerName,this);
			dispose();
		}

		// custom event id posted when the window should shut the session down
		if(event.id==10030)
		{
			// In inline mode only this window is hidden. Otherwise the code waits one second, then
			// hides and disposes the client's main chat frame, and disconnects in either case.
			if(client.inlineMode)
			{
				// hide window and disconnect
				hide();
				client.disconnect(decodeText(""));
				return(true);
			}
			if(!client.inlineMode)
			{
				try
				{
					Thread.sleep(1000);
				}
				catch(Exception e)
				{
				}
				client.chatFrame.hide();
				client.chatFrame.dispose();
				client.disconnect(decodeText(""));
				return(true);
			}
			return(true);
		}

		if(event.id==Event.ACTION_EVENT)
		{
			if(event.target==sendButton || event.target==inputField)
			{

				// Each attempt within 1000 ms of the previous one raises the count, and a slower
				// one resets it to 0. lastSendTime starts at 0, so the first press resets. Presses
				// at 0, 400 and 800 ms give counts 0, 1 and 2, and the third shuts the session
				// down.
				if((System.currentTimeMillis()-lastSendTime)<=1000)
				{
					// start counting rapid messages
					sendCount++;
				}
				else
				{
					sendCount=0;
				}

				if(sendCount>=2)
				{
					// shut the session down if sending too fast
					client.sendChatLine(decodeText(""));
					postEvent(new Event(this,10030,null));
				}
				else
				{
					// send out command
					String sendLine=inputField.getText();
					if(!sendLine.equals("") && !peerName.equals(""))
					{
						// Lines longer than 255 characters are cut to their first 255 before they
						// are sent and logged.
						if(sendLine.length()>255)
						{
							sendLine=sendLine.substring(0,255);
						}
						client.sendCommand(410,peerName+""+sendLine);
						logArea.append(""+client.messages.elementAt(21)+" "+peerName+decodeText("")+sendLine+"\n");
						inputField.setText("");
						inputField.setCaretPosition(0);
					}
				}
				// Updated after every attempt, including empty lines and the one that triggers
				// shutdown, so the rate window always measures from the latest press.
				lastSendTime=System.currentTimeMillis();
			}

			if(event.target==closeButton)
			{
				client.chatPanel.removePrivateChat(peerName,this);
				dispose();
			}
          
			if(event.target==blockButton)
			{
				// Blocking adds the peer to friendNames, removes it from recentNames, and then
				// closes this window the same way the close button does.
				client.chatPanel.friendNames.addElement(peerName);
				client.chatPanel.recentNames.removeElement(peerName);
				client.chatPanel.removePrivateChat(peerName,this);
				dispose();
			}
		}

		if(super.handleEvent(event))
		{
			return(true);
		}

		return(false);
	}

	/** return a string representing the username */
	public String getName()
	{
		// Overrides Component.getName, so this window's AWT name is always the peer's name.
		return(peerName);
	}

	/**
	 * Returns a copy of the input with each character XORed with a key picked by its index modulo
	 * 5. The loop alternates between a check step and a transform step, so each character is
	 * changed once. An empty input returns an empty string.
	 */
	private static String decodeText(String ciphered)
	{
		char bytes[]=ciphered.toCharArray();
		int textLength=bytes.length;
		boolean stopFlag=false;
		if(textLength==1) stopFlag=false;
		else stopFlag=true;
		int counter=0;
		while(true)
		{
			if(stopFlag)
			{
				if(counter>=textLength)
				{
					return new String(bytes);
				}
				stopFlag=false;
				continue;
			}
			else
			{
				int key;
				switch(counter%5)
				{
					case 0: key=7; break;
					case 1: key=35; break;
					case 2: key=9; break;
					case 3: key=90; break;
					default: key=103; break;
				}
				bytes[counter]=(char) (bytes[counter] ^ key);
				counter+=1;
				if(textLength!=0) stopFlag=true;
				continue;
			}
		}
	}	
}
