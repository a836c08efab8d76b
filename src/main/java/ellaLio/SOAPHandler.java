package ellaLio;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.URL;
import java.rmi.RemoteException;

import obdenia.types.ArgHolder;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnP;
import org.cybergarage.xml.Node;
import org.cybergarage.xml.Parser;
import org.cybergarage.xml.ParserException;

/**
 * Bridges calls on a dynamic proxy to UPnP actions of the device whose description is at
 * deviceURL. The Device is parsed on first call and reused afterwards.
 */
public class SOAPHandler implements InvocationHandler, Serializable {
    private URL deviceURL;
    private Device device;
    
    public SOAPHandler( URL deviceURL ) {
        this.deviceURL = deviceURL;
    }
    
    public Object invoke( Object proxy, Method method, 
                          Object[] args ) throws java.lang.Throwable {
        // 
        // toString, hashCode and equals are not device actions: they answer for this handler,
        // and equals is true for the same proxy only
        // 
        if( method.getDeclaringClass() == Object.class )
            return method.getName().equals( "equals" ) ? Boolean.valueOf( proxy == args[0] )
                                                       : method.invoke( this, args );

        // 
        // Get the UPnP Device object for this proxy
        // 
        if( device == null ) {
            device = getDevice();
            if( device == null )
                throw new RemoteException( "No device description at " + deviceURL );
        }
        
        // 
        // Get the UPnP Action object for this method
        // 
        String methodName = method.getName();
        System.out.println( "Invoking method " + methodName );
        // Actions are looked up by Java method name, so interface method names must match the UPnP
        // action names exactly.
        Action action = device.getAction( methodName );
        if( action == null )
            throw new RemoteException( "No action " + methodName );
        
        // Determine the set of input and output arguments and check that the
        // Java signature matches.
        ArgumentList upnpArgs = action.getArgumentList();
        ArgumentList inputArgs = action.getInputArgumentList();
        ArgumentList outputArgs = action.getOutputArgumentList();
        
        int upnpArgSize = upnpArgs.size();
        int inputArgsSize = inputArgs.size();
        int outputArgsSize = outputArgs.size();
        
        // A proxy passes null for methods without parameters
        int argCount = ( args == null ) ? 0 : args.length;
        // The Java method must take one parameter per UPnP argument, inputs first and then
        // outputs. On a mismatch nothing is posted and RemoteException is thrown.
        if( upnpArgSize != argCount ) {
            System.out.println( "Incorrect arg count" );
            throw new RemoteException( "Incorrect arg count for " + methodName );
        }
        
        // 
        // Set the input arguments
        // 
        for( int n = 0; n < inputArgsSize; n++ ) {
            Argument arg = inputArgs.getArgument( n );
            if( arg.isInDirection() ) {
                // Input values are sent as the toString() of the parameter in the same position.
                arg.setValue( args[n].toString() );
            }
        }
        
        // 
        // Perform the action
        // 
        if( !action.postControlAction() ) {
            System.out.println( "Action failed" );
            throw new RemoteException( "Action " + methodName + " failed" );
        }
        
        //
        // Return the output arguments by updating ArgHolder objects
        //
        for( int n = 0; n < outputArgsSize; n++ ) {
            Argument arg = outputArgs.getArgument( n );
            if( arg.isOutDirection() ) {
                System.out.println( "Seeting output arg for " + arg.toString() );
                System.out.println( "  to value " + arg.getValue() );
                // Outputs sit after the inputs: with 2 inputs and 1 output, the output goes into
                // args[2]. That parameter must be an ArgHolder.
                ArgHolder argHolder = (ArgHolder)args[n + inputArgsSize];
                argHolder.setValue( arg.getValue() );
            }
        }
        
        // Success returns void.class, and the failure paths above throw RemoteException.
        return void.class;
    }
    
    /**
     * Fetches and parses the description at deviceURL. Returns null if parsing fails or there is
     * no root or "device" element.
     */
    private Device getDevice() {
        Parser parser = UPnP.getXMLParser();
        Node rootNode = null;
        try {
            System.out.println( "Parsing " + deviceURL.toString() );
            rootNode = parser.parse( deviceURL );
        } catch( ParserException e ) {
            System.out.println( e.toString() );
            return null;
        }
        
        if( rootNode == null )
            return null;
            
        Node devNode = rootNode.getNode( "device" );
        
        if( devNode == null )
            return null;
        
        return new Device( rootNode, devNode );
    }
}
