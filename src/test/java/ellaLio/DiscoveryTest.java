package ellaLio;

import static org.junit.Assert.*;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;

import net.jini.core.lookup.ServiceID;
import net.jini.discovery.IncomingMulticastAnnouncement;
import net.jini.discovery.IncomingUnicastResponse;
import net.jini.discovery.OutgoingMulticastRequest;

import org.cybergarage.upnp.UPnP;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jini multicast discovery of a bridge without devices.
 */
public class DiscoveryTest {
    private static DatagramPacket firstAnnouncement;
    private static ServiceID serviceID;

    @BeforeClass
    public static void startBridge() throws Exception {
        // The first announcement is sent at start, so the test listens before the bridge starts
        MulticastSocket announcements = new MulticastSocket(4160);
        announcements.joinGroup(InetAddress.getByName("224.0.1.84"));
        // After 20 s with no announcement, receive throws and the class setup fails instead of
        // blocking forever.
        announcements.setSoTimeout(20000);
        UPnP.setEnable(9);
        new EllaLio();
        firstAnnouncement = new DatagramPacket(new byte[512], 512);
        announcements.receive(firstAnnouncement);
        announcements.close();
        serviceID = BridgeTest.getRegistrar().getServiceID();
    }

    @Test
    public void announcementCarriesPort4160AndTheRegistrarsServiceID() throws Exception {
        IncomingMulticastAnnouncement announcement =
            new IncomingMulticastAnnouncement(firstAnnouncement);
        assertEquals(4160, announcement.getLocator().getPort());
        assertEquals(serviceID, announcement.getServiceID());
    }

    @Test
    public void multicastRequestIsAnsweredWithTheRegistrar() throws Exception {
        // Port 0 takes any free port; its number goes into the request so the bridge knows where
        // to connect back.
        ServerSocket responses = new ServerSocket(0);
        responses.setSoTimeout(20000);
        MulticastSocket requests = new MulticastSocket();
        // No groups and no known service IDs, so the request asks every registrar, this one
        // included, to answer.
        for (DatagramPacket request : OutgoingMulticastRequest.marshal(
                responses.getLocalPort(), new String[0], new ServiceID[0]))
            requests.send(request);
        Socket response = responses.accept();
        assertEquals(serviceID,
                new IncomingUnicastResponse(response.getInputStream()).getRegistrar().getServiceID());
        // The bridge closes the connection after the response
        response.setSoTimeout(5000);
        assertEquals(-1, response.getInputStream().read());
        response.close();
        responses.close();
        requests.close();
    }
}
