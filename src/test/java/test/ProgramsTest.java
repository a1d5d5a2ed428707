/*
 * Runs the main methods of Loadtest and stringtest, captures what they print, and compares the
 * trimmed text.
 */
package test;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class ProgramsTest {

    /**
     * System.out is swapped for a buffer and put back in finally, even if main throws.
     */
    private static String run(Runnable main) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            main.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString().trim();
    }

    @Test
    public void loadtestPrintsTheVertexCountOrBah() throws Exception {
        File dragon = new File("dragon.obj");
        // Writes dragon.obj into the working directory with four v lines, so Loadtest must print
        // 4.
        Files.writeString(dragon.toPath(), "v 0 0 0\nv 1 0 0\n\nv 0 1 0\nvt 0 0\nvn 0 0 1\nv 0 0 1\nf 1/1/1 2/1/1 3/1/1\nf 1 3 4\n");
        assertEquals("4", run(() -> Loadtest.main(new String[0])));

        // The face names vertex 3 before it is defined, so Loadtest must print bah.
        Files.writeString(dragon.toPath(), "v 0 0 0\nv 1 0 0\nf 1 2 3\nv 0 1 0\n");
        assertEquals("bah", run(() -> Loadtest.main(new String[0])));
    }

    @Test
    public void stringtestPrintsTheTrimmedLine() {
        assertEquals("1.3124 0.4772 -1.3596", run(() -> stringtest.main(new String[0])));
    }
}
