/*
 * Shows a window of ten colour swatch buttons, filled from ColorPalette.color0 to color9, and
 * hands the clicked colour to the owning ChatPanel before disposing itself. The constructor stores
 * the owner and the indexed flag, then initComponents gives each button its colour, fixed bounds
 * and listener on a null-layout panel, which is placed in the frame and shown at once. In indexed
 * mode a click calls owner.setStyleColor with a slot number; otherwise it calls
 * owner.setTextColor, and a cancel button is also offered that reopens the owner's colour dialog.
 * Label, font name and title strings pass through decodeString.
 */
package drameno.okchat.ui;

import drameno.okchat.style.ColorPalette;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

public class ColorPickerFrame extends Frame implements ActionListener {

    /**
     * Receives the chosen colour and the cancel request, so it must be non-null before any button
     * is clicked.
     */
    private ChatPanel    owner;
    Panel buttonPanel   = new Panel();
    /**
     * Chooses between setStyleColor and setTextColor and whether the cancel button is shown; it is
     * set before initComponents reads it.
     */
    private boolean indexed;

    /**
     * The swatches carry no labels, so actionPerformed tells them apart by object reference only.
     */
    Button colorButton0 = new Button();
    Button colorButton1 = new Button();
    Button colorButton2 = new Button();
    Button colorButton3 = new Button();
    Button colorButton4 = new Button();
    Button colorButton5 = new Button();
    Button colorButton6 = new Button();
    Button colorButton7 = new Button();
    Button colorButton8 = new Button();
    Button colorButton9 = new Button();
    Button cancelButton = new Button();


    //Construct the frame
    public ColorPickerFrame( Frame parent, String title, boolean modal, ChatPanel owner, boolean indexed) {
        // Both fields are assigned before initComponents runs, because that method reads indexed.
        this.owner = owner;
        this.indexed  = indexed;
        // Turns on window events so processWindowEvent is called even though no WindowListener is
        // registered; without it the close box would not dispose the frame.
        enableEvents( AWTEvent.WINDOW_EVENT_MASK );

        this.setLayout( new BorderLayout());
        // Any exception while building is printed and swallowed, so the constructor still returns,
        // possibly with a partly built frame.
        try  {

            initComponents();
            // The decoded string is the BorderLayout region name under which buttonPanel is
            // placed.
            this.add(decodeString( "" ),buttonPanel);
            resize( 425, 300 );
            this.validate();
            // pack resets the size to the layout's preferred size, replacing the 425 by 300 set
            // above.
            pack();
            this.show();
        }
        catch( Exception e ) {
            e.printStackTrace();
        }
    }

    //Construct the frame
    public ColorPickerFrame( Frame parent, String title, ChatPanel owner, boolean indexed) {
        // Delegates with modal false.
        this( parent, title, false , owner, indexed);
    }

    //Constructs the buttonPanel when an instance is created.
    private void initComponents() throws Exception {

        colorButton0.setBackground( ColorPalette.color0 );
        // Swatches are 40 by 40 with x stepping by 50 from 10 (10, 60, 110, 160, 210) in two rows
        // at y 30 and 72, leaving 10 px between columns and 2 px between rows.
        colorButton0.setBounds( new Rectangle( 10, 30, 40, 40 ));
        colorButton0.addActionListener( this );

        colorButton1.setBackground( ColorPalette.color1 );
        colorButton1.addActionListener( this );
        colorButton1.setBounds( new Rectangle( 60, 30, 40, 40 ));

        colorButton2.setBackground( ColorPalette.color2 );
        colorButton2.addActionListener( this );
        colorButton2.setBounds( new Rectangle( 110, 30, 40, 40 ));

        colorButton3.setBackground( ColorPalette.color3 );
        colorButton3.addActionListener( this );
        colorButton3.setBounds( new Rectangle( 160, 30, 40, 40 ));

        colorButton4.setBackground( ColorPalette.color4 );
        colorButton4.addActionListener( this );
        colorButton4.setBounds( new Rectangle( 210, 30, 40, 40 ));

        colorButton5.setBackground( ColorPalette.color5 );
        colorButton5.addActionListener( this );
        colorButton5.setBounds( new Rectangle( 10, 72, 40, 40 ));

        colorButton6.setBackground( ColorPalette.color6 );
        colorButton6.addActionListener( this );
        colorButton6.setBounds( new Rectangle( 60, 72, 40, 40 ));

        colorButton7.setBackground( ColorPalette.color7 );
        colorButton7.addActionListener( this );
        colorButton7.setBounds( new Rectangle( 110, 72, 40, 40 ));

        colorButton8.setBackground( ColorPalette.color8 );
        colorButton8.addActionListener( this );
        colorButton8.setBounds( new Rectangle( 160, 72, 40, 40 ));

        colorButton9.setBackground(ColorPalette.color9);
        colorButton9.addActionListener(this);
        colorButton9.setBounds(new Rectangle(210, 72, 40, 40));

        cancelButton.setFont(new Font(decodeString(""), Font.BOLD, 12));
        cancelButton.setBounds(new Rectangle(62, 135, 141, 26));

        // In indexed mode the cancel button gets no label or listener and is not added to the
        // panel further down, so only the swatches or the close box end the picker.
        if(!indexed)
        {
            cancelButton.setLabel(decodeString(""));
            cancelButton.addActionListener(this);
        }

       // The panel is sized by hand because with a null layout nothing computes its size from the
       // buttons.
       buttonPanel.setBackground( SystemColor.control );
       buttonPanel.setSize( new Dimension( 269, 189 ));
       // A null layout is what makes the setBounds calls above take effect; any layout manager
       // would recompute the positions.
       buttonPanel.setLayout( null );

       Dimension screenSize = this.getToolkit().getScreenSize();

       buttonPanel.add( colorButton0, null );
       buttonPanel.add( colorButton1, null );
       buttonPanel.add( colorButton2, null );
       buttonPanel.add( colorButton3, null );
       buttonPanel.add( colorButton4, null );
       buttonPanel.add( colorButton5, null );
       buttonPanel.add( colorButton6, null );
       buttonPanel.add( colorButton7, null );
       buttonPanel.add( colorButton8, null );
       buttonPanel.add( colorButton9, null );

       if(!indexed )
          buttonPanel.add( cancelButton, null );

       // Centres on a nominal 220 by 300 window plus insets, e.g. a 1024-wide screen with 4 px
       // side insets gives x = (1024 - 228) / 2 = 398.
       this.setLocation(( screenSize.width - ( insets().left + insets().right + 220 ))/2,
                         ( screenSize.height - ( insets().top + insets().bottom + 300 ))/2 );
        this.setBackground( new Color( 222, 222, 222 ));
        this.setTitle(decodeString( "" ));
    }

