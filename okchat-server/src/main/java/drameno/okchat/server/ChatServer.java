/*
 * Runs a multi-room chat server. The constructor reads the configuration, blocked hosts, channels
 * and history, caps the user limit through the license check, and opens the user-count file. It
 * then creates the listener on the port, starts this thread's two-minute maintenance loop and,
 * when enabled, opens a database pool. Each client line goes through handleCommand, which routes
 * it by numeric code range to dispatchCoded (login, keepalive), dispatchCommand (queries),
 * dispatchReply (private messages) or processCommand (keyword commands and plain chat). These
 * paths share the rooms vector, userTable (keyed by nick) and cacheTable, and they add sessions to
 * and remove them from rooms.
 */
package drameno.okchat.server;

import drameno.okchat.db.Database;
import drameno.okchat.common.ChatMarker;
import drameno.okchat.logging.FileLogger;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public final class ChatServer extends Thread implements ChatMarker
  {
	/**
	 * Static, so every instance shares it; the constructor sets 5347 before loadConfig runs, and a
	 * port value in the config that does not parse falls back to the same number.
	 */
	protected static int port;                      //port number for client to connect to

	private RandomAccessFile logFile;	//file holding the current user count
	private String serverName;			//server name from the config file
	private int sessionCount;
	private boolean enabled=false;
	private ListenerThread listener;    //listens for client connections on the port
	/**
	 * Holds ChatRoom objects only; every lookup by name or index scans it in order, so when names
	 * repeat the first match wins.
	 */
	private Vector rooms;               //the chat rooms on this server
	private String welcomeMessage;
	/**
	 * Collects the parameter of several config keys; processCommand authenticates a client whose
	 * argument equals any of these values.
	 */
	private Vector commands;
	private String adminName;
	private String defaultChannel;
	private Vector history;             //history lines loaded at startup
	private int maxChannels = 1;
	private String currentChannel = "";
	private String lastChannel = "";
	private Thread worker = null;
	public boolean sqlEnabled=false;
	/**
	 * acceptSocket admits a socket only while userCount()+1 is at most this value; checkLicense
	 * may lower it to min(timeout, maxUsers).
	 */
	private int maxUsers=10;             //Max Clients allowed on this server
	/**
	 * Appended to the subnet string fed to hashKey, and reused as the user cap when the license
	 * key does not match.
	 */
	private int timeout=10;
	/**
	 * Used by checkLicense as the path of the binary license file passed to readLicense.
	 */
	private static String licenseKey=decode("");
	/**
	 * Replaced by the message read from the license file and sent with code 1000 at login and on
	 * code 170.
	 */
	private String motd=decode("");
	/**
	 * Starts at 1, is raised once per loaded channel and lowered once after the text channel file
	 * is read, so three loaded rooms leave 3; createChannel gives a new room the index
	 * channelCount+1.
	 */
	private int channelCount=1;			//Number of channels
	private boolean echoSender=false;   //Whether disconnect lines also carry the host address
	private String dbUser = decode("");
    private	String dbPassword="";
	private File logFileHandle;			//Reference to a logging file
	int userCount=0;
	private String dbUrl = decode("");
	private String dbName = decode("");
	/**
	 * A field rather than a local, so the value chosen by the last create-channel command persists
	 * between calls.
	 */
	private boolean isPrivate;
	private FileWriter logWriter;			//Writer to a log file
	private String suffix=decode("");       //Suffix for the server
	private String prefix=decode("");       //Prefix for the server
	private static int instanceCount;
	public FileLogger chatLog=null;   //chat log of the server
	private boolean secureFiles=false;
	/**
	 * Decides what a second login with a nick already in userTable does (true drops the old
	 * session, false rejects the new one), and nick changes run only while it is false.
	 */
	private boolean allowReconnect=false;
	private ChatRoom mainChannel;
	/**
	 * Maps each logged-in nick to the level text sent at login; its size is userCount(), and
	 * findSession consults it before scanning rooms.
	 */
	public Hashtable userTable;
	private static final boolean debugFlag=false;
     protected   static final boolean verbose = true;
	private static final String emptyString = decode("");
	private static ChatServer instance;
	private static String arg;
	private static boolean headless;
	private static final boolean debugMode=false;
	/**
	 * Created only when the configuration enables SQL, and only after the listener has started.
	 */
	private Database pool;
	/**
	 * Keyed by TimedRecord label; expireCache, called every two minutes from run, drops entries
	 * older than cacheMinutes.
	 */
	public Hashtable cacheTable = new Hashtable();
	/**
	 * Minutes before a cache entry expires; 15 gives 15*60*1000 = 900000 ms.
	 */
	private int cacheMinutes=15;
	/**
	 * Filled once at startup by loadBlockedHosts, keyed by record label.
	 */
	public Hashtable blockedHosts = new Hashtable();
	public static int counter;


    /**
    * Constructor - Used to create the ChatServer and associated local objects.  Used to create a listener socket
    * on the specified port.
    */
  public ChatServer( boolean enabledFlag)
     {
		 enabled=enabledFlag;


		 // Default port; loadConfig runs later and may replace it.
		 port=5347;
		 serverName=decode("");
		 welcomeMessage=decode("");

		 adminName=decode("");
		 defaultChannel=decode("");
		printLine(decode(""));
		printLine(decode(""));
		printLine(decode(""));
		printLine(decode(""));
	    printLine(decode(""));
		printLine(decode("")+new Date());
		printLine(decode("")+enabledFlag);


		// The collections must exist before loadConfig, because loading channels, history and
		// commands appends to them.
		rooms=new Vector(10);
		history=new Vector();
		commands = new Vector();

		// Besides reading settings, this loads blocked hosts, channels and history, choosing the
		// text or binary readers from the secure-files setting.
		loadConfig();

	    //Print out some useful server info
		printLine(decode("")+prefix+decode("")+suffix);

		instanceCount=0;

	     secureFiles=false;
		 userTable=new Hashtable(20);
		try
		   {
			   chatLog=new FileLogger();
		   }
		catch(Exception ex)
		  {System.out.println(decode(""));}


		//Open the user count file and go to its end
		try
		  {
			// On success the file pointer sits at the end; writeCount later seeks back to offset 0
			// before each write. An IOException here ends the process through fail.
			logFile=new RandomAccessFile(decode(""),decode(""));
			logFile.seek(logFile.length());

		  }
		catch(IOException ex) {fail(ex,decode(""));}


		// Must follow loadConfig so that a configured maxUsers exists to be capped; the boolean
		// result is not used, only the side effect on maxUsers and timeout.
		checkLicense();

         //Make sure there is at least one room
        	if(rooms.size()==0)
         rooms.add(new ChatRoom(this,decode(""),1,decode(""),false));
		 // The first room in the vector becomes the default, replacing the name chosen from an
		 // index-1 line in loadChannels.
		 defaultChannel=(((ChatRoom)rooms.firstElement()).getName());
		 broadcastLine(decode(""));
		 // userTable is still empty here, so the file records zero users.
		 writeCount(userCount()+"");
         // The listener is created only after rooms exist, because acceptSocket adds each new
         // handler to the default channel.
         listener=new ListenerThread(this,port);
		 // Starts run(), the periodic maintenance loop on this thread.
		 start();

		 // The pool needs dbName, dbUrl, dbUser and dbPassword, which loadConfig has already set;
		 // an IOException only prints and leaves pool null.
		 if(sqlEnabled)
		   {
 			try
              {
		  	pool=new Database(dbName,  dbUrl, dbUser, dbPassword,2,10,decode(""),.01);
			 }
			catch(IOException ex)
			   {printLine(decode(""));}
		   }


       }

		/**
		 * Appends one timestamp line per maintenance cycle; logFileHandle and logWriter are
		 * created at the start of run, so this must only be called from that loop.
		 */
		void writeLog(Date date)
		   {

			// A new FileWriter on the file starts it empty, so after a deletion earlier entries
			// are not restored.
			if(!logFileHandle.exists()) //If the file has been deleted, create a new one
				{
				if(logWriter!=null)
				  {
					try
					   {
					logFileHandle=new File(decode(""));
					logWriter=new FileWriter(logFileHandle);
					}
				   catch(IOException ex) {System.out.println(decode("")+ex.toString());}
				  }

				}
		  try
		   {
			   logWriter.write(decode("")+date+decode(""));
			   logWriter.flush();
		   }
		  catch(IOException ex) {System.out.println(decode("")+ex.toString());}
		   }


		/**
		 * Reads the config file line by line, splitting each line into a key and an optional
		 * parameter; each recognised key sets one field and unknown keys are ignored. An
		 * IOException is printed and loading continues with blocked hosts, channels and history.
		 */
		void loadConfig()
		  {
		 //Load the settings from the config file
				try
                   {
			   RandomAccessFile configFile=new RandomAccessFile(decode(""),"");
			   String line ;
			    StringTokenizer tok;
				while(true)
				  {
                       // RandomAccessFile.readLine returns null at end of file, which closes the
                       // file and ends the loop.
                       line=configFile.readLine();
					   if(line==null) {configFile.close();break;}
					   line.trim();
				if((line.length()<=0) || (line.startsWith(decode(""))) || (line.indexOf("")==-1))
				continue;
					  tok=new StringTokenizer(line,decode(""));
                      String key=tok.nextToken();
					  // A line holding only a key leaves the parameter empty, so numeric keys then
					  // fall back to their defaults.
					  String par="";
					  if(tok.hasMoreTokens())
					  par=tok.nextToken();
					  if(key.equals(decode(""))) {adminName=par;continue;}
    				  if(key.equals(decode(""))) {commands.addElement(par);continue;}
				      if(key.equals(decode(""))) {commands.addElement(par);continue;}
				      if(key.equals(decode(""))) {commands.addElement(par);continue;}
				      if(key.equals(decode(""))) {commands.addElement(par);continue;}
				      if(key.equals(decode(""))) {commands.addElement(par);continue;}
				      if(key.equals(decode("")))
					    {
    						if(par.equals(decode(""))) this.sqlEnabled=true;
							System.out.println(decode("")+par);
							continue;
					    }
					  if(key.equals(decode(""))) {dbUrl=par;continue;}
					  if(key.equals(decode(""))) {dbUser=par;continue;}
					  if(key.equals(decode(""))) {dbPassword=par;continue;}
					  if(key.equals(decode(""))) {dbName=par;continue;}
                      if(key.equals(decode(""))) {serverName=par;continue;}
					  if(key.equals(decode("")))
						  {
							  // A value such as "abc" throws NumberFormatException and restores
							  // port 5347; maxUsers falls back to 10 the same way.
							  try{port=Integer.parseInt(par);}
							  catch(NumberFormatException ne){port=5347;}
							  continue;
						  }

					  if(key.equals(decode("")))
						{
                        if(par.trim().equals(decode("")))
						this.echoSender=true;
						continue;
						}
					  if(key.equals(decode("")))
						{
  							try
						{
							this.maxUsers=Integer.parseInt(par);
						}
						catch(NumberFormatException ne)
                          {maxUsers=10;}
						   continue;
						}

                       if(key.equals(decode(""))){
					   	if(par.trim()!=null) prefix=par.trim();
						else prefix=decode("");continue;
					  };

					  if(key.equals(decode(""))){
					   	if(par.trim()!=null) suffix=par.trim();
						else suffix=decode("");continue;
					  }

					  if(key.equals(decode(""))) {
						  if((par.trim()!=null) && (par.trim().equals(decode(""))))
						secureFiles=true;
					  else
						secureFiles=false;
					  continue;
					  }
					 if(key.equals(decode(""))){
						if(par.equals(decode(""))) allowReconnect=true;
						else allowReconnect=false;
					}


                   }
				   }
				catch(IOException ex)
				  {
					  printLine(decode(""));
                  }


           System.out.println(decode(""));
		   // Blocked hosts are read before channels and history, independent of the secure-files
		   // setting.
		   loadBlockedHosts();

		//Load the channels and the history
		if(secureFiles==false)
  		  {
			// Text format: one entry per line. The secure branch reads length-prefixed UTF records
			// and falls back to these text loaders if its file cannot be opened.
			this.loadChannels();
			this.loadHistory();
		  }
		else
	       {
			this.loadChannelsSecure();
			this.loadHistorySecure();
		   }

  }

/**
 * Adds each non-empty line to history after cutting one trailing terminator (two characters for a
 * two-character ending, one for a lone newline or carriage return); for example "hello\r" becomes
 * "hello".
 */
private void loadHistory()
  {
   try
	  {
	RandomAccessFile hisFile=new RandomAccessFile(decode(""),"");
	String line=null;


	while(true)
	  {
	 line=hisFile.readLine();
	 if(line==null)
	   {
		 hisFile.close();
		 System.out.println(decode(""));
		 return;
	   }

	 line.trim();
	 if((line.length()<=0) || (line.startsWith(decode("")))) continue;

	 String par=line;
			if(line.endsWith(decode(""))) par=line.substring(0,line.length()-2);
			else
			  if(line.endsWith(decode("")))par=line.substring(0,line.length()-2);
			  else
				if(line.endsWith("\n"))  par=line.substring(0,line.length()-1);
				else  if(line.endsWith("\r")) par=line.substring(0,line.length()-1);
				if(par.length()>0)
					{
					   history.addElement(par);
					}
				   }
		 }
	catch(IOException ex)
	{
	printLine(decode(""));
	// When the file cannot be read, history still gets one fallback line, so a history request
	// (code 380) returns at least one line.
	history.addElement(decode(""));
	  return;
	}

   }

/**
 * Reads UTF records and keeps the first newline-delimited token of each; if the file cannot be
 * opened, loadHistory reads the text form instead.
 */
private void loadHistorySecure()
  {
       try
			 {
				 FileInputStream in=new FileInputStream(decode(""));
				 DataInputStream aReader=new DataInputStream(in);
				String currLine;
				try
					{
				// readUTF throws EOFException at the end of the stream rather than returning null,
				// so the empty catch below is what ends this loop.
				while((currLine=aReader.readUTF())!=null)
				{
					// The static arg is set only in main; when the server is built without main,
					// arg is null and no binary history is loaded.
					if(arg==null)
				   	{
						 break;
					}


				  currLine.trim();
				   if(currLine==null) break;
				  currLine.trim();
				if((currLine.length()<=0) || (currLine.startsWith(decode(""))))
				   continue;
				if(currLine.startsWith(""))
				  {

				   // Only the text before the first newline of a record is kept; a record "a\nb"
				   // contributes "a".
				   StringTokenizer channelTok=new StringTokenizer(currLine,"\n");
				   String histLine=null;
				   if(channelTok.hasMoreTokens())

				   {
				   	histLine=channelTok.nextToken();
				   	if(histLine.length()>0) {history.addElement(histLine);}

				   }

				  }

				}
				}
				catch(Exception ee)
						   {
				   }


				   aReader.close();
				   System.out.println(decode(""));
				 }
			   catch(IOException ex)
				  {printLine(decode("")+ex.toString());
			  // Falls back to the text history file when the binary one cannot be opened.
			  loadHistory();}

   }

/**
 * Each line holds an index, a name and an optional topic. Lines with a topic create a room with
 * the topic and the flag true; lines without create it with the flag false. A line naming index 1
 * becomes the default channel.
 */
private void loadChannels()
  {

			try
                   {
				 FileInputStream in=new FileInputStream(decode(""));
				 DataInputStream aReader=new DataInputStream(in);

				String currLine;
				while((currLine=aReader.readLine())!=null)
                  	 {
					 currLine.trim();

				     StringTokenizer channelTok=null;

					 int index=0;
					 int tokens=0;
					 String channelName=null;
					 String channelTopic=null;


					 if((currLine.length()<=0) || (currLine.startsWith(decode(""))) || (currLine.indexOf("")==-1)|| (currLine.startsWith(" ")))
					 continue;
					 channelTok=new StringTokenizer(currLine,"");
					  // Counted before any token is consumed, so tokens > 2 later means a topic
					  // was present.
					  tokens=channelTok.countTokens();
				     String channelIndex=channelTok.nextToken();
					channelName=null;
				    if(channelTok.hasMoreTokens())
						 {
						  channelName=channelTok.nextToken();
						  // The index is parsed only when a name token follows, so index 1 always
						  // comes with a name and can set defaultChannel.
						  index=Integer.parseInt(channelIndex);
						 }

					  if(channelTok.hasMoreTokens())
						 channelTopic=channelTok.nextToken();

					  // Rooms need a non-empty name and a positive index; a line with index 0 or
					  // no name is skipped and does not raise channelCount.
					  if(channelName!=null && channelName.length()>0 && index > 0 && !(currLine.startsWith(decode(""))))
						{
						   if(tokens>2)
						  {
						   rooms.addElement(new ChatRoom(this,channelName,index,channelTopic,true));
							System.out.println(decode("")+channelName);
					     }
					  else
					     {
							rooms.addElement(new ChatRoom(this,channelName,index,decode(""),false));
							System.out.println(decode("")+channelName);

						 }
						// channelCount began at 1 and is lowered once after the loop, so it ends
						// equal to the number of rooms added here.
						channelCount++;
						}
					  if(index==1)  //This is the default channel
							defaultChannel=channelName;

					 }
  				 channelCount--;
				 in.close();
				 System.out.println(decode("")+defaultChannel);
		    }
			   catch(IOException ex)
				  {
					  printLine(decode(""));
					   // An unreadable channel file still yields one room with index 1, so the
					   // default channel exists.
					   rooms.add(new ChatRoom(this,decode(""),1,decode(""),false));
				  }
	      // Resolved by name after loading; stays null if no room carries the default name.
	      mainChannel=findChannel(defaultChannel);

   }

/**
 * Binary channel loader: each UTF record gives an index and a name, and every room is created with
 * an empty topic and the flag false. It does not set defaultChannel or mainChannel, which the
 * constructor then derives from the first room.
 */
private void loadChannelsSecure()
  {


				try
		   {
				 FileInputStream in=new FileInputStream(decode(""));
				 DataInputStream aReader=new DataInputStream(in);

				String currLine;

				try
				   {
						// As with history, reaching end of file throws inside this loop, and the
						// empty catch ends it.
						while((currLine=aReader.readUTF())!=null)
	                  	 {
						 if(currLine==null) break;
							 currLine.trim();

						   if((currLine.length()<=0) || (currLine.startsWith(decode(""))) || (currLine.indexOf("")==-1) || (currLine.startsWith(" ")))
						   continue;
					   		StringTokenizer channelTok=new StringTokenizer(currLine,"\n");

						   String histLine=null;
						   if(channelTok.hasMoreTokens())
						   { histLine=channelTok.nextToken();

							if(histLine.length()>0)
							 {
							 	StringTokenizer channelTok2=new StringTokenizer(histLine,"");
								String channelIndex=channelTok2.nextToken();
								int indexInt=0;
								// A non-numeric index is reported but the room is still added,
								// with index 0, which findChannelById can match against a login's
								// fallback id of 0.
								try { indexInt=Integer.parseInt(channelIndex); }
								catch(Exception e){ System.out.println(decode("")); }
								String channelName=null;

								if(channelTok2.hasMoreTokens())
				 				{ channelName= channelTok2.nextToken();}

				 				rooms.add(new ChatRoom(this, channelName, indexInt,decode(""),false));

                  				channelCount++;

							 }

							 }

				 		}

				   }
				   catch(Exception ee)
				   {}

				 aReader.close();
				 System.out.println(decode(""));
		    }
			   catch(IOException ex)
				  {
					  printLine(decode(""));
					  // Opening failure falls back to the text channel file.
					  loadChannels();

				  }

   }

 /**
  * Each usable line (trimmed of one trailing terminator, as in loadHistory) becomes a TimedRecord
  * keyed by its label; a failing line is printed and the rest are still read.
  */
 private void loadBlockedHosts()
   {
	 try
                   {
			   RandomAccessFile configFile=new RandomAccessFile(decode(""),"");
			   String line ;
			    StringTokenizer tok;
				while(true)
				  {
                       line=configFile.readLine();
					   if(line==null)
					    {
						  configFile.close();
						  System.out.println(decode(""));
				     	  break;
						}
					   line.trim();
				if((line.length()<=0) || (line.startsWith(decode("")))) continue;
					String par=line;

					if(line.endsWith(decode(""))) par=line.substring(0,line.length()-2);
					else
					  if(line.endsWith(decode(""))) {par=line.substring(0,line.length()-2);}
					  else
						if(line.endsWith("\n")) {par=line.substring(0,line.length()-1);}
						else  if(line.endsWith("\r")) {par=line.substring(0,line.length()-1);}

					  if(par.length()>0)
					     {
							try {
								System.out.println(decode("")+par);
								// Records the host in blockedHosts; the comment below speaks of
								// sessions, but the table filled is blockedHosts.
								TimedRecord record = new TimedRecord(par,decode(""),decode(""));
								//Remember the user in the session table
								blockedHosts.put(record.label, record);

							}
							catch(Exception e) {System.out.println(decode("")+e);}

					        }

                   }
				   }
				catch(IOException ex)
				  {
					  printLine(decode(""));

                   }

     return;

   }

  /**
   * Creates a fresh log file, then loops forever: wait two minutes, collect garbage, expire the
   * cache, log a timestamp and let every room disconnect idle clients using the same time value.
   */
  public void run()
	  {
				 try
				 {
					 logFileHandle=new File(decode(""));
					 // FileWriter starts the file empty, so each server start begins a new log.
					 logWriter=new FileWriter(logFileHandle);
					 logWriter.write("");
				 }
				catch(Exception ex) {System.out.println(decode("")+ex.toString());}


		  //Periodically clean up the server; any error ends this thread
		try
		 {
		// The outer try means any exception from expiry, logging or idle checks ends the loop and
		// this thread; an interrupted sleep is only printed and the cycle goes on.
		while(true)
		 {
              try
			    {
					// 2*60*1000 = 120000 ms between maintenance cycles.
					Thread.sleep(2*60*1000);//Sleep for 2 minutes
				}
				catch(Exception ex)
					   {
						   System.out.println(decode("")+ex.toString());
                      }
  				   System.gc();
                    expireCache();
		                        Date theDate=new Date();
					writeLog(theDate);

		                   long aTime=theDate.getTime();
					// Every room receives the same millisecond time and Date, so idle checks in
					// one cycle agree.
					for (int i=0;i<rooms.size();i++)
                           	       ((ChatRoom) rooms.elementAt(i)).disconnectIdle(aTime,theDate);
		 }
		 }
		catch(Exception ex)
			{
				System.out.println(decode("")+ex.toString());
			}


	 }


 /**
 * Sends the caller the host name and address of the named user.
 */
public void sendHostInfo(String nick,ClientHandler who)
 {

	// An empty or null nick gets the 420 error at once, before any room is scanned.
	if((nick==null) || (nick.length()==0))
					{
						who.sendCoded(420,decode(""));
						return;
					}


	ChatRoom room;
	   try
    	      {
	   	   // Replies about the first room holding the nick; exceptions during the scan are
	   	   // swallowed and end in the same not-found reply as an absent nick.
	   	   for(int i=0;i < rooms.size();i++)
		{
		   room=(ChatRoom) rooms.elementAt(i);
		   ClientHandler c=room.findClient(nick);
				if(c!=null)
						{
							who.sendText(nick+decode("")+c.getHostName()
						   +decode("")+c.getHostAddress());
							return;
				         }
				 }
	        }
		   catch(Exception ex){}

				who.sendCoded(420,decode("")+nick);
 }


  /**
   * Method createChannel that implements a request to create a channel
   *
   */
  public synchronized void createChannel(String channel, String channelTopic, boolean b,ClientHandler who)
   {


	// Synchronized with removeChannel, so index assignment and vector changes from both do not
	// interleave.
	if((channel==null) || (channel.length()==0))
					{
						who.sendCoded(420,decode(""));
						return;
					}


		if(rooms.contains(channel))

				    {
						who.sendCoded(420,decode("")+channel);
						return;
					}


		  // The new index is one past channelCount; with channelCount 3 the room gets index 4 and
		  // the counter becomes 4.
		  ChatRoom pubRoom=new ChatRoom(this,channel,channelCount+1,channelTopic,b);
	      channelCount++;
		  // A registered creator who is not authenticated gets a closed room, which the move and
		  // removeSession paths delete once it is empty.
		  if(who.isRegistered())
				if(!who.isAuthenticated())
				   pubRoom.setClosed(true);


		  rooms.addElement(pubRoom);
		  //Send message to all clients that another channel has been created
		  if(b)
			{
			// Announced with code 310 to every room; the flag only chooses the text appended to
			// the name.
			sendToAll(310, channel+decode(""));
			}

		else
        {
		sendToAll(310, channel+decode(""));

		}


   }


//Method that checks the server license key

 private boolean checkLicense()
   {
	   // Returns true only when the license key matches the hash of the local subnet; otherwise it
	   // caps the user limit. Any failure to read the key or the local address returns false
	   // before the cap is applied.
	   String key=decode("");
	   String serverIP;

	   try
		   {
		// readLicense also sets motd, so the message of the day depends on this call.
		key=readLicense(licenseKey);
		serverIP="";
		   }
	   catch(Exception e)
		   {System.out.println(decode(""));
	   return false;}

     try
		{
		// Only the first four bytes of the local address are read, so this expects an IPv4
		// address.
		InetAddress mylocalAddress=InetAddress.getLocalHost();
		byte[] tokenval=mylocalAddress.getAddress();
		int intval;

		 for (int i=0;i<4;i++)
			{
			  intval=(int)tokenval[i];
			  // Java bytes are signed; adding 256 gives the unsigned value, so byte -64 becomes
			  // 192.
			  if(intval<0) intval=256+intval;
			  serverIP+=intval +"";
		}
		serverIP=serverIP.substring(0,serverIP.length()-1);
		}
	 catch(Exception ex)
	     {
		   System.out.println(decode(""));
		   return false;
   		}

        printLine(decode("")+serverIP);
		printLine(decode("")+port);
		String ttt=serverIP.substring(0,serverIP.lastIndexOf('.',serverIP.length()));

		System.out.println(decode("")+serverIP);
        // The key is compared case-insensitively with hashKey of the subnet text plus timeout and
        // the lowercased class name.
        if(key.equalsIgnoreCase(hashKey(ttt+""+timeout,this.getClass().getName().toLowerCase())))
			{
				printLine(decode("")
				+maxUsers);

			   return true;
            }
		else
		   {this.timeout=10;
			// With timeout forced to 10, a configured maxUsers of 50 becomes 10 while 5 stays 5.
			maxUsers=Math.min(timeout,maxUsers);
			printLine(decode("")+maxUsers);
			return false;
		   }
   }//checkLicense(...)


  /**
   * Method removeChannel that implements a user request to remove a channel
   *
   */
  public synchronized void removeChannel(String channel,  ClientHandler who)
   {
 	  ChatRoom aChannel;
	  // Synchronized with createChannel; empty names get a 420 error.
	  if((channel==null) || (channel.length()==0))
					{
						who.sendCoded(420,decode(""));
						return;
					}

	 // The default channel can never be removed, since new connections are placed there.
	 if(channel.equals(defaultChannel))
				 {
					 who.sendCoded(420,decode("")
					 +defaultChannel);
					 return;
				 }
         // Removes the first room whose name matches and announces code 320 to all remaining
         // rooms.
         for(int i=0;i<rooms.size();i++)
		    {
				 aChannel=(ChatRoom) rooms.elementAt(i);

					if(aChannel.getName().equals(channel))
					{
				  rooms.remove(aChannel);
				  sendToAll(320, channel);
				  return;
					}

			}

 				// Reached only when no room matched the name.
 				who.sendCoded(420,decode("")+channel);

   }//method




  /**
   * Parses s in the given radix, returning defaultVal on any NumberFormatException; for example
   * "12abc" gives the default.
   */
  private static int parseIntWithDefault(String s, int radix, int defaultVal)
	 {
				 try
				 {
					 return Integer.parseInt(s, radix);
				 }
				 catch (NumberFormatException nfe)
				 {
					 return defaultVal;
				 }

	 }




   protected  void finalize()
	 {
			try
				{
					System.out.println(decode("")+new Date());

					worker.stop();

            	}
			catch(Exception ex)
		       {
			   // Any exception while stopping the worker ends the whole process with status -1.
			   System.out.println(decode(""));
			   System.exit(-1);

		       }
		}

  /**
   * Method kickUser that implements a KickUser request for a user to be kicked out of the whole house
   */

  public void kickUser( String client, ClientHandler who)
   {

	 if((client==null) || (client.length()==0))
					{
						who.sendCoded(420,decode(""));
						return;
					}


   ClientHandler target;
   StringBuffer temp=new StringBuffer(40);

   int i ;
   // The loop index outlives the loop, so after it ends i < rooms.size() means the user was found
   // and the loop was left by break.
   for( i=0;i < rooms.size();i++)
     {
	   ChatRoom room=(ChatRoom) rooms.elementAt(i);
	   target=room.findClient(client) ;

	if(target!=null)
	     {
           sendToAll(250, client);
           target.sendCoded(150,decode(""));
		   temp.append(decode(""));
		   temp.append(client);
		   temp.append(decode(""));

		   broadcastLine(temp.toString());


	    	break;
         	}
   }
   // Only when a user was kicked is the nick taken out of userTable; otherwise the requester gets
   // a 420 error.
   if(i>=rooms.size())
     {
       who.sendCoded(420,decode("")+client);

      }
 	else
	{userTable.remove(client);}


  }//kickUser(...)


  /**
   * Kicks the named user, hard (350) or soft (360)
   */


  public void kickHardOrSoft(String nick , ClientHandler who , boolean hard )
   {

	  if((nick==null) || (nick.length()==0))
					{
						who.sendCoded(420,decode(""));
						return;
					}

   ClientHandler target;
   StringBuffer temp=new StringBuffer(40);
   int i ;


   // Acts on the first room holding the nick and returns from inside the loop, so the check after
   // the loop runs only when no room matched.
   for( i=0;i < rooms.size();i++)
     {
	   ChatRoom room=(ChatRoom) rooms.elementAt(i);

	   target=room.findClient(nick) ;
	if(target!=null)
     {
          // Code 350 goes to the target for a hard kick and 360 for a soft one; both paths then
          // confirm to the requester with 420 and write a log line.
          if(hard)
          {
          target.sendCoded(350," ");
         }

        else
        {
			target.sendCoded(360," ");
         }

        if(hard)
        {
         who.sendCoded(420,decode("")+nick);
         temp.append(decode(""));
         temp.append(nick);
		 temp.append(decode(""));
		 broadcastLine(temp.toString());

         }
        else
        {
         who.sendCoded(420,
         decode("")+nick);
		 temp.append(decode(""));
		 temp.append(nick);
		 temp.append(decode(""));
		 broadcastLine(temp.toString());
         }
			return;
        }
	}



   // Always true when reached, because a match returns earlier.
   if(i>=rooms.size())
      {
        who.sendCoded(420,decode("")+nick);

	   return;

      }
   }//kickHardOrSoft()




  /**
   * Method sendPrivate that implements a send private messgae request
   *
   */


  public int sendPrivate( String client, ClientHandler who)
   {

   if((client==null) || (client.length()==0))
					{
						who.sendCoded(420,decode(""));
						return 0;
					}

   ClientHandler target;
   int i;
   // Searches rooms in order and acts on the first handler found.
   for( i=0;i < rooms.size();i++)
     {
	ChatRoom room=(ChatRoom)  rooms.elementAt(i);
	target=room.findClient(client) ;

	if(target!=null)
	   {
		 // Marks the target registered, which lets it create channels through processCommand.
		 target.setRegistered(true);
		 target.sendCoded(420,decode(""));
		 who.sendCoded(420,
                       decode("")+client);
	   	 // Returns 1 after notifying target and requester, 0 for an empty name or no match.
	   	 return 1;
           }//if
     }
	if(i>=rooms.size())
	   {
     who.sendCoded(420,decode("")+client);
		 return 0;

	   }
      return 1;
   }//sendPrivate



  /**
   * Method handleCommand
   *
   */
  public void handleCommand(String line, ClientHandler who ) throws Exception
  {

	if((line==null) || (line.length()<=0))
	  		 return;

	 int code=0;
	 String argument="";
     line.trim();

	// Lines have the form "code:argument"; "410:bob hi" gives code 410 and argument "bob hi", and
	// a line with no colon is all code.
	int ind=line.indexOf(':');
	if(ind!=-1)
	 {
	  code=parseIntWithDefault(line.substring(0,ind),
                                  10,0);
	  // A colon with nothing after it, as in "160:", leaves the argument empty.
	  if(line.length()<ind+2)
		  argument="";
	  else
	      argument=line.substring(ind+1);
     }//
	else
     {
		code=parseIntWithDefault(line, 10,0);
	}

    // Ranges: 199 and below go to dispatchCoded, 200 to 399 to dispatchCommand, 400 to 450 to
    // dispatchReply, 451 to 499 and 1999 to processCommand; any other code is dropped. An
    // unparsable code becomes 0 and lands in dispatchCoded, which ignores it.
    if(code<=199)
     {
	   dispatchCoded(code,argument,who);

	}//code<=199
	else
	if(code<=399)
	{
	dispatchCommand( who,code,argument);
	}
	else
	if(code<=450)
		dispatchReply(who,code,argument);
	else
	if(code<=499 || code==1999)
	{

    // Runs the keyword command first; the level update below then uses the same argument.
    processCommand(who,code,argument);
    if((!argument.startsWith(decode("")))
	 &&
	(!argument.startsWith("")) &&
	 (argument.indexOf("")!=-1))
	 {
	 // The last character of the argument is read as a level digit, so an argument ending in "3"
	 // sets level 3 and a non-digit sets 0.
	 int level=parseCode(argument.substring(argument.length()-1));
	 who.setLevel(level);
	}
	}
}



  /**
   * Handles login (100), message-of-the-day (170), keepalive (160), registration (180) and socket
   * close (177); other codes fall through with no effect.
   */
  private void dispatchCoded(int code,String argument,ClientHandler who)
   {
	StringTokenizer tokens;

	switch(code)
	{

	//Parse command received during login
    case 100:

	  // A login needs exactly seven tokens: nick, info, channel name, channel id, password, level
	  // and client version; any other count gets code 900 and the session is removed.
	  tokens=new StringTokenizer(argument,"");
	  if(tokens.countTokens()!=7)
	     {
		   who.sendCoded(900,decode(""));

		   removeSession(who);
		   return;
	     }

	  String nick=tokens.nextToken();
	  String info=tokens.nextToken();
	  String nextChannelName = tokens.nextToken();
	  ChatRoom nextChannel=findChannel(nextChannelName);
	  // An unknown channel name is replaced by the default channel before placement.
	  if (nextChannel==null) nextChannelName=defaultChannel;
	  String channelIdText=tokens.nextToken();

	  // A non-numeric channel id becomes 0, which matches a room only if some room has index 0.
	  int channelId=0;
	  try{
	  channelId=Integer.parseInt(channelIdText);
	  }
	  catch(Exception ne)
		 {channelId=0;}

	  String password=tokens.nextToken();
          String levelText=tokens.nextToken();
          String clientVersion=tokens.nextToken();

      // A client version other than the expected one is rejected with code 900 and the session is
      // removed.
      if(!clientVersion.equals(decode("")))
	  {
	   who.sendCoded(900,decode("")+clientVersion+decode(""));

          removeSession(who);
	   return;
          }
		String nickInSQL="";
		String passwordInSQL="";
	    if(sqlEnabled)
		{

		try
         {
		  // Re-encodes nick and password through the named charset before they are compared with
		  // database values.
		  nickInSQL= new String(nick.getBytes(decode("")));
		  passwordInSQL= new String(password.getBytes(decode("")));
		}
		catch(Exception ex)
		    {System.out.println(decode("")+ex);}
		}
		// A non-numeric level becomes 0 both on the handler and locally.
		int level=0;
         try
          	 {
	             level=Integer.parseInt(levelText);
			   who.level=level;
		   }
	      catch(Exception ne)
		  {
			  System.out.println(decode(""));
			  who.level=0;
			  level=0;
		  }

      // Nicks containing any of the filtered characters after the first position are rejected with
      // code 150.
      if((nick.indexOf("")>0) ||(nick.indexOf("")>0) ||(nick.indexOf("")>0))
	{
	 who.sendCoded(150,decode(""));
	 removeSession(who);
	 return;

	 }

       // Marks the handler as mid-login before the possibly slow database check.
       who.pending=true;
	   String queryString;

	   if (sqlEnabled)
	   {
			queryString=decode("")+"?";
			Connection con=null;
			PreparedStatement statement=null;
			ResultSet rs=null;
		try {
			// The connection is registered with the pool and freed in the finally block.
			con = pool.getConnection();
			pool.registerConnection(con);
			statement = con.prepareStatement(queryString);
			statement.setString(1, nickInSQL);

				rs = statement.executeQuery();

				 //Reject unknown names and empty passwords
				 if(!rs.next() || passwordInSQL.equals(decode("")))
					 {
						who.sendCoded(150,decode(""));
				  		removeSession(who);
				  		return;
					 }
					// A stored password that differs gets code 150; unlike the other rejections,
					// this one returns without calling removeSession.
					if(!rs.getString(decode("")).equals(passwordInSQL))
						{
						who.sendCoded(150,decode(""));
						return;
	    			}

            } //end of try
	    catch(SQLException e)
		{
		 System.out.println(decode(""));
		if (e != null)
		{
			System.out.println(decode("")+e.getMessage());
			System.out.println(decode("")+e.getSQLState());
			System.out.println(decode("")+e.getErrorCode());
			System.out.println(decode("")+queryString);

			e.getNextException();
			System.out.println(decode(""));

			who.sendCoded(150,decode(""));


			removeSession(who);
		 return;
	}
	}
	    finally
		{
		// The early returns inside the try still pass through this block, so the statement is
		// closed and the connection goes back to the pool on every path.
		try { if(statement!=null) statement.close(); } catch(SQLException ex) {}
		pool.freeConnection(con);
		}
	}

	// A nick already in userTable is either taken over (the old session gets 150 and is removed)
	// or refused, depending on allowReconnect.
	if(userTable.containsKey(nick))   //if user is already logged in
	 {
		 if(this.allowReconnect==true)
		   {
			 ClientHandler proxy=findSession(nick);
				   proxy.sendCoded(150,decode(""));
					removeSession(proxy);
		   }

           else if(this.allowReconnect==false)
			 {
				 who.sendCoded(150,decode(""));
				 removeSession(who);
				 return;
			 }
	 }

 //Log into a channel
    ChatRoom channelDesired;
   	if(!nextChannelName.equals(defaultChannel))
        channelDesired = findChannel(nextChannelName);
    else
        channelDesired = findChannel(defaultChannel);

	ChatRoom publicDesired=findChannel(defaultChannel);
	// The channel id takes priority over the channel name; the name is used only when no room has
	// that id.
	ChatRoom clientChannel=findChannelById(channelId);
	String joinedChannel="";
	if(clientChannel==null)
	{
	   //The requested channel id does not exist, go by the channel name
	   if(channelDesired!=null && !channelDesired.isHidden())
		  {
			  String channelName=channelDesired.getName();
		 // acceptSocket put every new handler in the default channel, so it is removed from there
		 // before joining another room.
		 publicDesired.removeAndDestroy(who);
		 channelDesired.addMember(who);
		  who.setIdentity(nick,info,channelName,level);
			   joinedChannel=channelName;
		  }
	   else
		{
		 publicDesired.removeAndDestroy(who);
		 publicDesired.addMember(who);
		  who.setIdentity(nick,info,defaultChannel,level);
			   joinedChannel=defaultChannel;
	    }
	}
    else
	      {
			boolean hidden=clientChannel.isHidden();
			String channelName=clientChannel.getName();
	     // A hidden room cannot be entered by login; the client lands in the default channel
	     // instead.
	     if(!hidden)
			   {
		 publicDesired.removeAndDestroy(who);
		 clientChannel.addMember(who);
		 who.setIdentity(nick,info,channelName,level);
			   joinedChannel=channelName;
			   }
			else //desired Channel is hidden
			   {
		 publicDesired.addMember(who);
		  who.setIdentity(nick,info,defaultChannel,level);
			   joinedChannel=defaultChannel;
			   }

	 }


	   // From here the nick counts in userCount() and can be found by findSession.
	   userTable.put(nick,levelText);

   	// The client receives, in order: code 100 with nick and channel, 999 with the user count, and
   	// 1000 with the message of the day.
   	who.sendCoded(100,nick+""+joinedChannel);

	  who.sendCoded(999,""+userCount());

   who.setIdentity(nick,info,joinedChannel,level);
   who.sendCoded(1000,motd+""+decode(""));
		ChatRoom thisChannel;

	// Only the joined channel is told of the arrival, with code 220 carrying nick and level.
	for(int i =0;i < rooms.size();i++)
	{
		thisChannel=(ChatRoom) rooms.elementAt(i);

		if(thisChannel.getName().equals(joinedChannel))

		{
		thisChannel.sendToAllCoded(220,nick+""+level);
		break;
	}

	}

	   StringBuffer temp=new StringBuffer(70);
	   temp.append("");
	   temp.append(who.getNick());
	   temp.append(decode(""));
	   temp.append(joinedChannel);
	   // The join is written to the chat log, not sent to clients.
	   broadcastLine(temp.toString());

          break;


	// Resends the message of the day.
	case 170:
	    who.sendCoded(1000,motd+""
                                      +decode(""));
	break;

    // Keepalive: the idle timer is refreshed only when the argument matches the expected text.
    case 160:

	 if(argument.equals(decode("")))
	  who.touch();
       break;

 	// Marks the client registered, which permits channel creation in processCommand.
 	case 180:
	  who.setRegistered(true);
	  break;


	// Closes the client's socket; no room or userTable cleanup happens in this case.
	case 177:
	  try
	  {
		who.socket.close();
		}
	catch(IOException ex){
	System.out.println(decode("")+ex);
         }
	 break;

	}

   }

  /**
   * Each query takes its parameters from the tokenised argument. Codes 260 and an empty 300 break
   * out of the switch to the user-description tail; the other cases return inside it.
   */
  public void  dispatchCommand(ClientHandler who,int code,String argument)
   {

    StringTokenizer tokens=new StringTokenizer(argument,"");

	switch(code)
	{
	// Expects exactly one token, a channel name; an unknown channel gets no reply.
	case 200: //Display Clients connected to channel
	 if(!tokens.hasMoreTokens())
	     return;

	else if((tokens.countTokens() < 1) || (tokens.countTokens() > 1))
	     return;

     	   ChatRoom room=null;
	    room=findChannel(tokens.nextToken());

	   if(room!=null)
	   who.sendCoded(200,room.describeMembers());
	return;

	// Breaks to the tail below, which describes one user.
	case 260:
       break;

	// Sends all rooms in one code-300 line, each entry being name then label with a separator
	// between entries; with no rooms it falls through to the user tail.
	case 300:

		/* Check if there are any channels to send */
		if(rooms.size() > 0) {
		    StringBuffer list = new StringBuffer();

		    list.append(((ChatRoom)rooms.elementAt(0)).getName());
		    list.append(((ChatRoom)rooms.elementAt(0)).getLabel());

		    // Rest of the ChatRoom channels to send
		    for(int i = 1; i < rooms.size(); i++) {
			list.append("");
			list.append(((ChatRoom)rooms.elementAt(i)).getName());
			list.append(((ChatRoom)rooms.elementAt(i)).getLabel());
		    }

		    who.sendCoded(300,list.toString());
		    return;
		}
		break;


	// One channel name gives a text line with its name, client count and closed flag, or a 420
	// error if unknown.
	case 330:
		// Expect only one argument
		if(!tokens.hasMoreTokens())
		     return;

		else if((tokens.countTokens() < 1) || (tokens.countTokens() > 1))
		     return;

		String name=tokens.nextToken();
	    ChatRoom channel= findChannel(name);
	     if(channel!=null)
		{
		    who.sendText(
					 decode("")+
				                channel.getName()+decode("")
						+channel.getClientCount()+decode("")
						+decode("")
						+channel.isClosed());
		    return;
			}
			who.sendCoded(420,decode("")
			                   +name);

    return;

	// Sends each history line as its own code-380 message, in load order.
	case 380:

	for( int j=0;j < history.size();j++)
  	    who.sendCoded(380,
	    (String)history.elementAt(j));
      return;

	default:
		return;
	}

	//Reached for 260, and for 300 when there are no channels: describe one user
	if(!tokens.hasMoreTokens())
		return;
	if((tokens.countTokens() < 1) || (tokens.countTokens() > 1))
		return;

	// Describes the named user with nick, info and address, the address being the current channel
	// name as set on each move.
	String nick=tokens.nextToken();
	ClientHandler target=findSession(nick);
	if(target!=null)
	{
		who.sendText(decode("")+
				target.getNick()+decode("")+
				target.getInfo()+decode("")+
				target.getAddress());
		return;
	}
	who.sendCoded(420,decode("")+nick);

 }

/**
 * Only code 410 is handled: exactly two tokens, target nick and message; other codes in 400 to 450
 * are ignored.
 */
public void dispatchReply(ClientHandler who,int code,String argument)
	   {
	argument.trim();
	StringTokenizer tokens=new StringTokenizer(argument,"");

	if(code==410)
	    {
		if(!tokens.hasMoreTokens())
			return;
		else
	    if((tokens.countTokens() < 2) || (tokens.countTokens() > 2))
			{
		  return;
		}

	    // The message is one token, so it cannot contain the delimiter.
	    String target=tokens.nextToken();
	    String messageToSend=tokens.nextToken();

	     ClientHandler client=findSession(target);

	     if(client!=null)
		   {
         client.sendCoded(420,
		                  decode("")+
                          who.getNick()+
                          ""+
                          (messageToSend));
         }
	       else
		 {
		  who.sendCoded(420,decode("")
				+target);
		}

	return;

    }


}


  /**
   * Returns the handler for a logged-in nick from the first room holding it, or null; a nick
   * missing from userTable returns null without scanning rooms.
   */
  ClientHandler findSession(String name)

  {


    ChatRoom room;

	// Exceptions from the room scan are swallowed and give null.
	if(userTable.containsKey(name))
      {
		   try
		  {
			   for (int i=0;i<rooms.size();i++)
            	{ 	 	room=(ChatRoom) rooms.elementAt(i);
			 		if (room.hasClientNamed(name))
					 	{
							return room.findClient(name);
						}
				}		                	           }
				catch(Exception ex) {}



       }

			   return null;


  }
  /**
   * Exact, case-sensitive name match over rooms in order; a null name matches nothing and returns
   * null.
   */
  ChatRoom findChannel(String name)
  {

	ChatRoom room;
    	int i;
		try
     	     {
			   for (i=0;i<rooms.size();i++)
			  {
			   room=(ChatRoom) rooms.elementAt(i);
			  if (room.getName().equals(name))
			   return room ;
			 }

		 }
	     catch(Exception ex)
		      {
				  System.out.println(decode("")+ex);
		      }

			   return null;

 	}

	/**
	 * Matches on ChatRoom index rather than position in the vector, so index 4 may be at any
	 * position.
	 */
	ChatRoom findChannelById(int index)
	{
		ChatRoom room;
		 for (int i=0;i<rooms.size();i++)
	 {
	   room=(ChatRoom) rooms.elementAt(i);
	   if (room.getIndex()==index)
		return room;
	 }
   return null;
 }



  /**
   * Counts completed logins only; sockets that have connected but not logged in are not included,
   * so acceptSocket's limit counts logins.
   */
  public int userCount()
   {

	   return userTable.size();

   }



  /**
   * Splits the argument at the first space into a keyword and the rest, then tries each keyword in
   * turn; a line matching no keyword and passing the final filter is sent as chat to the sender's
   * channel.
   */
  public void processCommand(ClientHandler who, int code, String command)
   {

	ChatRoom channel;
	// Kept whole so a chat message is sent without its first word removed.
	String fullCommand=command;   //the whole line, used for a plain chat message


    command.trim();


	int space=-1;

     String keyword="";

     // "abc def ghi" gives keyword "abc" and command "def ghi"; "abc " and "abc" both give an
     // empty command.
     space=command.indexOf(' ');

    if(space!=-1)
	{
        keyword=command.substring(0,space);

	if(command.length()<space+2)
      {
	  command="";

      }
       else
		  command=command.substring(space+1);
	  }

	else
	   {
		keyword=command;
         command="";
	}
    boolean help=(keyword.equals(decode("")));


	// Help is sent in three blocks: general lines, extra lines for authenticated clients, and
	// extra lines for clients with the away flag.
	if(help)
	   {
		who.sendText(decode(""));
		who.sendText(decode(""));
		who.sendText(decode(""));
		who.sendText(decode(""));
		who.sendText(decode(""));
		who.sendText(decode(""));

		if(!allowReconnect)	who.sendText(decode(""));
        who.sendText(decode(""));
        who.sendText(decode(""));
        who.sendText(decode(""));



		// isAway is set only in the admin-name branch below, together with isAuthenticated, so the
		// away block and the away-gated commands belong to that login.
		if(who.isAuthenticated())
		 {
		who.sendText(decode(""));
		who.sendText(decode(""));
		who.sendText(decode(""));
		who.sendText(decode(""));
		who.sendText(decode(""));
		who.sendText(decode(""));
		who.sendText(decode(""));
		who.sendText(decode(""));
		who.sendText(decode(""));
		who.sendText(decode(""));
         }


       if(who.isAway())
		 {
		who.sendText(decode(""));
		who.sendText(decode(""));
		who.sendText(decode(""));
		who.sendText(decode(""));
		who.sendText(decode(""));
		who.sendText(decode(""));
		who.sendText(decode(""));
		who.sendText(decode(""));
         }
         who.sendText("");

	return;


       }


       if(keyword.equals(decode("")))
       {
		   who.sendText(decode("")+new Date());
           return;
       }

       //Nick change
       if(keyword.equals(decode("")))
   {

   		   // Nick changes happen only when allowReconnect is false; otherwise the keyword does
   		   // nothing.
   		   if(allowReconnect==false) {
			   ClientHandler newClient=findSession(command);

			   // A new nick must be unused, 1 to 15 characters long; invalid requests get code
			   // 900.
			   int valid=1;
			   if(newClient!=null)
				valid=0;
			if((command.length()==0))
			  valid=0;
			if(command.length()>15)
		       valid=0;

			if(valid!=0)
			{
		   // Code 230 carries old nick, level, new nick and level to every room.
		   sendToAll(230,who.getNick()+""+who.getLevel()+""+command+""+who.getLevel() );
		   broadcastLine(who.getNick()+decode("")+command);
                   // The userTable entry is moved under the new nick with its level text
                   // unchanged.
                   Object entry=userTable.remove(who.getNick());
                   if(entry!=null) userTable.put(command,entry);
                   who.setNick(command);
                   return;
			}
			else {
				who.sendCoded(900,decode(""));
                return;
			}
		}


       return;
    }

    //List all channels with their members
    if(keyword.equals(decode("")))
	{
		   // Throttle: a client that read within the last 30000 ms gets no listing.
		   long lastTime=who.getLastRead();

		   // Sends one 450 line per room with name, member count and names, then a final 450 line
		   // with the total user count.
		   if(lastTime>(System.currentTimeMillis()-30000))
			   return;

	  for(int i=0;i<rooms.size();i++)
			{
				ChatRoom thisChannel=(ChatRoom) rooms.elementAt(i);
				String currentChannel=thisChannel.listNames();
				int maxChannels=thisChannel.getClientCount();
				String lastChannel=thisChannel.getName();
				who.sendCoded(450,
				decode("")+
			     lastChannel+decode("")+maxChannels+decode("")+
				decode("")+
			     currentChannel);

			}

 who.sendCoded(450,decode("")+
  				    userCount());


	return;
	}

       if(keyword.equals(decode("")))
	  {
		// The handler's address holds its current channel name, so this finds the sender's room.
		channel=findChannel(who.getAddress());
		channel.sendToAll(decode("")+who.getNick()+" "+command);
	     return;

	  }


		if(keyword.equals(decode("")))
		   {

       channel=findChannel(who.getAddress());
			// Sent within the sender's room only, as code 1999 with keyword and text.
			channel.sendToAllCoded(1999,keyword+command);

  			return;
	      }


		if(keyword.equals(decode("")))
		   {
			   ClientHandler cl=findSession(command);
		if(cl!=null)
         who.sendText(decode("")+
		 									 cl.getNick()+decode("")+
											 cl.getInfo()+decode("")+
											 cl.getAddress()
												  );
		else
           who.sendCoded(420,decode("")+
	                        			       command);
		     return;
	     }

		//Move to another channel
  		if(keyword.equals(decode("")))
		   {

			// The command is "channel<separator>word"; without a separator the move is ignored.
			int i=command.indexOf("");

	   	    if(i<0) return;

			 String channelName=command.substring(0,i);

       	     channel=findChannel(who.getAddress());

			 ChatRoom target=findChannel(channelName);

			 String desiredWord=command.substring(i+1);

            // For a hidden room the topic serves as the password; a wrong word gets code 900.
            if(target!=null && target.isHidden())
			 { if(!target.getTopic().equals(desiredWord))
					{	 who.sendCoded(900,decode(""));
			     	     return;
			  	  }
			 }

			 // An unknown current or target room, or a move into the same room, ends the command
			 // silently.
			 if(channel==null)
			 {
                return;
			 }
			if(target==null)
			{
                	   return;
		        }

  			if(channelName.equals(who.getAddress()))
				{
				  return;
			}
			// Order: tell the old room (145), leave it, tell the new room (220), join it, confirm
			// with 340, then update the address.
			channel.sendToAllCoded(145,who.getNick()+""+
		   who.getLevel()+""+channelName);
		    channel.removeMember(who);

		   target.sendToAllCoded(220,who.getNick()+""+who.getLevel());
		   target.addMember(who);

          who.sendCoded(340,channelName);
		  who.setAddress(channelName);

			//A closed channel goes away once it is empty
			if((channel.isClosed()) && (channel.getClientCount()==0))
			 {
		     	// Done after the member has left, so a closed room the mover emptied is deleted
		     	// and 320 announced.
		     	rooms.remove(channel);
 		   	  sendToAll(320,channel.getName());
			  }
	      	return;

	}

		if(keyword.equals(decode("")))
	    {

			if(who.isAuthenticated())
				sendHostInfo(command,who);

          return;

       }


      		//Create a channel and move into it
      		if(keyword.equals(decode("")))
             {
                // Needs exactly three tokens: name, kind and topic; an existing name is ignored
                // silently.
                StringTokenizer tokens=new StringTokenizer(command,"");
		 		if(tokens.countTokens()<3) return;
		 		if(tokens.countTokens()>3) return;
		 		String name=tokens.nextToken();

             	   if(findChannel(name)!=null)
					 return;
		 		String kind=tokens.nextToken();
				  if(kind.equals(decode("")))
				   {  isPrivate=true;
	   					   }
			  else
			      {
						isPrivate=false;

				   }

			 String topic=tokens.nextToken();
			 // Authenticated clients create the room but stay where they are.
			 if(who.isAuthenticated()) {
						createChannel(name,topic,isPrivate,who);
						return;
			 }
		 // Unregistered clients get a 420 error; registration comes from code 180 or a private
		 // message.
		 if(!who.isRegistered())
		  { who.sendCoded(420,decode(""));
		    return;
		  }

		   // Only this path creates a closed room, because createChannel closes it for registered
		   // clients who are not authenticated, and the creator is then moved into it.
		   createChannel(name,topic,isPrivate,who);

		   ChatRoom channelFrom=findChannel(who.getAddress());
		   ChatRoom channelTo=findChannel(name);

           if(channelFrom==null)
			{
			   return;
			}
		   if(channelTo!=null)
		   {
		    if(!name.equals(who.getAddress()))
				{
		   // This move announces with 240 to the old room instead of the 145 used by the plain
		   // move command.
		   channelFrom.sendToAllCoded(240,who.getNick()+""+who.getLevel());

		   channelFrom.removeMember(who);

		   channelTo.sendToAllCoded(220,who.getNick()+""+who.getLevel());
		   channelTo.addMember(who);

		  who.sendCoded(340,name);

		  who.setAddress(name);
			 // A closed room left empty by the creator is deleted and 320 announced.
			 if((channelFrom.isClosed()) && (channelFrom.getClientCount()==0))
			   {
		   String channelDestroy=channelFrom.getName();
		   rooms.remove(channelFrom);
		   	      sendToAll(320,channelDestroy);
			    }
		    }
		   }
	       return;

		   }


		     	if(keyword.equals(decode("")))
			{
			// Channel removal, kicks, global messages and broadcasts each require isAuthenticated;
			// others get no reply.
			if(who.isAuthenticated())
		       removeChannel(command,who);
 			 return;
 		       }

	        	if(keyword.equals(decode("")))
			  {
		   if(who.isAuthenticated())
			kickUser(command,who);

	    	    return;
			 }



               if(keyword.equals(decode("")))
                  {

                    if(who.isAuthenticated())
			kickHardOrSoft(command,who,true);

		        return;
	          }


               if(keyword.equals(decode("")))
                  {
	         if(who.isAuthenticated())
			kickHardOrSoft(command,who,false);

		        return;


              }

		//Send Everyone a global Message
	       if(keyword.equals(decode("")))
			{
		      // sendAll sends plain text to every room; the next branch sends coded 610 messages
		      // through sendToAll.
		      if(who.isAuthenticated())
				sendAll(decode("")+command);

  		 return;
		   }

              //Broadcast
			if(keyword.equals(decode("")))
			{
			  // Requires authentication; the text goes out as code 610 to all rooms.
			  if(who.isAuthenticated())
                sendToAll(610, command);

		        return;
             }


		//Shut the server down
		if(keyword.equals(decode("")))
		   {
			  // Shutdown and cache commands require the away flag, set only by the admin-name
			  // login.
			  if(who.isAway())
	          shutdown();

		        return;
		 }

		//Put a user into the cache
	   if(keyword.equals(decode("")))
		  {
              if(who.isAway())
			  addToCache(command);

		  	return;

         }

		//Kick a user and cache the user's host label
	   if(keyword.equals(decode("")))
		  {
              if(who.isAway())
			kickAndCache(command);

		    return;
          }

   //List the cache
 if(keyword.equals(decode("")))
		  {
              if(who.isAway())
			listCache(who);
		    return;
           }


	   if(keyword.equals(decode("")))
		  {
			   // A match with the configured admin name sets both authenticated and away and logs
			   // the login.
			   if(command.equals(adminName))
			 {

			    // Setting away here is what unlocks shutdown and the cache commands above.
			    who.setAuthenticated(true);
                who.setAway(true);
			    who.sendCoded(420,
		         decode(""));
		         broadcastLine(who.getNick()+decode(""));
	         }

   			   return;

		 }

	   if(keyword.equals(decode("")))
		  {
		// A match with any configured value grants authentication only, not the away flag.
		for(int z=0;z<commands.size();z++)
	    {
				if(command.equals(commands.elementAt(z)))
				   {
					   who.setAuthenticated(true);
					   who.sendCoded(420,
		                decode(""));
                       broadcastLine(who.getNick()+decode(""));
                       return;
			     }
    	}
		    return;
		  }


	    // Plain chat: the whole original line goes to the sender's room prefixed by nick.
	    if(!keyword.startsWith(""))
		try{
			channel=findChannel(who.getAddress());
			channel.sendToAll(""+who.getNick()+decode(""
			)+fullCommand);
	        }
        catch(Exception ex) {
			// Any failure while sending chat, such as a missing current room, removes the session.
			removeSession(who);
		}


}///processCommand






  /**
   * Sends a coded message room by room; an exception stops the loop, so rooms after the failing
   * one receive nothing.
   */
  public void sendToAll(int comValue , String messagestr)
  {
	try {
		  ChatRoom room;

	for(int i =0;i < rooms.size();i++)
	  {
	   room=(ChatRoom) rooms.elementAt(i);
	   room.sendToAllCoded(comValue,messagestr);

	  }//Broadcast a Message
	    }
	    catch(Exception ex) {
		System.out.println(decode("")+ex);
		}
  }//method


   /**
    * Plain-text counterpart of sendToAll, with no exception handling.
    */
   public void sendAll(String message)
   {
   ChatRoom room;
		int i;
       for ( i=0;i<rooms.size();i++)
     {
	 room=(ChatRoom) rooms.elementAt(i);
	 room.sendToAll(message);
    }
   }


  /**
   * Called by shutdown before exiting, so each room's flushAll runs first.
   */
  public void flushRooms()
   {
    ChatRoom room;
    int i;
  for (i=0;i<rooms.size();i++)
     {
	  room=(ChatRoom) rooms.elementAt(i);
	  room.flushAll();
     }
   }

   /**
    * Sends the message to every room prefixed by the sender's nick.
    */
   public void announceFrom(ClientHandler who, String message)
   {
    ChatRoom room;
    int i;
    for (i=0;i<rooms.size();i++)
     {
	 room=(ChatRoom) rooms.elementAt(i);
	 room.sendToAll(""+who.getNick()+decode("")+message);
     }
   }


   /**
    * Notifies all rooms with code 150, flushes, logs, pauses and exits the process with status 1.
    */
   private void shutdown()
   {

     sendToAll(150,decode(""));

     flushRooms();

     broadcastLine(decode(""));

	    int i;
		 // Counting to one million serves as a short pause before exiting.
		 for (i=0;i<1000000;i++) {}

			 if(worker!=null)
			 worker.stop();
			 System.exit(1);

       }


   /**
    * Thin wrapper around shutdown.
    */
   private void exitNow()
   {
      shutdown();

   }



  void acceptSocket(Socket s) {
       // Counts this socket as one more user; with maxUsers 10, nine logins admit it (10 <= 10)
       // and ten logins reject it (11 > 10).
       int tempCount=userCount();
       tempCount++;
       if(maxUsers>=tempCount)
       {
       ClientHandler c=new ClientHandler(this,s);

       // Every new connection starts in the default channel; login later moves it.
       findChannel(defaultChannel).addMember(c);
       // Records the count including this not-yet-logged-in socket, so the file can exceed
       // userCount().
       writeCount(tempCount+" ");

       }
       else
          {
          System.out.println(decode(""));
          try { s.close(); } catch(IOException ex) {}
          }

  }

/**
 * Removes the handler from every room holding it, tells those rooms (240), drops its nick from
 * userTable, deletes closed rooms left empty, then updates the count file and the log.
 */
void removeSession(ClientHandler who)
	{
		userTable.remove(who);
	   ChatRoom room;


	 for(int i=0; i < rooms.size(); i++)
	   {
	   room = (ChatRoom) rooms.elementAt(i);
	   // hasMember is checked so only rooms actually holding this handler are told of the
	   // departure.
	   if(room.hasMember(who))
	      {
			  room.removeAndDestroy(who);
		      String nick=who.getNick();
		          room.sendToAllCoded(240,nick);
		   		  userTable.remove(nick);

			      //A closed channel goes away once it is empty
		   if(room.isClosed())
		   {
		     // Empty closed rooms are announced with 320 before they are removed from rooms.
		     if(room.getClientCount()==0)
			 {
			     sendToAll(320,room.getName());
		     	rooms.remove(room);
		   	 }
		  }
	   }
   }
   // The count written is logins only, after this session's nick was removed.
   writeCount(userCount()+"");


  	// echoSender decides whether the departure log line includes the host address.
  	if(echoSender)
	  broadcastLine(decode("")+who.getNick()+decode("")+who.getHostAddress());
     else
       broadcastLine(decode("")+who.getNick());


  }
	 // Reads the license file and returns its key; also loads the message of the day
     public String readLicense(String s)
	 {
	  int intval=0;
	  String mystring="";
	  try
		  {
   		   FileInputStream in=new FileInputStream(s);
	       DataInputStream aReader=new DataInputStream(in);

		   // Fields are read in a fixed order (boolean, UTF, int, UTF, int, long, UTF, double,
		   // float), which must match how the file was written.
		   boolean flag=aReader.readBoolean();
		   String n4=aReader.readUTF();
		   intval=aReader.readInt();
		   mystring=aReader.readUTF();
			intval=aReader.readInt();

		   long l=aReader.readLong();


		   mystring=mystring+n4;
           // The message of the day is set only if reading gets this far; an earlier IOException
           // leaves motd unchanged.
           motd=aReader.readUTF();


		   double d=aReader.readDouble();
		   float f=aReader.readFloat();
		}
		catch(IOException ex)
		   {
			System.out.println(decode("")+ex.getMessage());
		 }
	  // Returns the second UTF string followed by the first, or whatever was built before an
	  // IOException, or "" if nothing was read.
	  return mystring;
	   }




  /**
   * Writes only to the chat log file; no client receives this line.
   */
  void broadcastLine(String mystring)
   {

	chatLog.write(mystring);

   }




  /**
   * Overwrites from offset 0 each time; writeBytes keeps only the low byte of each character.
   */
  void writeCount(String mystring) {

	 try
     {
       // Seeking to 0 undoes the seek to the end done in the constructor.
       logFile.seek(0);
       logFile.writeBytes(mystring+decode(""));
     }
	catch(IOException ex)
      {
        printLine(decode("")+new Date().toLocaleString()+decode("")+ex);
		return;
       }
   }






  public static void printLine(String mystring)
     { System.out.println(mystring); }
  public static void printBanner()
      { System.out.println(decode(""));}
  /**
   * Prints the message and exception, then ends the process with status 1.
   */
  public static void fail(Exception e, String message)
      {
	System.out.println(message+decode("")+e);
	System.exit(1);
      }

	// Computes the license hash of the given subnet string and class name
	private static String hashKey(String lipno,String className) {

		// Process inputs

		lipno = lipno.toLowerCase().trim();
		// Both inputs are lowercased and trimmed, so case and surrounding spaces do not change the
		// hash.
		className = className.toLowerCase().trim();
		// Works on exactly 40 bytes; output comes from the first 20/4 = 5 of them.
		int transSize = 40;
		int nibbles = transSize / 4;
		int halfTrans = transSize / 2;

		String inData = lipno + className;

		int l = inData.length();
		// Short input is padded with the digits 0 to 9 repeated; a 30-character input gets
		// "0123456789" appended. Longer input is cut to 40 characters.
		if (l < transSize) {
			for (int i = 0; i < (transSize - l); i++) {
				inData += (String.valueOf((i % 10)));
			}
		}
		if (l > transSize) {
			inData = inData.substring(0, transSize);
		}

		// load data once
		byte aa[] = new byte[transSize];
		// This getBytes form copies the low 8 bits of each character into the array.
		inData.getBytes(0,transSize,aa,0);

		// Scramble the first half
		for (int i = 0; i < halfTrans; i++) {
			// Each of the first 20 bytes adds the byte at index 22-i; i=0 adds aa[22], while i=12
			// adds aa[10], which the loop already changed at i=10, so the order of steps matters.
			aa[i] +=aa[halfTrans + 2 - i];
		}
		String outStr = "";
		for (int i = 0; i < halfTrans / 4; i++) {
			// The cast to byte binds before the shift and keeps only the low 8 bits, which come
			// from aa[19-i]; the step is therefore aa[i] ^= aa[19-i] >> (aa[i] & 3).
			aa[i] ^= (byte) ((aa[i + halfTrans / 2] << 8) + aa[halfTrans - 1 - i])
				>> (aa[i] & 0x03);

			// Each byte is appended as a signed decimal, so the result is five numbers run
			// together and may contain minus signs.
			outStr += Integer.toString(aa[i], 10);
		}
		return outStr;

	}


 public static void main(String args[])
    {
     // A single argument is stored in the static arg before construction, because
     // loadHistorySecure reads it; otherwise arg is "".
     if(args.length == 1)
      {
		arg=args[0];
       System.out.println(decode("")+arg+decode(""
				 ));
       }
      else
	        {
		arg="";
       System.out.println(decode("")+arg+decode("")
				);
						}

       // The comparison result becomes the enabled flag passed to the constructor.
       if (arg.equals(decode("")))

			headless = true;
					else
						headless = false;

	 // The constructor starts the listener and maintenance thread, so main can return while the
	 // server keeps running.
	 instance=new ChatServer(headless);

      }



   private static void logError(String error)
    {
   }

   /**
    * Returns the parsed integer or 0 for any non-numeric text, so a level suffix "x" gives level
    * 0.
    */
   private static int parseCode(String code) {
      int rc = 0;

      try
         {
          rc = Integer.parseInt(code);
			 }
       catch(Exception ex)
	        { rc = 0;}

      return rc;
   }

 public void setEnabled(boolean isEnabled)
           {enabled = isEnabled;}

  public boolean isEnabled()
   { return enabled; }

  /**
   * Adds the host as a TimedRecord keyed by its label; expireCache removes it after cacheMinutes.
   */
  public void addToCache(String host)
   {
  try {
              System.out.println(decode("")+host);
              TimedRecord record = new TimedRecord(host,decode(""),decode(""));
              cacheTable.put(record.label, record);

              return;
        }
        catch(Exception e) {System.out.println(decode("")+host+decode(""
				 )+e);}

  } //addToCache

  /**
   * Kicks the first matching user like kickUser and caches that user's host label; unlike kickUser
   * it leaves userTable unchanged and sends nothing when the nick is absent.
   */
  public void kickAndCache(String nick)
   {
        ClientHandler target=null;
   	StringBuffer temp=new StringBuffer(40);

   int i ;
   for( i=0;i < rooms.size();i++)
     {
	 ChatRoom room=(ChatRoom) rooms.elementAt(i);
	  target=room.findClient(nick) ;

	if(target!=null)
	 {
                     System.out.println(decode("")+nick+" "+target.getHostLabel() );
         // Read before the kick messages are sent, so the label is captured while the handler is
         // still in its room.
         String hostLabelString=target.getHostLabel();

           sendToAll(250, nick);
           target.sendCoded(150,decode(""));
           temp.append(decode(""));
           temp.append(nick);
           temp.append(decode(""));

           broadcastLine(temp.toString());

                     try {
                System.out.println(decode("")+nick);
                TimedRecord record = new TimedRecord(hostLabelString,decode(""),decode(""));
        // Keyed by label, so a second kick from the same host replaces the earlier record and
        // restarts its expiry time.
        cacheTable.put(record.label, record);

                   }

                	            catch(Exception e) {System.out.println(decode("")+nick+
									decode("")+e);}
	  return;
	 }
     }

        } //kickAndCache()

   /**
    * Called from run every two minutes, so an entry lives between cacheMinutes and about two
    * minutes longer.
    */
   public void expireCache()
    {    TimedRecord record=null;
	 long currentTime=(new Date()).getTime();
     String key=null;
     for(Enumeration myEnum=cacheTable.keys();myEnum.hasMoreElements();)
         {
			 key=(String) myEnum.nextElement();
			 record=(TimedRecord) cacheTable.get(key);

     	    long age=currentTime-record.createdAt;
       	  // With cacheMinutes 15 the limit is 900000 ms; a record 901000 ms old is removed.
       	  if(age>(cacheMinutes*60*1000))
		{
			cacheTable.remove(record.label);
         	}
        }

   }


     public void listCache(ClientHandler who)
	      {
			   // An empty cache sends nothing, not even the header lines.
			   if(this.cacheTable.isEmpty())   //No cached users yet
					return;

			   TimedRecord record=null;
			   Enumeration myEnum;
			   Object key=null;
			// Requires the away flag; sends two header lines, then one line per cached label.
			if(who.isAway())
			 {

      who.sendText(decode(""));

      who.sendText(decode(""));

			   cacheTable.keys();
               for(myEnum=cacheTable.keys();myEnum.hasMoreElements();)
					{
               		  key=myEnum.nextElement();
                      record=(TimedRecord) cacheTable.get(key);

                	 who.sendText(decode("")+record.label);
                }

		 }
   }


  /**
   * XORs each character with one of five fixed characters chosen by its position modulo 5, so the
   * output has the same length as the input and applying it twice restores the input.
   */
  private static String decode(String decodeString) {
			char strChars[] = decodeString.toCharArray();
			int sLen = strChars.length;
			int i = 0;
			// Each character is XORed; an empty string stays empty
			while (i < sLen) {
				switch (i%5)
					{
						case 0:strChars[i] = (char)(strChars[i] ^ '>');
						break;
						case 1: strChars[i] = (char)(strChars[i] ^ '%');
						break;
						case 2: strChars[i] = (char)(strChars[i] ^ '{');
						break;
						case 3:  strChars[i] = (char)(strChars[i] ^ ',');
						break;
						default:  strChars[i] = (char)(strChars[i] ^ '\030');
					}
				i++;
			}
        return new String(strChars);
    }

}
