package android.witsi.arqII;

/** Stand-in for the Witsi ZF200 reader SDK: EMV transaction parameters. */
public final class EmvParam {
	private EmvParam() {
	}

	public enum TransType {
		EMV_TRANS_INQUIRY, EMV_TRANS_CASH
	}
}