    //Overridden so the frame is disposed when the window is closing
    protected void processWindowEvent( WindowEvent e ) {
        // The close box disposes the frame, and the event is still passed to super so any
        // listeners see it too.
        if ( e.getID() == WindowEvent.WINDOW_CLOSING )
             close();

        super.processWindowEvent( e );

    }

    // Close the frame

    void close() {
        // Releases the window's native resources.
        dispose();
    }

    /**
     * Matches the event source by reference; every branch returns after disposing, so one click is
     * handled once. In indexed mode the style slot is the button number plus one, e.g.
     * colorButton4 gives slot 5, except colorButton9, which wraps to slot 0.
     */
    public void actionPerformed(ActionEvent e) {

        if(e.getSource() == cancelButton ) {
                // The owner's colour dialog is reopened before this frame goes away.
                owner.openColorDialog();
                dispose();
                return;
        }
        if ( e.getSource() == colorButton0 ) {
            if ( indexed ) {
                owner.setStyleColor(1, ColorPalette.color0);} else
            owner.setTextColor( ColorPalette.color0 );
            dispose();
            return;
        }


        if ( e.getSource() == colorButton1 ) {
            if ( indexed )
            {
                owner.setStyleColor( 2, ColorPalette.color1 );
            }
            else
            owner.setTextColor( ColorPalette.color1 );
            dispose();
            return;


        }

        if ( e.getSource() == colorButton2 ) {
            if ( indexed )
            {
                owner.setStyleColor( 3, ColorPalette.color2 );
            }

            else
                owner.setTextColor( ColorPalette.color2 );
            dispose();
            return;
        }

        if ( e.getSource() == colorButton3 ) {
            if ( indexed )
            {
                owner.setStyleColor( 4, ColorPalette.color3 );
            }
            else
            owner.setTextColor( ColorPalette.color3 );
            dispose();
            return;
        }

        if ( e.getSource() == colorButton4 ) {
            if ( indexed )
            {
                owner.setStyleColor( 5, ColorPalette.color4 );

            }
            else
            owner.setTextColor( ColorPalette.color4 );
            dispose();
            return;
        }


        if ( e.getSource() == colorButton5 ) {
            if ( indexed )
            {
                owner.setStyleColor( 6, ColorPalette.color5 );

            }
            else
            owner.setTextColor( ColorPalette.color5 );
            dispose();
            return;
        }

        if ( e.getSource() == colorButton6 ) {
            if ( indexed )
            {
                owner.setStyleColor( 7, ColorPalette.color6 );
            }
            else
            owner.setTextColor( ColorPalette.color6 );
            dispose();
            return;
        }

        if ( e.getSource() == colorButton7 ) {
            if ( indexed )
            {
                owner.setStyleColor( 8, ColorPalette.color7 );

            }
            else
            owner.setTextColor( ColorPalette.color7 );
            dispose();
            return;
        }

        if ( e.getSource() == colorButton8 ) {
            if ( indexed )
            {
                owner.setStyleColor( 9, ColorPalette.color8 );
            }
            else
            owner.setTextColor( ColorPalette.color8 );
            dispose();
            return;
        }

        if ( e.getSource() == colorButton9 ) {
           if ( indexed )
           {
                // colorButton9 is the one swatch whose slot is not its number plus one.
                owner.setStyleColor( 0, ColorPalette.color9 );
           }
            else
            owner.setTextColor( ColorPalette.color9 );
            dispose();
            return;

        }

    }

    /*=== String Decode ===*/


    private static String decodeString(String ste) {
        // XORs each character with XOR_MASK at its position modulo 5, so the sixth character uses
        // XOR_MASK[1]. The flag b alternates between a bounds check (true) and transforming one
        // character (false); a one-character input starts on the transform step, with the same
        // result. Because XOR undoes itself, applying it twice returns the input.
        char[] charArr = ste.toCharArray();
        int x = 0;
        boolean b;
      if(charArr.length != 1)
          b = true;
      else
          b = false;
         int length = charArr.length;
         do
    {
        if(!b) {
            charArr[x] = (char)(charArr[x] ^ XOR_MASK[x % 5]);
            x++;
          if(length != 0) {
              b = true;
          }
    } else
    if(x < length)
        b = false;
    else
        return new String(charArr);
    } while(true);
    }

    /** XOR mask used by decodeString */
    private static int XOR_MASK[] = new int[5];
    static {
        // Filled when the class initialises, which happens before any constructor can call
        // decodeString.
        XOR_MASK[0] = 117;
        XOR_MASK[1] = 76;
        XOR_MASK[2] = 86;
        XOR_MASK[3] = 86;
        XOR_MASK[4] = 105;
    }
}
