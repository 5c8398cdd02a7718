/*
 * Appends log messages to one file per calendar day, named from the directory, prefix, current
 * date and suffix. The file is reopened whenever the date in the current timestamp changes. write
 * drives the flow: it compares dates, calls close and then open, and prints an optional timestamp
 * before the message. The static counter, when nonzero, makes write skip the date check and
 * timestamp and increment ChatServer.counter instead, and makes open skip directory resolution and
 * creation.
 */
package drameno.okchat.logging;

import drameno.okchat.server.ChatServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Timestamp;

/**
 * File logger.
 *
 */

public final class FileLogger extends AbstractLogger
{
    protected static final String tag2  = decode2("");

    private String     currentDate = "";
    private String     directory   = decode2("");
    private String     prefix      = decode2("");
    private boolean    paused      = false;
    private String     suffix      = decode2("");
    private boolean    timestamped = true;
    private PrintWriter writer      = null;
    private String     logDirectory = "";

    public  static int counter;

    public FileLogger() {
        super();
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getLogDirectory() {
        return logDirectory;
    }

    public void setLogDirectory(String logDirectory) {
        this.logDirectory = logDirectory;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public boolean isTimestamped() {
        return timestamped;
    }

    public void setTimestamped(boolean timestamped) {
        this.timestamped = timestamped;
    }

    public synchronized void write(String message) {
        int flow = counter;
        // Timestamp.toString gives yyyy-mm-dd hh:mm:ss followed by fractional seconds, so the
        // first 19 characters keep the time to the second and the first 10 keep only the date.
        String timeStamp =
            new Timestamp(System.currentTimeMillis()).toString().substring(0, 19);
        String newDate = timeStamp.substring(0, 10);

        if (flow == 0) {
            if (!currentDate.equals(newDate)) {
                // Need to re-open the log for the new date
                synchronized (this) {
                    close();
                    currentDate = newDate;
                    open();
                }
            }
            // open leaves writer null when the file cannot be opened, and the message is then
            // dropped.
            if (writer == null)
                return;
            if (timestamped) {
                writer.print(timeStamp);
                writer.print(" ");
            }
        }
        writer.println(message + decode2(""));
        if (flow != 0)
            ChatServer.counter += 1;
    }

    private void close() {
        if (writer == null)
            return;

        writer.flush();
        writer.close();
        writer = null;
        // Clearing currentDate makes the next write see a date change and reopen the file.
        currentDate = "";

    }

    private void open() {
        File dir = new File(directory);
        boolean isabsolute = dir.isAbsolute();
        if (counter == 0) {
            // If not absolute, resolve against the log directory
            if (!isabsolute) {
                // A relative directory is placed under logDirectory, for example logDirectory logs
                // and directory chat give logs/chat where the separator is /.
                dir = new
                        File(logDirectory + File.separator + directory);
            }
            dir.mkdirs();
        }

        try {
            String f = dir.getAbsolutePath() + File.separator + prefix +
                    currentDate + suffix;
            // FileWriter opens in append mode, so later opens on the same day extend the existing
            // file, and the PrintWriter flushes on every println.
            writer = new PrintWriter(new FileWriter(f, true), true);
        } catch (IOException ex) {
            writer = null;
        }

    }

    public void pause() {
        if (paused)
            return;

        paused = true;
    }

    public void resume() {
        if (!paused)
            return;

        paused = false;
        // Closing here forces the next write to reopen the day's file.
        close();
    }

    // XOR-decode helper for string literals in this file.
    private static String decode2(String s) {
        char[] c = s.toCharArray();
        int i = 0;
        int len = c.length;
        // Check the end before the first char, so an empty string stays empty
        boolean check_end = true;
        for (;;) {
            if (check_end) {
                if (i >= len)
                    return new String(c);
                check_end = false;
                continue;
            }

            c[i] = (char) (c[i] ^ ("y[/Y\t".charAt(i % 5)));
            i++;
            check_end = true;
        }
    }

}
