/*
 * Drives a card-reading accessory through three operations: confirming a transaction, obtaining an
 * encrypted PIN block, and reading a swiped or inserted card. Each operation is a public override
 * that logs around a private worker. Every worker checks the connection, fetches a command
 * template by name from cmdProvider and patches its header bytes. It then appends a hex-encoded
 * payload, sends the result with transcommand and reads the last two response bytes as the status
 * word. Failures are reported through the return value and through an INTENT_ERROR broadcast on
 * the stored context. A card state kept in KeySlots is shared between swiping and confirming, and
 * KeySlots also sets the expected sizes of the optional random, timeout and flag parameters.
 */
package com.cylalix.device.facade;

import android.content.Context;
import android.content.Intent;

import com.cylalix.bluetoothsdk.util.Utils;
import com.cylalix.device.command.IAbilityCommand;
import com.cylalix.device.utils.GPMethods;
import com.cylalix.device.utils.LogManager;
import com.cylalix.device.utils.LogUtil2;
import com.cylalix.device.utils.TLV;
import com.cylalix.device.utils.TLVParser;

import java.util.HashMap;
import java.util.Locale;

public class DeviceTotalAbility extends AbsDeviceTotalAbility {

	/**
	 * Log tag, the simple class name, passed to every LogUtil2 and LogManager call.
	 */
	private String tag = DeviceTotalAbility.class.getSimpleName();
	/**
	 * Kept so sendBroadCast can emit error intents; it is the same context handed to the
	 * superclass.
	 */
	private Context mContext;

	public DeviceTotalAbility(IAbilityCommand cmdProvider, Context context) {
		super(cmdProvider, context);
		mContext = context;
	}

	/**
	 * Returns true only when the device answers 90 00. With no message the template is sent
	 * untouched. With message[0] of at most 10 characters, its GBK hex encoding follows the five
	 * header bytes, byte 3 becomes 0x01 and byte 4 holds the payload length. An empty message[0]
	 * sets byte 3 to 0x02 instead. Example: "AB" encodes to "4142", so bytes 3 to 6 become 01 02
	 * 41 42.
	 */
	private boolean executeConfirmTransaction(String... message) {
		boolean ret = false;
		try {
			LogManager.printLog("d", tag, "prepare to confirm transaction");
			// 校验前置条件
			if (!isDeviceConnected()) {
				// When the device is not connected nothing is sent and nothing is broadcast; the
				// method simply returns false.
				LogUtil2.error(tag, "no connection avaliable");
				return ret;
			}
			// The template arrives as a hex string; it must be at least five bytes long because
			// the header is copied by fixed size below.
			byte[] cmd = GPMethods.str2bytes(cmdProvider
					.getCommand("CONFIRM_TRANSACTION"));
			byte[] orderBytes = null;
			if (null != message && message.length > 0) {
				LogManager.printLog("d", tag, "confirm transaction message is "
						+ message[0]);
				StringBuffer sb = new StringBuffer();
				String followBuffer = message[0];
				// A null message or one longer than ten characters rejects the whole call with
				// false before any command is built.
				if (null == followBuffer || followBuffer.length() > 10) {
					LogUtil2.error(tag,
							"message length is not consistent with format");
					LogManager.printLog("d", tag,
							"message length is not consistent with format");
					return ret;
				}
				sb.append(str2HexStr(followBuffer));
				// Each pair of hex digits becomes one byte, so the array grows by half the hex
				// length.
				orderBytes = new byte[cmd.length + sb.length() / 2];
				LogUtil2.error(tag, "message:" + sb.toString());

				// Only the five header bytes of the template are copied; the payload, if any,
				// starts right after them at offset 5.
				System.arraycopy(cmd, 0, orderBytes, 0, 5);

				// str2HexStr emits two digits per byte, so a non-empty result is always even and
				// takes this branch.
				if (sb.length() > 0 && sb.length() % 2 == 0) {
					byte[] followBufferByte = GPMethods.str2bytes(sb
							.toString());
					System.arraycopy(followBufferByte, 0, orderBytes, 5,
							followBufferByte.length);
					orderBytes[3] = 0x01;
					orderBytes[4] = (byte) followBufferByte.length;
				} else if (sb.length() == 0) {
					orderBytes[3] = 0x02;
				}

			} else {
				orderBytes = cmd;
			}
			// The value transcommand returns is used as the count of valid bytes written into this
			// 300-byte buffer.
			byte[] respBytes = new byte[300];
			int ret2 = transcommand(orderBytes, orderBytes.length, respBytes,
					3000);
			// Whatever the exchange result, a card state of 0x42 or 0x44 left by performSwipeCard
			// is moved to 0x87 here. So such a state is consumed by one confirmation.
			if (KeySlots.getCardState() == 0x42
					|| KeySlots.getCardState() == 0x44) {
				KeySlots.setCardState((byte) 0x87);
			}
			// 校验响应值
			if (ret2 < 2) {
				LogManager.printLog("d", tag, "order interaction failed ret is "
						+ ret2);
				LogUtil2.error(tag, "order interaction failed");
				// A return below 2 cannot hold a status word. -3 is the value treated as a
				// timeout, and it is the only failure here that also broadcasts.
				if (ret2 == -3) {
					LogUtil2.warn(tag, "command interaction timeout!");
					sendBroadCast("ERROR_CONFIRMTRANSACTION",
							"interaction timeout");
				}
				return ret;
			}
			// The status word is the last two of the ret2 bytes written into respBytes.
			byte sw1 = respBytes[ret2 - 2], sw2 = respBytes[ret2 - 1];
			// Any status other than 90 00 is broadcast under ERROR_CONFIRMTRANSACTION as four hex
			// digits, and the method returns false.
			if (sw1 != (byte) 0x90 || sw2 != (byte) 0x00) {
				LogManager.printLog("d", tag,
						"confirm transaction error code is "
								+ GPMethods.bytesToHexString(new byte[] { sw1,
										sw2 }));
				sendBroadCast("ERROR_CONFIRMTRANSACTION",
						GPMethods.bytesToHexString(new byte[] { sw1, sw2 }));

			} else {
				LogUtil2.info(tag, "operation executed success.");
				LogManager.printLog("d", tag, "operation executed success.");
				ret = true;
			}

		} catch (Exception e) {
			// Any exception, such as a template shorter than five bytes, becomes an execute error
			// broadcast and a false result.
			LogManager.printLog("d", tag,
					"error occurs trying to confirm transaction");
			LogUtil2.error(tag, "error occurs trying to confirm transaction");
			e.printStackTrace();
			sendBroadCast("ERROR_CONFIRMTRANSACTION", "execute error");
		}
		return ret;
	}

