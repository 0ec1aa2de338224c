package com.pellarix;

import android.app.TabActivity;
import android.content.Intent;

import com.pellarix.core.Devices;

import java.util.ArrayList;

/**
 * Holds the per-session sensor, device and address state; mTime starts at 10000.
 */
public class BaseProcessor  extends TabActivity{
	private Intent mBatteryStatus;
	
	private AccelarationValue mAccValues;
    private float mAzmuthZ = 0;
	
    private int mTime = 10000;
       
    private Devices mDevices;
    private ArrayList<Devices>mDevicesList = new ArrayList<Devices>();
    private String mAccString = "";
    private String mMACAddress = ""; 
	
	
}
