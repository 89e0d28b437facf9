/*
 * Runs Main with no arguments while capturing standard output, then checks for six lines: five get
 * results, exactly one of them null, followed by Tomas.
 */
package cr.ac.ucr.ecci.ci1310.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class MainTest {

    @Test
    void mainPrintsFiveGetsWithOneEvictedThenTomas() {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            Main.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // \R splits on any line break, so the count holds whatever line separator the platform
        // uses.
        List<String> lines = Arrays.asList(captured.toString().split("\\R"));
        assertEquals(6, lines.size());
        assertEquals(1, lines.subList(0, 5).stream().filter("null"::equals).count());
        assertEquals("Tomas", lines.get(5));
    }
}
