/*
 * Command-line tool that reads a UPnP device description file and, for each service in it, builds
 * and prints the source text of a Java remote interface. Service types are rewritten into
 * identifiers the same way DeviceInterfaces does. Each action becomes a void method, in which
 * input arguments keep their converted type and output arguments get that type name plus "Holder".
 * loadDescription must run first, because getServiceList and getDeviceData read the nodes it sets.
 * The generated text is printed to standard output only, not written to a file.
 */
package upnp;

import java.io.File;
import java.util.Vector;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.ActionList;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.ServiceList;
import org.cybergarage.upnp.ServiceStateTable;
import org.cybergarage.upnp.StateVariable;
import org.cybergarage.upnp.UPnP;
import org.cybergarage.upnp.device.InvalidDescriptionException;
import org.cybergarage.upnp.xml.DeviceData;
import org.cybergarage.xml.Node;
import org.cybergarage.xml.Parser;
import org.cybergarage.xml.ParserException;

public class Interface {
    /**
     * Set by loadDescription, together with deviceNode; getServiceList and getDeviceData assume it
     * has already run.
     */
    private Node rootNode;
    private Node deviceNode;

    private static final String URLBASE_NAME = "URLBase";

    public Interface() {
    }

    public static void main(String[] args) throws Exception {
        // The only accepted argument is the path of the description file; any other count prints
        // the usage line and exits with status 1.
        if (args.length != 1) {
            System.err.println("Usage: java Interface deviceFile");
            System.exit(1);
        }
        File deviceFile = new File(args[0]);
        // All the work happens inside the constructor, so the new object is discarded.
        new Interface(deviceFile);
    }

    public Interface(File deviceFile) throws Exception {
        loadDescription(deviceFile);
        // Reads the URLBase child of the root node; the value is only printed and is not used for
        // the control URLs.
        System.out.println("base url " + rootNode.getNodeValue(URLBASE_NAME));
        ServiceList serviceList = getServiceList();
        int serviceCnt = serviceList.size();
        for (int n=0; n<serviceCnt; n++) {

            // A fresh buffer for each service, so each printed block is a whole compilation unit
            // with its own package line and imports.
            StringBuffer buf = new StringBuffer();
            buf.append("package obdenia;\n\n");
            buf.append("import java.rmi.Remote;\n");
            buf.append("import java.rmi.RemoteException;\n");
            buf.append("\n");
            // The wildcard import covers Time and the Holder types that argList can put in a
            // signature.
            buf.append("import obdenia.types.*;\n");
            buf.append("\n");

            Service service = serviceList.getService(n);

            service.getServiceNode();

            String controlURL = service.getControlURL();
            System.out.println("Control URL: " + controlURL);

            String serviceType = service.getServiceType();
            serviceType = serviceType.replace(':', '_');
            serviceType = serviceType.replace('-', '_');
            // "urn:schemas-upnp-org:service:timer:1" yields "public interface
            // urn_schemas_upnp_org_service_timer_1 extends Remote {".
            buf.append("public interface " + serviceType + " extends Remote {\n");

            ActionList actionList = service.getActionList();
            int actionCnt = actionList.size();
            for (int i=0; i<actionCnt; i++) {
                Action action = actionList.getAction(i);
                System.out.println("action [" + i + "] = " + action.getName());
                // Action names are used verbatim as method names, so the UPnP letter case is kept.
                buf.append("    void " + action.getName() + "(");
                buf.append(argList(action));
                buf.append(") throws RemoteException;\n");
            }
            buf.append("}\n");

            // State variables are only listed on standard output and add nothing to the generated
            // interface.
            ServiceStateTable stateTable = service.getServiceStateTable();
            int varCnt = stateTable.size();
            for (int i=0; i<varCnt; i++) {
               StateVariable stateVar = stateTable.getStateVariable(i);
               System.out.println("stateVar [" + i + "] = " + stateVar.getName());
            }

            System.out.println("Interface:\n" + buf.toString());
        }
   }

