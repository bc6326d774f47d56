/*
 * Holds two public int coordinates that callers change in place, either field by field or through
 * set.
 */
package pelnotia.squared;

/**
 * Mutable pair of ints (a pixel position or size); the empty constructor leaves both at 0.
 */
public class ASQPoint
{
	/**
	 * X value of the point
	 */
	public int x;
	
	/**
	 * Y value of the point
	 */
	public int y;

	/**
	 * Creates an empty point
	 */
	public ASQPoint ( )
	{		
	}
	
	/**
	 * Creates a point with the given coordinates
	 * 
	 * @param x
	 * @param y
	 */
	public ASQPoint ( int x, int y )
	{
		this.x = x;
		this.y = y;
	}

	/**
	 * Sets both coordinates at once
	 * 
	 * @param x
	 * @param y
	 */
	public void set ( int x, int y )
	{
		// Lets a caller reuse one instance for a new position instead of allocating another, for
		// example p.set(3, 4) leaves x 3 and y 4.
		this.x = x;
		this.y = y;
	}
}
