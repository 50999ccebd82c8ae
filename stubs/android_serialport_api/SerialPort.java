// Stand-in for the serial-port library (source-distributed JNI, no artifact): opens the tty
// device file for reading and writing. Line settings (baud rate, flags) need the native part and
// are left as the device has them.
package android_serialport_api;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SerialPort {

    public RandomAccessFile file;

    /** Returns the descriptor of the opened device, or null when it cannot be opened. */
    public FileDescriptor openPath(String path, int baudrate, int flags) {
        try {
            file = new RandomAccessFile(path, "rw");
            return file.getFD();
        } catch (IOException e) {
            return null;
        }
    }
}
