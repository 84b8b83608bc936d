// Stand-in for the device makers' push services (Xiaomi, Huawei, Honor, OPPO, vivo, Meizu, FCM), which
// can't be had: registering an app on a brand's service hands back that device's token for the app, or the
// error that a test switches on.
package vendorpush;

import android.content.Context;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class VendorPushClient {
    public interface Listener {
        void onToken(String token);

        void onError(int code, String message);
    }

    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Non-zero: the maker's service refuses registration with this code. */
    public static int errorCode;

    public static void register(Context context, int brandId, Listener listener) {
        if (errorCode != 0) {
            listener.onError(errorCode, "push service of brand " + brandId + " refused registration");
            return;
        }
        String app = brandId + "/" + context.getPackageName();
        listener.onToken(tokens.computeIfAbsent(app, key -> brandId + "-" + UUID.randomUUID()));
    }
}
