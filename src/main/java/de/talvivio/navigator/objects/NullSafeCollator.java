package de.talvivio.navigator.objects;

import java.text.CollationKey;
import java.text.Collator;

/**
 * NullSafeCollator for sorting objects with null as last item.
 */
public class NullSafeCollator extends Collator {

    /**
     * The original {@link Collator}.
     */
    private Collator collator;

    /**
     * Constructor for the {@link NullSafeCollator}.
     *
     * @param collator the underlying {@link Collator} used for comparisons between non null values.
     */
    public NullSafeCollator(Collator collator) {
        this.collator = collator;
    }

    /**
     * Nulls sort after every non-null string and two nulls compare equal; e.g. {"b", null, "a"}
     * sorts to {"a", "b", null}. Only non-null pairs reach the wrapped collator.
     */
    @Override
    public int compare(String source, String target) {
        if (source == null || target == null) {
            if (source == null && target == null) {
                return 0;
            } else {
                return source == null ? 1 : -1;
            }
        }

        return collator.compare(source, target);
    }

    @Override
    public CollationKey getCollationKey(String source) {
        return collator.getCollationKey(source);
    }

    @Override
    public int hashCode() {
        return collator.hashCode();
    }
}
