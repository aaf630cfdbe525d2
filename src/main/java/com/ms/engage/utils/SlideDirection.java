package com.ms.engage.utils;

/**
 * SlideDirection: the supported slide directions.
 */
public enum SlideDirection
{
	LEFT_RIGHT,RIGHT_LEFT,TOP,BOTTOM;
	
	// Parses a direction name.
	private static SlideDirection parse(String direction)
	{
		// Names are case-sensitive; an unknown name throws IllegalArgumentException and null
		// throws NullPointerException.
		return Enum.valueOf(SlideDirection.class, direction);
	}

	// Returns all directions in an array.
	public static SlideDirection[] allDirections()
	{
		// Callers get their own array, so changing it leaves the enum untouched.
		return values().clone();
	}
	
	// Get the direction start rotation.
	private float getRotationStart()
	{
		// End rotation is always the start negated. LEFT_RIGHT turns from -90 to 90, 180 degrees,
		// while TOP and BOTTOM turn 360.
		switch(this)
		{
		case LEFT_RIGHT:
			return -90;
		case RIGHT_LEFT:
			return 90;
		case TOP:
			return 180;
		case BOTTOM:
			return -180;
		default:
			// Not reached with the four current constants.
			return 0;
		}
	}

	// Get the direction end rotation.
	private float getRotationEnd()
	{
		switch(this)
		{
		case LEFT_RIGHT:
			return 90;
		case RIGHT_LEFT:
			return -90;
		case TOP:
			return -180;
		case BOTTOM:
			return 180;
		default:
			return 0;
		}
	}
	
	// Get the opposite direction.
	private SlideDirection getOpposite()
	{
		switch(this)
		{
		case LEFT_RIGHT:
			return RIGHT_LEFT;
		case RIGHT_LEFT:
			return LEFT_RIGHT;
		case TOP:
			return BOTTOM;
		case BOTTOM:
			return TOP;
		default:
			// Not reached with the four current constants.
			return null;
		}		
	}
	
	public static float getDefaultRotation()
	{
		// Same for all directions
		return 0;	
	}
	
	public static float getDefaultPivot()
	{
		// Same for all directions
		return 0;
	}
	
}
