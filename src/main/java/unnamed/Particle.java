/*
 * Holds one particle's position, velocity and age, and starts inactive with its own new position
 * and velocity points.
 */
package unnamed;

public final class Particle
{
    public Point position;
    public Point velocity;
    public int age = 0;
    public boolean active;

    public Particle()
    {
        this.position = new Point();
        this.velocity = new Point();
        this.active = false;
    }
}
