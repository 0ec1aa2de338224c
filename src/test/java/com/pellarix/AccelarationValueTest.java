/*
 * Checks AccelarationValue's arithmetic. Readings whose magnitude is below a threshold give no
 * linear acceleration. Force comes from the whole-number part of the linear acceleration. Work
 * needs an earlier reading that is present and valid.
 */
package com.pellarix;

import static org.junit.Assert.*;

import org.junit.Test;

public class AccelarationValueTest {

	@Test
	public void linearAccelerationAndForceStartAboveTheThreshold() {
		// 6^2 * 3 = 108 is below the squared threshold of 120
		assertEquals(0.0, new AccelarationValue(new float[] {6f, 6f, 6f}).getLinearAcc(), 0);
		// Only the z axis is set, so the magnitude is 12 and 9.81 is taken off it.
		AccelarationValue moving = new AccelarationValue(new float[] {0f, 0f, 12f});
		assertEquals(12 - 9.81, moving.getLinearAcc(), 1e-9);
		// A linear acceleration of 2.19 m/s^2 is cut to 2 before it is multiplied by 9810.
		assertEquals(2 * 9810.0, moving.getForce(), 0);
		// 10.5 - 9.81 = 0.69 is truncated to no force
		assertEquals(0.0, new AccelarationValue(new float[] {0f, 0f, 10.5f}).getForce(), 0);
	}

	@Test
	public void workNeedsAnEarlierValidValue() {
		AccelarationValue now = new AccelarationValue(new float[] {0f, 0f, 12f});
		AccelarationValue before = new AccelarationValue(new float[] {0f, 0f, 12f});
		// The earlier timestamp is set by hand, giving an exact 100 ms gap instead of the
		// near-zero time between the two constructions.
		before.timestamp = now.timestamp - 100;
		// 100 ms at 2.19 m/s^2: 0.01095 m, times the force 2 * 9810
		assertEquals(2 * 9810.0 * 100 * 2.19 * 100 / 2 / 1e6, now.getWork(before), 1e-9);
		assertEquals(0.0, now.getWork((AccelarationValue) null), 0);

		// With two axes instead of three the value is invalid, and work against it is zero, the
		// same as against null.
		AccelarationValue tooShort = new AccelarationValue(new float[] {1f, 2f});
		assertFalse(tooShort.isValid());
		assertEquals(0.0, now.getWork(tooShort), 0);
	}
}
