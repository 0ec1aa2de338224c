package com.pellarix.core;

/**
 * A Bluetooth device found by a discovery: what the report needs of it.
 */
public class Devices {
	public String mAddress;

	public Devices(String address)
	{
		mAddress = address;
	}
}
