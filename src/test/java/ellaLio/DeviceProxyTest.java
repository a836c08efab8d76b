/*
 * Checks that DeviceProxy still builds a proxy when one interface name in its list does not load,
 * keeping the interfaces that do.
 */
package ellaLio;

import static org.junit.Assert.*;

import obdenia.urn_schemas_upnp_org_service_echo_1;

import org.junit.Test;

public class DeviceProxyTest {

    @Test
    public void leavesOutInterfacesThatDoNotLoad() throws Exception {
        Object proxy = new DeviceProxy(null, new String[]{
                "obdenia.urn_schemas_upnp_org_service_none_1",
                "obdenia.urn_schemas_upnp_org_service_echo_1"}).getProxy();
        assertTrue(proxy instanceof urn_schemas_upnp_org_service_echo_1);
    }
}
