/*
 * Hosts a single yellow label used as a tooltip, hidden until showTip is called. showTip sizes the
 * label to the message plus padding, keeps it inside the panel's bounds and records which
 * component asked for it. hideTip hides the label only when that same component asks, so a late
 * hide from an earlier owner leaves a newer tip in place.
 */
package drameno.okchat.ui;

import drameno.okchat.client.Client;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Panel;

//==========================================================================
public class TooltipPanel extends Panel
{
	protected YellowLabel tip;
	private Font font;
	private Component owner;
	
	//----------------------------------------------------------------------
    	public TooltipPanel(Client client)
    	{  
        	font=new Font(client.fontName,Font.PLAIN,client.fontSize);
       		tip=new YellowLabel();
	        tip.setFont(font);
	        tip.hide();
	        add(tip);			
	}

	//----------------------------------------------------------------------
	public void showTip(Component comp, int x, int y, String message)
	{
        	owner=comp;
        	FontMetrics fm=getFontMetrics(font);
        	// Padding adds 8 pixels of width and 4 of height. A 100-pixel message becomes 108
        	// wide, and at x 350 in a 400-wide panel it is moved left to x 290.
        	int strWidth=fm.stringWidth(message)+8;
        	int strHeight=fm.getHeight()+4;
        	tip.setText(message);
        	if(x+strWidth>size().width-2) x=size().width-strWidth-2;
        	// Near the bottom the tip is raised well above its text height, to panel height minus
        	// tip height minus 60.
        	if(y+25>size().height) y=size().height-strHeight-60;
        	tip.reshape(x,y,strWidth,strHeight);
        	if(!tip.isShowing()) tip.show();
        	else tip.repaint();
    	}

	//----------------------------------------------------------------------
	public void hideTip(Component comp)
	{
		if(comp==owner)
		{
			tip.hide();
		}
	}
}
