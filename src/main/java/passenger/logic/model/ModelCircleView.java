/*
 * Position and radius of a circle in integer coordinates.
 */
package passenger.logic.model;

public class ModelCircleView
{

    public int x;
    public int y;
    public float radius;

    public ModelCircleView(int x, int y)
    {
        this.x = x;
        this.y = y;

        // Only this constructor sets the radius to 10; the no-argument one leaves it at 0.
        radius = 10f;
    }

    public ModelCircleView() {}
}
