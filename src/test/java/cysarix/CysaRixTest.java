/*
 * Runs CysaRix.main end to end on a scene path and two numbers, and compares the matching PNG
 * files under output before and after the call, so files left by earlier runs do not affect the
 * result.
 */
package cysarix;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

public class CysaRixTest {

    private static List<File> pngs() {
        // Matches names like Output_, twelve digits, an underscore and more digits; listFiles
        // gives null when output does not exist, which becomes an empty list.
        File[] files = new File("output").listFiles((dir, name) -> name.matches("Output_\\d{12}_\\d+\\.png"));
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }

    @Test
    public void rendersTheSceneIntoANewPngUnderOutput() throws Exception {
        File scene = SceneTest.write("rendertest/scene.xml", "<scene>\n"
                + "  <camera position=\"0 0 -5\" lookat=\"0 0 0\" up=\"0 1 0\" width=\"8\" height=\"6\"/>\n"
                + "  <sphere centre=\"0 0 0\" radius=\"1\" light=\"true\" colour=\"4 4 4\"/>\n"
                + "</scene>\n");
        List<File> before = pngs();

        CysaRix.main(new String[] {scene.getPath(), "0", "4"});

        List<File> after = pngs();
        after.removeAll(before);
        // Exactly one new PNG must appear for one render.
        assertEquals(1, after.size());
        BufferedImage image = ImageIO.read(after.get(0));
        assertEquals(8, image.getWidth());
        assertEquals(6, image.getHeight());
        // The centre pixel of the 8x6 image looks straight at the sphere and must be full white,
        // while the corner misses it and must be black; the mask drops the alpha byte.
        assertEquals(0xFFFFFF, image.getRGB(4, 3) & 0xFFFFFF);
        assertEquals(0, image.getRGB(0, 0) & 0xFFFFFF);
    }

    @Test
    public void missingSceneEndsWithoutAPng() {
        List<File> before = pngs();

        CysaRix.main(new String[] {"rendertest/no-such-scene.xml", "0", "4"});

        // main must return normally and leave the set of PNGs unchanged.
        assertEquals(before, pngs());
    }
}
