/*
 * Plain width and height pair with value-based equality and a hash that mixes both fields.
 */
package unnamed;

public final class Dimension
{
    public Dimension()
    {
    }

    public Dimension(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public final int getHeight()
    {
        return this.height;
    }

    public final String toString()
    {
        return "width = " + width + " height = " + height;
    }

    public final int hashCode()
    {
        int i = 0;

        // Example: width 2 and height 3 give (213 + 2) * 71 + 3 = 15268. Equal pairs always hash
        // equally because both fields feed the result.
        i = 213 + width;
        i = i * 71 + height;

        return i;
    }

    public final boolean equals(Object obj)
    {
        if (((Dimension) obj).width == width && ((Dimension) obj).height == height)
        {
            return true;
        } else
        {
            return false;
        }
    }

    public int width;
    public int height;
}
