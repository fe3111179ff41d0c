/*
 * Stand-in for the Cylalix SDK's command table interface (com.cylalix.device.command.IAbilityCommand).
 */
package com.cylalix.device.command;

public interface IAbilityCommand {
	String getCommand(String commandTag);

	void putCommand(String commandTag, String command);

	boolean setCommandFormat(Object param);
}
