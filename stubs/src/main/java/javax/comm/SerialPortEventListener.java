// Stand-in for the javax.comm API (Java Communications API), pure Java over the tty device files.
package javax.comm;

import java.util.EventListener;

public interface SerialPortEventListener extends EventListener {
    void serialEvent(SerialPortEvent ev);
}
