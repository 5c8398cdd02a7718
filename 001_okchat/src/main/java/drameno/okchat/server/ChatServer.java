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
	protected static int port;                      //port number for client to connect to

	private RandomAccessFile logFile;	//file holding the current user count
	private String serverName;			//server name from the config file
	private int sessionCount;
	private boolean enabled=false;
	private ListenerThread listener;    //listens for client connections on the port
	private Vector users;               //the chat rooms on this server
	private String welcomeMessage;
	private Vector commands;
	private String adminName;
	private String defaultChannel;
	private Vector history;             //history lines loaded at startup
	private int maxChannels = 1;
	private String currentChannel = "";
	private String lastChannel = "";
	private Thread worker = null;
	public boolean sqlEnabled=false;
	private int maxUsers=10;             //Max Clients allowed on this server
	private int timeout=10;
	private static String licenseKey=decode("");
	private String motd=decode("");
	private int channelCount=1;			//Number of channels
	private boolean echoSender=false;   //Whether disconnect lines also carry the host address
	private String dbUser = decode("");
    private	String dbPassword="";
	private File logFileHandle;			//Reference to a logging file
	int userCount=0;
	private String dbUrl = decode("");
	private String dbName = decode("");
	private boolean isPrivate;
	private FileWriter logWriter;			//Writer to a log file
	private String suffix=decode("");       //Suffix for the server
	private String prefix=decode("");       //Prefix for the server
	private static int instanceCount;
	public FileLogger chatLog=null;   //chat log of the server
	private boolean logEnabled=false;
	private boolean allowReconnect=false;
	private ChatRoom mainChannel;
	public Hashtable userTable;
	private static final boolean debugFlag=false;
     protected   static final boolean verbose = true;
	private static final String emptyString = decode("");
	private static ChatServer instance;
	private static String arg;
	private static boolean headless;
	private static final boolean debugMode=false;
	private Database pool;
	public Hashtable cacheTable = new Hashtable();
	private int cacheMinutes=15;
	public Hashtable sessionTable = new Hashtable();
	public static int counter;


    /**
    * Constructor - Used to create the ChatServer and associated local objects.  Used to create a listener socket
    * on the specified port.
    */
  public ChatServer( boolean enabledFlag)
     {
		 enabled=enabledFlag;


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


		users=new Vector(10);
		history=new Vector();
		commands = new Vector();

		loadConfig();

	    //Print out some useful server info
		printLine(decode("")+prefix+decode("")+suffix);

		instanceCount=0;

	     logEnabled=false;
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
			logFile=new RandomAccessFile(decode(""),decode(""));
			logFile.seek(logFile.length());

		  }
		catch(IOException ex) {fail(ex,decode(""));}


		checkLicense();

         //Make sure there is at least one room
        	if(users.size()==0)
         users.add(new ChatRoom(this,decode(""),1,decode(""),false));
		 defaultChannel=(((ChatRoom)users.firstElement()).getName());
		 broadcastLine(decode(""));
		 writeCount(userCount()+"");
         listener=new ListenerThread(this,port);
		 start();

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

		void writeLog(Date date)
		   {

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
                       line=configFile.readLine();
					   if(line==null) {configFile.close();break;}
					   line.trim();
				if((line.length()<=0) || (line.startsWith(decode(""))) || (line.indexOf("")==-1))
				continue;
					  tok=new StringTokenizer(line,decode(""));
                      String key=tok.nextToken();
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
						logEnabled=true;
					  else
						logEnabled=false;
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
		   clearCache();

		//Load the channels and the history
		if(logEnabled==false)
  		  {
			this.loadChannels();
			this.loadUsers();
		  }
		else
	       {
			this.loadChannelsSecure();
			this.loadChannelsFromDb();
		   }

  }

private void loadUsers()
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
	history.addElement(decode(""));
	  return;
	}

   }

