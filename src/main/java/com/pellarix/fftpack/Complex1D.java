package com.pellarix.fftpack;

public class Complex1D {
	public double[] x;
	public double[] y;
};
