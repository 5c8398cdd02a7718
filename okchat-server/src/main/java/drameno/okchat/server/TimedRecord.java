/*
 * Holds a label, a value and an extra string, together with the creation time in epoch
 * milliseconds taken when the constructor runs.
 */
package drameno.okchat.server;

/************************************************************
    TimedRecord  
 ************************************************************/
public class TimedRecord {
    protected long	createdAt;
    protected String	label;
    protected String	extra;
    protected String	value;
    
    public TimedRecord (String label, String value, String extra) {
        super();
	this.createdAt = (new java.util.Date()).getTime();

        this.label = label;
	this.value = value;
	this.extra = extra;
	// ChatServer.counter is incremented only while ClientHandler.guard is nonzero.
	if (ClientHandler.guard != 0) {
	    ChatServer.counter++;
	}
    }

}
