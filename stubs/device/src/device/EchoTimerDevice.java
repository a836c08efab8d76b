/*
 * Stand-in for a UPnP device (a host this project does not rebuild) that offers the echo and timer
 * services the obdenia interfaces name. It loads stubs/device/description.xml, or the description
 * given as its argument, and answers each action from its inputs.
 */
package device;

import java.io.File;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnP;
import org.cybergarage.upnp.control.ActionListener;
import org.cybergarage.upnp.device.InvalidDescriptionException;

public class EchoTimerDevice extends Device implements ActionListener {
    private String time;

    public EchoTimerDevice(String descriptionFile) throws InvalidDescriptionException {
        super(new File(descriptionFile));
        setActionListener(this);
    }

    public boolean actionControlReceived(Action action) {
        String name = action.getName();
        if (name.equals("Echo"))
            action.setArgumentValue("Out", action.getArgumentValue("In"));
        else if (name.equals("SetTime"))
            time = action.getArgumentValue("newTime");
        else if (name.equals("GetTime") && time != null)
            action.setArgumentValue("curTime", time);
        else if (name.equals("TimeValid"))
            action.setArgumentValue("ok", (time == null) ? "0" : "1");
        else
            return false;
        return true;
    }

    public static void main(String[] args) throws Exception {
        UPnP.setEnable(UPnP.USE_ONLY_IPV4_ADDR);
        final EchoTimerDevice device = new EchoTimerDevice(
                (args.length > 0) ? args[0] : "stubs/device/description.xml");
        // The byebye sent by stop() tells the bridge to remove the device
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                device.stop();
            }
        });
        device.start();
    }
}
