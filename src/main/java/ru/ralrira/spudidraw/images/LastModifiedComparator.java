/*
 * Orders files by modification time, newest first.
 */
package ru.ralrira.spudidraw.images;

import java.io.File;
import java.util.Comparator;

final class LastModifiedComparator implements Comparator {
    public int compareLastModified(File a, File b) {
        // Descending order: times 200 and 100 give -1, so the newer file sorts first.
        return a.lastModified() > b.lastModified() ? -1 :
                a.lastModified() == b.lastModified() ? 0 : 1;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareLastModified((File) lhs, (File) rhs);
    }
}
