package com.dorvonix.ok.utils;

import java.util.Collection;
import java.util.Map;

public final class ObjectUtils {

    /** False for null and for an empty string, collection or map. */
    public static boolean isNotEmpty(Object obj) {
        if (obj == null) return false;
        if (obj instanceof CharSequence) return ((CharSequence) obj).length() > 0;
        if (obj instanceof Collection) return !((Collection<?>) obj).isEmpty();
        if (obj instanceof Map) return !((Map<?, ?>) obj).isEmpty();
        // Any other non-null object counts as not empty, an empty array included.
        return true;
    }
}
