/*
 * Lets the user move names between two multi-select lists and mirrors every move into vectors on
 * the owning ChatPanel. In group mode moving left to right adds names to owner.friendNames and
 * drops them from recentNames; otherwise it adds to blockedNames and drops from blockList, and
 * moving right to left does the reverse. The constructor picks a language from localeCode, loads a
 * ResourceBundle for labels, lays out the lists in columns 0 and 2 with six buttons between them,
 * fills the lists and shows the frame. Closing by the done button or the window's close box
 * disposes it and re-enables owner.userListButton or owner.listButton, by mode.
 */
package drameno.okchat.ui;

import drameno.okchat.client.Client;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

class ListPickerFrame extends Frame implements ActionListener, ItemListener {
    ChatPanel owner;
    Client client;
    /**
     * Selects which owner vectors, colours, labels and owner button are used; fixed by the
     * constructor.
     */
    boolean groupMode;
    /**
     * Supplies label text and the done button's command, which actionPerformed matches against the
     * same bundle key.
     */
    private ResourceBundle bundle;
    private Locale locale;
    private String language;


    /**
     * Both lists show 10 rows and allow multiple selection, which moveItems and toggleSelection
     * rely on.
     */
    List leftList = new List( 10, true );
    List rightList = new List( 10, true );

    /**
     * Both vectors must hold Strings because their elements are cast, and selectedUser must be
     * non-null since equals is called on it. localeCode 0, 1 or 2 selects the language.
     */
    public ListPickerFrame( ChatPanel owner, Client client,
                     Vector rightConts, Vector leftConts,
                     String selectedUser, boolean _grp, int localeCode ) {
        super( decodeString( "" ));

        Dimension screenSize = getToolkit().getScreenSize();

        switch(localeCode) {
        case 0: language = decodeString( "" ); break;
        case 1: language = decodeString( "" ); break;
        case 2: language = decodeString( "" ); break;
        }

        // Only the language is set, with empty country and variant, so bundle lookup falls back by
        // language.
        locale = new Locale(language, "", "");
        bundle = ResourceBundle.getBundle( decodeString( "" ), locale);

        this.owner = owner;
        this.groupMode = _grp;
        this.client = client;

        GridBagLayout gridbag = new GridBagLayout();

        // The frame's font does not carry to the lists here, so each list is given the same font
        // explicitly.
        setFont( new Font( client.fontName, Font.BOLD, 14 ));
        leftList.setFont( new Font( client.fontName, Font.BOLD, 14 ) );
        rightList.setFont( new Font( client.fontName, Font.BOLD, 14));
        setLayout( gridbag );

        this.setBackground(client.primaryColor);
        this.setForeground(Color.black);

        addToLayout( leftList,  0, 1, 1, 6, 1.0, 1.0 );
        addToLayout( rightList, 2, 1, 1, 6, 1.0, 1.0 );

        leftList.addActionListener( this );
        leftList.addItemListener( this );
        rightList.addActionListener( this );
        rightList.addItemListener( this );


        if(groupMode == true) {
            rightList.setBackground(client.partColor );
            leftList.setBackground(client.joinColor );
        }
        else {
            rightList.setBackground(client.nickColor );
            leftList.setBackground(client.kickColor );

        }

        if(groupMode) {
            Label leftLabel;
            addToLayout( leftLabel = new Label( bundle.getString( decodeString( "" ))      ),
                         0, 0, 1, 1, 0.0, 1.0);
            Label rightLabel;
            addToLayout( rightLabel = new Label( bundle.getString( decodeString( "" ))    ),
                         2, 0, 1, 1, 0.0, 1.0);

            setTitle(bundle.getString( decodeString( "" )));
            rightLabel.setForeground(client.secondaryColor);
            leftLabel.setForeground(client.secondaryColor);
        } else {
            Label leftLabel;
            addToLayout( leftLabel = new Label( bundle.getString( decodeString( "" ))      ),
                0, 0, 1, 1, 0.0, 1.0);
            Label rightLabel;
            addToLayout( rightLabel = new Label( bundle.getString( decodeString( "" ))    ),
                2, 0, 1, 1, 0.0, 1.0);

            setTitle(bundle.getString( decodeString( "" )));
            rightLabel.setForeground(client.secondaryColor);
            leftLabel.setForeground(client.secondaryColor);
        }


        Button button;
        // No button sets an action command, so each label doubles as its command and
        // actionPerformed must compare against the same expression used here; the buttons fill
        // rows 1 to 6 of column 1.
        addToLayout( button = new Button( "" ),
            1, 1, 1, 1, 0.0, 1.0);
        button.addActionListener( this );
        addToLayout( button = new Button( decodeString( "" )),
                1, 2, 1, 1, 0.0, 1.0);
        button.addActionListener( this );
        addToLayout( button = new Button( "" ),
            1, 3, 1, 1, 0.0, 1.0);
        button.addActionListener( this );
        addToLayout( button = new Button( decodeString( "" )),
                1, 4, 1, 1, 0.0, 1.0);
        button.addActionListener( this );
        addToLayout( button = new Button( "" ),
                1, 5, 1, 1, 0.0, 1.0);
        button.addActionListener( this );
        addToLayout( button = new Button( bundle.getString( decodeString( "" ))),
                1, 6, 1, 1, 0.0, 1.0);
        button.addActionListener( this );

        // leftList gets every name except the selected user
        for(int x = 0; x < leftConts.size(); x++) {
            // The selected user is kept out of the left list.
            if ( !selectedUser.equals(( String )leftConts.elementAt(x) ))
                leftList.addItem(( String )leftConts.elementAt(x));
        }

        // rightList gets all names of rightConts
        for ( int x = 0; x < rightConts.size(); x++ ) {
            rightList.addItem(( String )rightConts.elementAt(x));
        }


        // pack sizes the frame, but centring uses a fixed 380 by 130, e.g. a 1280 by 1024 screen
        // gives (450, 447).
        pack();

        setLocation(( screenSize.width - 380 )/2 , ( screenSize.height - 130 )/2 );
        this.show();
    }

