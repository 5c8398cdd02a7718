/*
 * Starts itself in its constructor, then repeatedly sleeps interval milliseconds and sends command
 * 160 with an empty argument through the client; an interrupt ends the loop.
 */
package drameno.okchat.net;

import drameno.okchat.client.Client;

/**
 * Refreshes the session on the server every interval milliseconds.
 */
public class PingThread extends Thread {
    private Client client;
    private int interval;

    public PingThread(Client client, int interval) {
        super();
        this.client = client;
        this.interval = interval;
        start();
    }

    public void run() {
        try {
            while (true) {
                Thread.sleep(interval);
                client.sendCommand(160, "");
            }
        } catch (InterruptedException e) {
        }
    }
}
