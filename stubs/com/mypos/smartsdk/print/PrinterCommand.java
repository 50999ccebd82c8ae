// Stand-in for the smart-terminal SDK (not served here): one print command, sent as JSON to the
// terminal's print service.
package com.mypos.smartsdk.print;

public class PrinterCommand {

    public enum CommandType {
        TEXT, IMAGE
    }

    private final CommandType type;
    private String text;
    private byte[] data;

    public PrinterCommand(CommandType type, String text) {
        this.type = type;
        this.text = text;
    }

    public PrinterCommand(CommandType type, byte[] data) {
        this.type = type;
        this.data = data;
    }
}
