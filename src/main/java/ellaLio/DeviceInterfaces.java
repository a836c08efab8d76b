/*
 * Turns a UPnP device's service list into class names, one per service, by rewriting each service
 * type into an identifier under a fixed package prefix. The constructor computes the names once
 * and toString prints that stored array, one name per line, while getInterfaces reads the device
 * again on every call.
 */
package ellaLio;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.ServiceList;

/**
 * Maps a device's services to interface class names in the obdenia package.
 */
public class DeviceInterfaces {
    /**
     * Ends with a dot, so joining it to a rewritten service type gives a fully qualified class
     * name.
     */
    private static String UPNP_JINI_PKG = "obdenia.";

    private String[] interfaces;
    private Device device;

    public DeviceInterfaces(Device dev) {
        device = dev;
        // Computed once here, so toString shows the services present at construction, not later
        // changes to the device.
        interfaces = getInterfaces();
    }

    /**
     * Returns one name per service, in service-list order, e.g.
     * "obdenia.urn_schemas_upnp_org_service_echo_1".
     */
    public String[] getInterfaces() {
        ServiceList serviceList = device.getServiceList();
        int serviceCnt = serviceList.size();
        String[] classes = new String[serviceCnt];

        for (int n=0; n<serviceCnt; n++) {

            Service service = serviceList.getService(n);
            service.getServiceNode();
            String controlURL = service.getControlURL();
            System.out.println("Control URL: " + controlURL);

            String serviceType = service.getServiceType();
            // Colons and hyphens are not allowed in a Java identifier, so both become underscores;
            // "urn:schemas-upnp-org:service:echo:1" becomes "urn_schemas_upnp_org_service_echo_1".
            serviceType = serviceType.replace(':', '_');
            serviceType = serviceType.replace('-', '_');
            System.out.println("Adding iface " + serviceType);
            classes[n] = UPNP_JINI_PKG + serviceType;
        }
        return(classes);
    }

    public String toString() {
        String ret = "";
        for (int n=0; n<interfaces.length; n++)
            ret += interfaces[n] + "\n";
        return(ret);
    }
}
