/*
 * Builds a dynamic proxy that implements whichever of the named interfaces can be loaded and sends
 * every call to a SOAPHandler for the device URL. The names and the URL are fixed at construction.
 * The handler is created on the first getProxy call and reused by later ones.
 */
package ellaLio;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Vector;

public class DeviceProxy implements Serializable {

    private String[] interfaces;
    private InvocationHandler handler;
    private URL deviceURL;

    public DeviceProxy(URL url, String[] faces) {
        interfaces = faces;
        deviceURL = url;
    }

    public Object getProxy() {
        Class[] classes = getInterfaces(interfaces);
        if (handler == null)
            handler = new SOAPHandler(deviceURL);
        // Class.forName in getInterfaces resolves names with this class's loader, the same loader
        // given here, so every resolved interface is visible to the proxy.
        return Proxy.newProxyInstance(this.getClass().getClassLoader(),
                classes, handler);
    }

    /**
     * A name that cannot be loaded is left out.
     */
    private Class[] getInterfaces(String[] ifaces) {
        Vector classes = new Vector();
        for (int n=0; n<ifaces.length; n++)
            try {
                classes.add(Class.forName(ifaces[n]));
            }
            catch (ClassNotFoundException e) {
            }
        // If no name loads, the array is empty and the proxy implements no interface of its own.
        return((Class[])classes.toArray(new Class[0]));
    }

    public String toString() {
        String ret = "";
        for (int n=0; n<interfaces.length; n++)
            ret += interfaces[n] + '\n';
        return(ret);
    }
}
