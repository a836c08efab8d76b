/*
 * Runs a UPnP control point and a Jini lookup service side by side in one process. Device add and
 * remove callbacks keep deviceTable, a map from each UPnP Device to its DeviceInterfaces. The same
 * map is passed by reference to RegistrarImpl. The constructor exports that registrar over JERI,
 * wraps the resulting stub in a RegistrarProxy, and hands the proxy to three discovery threads.
 * main builds the instance and then blocks forever so the process stays alive.
 */
package ellaLio;

import java.io.IOException;
import java.rmi.server.ExportException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.jini.export.Exporter;
import net.jini.jeri.BasicILFactory;
import net.jini.jeri.BasicJeriExporter;
import net.jini.jeri.tcp.TcpServerEndpoint;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.ActionList;
import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.ServiceStateTable;
import org.cybergarage.upnp.StateVariable;
import org.cybergarage.upnp.UPnP;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.device.NotifyListener;
import org.cybergarage.upnp.device.SearchResponseListener;
import org.cybergarage.upnp.ssdp.SSDPPacket;
import org.cybergarage.util.Debug;

public class EllaLio implements NotifyListener, 
                                SearchResponseListener,
                                DeviceChangeListener
 {
    /**
     * Listeners must be registered on this control point before start(), so that no early
     * notification or search response is missed.
     */
    private ControlPoint ctrlPoint = new ControlPoint();
    
    // This map associates UPnP Device objects (key) to DeviceInterfaces
    // objects (value).
    private Map deviceTable = new HashMap();

    // JERI does not keep an exported object reachable, so the registrar is held here
    private RegistrarImpl registrarImpl;
    
    /**
     * UPnP is restricted to IPv4 before the control point is created in the constructor.
     */
    public static void main( String args[] ) {
        UPnP.setEnable( UPnP.USE_ONLY_IPV4_ADDR );
        Debug.on();
        new EllaLio();

        // Wait forever to keep the process alive
        Object obj=new Object();
        // Nothing ever calls notify on obj, so wait() returns only if the main thread is
        // interrupted, and main then ends.
        synchronized(obj){
            try{ obj.wait(); } 
            catch(InterruptedException e){ }
        }
    }

    public EllaLio(){
        ctrlPoint.addNotifyListener( this );
        ctrlPoint.addSearchResponseListener( this );
        ctrlPoint.addDeviceChangeListener( this );
        // Started before the registrar exists, so device callbacks can fill deviceTable while the
        // Jini side is still being set up.
        ctrlPoint.start();
        
        // 
        // Jini facilities
        // 
        registrarImpl = new RegistrarImpl( deviceTable );
        
        // Export server
        Exporter exporter = new BasicJeriExporter( 
                TcpServerEndpoint.getInstance( 0 ), 
                new BasicILFactory() );
        // Port 0 on the TCP endpoint lets the system pick a free port for the exported registrar.
        Registrar stub = null;
        try {
            stub = (Registrar) exporter.export( registrarImpl );
        } catch ( ExportException e ) {
            System.err.println( "Can't export Registrar " + e.toString() );
            // Without a stub there is nothing to announce, so a failed export ends the process.
            System.exit(1);
        }
        RegistrarProxy registrarProxy = new RegistrarProxy( stub );
        
        // Start discovery service threads
        try {
            (new MulticastRequestServerThread( registrarProxy )).start();
            (new MulticastAnnounceThread( registrarProxy )).start();
            (new UnicastDiscoveryThread( registrarProxy )).start();
        } catch( IOException e ) {
            // If one discovery thread's constructor throws, the threads after it are never
            // started, but the UPnP side keeps running.
            System.err.println( "Can't start Jini LUS" );
        }
    }

    public void deviceAdded( Device dev ){
        System.out.println( "Adding device " + dev.getFriendlyName() + 
                " of type " + dev.getDeviceType() );
        // The device's interfaces are built once, when it arrives, and stored under the Device
        // object itself.
        DeviceInterfaces ifaces = new DeviceInterfaces( dev );
        deviceTable.put( dev, ifaces );
        System.out.println( "Added ifaces " + ifaces.toString() );
    }

    public void deviceRemoved( Device dev ){
        System.out.println( "Removing device" + dev );
        // The control point hands in a new Device object for the leaving device, so its key is
        // found by UDN.
        Iterator keys = deviceTable.keySet().iterator();
        // Removal goes through the iterator so the map can change during the loop, and every key
        // whose UDN matches is dropped.
        while( keys.hasNext() )
            if( ((Device)keys.next()).getUDN().equals( dev.getUDN() ) )
                keys.remove();
    }

    public void deviceSearchResponseReceived( SSDPPacket ssdpPacket ){
        System.out.println( "New SSDPPacket for search response" );
        deviceNotifyReceived( ssdpPacket );
    }

    /**
     * Packets are only printed here, so deviceTable changes only through the add and remove
     * callbacks.
     */
    public void deviceNotifyReceived( SSDPPacket ssdpPacket ){
        System.out.println( "New SSDPPacket, all " + ssdpPacket );
    }

    /**
     * Cuts at the first colon at or after index 5, so "uuid:abc::urn:x" gives "uuid:abc". If there
     * is no such colon, indexOf returns -1 and substring throws.
     */
    private String getUUID( String usn ){
        int  endUUID = usn.indexOf( ':', 5 );
        return usn.substring( 0, endUUID );
    }

    // Finds the device in the control point's list whose SSDP packet matches
    private Device getDevice( SSDPPacket ssdpPacket ){
        DeviceList devList = ctrlPoint.getDeviceList();
        Device dev = null;
        System.out.println( "Devices: " + devList.size() );
        for( int n = 0; n < devList.size(); n++ ){
            // Matches by reference, so only the exact packet object held by the device counts.
            // Returns null when no device holds it.
            if( devList.getDevice(n).getSSDPPacket() == ssdpPacket ){
                System.out.println( "Found the new device matching SSDP packet" );
                dev = devList.getDevice( n );
                System.out.println( "  Presentation URI " +
                        dev.getPresentationURL() );
                System.out.println( "  Presentation base " +
                        dev.getURLBase() );
                break;
            }
        }

        return dev;
    }

    // Prints the actions and state variables of a service
    private void printService( Service svc ) {
        
        ActionList actionList = svc.getActionList();
        int actionCnt = actionList.size();
        for( int i = 0; i < actionCnt; i++ ) {
            Action action = actionList.getAction( i );
            System.out.println( "action [" + i + "] = " + action.getName() );
        }

        ServiceStateTable stateTable = svc.getServiceStateTable();
        int varCnt = stateTable.size();
        for( int i = 0; i < varCnt; i++ ) {
            StateVariable stateVar = stateTable.getStateVariable(i);
            System.out.println( "stateVar [" + i + "] = " + stateVar.getName() );
        }
    }
}
