/*
 * Runs the interface generator on the device description and checks its printed source against the
 * obdenia interfaces the bridge loads.
 */
package upnp;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class InterfaceTest {

    /**
     * The generated interfaces are the ones in src/main/java/obdenia that the bridge loads.
     */
    @Test
    public void printsTheInterfacesTheBridgeLoads() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The generator prints to System.out, so its output is captured here, and the old stream
        // is restored in the finally block even if the constructor throws.
        System.setOut(new PrintStream(printed, true));
        try {
            new Interface(new File("stubs/device/description.xml"));
        }
        finally {
            System.setOut(stdout);
        }
        String out = printed.toString();
        assertTrue(out.contains("package obdenia;\n"));
        for (String service : new String[]{"echo", "timer"}) {
            String name = "urn_schemas_upnp_org_service_" + service + "_1";
            assertTrue(out.contains("public interface " + name + " extends Remote {\n"));
            // Each method line of a checked-in interface, with its first seven characters "public
            // " cut off, must appear on a line of its own in the output, indented four spaces; the
            // line itself is the failure message.
            for (String line : Files.readAllLines(Paths.get("src/main/java/obdenia/" + name + ".java")))
                if (line.trim().startsWith("public void "))
                    assertTrue(line, out.contains("\n    " + line.trim().substring(7) + "\n"));
        }
    }
}
