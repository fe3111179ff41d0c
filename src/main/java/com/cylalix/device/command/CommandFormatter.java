/*
 * Rewrites stored device command strings to follow a 12-byte format descriptor, given either as a
 * 24-character string or as a 12-byte array. setCommandFormat is the public entry point and
 * delegates to applyCommandFormat. That method reads five commands from the shared commands map
 * through getCommand, splices one two-character format pair into each, and writes them back
 * through putCommand. It then passes the last eight pairs to KeySlots as bytes. The five commands
 * must already be in the map, otherwise the call returns false.
 */
package com.cylalix.device.command;

import com.cylalix.device.facade.KeySlots;
import com.cylalix.device.utils.GPMethods;
import com.cylalix.device.utils.LogUtil2;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 指令格式设置类
 *
 */
class CommandFormatter implements IAbilityCommand {
    /**
     * 命令表
     */
    protected final Map<String, String> commands = new HashMap<String, String>();

    /**
     * Log tag used for every message this class writes.
     */
    private String tag = CommandFormatter.class.getSimpleName();

    /**
     * 根据传入的格式参数设置命令格式
     */
    private boolean applyCommandFormat(Object param) {
        // Only the null path and the catch block clear this flag. Every other failure returns
        // false directly, and the full success path returns true early.
        boolean init_ok = true;
        try {
            String format;
            if (param == null) {
                LogUtil2.warn(tag, "command format is null");
                init_ok = false;
            } else {
                if (param instanceof String) {
                    format = ((String) param).trim();
                    // The string was already trimmed above, so surrounding whitespace is ignored.
                    // Exactly 24 characters are required, two per format byte.
                    if (format.trim().length() != 24) {
                        LogUtil2.warn(tag, "length of the input string is not 24");
                        return false;
                    }
                } else if (param instanceof byte[]) {
                    byte[] formatBytes = (byte[]) param;
                    // A byte array must hold exactly 12 bytes. It is turned into text by
                    // GPMethods.bytesToHexString, so both input forms go through the same
                    // pair-splitting below.
                    if (formatBytes.length != 12) {
                        LogUtil2.warn(tag, "length of the input bytes is not 12");
                        return false;
                    }
                    format = GPMethods.bytesToHexString(formatBytes);
                } else {
                    LogUtil2.warn(tag, "input command type is not string or bytes");
                    return false;
                }
                // Upper-casing makes lower-case input produce the same command text as upper-case
                // input.
                format = format.toUpperCase(Locale.getDefault());
                // All five commands are read up front, so each must already have been stored with
                // putCommand under exactly these tags.
                String swipe_com = getCommand("SWIPE_CARD");
                String input_pin = getCommand("INPUT_PIN");
                String get_pin = getCommand("GETPIN_WITHPINBLOCK");
                String calculation_mac = getCommand("CALCULATEMAC");
                String update_key = getCommand("UPDATE_MAINKEY");
                // 1. 设置刷卡指令
                if (swipe_com == null) {
                    LogUtil2.info(tag, "swipe command not exists,can not set command format");
                    return false;
                } else {
                    // Each command must be at least 10 characters after trimming. Only its
                    // characters at positions 2 and 3 are replaced.
                    if (swipe_com.trim().length() < 10) {
                        LogUtil2.info(tag, "current swipe command wrong,can not set command format");
                        return false;
                    }
                    // 设置刷卡指令
                    System.out.println("更新前刷卡指令:" + swipe_com);
                    // Keeps the first two characters, puts format pair 0 in place of the next two,
                    // and keeps the rest. For example, command "AABBCCDDEE" with a format starting
                    // "11" becomes "AA11CCDDEE".
                    putCommand("SWIPE_CARD", swipe_com.substring(0, 2) + format.substring(0, 2) + swipe_com.substring(4));
                    System.out.println("更新后刷卡指令:" + getCommand("SWIPE_CARD"));

                    // 2. 设置密码指令格式
                    if (input_pin == null) {
                        LogUtil2.info(tag, "input pin command not exists,can not set commond format");
                        return false;
                    } else {
                        if (input_pin.trim().length() < 10) {
                            LogUtil2.info(tag, "current input pin command wrong,can not set command format");
                            return false;
                        }
                        // INPUT_PIN and GETPIN_WITHPINBLOCK both take format pair 1, which is
                        // characters 2 and 3.
                        putCommand("INPUT_PIN", input_pin.substring(0, 2) + format.substring(2, 4) + input_pin.substring(4));
                        if (get_pin == null) {
                            LogUtil2.info(tag, "input pin command not exists,can not set commond format");
                            return false;
                        } else {
                            if (get_pin.trim().length() < 10) {
                                LogUtil2.info(tag, "current input pin command wrong,can not set command format");
                                return false;
                            }
                            putCommand("GETPIN_WITHPINBLOCK", get_pin.substring(0, 2) + format.substring(2, 4) + get_pin.substring(4));

                            // 3. 设置计算MAC指令
                            if (calculation_mac == null) {
                                LogUtil2.info(tag, "current calculate mac command not exists,can not set command format");
                                return false;
                            } else {
                                if (calculation_mac.trim().length() < 10) {
                                    LogUtil2.info(tag, "current calculate mac command wrong,can not set command format");
                                    return false;
                                }
                                // CALCULATEMAC takes format pair 2, which is characters 4 and 5.
                                putCommand("CALCULATEMAC", calculation_mac.substring(0, 2) + format.substring(4, 6) + calculation_mac.substring(4));
                                // 4. 设置更新密钥指令
                                if (update_key == null) {
                                    LogUtil2.info(tag, "current update main key command not exists,can not set command format");
                                    return false;
                                } else {
                                    if (update_key.trim().length() < 10) {
                                        LogUtil2.info(tag, "current update main key command wrong,can not set command format");
                                        return false;
                                    }
                                    // UPDATE_MAINKEY takes format pair 3, which is characters 6
                                    // and 7. Pairs 4 to 11 go to KeySlots below.
                                    putCommand("UPDATE_MAINKEY", update_key.substring(0, 2) + format.substring(6, 8) + update_key.substring(4));
                                    // 5. 设置其余格式字节
                                    KeySlots.setFormatByte4((byte) Integer.valueOf(format.substring(8, 10), 16).intValue());
                                    KeySlots.setFormatByte5((byte) Integer.valueOf(format.substring(10, 12), 16).intValue());
                                    KeySlots.setFormatByte6((byte) Integer.valueOf(format.substring(12, 14), 16).intValue());
                                    KeySlots.setFormatByte7((byte) Integer.valueOf(format.substring(14, 16), 16).intValue());
                                    KeySlots.setFormatByte8((byte) Integer.valueOf(format.substring(16, 18), 16).intValue());
                                    KeySlots.setFormatByte9((byte) Integer.valueOf(format.substring(18, 20), 16).intValue());
                                    KeySlots.setFormatByte10((byte) Integer.valueOf(format.substring(20, 22), 16).intValue());
                                    KeySlots.setFormatByte11((byte) Integer.valueOf(format.substring(22, 24), 16).intValue());
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a substring or hex-parse failure, is printed and reported as
            // false instead of being thrown.
            e.printStackTrace();
            init_ok = false;
        }
        return init_ok;
    }

    /**
     * 根据传入的标识获取命令的当前格式
     */
    @Override
    public String getCommand(String commandTag) {
        // Returns null when no command is stored under the tag, which applyCommandFormat treats as
        // a failure.
        return commands.get(commandTag);
    }

    /**
     * 将目标命令保存至命令表
     */
    @Override
    public void putCommand(String commandTag, String command) {
        // Replaces any command already stored under the same tag.
        commands.put(commandTag, command);
    }

    /**
     * 根据传入的新的命令格式参数初始化,设置命令格式
     *
     * @return 设置结果，true：成功，false：失败
     */
    @Override
    public boolean setCommandFormat(Object param) {
        LogUtil2.verbose(tag, "setCommandFormat invoked");
        // Logs around applyCommandFormat and returns its result unchanged.
        boolean result = applyCommandFormat(param);
        LogUtil2.info(tag, "result:" + result);
        LogUtil2.verbose(tag, "setCommandFormat invoked over");
        return result;
    }

}
