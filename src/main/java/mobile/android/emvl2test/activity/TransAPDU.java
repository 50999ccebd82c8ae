/*
 * Handler EmvCoreJNI uses to exchange APDUs and obtain a data path.
 */
package mobile.android.emvl2test.activity;

public interface TransAPDU {
    public byte[] onTransmitApdu(byte[] apdu);
    public String onGetDataPath();
}
