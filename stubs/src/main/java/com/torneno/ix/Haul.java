// Stand-in for the platform's haul: the objects of one ix type, by id (I) and by uuid (U).
package com.torneno.ix;

public interface Haul<I, U> {
}
