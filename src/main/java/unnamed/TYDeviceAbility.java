/*
 * Lazily built, process-wide device ability object: the first getInstance call creates one shared
 * command for DeviceType.TY_71142 and one instance using the caller's context; later calls return
 * that same instance and ignore their context.
 */
package unnamed;

import android.content.Context;

import com.cylalix.device.command.AbilityCommandFactory;
import com.cylalix.device.command.DeviceType;
import com.cylalix.device.command.IAbilityCommand;
import com.cylalix.device.facade.DeviceTotalAbility;

public class TYDeviceAbility extends DeviceTotalAbility {
    private static IAbilityCommand command;
    private static TYDeviceAbility instance;

    public TYDeviceAbility(IAbilityCommand iAbilityCommand, Context context) {
        super(iAbilityCommand, context);
    }

    public static TYDeviceAbility getInstance(Context context) {
        if (command == null) {
            command = AbilityCommandFactory.getAbilityInstance(DeviceType.TY_71142);
        }
        if (instance == null) {
            instance = new TYDeviceAbility(command, context);
        }
        return instance;
    }

    /**
     * Forwards to the static command shared with getInstance and returns its result.
     */
    public boolean applyCommandFormat(Object obj) {
        return command.setCommandFormat(obj);
    }
}
