/*
 * Answers Jini unicast discovery over TCP on a fixed port. Connections are served one at a time:
 * the request is read, then the registrar proxy is written back with an empty group list, and the
 * socket is closed.
 */
package ellaLio;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import net.jini.discovery.IncomingUnicastRequest;
import net.jini.discovery.OutgoingUnicastResponse;

public class UnicastDiscoveryThread extends Thread {

    private static final int DISCOVERY_PORT = 4160;
    private static final int MAX_HOSTS = 5;
    private static final String REQUEST_ADDRESS = 
        "224.0.1.85";

    private static final int DEFAULT_MAX_PACKET_SIZE = 512;
        
    private RegistrarProxy registrarProxy;
        
    public UnicastDiscoveryThread( RegistrarProxy proxy ) {
        registrarProxy = proxy;
    }
    
    public void run() {
        try {
            ServerSocket serverSocket = 
                new ServerSocket( DISCOVERY_PORT );
            while( true ) {
                Socket incoming = serverSocket.accept();
                // handleSocket catches its own IOExceptions, so one bad client does not stop the
                // accept loop, and the socket is closed either way.
                handleSocket( incoming );
                incoming.close();
            }
        } catch( IOException e ) {
            // A bind or accept failure is printed and ends the thread.
            e.printStackTrace();
            return;
        }
    }
        
    public void handleSocket( Socket incoming ) {
        try {
            // Read the unicast request before replying with the registrar
            new IncomingUnicastRequest( incoming.getInputStream() );
            OutputStream out = incoming.getOutputStream();
            // The empty array means the reply names no member groups.
            OutgoingUnicastResponse.marshal( out, registrarProxy, 
                    new String[]{} );
            out.close();
        } catch( IOException e ) {
            e.printStackTrace();
        }
    }
}
