/*
 * Runs ProcessMonitor.main with System.out and System.err redirected into byte buffers, restoring
 * the real streams in finally blocks so later tests print normally.
 */
package drameno.okchat.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class ProcessMonitorTest {

    @Test
    void relaysOutputPrintsExitValueAndRestarts() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream saved = System.out;
        System.setOut(new PrintStream(out, true));
        // main runs on its own thread since the test waits for the shell command, which prints hi
        // and exits with 3, to be started twice, and then interrupts it.
        Thread monitor = new Thread(() -> ProcessMonitor.main(new String[] {"sh", "-c", "echo hi; exit 3"}));
        try {
            monitor.start();
            long end = System.currentTimeMillis() + 40000;
            // Two printed hi lines split the output into 3 pieces; the 40-second deadline keeps a
            // stalled monitor from hanging the test.
            while (out.toString().split("hi\\R", -1).length < 3 && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }
        } finally {
            monitor.interrupt();
            monitor.join(5000);
            System.setOut(saved);
        }
        String text = out.toString();
        assertEquals(3, text.split("hi\\R", -1).length, text);
        // the exit value follows the time stamp, which ends with the year
        assertTrue(text.lines().anyMatch(line -> line.matches(".* \\d{4}3")), text);
    }

    @Test
    void withoutCommandPrintsUsageAndReturns() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream savedOut = System.out;
        PrintStream savedErr = System.err;
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
        try {
            ProcessMonitor.main(new String[0]);
        } finally {
            System.setOut(savedOut);
            System.setErr(savedErr);
        }
        // Without a command main must print only a line break to System.err, nothing to
        // System.out, and return.
        assertEquals(System.lineSeparator(), err.toString());
        assertEquals("", out.toString());
    }
}
