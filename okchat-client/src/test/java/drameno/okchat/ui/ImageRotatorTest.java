/*
 * Checks ImageRotator's switching between images by painting it onto an off-screen 4 by 4 image
 * and sampling one pixel, using solid red and blue PNGs written to a temporary folder.
 */
package drameno.okchat.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageRotatorTest {

    private static URL image(Path dir, String name, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 4; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        File file = dir.resolve(name).toFile();
        ImageIO.write(image, "png", file);
        return file.toURI().toURL();
    }

    private static int shown(ImageRotator rotator) {
        BufferedImage screen = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        rotator.paint(screen.getGraphics());
        // Masking off the alpha byte lets the pixel be compared with a plain 0xRRGGBB value.
        return screen.getRGB(1, 1) & 0xffffff;
    }

    @Test
    void showsTheFirstImageForItsDurationThenTheNext(@TempDir Path dir) throws Exception {
        ImageRotator rotator = new ImageRotator();
        rotator.setSize(4, 4);
        // Red is added with 1 and blue with 3 as the third argument; red must still show after 600
        // ms and blue must appear within 3 more seconds.
        rotator.addImage(image(dir, "red.png", 0xff0000), null, 1, null, -1);
        rotator.addImage(image(dir, "blue.png", 0x0000ff), null, 3, null, -1);
        rotator.start();
        try {
            assertEquals(0xff0000, shown(rotator));
            Thread.sleep(600);
            assertEquals(0xff0000, shown(rotator));
            long end = System.currentTimeMillis() + 3000;
            // Polling every 50 ms ends the wait as soon as blue shows, and the deadline bounds it.
            while (shown(rotator) != 0x0000ff && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals(0x0000ff, shown(rotator));
        } finally {
            rotator.stop();
        }
    }
}
