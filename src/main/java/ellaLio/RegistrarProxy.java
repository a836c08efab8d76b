/*
 * Client-side ServiceRegistrar that is marshalled into discovery responses and forwards each call
 * to the Registrar it wraps, returning the result unchanged. Because every method is a one-line
 * delegation, its results, nulls included, come from the wrapped server. MulticastResponseClient
 * sends an instance in each unicast response, and MulticastAnnounceThread reads the service ID
 * through it.
 */
package ellaLio;

import java.io.Serializable;
import java.rmi.MarshalledObject;
import java.rmi.RemoteException;

import net.jini.core.discovery.LookupLocator;
import net.jini.core.event.EventRegistration;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.lookup.ServiceID;
import net.jini.core.lookup.ServiceItem;
import net.jini.core.lookup.ServiceMatches;
import net.jini.core.lookup.ServiceRegistrar;
import net.jini.core.lookup.ServiceRegistration;
import net.jini.core.lookup.ServiceTemplate;

public class RegistrarProxy implements ServiceRegistrar, Serializable {

    /**
     * Serialized together with this proxy, so it must be serializable for the proxy to be
     * marshalled.
     */
    private Registrar server;

    public RegistrarProxy(Registrar srv) {
        server = srv;
    }

    public Object lookup(ServiceTemplate tmpl) throws RemoteException {
        return server.lookup(tmpl);
    }

    public ServiceRegistration register(ServiceItem item,
            long leaseDuration)
	    throws RemoteException {
        return server.register(item, leaseDuration);
    }
    public EventRegistration notify(ServiceTemplate tmpl,
	    int transitions,
	    RemoteEventListener listener,
	    MarshalledObject handback,
	    long leaseDuration)
	throws RemoteException {
        return server.notify(tmpl, transitions, listener, handback, leaseDuration);
    }

    public ServiceMatches lookup(ServiceTemplate tmpl,
	    int maxMatches)
	throws RemoteException {
        return server.lookup(tmpl, maxMatches);
    }

    public Class[] getEntryClasses(ServiceTemplate tmpl)
	throws RemoteException {
        return server.getEntryClasses(tmpl);
    }

    public Object[] getFieldValues(ServiceTemplate tmpl,
	    int setIndex,
	    String field)
	throws NoSuchFieldException, RemoteException {
        return server.getFieldValues(tmpl, setIndex, field);
    }

    public Class[] getServiceTypes(ServiceTemplate tmpl, String prefix)
	throws RemoteException {
        return server.getServiceTypes(tmpl, prefix);
    }

    /**
     * ServiceRegistrar.getServiceID declares no RemoteException, so a remote failure here is
     * turned into a null ID instead of being thrown.
     */
    public ServiceID getServiceID() {
        try {
            return server.getServiceID();
        }
        catch (RemoteException e) {
            return null;
        }
    }

    public LookupLocator getLocator() throws RemoteException {
        return server.getLocator();
    }

    public String[] getGroups() throws RemoteException {
        return server.getGroups();
    }
}
