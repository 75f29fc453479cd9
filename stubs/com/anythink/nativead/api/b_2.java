// Stand-in for the AnyThink native ad renderer type.
package com.anythink.nativead.api;

public interface b_2<T extends b.c.f.e.b.a_2> {
}
