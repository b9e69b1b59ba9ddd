package com.fenneLin.activityComm;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import com.fenneLin.model.RemarkEntry;

final class RemarkCollatorComparator implements Comparator {

    RemarkCollatorComparator(AllBookRemarkFragment context) {
        // English-locale collation orders by collation rules rather than raw character codes.
        collator = Collator.getInstance(Locale.ENGLISH);
        m_context = context;
     }

    @Override
    public int compare(Object object1, Object object2) {
        // Both arguments must be RemarkEntry, or the cast throws; a null sortKey also makes the
        // compare throw.
        RemarkEntry m1 = (RemarkEntry) object1;
        RemarkEntry m2 = (RemarkEntry) object2;
       
            return collator.compare(m1.sortKey, m2.sortKey);
    }
    private final AllBookRemarkFragment m_context;
    private Collator collator;
}
