/*
 * Holds two consecutive integer constants for use as identifiers.
 */
package ids;

public abstract class ResourceIds
{

    public static final int firstId = 2131099737;
    public static final int secondId = 2131099738;
}
