package pelnotia.math;

/**
 * Mutable pair of doubles; the empty constructor leaves both at 0.
 */
public class AVector2D
{
	/**
	 * X value of the 2D vector
	 */
	public double x;
	
	/**
	 * Y value of the 2D vector
	 */
	public double y;

	/**
	 * Creates an empty 2D vector
	 */
	public AVector2D ( )
	{		
	}
	
	/**
	 * Creates a 2D vector with the given coordinates
	 * 
	 * @param x
	 * @param y
	 */
	public AVector2D ( double x, double y )
	{
		this.x = x;
		this.y = y;
	}
}
