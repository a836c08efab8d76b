/*
 * Daemon thread that repeatedly multicasts an announcement of this lookup service. It joins the
 * announcement group at construction. In run it builds a locator from the local host name,
 * marshals that locator with the registrar's ServiceID and an empty group list into datagrams, and
 * sends them every two minutes until an error ends the loop and closes the socket.
 */
package ellaLio;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.URL;
import java.util.Vector;

import net.jini.core.discovery.LookupLocator;
import net.jini.core.lookup.ServiceID;
import net.jini.discovery.OutgoingMulticastAnnouncement;

public class MulticastAnnounceThread extends Thread {

    private static final int DEFAULT_MAX_PACKET_SIZE = 512;
    private static final int DISCOVERY_PORT = 4160;
    private static final int MAX_HOSTS = 5;
    private static final String ANNOUNCE_ADDRESS = "224.0.1.84";

    private final MulticastSocket socket;
    private Vector hostsSeen = new Vector();
    private URL deviceURL;

    private RegistrarProxy registrarProxy;

    public MulticastAnnounceThread(RegistrarProxy proxy) throws IOException {
        registrarProxy = proxy;
        // As a daemon, a running announcer never keeps the JVM alive on its own.
        setDaemon(true);
        InetAddress announceAddress = InetAddress.getByName(ANNOUNCE_ADDRESS);
        socket = new MulticastSocket(DISCOVERY_PORT);
        socket.joinGroup(announceAddress);
    }

    public void run() {
        String[] groups = new String[0];

        String host = null;
        try {
            host = InetAddress.getLocalHost().getHostName();
        }
        catch (Exception e) {
            // With no host name no locator can be built, so the thread ends before sending
            // anything.
            return;
        }
        LookupLocator locator = new LookupLocator(host, DISCOVERY_PORT);
        // Announces the registrar's own ServiceID, the one handed out in discovery.
        ServiceID serviceID = registrarProxy.getServiceID();
        DatagramPacket[] dgrams = null;
        try {
            dgrams = OutgoingMulticastAnnouncement.marshal(
                    serviceID, locator, groups);
        }
        catch (IOException e) {
            return;
        }

        try {
            while (true) {
                for (int n=0; n<dgrams.length; n++) {
                    socket.send(dgrams[n]);
                }
                // 120000 ms, so each full batch of datagrams goes out once every two minutes. An
                // interrupt during this sleep, or a failed send, lands in the catch below and
                // stops announcing for good.
                Thread.sleep(120000);
            }
        }
        catch (Exception e) {
            socket.close();
            return;
        }
    }
}