    /**
     * Builds the parameter list with all inputs first, then all outputs. Types and names are
     * gathered in two parallel vectors that share an index, so entry n of each describes the same
     * parameter.
     */
    private StringBuffer argList(Action action) {
        Vector argTypes = new Vector();
        Vector argNames = new Vector();
        // input
        ArgumentList argList = action.getInputArgumentList();
        System.out.println("  Input arg list");
        for (int j=0; j<argList.size(); j++) {
            Argument arg = argList.getArgument(j);
            System.out.println("    arg: " + arg.getName());
            // The Java type is derived from the data type of the argument's related state
            // variable, not from the argument itself.
            StateVariable stateVar = arg.getRelatedStateVariable();
            System.out.println("      type: " + stateVar.getDataType());
            argTypes.add(convertType(stateVar.getDataType()));
            argNames.add(arg.getName());
        }
        // output
        argList = action.getOutputArgumentList();
        System.out.println("  Output arg list");
        for (int j=0; j<argList.size(); j++) {
            Argument arg = argList.getArgument(j);
            System.out.println("    arg: " + arg.getName());
            StateVariable stateVar = arg.getRelatedStateVariable();
            System.out.println("      type: " + stateVar.getDataType());
            // Outputs become holder types so the called method can pass a value back; a "string"
            // output becomes StringHolder and a "time" output becomes TimeHolder.
            argTypes.add(convertType(stateVar.getDataType()) + "Holder");
            argNames.add(arg.getName());
        }
        StringBuffer buf = new StringBuffer();
        int size = argTypes.size();
        for (int n=0; n<size; n++) {
            // Pairs are joined as "type name" with ", " between them and none after the last; an
            // input In and an output Out, both "string", give "String In, StringHolder Out", and
            // an action with no arguments gives an empty list.
            buf.append(argTypes.get(n) + " " + argNames.get(n));
            if (n<size-1)
                buf.append(", ");
        }
        return buf;
    }

    /**
     * "string", "boolean" and "time" are renamed to String, Boolean and Time. Every other UPnP data
     * type name passes through unchanged.
     */
    private String convertType(String type) {
        if (type.equals("string"))
            return("String");
        else if (type.equals("boolean"))
            return("Boolean");
        else if (type.equals("time"))
            return("Time");
        else
            return(type);
    }

    /**
     * Builds a new ServiceList from the serviceList child of the device node, wrapping each child
     * that Service.isServiceNode accepts and skipping any other child.
     */
    public ServiceList getServiceList() {
        ServiceList serviceList = new ServiceList();

        Node serviceListNode = deviceNode.getNode(ServiceList.ELEM_NAME);
        // A device with no serviceList element gives an empty list, not an error.
        if (serviceListNode == null)
            return(serviceList);

        int nNode = serviceListNode.getNNodes();
        for (int n = 0; n < nNode; n++) {
            Node node = serviceListNode.getNode(n);
            if (Service.isServiceNode(node) == true) {
                Service service = new Service(node);
                serviceList.add(service);
            }
        }

        return serviceList;
    }

    /**
     * Parses the file with the library's XML parser and needs both a root node and its device
     * child, throwing InvalidDescriptionException when either is missing. Parser errors are
     * wrapped in that same exception, so callers handle one type. On success it returns true.
     */
    public boolean loadDescription(File file) throws InvalidDescriptionException {
        try {
            Parser parser = UPnP.getXMLParser();
            rootNode = parser.parse(file);
            if (rootNode == null)
                throw new InvalidDescriptionException("Couldn't find a root node", file);
            deviceNode = rootNode.getNode(Device.ELEM_NAME);
            if (deviceNode == null)
                throw new InvalidDescriptionException("Couldn't find a root device node", file);
        } catch(ParserException e) {
            throw new InvalidDescriptionException(e);
        }    
        // Runs only after both nodes are found, because recording the file goes through the device
        // node's user data.
        setDescriptionFile(file);
        return true;
    }

    private void setDescriptionFile(File file) {
        getDeviceData().setDescriptionFile(file);
    }

    /**
     * Returns the DeviceData already attached to the device node, or creates one, attaches it and
     * links it back to the node.
     */
    private DeviceData getDeviceData() {
        DeviceData userData = (DeviceData)deviceNode.getUserData();
        if (userData == null) {
            userData = new DeviceData();
            // Attaching it here means the next call finds this same instance instead of making
            // another.
            deviceNode.setUserData(userData);
            userData.setNode(deviceNode);
        }
        return userData;
    }

}
