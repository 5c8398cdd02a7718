/*
 * An AWT canvas that holds chat messages as ChatLine entries in a Vector and paints them through
 * an off-screen buffer. addWrappedText splits text at spaces using the normal font's metrics and
 * hands each chunk to insertLine, which gives each entry a bottom pixel offset based on the entry
 * before it and shifts every later entry down. The first chunk of a message gets a span equal to
 * the height of all its chunks, and the code treats entries with span 0 as wrap lines that belong
 * to the entry above them. drawLines walks the entries from scrollTop, and drawLine splits each
 * entry's text into a prefix, color components and trailing text. Mouse events select whole
 * message groups, and popup menus act on the selection through client.chatPanel. One class serves
 * as both the chat area and the list area, told apart by comparing this with the panel's fields,
 * and scrollBar must be set before any insert, remove, clear or font change.
 */
package drameno.okchat.ui;

import drameno.okchat.client.Client;
import drameno.okchat.text.MessageFormatter;
import drameno.okchat.model.ChatLine;
import drameno.okchat.style.ColorPalette;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

class ChatArea extends Canvas implements ActionListener, ItemListener {

  /**
   * Entries in display order; lineCount is kept equal to its size by insertLine, removeLine and
   * clearLines.
   */
  Vector lines;
  public int lineCount;

  Font fontNormal;
  Font fontBold;
  Font fontItalic;
  Font fontSmall;

  /**
   * horizontalScroll is subtracted from every x when drawing, and scrollTop is the pixel offset of
   * the view's top edge; both are set from scroll bar events in handleEvent and by auto-scroll in
   * insertLine.
   */
  public int horizontalScroll;
  public int scrollTop;
  /**
   * Sum of all entry heights, which is also the bottom of the last entry.
   */
  public int totalHeight;

  /**
   * maxLineWidth is the widest entry width minus 5 and is sent to scrollBar; selectedIndex is the
   * head entry of the latest selection, or -1 for none.
   */
  public int maxLineWidth;
  public int selectedCount;
  public int selectedIndex;

  int marginTop;
  /**
   * Added to the starting width of every chunk built by addWrappedText.
   */
  int marginX;
  int defaultSpan;

  /**
   * Pointer position from the previous mouse event, with x already including horizontalScroll;
   * openLinkAt opens a link only when the current click matches it.
   */
  int lastMouseX;
  int lastMouseY;

  Dimension minSize;

  /**
   * Off-screen image and its Graphics, rebuilt by paint whenever the canvas size changes.
   */
  Graphics bufferGraphics;
  Image bufferImage;
  int bufferWidth;
  int bufferHeight;

  Client client;
  /**
   * Graphics of the client, used for font metrics in the constructor and in applyFontSpec.
   */
  Graphics clientGraphics;

  private FontMetrics metricsNormal;
  private FontMetrics metricsBold;
  private FontMetrics metricsItalic;
  private FontMetrics metricsSmall;

  /**
   * Tallest of the four font heights, used as the starting height of each new chunk.
   */
  private int lineHeight;

  /**
   * Pixel width a chunk may reach before the next word moves to a new entry.
   */
  private int availableWidth;

  /**
   * Receives content size and pane position after every change to the entries.
   */
  public SplitPane scrollBar;

  public boolean enabled = false;

  int spareG;
  int spareH;
  int spareI;

  /**
   * Per-draw scratch state reused by drawLine; lineText ends up holding the prefix of the entry
   * being drawn.
   */
  private String emptyText="";
  private String lineText=" ";
  private String firstToken="";
  private String secondToken="";
  private String thirdToken="";
  private String trailingText="";

  /**
   * Color components parsed in drawLine; a component whose token is absent keeps the value from
   * the previously drawn entry.
   */
  private int colorRed=0;
  private int colorGreen=0;
  private int colorBlue=0;

  public String fontName;
  public int fontSize;
  public int fixedHeight;
  /**
   * Passed to MessageFormatter.format for list area text, but only when greater than 0.
   */
  public int wrapWidth;
  // private attributes
  private PopupMenu userMenu;
  private PopupMenu channelMenu;
  private PopupMenu linkMenu;
  private MenuItem userItem;
  private MenuItem channelItem;
  private MenuItem linkItem;
  private CheckboxMenuItem friendCheck;
  private CheckboxMenuItem ignoreCheck;

  /**
   * Builds fonts, metrics and popup menus; client.getGraphics() must not return null here, because
   * its metrics set lineHeight.
   */
  ChatArea (Client client, int wrapWidth, String fontName, int fontSize, int fixedHeight) {
    this.fontName = fontName;
    this.fontSize = fontSize;
    this.wrapWidth = wrapWidth;
    this.fixedHeight = fixedHeight;
    marginTop = 2;
    marginX = 2;
    defaultSpan = 1;

    this.client = client;

    // Starts with room for 100 entries and grows by 100 at a time.
    lines = new Vector(100, 100);
    lineCount = 0;

    setBackground(new Color(200, 200, 200));

    fontNormal = new Font(fontName, Font.PLAIN, fontSize);
    fontSmall = new Font(fontName, Font.PLAIN, fontSize);
    fontBold = new Font(fontName, Font.PLAIN, fontSize);
    fontItalic = new Font(fontName, Font.PLAIN, fontSize);

    // Metrics come from the client's Graphics because an AWT component has no Graphics until it is
    // displayable.
    clientGraphics = this.client.getGraphics();
    metricsNormal = clientGraphics.getFontMetrics(fontNormal);
    metricsBold = clientGraphics.getFontMetrics(fontBold);
    metricsItalic = clientGraphics.getFontMetrics(fontSmall);
    metricsSmall = clientGraphics.getFontMetrics(fontItalic);

    // E.g. heights 15, 15, 16 and 15 give a lineHeight of 16 for every new chunk.
    lineHeight=Math.max(Math.max(metricsNormal.getHeight(), metricsBold.getHeight()),Math.max(metricsItalic.getHeight(), metricsSmall.getHeight()));

    scrollTop = 0;
    horizontalScroll = 0;
    totalHeight = 0;
    maxLineWidth = 0;
    selectedCount = 0;
    selectedIndex = -1;

    // Any exception while building the menus is printed and construction goes on, so the menus may
    // be only partly built.
    try {

      channelMenu = new PopupMenu(decryptString(""));
      channelItem = new MenuItem(decryptString(""));
      // Every item reports to this object, and actionPerformed tells the items apart by their
      // action command.
      channelItem.addActionListener(this);
      channelMenu.add(channelItem);

      channelItem = new MenuItem(decryptString(""));
      channelItem.addActionListener(this);
      channelMenu.add(channelItem);

      channelMenu.addSeparator();
      MenuItem extraItem = new MenuItem(decryptString(""));
      extraItem.addActionListener(this);
      channelMenu.add(extraItem);
      add(channelMenu);

      userMenu = new PopupMenu(decryptString(""));
      userItem = new MenuItem(decryptString(""));
      userItem.addActionListener(this);
      userMenu.add(userItem);
      userItem = new MenuItem(decryptString(""));
      userItem.addActionListener(this);
      userMenu.add(userItem);
      userItem = new MenuItem(decryptString(""));
      userItem.addActionListener(this);
      userMenu.add(userItem);

      userMenu.addSeparator();

      friendCheck= new CheckboxMenuItem(decryptString(""));
      friendCheck.addItemListener(this);
      userMenu.add(friendCheck);

      ignoreCheck= new CheckboxMenuItem(decryptString(""));
      ignoreCheck.addItemListener(this);
      userMenu.add(ignoreCheck);

      add(userMenu);
      linkMenu = new PopupMenu(decryptString(""));
      linkItem = new MenuItem(decryptString(""));
      linkItem.addActionListener(this);
      linkMenu.add(linkItem);
      linkItem = new MenuItem(decryptString(""));
      linkItem.addActionListener(this);
      linkMenu.add(linkItem);
      add(linkMenu);

      // The last channel menu item is usable only when the client has autoJoin set.
      if (!this.client.autoJoin)
	extraItem.setEnabled(false);
      else
	extraItem.setEnabled(true);

    } catch (Exception e) {
      System.out.println(decryptString("") + e);
    }

    // Enabling these events makes AWT call processMouseEvent without any listener being
    // registered.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    enableEvents(AWTEvent.ITEM_EVENT_MASK);

    minSize = new Dimension(100, 100);
    resize(minSize);
  }

