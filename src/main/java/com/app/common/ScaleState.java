/*
 * Holds a current, target and maximum scale; scaleUp and scaleDown compute a new value from the
 * current one, capped at maxValue, without changing any state or notifying observers.
 */
package com.app.common;

import java.util.Observable;

public class ScaleState extends Observable
{
	private float currentValue;
	private float targetValue;
	private float maxValue;
	public float getCurrentValue()
	{
		return currentValue;
	}
	
	public float scaleUp(float value)
	{
		// Example: current 2, max 3, factor 2 returns 3.
		return Math.min(maxValue, this.currentValue*value);
	}
	
	public float getTargetValue()
	{
		return this.targetValue;
	}
	
	public float scaleDown(float value)
	{
		return Math.min(maxValue, this.currentValue/value);
	}
}
