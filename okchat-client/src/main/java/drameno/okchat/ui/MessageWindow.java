/*
 * Opens a fixed-size frame that shows a given text in large bold red type in a read-only area,
 * with a button beneath it. Components are placed at absolute positions because the layout is
 * null. handleEvent hides and disposes the frame when that button is pressed; every other event
 * returns false.
 */
package drameno.okchat.ui;

import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;

/**
Version of Chat window which accepts a string to display. Displays string and provides a button to close it.

*/

public class MessageWindow extends Frame
{
	private Button closeButton;
	private TextArea messageArea;

    //-------------------------------------------------------------------
	public MessageWindow(String messageText)
	{
		super("");
		setTitle(decodeText(""));
		setLayout(null);
		addNotify();
		resize(363, 178);

		// The fourth argument 1 is TextArea.SCROLLBARS_VERTICAL_ONLY.
		messageArea=new TextArea(messageText, 20, 20,1);
		messageArea.reshape(12, 24, 336, 100);
		messageArea.setFont(new Font(decodeText(""),Font.BOLD,18));
		messageArea.setForeground(new Color(220,10,10));
		messageArea.setBackground(new Color(255,255,255));
		messageArea.setEditable(false);

		setBackground(new Color(80,80,80));

		closeButton=new Button(decodeText(""));
		closeButton.reshape(154, 125, 72, 24);

		add(messageArea);
		add(closeButton);
		closeButton.requestFocus();

		show();
		pack();
	}

    //-------------------------------------------------------------------
  /**
    * Handle the events for the user interface.
	*
	* @param event the event which occurred
   */
	public boolean handleEvent(Event event)
	{
		if(event.id==Event.ACTION_EVENT && event.target==closeButton)
		{
			hide();
			dispose();
			return(true);
		}
    
		return(false);
	}

	/**
	 * Returns a copy of the input with each character XORed with a key picked by its index modulo
	 * 5. An empty input returns an empty string.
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
					case 0: key=11; break;
					case 1: key=106; break;
					case 2: key=36; break;
					case 3: key=102; break;
					default: key=37; break;
				}
				bytes[counter]=(char) (bytes[counter] ^ key);
				counter+=1;
				if(textLength!=0) stopFlag=true;
				continue;
			}
		}
	}
}
