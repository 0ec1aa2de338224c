package com.pellarix;

public class AccelarationValue {
	public float accX;
	public float accY;
	public float accZ;
	
	final double dWeightOrMass = 9810.0;
	
	long timestamp = 0;
	boolean bValid = false;
	
	/**
	 * Returns the squared magnitude, with no square root, so it compares directly against
	 * dDiffValue.
	 */
	double getScalar()
	{
		return accX * accX + accY * accY + accZ * accZ;
	}
	
	void init (float[] array)
	{
		// Arrays with fewer than three values leave the object invalid, with timestamp 0 and zero
		// axes.
		if (array.length > 2) {
			timestamp = System.currentTimeMillis();
			
			accX = array[0];
			accY = array[1];
			accZ = array[2];
			
			bValid = true;
		}
	}
	
	AccelarationValue(float[] array)
	{
		init(array);
	}
	
	public boolean isValid()
	{
		return bValid;
	}
	
	public double getDif2(float x, float y, float z)
	{
		float scalar2 = x * x + y * y + z * z;
		return Math.abs(scalar2 - getScalar());
	}
	
	// Squared magnitudes below this are treated as no linear acceleration
	static final double dDiffValue = 120.0;
	static final double dAcceleration = 9.81;
	
	public double getWork(long previousTimestamp) //in miliseconds
	{
		// A zero timestamp on either side means no usable interval, so no work is reported.
		if ( previousTimestamp == 0 || timestamp == 0)
			return 0.0;
		
		double force = getForce();
		
		if (force == 0)
			return 0.0;
		
		double dPrevSpeed = 0;
		double dAccelaration = getLinearAcc();
		
		// Calculation distance moved after given time with acceleration
        // d = Vo*t + (1/2)*a*t^2
        // d = acceleration * milisec*milisec / 2 / 1000 / 1000
        long nTime = timestamp - previousTimestamp;
        
        // Time is in milliseconds, so each t is divided by 1000; for example 100 ms at 2 m/s^2
        // gives 100*2*100/2/1e6 = 0.01 m.
        double dDistance = nTime * dAccelaration * nTime / 2 / 1000 / 1000
        				+ nTime * dPrevSpeed / 1000;
        
        double work = force * dDistance;
        
        return work; //in SI Joules. Actually Newton * distance in meters
	}
	
	public double getWork(AccelarationValue prevAV)
	{
		if (prevAV == null || prevAV.isValid() == false)
			return 0.0;
		
		return getWork(prevAV.timestamp);
	}
	
	// Calculation force in Newton
	public double getForce()
	{
		double dLinearAcc = getLinearAcc(); //in m/sec/sec
		
		// The acceleration is truncated to a whole number first, so anything between -1 and 1
		// m/s^2 yields zero force.
		return ((int)dLinearAcc) * dWeightOrMass; // Acceleration*Mass
	}
	
	//Returns linear acceleration in m/s^2
	public double getLinearAcc()
	{
		double dAll = getScalar();
		// Below the threshold the sensor is taken as at rest, so gravity is not subtracted and the
		// result is exactly 0.
		if (dAll < dDiffValue)
			return 0.0;
		
		// Gravity is subtracted from the magnitude, so a result just above the threshold can still
		// be negative.
		return Math.sqrt(dAll) - dAcceleration; 
	}
}
