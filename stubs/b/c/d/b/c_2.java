// Stand-in for the AnyThink SDK's ad event info.
package b.c.d.b;

public class c_2 {

    private final String placementId;

    public c_2(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String toString() {
        return "ad info: placement " + placementId;
    }
}
