// Stand-in for Realm (in-memory, for running the app and its tests on the JVM).
package io.realm;

import java.util.ArrayList;

/** A plain list field of a model. */
public class RealmList<E> extends ArrayList<E> {
    private static final long serialVersionUID = 1L;
}
