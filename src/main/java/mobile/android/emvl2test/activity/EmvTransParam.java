/*
 * Per-transaction values filled by EmvCoreJNI.EmvQTransParamInit and handed to the native
 * EmvTransParamInit.
 */
package mobile.android.emvl2test.activity;

public class EmvTransParam {
	public byte ucTransKernalType;
	public byte ucEcTerminalSupportIndicator;
	public String ReaderTTQ;
	public String TransDate;
	public String TransTime;
	public String AmountAuth;
	public String AmountOther;
	public String TransNo;
	public byte ucTransType;
}
