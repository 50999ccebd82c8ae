// Stand-in for android-serialport-api (source-distributed JNI library, not served): opens the
// device file for reading and writing and hands back its descriptor. The native part that sets
// the baud rate and flags on a tty is not available, so those are not applied.
package android_serialport_api;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SerialPort {
    private RandomAccessFile file;

    public FileDescriptor openPath(String path, int baudrate, int flags) {
        try {
            file = new RandomAccessFile(path, "rw");
            return file.getFD();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot open " + path, e);
        }
    }
}
