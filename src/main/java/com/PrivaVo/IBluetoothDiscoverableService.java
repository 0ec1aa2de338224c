package com.PrivaVo;

/**
 * Contract for turning Bluetooth discoverability on and off; the shown code names no implementer.
 */
public interface IBluetoothDiscoverableService {
    public void disable();
    public void enable();
}
