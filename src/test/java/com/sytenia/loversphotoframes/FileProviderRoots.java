/*
 * Test helper that empties FileProvider's private static cache through reflection, so the next
 * lookup builds its roots again.
 */
package com.sytenia.loversphotoframes;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/** Clears FileProvider's cached storage roots, which would keep the first test's directories. */
public final class FileProviderRoots {
    private FileProviderRoots() {
    }

    public static void clear() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so access must be opened first; get(null) then reads it as a
        // static field.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
