/*
 * Holds an observer's position and rotation as two mutable, public vector fields.
 */
package pelnotia.a3d;

import pelnotia.math.AVector3D;

public class ObserverPosition {
    public AVector3D position;
    public AVector3D rotation;
}
