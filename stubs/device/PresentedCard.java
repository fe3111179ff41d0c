package device;

/**
 * Stand-in for the physical world in front of the card readers: the card a run or a test
 * presents to whichever reader stand-in asks, the PIN keyed on a reader's own keypad, and
 * whether a reader is in range at all (when it isn't, a search finds nothing).
 */
public final class PresentedCard {
	private static String cardNo = "6222020200112233445";
	private static String track2;
	private static String expiry = "2912";
	private static boolean chip;
	private static String pin = "123456";
	private static boolean inRange = true;

	private PresentedCard() {
	}

	public static void setCardNo(String no) { cardNo = no; }

	public static String getCardNo() { return cardNo; }

	/** Track 2 as on the stripe ("PAN=YYMMsss..."); null derives it from the card number and expiry. */
	public static void setTrack2(String t2) { track2 = t2; }

	public static String getTrack2() {
		return track2 != null ? track2 : cardNo + "=" + expiry + (chip ? "201" : "101") + "0000000000";
	}

	/** Expiry as YYMM. */
	public static void setExpiry(String yymm) { expiry = yymm; }

	public static String getExpiry() { return expiry; }

	public static void setChip(boolean isChip) { chip = isChip; }

	public static boolean isChip() { return chip; }

	/** The PIN the card holder keys on a reader that has its own keypad. */
	public static void setPin(String p) { pin = p; }

	public static String getPin() { return pin; }

	/** false: no reader is in range, so a search finds no device. */
	public static void setInRange(boolean in) { inRange = in; }

	public static boolean isInRange() { return inRange; }
}
