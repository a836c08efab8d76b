/*
 * Remote interface for the echo service: Echo takes the input string and hands its result back by
 * filling the StringHolder.
 */
package obdenia;

import java.rmi.Remote;
import java.rmi.RemoteException;

import obdenia.types.StringHolder;

public interface urn_schemas_upnp_org_service_echo_1 extends Remote {
    public void Echo(String In, StringHolder Out) throws RemoteException;
}
