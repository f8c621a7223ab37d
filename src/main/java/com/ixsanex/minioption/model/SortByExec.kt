package com.ixsanex.minioption.model

import java.util.Comparator

class SortByExec: Comparator<TimeStatItem> {
    override fun compare(o1: TimeStatItem?, o2: TimeStatItem?): Int {
        // Throws a NullPointerException if either item or its exec is null; exec is compared as a
        // number.
        return o1?.exec!!.toDouble().compareTo(o2?.exec!!.toDouble())
    }

}
