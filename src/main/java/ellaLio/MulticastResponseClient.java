/*
 * Sends a unicast discovery response. It opens a TCP connection to the address and port taken from
 * the incoming request and marshals the registrar proxy, with an empty group list, onto that
 * connection. The work happens in run, which callers may invoke directly.
 */
package ellaLio;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import net.jini.discovery.IncomingMulticastRequest;
import net.jini.discovery.OutgoingUnicastResponse;

public class MulticastResponseClient  extends Thread {

    private byte[] buf;
    private String host;
    private IncomingMulticastRequest req;
    private RegistrarProxy registrarProxy;

    public MulticastResponseClient(IncomingMulticastRequest req,
            RegistrarProxy proxy) {
        registrarProxy = proxy;
        this.req = req;
    }

    public void run() {
        // The reply goes to the request's source host, given as a numeric address, at the response
        // port carried inside the request.
        respond(req.getAddress().getHostAddress(), req.getPort());
    }

    public void respond(String host, int port) {
        // try-with-resources closes the socket, and its stream with it, after marshalling or on
        // failure.
        try (Socket client = new Socket(host, port)) {
            OutputStream out = client.getOutputStream();
            if (registrarProxy == null)
                System.out.println("Proxy is null");
            else
                System.out.println("Proxy is " + registrarProxy);
            OutgoingUnicastResponse.marshal(out, registrarProxy, new String[0]);
        }
        catch (IOException e) {
            // Failures are printed, not rethrown, so one unreachable requester does not stop the
            // caller's receive loop.
            e.printStackTrace();
        }
    }

    private Class[] getServices() {
        return(null);
    }
}
