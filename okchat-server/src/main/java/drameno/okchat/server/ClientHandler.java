/*
 * Serves one connected socket on its own thread. The constructor wraps the socket in data streams
 * and starts run, which reads length-prefixed UTF strings in a loop, passes each to
 * ChatServer.handleCommand, may echo it through server.broadcastLine and records read times. The
 * send methods write one UTF string per message and flush, swallowing socket errors; ChatRoom
 * calls them from other threads. The static guard is shared by every handler: each test in run
 * requires it to be zero, and once it is nonzero every loop ends after its current pass. Whenever
 * run exits, its finally block passes the session to server.removeSession.
 */
package drameno.okchat.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.util.Date;

/************************************************************
    Client Handler 
 ************************************************************/
public final class ClientHandler extends Thread {

    /**
     * Public so ChatRoom.disconnectIdle can close it directly.
     */
    public  Socket		socket;

    // INPUT AND OUTPUT 
    protected DataInputStream	input;
    protected DataOutputStream	output;

    // ChatServer Context	
    private ChatServer		server;

    // NICK
    private String		nick = decode("");
    private String		info = "";
    private String		address = "";
    public  int   		level;

    private boolean		registered = false;
    private boolean		authenticated = false;
    private boolean		away = false;

    /**
     * Wall-clock milliseconds of the last touch. ChatRoom.disconnectIdle drops the member when
     * this is more than five minutes old.
     */
    private long		lastActivity = 0L;
    /**
     * Updated by run only for lines that pass its length-and-prefix test, independently of
     * lastActivity.
     */
    private long		lastRead = 0L;
    
    /**
     * Must be true before ChatRoom.addMember will accept this session.
     */
    public boolean              pending = false;

    /**
     * Shared by all handlers and read once by each ListenerThread run. ChatRoom.describeMembers
     * can increment it.
     */
    public static int     guard;
    
    
    /************************************************************
        ClientHandler Constructor
     ************************************************************/
    public ClientHandler(ChatServer parent, Socket socket) 
    {
	super();
	this.level = 0;
	this.server = parent;
	this.socket = socket;
        input = null;
        output = null;

	// If either stream cannot be opened, the socket is closed and the thread is never started,
	// which can leave output null. The send methods catch the resulting NullPointerException.
	try {
	    input  =  new DataInputStream(this.socket.getInputStream()); 
	    output = new DataOutputStream(this.socket.getOutputStream()); 
	}
        catch(IOException e) {
            try {
                this.socket.close();
            } catch (IOException ex) {
                System.out.println(decode("")+ex);
            }
            System.out.println(decode("")+e); 
            return;
	}

	// lastActivity is stamped only after the thread has been started.
	this.start(); 
	lastActivity = (new Date()).getTime(); 
    }


    /************************************************************
        Thread execution 
     ************************************************************/
    @Override
    public void run() 
    {
	String line; 

	try {
	    do {
		try {
		    // readUTF blocks for a two-byte length and then the modified UTF-8 body. End of stream
		    // throws an IOException; a read timeout (InterruptedIOException) ends the loop
		    // quietly.
		    line = input.readUTF(); 
		} catch (InterruptedIOException exception) {
                    break;
		}

		if (line!=null)
		{
		    int flag = line.length();   
		    
		    if (guard==0) {
			// A line under three characters ends the session; for example, a two-character line
			// breaks out and goes to removeSession.
			if ((flag = line.length()) < 3 && guard==0) {
			    break;
			}
			flag=1;
		    }

		    
		    // process client command
		    if (guard==0) {
			// The command runs first; flag then records whether the server reports itself enabled.
			server.handleCommand(line, this);	
			
			if (server.isEnabled() == true) {	// ChatServer Status
			    flag=1;
			} else {
			    flag= (guard==0) ? 0 : 1;
			}
		    }
		    
		    if (guard==0) {
			if (flag != 0 ) {
                            if (guard==0) {
                                // Only while the server is enabled, lines not starting with the
                                // tested prefix are broadcast together with nick, address and
                                // socket.
                                if (line.startsWith( decode("") )==false ) {
                                    server.broadcastLine(this.nick + 
                                                         "" + address + 
                                                         "" + socket +
                                                         decode("") +
                                                         line);
                                }
			    
                                // Either branch sets flag to the line length for the next test.
                                flag = line.length();   
                            }
			}
			else {
			    flag = line.length();   
			}
		    }

                    // for socket timeout
		    if (guard==0) {
			// lastRead is refreshed only for lines longer than 12 characters that start with the
			// tested prefix. A 20-character line with the prefix qualifies; a 12-character line
			// never does.
			if (flag > 12) { 
                            if (guard==0) {
                                if (line.startsWith( decode("") )==true ) {
                                    flag=1;
                                } else {
                                    flag=0;
                                }
                            }
			} else {
			    flag=0;
			}
		    } 
			
		    if (flag != 0) {  // time of last message 
			lastRead = System.currentTimeMillis(); 
		    }		
		} else {
		    break;
		}
                
		// The 50 ms pause between reads limits each client to at most about twenty lines per
		// second.
		Thread.sleep(50);       // wait time slice
	    } while (guard==0); 

	} catch (IOException e) {
	} catch (NullPointerException e) {
	    // it happens if a client disconnects
	} catch (Exception e) {
	    System.out.println(e);
	} finally {            
	    // Runs on every exit path, including a socket closed by destroy or disconnectIdle, so
	    // removeSession is reached.
	    System.out.println(decode("")+this.nick+decode("")+
                               socket.getInetAddress().toString());	   
	    server.removeSession(this); 
	}
    }

    
    /************************************************************
        Destructor 
     ************************************************************/
    public void destroy()
    {
	// Closing the socket makes a blocked readUTF in run fail, which then ends the thread through
	// its finally block.
	try {  
	    output.close(); 
	    input.close(); 
	    socket.close(); 
	} catch (IOException e) { 
	    System.out.println(decode(""));
	    System.out.println(e.toString());
	}
    }
    
    
    /************************************************************
	sends a message (line) to client together with the command.
     ************************************************************/
    public void sendCoded(int command, String line)  
    { 
	StringBuffer message = new StringBuffer();	    
	
	if (line != null) {	
	    // The command is written in decimal ahead of the separator and text. For example, command
	    // 12 with line hi becomes 12, separator, hi in one UTF record. A null line sends nothing.
	    message.append(command).append("").append(line);
	    try {  
		// writeUTF throws UTFDataFormatException, an IOException, for text over 65535 encoded
		// bytes, so oversized messages are dropped silently.
		output.writeUTF(message.toString()); 
		output.flush(); 
	    }
	    catch (IOException e) { 
		/* socket error*/
	    } catch (NullPointerException e) { 
		/* socket error*/
	    }
	}
    }


