/*
 * Couples an Android Point with a flag marking whether that point is a circle.
 */
package passenger.logic.model;

import android.graphics.Point;

public class ModelConnectorPoint
{
    public Point point;
    public boolean isCircle;
}
