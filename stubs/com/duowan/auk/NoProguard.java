// Stand-in for com.duowan.auk.NoProguard of the duowan "auk" app kit, which no registry serves:
// a marker for classes kept whole (here nothing is shrunk).
package com.duowan.auk;

public interface NoProguard {
}
