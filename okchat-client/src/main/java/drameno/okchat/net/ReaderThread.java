package drameno.okchat.net;

import drameno.okchat.client.Client;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the server's lines and hands each to the client.
 */
public class ReaderThread extends Thread {
    private Client client;
    private DataInputStream in;

    public ReaderThread(Client client, DataInputStream in) {
        super();
        this.client = client;
        this.in = in;
        start();
    }

    public void run() {
        try {
            while (true) {
                client.handleServerLine(in.readUTF());
            }
        } catch (IOException e) {
            // the stream ended or failed
            client.disconnect(e.toString());
        }
    }
}