    /**
     * Needs a GridBagLayout on this frame or the cast fails. Constraints are set after add because
     * GridBagLayout looks them up at layout time, which comes later with pack.
     */
    void addToLayout( Component c, int x, int y, int width, int height, double weightX, double weightY ) {

        GridBagLayout gridbag = ( GridBagLayout )this.getLayout();
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = width;
        constraints.gridheight = height;
        constraints.weightx = weightX;
        constraints.weighty = weightY;

        add( c );
        gridbag.setConstraints( c, constraints );

    }

    /**
     * Inverts every row's selection, e.g. rows 0 and 2 selected out of four leaves rows 1 and 3
     * selected.
     */
    void toggleSelection( List list ) {
        for( int x = 0; x < list.getItemCount(); x++ ) {
            if ( list.isIndexSelected( x ))
                //if selected then, deselect it
                list.deselect( x );
            else
                //otherwise select it
                list.select( x );
        }
    }

    void deselectAll( List list ) {
        for( int x = 0; x < list.getItemCount(); x++ ) {
            list.deselect( x );
        }
    }
    /**
     * ACTION 1 moves left to right and 2 moves right to left; any other value moves list items
     * without touching the owner's vectors. With selectAllItems every item moves and the source is
     * emptied; otherwise only the selected ones move.
     */
    void moveItems( List from, List to, boolean selectAllItems, int ACTION ) {
        if ( selectAllItems ) {
            for ( int x = 0; x < from.getItemCount(); x++ ) {
                //to list, add the  x-th item of from list
                to.add( from.getItem( x ));
                String buddy = from.getItem(x);
                if(ACTION == 1 && groupMode)
                {
                   owner.friendNames.addElement(from.getItem(x));
                   owner.recentNames.removeElement(from.getItem(x));
                }
                else if (ACTION == 2 && groupMode)
                {
                   owner.recentNames.addElement(from.getItem(x));
                   owner.friendNames.removeElement( from.getItem(x) );
                }
                 else if (ACTION == 1 && !groupMode)
                {
                owner.blockedNames.addElement(from.getItem(x));
                owner.blockList.removeElement(from.getItem(x));
                }
                 else if (ACTION == 2 && !groupMode)
                 {
                  owner.blockList.addElement(from.getItem(x));
                owner.blockedNames.removeElement(from.getItem(x));
                }
            }
            //remove items from list
            from.removeAll();
        }
        else {
            // Items and indexes are read before anything changes, and both come in ascending list
            // order.
            String[] fromContList = from.getSelectedItems();
            int[] selectedItems = from.getSelectedIndexes();


            // deselect all items of the to-list
            deselectAll( to );

            for ( int x = 0; x < fromContList.length ; x++ ) {
                if (ACTION == 1 && groupMode)
                {
                    to.add(fromContList[x]);
                    owner.friendNames.addElement(fromContList[x]);
                    owner.recentNames.removeElement(fromContList[x]);
                    // Each moved name is appended, so the last index selects it; only the first
                    // one is scrolled into view.
                    to.select( to.getItemCount() - 1 );
                    if ( x == 0 )
                        to.makeVisible( to.getItemCount() -1 );
                }
                else if (ACTION == 2 && groupMode)
                {
                    to.add(fromContList[x]);
                    owner.recentNames.addElement(fromContList[x]);
                    owner.friendNames.removeElement(fromContList[x]);
                    to.select( to.getItemCount() - 1 );
                    if ( x == 0 )
                        to.makeVisible( to.getItemCount() -1 );
                }
                else if (ACTION == 1 && !groupMode) {
                    to.add( fromContList[x]);
                    owner.blockedNames.addElement(fromContList[x]);
                    owner.blockList.removeElement(fromContList[x]);
                    to.select( to.getItemCount()  - 1);
                    if( x == 0)
                        to.makeVisible(to.getItemCount() -1);
                }

                else if(ACTION == 2 && !groupMode)
                {
                   to.add(fromContList[x]);
                    owner.blockList.addElement(fromContList[x]);
                    owner.blockedNames.removeElement(fromContList[x]);
                    to.select( to.getItemCount() - 1 );
                    if ( x == 0 )
                        to.makeVisible( to.getItemCount() -1 );
                }
            }


            //remove the selected items from the list
            for ( int y = selectedItems.length- 1; y >= 0; y-- ) {
                from.remove( selectedItems[ y ]);
            }
        }
    }

