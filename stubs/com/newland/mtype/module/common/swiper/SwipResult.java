package com.newland.mtype.module.common.swiper;

import device.PresentedCard;

/** Stand-in for the Newland reader SDK: what the stripe gave (track 2 only; no track 1 or 3). */
public class SwipResult {
	/** The card's account. */
	public static class Account {
		public String getAcctNo() {
			return PresentedCard.getCardNo();
		}
	}

	private final byte[] track2, extInfo;

	SwipResult(byte[] track2, byte[] extInfo) {
		this.track2 = track2;
		this.extInfo = extInfo;
	}

	public SwipResultType getRsltType() {
		return SwipResultType.SUCCESS;
	}

	public Account getAccount() {
		return new Account();
	}

	/** The three digits after the expiry on track 2. */
	public String getServiceCode() {
		String t2 = PresentedCard.getTrack2();
		int i = t2.indexOf('=') + 5;
		return t2.substring(i, i + 3);
	}

	public byte[] getFirstTrackData() {
		return null;
	}

	public byte[] getSecondTrackData() {
		return track2;
	}

	public byte[] getThirdTrackData() {
		return null;
	}

	public byte[] getExtInfo() {
		return extInfo;
	}

	public String getValidDate() {
		return PresentedCard.getExpiry();
	}
}
