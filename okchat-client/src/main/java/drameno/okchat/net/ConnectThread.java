/*
 * Fetches a text relative to the client's base URL on its own thread, which the caller must start,
 * and routes the lines by two flags: each line goes to the chat panel as it arrives, and once
 * reading stops the whole set replaces the client's pending banner messages.
 */
package drameno.okchat.net;

import drameno.okchat.client.Client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

/**
 * Reads a text under the client's base URL, line by line, into the
 * scrolling banner's messages and/or the chat area.
 */
public class ConnectThread extends Thread {
    private Client client;
    private String path;
    private boolean toBanner;
    private boolean toChat;

    public ConnectThread(Client client, String path, boolean toBanner, boolean toChat) {
        super();
        this.client = client;
        this.path = path;
        this.toBanner = toBanner;
        this.toChat = toChat;
    }

    public void run() {
        Vector lines = new Vector();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(client.baseUrl, path).openStream()));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.addElement(line);
                if (toChat) {
                    client.chatPanel.displayMessage(line);
                }
            }
            reader.close();
        } catch (IOException e) {
            // A failure is only printed; lines read before it are kept.
            System.out.println(e);
        }
        // Also reached after a failure, so the banner may get a partial or empty list.
        if (toBanner) {
            client.pendingMessages = lines;
        }
    }
}
