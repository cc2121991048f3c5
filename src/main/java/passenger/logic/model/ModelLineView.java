/*
 * Holds one line segment as two integer points, start and end, in public fields that callers may
 * change directly.
 */
package passenger.logic.model;

public class ModelLineView
{

    public int startX;
    public int startY;
    public int endX;
    public int endY;

    public ModelLineView(int startX, int startY, int endX, int endY)
    {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }
}