    /**
     * Routes button commands to moveItems or toggleSelection, or closes the picker.
     */
    public void actionPerformed( ActionEvent event ) {

        String arg = event.getActionCommand();

        if ( "".equals( arg )) {
            moveItems( leftList, rightList, false, 1 );
        }
        else if ( decodeString( "" ).equals( arg )) {
            moveItems( leftList, rightList, true, 1 );
        }
        else if ( "".equals( arg )) {
            moveItems( rightList, leftList, false, 2 );
        }
        else if ( decodeString( "" ).equals( arg )) {
            moveItems( rightList, leftList, true, 2 );
        }
        else if ( "".equals( arg )) {
            // Toggles whichever list has a selection, checking the left list first; with nothing
            // selected it does nothing.
            if ( leftList.getSelectedItems().length > 0 )
                toggleSelection( leftList );
            else if ( rightList.getSelectedItems().length > 0 )
                toggleSelection( rightList );
        }
        else if ( bundle.getString( decodeString( "" ) ).equals( arg )) {
            // Disposing alone would leave the owner's button disabled, so the one matching the
            // mode is enabled again.
            dispose();
            if(groupMode)
                owner.userListButton.enable();
            else
                owner.listButton.enable(); // enable appropriate button

        }

    }

    /**
     * Keeps selection in one list at a time, so the toggle and move actions always know which list
     * they work on.
     */
    public void itemStateChanged( ItemEvent event ) {
        if ((List)event.getSource() == leftList )
            deselectAll( rightList );
        else if (( List )event.getSource() == rightList )
            deselectAll( leftList );
    }


    /**
     * The close box of this older event model gets the same cleanup as the done button, and the
     * event still goes to super.
     */
    public boolean handleEvent( Event event ) {

        if ( event.id == Event.WINDOW_DESTROY ) {
            dispose();  //dispose current dialog

            if(groupMode)
                owner.userListButton.enable(); //enable button
            else
                owner.listButton.enable();
        }

        return super.handleEvent( event );

    }


    /**
     * Same position-cycled XOR as in ColorPickerFrame, using this class's own five-entry mask.
     */
    private static String decodeString(String ste) {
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
        // Set at class initialisation, before any constructor calls decodeString.
        XOR_MASK[0] = 100;
        XOR_MASK[1] = 45;
        XOR_MASK[2] = 25;
        XOR_MASK[3] = 44;
        XOR_MASK[4] = 73;
    }

	
}
