package drameno.okchat.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Date;

/***************************************************************
    This utility starts a subprocess and waits for it to 
    terminate to restart it.
 ***************************************************************/
public class ProcessMonitor implements Runnable {
    private static final String logPrefix = decode("");
    private static final int RESTART_DELAY_MS = 20000;


    // instance attributes
    private PrintStream output;
    private BufferedReader reader;

    /************************************************************
     * Creates an instance of ProcessMonitor that copies
     * output from the <code>subProcessStream</code>
     * to the <code>parentProcessStream</code>.
     ************************************************************/
    private ProcessMonitor(PrintStream parentProcessStream, InputStream subProcessStream){
        super();
        output=parentProcessStream;
        reader=new BufferedReader(new InputStreamReader(subProcessStream));
        
        Thread t = new Thread(this);
        t.start();
    }
    
    /************************************************************
     * Copies the lines from this objects given input
     * stream to the given output stream.
     ************************************************************/
    public void run() {
        try {
            for (String s=reader.readLine(); s!=null; s=reader.readLine()) {
                output.println(s);
            }
        } catch (IOException e) {
            // stream closed, just terminate
        } finally {
            // makes sure the stream is closed
            try{reader.close();} catch(IOException ex) {}
        }
    }

    private static String timestamp() {
        return ""+new Date()+"";
    }
    

    private static void pipeStream(PrintStream outputStream,InputStream inputStream) {
        new ProcessMonitor(outputStream,inputStream);
    }

    /************************************************************
     * Starts a process and relays the output
     * of this subprocess to the parent processes streams
     * <code>System.out</code> and <code>System.err</code>.
     * The parameters are taken to build a Process object.
     *
     ************************************************************/
    public static void main(String[] cmdline) {
        if (cmdline.length == 0) {
            System.err.println(decode(""));
            return;
        }

        System.out.print((ProcessMonitor.timestamp())+decode(""));
        for (int i=0; i < cmdline.length; i++) {
            System.out.print(" "+cmdline[i]);
        }
        System.out.println();
        
        boolean restart = true;
        // log output of the started process to this output
        try {
            while (restart) {
                System.out.println(ProcessMonitor.timestamp()+decode(""));
                Process p = Runtime.getRuntime().exec(cmdline);      // start process

                // send output from process streams to System.out/err
                ProcessMonitor.pipeStream(System.out,p.getInputStream());
                ProcessMonitor.pipeStream(System.err,p.getErrorStream());

                int exitVal=p.waitFor();                             // wait until it exits
                System.out.println(ProcessMonitor.timestamp()+decode("")+exitVal+"");
                Thread.sleep(RESTART_DELAY_MS);           // delay for restart a process
            }
        } catch (IOException e) {
            System.err.println((ProcessMonitor.timestamp())+decode("")+e+decode(""));
        } catch (InterruptedException e) {
            System.err.println((ProcessMonitor.timestamp())+decode("")+e+decode(""));
        } finally {
            System.out.println(ProcessMonitor.timestamp()+decode(""));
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
                    key = 120;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
