/*
 * Prepares a save folder in which every name prefix-n.png for n from 0 to 9999 already exists as
 * an empty file, except prefix-5.png. After the save under test, it checks that only that free
 * name received content. Call takeAllButOne before the save and assertOnlyTheFreeNameWasWritten
 * after it.
 */
package com.sytenia.loversphotoframes;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

/** A save folder in which earlier saves took every random name prefix-0..9999.png but one. */
public class TakenNames {
    /**
     * The one name left free. A save that lands on any other name counts as an overwrite.
     */
    private static final int FREE = 5;

    /** Fills folder with an empty earlier save under every name but prefix-5.png. */
    public static void takeAllButOne(File folder, String prefix) throws IOException {
        folder.mkdirs();
        // This creates 9999 empty files. createNewFile leaves a file that already exists
        // untouched.
        for (int n = 0; n < 10000; n++) {
            if (n != FREE) new File(folder, prefix + "-" + n + ".png").createNewFile();
        }
    }

    /** Checks that a save went to the one free name and left every earlier save empty as it was. */
    public static void assertOnlyTheFreeNameWasWritten(File folder, String prefix) {
        String free = prefix + "-" + FREE + ".png";
        // A length above zero shows that the save wrote its image under the free name.
        assertTrue(new File(folder, free).length() > 0);
        for (File earlier : folder.listFiles()) {
            // Every other file must still be zero bytes. Writing into any earlier name fails here,
            // and so does a non-empty file under any other name.
            assertTrue(earlier.getName().equals(free) || earlier.length() == 0);
        }
    }
}
