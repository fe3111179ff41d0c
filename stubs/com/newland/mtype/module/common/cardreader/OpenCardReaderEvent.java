package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.ModuleType;
import com.newland.mtype.event.AbstractProcessDeviceEvent;

/** Stand-in for the Newland reader SDK: a card was presented to the opened readers. */
public class OpenCardReaderEvent extends AbstractProcessDeviceEvent {
	private final ModuleType[] opened;
	private final CardResultType result;

	OpenCardReaderEvent(ModuleType[] opened, CardResultType result) {
		super(true, null);
		this.opened = opened;
		this.result = result;
	}

	public ModuleType[] getOpenedCardReaders() {
		return opened;
	}

	public CardResultType getCardResultType() {
		return result;
	}
}
