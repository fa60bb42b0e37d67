/*
 * Checks WLCGProtocolService's static registry keyed by interface class: registering twice keeps
 * the later implementation, and unregistering by class leaves nothing to find.
 */
package com.obrevo.utils.prototol;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.obrevo.bussiness.config.service.DeviceWhiteProtocol;
import com.obrevo.bussiness.config.service.impl.DeviceWhiteImpl;

import org.junit.Test;

public class WLCGProtocolServiceTest {

    @Test
    public void registeredServiceIsFoundUntilUnregistered() {
        DeviceWhiteImpl first = new DeviceWhiteImpl();
        DeviceWhiteImpl second = new DeviceWhiteImpl();
        WLCGProtocolService.registerService(DeviceWhiteProtocol.class, first);
        // Replaces first under the same key.
        WLCGProtocolService.registerService(DeviceWhiteProtocol.class, second);

        assertSame(second, WLCGProtocolService.getService(DeviceWhiteProtocol.class));

        WLCGProtocolService.unRegisterService(DeviceWhiteProtocol.class);
        // Leaves the shared registry empty for this key, so later tests do not see this
        // implementation.
        assertNull(WLCGProtocolService.getService(DeviceWhiteProtocol.class));
    }
}