	/**
	 * Builds the PIN command for the connected device type and returns a map with encPinblock,
	 * generalRandom and pinErrorCode. It returns null when disconnected, on a bad value in the
	 * audio path, or on missing or malformed extra parameters in the Bluetooth path. pinErrorCode
	 * is 9000 on success, 0021 when the exchange fails, 0022 after an exception, and the device
	 * status word otherwise.
	 */
	private HashMap<String, String> fetchEncPinblock(String issuedCardNo,
			byte encFlag, Object... otherParam) {
		HashMap<String, String> encPinblockInfo = new HashMap<String, String>();
		String encPinblock = "";
		String generalRandom = "";
		String pinErrorCode = "9000";
		try {
			LogManager.printLog("d", tag, "prepare to get enc pinblock");
			// The input value itself is never logged, only a masked marker or "null".
			LogManager.printLog("d", tag,
					"get enc pinblock pin is "
							+ (null == issuedCardNo ? "null" : "******"));
			LogManager.printLog(
					"d",
					tag,
					"get enc pinblock mode is "
							+ GPMethods.bytesToHexString(new byte[] { encFlag }));
			if (!isDeviceConnected()) {
				LogUtil2.error(tag, "failed:no connection avaliable");
				LogManager.printLog("d", tag,
						"failed:no connection avaliable");
				// A missing connection is reported as a null result, not as an error map, and no
				// broadcast is sent.
				encPinblockInfo = null;

			} else {
				StringBuffer followBuffer = new StringBuffer();
				// Defaults are stored first so early returns after a failed exchange still carry
				// all three keys. A device type that is neither audio nor Bluetooth returns these
				// defaults without sending anything.
				encPinblockInfo.put("encPinblock", encPinblock);
				encPinblockInfo.put("generalRandom", generalRandom);
				encPinblockInfo.put("pinErrorCode", pinErrorCode);

				// 处理音频设备
				if (TYDeviceType.AUDIO_DEVICE == getDeviceType()) {
					byte[] cmd;
					// The audio path needs a value that is exactly 16 characters after trimming;
					// an empty value or any other length returns null.
					if (null == issuedCardNo
							|| issuedCardNo.trim().length() == 0) {
						LogUtil2.error(tag, "failed:no pin input detected");
						encPinblockInfo = null;

					} else if (issuedCardNo.trim().length() == 16) {
						// An encFlag outside 0x00 and 0x01 is only logged; it is still written
						// into the command.
						if (encFlag == 0x00) {
							LogUtil2.info(tag, "style:encryption with pin");
						} else if (encFlag == 0x01) {
							LogUtil2.info(tag, "style:encryption without pin");
						} else {
							LogUtil2.error(
									tag,
									"unknown encryption mode,currently only support 0x00 and 0x01");
						}

						byte[] pinBytes = GPMethods
								.str2bytes(issuedCardNo);
						cmd = GPMethods.str2bytes(cmdProvider
								.getCommand("INPUT_AUDIOPIN"));
						// Byte 2 of the template carries the encryption mode.
						cmd[2] = encFlag;
						// Unlike the Bluetooth path, the whole template is kept and the converted
						// value is appended after it without setting a length byte.
						byte[] pinOrderBytes = new byte[cmd.length
								+ pinBytes.length];
						System.arraycopy(cmd, 0, pinOrderBytes, 0, cmd.length);
						System.arraycopy(pinBytes, 0, pinOrderBytes,
								cmd.length, pinBytes.length);
						byte[] respBytes = new byte[300];
						LogUtil2.info(tag, "prepare to get audio pin");
						int ret = transcommand(pinOrderBytes,
								pinOrderBytes.length, respBytes,
								3000);
						// A failed exchange returns the map with pinErrorCode 0021; only -3 adds a
						// timeout broadcast.
						if (ret < 2) {
							LogUtil2.error(tag, "failed fetching pinblock");
							if (ret == -3) {
								LogUtil2.warn(tag, "command interaction timeout!");
								sendBroadCast("ERROR_GETENCPINBLOCK",
										"interaction timeout");
							}
							pinErrorCode = "0021";
							encPinblockInfo.put("pinErrorCode", pinErrorCode);
							return encPinblockInfo;
						}
						byte sw1 = respBytes[ret - 2], sw2 = respBytes[ret - 1];
						if (sw1 != (byte) 0x90 || sw2 != (byte) 0x00) {
							pinErrorCode = GPMethods.bytesToHexString(new byte[] {
									sw1, sw2 });
							encPinblockInfo.put("pinErrorCode", pinErrorCode);
							sendBroadCast("ERROR_GETENCPINBLOCK",
									GPMethods.bytesToHexString(new byte[] { sw1,
											sw2 }));

						} else {
							// On 90 00 the whole response except the status word, as hex, is taken
							// as the encrypted block; generalRandom stays empty in this path.
							encPinblock = Utils.bytesToHexString(respBytes,
									ret - 2);
							if (null == encPinblock
									|| encPinblock.trim().length() == 0) {
								encPinblock = "";
							}
							LogUtil2.info(tag, "encPinblock:" + encPinblock);

						}
						encPinblockInfo.put("encPinblock", encPinblock);

					} else {
						LogUtil2.error(tag, "failed:length error");
						encPinblockInfo = null;

					}

				} // 处理蓝牙设备与U口
				else if (TYDeviceType.BT_DEVICE == getDeviceType()) {
					byte[] cmd = null;

					// A 16-character value selects the template that takes it as payload. Anything
					// else, including null, selects INPUT_PIN and sends no value.
					if (null != issuedCardNo
							&& issuedCardNo.trim().length() == 16) {
						cmd = GPMethods.str2bytes(this.cmdProvider
								.getCommand("GETPIN_WITHPINBLOCK"));
					} else {
						cmd = GPMethods.str2bytes(this.cmdProvider
								.getCommand("INPUT_PIN"));
					}

					// Byte 2 carries encFlag here too; unsupported values are logged below but not
					// rejected.
					cmd[2] = encFlag;

					if (encFlag == 0x00) {
						LogUtil2.info(tag, "style:encryption with pin");
					} else if (encFlag == 0x01) {
						LogUtil2.info(tag, "style:encryption without pin");
					} else {
						LogUtil2.error(tag,
								"unknown encryption mode,currently only support 0x00 and 0x01");
					}

					// The trimmed 16 hex digits form the first part of the payload; extra
					// parameters are appended after them in a fixed order.
					if (null != issuedCardNo
							&& issuedCardNo.trim().length() == 16) {
						followBuffer.append(issuedCardNo.trim());
					}

					// Index of the next unread entry in otherParam: the timeout Byte comes first
					// when configured, then the random number.
					int followOrder = 0;
					if (null != otherParam && otherParam.length > 0) {
						// When KeySlots expects a timeout, otherParam[0] must be a Byte; any other
						// type makes the call return null.
						if (KeySlots.getPinTimeoutLength() > 0) {
							if (1 > otherParam.length) {
								LogUtil2.warn(tag,
										"user didn't set input pin timeout");
								LogManager
										.printLog("d", tag,
												"user didn't set input pin timeout");
							} else {
								if (otherParam[0] instanceof Byte) {
									LogManager
											.printLog(
													"d",
													tag,
													"input pin other param is "
															+ GPMethods.bytesToHexString(new byte[] { (Byte) otherParam[0] }));
									// The timeout Byte becomes two hex digits right after the
									// 16-digit value.
									followBuffer.append(GPMethods
											.bytesToHexString(new byte[] { (Byte) otherParam[0] }));
									LogManager.printLog("d", tag,
											"detect input pin timeout input.");
									LogUtil2.warn(tag,
											"detect input pin timeout input.");
									followOrder = 1;
								} else {
									LogUtil2.warn(tag,
											"input pin timeout formate error,only byte is permitted.");
									return null;
								}
							}
						}

						// When a random is expected, the next entry may be a hex String of exactly
						// twice the configured length or a byte[] of exactly that length. Example:
						// with a length of 4, "0A0B0C0D" or a 4-byte array passes, while "0A0B0C"
						// returns null.
						if (KeySlots.getPinRandomLength() > 0) {
							if (otherParam[followOrder] instanceof String) {
								String ramString = (String) otherParam[followOrder];
								LogManager.printLog("d", tag,
										"input pin string random is "
												+ ramString);
								// The odd-length check comes first, so a half byte is rejected
								// before it can reach the hex conversion.
								if (ramString.trim().length() % 2 != 0) {
									LogUtil2.warn(tag,
											"input invalid:input random number length error.");
									LogManager
											.printLog("d", tag,
													"input invalid:input random number length error.");
									return null;
								} else if (ramString.trim().length() != KeySlots.getPinRandomLength() * 2) {
									LogUtil2.warn(tag,
											"input invalid:input random number length not consistent with cmd format");
									LogManager
											.printLog("d",
													tag,
													"input invalid:input random number length not consistent with cmd format");
									return null;
								} else {
									followBuffer.append(ramString);
								}

							} else if (otherParam[followOrder] instanceof byte[]) {
								LogManager
										.printLog(
												"d",
												tag,
												"input pin byte random is "
														+ GPMethods.bytesToHexString((byte[]) otherParam[followOrder]));
								byte[] ramByte = (byte[]) otherParam[followOrder];
								if (ramByte.length != KeySlots
										.getPinRandomLength()) {
									LogUtil2.warn(tag,
											"input invalid:input random number length not consistent with cmd format");
									LogManager
											.printLog("d",
													tag,
													"input invalid:input random number length not consistent with cmd format");
									return null;
								} else {
									followBuffer.append(GPMethods
											.bytesToHexString(ramByte));
								}
							} else {
								LogUtil2.warn(tag,
										"input random number formate error,only String and byte[] is permitted.");
								LogManager
										.printLog("d",
												tag,
												"input random number formate error,only String and byte[] is permitted.");
								return null;
							}
							LogManager.printLog("d", tag,
									"detect valid random number input.");
							LogUtil2.warn(tag, "detect valid random number input.");
							followOrder++;
						}

					} else if (KeySlots.getPinRandomLength()
							+ KeySlots.getPinTimeoutLength() > 0) {
						// With no extra parameters at all, the call is rejected only when KeySlots
						// expects a timeout or a random number.
						LogUtil2.warn(tag,
								"no random number or input pin timeout input detected.");
						LogManager
								.printLog("d", tag,
										"no random number or input pin timeout input detected.");
						return null;
					}

					// The command is rebuilt as the five header bytes plus the payload. Example:
					// 16 hex digits, a timeout byte and a 4-byte random give 26 hex digits, so 13
					// payload bytes, an 18-byte array and byte 4 set to 13.
					byte[] paramOrder = new byte[5
							+ (followBuffer.length() / 2)];
					System.arraycopy(cmd, 0, paramOrder, 0, 5);
					// With an empty payload, byte 4 keeps the template's value and only the header
					// is sent.
					if (followBuffer.length() != 0
							&& followBuffer.length() % 2 == 0) {
						byte[] followBufferByte = GPMethods
								.str2bytes(followBuffer.toString());
						paramOrder[4] = (byte) followBufferByte.length;
						System.arraycopy(followBufferByte, 0, paramOrder, 5,
								followBufferByte.length);
					}

					// The value transcommand returns is again taken as the count of valid bytes in
					// this 300-byte buffer.
					byte[] respBytes = new byte[300];
					int ret = transcommand(paramOrder, paramOrder.length,
							respBytes, 3000);
					if (ret < 2) {
						LogManager.printLog("d", tag,
								"failed fetching pinblock ret is " + ret);
						LogUtil2.error(tag, "failed fetching pinblock");
						if (ret == -3) {
							LogUtil2.warn(tag, "command interaction timeout!");
							sendBroadCast("ERROR_GETENCPINBLOCK",
									"interaction timeout");
						}
						// Same failure mapping as the audio path: 0021 for a short or failed
						// exchange, with a broadcast only on -3.
						pinErrorCode = "0021";
						encPinblockInfo.put("pinErrorCode", pinErrorCode);
						return encPinblockInfo;
					}
					byte sw1 = respBytes[ret - 2], sw2 = respBytes[ret - 1];
					// A status other than 90 00 is returned as pinErrorCode, with encPinblock left
					// empty, and is broadcast under ERROR_GETENCPINBLOCK.
					if (sw1 != (byte) 0x90 || sw2 != (byte) 0x00) {
						pinErrorCode = GPMethods.bytesToHexString(new byte[] {
								sw1, sw2 });
						encPinblockInfo.put("pinErrorCode", pinErrorCode);

						LogManager
								.printLog("d", tag,
										"get enc pinblock error code is "
												+ GPMethods.bytesToHexString(new byte[] {
														sw1, sw2 }));
						sendBroadCast("ERROR_GETENCPINBLOCK",
								GPMethods.bytesToHexString(new byte[] { sw1,
										sw2 }));

					} else {
						LogManager.printLog("d", tag,
								"get enc pinblock error code is 9000");
						// The first 16 hex digits (8 bytes) of the payload are the encrypted block
						// and anything after them is generalRandom. Example: a 12-byte payload
						// gives 24 digits, 16 for encPinblock and 8 for generalRandom. A payload
						// under 8 bytes yields an empty encPinblock.
						String resString = Utils.bytesToHexString(respBytes,
								ret - 2);
						if (null == resString || resString.trim().length() == 0) {
							encPinblock = "";
						} else if (resString.length() < 16) {
							encPinblock = "";
						} else {
							encPinblock = resString.substring(0, 16);
							LogUtil2.info(tag, "encPinblock:" + encPinblock);
							LogManager.printLog("d", tag,
									"get enc Pinblock is " + encPinblock);
							if (resString.length() > 16) {
								generalRandom = resString
										.substring(16);
								LogUtil2.info(tag, "generalRandom:"
										+ generalRandom);
								LogManager.printLog("d", tag,
										"get general random is " + generalRandom);
							}
						}

						encPinblockInfo.put("encPinblock", encPinblock);
						encPinblockInfo.put("generalRandom", generalRandom);
					}

				}

			}
		} catch (Exception e) {
			LogUtil2.error(tag, "error occurs trying to get pinblock");
			LogManager.printLog("d", tag, "error occurs trying to get pinblock");
			e.printStackTrace();
			// Any exception yields pinErrorCode 0022 and an execute error broadcast; values
			// already stored stay in the map.
			pinErrorCode = "0022";
			encPinblockInfo.put("pinErrorCode", pinErrorCode);
			sendBroadCast("ERROR_GETENCPINBLOCK", "execute error");

		}

		return encPinblockInfo;
	}

