/*
 * Stand-in applet host. The client is an applet, and the browser's applet
 * container that ran it is not on these machines. This plain host puts a new
 * Client into a Frame, gives it an AppletStub and an AppletContext, then
 * calls init() and start().
 *
 * Arguments: [folder or page URL] [name=value ...]
 * The folder or page URL is the document base (default: the current folder);
 * each name=value is an applet parameter.
 */
package host;

import drameno.okchat.client.Client;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class AppletHost implements AppletStub, AppletContext {
    private final URL documentBase;
    private final Hashtable<String, String> parameters;
    private final Hashtable<String, InputStream> streams = new Hashtable<>();
    private final Applet applet;

    AppletHost(URL documentBase, Hashtable<String, String> parameters, Applet applet) {
        this.documentBase = documentBase;
        this.parameters = parameters;
        this.applet = applet;
    }

    public static void main(String[] args) throws Exception {
        URL base = new File(".").getCanonicalFile().toURI().toURL();
        Hashtable<String, String> parameters = new Hashtable<>();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq > 0) {
                parameters.put(arg.substring(0, eq), arg.substring(eq + 1));
            } else if (arg.contains(":/")) {
                base = new URL(arg);
            } else {
                base = new File(arg).getCanonicalFile().toURI().toURL();
            }
        }

        Client client = new Client();
        client.setStub(new AppletHost(base, parameters, client));
        Frame frame = new Frame();
        frame.add(client);
        frame.setSize(800, 600);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                client.stop();
                client.destroy();
                System.exit(0);
            }
        });
        frame.setVisible(true);
        client.init();
        client.start();
    }

    // AppletStub

    public boolean isActive() {
        // Gives true at any time, even before start and after stop, whereas an applet viewer or
        // browser reports an applet active only from just before start until just before stop.
        return true;
    }

    public URL getDocumentBase() {
        return documentBase;
    }

    public URL getCodeBase() {
        try {
            return new URL(documentBase, ".");
        } catch (java.net.MalformedURLException e) {
            return documentBase;
        }
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
        applet.setSize(width, height);
    }

    // AppletContext

    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        // Gives null for every name, even the hosted applet's, whereas AppletContext is meant to
        // find the document's applet of that name.
        return null;
    }

    public Enumeration<Applet> getApplets() {
        Vector<Applet> applets = new Vector<>();
        applets.add(applet);
        return applets.elements();
    }

    public void showDocument(URL url) {
        // Prints the URL to standard output instead of asking a browser to show the page.
        System.out.println(url);
    }

    public void showDocument(URL url, String target) {
        System.out.println(url);
    }

    public void showStatus(String status) {
        System.out.println(status);
    }

    public void setStream(String key, InputStream stream) {
        streams.put(key, stream);
    }

    public InputStream getStream(String key) {
        return streams.get(key);
    }

    public Iterator<String> getStreamKeys() {
        return streams.keySet().iterator();
    }
}
