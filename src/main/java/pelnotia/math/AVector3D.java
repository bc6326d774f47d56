/*
 * Holds three public double coordinates with no behaviour, so callers read and write x, y and z
 * directly.
 */
package pelnotia.math;

/**
 * Mutable triple of doubles; the empty constructor leaves all three at 0.
 */
public class AVector3D
{
	/**
	 * X value of the 3D vector
	 */
	public double x;
	
	/**
	 * Y value of the 3D vector
	 */
	public double y;

	/**
	 * Z value of the 3D vector
	 */
	public double z;

	/**
	 * Creates an empty 3D vector
	 */
	public AVector3D ( )
	{		
	}
	
	/**
	 * Creates a 3D vector with the given coordinates
	 * 
	 * @param x
	 * @param y
	 * @param z
	 */
	public AVector3D ( double x, double y, double z )
	{
		// The parameters hide the fields of the same name, which is why each assignment goes
		// through this.
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