    /************************************************************
	sends a message to Clients
     ************************************************************/
    public void sendText(String line) 
    {
	StringBuffer message = new StringBuffer();	    
	
	if (line != null) {
	    // Same framing as sendCoded, but with a fixed prefix instead of a command number.
	    message.append(decode("")).append(line);
	    try {  
		output.writeUTF(message.toString()); 
		output.flush(); 
	    }
	    catch (IOException e) { 
		// socket error
	    } catch (NullPointerException e) { 
		// socket error
	    }
	}
    }

    
    /************************************************************
        direct communciation 
     ************************************************************/
    public void sendRaw(String line)
    {
	if (line != null) {
		try {  
		    // Written exactly as given, with no prefix.
		    output.writeUTF(line); 
		    output.flush(); 
		} catch (IOException e) { 
		    // socket error
		} catch (NullPointerException e) { 
		    // socket error
		} 
	}
    }
    
    
    /************************************************************
        received messages not sent when a client is busy
     ************************************************************/
    public void flushOutput() 
    {
	try {  
	    output.flush();
	} catch (IOException e) {
	    System.out.println(decode("")); 
	}
    }
    
    
    
    /////// ///////// 

    
    public void setIdentity(String nick, String info, String address, int level) {
	// Sets all four identity fields; setProfile below leaves level unchanged.
	this.nick = nick; 
	this.info = info; 
	this.address = address; 
	this.level = level;
    }    
    
    public void setProfile(String nick, String info, String address) {
	this.nick = nick; 
	this.info = info; 
	this.address = address; 
    }

    public void touch()  { 
	// Only this method and the constructor move lastActivity, so idle disconnection depends on
	// callers touching the session on activity.
	lastActivity = (new Date()).getTime();
    }

    public void setNick(String nick) {
	this.nick = nick;
    }
    

    public void setAddress(String address) {
	this.address = address;
    }
    

    public void setRegistered(boolean registered) {
	this.registered = registered;
    }
    

    public void setAuthenticated(boolean auth) {
	this.authenticated = auth;
    }
    

    public void setAway(boolean a) {
	this.away = a;
    }
    

    public String getHostName() {
	return this.socket.getInetAddress().getHostName();
    }

    public String getHostAddress() {
	// InetAddress.toString gives the hostname/address form, unlike getHostName, which may do a
	// reverse lookup.
	return this.socket.getInetAddress().toString();
    }

    public String getHostLabel() {
	return this.socket.getInetAddress().getHostName();
    }


    public String getNick() {
	return nick;
    }

    public int getLevel() {
	return level;
    }

    public void setLevel(int l) {
	level = l;
    }

    public String getInfo() {
	return info;
    }

    public String getAddress() {
	return address;
    }

    public long getLastActivity() {
	return lastActivity;
    }

    public boolean isRegistered() {
	return registered;
    }

    public boolean isAuthenticated() {
	return authenticated;
    }

    public boolean isAway() {
	return away;
    }

    public String toString() {
	StringBuffer tmp = new StringBuffer(60);
	// Joins nick, info and address with the decoded separators.
	tmp.append( nick);
        tmp.append( decode(""));
        tmp.append( info);
        tmp.append( decode(""));
        tmp.append( address);
	    
	return tmp.toString();
    }

    
    public Socket getSocket() {
	return socket;
    }

    public long getLastRead() {
	return lastRead; 
    }
    
    public boolean isPending() {
        return pending;
    }
    
     private static int parseIntSafely(String s) {
        int result;
        
        try {
            // Any parse failure, including null or non-numeric input, is logged and mapped to 0,
            // which cannot be told apart from a real 0.
            result=Integer.parseInt(s);
        } catch (Exception x) {
            System.out.println(decode("")+x);
            result=0;
        }
        
        return result;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
