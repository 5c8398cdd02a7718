/*
 * Shows a strip that toggles between a collapsed and an expanded inner panel when the small arrow
 * button painted at its left edge is clicked. Items go into the collapsed panel only. expand and
 * collapse swap which panel is added, change the reported height and relayout. After each toggle,
 * mouseUp posts an ACTION_EVENT with this panel as target so containers can react. paint draws the
 * arrow for the current state and, for tall panels, a bottom border.
 */
package drameno.okchat.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

//==========================================================================
public class CollapsiblePanel extends Panel
{
	Panel collapsedPanel;
	Panel expandedPanel;
	/**
	 * expanded selects which inner panel is shown and which hit area mouseUp tests. height is what
	 * preferredSize and minimumSize report; it starts equal to defaultHeight.
	 */
	boolean expanded=false; 
	boolean dragging=false;
	boolean tall;
	int width,height,defaultHeight;

	//----------------------------------------------------------------------
	public CollapsiblePanel(boolean t,int w,int h)
	{
		width=w; height=h; tall=t;
		defaultHeight=height;
		collapsedPanel=new Panel();
		expandedPanel=new Panel();
		collapsedPanel.setLayout(new FlowLayout(FlowLayout.LEFT,4,0));
		expandedPanel.setLayout(new FlowLayout(FlowLayout.LEFT,4,0));
		setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		setBackground(Color.lightGray);
		add(collapsedPanel);
	}
	
	//----------------------------------------------------------------------
	public void addItem(Component comp)
	{
		collapsedPanel.add(comp);
	}
	
	//----------------------------------------------------------------------
	public boolean isExpanded()
	{
		return(expanded);
	}
	
	//----------------------------------------------------------------------
	public void collapse()
	{
		expanded=false;
		// Invalidating before the swap and validating after makes the container lay out again with
		// the restored height.
		invalidate();
		remove(expandedPanel);
		add(collapsedPanel);
		height=defaultHeight;
		validate();
		repaint();
	}
	
	//----------------------------------------------------------------------
	public void expand()
	{
		expanded=true;
		invalidate();
		remove(collapsedPanel);
		add(expandedPanel);
		// While expanded the reported height drops to 12 (tall) or 10 pixels, whatever the
		// constructor height was.
		if(tall) height=12; else height=10;
		validate();
		repaint();
	}
	
	//----------------------------------------------------------------------
	public Dimension preferredSize()
	{
		return(new Dimension(width,height));
	}

	//----------------------------------------------------------------------
	public Dimension minimumSize()
	{
		return(new Dimension(width,height));
	}

	//----------------------------------------------------------------------
	public boolean mouseUp(Event event,int x,int y)
	{
		boolean result=false;
		
		if(expanded)
		{
			// The expanded hit area grows with defaultHeight; a constructor height of 20 makes
			// clicks at x 0 to 27 collapse. When collapsed only x 0 to 8 counts.
			if(x<=defaultHeight+7) 
			{
				collapse();
				// The posted event copies the click's time, coordinates, key and modifiers, but
				// its target is this panel and its argument is null.
				postEvent(new Event(this,event.when,Event.ACTION_EVENT, event.x,event.y,event.key,event.modifiers,null));
				result=true;
			}
		}
		else
		{
			if(x<=8)
			{
				expand();
				postEvent(new Event(this,event.when,Event.ACTION_EVENT, event.x,event.y,event.key,event.modifiers,null));
				result=true;
			}
		}
		return(result);
	}

	//----------------------------------------------------------------------
	public void paint(Graphics g)
	{
		super.paint(g);
		Dimension size=size();
        // Tall panels reserve two rows at the bottom for a gray-over-white border, so the button
        // rectangles below are 4 pixels shorter instead of 2.
        if(tall)
        {
        	// draw bottom border
        	g.setColor(Color.gray);
			g.drawLine(0,size.height-2,size.width-2,size.height-2);
        	g.setColor(Color.white);
			g.drawLine(0,size.height-1,size.width-1,size.height-1);
		}
		if(expanded)
		{
			// draw button
			g.setColor(Color.lightGray);
			if(tall) g.draw3DRect(0,0,defaultHeight+7,size.height-4,true);
			else g.draw3DRect(0,0,defaultHeight+7,size.height-2,true);
			g.setColor(Color.blue.darker());
			g.drawLine(3,1,3,7);
			g.drawLine(4,2,4,6);
			g.drawLine(5,3,5,5);
			g.setColor(Color.white);
			g.drawLine(3,7,6,4);

			// draw rest of panel
			g.setColor(Color.lightGray);
			if(tall) g.fillRect(defaultHeight,2,defaultHeight+8,size.height-4);
			else g.fillRect(defaultHeight,2,defaultHeight+8,size.height-2);
			g.setColor(Color.gray);
			if(tall) g.drawLine(defaultHeight+7,1,defaultHeight,size.height-4);
			else g.drawLine(defaultHeight+7,1,defaultHeight,size.height-2);
		}
		else
		{
			// draw button
			g.setColor(Color.lightGray);
			if(tall) g.draw3DRect(0,0,8,size.height-4,true);
			else g.draw3DRect(0,0,8,size.height-2,true);
			g.setColor(Color.blue.darker());
			g.drawLine(1,3,7,3);
			g.drawLine(2,4,6,4);
			g.drawLine(3,5,5,5);
			g.setColor(Color.white);
			g.drawLine(7,3,4,6);
		}
	}

	//----------------------------------------------------------------------
	public Insets insets() 
	{
    	// The 14-pixel left inset keeps laid-out items clear of the painted button; tall panels
    	// also keep 2 pixels at the bottom for the border.
    	if(tall) return(new Insets(0,14,2,0)); 
    	else return(new Insets(0,14,0,0));
	}
}
