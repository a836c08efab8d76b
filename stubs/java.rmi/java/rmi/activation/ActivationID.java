/*
 * Stand-in for java.rmi.activation.ActivationID, which Java 17 removed with the rest of
 * java.rmi.activation. Jini's JERI (com.sun.jini.jeri.internal.runtime.Util) names this class when
 * it exports an object and when a client calls through a JERI proxy; nothing here uses activation,
 * so an empty class is enough. It is patched into the java.rmi module (see README).
 */
package java.rmi.activation;

import java.io.Serializable;

public class ActivationID implements Serializable {
}
