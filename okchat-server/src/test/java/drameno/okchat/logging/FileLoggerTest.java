/*
 * Tests FileLogger on real files in JUnit temporary folders; logger() sets a base directory, a
 * subdirectory, the chat- prefix and the .log suffix, and lines() reads today's file under a
 * folder.
 */
package drameno.okchat.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileLoggerTest {

    @TempDir
    Path tmp;

    private FileLogger logger(String directory) {
        FileLogger logger = new FileLogger();
        logger.setLogDirectory(tmp.toString());
        // A relative directory set here is resolved under the base log directory, as the first
        // test checks with logs.
        logger.setDirectory(directory);
        logger.setPrefix("chat-");
        logger.setSuffix(".log");
        return logger;
    }

    private List<String> lines(Path dir) throws Exception {
        // LocalDate.toString gives the ISO year-month-day form, which the expected file name
        // assumes the logger uses too.
        return Files.readAllLines(dir.resolve("chat-" + LocalDate.now() + ".log"));
    }

    @Test
    void writesEachMessageWithTimeStampToTheFileOfTheDay(@TempDir Path absolute) throws Exception {
        FileLogger relative = logger("logs");
        relative.write("first");
        relative.write("second");
        List<String> written = lines(tmp.resolve("logs"));
        assertEquals(2, written.size(), written.toString());
        // The whole line must be a date, a time to the second, one space and the message.
        assertTrue(written.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d first"), written.get(0));
        assertTrue(written.get(1).endsWith(" second"), written.get(1));

        // an absolute directory is taken as it is
        logger(absolute.toString()).write("third");
        assertTrue(lines(absolute).get(0).endsWith(" third"));
    }

    @Test
    void logsOnlyAtOrAboveItsLevel() throws Exception {
        FileLogger logger = logger("levels");
        // At WARN, error and warn messages must be written and info and debug ones dropped, for
        // plain and throwable logging alike.
        logger.setLevel(Logger.LEVEL_WARN);
        logger.logAt("error line", Logger.LEVEL_ERROR);
        logger.logAt("warn line", Logger.LEVEL_WARN);
        logger.logAt("info line", Logger.LEVEL_INFO);
        logger.logThrowableAt("debug trace", new IllegalStateException(), Logger.LEVEL_DEBUG);
        logger.logThrowableAt("error trace", new IllegalStateException(), Logger.LEVEL_ERROR);
        String text = String.join("\n", lines(tmp.resolve("levels")));
        assertTrue(text.contains(" error line") && text.contains(" warn line"), text);
        // The exception's class name must reach the file, not just the message.
        assertTrue(text.contains(" error trace") && text.contains("IllegalStateException"), text);
        assertTrue(!text.contains("info line") && !text.contains("debug trace"), text);
    }
}
