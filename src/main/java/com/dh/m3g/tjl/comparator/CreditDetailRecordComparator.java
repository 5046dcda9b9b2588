package com.dh.m3g.tjl.comparator;

import com.dh.m3g.tjl.creditstore.entities.CreditRecord;

import java.util.Comparator;

/** Newest credit record first ("yyyy-MM-dd HH:mm:ss" times sort as text). */
public class CreditDetailRecordComparator implements Comparator<CreditRecord> {
    @Override
    public int compare(CreditRecord a, CreditRecord b) {
        String ta = a.getCreditTime() == null ? "" : a.getCreditTime();
        String tb = b.getCreditTime() == null ? "" : b.getCreditTime();
        return tb.compareTo(ta);
    }
}
