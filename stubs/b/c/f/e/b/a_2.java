// Stand-in for the AnyThink SDK's base of a rendered native ad.
package b.c.f.e.b;

public class a_2 {
}
