// Stand-in for the UI core's service registry (outside code that can't be had): plug-ins register services by
// name and others call them; an unregistered service answers null.
package com.tencent.qcloud.tuicore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TUICore {
    public interface Service {
        Object onCall(String method, Map<String, Object> param);
    }

    private static final Map<String, Service> services = new ConcurrentHashMap<>();

    public static void registerService(String serviceName, Service service) {
        services.put(serviceName, service);
    }

    public static Object callService(String serviceName, String method, Map<String, Object> param) {
        Service service = services.get(serviceName);
        return service == null ? null : service.onCall(method, param);
    }
}
