/*
 * Daemon thread that listens on the request multicast group for discovery requests. It answers
 * each one by opening a connection back to the sender and sending the registrar proxy. Packets
 * that do not parse as a request are logged and skipped, and receive errors are logged without
 * leaving the loop, so the thread runs until the JVM exits.
 */
package ellaLio;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Vector;

import net.jini.discovery.IncomingMulticastRequest;

public class MulticastRequestServerThread extends Thread {

    private static final int DEFAULT_MAX_PACKET_SIZE = 512;
    private static final int DISCOVERY_PORT = 4160;
    private static final int MAX_HOSTS = 5;
    private static final String REQUEST_ADDRESS = "224.0.1.85";

    private final MulticastSocket socket;
    private Vector hostsSeen = new Vector();

    private RegistrarProxy registrarProxy;

    public MulticastRequestServerThread(RegistrarProxy proxy) throws IOException {
        registrarProxy = proxy;
        setDaemon(true);
        InetAddress requestAddress = InetAddress.getByName(REQUEST_ADDRESS);
        socket = new MulticastSocket(DISCOVERY_PORT);
        socket.joinGroup(requestAddress);
    }

    public void run() {
        // One buffer and one packet are reused for every receive; a datagram longer than this
        // buffer is truncated, because receive drops the excess bytes.
        byte[] buf = new byte[DEFAULT_MAX_PACKET_SIZE];
        DatagramPacket dgram = new DatagramPacket(buf, buf.length);

        while (true) {
            try {
                socket.receive(dgram);
                System.out.println("Packet received from " + dgram.getSocketAddress().toString());
                if (isNew(dgram)) {
                    IncomingMulticastRequest req = null;
                    try {
                        // The constructor parses the datagram and throws IOException when it is
                        // not a well-formed discovery request; the catch below only logs that
                        // case.
                        req = new IncomingMulticastRequest(dgram);
                        System.out.println("JINI LUS discovery request received");
                        // run is called directly, not start, so the reply is sent on this thread
                        // and the next packet is read only after the reply finishes or fails.
                        new MulticastResponseClient(req, registrarProxy).run();
                    }
                    catch (IOException e) {
                        System.out.println("Not a Jini LUS discovery request " +
                                dgram.getSocketAddress().toString() + '\n' +
                                e.toString());
                    }
                }
            }
            catch (IOException e) {
                System.out.println("Dgram failure? " + e.toString());
            }
        }
    }

    private boolean isNew(DatagramPacket dgram) {
        return true;
    }
}
