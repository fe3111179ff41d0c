/*
 * Stand-in for the Cylalix SDK's command factory (com.cylalix.device.command.AbilityCommandFactory):
 * the tree's CommandFormatter loaded with the reader's APDU templates (CLA, INS, P1, P2, Lc). The
 * INS bytes are the library defaults that a connect's command format writes again.
 */
package com.cylalix.device.command;

public class AbilityCommandFactory {

	public static IAbilityCommand getAbilityInstance(DeviceType type) {
		CommandFormatter formatter = new CommandFormatter();
		formatter.putCommand("SWIPE_CARD", "80F000000E");
		formatter.putCommand("INPUT_PIN", "80E8000000");
		formatter.putCommand("GETPIN_WITHPINBLOCK", "80E8000008");
		formatter.putCommand("CALCULATEMAC", "80A6000000");
		formatter.putCommand("UPDATE_MAINKEY", "80EB000014");
		formatter.putCommand("CONFIRM_TRANSACTION", "80C0000000");
		formatter.putCommand("INPUT_AUDIOPIN", "80E9000008");
		return formatter;
	}
}