	/**
	 * Left-pads with zeros up to the next multiple of 12 characters. Example: "100" needs 12 - 3 =
	 * 9 zeros and becomes "000000000100". A 12-character amount gets a count of 12 and is left
	 * unchanged. A 13-character one gets 11 zeros and becomes 24 long.
	 */
	private String paddingLeft(String amount) {
		int zeroNeedCount = 12 - amount.length() % 12;
		if (zeroNeedCount != 12) {
			String addZero = "";
			for (int i = 0; i < zeroNeedCount; i++) {
				addZero += "0";
			}

			amount = addZero + amount;
		}

		return amount;
	}

	/**
	 * Reads a card and returns a map keyed by field name, or null when disconnected or when the
	 * extra parameters do not match what KeySlots expects. errorCode is 0011 for a failed
	 * exchange, 0012 after an exception, the status word on a device error, and 9001 or 9002 for a
	 * reply without card data. It is 9000 with card fields for a card type byte of 00, 01 or 02.
	 */
	private HashMap<String, String> performSwipeCard(String amount,
			String timeStamp, byte tradeType, byte time, Object... otherParam) {
		// These conversions run before the try block, so any exception thrown here propagates to
		// the caller instead of producing errorCode 0012.
		byte[] amountBytes = GPMethods.str2bytes(paddingLeft(String.valueOf(amount)));
		byte[] timeStampBytes = GPMethods.str2bytes(timeStamp);
		byte[] cardInfoBytes = null;
		byte[] orderBytes = null;
		HashMap<String, String> cardInfo = new HashMap<String, String>();
		try {
			LogManager.printLog("d", tag, "prepare to swipe card");
			LogManager.printLog("d", tag, "swipe card amount is " + amount);
			LogManager.printLog("d", tag, "swipe card time is " + timeStamp);
			LogManager.printLog("d", tag, "swipe card trade type is "
					+ GPMethods.bytesToHexString(new byte[] { tradeType }));
			LogManager.printLog("d", tag, "swipe card timeout  is "
					+ GPMethods.bytesToHexString(new byte[] { time }));

			if (!isDeviceConnected()) {
				LogUtil2.error(tag, "no connection avaliable");
				LogManager.printLog("d", tag,
						"swipe card no connection avaliable");
				return null;
			}

			byte[] cmd = GPMethods.str2bytes(this.cmdProvider
					.getCommand("SWIPE_CARD"));
			
			// Byte 3 starts as the shared card state. A swipe after a 9001 or 9002 reply therefore
			// sends 0x42 or 0x44 to the device, unless a confirmation has already replaced that
			// state.
			cmd[3] = KeySlots.getCardState();
			
			// 金额(6)+时间(6)+刷卡方式(1)+超时时间(1)
			byte[] contectBytes = new byte[14];
			// Only the first 6 bytes of each converted value are used; a 12-digit padded amount
			// gives exactly 6. A time stamp shorter than 6 bytes throws here and ends in errorCode
			// 0012.
			System.arraycopy(amountBytes, 0, contectBytes, 0, 6);
			System.arraycopy(timeStampBytes, 0, contectBytes, 6, 6);
			contectBytes[12] = tradeType;
			contectBytes[13] = time;

			StringBuffer sb = new StringBuffer();
			if (null != otherParam && otherParam.length > 0) {
				// Extra parameters are consumed in order: first the swipe random when configured,
				// then the downgrade flag when configured, then an optional Byte that adjusts byte
				// 3.
				int followOrder = 0;
				if (KeySlots.getSwipeRandomLength() > 0) {
					// The random may be a hex String of twice the configured length or a byte[] of
					// exactly that length; any other type returns null.
					if (otherParam[followOrder] instanceof String) {
						String ramString = (String) otherParam[followOrder];
						LogManager.printLog("d", tag,
								"swipe card random is " + ramString);
						if (ramString.trim().length() % 2 != 0) {
							LogUtil2.warn(tag,
									"input invalid:input random number length error.");
							LogManager
									.printLog("d", tag,
											"input invalid:input random number length error.");
							return null;
						} else if (ramString.trim().length() != KeySlots
								.getSwipeRandomLength() * 2) {
							LogUtil2.warn(tag,
									"input invalid:input random number length not consistent with cmd format");
							LogManager
									.printLog("d",
											tag,
											"input invalid:input random number length not consistent with cmd format");
							return null;
						} else {
							sb.append(ramString);
						}

					} else if (otherParam[followOrder] instanceof byte[]) {
						byte[] ramByte = (byte[]) otherParam[followOrder];
						LogManager
								.printLog(
										"d",
										tag,
										"swipe card random is "
												+ GPMethods.bytesToHexString((byte[]) otherParam[followOrder]));
						if (ramByte.length != KeySlots.getSwipeRandomLength()) {
							LogUtil2.warn(tag,
									"input invalid:input random number length not consistent with cmd format");
							LogManager
									.printLog("d",
											tag,
											"input invalid:input random number length not consistent with cmd format");
							return null;
						} else {
							sb.append(GPMethods.bytesToHexString(ramByte));
						}
					} else {
						LogUtil2.warn(tag,
								"input random number formate error,only String and byte[] is permitted.");
						return null;

					}

					LogUtil2.warn(tag, "detect valid random number input.");
					LogManager.printLog("d", tag,
							"detect valid random number input.");
					followOrder++;
				}

				if (KeySlots.getDowngradeFlagLength() > 0) {
					// A missing downgrade flag is only warned about, and the command goes out
					// without it.
					if (followOrder + 1 > otherParam.length) {
						LogUtil2.warn(tag,
								"user didn't input downgrade transaction flag");
						LogManager
								.printLog("d", tag,
										"user didn't input downgrade transaction flag");
					} else {
						if (otherParam[followOrder] instanceof Byte) {
							sb.append(GPMethods
									.bytesToHexString(new byte[] { (Byte) otherParam[followOrder] }));
							LogUtil2.warn(tag,
									"detect valid downgrade flag input.");
							LogManager.printLog("d", tag,
									"detect valid downgrade flag input.");
							followOrder++;
						} else {
							LogUtil2.warn(tag,
									"input downgrade transaction flag formate error,only byte is permitted.");
							return null;
						}
					}
				}
				
				// A trailing Byte is added to the card state only when that state is 0x00 or 0x80,
				// and a sum of 0x81 becomes 0x01. Example: 0x80 plus 0x02 gives 0x82, and 0x00
				// plus 0x01 gives 0x01. In other states the Byte is accepted but ignored.
				if( otherParam.length > followOrder && 
						otherParam[followOrder] instanceof Byte) {
					byte cardState = KeySlots.getCardState();
					if( cardState == (byte)0x00 ||
							cardState == (byte)0x80 ) {
						cardState = (byte)(cardState + (Byte) otherParam[followOrder]);
						if( cardState == (byte)0x81 ) {
							cardState = 0x01;
						}
						cmd[3] = cardState;
					}
				}
				else if( otherParam.length > followOrder ) {
					// A trailing entry of any other type rejects the call.
					LogUtil2.warn(tag,
							"input swipe card P2 flag formate error,only byte is permitted.");
					return null;
				}
			} else {
				// With no extra parameters, the call fails only if KeySlots expects a random or a
				// downgrade flag.
				if (KeySlots.getSwipeRandomLength()
						+ KeySlots.getDowngradeFlagLength() > 0) {
					LogUtil2.warn(
									tag,
									"no random number or downgrade transaction flag input detected.");
					return null;
				}

			}
			
			// A byte 3 still at 0x80 here is sent as 0x87, also when a trailing 0x00 was added to
			// 0x80.
			if( cmd[3] == (byte)0x80 ) {
				cmd[3] = (byte)0x87;
			}

			// Layout: 5 header bytes, the 14 content bytes at offset 5, then the extra bytes at
			// offset 19. Byte 4 is set to content plus extra length only when extras exist, so a
			// bare swipe keeps the template's byte 4. Example: a 4-byte random plus a flag give 5
			// extra bytes, a 24-byte command and byte 4 set to 19.
			orderBytes = new byte[5 + contectBytes.length + sb.length() / 2];
			System.arraycopy(cmd, 0, orderBytes, 0, 5);
			System.arraycopy(contectBytes, 0, orderBytes, 5,
					contectBytes.length);
			if (sb.length() != 0 && sb.length() % 2 == 0) {
				byte[] randomBytes = GPMethods.str2bytes(sb.toString());
				orderBytes[4] = (byte) (randomBytes.length + contectBytes.length);
				System.arraycopy(randomBytes, 0, orderBytes, 19,
						randomBytes.length);
			}

			byte[] respBytes = new byte[300];
			int ret2 = transcommand(orderBytes, orderBytes.length, respBytes,
					3000);
			// After the exchange, whatever its result, a card state of 0x42 or 0x44 is returned to
			// 0x80.
			if (KeySlots.getCardState() == 0x42
					|| KeySlots.getCardState() == 0x44) {
				KeySlots.setCardState((byte) 0x80);
			}
			if (ret2 < 2) {
				LogUtil2.error(tag, "error occurs,ret=" + ret2);
				LogManager.printLog("d", tag, "error occurs,ret=" + ret2);
				if (ret2 == -3) {
					LogUtil2.warn(tag, "command interaction timeout!");
					LogManager.printLog("d", tag, "command interaction timeout!");
					sendBroadCast("ERROR_SWIPECARD", "interaction timeout");
				}
				// A short or failed exchange gives errorCode 0011; only -3 also broadcasts.
				cardInfo.put("errorCode", "0011");
				return cardInfo;
			}
			// The response is cut to its real length: byte 0 is the card type, bytes 1 to ret2-3
			// are TLV data, and the status word sits at the end.
			cardInfoBytes = new byte[ret2];
			System.arraycopy(respBytes, 0, cardInfoBytes, 0, ret2);
			byte sw1 = cardInfoBytes[ret2 - 2], sw2 = cardInfoBytes[ret2 - 1];
			if (sw1 != (byte) 0x90 || sw2 != (byte) 0x00) {
				LogUtil2.warn(tag, "failed fetching card information");
				String errorCode = GPMethods.bytesToHexString(new byte[] { sw1,
						sw2 });
				cardInfo.put("errorCode", errorCode);
				LogManager.printLog("d", tag,
						"failed fetching card information error code is "
								+ errorCode);
				sendBroadCast("ERROR_SWIPECARD", errorCode);

			} else {
				// data excludes the type byte and the two status bytes, so a 3-byte reply leaves
				// it empty.
				byte[] data = new byte[ret2 - 3];
				if (data.length == 0) {// 只返回了9000
					String errorCode = "";
					// A reply of type 01 without card data becomes 9001 and sets the card state to
					// 0x42; any other type becomes 9002 and sets it to 0x44. The next swipe sends
					// that state in byte 3, and the next swipe or confirmation replaces it after
					// its exchange.
					if (cardInfoBytes[0] == 0x01) {
						errorCode = "9001";
						KeySlots.setCardState((byte)0x42);
					} else {
						errorCode = "9002";
						KeySlots.setCardState((byte)0x44);
					}

					cardInfo.put("errorCode", errorCode);

				} else {
					System.arraycopy(cardInfoBytes, 1, data, 0, ret2 - 3);
					LogManager.printLog("d", tag, "check card type is " + cardInfoBytes[0]);
					// Type 00 parses tags 0x01 to 0x0A and stores each non-empty value as hex: 01
					// cardNumber, 02 encTrack2Ex, 03 encTrack3Ex, 04 expiryDate, 05 serviceCode,
					// 06 randomNum, 07 batchFlowNum, 08 encTrack1Ex, 09 field36. Tag 0x0A is
					// parsed but not kept.
					if (cardInfoBytes[0] == 0x00) {

						TLVParser parser = new TLVParser(new byte[] { 0x01,
								0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08,
								0x09, 0x0A });
						String cardNum = "";
						String validDate = "";
						String serviceCode = "";
						String track1 = "";
						String track2 = "";
						String track3 = "";
						String randomCode = "";
						String batchFlowNumber = "";
						String ds36 = "";
						TLV[] tlvArr = parser.getTLVs(data);
						// Fewer than four TLVs is only logged: errorCode is still 9000 and every
						// field stays empty.
						if (null == tlvArr || tlvArr.length < 4) {
							LogUtil2.warn(tag, "track data back is not enough\uff01");
							LogManager.printLog("d", tag,
									"track data back is not enough,tlv len is "
											+ (null == tlvArr ? 0 : tlvArr.length));
						} else {
							for (int i = 0; i < tlvArr.length; i++) {
								String value = null;
								if (tlvArr[i].getData() != null) {
									if (tlvArr[i].getData().length == 0) {
										continue;
									} else {
										value = Utils.bytesToHexString(
												tlvArr[i].getData(),
												tlvArr[i].getData().length);
										// The configurable batch flow tag from KeySlots is checked
										// before the switch, so it wins even when it equals one of
										// the fixed tags.
										if( Integer.valueOf(tlvArr[i].getTag()) == KeySlots.getBatchFlowTag() ) {
											batchFlowNumber = value;
											LogUtil2.warn(tag, "checkCard batchFlowNum:"
													+ value);
											LogManager
													.printLog("d", tag,
															"checkCard batchFlowNum:"
																	+ value);
										} else {
											switch (Integer.valueOf(tlvArr[i].getTag())) {
											case 0x01:
												cardNum = value;
												// Sensitive values reach the logs only as "******"
												// or "null" through maskValue, while random and
												// batch numbers are logged as is.
												LogUtil2.warn(tag, "checkCard cardNumber:"
														+ maskValue(value));
												LogManager.printLog("d", tag,
														"checkCard cardNumber:"
																+ maskValue(value));
												break;
											case 0x08:
												// In track 1 mode 1, the hex value is turned back
												// into bytes and each byte into a char. Example:
												// "4142" becomes "AB".
												if (KeySlots.getTrack1Mode() == 1) {
													if (value != null) {
														byte[] bytes = GPMethods
																.str2bytes(value);
														StringBuffer trackBuffer = new StringBuffer();
														for (int j = 0; j < bytes.length; j++) {
															trackBuffer.append((char) bytes[j]);
														}
														value = trackBuffer.toString();
													}
												}
												track1 = value;
												LogUtil2.warn(tag,
														"checkCard encTrack1Ex:"
																+ maskValue(value));
												LogManager.printLog("d", tag,
														"checkCard encTrack1Ex:"
																+ maskValue(value));

												break;
											case 0x02:
												track2 = value;
												LogUtil2.warn(tag,
														"checkCard encTrack2Ex:"
																+ maskValue(value));
												LogManager.printLog("d", tag,
														"checkCard encTrack2Ex:"
																+ maskValue(value));

												break;
											case 0x03:
												track3 = value;
												LogUtil2.warn(tag,
														"checkCard encTrack3Ex:"
																+ maskValue(value));
												LogManager.printLog("d", tag,
														"checkCard encTrack3Ex:"
																+ maskValue(value));

												break;
											case 0x09:
												ds36 = value;
												LogUtil2.warn(tag,
														"checkCard field36:"
																+ maskValue(value));
												LogManager.printLog("d", tag,
														"checkCard field36:"
																+ maskValue(value));

												break;
											case 0x04:
												validDate = value;
												LogUtil2.warn(tag,
														"checkCard expiryDate:"
																+ maskValue(value));
												LogManager.printLog("d", tag,
														"checkCard expiryDate:"
																+ maskValue(value));

												break;
											case 0x05:
												serviceCode = value;
												LogUtil2.warn(tag,
														"checkCard serviceCode:"
																+ maskValue(value));
												LogManager.printLog("d", tag,
														"checkCard serviceCode:"
																+ maskValue(value));
												break;
											case 0x06:
												randomCode = value;
												LogUtil2.warn(tag,
														"checkCard randomNum:"
																+ value);
												LogManager.printLog("d", tag,
														"checkCard randomNum:"
																+ value);
												break;
												
											case 0x07:
												batchFlowNumber = value;
												LogUtil2.warn(tag,
														"checkCard batchFlowNum:"
																+ value);
												LogManager
														.printLog("d", tag,
																"checkCard batchFlowNum:"
																		+ value);
												break;
											default:
												break;
											}
										}
									}
								}
							}
						}

						// Every key is written even when its value is empty, and cardholderName is
						// always empty.
						cardInfo.put("errorCode", "9000");
						cardInfo.put("cardType", "00");
						cardInfo.put("cardNumber", cardNum);
						cardInfo.put("cardholderName", "");
						cardInfo.put("expiryDate", validDate);
						cardInfo.put("serviceCode", serviceCode);
						cardInfo.put("encTrack1Ex", track1);
						cardInfo.put("encTrack2Ex", track2);
						cardInfo.put("encTrack3Ex", track3);
						cardInfo.put("randomNum", randomCode);
						cardInfo.put("batchFlowNum", batchFlowNumber);
						cardInfo.put("field36", ds36);

					} else if (cardInfoBytes[0] == 0x01) {

						// Type 01 parses tags 0x01 to 0x0C plus -103 and keeps 01 cardSeqNum, 02
						// cardNumber, 03 icData, 04 encTrack2Ex, 05 expiryDate, 06 randomNum, 07
						// batchFlowNum, 09 field36 and -103 signTicketInfo. Other parsed tags are
						// dropped.
						cardInfo = new HashMap<String, String>();
						String ic_num = "";
						String pan = "";
						String icInfo = "";
						String track2 = "";
						String expireDate = "";
						String randomNo = "";
						String batchFlowNumber = "";
						String ds36 = "";
						String signTicketInfo = "";

						byte[] tags = new byte[] { 0x01, 0x02, 0x03, 0x04, 0x05,
								0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C,
								-103 };

						TLVParser parser = new TLVParser(tags);
						TLV[] tlvArr = parser.getTLVs(data);
						if (null == tlvArr || tlvArr.length < 4) {
							LogUtil2.warn(tag, "IC card data back is not enough\uff01");
							LogManager.printLog("d", tag,
									"IC card data back is not enough,tlv len is "
											+ (null == tlvArr ? 0 : tlvArr.length));
						} else {
							for (int i = 0; i < tlvArr.length; i++) {
								String value = null;
								if (tlvArr[i].getData() != null) {
									if (tlvArr[i].getData().length == 0) {
										continue;
									} else {
										value = Utils
												.bytesToHexString(tlvArr[i]
														.getData(),
														tlvArr[i].getData().length);
										if( Integer.valueOf(tlvArr[i].getTag()) == KeySlots.getBatchFlowTag() ) {
											batchFlowNumber = value;
											LogUtil2.warn(tag, "checkCard batchFlowNum:"
													+ value);
											LogManager
													.printLog("d", tag,
															"checkCard batchFlowNum:"
																	+ value);
										} else {
											switch (Integer.valueOf(tlvArr[i].getTag())) {
											case 0x01:

												ic_num = value;
												LogUtil2.warn(tag, "checkCard cardSeqNum:"
														+ value);
												LogManager.printLog("d", tag,
														"checkCard cardSeqNum:"
																+ value);
												break;

											case 0x02:
												pan = value;
												LogUtil2.warn(tag, "checkCard cardNumber:"
														+ maskValue(value));
												LogManager.printLog("d", tag,
														"checkCard cardNumber:"
																+ maskValue(value));
												break;
											case 0x03:

												// icData is upper-cased with the default locale
												// before it is stored and logged.
												value = value.toUpperCase(Locale
														.getDefault());
												icInfo = value;
												LogUtil2.warn(tag, "checkCard icData:"
														+ maskValue(value));
												LogManager.printLog("d", tag,
														"checkCard icData:" + maskValue(value));
												break;

											case 0x04:
												track2 = value;
												LogUtil2.warn(tag,
														"checkCard encTrack2Ex:"
																+ maskValue(value));
												LogManager.printLog("d", tag,
														"checkCard encTrack2Ex:"
																+ maskValue(value));
												break;

											case 0x05:
												expireDate = value;
												LogUtil2.warn(tag,
														"checkCard expiryDate:"
																+ maskValue(value));
												LogManager.printLog("d", tag,
														"checkCard expiryDate:"
																+ maskValue(value));
												break;
											case 0x06:
												randomNo = value;
												LogUtil2.warn(tag, "checkCard randomNum:"
														+ value);
												LogManager.printLog("d", tag,
														"checkCard randomNum:"
																+ value);
												break;
											case 0x07:
												batchFlowNumber = value;
												LogUtil2.warn(tag, "checkCard batchFlowNum:"
														+ value);
												LogManager
														.printLog("d", tag,
																"checkCard batchFlowNum:"
																		+ value);
												break;
											case 0x09:
												ds36 = value;
												LogUtil2.warn(tag, "checkCard field36:"
														+ maskValue(value));
												LogManager.printLog("d", tag,
														"checkCard field36:"
																+ maskValue(value));
												break;

											// Matches the -103 entry in the tag array passed to
											// the parser above.
											case -103:
												signTicketInfo = value;
												LogUtil2.warn(
														tag,
														"checkCard signTicketInfo:"
																+ value);
												LogManager
														.printLog("d",
																tag,
																"checkCard signTicketInfo:"
																		+ value);
												break;

											default:
												break;
											}
										}
									}
								}
							}
						}

						cardInfo.put("errorCode", "9000");
						cardInfo.put("cardType", "01");
						cardInfo.put("cardSeqNum", ic_num);
						cardInfo.put("cardNumber", pan);
						cardInfo.put("icData", icInfo);
						cardInfo.put("encTrack2Ex", track2);
						cardInfo.put("expiryDate", expireDate);
						cardInfo.put("randomNum", randomNo);
						cardInfo.put("batchFlowNum", batchFlowNumber);
						cardInfo.put("signTicketInfo", signTicketInfo);
						cardInfo.put("field36", ds36);

					} else if (cardInfoBytes[0] == 0x02) {
						// Type 02 parses the same tags as type 01 and fills the same keys, plus
						// isSignAndPin from tag 08.
						cardInfo = new HashMap<String, String>();
						String applySequenceNum = "";
						String pan = "";
						String icInfo = "";
						String track2 = "";
						String expiryDate = "";
						String randomNum = "";
						String batchFlowNumber = "";
						String ds36 = "";
						String isSupportPin = "";
						TLVParser parser = new TLVParser(new byte[] { 0x01,
								0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08,
								0x09, 0x0A, 0x0B, 0x0C, -103 });
						String signTicketInfo = "";
						TLV[] tlvArr = parser.getTLVs(data);
						if (null == tlvArr || tlvArr.length < 4) {
							LogUtil2.warn(tag, "IC card data back is not enough\uff01");
							LogManager.printLog("d", tag,
									"IC card data back is not enough,tlv len is "
											+ (null == tlvArr ? 0 : tlvArr.length));
						} else {
							for (int i = 0; i < tlvArr.length; i++) {
								String value = null;
								if (tlvArr[i].getData() != null) {
									if (tlvArr[i].getData().length == 0) {
										continue;
									} else {
										value = Utils
												.bytesToHexString(tlvArr[i]
														.getData(),
														tlvArr[i].getData().length);
										if (Integer.valueOf(tlvArr[i].getTag()) == KeySlots.getBatchFlowTag()) {
											batchFlowNumber = value;
											LogUtil2.warn(tag, "checkCard batchFlowNum:"
													+ value);
											LogManager
													.printLog("d", tag,
															"checkCard batchFlowNum:"
																	+ value);
										} else {
											switch (Integer.valueOf(tlvArr[i].getTag())) {
											case 0x01:

												applySequenceNum = value;
												LogUtil2.warn(tag, "checkCard cardSeqNum:"
														+ value);
												LogManager.printLog("d", tag,
														"checkCard cardSeqNum:"
																+ value);
												break;

											case 0x02:
												pan = value;
												LogUtil2.warn(tag, "checkCard cardNumber:"
														+ maskValue(value));
												LogManager.printLog("d", tag,
														"checkCard cardNumber:"
																+ maskValue(value));
												break;
											case 0x03:
												value = value.toUpperCase(Locale
														.getDefault());
												icInfo = value;
												LogUtil2.warn(tag, "checkCard icData:"
														+ maskValue(value));
												LogManager.printLog("d", tag,
														"checkCard icData:" + maskValue(value));
												break;
											case 0x04:
												track2 = value;
												LogUtil2.warn(tag,
														"checkCard encTrack2Ex:"
																+ maskValue(value));
												LogManager.printLog("d", tag,
														"checkCard encTrack2Ex:"
																+ maskValue(value));

												break;
											case 0x05:
												expiryDate = value;
												LogUtil2.warn(tag,
														"checkCard expiryDate:"
																+ maskValue(value));
												LogManager.printLog("d", tag,
														"checkCard expiryDate:"
																+ maskValue(value));

												break;
											case 0x06:
												randomNum = value;
												LogUtil2.warn(tag, "checkCard randomNum:"
														+ value);
												LogManager.printLog("d", tag,
														"checkCard randomNum:"
																+ value);
												break;
											case 0x07:
												batchFlowNumber = value;
												LogUtil2.warn(tag, "checkCard batchFlowNum:"
														+ value);
												LogManager
														.printLog("d", tag,
																"checkCard batchFlowNum:"
																		+ value);
												break;
											case 0x08:
												isSupportPin = value;
												LogUtil2.warn(tag, "checkCard isSignAndPin:"
														+ isSupportPin);
												LogManager.printLog("d", tag,
														"checkCard isSignAndPin:"
																+ isSupportPin);
												break;
											case 0x09:
												ds36 = value;
												LogUtil2.warn(tag, "checkCard field36:"
														+ maskValue(value));
												LogManager.printLog("d", tag,
														"checkCard field36:"
																+ maskValue(value));

												break;
											case -103:
												signTicketInfo = value;
												LogUtil2.warn(
														tag,
														"checkCard signTicketInfo:"
																+ value);
												LogManager
														.printLog("d",
																tag,
																"checkCard signTicketInfo:"
																		+ value);
												break;
											default:
												break;
											}
										}
									}
								}
							}
						}

						// Same key set as type 01 plus isSignAndPin. A type byte other than 00, 01
						// or 02 leaves the map empty, with no errorCode.
						cardInfo.put("errorCode", "9000");
						cardInfo.put("cardType", "02");
						cardInfo.put("cardSeqNum", applySequenceNum);
						cardInfo.put("cardNumber", pan);
						cardInfo.put("icData", icInfo);
						cardInfo.put("encTrack2Ex", track2);
						cardInfo.put("expiryDate", expiryDate);
						cardInfo.put("randomNum", randomNum);
						cardInfo.put("batchFlowNum", batchFlowNumber);
						cardInfo.put("signTicketInfo", signTicketInfo);
						cardInfo.put("field36", ds36);
						cardInfo.put("isSignAndPin", isSupportPin);
					}
				}
			}
		} catch (Exception e) {
			LogUtil2.error(tag, "error occurs trying to get swipe card Information.");
			LogManager.printLog("d", tag,
					"error occurs trying to get swipe card Information.");
			e.printStackTrace();
			// Any exception ends with errorCode 0012 and an execute error broadcast; fields stored
			// earlier remain in the map.
			cardInfo.put("errorCode", "0012");
			sendBroadCast("ERROR_SWIPECARD", "execute error");

		}

		return cardInfo;

	}

