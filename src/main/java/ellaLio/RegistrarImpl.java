/*
 * Server side of the lookup service, backed by a map from UPnP Device keys to DeviceInterfaces
 * values supplied by the caller. The single-argument lookup turns the template's requested types
 * into class names, scans the map for a device whose service names contain all of them, and
 * returns a dynamic proxy built from that device's description URL and names. getServiceID creates
 * an identity on first use and keeps it, and getLocator reports the local host on the discovery
 * port constant.
 */
package ellaLio;

import java.lang.reflect.InvocationHandler;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.rmi.MarshalledObject;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;

import net.jini.core.discovery.LookupLocator;
import net.jini.core.event.EventRegistration;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.lookup.ServiceID;
import net.jini.core.lookup.ServiceItem;
import net.jini.core.lookup.ServiceMatches;
import net.jini.core.lookup.ServiceRegistration;
import net.jini.core.lookup.ServiceTemplate;
import net.jini.discovery.Constants;
import net.jini.id.Uuid;
import net.jini.id.UuidFactory;

import org.cybergarage.upnp.Device;

public class RegistrarImpl implements Registrar {

    private InvocationHandler handler;
    private Class[] ifaces;
    private URL deviceURL;
    /**
     * Keys must be Device objects and values DeviceInterfaces, because lookup casts both. The
     * reference to the caller's map is kept, so entries the caller adds later are seen by the next
     * lookup.
     */
    private Map deviceTable;
    /**
     * Null until getServiceID first runs, then fixed for the life of this object.
     */
    private ServiceID serviceID;

    public RegistrarImpl(Map table) {
        deviceTable = table;
    }

    /**
     * Returns a proxy for the first device whose interfaces include every requested type, or null
     * if none does. The order follows the key set's iteration order, and an empty or null type
     * list matches the first device.
     */
    public Object lookup(ServiceTemplate tmpl) throws RemoteException {
        System.out.println("Lookup request made");
        Class[] types = (tmpl.serviceTypes == null) ? new Class[0] : tmpl.serviceTypes;
        String[] typeNames = new String[types.length];
        for (int n=0; n<types.length; n++) {
            // Class.getName gives the fully qualified form, such as
            // "obdenia.urn_schemas_upnp_org_service_echo_1", which is the same form
            // DeviceInterfaces builds, so plain string comparison can match.
            typeNames[n] = types[n].getName();
        }
        Set keys = deviceTable.keySet();
        Object[] keyArray = keys.toArray();
        for (int n=0; n<keyArray.length; n++) {
            System.out.println("Checking device " + keyArray[n].toString());
            DeviceInterfaces ifaces = (DeviceInterfaces)deviceTable.get(keyArray[n]);
            // getInterfaces reads the device's service list again, so matching uses the device's
            // current services rather than the names stored when the entry was made.
            if (lookupMatches(typeNames, ifaces.getInterfaces())) {
                Device device = (Device)keyArray[n];
                System.out.println("Lookup found device " + device);
                String deviceURLStr = device.getLocation();
                System.out.println("DEvice desc URL " + deviceURLStr);
                URL deviceURL = null;
                try {
                    // A malformed location is only printed, and the proxy is then built with a
                    // null URL.
                    deviceURL = new URL(deviceURLStr);
                    System.out.println("Device desc at " + deviceURL.toString());
                }
                catch (MalformedURLException e) {
                    System.out.println(e.toString());
                }
                DeviceProxy devProxy = new DeviceProxy(deviceURL,
                        ifaces.getInterfaces());
                // Each successful lookup builds a new DeviceProxy, and so a new SOAPHandler.
                return(devProxy.getProxy());
            }
            else
                System.out.println("Device didnt match");
        }
        System.out.println("No matching service found");
        return(null);
    }

    /**
     * Checks with exact, case-sensitive equality that every entry of subset occurs somewhere in
     * superset. An empty subset returns true, and repeated entries are fine. For example,
     * {"a","b"} against {"b","c"} fails on "a" and returns false at once. Cost is subset length
     * times superset length.
     */
    private boolean lookupMatches(String[] subset, String[] superset) {
        for (int n=0; n<subset.length; n++) {
            String sub = subset[n];
            boolean isIncluded = false;
            for (int m=0; m<superset.length; m++) {
                if (sub.equals(superset[m])) {
                    isIncluded = true;
                    break;
                }
            }
            if (!isIncluded)
                return false;
        }
        return true;
    }

    public ServiceRegistration register(ServiceItem item,
            long leaseDuration) throws RemoteException {

        return null;
    }

    public EventRegistration notify(ServiceTemplate tmpl,
            int transitions,
            RemoteEventListener listener,
            MarshalledObject handback,
            long leaseDuration) throws RemoteException {

        return null;
    }

    public ServiceMatches lookup(ServiceTemplate tmpl, int maxMatches)
        throws RemoteException {

        return null;
    }

    public Class[] getEntryClasses(ServiceTemplate tmpl) throws RemoteException {

        return null;
    }

    public Object[] getFieldValues(ServiceTemplate tmpl,
            int setIndex, String field) throws NoSuchFieldException, RemoteException {

        return null;
    }

    public Class[] getServiceTypes(ServiceTemplate tmpl, String prefix)
        throws RemoteException {

        return null;
    }

    public ServiceID getServiceID() {
        // Built from a new Uuid, whose two 64-bit halves become the ServiceID, so the identity
        // stays stable for this object but differs for each new RegistrarImpl.
        if (serviceID == null) {
            Uuid id = UuidFactory.generate();
            serviceID = new ServiceID(id.getMostSignificantBits(),
                    id.getLeastSignificantBits());
        }
        return serviceID;
    }

    public LookupLocator getLocator() throws RemoteException {
        try {
            // Uses the host name rather than an address; if the local host cannot be resolved, the
            // method returns null instead of throwing.
            return new LookupLocator(InetAddress.getLocalHost().getHostName(),
                    Constants.discoveryPort);
        }
        catch (UnknownHostException e) {
            return null;
        }
    }

    public String[] getGroups() throws RemoteException {
        return null;
    }
}
