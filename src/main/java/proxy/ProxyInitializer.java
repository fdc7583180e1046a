package proxy;

import android.content.Context;

import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.utils.SpUtils;

/**
 * Switch for the simulated route: while "start_simulate" in route_service_data is 1, the route
 * recording service replays MockLocationSimulator's points instead of asking for real locations.
 */
public class ProxyInitializer {

    /** Nothing to prepare: the switch is read from the preferences on every isEnabled call. */
    public static void init() {
    }

    public static boolean isEnabled(Context context) {
        return Integer.valueOf(1).equals(SpUtils.getValue(context, "route_service_data",
                AppConstants.startSimulateKey, 0));
    }
}