  public Font getPrimaryFont() {

    return fontNormal;

  }

  // return the prefix of the line at the specified index
  public String getLineText(int lineIndex) {
    // An out-of-range index gives null; in this class prefix is assigned only by drawLine, when
    // the entry has a prefix.
    if ((lineIndex < 0) || (lineIndex >= lines.size())) {
      return null;
    }

    return ((ChatLine)lines.elementAt(lineIndex)).prefix;
  }

  public void paint(Graphics g) {
    Dimension size = size();
    int w = size.width;
    int h = size.height;

    // Nothing is painted while the canvas has no area.
    if ((w <= 0) || (h <= 0)) {
      return;
    }

    // The buffer is rebuilt on the first paint and after each resize, and the old Graphics is
    // disposed so it is not leaked.
    if ((bufferGraphics == null) || (w != bufferWidth) || (h != bufferHeight)) {

      bufferWidth = w;
      bufferHeight = h;
      bufferImage = createImage(w, h);

      if (bufferGraphics != null) {
	bufferGraphics.dispose();
      }
      bufferGraphics = bufferImage.getGraphics();
    }

    // The whole buffer is cleared and redrawn, then copied to the screen in one drawImage call, so
    // the screen never shows a half-drawn frame.
    bufferGraphics.setColor(Color.white);
    bufferGraphics.fillRect(0, 0, w, h);
    drawLines(bufferGraphics);

    g.drawImage(bufferImage, 0, 0, this);
  }

  // return if the line is selected/checked or not
  public boolean isLineChecked(int lineIndex) {
    // Only state 1 counts as checked here, although drawLine also highlights entries in state -2.
    if ((lineIndex < 0) || (lineIndex >= lines.size())) {
      return false;
    }
    return ((ChatLine)lines.elementAt(lineIndex)).checked == 1;
  }

