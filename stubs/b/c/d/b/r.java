// Stand-in for the AnyThink SDK's ad error (the blank-ad stand-in never fails to load).
package b.c.d.b;

public class r {
}
