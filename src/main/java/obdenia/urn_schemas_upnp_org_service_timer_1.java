/*
 * Remote interface for the timer service: SetTime passes a Time in, while GetTime and TimeValid
 * are void and return their results by filling the holder argument.
 */
package obdenia;

import java.rmi.Remote;
import java.rmi.RemoteException;

import obdenia.types.BooleanHolder;
import obdenia.types.Time;
import obdenia.types.TimeHolder;

public interface urn_schemas_upnp_org_service_timer_1 extends Remote {
    public void SetTime(Time newTime) throws RemoteException;
    public void GetTime(TimeHolder curTime) throws RemoteException;
    public void TimeValid(BooleanHolder ok) throws RemoteException;
}