  // set details of the body font to be used for the lines
  public void applyFontSpec(int fontSize, String fontName) {
    // Rebuilds the fonts and then recomputes the height, bottom, width and span of every existing
    // entry.
    ChatLine chatline;
    int y = 0;
    int h = 0;
    int i;

    this.fontName = fontName;
    this.fontSize = fontSize;

    // If the client has no Graphics the method returns here, with fontName and fontSize already
    // stored but the fonts unchanged.
    Graphics g = client.getGraphics();
    if (g == null) {
      return;
    }

    fontNormal = new Font(fontName, Font.PLAIN, fontSize);
    fontBold = new Font(fontName, Font.PLAIN, fontSize);
    fontSmall = new Font(fontName, Font.PLAIN, fontSize);
    fontItalic = new Font(fontName, Font.PLAIN, fontSize);
    // Every entry's height becomes the new font height, or its smallHeight if that is taller.
    h = g.getFontMetrics(fontBold).getHeight();

    // re calculate offsets for existing lines
    totalHeight = 0;
    maxLineWidth = 0;
    // Bottoms are rebuilt as running sums, so heights 15, 15 and 20 give bottoms 15, 30 and 50.
    for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
      chatline = (ChatLine)lines.elementAt(lineIndex);
      chatline.height=Math.max(h, chatline.smallHeight);
      chatline.bottom = y + chatline.height;
      y += chatline.height;
      totalHeight += chatline.height;

      // calculate text length of this line in pixels
      chatline.width = g.getFontMetrics(fontItalic).stringWidth(chatline.text);
            maxLineWidth = Math.max(maxLineWidth, chatline.width);
    }
    // recalculate span of lines
    for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
      chatline = (ChatLine)lines.elementAt(lineIndex);
      if (chatline.span > 0) {
	y = chatline.height;
	i = lineIndex + 1;
	while (i < lineCount) {
	  ChatLine wrapLine = (ChatLine)lines.elementAt(i++);
	  if (wrapLine.span != 0) {
	    break;
	  }
	  y += wrapLine.height;
	}
	chatline.span = y;
      }
    }
    // update fontmetrics
    metricsNormal = clientGraphics.getFontMetrics(fontNormal);
    metricsBold = clientGraphics.getFontMetrics(fontBold);
    metricsItalic = clientGraphics.getFontMetrics(fontSmall);
    metricsSmall = clientGraphics.getFontMetrics(fontItalic);

    lineHeight=Math.max(Math.max(metricsNormal.getHeight(), metricsBold.getHeight()),Math.max(metricsItalic.getHeight(), metricsSmall.getHeight()));

    scrollBar.setSplitPosition(maxLineWidth, totalHeight);

    repaint();
    // g came from getGraphics, so it is disposed here.
    g.dispose();
  }

  // add the line of text into the list, wrap if necessary
  public void addWrappedText (String text, int lineIndex, int fontSelector) {
    // Null text, or text shorter than 4 characters, adds nothing.
    if ((text == null) || (text.length() < 4)) {
      return;
    }

    availableWidth = size().width;

    // height of the lines already inserted for this text
    int yOffset = 0;

     // The width used for wrapping is taken from the chat panel's chat area, whichever instance is
     // adding the text.
     availableWidth=client.chatPanel.chatArea.size().width;

    ChatLine currentLine = new ChatLine();
    // Kept so that the span of the whole message can be stored on it once all chunks are inserted.
    ChatLine firstChunk = currentLine;

    currentLine.message= text;

    // Only the first chunk is given the message and style.
    currentLine.style = fontSelector; // set style to be used in drawing
    currentLine.height = lineHeight;    // specify the current line height
    currentLine.width = marginX;  // current length of line in pixels

    // Delimiters are returned as tokens, so each space is its own token and its width counts
    // toward the line.
    StringTokenizer stringtokenizer = new StringTokenizer(text, " ", true);

    while (stringtokenizer.hasMoreTokens()) {
      String curWord=stringtokenizer.nextToken();

      boolean isSmall = false;
      boolean isBold = false;
      boolean hasPrefix = false;
      int wordHeight = lineHeight;

      int wordLength = metricsNormal.stringWidth(curWord);
      metricsBold.stringWidth(curWord);

      // tokens with one of the marker prefixes are counted as links of the line
       if ((client.chatPanel.chatArea == this)&&(curWord.startsWith(decryptString(""))
						|| curWord.startsWith(decryptString("")) ||curWord.startsWith(decryptString("")))) {
 	 isBold = true;

	  curWord.trim();
	  metricsItalic.stringWidth(curWord);
	  curWord += "";
      }

      // E.g. availableWidth 300, current width 290 and a 15-pixel word gives 305, so the word
      // starts a new entry.
      boolean isLineFull = (wordLength + currentLine.width > availableWidth);
      boolean isAtEnd = !stringtokenizer.hasMoreTokens();

      // Every token but the last either goes onto the current entry or closes that entry and
      // starts a new one.
      if (!isAtEnd) {
	if (isLineFull) {
	  // finish the current line
    	  yOffset += currentLine.height;

	  // After each insert the index moves in the same direction as its sign, so the next chunk
	  // follows this one.
	  if (lineIndex >= 0) {
	    insertLine(currentLine, lineIndex++);
	  } else {
	    insertLine(currentLine, lineIndex--);
	  }

	  // start the next line with this word
	  currentLine = new ChatLine();

	  // A wrap entry starts with exactly one space, whether or not the word carried one.
	  currentLine.text = (curWord.startsWith(" ") ? curWord.substring(1) : curWord) ;
    	  currentLine.text=" "+(currentLine.text);
	  currentLine.width = wordLength + marginX;
	  currentLine.height = Math.max(currentLine.height, wordHeight);

	  if (isSmall) {
	    currentLine.smallWidth += wordLength;
	    currentLine.smallHeight = Math.max(currentLine.smallHeight, wordHeight);
	  }

	  if (isBold) {
	    currentLine.linkCount++;
	  }
	} else {
	  // append the word to the current line
	  currentLine.text = (currentLine.text == null ? curWord : currentLine.text+curWord);
          currentLine.width += wordLength;  // length in pixels of this line
	  currentLine.height = Math.max(currentLine.height, wordHeight);

	  if (isSmall) {
	    currentLine.smallWidth += wordLength;
	  }

	  if (isBold) {
	    currentLine.linkCount++;
	  }
	}
      } else {

	// Decides whether the last token can stay on the current entry: yes if it fits, if the entry
	// is empty, or if it is a space, and no if it is marked and does not fit.
	boolean appendedOnly = true;
	if (!isLineFull || (currentLine.text == null)) {
	} else {
	  appendedOnly = false;
	}

	if(isLineFull && (Character.isSpace(curWord.charAt(0)))){
	  appendedOnly = true;
	}

	// a marked token that does not fit goes onto a line of its own
	if (isLineFull && (hasPrefix||isBold ) ) {
	  appendedOnly = false;
	}

	if (appendedOnly) {

	  // if theres no data on the line, set text
	  if (currentLine.text == null) {
	    currentLine.text = (" "+curWord);
	  } else {
	    currentLine.text = (currentLine.text+curWord);
	  }

	  currentLine.width += wordLength;
	  currentLine.height = Math.max(currentLine.height, wordHeight);

	  if (isSmall) {
	    currentLine.smallWidth += wordLength;
	    currentLine.smallHeight = Math.max(currentLine.smallHeight, wordHeight);
	  }

	  if (isBold) {
	    currentLine.linkCount++;
	  }
	}

	// yOffset adds up the height of every chunk this call inserts.
	yOffset += currentLine.height;

	// insert the current line
	if (lineIndex >= 0) {
	  insertLine(currentLine, lineIndex++);
	} else {
	  insertLine(currentLine, lineIndex--);
	}

	// the last word did not fit, put it onto a new line
	if (!appendedOnly) {
	  // The last token that did not fit becomes a one-word entry of its own after the current one.
	  currentLine = new ChatLine();
	  currentLine.text = (curWord.startsWith(" ") ? curWord.substring(1) : curWord);
	  currentLine.text=" "+(currentLine.text);
	  currentLine.width = wordLength + marginX;
	  currentLine.height = Math.max(currentLine.height, wordHeight);

	  if (isSmall) {
	    currentLine.smallWidth += wordLength;
	    currentLine.smallHeight = Math.max(currentLine.smallHeight, wordHeight);
	  }

	  if (isBold) {
	    currentLine.linkCount++;
	  }

	  yOffset += currentLine.height;

	  if (lineIndex >= 0) {
	    insertLine(currentLine, lineIndex++);
	  } else {
	    insertLine(currentLine, lineIndex--);
	  }
	}

	// the first line holds the height of all its wrapped lines
	firstChunk.span = yOffset;

	repaint();

	// The last token has been handled, so the loop ends here.
	break;
      }
    }
    currentLine=null;
    return;
  }

  /**
   * There is no bounds check; a head entry passes its state on to the wrap entries below it, while
   * a wrap entry changes only itself.
   */
  public void setLineChecked(int lineIndex, int checkState) {
    ChatLine cl;

    cl = (ChatLine)lines.elementAt(lineIndex);
    cl.checked = checkState;
    if (cl.span != 0) { // if not a wrap line, turn on any wrap lines
      while (++lineIndex < lines.size()) {
	cl = (ChatLine)lines.elementAt(lineIndex);
	if (cl.span != 0) { // if not wrap line, break loop
	  break;
	}
	cl.checked = checkState;
      }
    }
  }

  /**
   * Removes a head entry together with its wrap entries and pulls every later entry up by the
   * head's span.
   */
  public void removeLine(int lineIndex) {
    if ((lineIndex < 0) || (lineIndex >= lines.size())) {
      return;
    }

    ChatLine lineStart = (ChatLine)lines.elementAt(lineIndex);

    // unselect
    if (lineStart.checked == 1) {
      setLineChecked(lineIndex, 0);
    }

    // count wrap lines attached to line
    int refCount = 1;
    while ((lineIndex + refCount) < lines.size()) {
      if (((ChatLine)lines.elementAt(lineIndex + refCount)).span != 0) {
	break;
      }
      refCount++;
    }

    // move up the lines beyond this line

    for (int i = lineIndex + refCount; i < lines.size(); i++) {
      // E.g. removing a group with span 45 moves a later entry's bottom from 60 to 15; this needs
      // span to equal the group height that addWrappedText stored.
      ChatLine lineToAdjust = (ChatLine)lines.elementAt(i);
      lineToAdjust.bottom -= lineStart.span;
    }

    // remove the line and its wrap lines from the vector
    for (int i = 0; i < refCount; i++) {
      lines.removeElementAt(lineIndex);
    }

    lineCount -= refCount;
    totalHeight -= lineStart.span;

    maxLineWidth = 0;
    for (int i = 0; i < lines.size(); i++) {
      // The same minus-5 as in insertLine, recomputed over every remaining entry.
      maxLineWidth = Math.max(maxLineWidth, ((ChatLine)lines.elementAt(i)).width - 5);
    }
    scrollBar.setSplitPosition(maxLineWidth, totalHeight);

    // Position is counted in units of one percent of the content height, plus one: totalHeight
    // 1000 and view height 400 give unit 11 and position 54, and the result is negative when the
    // content is shorter than the view.
    int unit = (int)(0.01 * totalHeight) + 1;
    int pos = (totalHeight - size().height) / unit;
    scrollBar.setPaneBounds(2, pos, 20);

    // Indices after the removed group have shifted, so the selection is cleared rather than kept.
    clearSelection(); // clear current chat line selection
    repaint();
  }

  /**
   * Synchronized with insertLine on this object, so the vector does not change while it is walked.
   */
  public synchronized void drawLines(Graphics g) {
    ChatLine chatline;
    int visableBottom;
    int height = size().height;

    if (lineCount <= 0) {
      return;
    }

    // Entries whose bottom is above scrollTop are skipped, and the loop stops once a drawn entry
    // reaches the bottom of the view.
    visableBottom = scrollTop + height; // only check lines within the visable area
    int lineIndex = 0;
    int lastLineTop = 0;

    while (lineIndex < lineCount) {
      if (lastLineTop >= visableBottom) {
	break;  // stop once past the bottom of the visible area
      }

      // Guards against lineCount being larger than the vector.
      if (lineIndex >= lines.size()) {
	return;
      }

      // only draw lines whose bottom is below the top of the visible area
      chatline = (ChatLine)lines.elementAt(lineIndex);

      if (chatline.bottom >= scrollTop) {
	drawLine(g, chatline);
	lastLineTop = chatline.bottom;
      }
      lineIndex++;

    }

    // One more entry after the last one drawn is also drawn.
    if (lineIndex < lineCount) {
      drawLine(g, (ChatLine)lines.elementAt(lineIndex));
    }
    return;

  }

  public Dimension minimumSize() {
    return minSize;
  }

  public void drawLine(Graphics g, ChatLine currentLine) {

    // The shared scratch fields are reset so that nothing carries over from the previous entry.
    trailingText = emptyText;

    String curWord = emptyText;
    lineText = emptyText;

    // calculate line text rect

    int bottom = currentLine.bottom - scrollTop;
    int top = bottom - currentLine.height;
    int left =0;
    int right = size().width;

    // States 1 and -2 both draw highlighted; the yellow fill covers the span of the group, while
    // an unchecked entry fills only its own height.
    boolean isChecked = (currentLine.checked == 1) || (currentLine.checked == -2);
    if (isChecked) {

      g.setColor(new Color(255, 255, 0));  // yellow
      g.fillRect(left, top, right-left, currentLine.span);

          // set rect to span of line
      currentLine.bounds= new Rectangle(left, top, right-left, currentLine.span);
    } else {
      g.setColor(new Color(255, 255, 255));  // white
      g.fillRect(left, top, right-left, bottom - top);
    }

    currentLine.bounds= new Rectangle(left, top, right-left, currentLine.span);

    String lineContent = currentLine.text;
    // Tokens are read in order: the prefix when one is found, then red, green and blue, then the
    // trailing text.
    StringTokenizer stringtokenizer = new StringTokenizer(lineContent, "", false);

    // the prefix of the line is the text before the '|'
    if (lineContent.indexOf('|') != -1) {
      if (lineContent.indexOf('|') > 2) {
	lineText = lineContent.substring(0, lineContent.indexOf('|') - 2);
      }
      if (lineContent.indexOf('|') < 2) {
	lineText = lineContent.substring(0, lineContent.indexOf('|'));
      }
    }

    // if there is a prefix, skip its token and indent the text

    int xOffset;
    xOffset = left + 4;

    boolean showPrefix = false;

    // A prefix uses up one token, indents the text by 10 pixels and is stored in
    // currentLine.prefix for getLineText, getLineName and appendSelectionToInput.
    if (lineText.equals("")) {
    } else {
      stringtokenizer.nextToken();
      showPrefix = true;
      currentLine.prefix = lineText.substring(0, lineText.length());  // track non rendered text
    }

    if (showPrefix) {
      xOffset += -horizontalScroll + 10;
    } else {
      xOffset += -horizontalScroll;
    }

    //  get stored color values from linecontent parts //

    boolean isMentioned = stringtokenizer.hasMoreTokens();
    // A token that is not an integer gives 0 for that component.
    if (isMentioned) {
      firstToken = stringtokenizer.nextToken();
      try {
	colorRed=Integer.parseInt(firstToken);
      } catch (NumberFormatException exception) {
	colorRed=0;
      }
    }
    isMentioned=stringtokenizer.hasMoreTokens();

    if (isMentioned) {
      secondToken= stringtokenizer.nextToken();
      try {
	colorGreen=Integer.parseInt(secondToken);
      } catch (NumberFormatException exception) {
	colorGreen=0;
      }
    }
    isMentioned=stringtokenizer.hasMoreTokens();

    if (isMentioned) {
      thirdToken = stringtokenizer.nextToken();
      try {
	colorBlue=Integer.parseInt(thirdToken);
      } catch (NumberFormatException exception) {
	colorBlue=0;
      }
    }
    isMentioned = stringtokenizer.hasMoreTokens();

    if (isMentioned) {
      trailingText = stringtokenizer.nextToken();
    }
    isMentioned = trailingText.equals("");  // test for empty trailing text

    if (!isMentioned) {
      g.setFont(fontNormal);
      FontMetrics fm = g.getFontMetrics();
      // Centers the font in the entry height: bottom 100, height 20, font height 16 and descent 4
      // give a baseline of 94.
      int baseline = bottom-(currentLine.height-fm.getHeight())/2-fm.getDescent();

      if (this==client.chatPanel.listArea) {
	if (this.wrapWidth > 0) {
	  lineText = MessageFormatter.format(lineText,wrapWidth);
	}
      }

      // the prefix is drawn in the color of the line style
      switch (currentLine.style) {
      case 0:
      case 1:
	g.setColor(ColorPalette.defaultColor);
	break;
      case 2:
	g.setColor(ColorPalette.style2Color);
	break;
      case 3:
	g.setColor(ColorPalette.style3Color);
	break;
      case 4:
	g.setColor(ColorPalette.style4Color);
	break;
      case 5:
      case 6:
	g.setColor(ColorPalette.style5Color);
	break;
      case 7:
	g.setColor(ColorPalette.style7Color);
	break;
      case 8:
	g.setColor(ColorPalette.style8Color);
	break;
      case 9:
	g.setColor(ColorPalette.style9Color);
	break;
      default:
	g.setColor(ColorPalette.defaultColor);
	break;
      }
      g.drawString(lineText, xOffset, baseline);

      int prefixIndex = trailingText.indexOf("");  // prefix marker - text before it is drawn in gray

      if (prefixIndex > 0) {
	g.setColor(new Color(166,166, 166));

	// All x positions are measured with the normal font's metrics, even after a switch to the
	// small font.
	int prefixX = fm.stringWidth(lineText) + fm.charWidth(' ');
	g.setFont(fontSmall);
	String prefix=trailingText.substring(0, prefixIndex)+decryptString("");
	g.drawString(prefix, prefixX, baseline);
	int textStart = fm.stringWidth(lineText + prefix) + fm.charWidth(' ');
	g.setColor(new Color(colorRed, colorGreen, colorBlue));
	g.setFont(fontNormal);

	if (this==client.chatPanel.listArea) {
	  if (this.wrapWidth > 0) {
	    trailingText = MessageFormatter.format(trailingText,wrapWidth);
	  }
	}
	String renderedText=trailingText.substring(prefixIndex + 1);
	int linkStart = indexOfMarker(renderedText);  // link marker index

	// Links are drawn only in the chat area, because indexOfMarker returns -1 for any other
	// instance.
	if ((linkStart > 0) && (client.chatPanel.chatArea==this)) {
	  // draw text up to the link
	  g.drawString(renderedText.substring(0, linkStart), textStart, baseline);

	  g.setColor(new Color(0, 0, 255));  // change color to print link
	  g.setFont (fontSmall);

	  int fontStart = fm.stringWidth(lineText+prefix+renderedText.substring(0, linkStart + 1));

	  String linkText=renderedText.substring(linkStart);

	  int linkEnd=linkText.indexOf(""); // end of link index

	  if (linkEnd > 1) {
	    // now draw link
	    g.drawString(linkText.substring(0, linkEnd), fontStart, baseline);
	    // While a link is drawn, bounds starts at the link's x and runs to the right edge of the
	    // entry.
	    currentLine.bounds = new Rectangle(fontStart, top, right - fontStart, bottom - top);

	    // reset color and font so can print text after the link
	    g.setColor(new Color(colorRed, colorGreen, colorBlue));
	    g.setFont(fontNormal);
	    // Text after the link starts at the width of everything before it plus one pixel.
	    int afterLink = fm.stringWidth(lineText+prefix+renderedText.substring(0, linkStart + 1)+linkText.substring(0, linkEnd + 1));

	    g.drawString(linkText.substring(linkEnd + 1), afterLink+1, baseline);
	  } else if (linkEnd < 0) {
	    g.drawString(renderedText.substring(linkStart), fontStart, baseline);
	  }
	} else if (linkStart < 0) {
	  g.drawString(trailingText.substring(prefixIndex + 1), textStart, baseline);
	}
      } else if (prefixIndex < 0) {
	g.setFont(fontNormal);
	g.setColor(new Color(colorRed, colorGreen, colorBlue));
	int prefixX = fm.stringWidth(lineText) + fm.charWidth(' ');

	if (this==client.chatPanel.listArea) {
	  if (this.wrapWidth > 0) {
	    trailingText = MessageFormatter.format(trailingText,wrapWidth);
	  }
	}
	String renderedText=trailingText.substring(prefixIndex + 1);
	int linkStart = indexOfMarker(renderedText);

	if ((linkStart > 0) && (client.chatPanel.chatArea==this)) {
	  g.drawString(renderedText.substring(0, linkStart), prefixX - 5, baseline);
	  g.setColor(new Color(0, 0, 255));  // change color to print link
	  g.setFont(fontSmall);
	  int fontStart = fm.stringWidth(lineText+renderedText.substring(0, linkStart + 1));
	  String linkText=renderedText.substring(linkStart);
	  int linkEnd=linkText.indexOf("");

	  if (linkEnd > 1) {
	    g.drawString(linkText.substring(0, linkEnd), fontStart, baseline);
	    g.setColor(new Color(colorRed, colorGreen, colorBlue));
	    g.setFont(fontNormal);
	    int afterLink = fm.stringWidth(lineText+renderedText.substring(0, linkStart + 1)+linkText.substring(0, linkEnd + 1));
	    g.drawString(linkText.substring(linkEnd + 1), afterLink+1, baseline);
	  } else if (linkEnd < 0) {
	    g.drawString(renderedText.substring(linkStart), fontStart, baseline);
	  }
	} else if (linkStart < 0) {
	  // List area entries and chat entries with a prefix both start 11 pixels past prefixX; any
	  // other entry starts 5 pixels before it.
	  if (this==client.chatPanel.listArea) {
	    g.drawString(trailingText.substring(prefixIndex + 1), prefixX - 5 + 16, baseline);
	  } else if ((this==client.chatPanel.chatArea) && showPrefix) {
	    g.drawString(trailingText.substring(prefixIndex + 1), prefixX + 11, baseline);
	  } else {
	    g.drawString(trailingText.substring(prefixIndex + 1), prefixX - 5, baseline);
	  }
	}
      }
    } else {
      // no trailing text, draw the line prefix
      curWord=lineText;
      int marker=indexOfMarker(curWord);

      if ((marker > 0) && (client.chatPanel.chatArea==this)) {
	FontMetrics fm = g.getFontMetrics();
	int y=bottom - (currentLine.height-fm.getHeight())/2-fm.getDescent();

	g.drawString(curWord.substring(0, marker), xOffset-4 , y);
	g.setColor(new Color(0, 0, 255));  // change color to print link
	g.setFont(fontSmall);
	int fontStart = fm.stringWidth(curWord.substring(0, marker+1));

	String linkText=curWord.substring(marker);
	int linkEnd=linkText.indexOf(""); // end of link index

	if (linkEnd > 1) {
	  // now draw link
	  g.drawString(linkText.substring(0, linkEnd), fontStart, y);
	  // reset color and font so can print text after the link
	  g.setColor(new Color(colorRed, colorGreen, colorBlue));
	  g.setFont(fontNormal);

	  int marked = fm.stringWidth(curWord.substring(0, marker+1) + linkText.substring(0, linkEnd + 1));

	  g.drawString(linkText.substring(linkEnd + 1), marked + 1, y);

	} else if (linkEnd < 0) {
	  g.drawString(curWord.substring(marker), fontStart,y);
	}
      } else if (marker < 0) {
	g.setFont(fontNormal);
	lineText = currentLine.text;
	g.setColor(new Color(colorRed, colorGreen, colorBlue));
	FontMetrics fm = g.getFontMetrics();
	int y=bottom - (currentLine.height-fm.getHeight())/2-fm.getDescent();

	if (this==client.chatPanel.listArea) {
	  if (this.wrapWidth > 0) {
	    lineText = MessageFormatter.format(lineText,wrapWidth);
	  }
	}
	g.drawString(lineText, xOffset-4, y);
      }
    }

    int wrapY;
    int marker;
    try
      {
    FontMetrics metrics = g.getFontMetrics();

    metrics.stringWidth(lineText + trailingText);

    wrapY= bottom-(currentLine.height-metrics.getHeight())/2-metrics.getDescent();
    // The list mode chooses which icon the list area draws; any failure here is printed and
    // drawing stops.
    marker = client.chatPanel.listMode;
    }catch(Exception e){System.out.println(decryptString("")+e); return;}

    try
      {
    // In the list area, mode 1 draws the on icon and mode 0 the off icon, and each returns
    // straight away.
    if ((this==client.chatPanel.listArea)&&(marker==1)) {
      // channel list: draw the status icon
      g.drawImage(client.chatPanel.statusIconOn,1,wrapY-12,this);

      return;
    }

    if ((this==client.chatPanel.listArea)&&(marker==0)) {
      // channel list: draw the status icon
      g.drawImage(client.chatPanel.statusIconOff,1,wrapY-12,this);

      return;
    }

    // Chat entries with a prefix get the away icon.
    if ((this==client.chatPanel.chatArea)&&(showPrefix)) {
      // chat lines with a prefix get an icon
      g.drawImage(client.chatPanel.statusIconAway,1,wrapY-9,this);
    }
    return;
    }catch(Exception e){System.out.println(decryptString("")+e);}
  }

  /**
   * Tries three markers in turn and returns the position of the first one that is found, not the
   * earliest one in the text.
   */
  private int indexOfMarker(String text) {
    int end = -1;
    if (client.chatPanel.chatArea==this) {

      end = text.indexOf (decryptString(""));

      if (end < 0) {
	end = text.indexOf ( decryptString(""));
      }

      if (end < 0){
	end = text.indexOf(decryptString(""));
      }

      return end;
    }
    return -1;
  }

  /**
   * Calls paint directly, without AWT's default background clear, since paint fills the buffer
   * itself.
   */
  public void update(Graphics g) {
    paint(g);
  }

    /**
      Add a ChatLine at a specific index.
    */

  public synchronized void insertLine(ChatLine line, int lineIndex) {

    // An index that is negative or past the end means the entry is appended.
    if ((lineIndex < 0) || (lineIndex > lines.size())) {
      lineIndex = lines.size();
    }

    if (lineIndex == 0) {
      line.bottom = line.height;
    } else {
      // The bottom follows from the previous entry, and a selection at or after the insert point
      // moves down one index.
      line.bottom = ((ChatLine)lines.elementAt(lineIndex - 1)).bottom + line.height;

      // below selected line, then update index
      if ((selectedIndex >= 0) && (lineIndex <= selectedIndex)) {
	selectedIndex++;
      }
    }
    lines.insertElementAt(line, lineIndex);

    // line was inserted so update remaininder of lines
    for (int i = lineIndex + 1; i < lines.size(); i++) {
      ChatLine cline = (ChatLine)lines.elementAt(i);
      cline.bottom += line.height;
    }

    lineCount++;
    totalHeight += line.height;

    maxLineWidth = Math.max(maxLineWidth, line.width - 5);
    scrollBar.setSplitPosition(maxLineWidth, totalHeight);

    // The chat area jumps to the newest content unless the pin button is pressed: totalHeight 500
    // and view height 300 give scrollTop 200.
    if ((this==client.chatPanel.chatArea) && (((totalHeight - scrollTop) > size().height)) &&  !client.chatPanel.pinButton.pressed) {
      scrollTop = totalHeight - size().height;

      repaint();
      scrollBar.setPaneSize(2,0);
    }
    int unit = (int)(0.01 * totalHeight) + 1;
    int pos = (totalHeight - size().height) / unit;
    scrollBar.setPaneBounds(2, pos, 20);
  }

  public void clearSelection() {
    for(int i = 0; i < lines.size(); i++) {
      ChatLine line = (ChatLine)lines.elementAt(i);
      // Only state 1 is cleared; entries in state -2 stay highlighted.
      if (line.checked == 1) {
	line.checked = 0; // unselect
      }
    }

    selectedCount = 0;
    selectedIndex = -1;
  }

  public Dimension preferredSize() {
    return size();
  }

  /**
   * Empties the entries and resets height, width, scroll offsets and selection count, then
   * repaints.
   */
  public void clearLines() {  // clear lines
    lines.removeAllElements();
    totalHeight = 0;
    maxLineWidth = 0;

    scrollBar.setSplitPosition(maxLineWidth, totalHeight);

    lineCount = 0;
    scrollTop = 0;
    horizontalScroll = 0;

    selectedCount = 0;
    repaint();
  }

  // handle a mouse click on a marked token, opened as a URL
  public boolean openLinkAt(ChatLine line, int xPos, int yPos) {
    // Only the chat area opens links.
    if (this!=client.chatPanel.chatArea) return false;

    // set left x position to be the width of the username + it's margin
    int leftMargin = 4;
    if (line.user != null) {
      leftMargin += metricsNormal.stringWidth(line.user) + marginX;
    }

    String tail;

    // allow for horizontal scroll
    int xPosition = xPos + horizontalScroll;

    String str1;
    StringTokenizer tokens = new StringTokenizer(line.text, decryptString(""), true);
    while (tokens.hasMoreTokens()) {
      // a marked token, and the click is where the mouse was last pressed
      str1 = tokens.nextToken();
      // A marked token opens only when the click is at the exact position of the previous mouse
      // event, such as a press followed by a release on the same pixel.
      if ((str1.startsWith(decryptString("")) ||  str1.startsWith(decryptString("")) || str1.startsWith(decryptString(""))) && (xPosition == lastMouseX) && (yPos == lastMouseY)) {

	// trim space off end of url
	tail = str1.trim();

	try {
	  /*------------------open a url ---------------------*/

	  if (tail.startsWith ( decryptString("")) || tail.startsWith ( decryptString("")))  {
	    tail=tail.substring(0, tail.length()-1);
	  }

	  if (!tail.startsWith(decryptString("")) && !tail.startsWith(decryptString(""))) {
	    tail = decryptString("") + tail.substring(0, tail.length()-1);
	  }

	  // A malformed URL is silently ignored but still returns true, so the click does not also
	  // change the selection.
	  URL url = new URL(tail);
	  client.getAppletContext().showDocument(url, decryptString(""));
	} catch (MalformedURLException me) {
	}
	return true;
      }
    }
    return false;
  }

  public boolean handleEvent(Event event) {
    // Position events from scrollBar carry the new offset in key; with Shift it scrolls
    // horizontally, otherwise vertically.
    if ((event.id == Event.ACTION_EVENT) && (event.arg == scrollBar)) {

      if(event.modifiers == Event.SHIFT_MASK) {
	horizontalScroll = event.key;
      } else {
	scrollTop = event.key;
      }

      repaint();
      return true;
    }
    return super.handleEvent(event);
  }

  // return the prefix of the line at the specified index
  public String getLineName(int lineIndex) {
    // Unlike getLineText, an out-of-range index gives emptyText rather than null.
    if ((lineIndex < 0) || (lineIndex >= lines.size())) {
      return emptyText;
    }

    return ((ChatLine)lines.elementAt(lineIndex)).prefix;
  }

  /** handle state changes of the check box menu items **/
  public void itemStateChanged(ItemEvent itemevent) {

    Object itemEvent = itemevent.getSource();
    // The user name is cut from the text of the single selected entry; changes for the client's
    // own nick are ignored.
    String userName = getSelectedName();
    String tempuser = userName.substring(userName.lastIndexOf("")+1);

      // Checking the friend box moves the name from recentNames to friendNames, and unchecking
      // moves it back; each move happens only when the name is absent from the target list.
      if ((itemEvent == friendCheck) && !tempuser.equals(client.nick))  {
      if (friendCheck.getState())  {
	if (client.chatPanel.friendNames.indexOf(tempuser) < 0) {
	  client.chatPanel.friendNames.addElement(tempuser);
	  client.chatPanel.recentNames.removeElement(tempuser);
	}
      } else {
	if (client.chatPanel.recentNames.indexOf(tempuser) < 0) {
	  client.chatPanel.recentNames.addElement(tempuser);
	  client.chatPanel.friendNames.removeElement(tempuser);
	}
      }
    } else if ((itemEvent == ignoreCheck) && !tempuser.equals(client.nick)) {
      // The ignore box moves the name between blockedNames and blockList in the same way.
      if (ignoreCheck.getState() && (client.chatPanel.blockedNames.indexOf(tempuser) < 0)) {
	client.chatPanel.blockedNames.addElement(tempuser);
        client.chatPanel.blockList.removeElement(tempuser);
      } else if (!ignoreCheck.getState() && (client.chatPanel.blockList.indexOf(tempuser) < 0)) {
	client.chatPanel.blockList.addElement(tempuser);
        	client.chatPanel.blockedNames.removeElement(tempuser);
      }
    }
  }

 /**
    Handle action events of the popup menu items.
 */

  public void actionPerformed(ActionEvent actionevent) {
    // The command is handled according to which area this is and the panel's list mode, so one
    // command string can mean different things in each menu.
    String returnedValue = actionevent.getActionCommand();

    if ((client.chatPanel.listMode == 1) && (client.chatPanel.listArea == this))  {
      if (returnedValue.equals(decryptString("")))  {
	String Nm = getSelectedName();
	String Temp = Nm.substring(Nm.lastIndexOf("")+1);
	String username = client.chatPanel.inputField.getText();
	// Adds the selected name after the current input text, between spaces, and moves focus to the
	// input field.
	client.chatPanel.inputField.setText(username + (" ") + Temp + " ");
	client.chatPanel.inputField.requestFocus();
	client.chatPanel.inputField.setCaretPosition((username + " " + Temp).length() + 2);
	return;
      }
      if (returnedValue.equals(decryptString(""))) {
	client.chatPanel.openPrivateChat(getSelectedName());
      } else if (returnedValue.equals(decryptString(""))) {
	client.chatPanel.openChat(this, true);
      }
    } else if ((client.chatPanel.listMode == 0) && (client.chatPanel.listArea == this)) {
      if (returnedValue.equals(decryptString("")))  {
	client.chatPanel.banUser((Object)"");
      }

      if (returnedValue.equals(decryptString(""))) {
	client.chatPanel.openUserInfo((Object)"");
      }

      if (returnedValue.equals(decryptString(""))) {
	client.chatPanel.openShortcuts();
      }
    } else if (this==client.chatPanel.chatArea) {
      // Quoting needs a selected entry.
      if (returnedValue.equals(decryptString("")) && (getSelectedIndex() >= 0)) {
	appendSelectionToInput();
      }

      if (returnedValue.equals(decryptString(""))) {
	client.chatPanel.openSettings();
      }
    }
  }

  private void appendSelectionToInput() {

    // Adds the selected entry's prefix to the input, then clears the chat area's selection.
    if (getSelectedIndex() >= 0) {
      ChatLine l=(ChatLine)lines.elementAt(getSelectedIndex());
      String username = client.chatPanel.inputField.getText();
      client.chatPanel.inputField.setText(username + (" ") + l.prefix);
      client.chatPanel.inputField.requestFocus();
      client.chatPanel.inputField.setCaretPosition((username + " " + l.prefix).length() + 2);

      client.chatPanel.chatArea.clearSelection();
    }
  }

  // handle a mouse event on this ChatArea instance
   public void processMouseEvent (MouseEvent event) {

    // Events with no clicks, such as enter and exit, are ignored.
    if (event.getClickCount() == 0) {
  	 return;
     }
    System.out.println(decryptString("") +event.getClickCount());

    int lineIndex = -1;

    int channelListener= client.chatPanel.listMode;

    // For a plain single click, every entry is hit-tested; handleLineClick ignores the ones that
    // are not under the pointer.
    if ((event.getClickCount() == 1) && (event.getSource() == this) && !event.isPopupTrigger()) {

      clearSelection(); // clear current selection

      for (int index = 0; index < lineCount; index++) {
	int xpos = event.getX();
	int ypos = event.getY();

	handleLineClick(xpos, ypos, index,event);
      }

    }

    // A popup trigger selects the entry under the pointer first, so the menu acts on that entry.
    if (event.isPopupTrigger()) {
      clearSelection(); // clear when a right click outside selected rect or on another line

      for (int index = 0; index < lineCount; index++) {
	int xpos = event.getX();
	int ypos = event.getY();

	handleLineClick(xpos, ypos, index,event);
      }

      String userName = getSelectedName();
      String tempuser = userName.substring(userName.lastIndexOf("")+1);

      // The user menu's boxes are disabled for the client's own nick and show whether the name is
      // in friendNames or blockedNames.
      if ((client.chatPanel.listArea == this) && (channelListener > -1))   {
	if (channelListener==1) {

	  if (tempuser.equals(client.nick)) {
	    friendCheck.setEnabled(false);
	    ignoreCheck.setEnabled(false);
	  }
	  else{
	    friendCheck.setEnabled(true);
	    ignoreCheck.setEnabled(true);
	  }

	  if (client.chatPanel.friendNames.indexOf(tempuser) > -1)  {
	    friendCheck.setState(true);
	  }
	  else
	    {
	      friendCheck.setState(false);
	    }

	  if (client.chatPanel.blockedNames.indexOf(tempuser) > -1)  {
	    ignoreCheck.setState(true);
	  } else {
	    ignoreCheck.setState(false);
	  }

	  userMenu.show(event.getComponent(), event.getX(), event.getY());

	} else if (channelListener==0) {
	  channelMenu.show(event.getComponent(), event.getX(), event.getY());
	}
      } else if (client.chatPanel.chatArea == this) {
	linkMenu.show(event.getComponent(), event.getX(), event.getY()) ;
      }
    }

    // double click appends the selected line's prefix to the input field
    if (event.getClickCount() == 2) {
      appendSelectionToInput();
    }
    // Stored last, so the next event's openLinkAt compares against this one.
    lastMouseX = event.getX() + horizontalScroll;
    lastMouseY = event.getY();
  }

  /**
   * Hit-tests one entry against the click and toggles the selection of its message group.
   */
  private void handleLineClick(int xpos, int ypos, int index ,MouseEvent event) {

    int clickY = ypos + scrollTop; // clicked y position
    ChatLine line = (ChatLine)lines.elementAt(index);

    // only the line under the click
    if ((line.bottom <= clickY) || (line.bottom - line.height > clickY)) {
      return;
    }

    // A link hit returns early so that opening a link does not also change the selection.
    if (line.linkCount > 0) {

      // check for URL
      if (openLinkAt(line, xpos, ypos)) {
	return;
      }
    }

    // if this is a wrap line, go back to the first line of the message
    if (line.span == 0) {
      // Walks up from a wrap entry to the head entry that owns it.
      while ((line.span == 0) && (index >= 0)) {
	line = (ChatLine)lines.elementAt(--index);
      }
    }

    // toggle selection status

    if (line.checked == 1) {
      // Deselecting keeps selectedCount from going below 0, and clears selectedIndex if it pointed
      // at this head.
      selectedCount--;
      if (selectedCount < 0) {
	selectedCount = 0;
      }
      if (selectedIndex == index) {
        selectedIndex= -1;
      }

      setLineChecked(index, 0);
      repaint();
    } else {

      if (line.checked != 1) {
        // Unless Shift alone is held, other selections are cleared first.
        if ( event.getModifiers() != InputEvent.SHIFT_MASK ) {
	  clearSelection(); // clear the rest
	}

	selectedCount++;
	setLineChecked(index, 1);
	selectedIndex = index;
      }
      repaint();
    }
  }

  public String getSelectedName() {
    // Returns the full entry text, not the prefix, and only when exactly one entry is selected.
    if (selectedCount == 1) {
      return ((ChatLine)lines.elementAt(selectedIndex)).text;
    }

    return emptyText;
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }
 /**
  * XORs each character with one of five constants picked by its position modulo 5, so applying it
  * twice gives back the input and an empty input gives an empty result.
  */
 private static String decryptString(String str) {
		char[] obf_STR = str.toCharArray();
		int i = 0;
		for (; i < obf_STR.length; i++) {
			obf_STR[i] ^= (i % 5 == 4) ? 36 : (i % 5 == 3) ? 53 :
				(i % 5 == 2) ? 127 : (i % 5 == 1) ? 104 : 29;
		}
		return new String( obf_STR);
	}
}
