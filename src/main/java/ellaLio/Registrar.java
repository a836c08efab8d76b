/*
 * Remote interface that mirrors the lookup-service operations a client calls, each declaring
 * RemoteException, so an implementation can sit behind RMI. RegistrarProxy holds a Registrar and
 * passes every call through, and RegistrarImpl implements it. MulticastAnnounceThread reaches
 * getServiceID through the proxy and puts the result in its announcements.
 */
package ellaLio;

import java.rmi.MarshalledObject;
import java.rmi.Remote;
import java.rmi.RemoteException;

import net.jini.core.discovery.LookupLocator;
import net.jini.core.event.EventRegistration;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.lookup.ServiceID;
import net.jini.core.lookup.ServiceItem;
import net.jini.core.lookup.ServiceMatches;
import net.jini.core.lookup.ServiceRegistration;
import net.jini.core.lookup.ServiceTemplate;

public interface Registrar extends Remote {

    public Object lookup(ServiceTemplate tmpl) throws RemoteException;

    public ServiceRegistration register(ServiceItem item,
            long leaseDuration)
	    throws RemoteException;

    public EventRegistration notify(ServiceTemplate tmpl,
	    int transitions,
	    RemoteEventListener listener,
	    MarshalledObject handback,
	    long leaseDuration)
	throws RemoteException;

    /**
     * Overload of lookup told apart by maxMatches; RegistrarProxy forwards each overload to the
     * one with the same signature here.
     */
    public ServiceMatches lookup(ServiceTemplate tmpl,
	    int maxMatches)
	throws RemoteException;

    public Class[] getEntryClasses(ServiceTemplate tmpl)
	throws RemoteException;

    public Object[] getFieldValues(ServiceTemplate tmpl,
	    int setIndex,
	    String field)
	throws NoSuchFieldException, RemoteException;

    public Class[] getServiceTypes(ServiceTemplate tmpl, String prefix)
	throws RemoteException;

    public ServiceID getServiceID() throws RemoteException;

    public LookupLocator getLocator() throws RemoteException;

    public String[] getGroups() throws RemoteException;
}