private void loadChannelsFromDb()
  {
       try
			 {
				 FileInputStream in=new FileInputStream(decode(""));
				 DataInputStream aReader=new DataInputStream(in);
				String currLine;
				try
					{
				while((currLine=aReader.readUTF())!=null)
				{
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
			  loadUsers();}

   }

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
					  tokens=channelTok.countTokens();
				     String channelIndex=channelTok.nextToken();
					channelName=null;
				    if(channelTok.hasMoreTokens())
						 {
						  channelName=channelTok.nextToken();
						  index=Integer.parseInt(channelIndex);
						 }

					  if(channelTok.hasMoreTokens())
						 channelTopic=channelTok.nextToken();

					  if(channelName!=null && channelName.length()>0 && index > 0 && !(currLine.startsWith(decode(""))))
						{
						   if(tokens>2)
						  {
						   users.addElement(new ChatRoom(this,channelName,index,channelTopic,true));
							System.out.println(decode("")+channelName);
					     }
					  else
					     {
							users.addElement(new ChatRoom(this,channelName,index,decode(""),false));
							System.out.println(decode("")+channelName);

						 }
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
					   users.add(new ChatRoom(this,decode(""),1,decode(""),false));
				  }
	      mainChannel=findChannel(defaultChannel);

   }

private void loadChannelsSecure()
  {


				try
		   {
				 FileInputStream in=new FileInputStream(decode(""));
				 DataInputStream aReader=new DataInputStream(in);

				String currLine;

				try
				   {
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
								try { indexInt=Integer.parseInt(channelIndex); }
								catch(Exception e){ System.out.println(decode("")); }
								String channelName=null;

								if(channelTok2.hasMoreTokens())
				 				{ channelName= channelTok2.nextToken();}

				 				users.add(new ChatRoom(this, channelName, indexInt,decode(""),false));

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
					  loadChannels();

				  }

   }

 private void clearCache()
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
								System.out.println(decode("")+(String)par);
								TimedRecord qRecord = new TimedRecord(par,decode(""),decode(""));
								//Remember the user in the session table
								sessionTable.put(qRecord.label, qRecord);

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

  public void run()
	  {
				 try
				 {
					 logFileHandle=new File(decode(""));
					 logWriter=new FileWriter(logFileHandle);
					 logWriter.write("");
				 }
				catch(Exception ex) {System.out.println(decode("")+ex.toString());}


		  //Periodically clean up the server; any error ends this thread
		try
		 {
		while(true)
		 {
              try
			    {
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
					for (int i=0;i<users.size();i++)
                           	       ((ChatRoom) users.elementAt(i)).disconnectIdle(aTime,theDate);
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
public void sendMessage(String aValue,ClientHandler who)
 {

	if((aValue==null) || (aValue.length()==0))
					{
						who.sendCoded(420,decode(""));
						return;
					}


	ChatRoom tempQ;
	   try
    	      {
	   	   for(int i=0;i < users.size();i++)
		{
		   tempQ=(ChatRoom) users.elementAt(i);
		   ClientHandler c=(ClientHandler) tempQ.findClient(aValue);
				if(c!=null)
						{
							who.sendText(aValue+decode("")+c.getHostName2()
						   +decode("")+c.getHostAddress());
							return;
				         }
				 }
	        }
		   catch(Exception ex){}

				who.sendCoded(420,decode("")+aValue);
 }


  /**
   * Method joinChannel that implements an users request to create a channel
   *
   */
  public synchronized void joinChannel(String channel, String channelTopic, boolean b,ClientHandler who)
   {


	if((channel==null) || (channel.length()==0))
					{
						who.sendCoded(420,decode(""));
						return;
					}


		if(users.contains(channel))

				    {
						who.sendCoded(420,decode("")+channel);
						return;
					}


		  ChatRoom pubRoom=new ChatRoom(this,channel,channelCount+1,channelTopic,b);
	      channelCount++;
		  if(who.isRegistered())
				if(!who.isAuthenticated())
				   pubRoom.setClosed(true);


		  users.addElement(pubRoom);
		  //Send message to all clients that another channel has been created
		  if(b)
			{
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
	   String key=decode("");
	   String serverIP;

	   try
		   {
		key=readLicense(licenseKey);
		serverIP="";
		   }
	   catch(Exception e)
		   {System.out.println(decode(""));
	   return false;}

     try
		{
		InetAddress mylocalAddress=InetAddress.getLocalHost();
		byte[] tokenval=mylocalAddress.getAddress();
		int intval;

		 for (int i=0;i<4;i++)
			{
			  intval=(int)tokenval[i];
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
        if(key.equalsIgnoreCase(hashKey(ttt+""+timeout,this.getClass().getName().toLowerCase())))
			{
				printLine(decode("")
				+maxUsers);

			   return true;
            }
		else
		   {this.timeout=10;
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
	  if((channel==null) || (channel.length()==0))
					{
						who.sendCoded(420,decode(""));
						return;
					}

	 if(channel.equals(defaultChannel))
				 {
					 who.sendCoded(420,decode("")
					 +defaultChannel);
					 return;
				 }
         for(int i=0;i<users.size();i++)
		    {
				 aChannel=(ChatRoom) users.elementAt(i);

					if(aChannel.getName().equals(channel))
					{
				  users.remove(aChannel);
				  sendToAll(320, channel);
				  return;
					}

			}

 				who.sendCoded(420,decode("")+channel);

   }//method




  private static int parseIntWithDefault(String s, int radix, int defaultVal)
	 {
				 int retval = defaultVal;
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


   ClientHandler tempcl;
   StringBuffer temp=new StringBuffer(40);

   int i ;
   for( i=0;i < users.size();i++)
     {
	   ChatRoom qar=(ChatRoom) users.elementAt(i);
	   tempcl=(ClientHandler) qar.findClient(client) ;

	if(tempcl!=null)
	     {
           sendToAll(250, client);
           tempcl.sendCoded(150,decode(""));
		   temp.append(decode(""));
		   temp.append(client);
		   temp.append(decode(""));

		   broadcastLine(temp.toString());


	    	break;
         	}
   }
   if(i>=users.size())
     {
       who.sendCoded(420,decode("")+client);

      }
 	else
	{userTable.remove(client);}


  }//kickUser(...)


  /**
   * Kicks the named user, hard (350) or soft (360)
   */


  public void broadcastMessage(String message , ClientHandler who , boolean bKillVictim )
   {

	  if((message==null) || (message.length()==0))
					{
						who.sendCoded(420,decode(""));
						return;
					}

   ClientHandler tempcl;
   StringBuffer temp=new StringBuffer(40);
   int i ;


   for( i=0;i < users.size();i++)
     {
	   ChatRoom qar=(ChatRoom) users.elementAt(i);

	   tempcl=(ClientHandler) qar.findClient(message) ;
	if(tempcl!=null)
     {
          if(bKillVictim)
          {
          tempcl.sendCoded(350," ");
         }

        else
        {
			tempcl.sendCoded(360," ");
         }

        if(bKillVictim)
        {
         who.sendCoded(420,decode("")+message);
         temp.append(decode(""));
         temp.append(message);
		 temp.append(decode(""));
		 broadcastLine(temp.toString());

         }
        else
        {
         who.sendCoded(420,
         decode("")+message);
		 temp.append(decode(""));
		 temp.append(message);
		 temp.append(decode(""));
		 broadcastLine(temp.toString());
         }
			return;
        }
	}



   if(i>=users.size())
      {
        who.sendCoded(420,decode("")+message);

	   return;

      }
   }//broadCastMessage()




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

   ClientHandler tempcl;
   int i;
   for( i=0;i < users.size();i++)
     {
	ChatRoom qar=(ChatRoom)  users.elementAt(i);
	tempcl=(ClientHandler) qar.findClient(client) ;

	if(tempcl!=null)
	   {
		 tempcl.setRegistered(true);
		 tempcl.sendCoded(420,decode(""));
		 who.sendCoded(420,
                       decode("")+client);
	   	 return 1;
           }//if
     }
	if(i>=users.size())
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
  public void handleCommand(String commstr, ClientHandler who ) throws Exception
  {

	if((commstr==null) || (commstr.length()<=0))
	  		 return;

	 int ioffset=0;
	 String command2="";
     commstr.trim();

	int ind=commstr.indexOf(':');
	if(ind!=-1)
	 {
	  ioffset=parseIntWithDefault(commstr.substring(0,ind),
                                  10,0);
	  if(commstr.length()<ind+2)
		  command2="";
	  else
	      command2=commstr.substring(ind+1);
     }//
	else
     {
		ioffset=parseIntWithDefault(commstr, 10,0);
	}

    if(ioffset<=199)
     {
	   dispatchCoded(ioffset,command2,who);

	}//ioffse<=199
	else
	if(ioffset<=399)
	{
	dispatchCommand( who,ioffset,command2);
	}
	else
	if(ioffset<=450)
		dispatchReply(who,ioffset,command2);
	else
	if(ioffset<=499 || ioffset==1999)
	{

    processCommand(who,ioffset,command2);
    if((!command2.startsWith(decode("")))
	 &&
	(!command2.startsWith("")) &&
	 (command2.indexOf("")!=-1))
	 {
	 int ip=parseCode(command2.substring(command2.length()-1));
	 who.setLevel(ip);
	}
	}
}



  private void dispatchCoded(int ioffset,String command2,ClientHandler who)
   {
	StringTokenizer toke;

	switch(ioffset)
	{

	//Parse command received during login
    case 100:

	  toke=new StringTokenizer(command2,"");
	  if(toke.countTokens()!=7)
	     {
		   who.sendCoded(900,decode(""));

		   removeSession(who);
		   return;
	     }

	  String pi=toke.nextToken();
	  String pi2=toke.nextToken();
	  String nextChannelName = toke.nextToken();
	  ChatRoom nextChannel=findChannel(nextChannelName);
	  if (nextChannel==null) nextChannelName=defaultChannel;
	  String nextLevel=toke.nextToken();

	  int pi3=0;
	  try{
	  pi3=Integer.parseInt(nextLevel);
	  }
	  catch(Exception ne)
		 {pi3=0;}

	  String pi4=toke.nextToken();
          String pi6=toke.nextToken();
          String pi7=toke.nextToken();

      if(!pi7.equals(decode("")))
	  {
	   who.sendCoded(900,decode("")+pi7+decode(""));

          removeSession(who);
	   return;
          }
		String nickInSQL="";
		String passwordInSQL="";
	    if(sqlEnabled)
		{

		try
         {
		  nickInSQL= new String(pi.getBytes(decode("")));
		  passwordInSQL= new String(pi4.getBytes(decode("")));
		}
		catch(Exception ex)
		    {System.out.println(decode("")+ex);}
		}
		int queryStringID=0;
		int userCount=0;
         try
          	 {
	             userCount=Integer.parseInt(pi6);
			   who.level=userCount;
		   }
	      catch(Exception ne)
		  {
			  System.out.println(decode(""));
			  who.level=0;
			  userCount=0;
		  }

      if((pi.indexOf("")>0) ||(pi.indexOf("")>0) ||(pi.indexOf("")>0))
	{
	 who.sendCoded(150,decode(""));
	 removeSession(who);
	 return;

	 }

       who.pending=true;
	   String queryString;

	   if (sqlEnabled)
	   {
			queryString=decode("")+"?";
			Connection con=null;
			PreparedStatement statement=null;
			ResultSet rs=null;
		try {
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
		try { if(statement!=null) statement.close(); } catch(SQLException ex) {}
		pool.freeConnection(con);
		}
	}

	if(userTable.containsKey(pi))   //if user is already logged in
	 {
		 if(this.allowReconnect==true)
		   {
			 ClientHandler proxy=findSession(pi);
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
	ChatRoom clientChannel=findChannelById(pi3);
	String joinedChannel="";
	if(clientChannel==null)
	{
	   //The requested channel id does not exist, go by the channel name
	   if(channelDesired!=null && !channelDesired.isHidden())
		  {
			  String channelName=channelDesired.getName();
		 publicDesired.removeAndDestroy(who);
		 channelDesired.addMember(who);
		  who.setIdentity(pi,pi2,channelName,userCount);
			   joinedChannel=channelName;
		  }
	   else
		{
		 publicDesired.removeAndDestroy(who);
		 publicDesired.addMember(who);
		  who.setIdentity(pi,pi2,defaultChannel,userCount);
			   joinedChannel=defaultChannel;
	    }
	}
    else
	      {
			boolean hidden=clientChannel.isHidden();
			String channelName=clientChannel.getName();
	     if(!hidden)
			   {
		 publicDesired.removeAndDestroy(who);
		 clientChannel.addMember(who);
		 who.setIdentity(pi,pi2,channelName,userCount);
			   joinedChannel=channelName;
			   }
			else //desired Channel is hidden
			   {
		 publicDesired.addMember(who);
		  who.setIdentity(pi,pi2,defaultChannel,userCount);
			   joinedChannel=defaultChannel;
			   }

	 }


	   userTable.put(pi,pi6);

   	who.sendCoded(100,pi+""+joinedChannel);

	  who.sendCoded(999,""+userCount());

   who.setIdentity(pi,pi2,joinedChannel,userCount);
   who.sendCoded(1000,motd+""+decode(""));
		ChatRoom thisChannel;

	for(int i =0;i < users.size();i++)
	{
		thisChannel=(ChatRoom) users.elementAt(i);

		if(thisChannel.getName().equals(joinedChannel))

		{
		thisChannel.sendToAllCoded(220,pi+""+userCount);
		break;
	}

	}

	   StringBuffer temp=new StringBuffer(70);
	   temp.append("");
	   temp.append(who.getNick());
	   temp.append(decode(""));
	   temp.append(joinedChannel);
	   broadcastLine(temp.toString());

          break;


	case 170:
	    who.sendCoded(1000,motd+""
                                      +decode(""));
	break;

    case 160:

	 if(command2.equals(decode("")))
	  who.touch();
       break;

 	case 180:
	  who.setRegistered(true);
	  break;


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

  public void  dispatchCommand(ClientHandler who,int ioffset,String command2)
   {

    StringTokenizer tempc=new StringTokenizer(command2,"");

	switch(ioffset)
	{
	case 200: //Display Clients connected to channel
	 if(!tempc.hasMoreTokens())
	     return;

	else if((tempc.countTokens() < 1) || (tempc.countTokens() > 1))
	     return;

     	   ChatRoom channel_n=null;
	    channel_n=findChannel(tempc.nextToken());

	   if(channel_n!=null)
	   who.sendCoded(200,channel_n.describeMembers());
	return;

	case 260:
       break;

	case 300:

		/* Check if there are any channels to send */
		if(users.size() > 0) {
		    StringBuffer temp2 = new StringBuffer();

		    temp2.append(((ChatRoom)users.elementAt(0)).getName());
		    temp2.append(((ChatRoom)users.elementAt(0)).getLabel());

		    // Rest of the ChatRoom channels to send
		    for(int i = 1; i < users.size(); i++) {
			temp2.append("");
			temp2.append(((ChatRoom)users.elementAt(i)).getName());
			temp2.append(((ChatRoom)users.elementAt(i)).getLabel());
		    }

		    who.sendCoded(300,temp2.toString());
		    return;
		}
		break;


	case 330:
		// Expect only one argument
		if(!tempc.hasMoreTokens())
		     return;

		else if((tempc.countTokens() < 1) || (tempc.countTokens() > 1))
		     return;

		String spub=tempc.nextToken();
	    ChatRoom dispPub= findChannel(spub);
	     if(dispPub!=null)
		{
		    who.sendText(
					 decode("")+
				                dispPub.getName()+decode("")
						+dispPub.getClientCount()+decode("")
						+decode("")
						+dispPub.isClosed());
		    return;
			}
			who.sendCoded(420,decode("")
			                   +spub);

    return;

	case 380:

	for( int j=0;j < history.size();j++)
  	    who.sendCoded(380,
	    (String)history.elementAt(j));
      return;

	default:
		return;
	}

	//Reached for 260, and for 300 when there are no channels: describe one user
	if(!tempc.hasMoreTokens())
		return;
	if((tempc.countTokens() < 1) || (tempc.countTokens() > 1))
		return;

	String nick=tempc.nextToken();
	ClientHandler cl=findSession(nick);
	if(cl!=null)
	{
		who.sendText(decode("")+
				cl.getNick()+decode("")+
				cl.getInfo()+decode("")+
				cl.getAddress());
		return;
	}
	who.sendCoded(420,decode("")+nick);

 }

public void dispatchReply(ClientHandler who,int ioffset,String command2)
	   {
	command2.trim();
	StringTokenizer tempc=new StringTokenizer(command2,"");

	if(ioffset==410)
	    {
		if(!tempc.hasMoreTokens())
			return;
		else
	    if((tempc.countTokens() < 2) || (tempc.countTokens() > 2))
			{
		  return;
		}

	    String tosend=tempc.nextToken();
	    String messageToSend=tempc.nextToken();

	     ClientHandler tempcl=findSession(tosend);

	     if(tempcl!=null)
		   {
         tempcl.sendCoded(420,
		                  decode("")+
                          who.getNick()+
                          ""+
                          (messageToSend));
         }
	       else
		 {
		  who.sendCoded(420,decode("")
				+tosend);
		}

	return;

    }


}


  ClientHandler findSession(String propName)

  {


    ChatRoom temp1;

	if(userTable.containsKey(propName))
      {
		   try
		  {
			   for (int i=0;i<users.size();i++)
            	{ 	 	temp1=(ChatRoom) users.elementAt(i);
			 		if (temp1.hasClientNamed(propName))
					 	{
							return temp1.findClient(propName);
						}
				}		                	           }
				catch(Exception ex) {}



       }

			   return null;


  }
  ChatRoom findChannel(String propName)
  {

	ChatRoom temp1;
    	int i;
		try
     	     {
			   for (i=0;i<users.size();i++)
			  {
			   temp1=(ChatRoom) users.elementAt(i);
			  if (temp1.getName().equals(propName))
			   return temp1 ;
			 }

		 }
	     catch(Exception ex)
		      {
				  System.out.println(decode("")+ex);
		      }

			   return null;

 	}

	ChatRoom findChannelById(int index)
	{
		ChatRoom temp1;
		 for (int i=0;i<users.size();i++)
	 {
	   temp1=(ChatRoom) users.elementAt(i);
	   if (temp1.getIndex()==index)
		return temp1;
	 }
   return null;
 }



  public int userCount()
   {

	   return userTable.size();

   }



  public void processCommand(ClientHandler who, int ioffset, String command)
   {

	ChatRoom channel;
	String fullCommand=command;   //the whole line, used for a plain chat message


    command.trim();


	int eightColon=-1;

     String oposit="";

     eightColon=command.indexOf(' ');

    if(eightColon!=-1)
	{
        oposit=command.substring(0,eightColon);

	if(command.length()<eightColon+2)
      {
	  command="";

      }
       else
		  command=command.substring(eightColon+1);
	  }

	else
	   {
		oposit=command;
         command="";
	}
    boolean bLocalPrint=(oposit.equals(decode("")));


	if(bLocalPrint)
	   {
		who.sendText(decode(""));
		who.sendText(decode(""));
		who.sendText(decode(""));
		who.sendText(decode(""));
		who.sendText(decode(""));
		who.sendText(decode(""));

		boolean tempb=allowReconnect;
		if(!tempb)	who.sendText(decode(""));
        who.sendText(decode(""));
        who.sendText(decode(""));
        who.sendText(decode(""));

		tempb=who.isAuthenticated();


		if(tempb)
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

		tempb=who.isAway();

       if(tempb)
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


       if(oposit.equals(decode("")))
       {
		   who.sendText(decode("")+new Date());
           return;
       }

       //Nick change
       if(oposit.equals(decode("")))
   {

   		   if(allowReconnect==false) {
			   ClientHandler newClient=findSession(command);

			   int valid1=1;
			   if(newClient!=null)
				valid1=0;
			if((command.length()==0))
			  valid1=0;
			if(command.length()>15)
		       valid1=0;

			if(valid1!=0)
			{
		   sendToAll(230,who.getNick()+""+who.getLevel()+""+command+""+who.getLevel() );
		   broadcastLine(who.getNick()+decode("")+command);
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
    if(oposit.equals(decode("")))
	{
		   long lastTime=who.getLastRead();

		   if(lastTime>(System.currentTimeMillis()-30000))
			   return;

	  for(int i=0;i<users.size();i++)
			{
				ChatRoom thisChannel=(ChatRoom) users.elementAt(i);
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

       if(oposit.equals(decode("")))
	  {
		channel=findChannel(who.getAddress());
		channel.sendToAll(decode("")+who.getNick()+" "+command);
	     return;

	  }


		if(oposit.equals(decode("")))
		   {

       channel=findChannel(who.getAddress());
			channel.sendToAllCoded(1999,oposit+command);

  			return;
	      }


		if(oposit.equals(decode("")))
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
  		if(oposit.equals(decode("")))
		   {

			int i=command.indexOf("");

	   	    if(i<0) return;

			 String s2=command.substring(0,i);

       	     channel=findChannel(who.getAddress());

			 ChatRoom channel2=findChannel(s2);

			 String desiredWord=command.substring(i+1);

            if(channel2!=null && channel2.isHidden())
			 { if(!channel2.getTopic().equals(desiredWord))
					{	 who.sendCoded(900,decode(""));
			     	     return;
			  	  }
			 }

			 if(channel==null)
			 {
                return;
			 }
			if(channel2==null)
			{
                	   return;
		        }

  			if(s2.equals(who.getAddress()))
				{
				  return;
			}
			channel.sendToAllCoded(145,who.getNick()+""+
		   who.getLevel()+""+s2);
		    channel.removeMember(who);

		   channel2.sendToAllCoded(220,who.getNick()+""+who.getLevel());
		   channel2.addMember(who);

          who.sendCoded(340,s2);
		  who.setAddress(s2);

 		   boolean ic=channel.isClosed();
			//A closed channel goes away once it is empty
			if((ic) && (channel.getClientCount()==0))
			 {
		     	users.remove(channel);
 		   	  sendToAll(320,channel.getName());
			  }
	      	return;

	}

		if(oposit.equals(decode("")))
	    {

			if(who.isAuthenticated())
				sendMessage(command,who);

          return;

       }


      		//Create a channel and move into it
      		if(oposit.equals(decode("")))
             {
                StringTokenizer tempc=new StringTokenizer(command,"");
		 		if(tempc.countTokens()<3) return;
		 		if(tempc.countTokens()>3) return;
		 		String s=tempc.nextToken();

             	   if(findChannel(s)!=null)
					 return;
		 		String s2=tempc.nextToken();
				  if(s2.equals(decode("")))
				   {  isPrivate=true;
	   					   }
			  else
			      {
						isPrivate=false;

				   }

			 String s3=tempc.nextToken();
			 if(who.isAuthenticated()) {
						joinChannel(s,s3,isPrivate,who);
						return;
			 }
		 if(!who.isRegistered())
		  { who.sendCoded(420,decode(""));
		    return;
		  }

		   joinChannel(s,s3,isPrivate,who);

		   ChatRoom channelFrom=findChannel(who.getAddress());
		   ChatRoom channelTo=findChannel(s);

           if(channelFrom==null)
			{
			   return;
			}
		   if(channelTo!=null)
		   {
		    if(!s.equals(who.getAddress()))
				{
		   channelFrom.sendToAllCoded(240,who.getNick()+""+who.getLevel());

		   channelFrom.removeMember(who);

		   channelTo.sendToAllCoded(220,who.getNick()+""+who.getLevel());
		   channelTo.addMember(who);

		  who.sendCoded(340,s);

		  who.setAddress(s);
		  boolean ic=channelFrom.isClosed();
			 if((ic) && (channelFrom.getClientCount()==0))
			   {
		   String channelDestroy=channelFrom.getName();
		   users.remove(channelFrom);
		   	      sendToAll(320,channelDestroy);
			    }
		    }
		   }
	       return;

		   }


		     	if(oposit.equals(decode("")))
			{
			if(who.isAuthenticated())
		       removeChannel(command,who);
 			 return;
 		       }

	        	if(oposit.equals(decode("")))
			  {
		   if(who.isAuthenticated())
			kickUser(command,who);

	    	    return;
			 }



               if(oposit.equals(decode("")))
                  {

                    if(who.isAuthenticated())
			broadcastMessage(command,who,true);

		        return;
	          }


               if(oposit.equals(decode("")))
                  {
	         if(who.isAuthenticated())
			broadcastMessage(command,who,false);

		        return;


              }

		//Send Everyone a global Message
	       if(oposit.equals(decode("")))
			{
		      if(who.isAuthenticated())
				sendAll(decode("")+command);

  		 return;
		   }

              //Broadcast
			if(oposit.equals(decode("")))
			{
			  if(who.isAuthenticated())
                sendToAll(610, command);

		        return;
             }


		//Shut the server down
		if(oposit.equals(decode("")))
		   {
			  if(who.isAway())
	          shutdown();

		        return;
		 }

		//Put a user into the cache
	   if(oposit.equals(decode("")))
		  {
              if(who.isAway())
			  addPending(command);

		  	return;

         }

		//Kick a user and cache the user's host label
	   if(oposit.equals(decode("")))
		  {
              if(who.isAway())
			acceptPending(command);

		    return;
          }

   //List the cache
 if(oposit.equals(decode("")))
		  {
              if(who.isAway())
			listCache(who);
		    return;
           }


	   if(oposit.equals(decode("")))
		  {
			   if(command.equals(adminName))
			 {

			    who.setAuthenticated(true);
                who.setAway(true);
			    who.sendCoded(420,
		         decode(""));
		         broadcastLine(who.getNick()+decode(""));
	         }

   			   return;

		 }

	   if(oposit.equals(decode("")))
		  {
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


	    if(!oposit.startsWith(""))
		try{
			channel=findChannel(who.getAddress());
			channel.sendToAll(""+who.getNick()+decode(""
			)+fullCommand);
	        }
        catch(Exception ex) {
			removeSession(who);
		}


}///processCommand






  public void sendToAll(int comValue , String messagestr)
  {
	try {
		  ChatRoom temppub;

	for(int i =0;i < users.size();i++)
	  {
	   temppub=(ChatRoom) users.elementAt(i);
	   temppub.sendToAllCoded(comValue,messagestr);

	  }//Broadcast a Message
	    }
	    catch(Exception ex) {
		System.out.println(decode("")+ex);
		}
  }//method


   public void sendAll(String message)
   {
   ChatRoom temppub;
		int i;
       for ( i=0;i<users.size();i++)
     {
	 temppub=(ChatRoom) users.elementAt(i);
	 temppub.sendToAll(message);
    }
   }


  public void flushRooms()
   {
    ChatRoom temppub;
    int i;
  for (i=0;i<users.size();i++)
     {
	  temppub=(ChatRoom) users.elementAt(i);
	  temppub.flushAll();
     }
   }

   public void announceFrom(ClientHandler who, String message)
   {
    ChatRoom temppub;
    int i;
    for (i=0;i<users.size();i++)
     {
	 temppub=(ChatRoom) users.elementAt(i);
	 temppub.sendToAll(""+who.getNick()+decode("")+message);
     }
   }


   private void shutdown()
   {

     sendToAll(150,decode(""));

     flushRooms();

     broadcastLine(decode(""));

	    int i;
		 for (i=0;i<1000000;i++) {}

			 if(worker!=null)
			 worker.stop();
			 System.exit(1);

       }


   private void exitNow()
   {
      shutdown();

   }



  void acceptSocket(Socket s) {
       int tempCount=userCount();
       tempCount++;
       if(maxUsers>=tempCount)
       {
       ClientHandler c=new ClientHandler(this,s);

       ((ChatRoom) findChannel(defaultChannel)).addMember(c);
       writeCount(tempCount+" ");

       }
       else
          {
          System.out.println(decode(""));
          try { s.close(); } catch(IOException ex) {}
          }

  }

void removeSession(ClientHandler who)
	{
		userTable.remove(who);
	   ChatRoom temp1;


	 for(int i=0; i < users.size(); i++)
	   {
	   temp1 = (ChatRoom) users.elementAt(i);
	   if(temp1.hasMember(who))
	      {
			  temp1.removeAndDestroy(who);
		      String username1=who.getNick();
		          temp1.sendToAllCoded(240,username1);
		   		  userTable.remove(username1);

			      //A closed channel goes away once it is empty
		   if(temp1.isClosed())
		   {
		     if(temp1.getClientCount()==0)
			 {
			     sendToAll(320,temp1.getName());
		     	users.remove(temp1);
		   	 }
		  }
	   }
   }
   writeCount(userCount()+"");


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

		   boolean flag=aReader.readBoolean();
		   String n4=aReader.readUTF();
		   intval=aReader.readInt();
		   mystring=aReader.readUTF();
			intval=aReader.readInt();

		   long l=aReader.readLong();


		   mystring=mystring+n4;
           motd=aReader.readUTF();


		   double d=aReader.readDouble();
		   float f=aReader.readFloat();
		}
		catch(IOException ex)
		   {
			System.out.println(decode("")+ex.getMessage());
		 }
	  return mystring;
	   }




  void broadcastLine(String mystring)
   {

	chatLog.write(mystring);

   }




  void writeCount(String mystring) {

	 try
     {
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
  public static void fail(Exception e, String message)
      {
	System.out.println(message+decode("")+e);
	System.exit(1);
      }

	// Computes the license hash of the given subnet string and class name
	private static String hashKey(String lipno,String className) {

		// Process inputs

		lipno = lipno.toLowerCase().trim();
		className = className.toLowerCase().trim();
		int transSize = 40;
		int nibbles = transSize / 4;
		int halfTrans = transSize / 2;

		String inData = lipno + className;

		int l = inData.length();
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
		inData.getBytes(0,transSize,aa,0);

		// Scramble the first half
		for (int i = 0; i < halfTrans; i++) {
			aa[i] +=aa[halfTrans + 2 - i];
		}
		String outStr = "";
		for (int i = 0; i < halfTrans / 4; i++) {
			aa[i] ^= (byte) ((aa[i + halfTrans / 2] << 8) + aa[halfTrans - 1 - i])
				>> (aa[i] & 0x03);

			outStr += Integer.toString(aa[i], 10);
		}
		return outStr;

	}


 public static void main(String args[])
    {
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

       if (arg.equals(decode("")))

			headless = true;
					else
						headless = false;

	 instance=new ChatServer(headless);

      }



   private static void logError(String error)
    {
   }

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

  public void addPending(String myUser)
   {
  try {
              System.out.println(decode("")+(String)myUser);
              TimedRecord qRecord = new TimedRecord(myUser,decode(""),decode(""));
              cacheTable.put(qRecord.label, qRecord);

              return;
        }
        catch(Exception e) {System.out.println(decode("")+myUser+decode(""
				 )+e);}

  } //addpending

  public void acceptPending(String myUser)
   {
        ClientHandler tempcl=null;
   	StringBuffer temp=new StringBuffer(40);

   int i ;
   for( i=0;i < users.size();i++)
     {
	 ChatRoom qar=(ChatRoom) users.elementAt(i);
	  tempcl=(ClientHandler) qar.findClient(myUser) ;

	if(tempcl!=null)
	 {
                     System.out.println(decode("")+myUser+" "+tempcl.getHostLabel() );
         String hostLabelString=tempcl.getHostLabel();

           sendToAll(250, myUser);
           tempcl.sendCoded(150,decode(""));
           temp.append(decode(""));
           temp.append(myUser);
           temp.append(decode(""));

           broadcastLine(temp.toString());

                     try {
                System.out.println(decode("")+myUser);
                TimedRecord qRecord = new TimedRecord(hostLabelString,decode(""),decode(""));
        cacheTable.put(qRecord.label, qRecord);

                   }

                	            catch(Exception e) {System.out.println(decode("")+myUser+
									decode("")+e);}
	  return;
	 }
     }

        } //acceptpending()

   public void expireCache()
    {    TimedRecord qRecord=null;
	 long currentTime=(new Date()).getTime();
     String key=null;
     for(Enumeration myEnum=cacheTable.keys();myEnum.hasMoreElements();)
         {
			 key=(String) myEnum.nextElement();
			 qRecord=(TimedRecord) cacheTable.get(key);

     	    long beeTime=currentTime-qRecord.createdAt;
       	  if(beeTime>(cacheMinutes*60*1000))
		{
			cacheTable.remove(qRecord.label);
         	}
        }

   }


     public void listCache(ClientHandler who)
	      {
			   if(this.cacheTable.isEmpty())   //No cached users yet
					return;

			   TimedRecord qRecord=null;
			   Enumeration myEnum;
			   Object key=null;
			if(who.isAway())
			 {

      who.sendText(decode(""));

      who.sendText(decode(""));

			   cacheTable.keys();
               for(myEnum=cacheTable.keys();myEnum.hasMoreElements();)
					{
               		  key=(String) myEnum.nextElement();
                      qRecord=(TimedRecord) cacheTable.get(key);

                	 who.sendText(decode("")+qRecord.label);
                }

		 }
   }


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
