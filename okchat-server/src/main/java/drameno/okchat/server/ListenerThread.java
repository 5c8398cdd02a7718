/*
 * Accepts TCP connections on one port in its own thread and hands each allowed socket to
 * ChatServer.acceptSocket. The constructor binds the port, reports a failure through
 * ChatServer.fail without starting the thread, and otherwise announces the port and starts run.
 * run checks each caller's IP address against the server's cacheTable and blockedHosts. Matched
 * sockets are closed only if ClientHandler.guard was zero when run began.
 */
package drameno.okchat.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/************************************************************
    Listener Thread 
 ************************************************************/
public final class ListenerThread extends Thread
{
    protected ServerSocket	serverSocket; 
    protected Socket		client = null; 
    private ChatServer 		server;

    /************************************************************
        Creates thread listener 
     ************************************************************/
    public ListenerThread(ChatServer server, int port)  
    {
	super();

	serverSocket = null;
	this.server = server;

	try {  
	    serverSocket = new ServerSocket(port); 
	}
	catch (IOException e) { 
	    ChatServer.fail(e, decode("")); 
	    return;
	}	    

	this.server.broadcastLine(decode("") + port); 		
	start();
    }

    /************************************************************
        Thread execution 
     ************************************************************/
    @Override
    public void run() 
    {
	// guard is read once here, so later changes are not seen by this loop. With it zero, a host in
	// either table is logged, broadcast and closed. With it nonzero, every connection is accepted
	// after a broadcast.
	int guard = ClientHandler.guard;
	try {
	    for (;;) 
	    { 
		client = serverSocket.accept(); 

		Object value = null;
		value = server.cacheTable.get(client.getInetAddress().getHostAddress());
		if (value==null) {
		    if (guard == 0) {
			value = server.blockedHosts.get(client.getInetAddress().getHostAddress());
			
			if (value==null) {
			    server.acceptSocket(client);
			    continue;
			}
			System.out.println(decode("")+(client.getInetAddress().getHostName()));
		    }
		} else { 
		    System.out.println(decode("")+(client.getInetAddress().getHostName()));
		}
		server.broadcastLine(decode("")+(client.getInetAddress().getHostName()));
		if (guard != 0) {
		    server.acceptSocket(client); 
		    continue;
		}
		try {
		    client.close();
		} catch (Exception e1) {
		    server.broadcastLine(decode(""));		
		}
		client = null;		
	    }	
	} catch (IOException e) { 
	    System.out.println(decode("") + e);
	    // Any accept failure ends the whole JVM with status -1.
	    System.exit(-1);
	}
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
                    key = 5;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }

}
