package com.PrivaVo;

/**
 * Contract for turning Bluetooth discoverability on and off.
 */
public interface IBluetoothDiscoverableService {
    public void disable();
    public void enable();
}
