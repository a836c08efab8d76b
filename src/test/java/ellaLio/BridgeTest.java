/*
 * Checks a UPnP device as a Jini client sees it through the bridge. The class setup starts the
 * device and an EllaLio bridge, takes the bridge's registrar by unicast discovery and waits until
 * the echo service is registered. Every test then calls the device through whatever proxy the
 * registrar returns for a ServiceTemplate. The tests share the static registrar and device, the
 * device keeps its time between calls and the last test stops it, so the tests run in name order.
 */
package ellaLio;

import static org.junit.Assert.*;

import java.net.ConnectException;
import java.rmi.RemoteException;

import net.jini.core.discovery.LookupLocator;
import net.jini.core.lookup.ServiceRegistrar;
import net.jini.core.lookup.ServiceTemplate;

import obdenia.urn_schemas_upnp_org_service_echo_1;
import obdenia.urn_schemas_upnp_org_service_timer_1;
import obdenia.types.BooleanHolder;
import obdenia.types.StringHolder;
import obdenia.types.Time;
import obdenia.types.TimeHolder;

import org.cybergarage.upnp.UPnP;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import device.EchoTimerDevice;

/**
 * One bridge and one device stand-in, started as their mains start them, used from a Jini client.
 * The device leaves in the last test (by name).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BridgeTest {
    private static EchoTimerDevice device;
    private static ServiceRegistrar registrar;

    @BeforeClass
    public static void startBridgeAndDevice() throws Exception {
        UPnP.setEnable(9);
        device = new EchoTimerDevice("stubs/device/description.xml");
        device.start();
        new EllaLio();
        registrar = getRegistrar();
        // Polls every 100 ms for up to 300 tries, about 30 s, until the bridge has registered the
        // echo service; if it never appears the loop just ends and the tests that look it up fail.
        for (int n=0; n<300 && lookup(urn_schemas_upnp_org_service_echo_1.class) == null; n++)
            Thread.sleep(100);
    }

    /** Unicast discovery, once the bridge's discovery thread listens. */
    static ServiceRegistrar getRegistrar() throws Exception {
        // Retries while nothing listens on port 4160 yet: a refused connection is caught and
        // retried after 100 ms, and the one on try n = 100, the 101st, is rethrown, so the wait
        // ends after about 10 s.
        for (int n=0; ; n++)
            try {
                return new LookupLocator("jini://localhost:4160").getRegistrar();
            }
            catch (ConnectException e) {
                if (n == 100)
                    throw e;
                Thread.sleep(100);
            }
    }

    /**
     * Matches services whose proxy is an instance of every given type, with any service ID and any
     * attributes, and returns one such proxy or null when none matches.
     */
    static Object lookup(Class... types) throws Exception {
        return registrar.lookup(new ServiceTemplate(null, types, null));
    }

    static String echo(String text) throws Exception {
        // Echo hands its answer back through this holder, not as a return value.
        StringHolder out = new StringHolder();
        ((urn_schemas_upnp_org_service_echo_1)lookup(urn_schemas_upnp_org_service_echo_1.class)).Echo(text, out);
        return out.getValue();
    }

    @Test
    public void registrarHasOneServiceIDAndPort4160() throws Exception {
        assertNotNull(registrar.getServiceID());
        // Two calls give the same ID, so the registrar keeps one ID rather than making one per
        // call.
        assertEquals(registrar.getServiceID(), registrar.getServiceID());
        assertEquals(4160, registrar.getLocator().getPort());
    }

    @Test
    public void echoAnswersWithTheText() throws Exception {
        assertEquals("hello", echo("hello"));
        assertEquals("second text", echo("second text"));
    }

    @Test
    public void theProxyAnswersToStringHashCodeAndEquals() throws Exception {
        Object proxy = lookup(urn_schemas_upnp_org_service_echo_1.class);
        assertNotNull(proxy.toString());
        assertEquals(proxy.hashCode(), proxy.hashCode());
        assertTrue(proxy.equals(proxy));
    }

    @Test
    public void lookupNeedsEveryRequestedType() throws Exception {
        // A template of all nulls matches any service, so this passes as soon as one service is
        // registered.
        assertNotNull(registrar.lookup(new ServiceTemplate(null, null, null)));
        assertNotNull(lookup(urn_schemas_upnp_org_service_timer_1.class,
                urn_schemas_upnp_org_service_echo_1.class));
        assertNull(lookup(Runnable.class));
        assertNull(lookup(urn_schemas_upnp_org_service_echo_1.class, Runnable.class));
    }

    @Test
    public void timerKeepsTheTimeSet() throws Exception {
        // Looked up by the echo interface and cast to the timer one, which works because the same
        // proxy implements both, as lookupNeedsEveryRequestedType checks.
        urn_schemas_upnp_org_service_timer_1 timer =
            (urn_schemas_upnp_org_service_timer_1)lookup(urn_schemas_upnp_org_service_echo_1.class);
        BooleanHolder ok = new BooleanHolder();
        TimeHolder time = new TimeHolder();
        timer.TimeValid(ok);
        // No test before this one in name order sets a time, so the device still holds none.
        assertFalse(ok.getValue());
        // The device fails GetTime before a time is set, and the holder stays unfilled
        try {
            timer.GetTime(time);
            fail();
        }
        catch (RemoteException e) {
        }
        assertNull(time.getValue());
        // Time(12, 30, 5, 250) reads back as "12:30:5.250", with the seconds printed without a
        // leading zero.
        timer.SetTime(new Time(12, 30, 5, 250));
        timer.GetTime(time);
        assertEquals("12:30:5.250", time.getValue().toString());
        timer.TimeValid(ok);
        assertTrue(ok.getValue());
    }

    @Test
    public void theRegistrarSurvivesGarbageCollection() throws Exception {
        // Asks for a collection and waits half a second, then checks that the bridge still answers
        // through the registrar.
        System.gc();
        Thread.sleep(500);
        assertEquals("after gc", echo("after gc"));
    }

    @Test
    public void whenTheDeviceLeavesLookupsStopFindingIt() throws Exception {
        // Stopping the device makes it leave the network; the loop then polls up to 100 times at
        // 100 ms, about 10 s, until the bridge drops the echo service.
        device.stop();
        for (int n=0; n<100 && lookup(urn_schemas_upnp_org_service_echo_1.class) != null; n++)
            Thread.sleep(100);
        assertNull(lookup(urn_schemas_upnp_org_service_echo_1.class));
    }
}
