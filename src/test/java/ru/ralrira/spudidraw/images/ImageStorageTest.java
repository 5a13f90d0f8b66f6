/*
 * Checks that ImageStorage.copyFile, given a destination name already in use, picks a free name in
 * the given folder instead of overwriting anything.
 */
package ru.ralrira.spudidraw.images;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ImageStorageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File write(String name, String content) throws IOException {
        File file = folder.newFile(name);
        // getBytes uses the default charset; this ASCII content reads back the same.
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aCopyUnderTakenNamesKeepsTheFilesThatHoldThem() throws IOException {
        File from = write("from", "new");
        File taken = write("c.png", "first");
        File suffixed = write("c.pngn", "second");

        // c.png and c.pngn both exist, so the expected copy is c.pngnn, returned as an absolute
        // path with the source's content, while both earlier files keep theirs.
        String copy = ImageStorage.copyFile(from, taken, folder.getRoot());

        assertEquals(new File(folder.getRoot(), "c.pngnn").getAbsolutePath(), copy);
        assertEquals("new", read(new File(copy)));
        assertEquals("first", read(taken));
        assertEquals("second", read(suffixed));
    }
}