	/**
	 * Each error goes out as its own INTENT_ERROR intent with a single extra. The extra's key
	 * names the failing operation, and its value is a status word or a short message.
	 */
	private void sendBroadCast(String key, String value) {
		Intent intent = new Intent("INTENT_ERROR");
		intent.putExtra(key, value);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Hides a logged value entirely, keeping only whether it was null.
	 */
	private String maskValue(String value) {
		return null == value ? "null" : "******";
	}

	/**
	 * Encodes the string as GBK bytes and writes each byte as two uppercase hex digits, high
	 * nibble first. Example: "12" gives bytes 0x31 0x32 and so "3132". A null input or an
	 * unsupported encoding is caught and returns null.
	 */
	private String str2HexStr(String str) {
		char[] chars = "0123456789ABCDEF".toCharArray();
		StringBuilder sb = new StringBuilder("");
		byte[] bs = null;
		try {
			bs = str.getBytes("GBK");
			int bit;
			for (int i = 0; i < bs.length; i++) {
				// Masking with 0xF0 before shifting drops the sign bits of negative bytes, so each
				// index stays within 0 to 15.
				bit = (bs[i] & 0x0f0) >> 4;
				sb.append(chars[bit]);
				bit = bs[i] & 0x0f;
				sb.append(chars[bit]);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Delegates to executeConfirmTransaction and logs the boolean result.
	 */
	@Override
	public boolean confirmTransaction(String... message) {
		LogUtil2.debug(tag, "confirmTransaction invoked");
		boolean result = executeConfirmTransaction(message);
		LogUtil2.warn(tag, "result:" + result);
		LogUtil2.debug(tag, "confirmTransaction invoked over");
		return result;
	}

	/**
	 * 设置明文密码获得密文pinblock
	 */
	@Override
	public HashMap<String, String> getEncPinblock(String issuedCardNo,
			byte encFlag, Object... otherParam) {
		// The whole result map, including encPinblock, is written to this log, or "null" when the
		// worker returns null.
		LogUtil2.debug(tag, "getEncPinblock invoked");
		HashMap<String, String> result = fetchEncPinblock(
				issuedCardNo, encFlag, otherParam);
		LogUtil2.warn(tag, "result:" + result);
		LogUtil2.debug(tag, "getEncPinblock invoked over");

		return result;
	}

	/**
	 * 刷卡
	 */
	@SuppressWarnings("unchecked")
	@Override
	public HashMap<String, String> swipeCard(String amount, String timeStamp,
			byte tradeType, byte timeout, Object... otherParam) {
		// Only the result's errorCode is logged, so card fields stay out of this log line.
		LogUtil2.debug(tag, "swipeCard invoked");
		HashMap<String, String> result = performSwipeCard(
				amount, timeStamp, tradeType, timeout, otherParam);
		LogUtil2.warn(tag, "result:"
				+ (null == result ? "null" : result.get("errorCode")));
		LogUtil2.debug(tag, "swipeCard invoked over");
		return result;
	}

}
