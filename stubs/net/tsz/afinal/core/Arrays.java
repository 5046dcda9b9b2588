// Stand-in for net.tsz.afinal.core.Arrays of afinal, an Android HTTP/DB/bitmap library no registry
// serves: only what the tree calls (it hands on to java.util.Arrays).
package net.tsz.afinal.core;

import java.util.List;

public class Arrays {
    @SafeVarargs
    public static <T> List<T> asList(T... array) {
        return java.util.Arrays.asList(array);
    }
}
