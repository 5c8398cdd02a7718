/*
 * Wraps a content component in a GridBagLayout with optional splitters. Splitter 1 takes the row
 * under the content and fills across. Splitter 2 sits to the right of the content and fills
 * downward. The pane stores a split position and passes it on to the splitters on every layout,
 * along with the content's current width or height. ACTION_EVENTs from a splitter are not handled
 * here but re-posted to the content, tagged with which splitter sent them.
 */
package drameno.okchat.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

//==========================================================================
public class SplitPane extends Panel
{
	Component content;
	public Splitter leftSplitter;
	public Splitter rightSplitter;
	boolean leftEnabled,rightEnabled;
	int splitterSize;
	int splitX,splitY;
	/**
	 * Built from the constructor's two widths, the first used as width and the second as height;
	 * minimumSize returns it.
	 */
	public Dimension fixedSize;

	//----------------------------------------------------------------------
	public void setSplitPosition(int newX,int newY)
	{
		splitX=newX; splitY=newY;
		if(leftSplitter!=null)
		{
			// Splitter 1 gets splitX together with the content's width, and splitter 2 gets splitY
			// together with the content's height.
			leftSplitter.setExtent(splitX,content.size().width);
		}
		if(rightSplitter!=null)
		{
			rightSplitter.setExtent(splitY,content.size().height);
		}
	}

	//----------------------------------------------------------------------
	public Dimension minimumSize()
	{
		return(fixedSize);
	}

	//----------------------------------------------------------------------
	public void setPaneBounds(int which,int newMax,int newMin)
	{
		if(which==1 && leftSplitter!=null) 
		{
			// Keeps the splitter's current position and passes it to place with the new bounds.
			leftSplitter.place(leftSplitter.position,newMax,newMin);
		}
		else if(which==2 && rightSplitter!=null) 
		{
			rightSplitter.place(rightSplitter.position,newMax,newMin);
		}
	}

	//----------------------------------------------------------------------
	public void setPaneSize(int which,int size)
	{
		if(which==1 && leftSplitter!=null) leftSplitter.setSize(size);
		else if(which==2 && rightSplitter!=null) rightSplitter.setSize(size);
	}

	//----------------------------------------------------------------------
	public Dimension preferredSize()
	{
		// Preferred size is whatever size the pane has now, so the parent layout keeps the current
		// size.
		return(size());
	}

	//----------------------------------------------------------------------
	public boolean handleEvent(Event event)
	{
		if(event.target==leftSplitter || event.target==rightSplitter)
		{
			if(event.id==Event.ACTION_EVENT)
			{
				// events from splitters are forwarded to content
				int pos=1;
				if(event.target==rightSplitter) pos=2;
				// The new event puts 1 or 2 in the modifiers field to identify the splitter, and
				// this pane as its argument, so the content can tell the two splitters apart.
				Event dupEvent=new Event(event.target,0,event.id,0,0,event.key,pos,this);
				content.deliverEvent(dupEvent); 
				return(true);
			}
		}
		return(super.handleEvent(event)); 
	}

	//----------------------------------------------------------------------
	public void layout()
	{
		super.layout();
		// Runs after super.layout so the splitters get extents from the content's newly laid-out
		// size.
		setSplitPosition(splitX,splitY);
	}
	//----------------------------------------------------------------------
	public SplitPane(Component cont,boolean leftPanEn,boolean rightPanEn,int leftPanWidth,int rightPanWidth,int panSize)
	{
		super();
		content=cont;        
		splitterSize=panSize;
		leftSplitter=rightSplitter=null;
    
		if(leftPanEn)
		{
        	// With both splitters on, each one's length is cut by splitterSize. For example,
        	// widths 300 and 200 with size 6 give a left splitter of 294 by 6 and a right one of 6
        	// by 194.
        	if(rightPanEn) leftSplitter=new Splitter(1,this, leftPanWidth-splitterSize,splitterSize);
        	else leftSplitter=new Splitter(1,this, leftPanWidth,splitterSize);
			leftSplitter.place(0,10,2);
		}
		if(rightPanEn)
		{
			if(leftPanEn) rightSplitter=new Splitter(2,this,splitterSize, rightPanWidth-splitterSize);
			else rightSplitter=new Splitter(2,this,splitterSize, rightPanWidth);
			rightSplitter.place(0,10,2);
		} 
		setBackground(Color.lightGray);

		GridBagLayout gridbag=new GridBagLayout();
		GridBagConstraints constraints=new GridBagConstraints();
		setLayout(gridbag);
		constraints.fill=GridBagConstraints.BOTH;
    
    	// Without a right splitter the content ends its row. Otherwise the right splitter ends it,
    	// and the left splitter starts the next row.
    	if(!rightPanEn) constraints.gridwidth=GridBagConstraints.REMAINDER;
		constraints.weightx=1;
		constraints.weighty=1;
		gridbag.setConstraints(content,constraints);
		add(content);
 
		if(rightPanEn)
		{
			constraints.fill=GridBagConstraints.VERTICAL;
			constraints.weightx=0;
			constraints.weighty=1;
			constraints.gridwidth=GridBagConstraints.REMAINDER;
			gridbag.setConstraints(rightSplitter,constraints);
			add(rightSplitter);
		}

		if(leftPanEn)
		{
			constraints.fill=GridBagConstraints.HORIZONTAL;
			constraints.weightx=1;
			constraints.weighty=0;
			constraints.gridwidth=1;
			gridbag.setConstraints(leftSplitter,constraints);
			add(leftSplitter);
		}
		fixedSize=new Dimension(leftPanWidth,rightPanWidth);
		resize(fixedSize);
		validate();    
	}
}
