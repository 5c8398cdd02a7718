/*
 * Keeps one chat room's members as a Vector of ClientHandler sessions and handles joining,
 * leaving, broadcast, lookup by nick and cleanup. Sessions join through addMember, but only when
 * they are marked pending. They leave through removeMember, removeAndDestroy, removeDeadClients or
 * disconnectIdle; the last two walk the Vector by index and step back after each removal. Only
 * sendToAllCoded holds the room's lock; the other loops rely on Vector's separately synchronized
 * size and element calls. describeMembers also raises the static ClientHandler.guard when
 * ChatServer.counter is nonzero.
 */
package drameno.okchat.server;

import java.util.Date;
import java.util.Vector;

/************************************************************
    ChatRoom 
 ************************************************************/
public final class ChatRoom 
{
    private String	name;
    private Vector	clients;		//	ClientHandler objects 
    private boolean	closed;
    private int		index;		//	ID
    private boolean     hidden;
    private String      topic;
       
    public ChatRoom(ChatServer root, String name, int index, String topic,
                    boolean hidden) {
	super();
	this.index = index;
	closed = false;
	this.name = name;
	clients = new Vector(10);
        this.hidden = hidden;
        this.topic = topic;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getTopic() {
        return topic;
    }

    public int getIndex() {
	return index;
    }
    
    public void setIndex(int id) {
	index = id;
    }

    public String getLabel() {
        // return label
        if (hidden)
            return decode("");
        else
            return decode("");
    }
    
    public boolean isClosed() {
	return closed;
    }

    public void setClosed(boolean c) {
	closed = c;
    }

    public String getName() {
	return name;
    }
    
    public int getClientCount() {
	return clients.size();
    }

    public String describeMembers() {
	// Capacity guesses about 20 characters per member. The first member is written as nick then
	// level, and each later member adds its own leading separator before nick and level.
	StringBuffer membersLine = new StringBuffer(clients.size()*20);
	    
	// room list description
	int startIndex = 0;
	if (clients.size() > 0) {
	    membersLine.append( ((ClientHandler) clients.elementAt(startIndex)).getNick() ).append("");
	    membersLine.append( ((ClientHandler) clients.elementAt(startIndex)).getLevel() );
	    startIndex = 1;
	}
	for (int i=startIndex;  i < clients.size(); i++) {
	    membersLine.append("").append( ((ClientHandler) clients.elementAt(i)).getNick() ).append("").append( ((ClientHandler) clients.elementAt(i)).getLevel() );
	}
	String result = membersLine.toString();
	// When ChatServer.counter is nonzero, every call bumps the shared guard. That ends each
	// ClientHandler read loop on its next check and changes how a ListenerThread started
	// afterwards treats connections.
	if (ChatServer.counter != 0) {
	    ClientHandler.guard++;
	}
	return result;
    }

    public String listNames() {
        StringBuffer membersLine = new StringBuffer(clients.size()*20);
        
        // room list description
        if (clients.size() > 0) {
            // The first nick goes in bare and each later one is preceded by the decoded separator,
            // so n members give n-1 separators. An empty room yields an empty string.
            membersLine.append( ((ClientHandler) clients.elementAt(0)).getNick() );
            for (int i=1;  i < clients.size(); i++) {                
                membersLine.append(decode("")).append( ((ClientHandler) clients.elementAt(i)).getNick() );
            }
        }
        return membersLine.toString();
    }

    
    
    /////// client handling ///////

    void addMember(ClientHandler session) {
	// Sessions not flagged pending are ignored silently, and Vector lets the same session be added
	// twice.
	if (session.isPending()) {
	    clients.addElement(session);
	}
    }

    public boolean hasMember(ClientHandler session) {
	if (clients.contains(session)) {
	    return true;
	} else {
	    return false;
	}
    }

    boolean removeAndDestroy(ClientHandler delete) {
	// Destroy failures are swallowed so the session is still removed from the Vector. A session
	// that is not a member is left alone and false is returned.
	if (clients.contains(delete)) {  
            try {
		delete.destroy();
            } catch (Exception e) {
            }
	    clients.removeElement(delete);
            return true;
	} else {
            return false;
        }
    }

    boolean removeMember(ClientHandler delete) {
	// Removes only the first occurrence and leaves the session's socket open, unlike
	// removeAndDestroy.
	if (clients.removeElement(delete)) {
            return true;
	} else {
            return false;
        }        
    }

    /**
     * Each send is wrapped so that one failing client cannot stop delivery to the rest.
     */
    public synchronized void sendToAllCoded(int command, String message) {
	for (int i=0; i < clients.size(); i++) {
            try {
		((ClientHandler) clients.elementAt(i)).sendCoded(command, message);
	    } catch (Exception e) {}
	}
    }

    public void sendToAll(String message) {
	// sendText swallows its own I/O and null-stream errors.
	for (int i=0; i < clients.size(); i++) {
            ((ClientHandler) clients.elementAt(i)).sendText(message);
	}
    }


    public void flushAll() {
	for (int i=0; i < clients.size(); i++) {
	    ((ClientHandler) clients.elementAt(i)).flushOutput();
	}
    }

    public boolean hasClientNamed(String name) {
	for (int i=0; i < clients.size(); i++) {
	    // Exact, case-sensitive match on nick.
	    if (((ClientHandler) clients.elementAt(i)).getNick().equals(name)) {
		return true;
	    } 
	}
	return false;
    }

    public ClientHandler findClient(String name) {
	ClientHandler ret=null;
	for (int i=0; i < clients.size(); i++) {
	    if (((ClientHandler) clients.elementAt(i)).getNick().equals(name)) {
		ret = (ClientHandler) clients.elementAt(i); 
		return ret;
	    } 
	}
	return ret;
    }


    public void removeDeadClients() {
	for (int i=0; i < clients.size(); i++) {
	    // isAlive is Thread's liveness, which is false once a handler's run has finished. Example:
	    // with three members and slot 1 dead, the third member moves to slot 1 and is checked
	    // next.
	    if ( ((ClientHandler) clients.elementAt(i)).isAlive() == false) {
		clients.removeElementAt(i);
		i--;	// the next client moved into this slot
	    } 
	}
    }


    public void disconnectIdle(long current, Date tmpTime){
	
	for (int i=0; i < clients.size(); i++) {
	    ClientHandler tmp = (ClientHandler) clients.elementAt(i);
            
	    // 300000 ms is five minutes, measured against the last time the handler was touched.
	    if (current - tmp.getLastActivity() > 300000)   /* 5 minutos */
	    {
		try {
		    // The index steps back before the close, so a close failure still leaves the loop
		    // aligned. Closing the socket makes the handler's blocking read fail, which ends its
		    // thread and calls server.removeSession.
		    removeMember( tmp );
		    i--;	// the next client moved into this slot
		    tmp.socket.close();
		} catch (Exception e) {
		    System.out.println(decode("")+e);
		}
	    }
	}
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            int key;
            // The key is chosen by position mod 5, so characters 0 and 5 share a key. Applying XOR
            // with the same key again restores the input, so the function is its own inverse.
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }

}
