// Stand-in for the track SDK glue's current position holder.
package b.b.a.c;

public class CurrentLocation {
    public static double latitude;
    public static double longitude;
}
