/*
 * Saves, copies, reads, lists and deletes the app's image, text and project files on Android
 * storage. Several methods choose between app-specific external storage, used when its state is
 * mounted, and internal app storage, working in subfolders such as Characters and Projects.
 * Finished pictures go instead as PNG files into a SpudiDraw folder under the public Pictures
 * directory. Bitmaps are written as PNG at quality 100 through compressToFile, and I/O errors are
 * logged through Logger and then turned into a 0 or null result or rethrown, depending on the
 * method. listProjects counts a project folder only if it holds a pv.png preview, and returns the
 * folders newest first.
 */
package ru.ralrira.spudidraw.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ImageStorage {
    public static final String tag =
            ImageStorage.class.getSimpleName();

    /**
     * Shared stateless comparator that orders files newest first by modification time.
     */
    private static Comparator<File> modifiedComparator =
            new LastModifiedComparator();

    /**
     * Returns 1 when opening and writing the stream raised no IOException and 0 otherwise; a
     * failure while closing is only logged and leaves the result at 1, and an existing file is
     * overwritten.
     */
    public static int compressToFile(Bitmap bmp, File file) {
        FileOutputStream out = null;
        boolean success = true;
        try {
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.error(tag, e.getMessage(), e);
            success = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.error(tag, e.getMessage(), e);
                }
            }
        }

        if (success) {
            return 1;
        } else {
            return 0;
        }
    }

    public static int saveImage(Bitmap bmp, String filename) {
        // Returns 0 without touching storage when external storage isn't mounted; otherwise it
        // writes <filename>.png into Pictures/SpudiDraw, the same path pictureFile builds.
        if (!isExternalWritable()) {
            return 0;
        }

        File dir = publicPicturesDir("SpudiDraw");
        File imgFile = new File(dir, filename + ".png");
        return compressToFile(bmp, imgFile);
    }

    public static File internalSubdir(Context context, String dirname) {
        File dir = new File(context.getFilesDir(), dirname);
        // Creates missing parents too; the result isn't checked, since mkdirs also returns false
        // for a folder that already exists.
        dir.mkdirs();
        return dir;
    }

    public static File publicPicturesDir(String dirName) {
        // Get the directory for the user's public pictures directory.
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), dirName);
        // mkdirs also returns false when the folder already exists, so this error is logged on
        // every call after the first; the File is returned either way.
        if (!dir.mkdirs()) {
            Logger.logError(tag, "Directory not created");
        }
        return dir;
    }

    public static File uniqueProjectFile(String name, boolean isInternal, Context c) {
        File dir = isInternal ? c.getFilesDir() : c.getExternalFilesDir(null);
        dir = new File(dir, "Projects");
        dir.mkdirs();
        int i = 1;
        File file;
        // Tries name1, name2 and so on, and returns the first path not on disk without creating
        // it; with proj1 and proj2 present, proj3 is returned.
        do {
            file = new File(dir, name + i);
            i++;
        } while (file.exists());

        return file;
    }

    public static String saveCharacter(Bitmap bmp, String filename, Context context) {
        File dir;
        // Uses the same directory choice as characterExists, so a name checked there is looked up
        // where it was saved.
        if (isExternalWritable()) {
            dir = externalSubdir(context, "Characters");
        } else {
            dir = internalSubdir(context, "Characters");
        }

        File imgFile = new File(dir, filename);
        Logger.trace(tag, "saving file: " + filename);
        compressToFile(bmp, imgFile);

        // The path is returned whether or not the PNG was written.
        return imgFile.getAbsolutePath();
    }

    public static String copyFile(File from, File to, File dir) {
        FileInputStream fromStream = null;
        FileOutputStream toStream = null;
        String resultFilename = null;
        try {
            // A target with identical bytes counts as already copied, and its path is returned
            // without writing.
            if (to.exists()) {
                if (filesEqual(from, to)) {
                    return to.getAbsolutePath();
                } else {
                    // another file already has this name: copy under a suffixed name
                    to = new File(dir, to.getName() + "n");
                    // Each clash appends another n after the full name, extension included: a.png,
                    // then a.pngn, then a.pngnn, until a free or identical file is found.
                    return copyFile(from, to, dir);
                }
            }
            to.createNewFile();
            fromStream = new FileInputStream(from);
            toStream = new FileOutputStream(to);

            FileChannel src = fromStream.getChannel();
            FileChannel dst = toStream.getChannel();
            src.transferTo(0, src.size(), dst);
            fromStream.close();
            toStream.close();
            // resultFilename is set only after both streams close without error, so any
            // IOException leaves the result null.
            resultFilename = to.getAbsolutePath();
        } catch (IOException e) {
            Logger.error(tag, e.getMessage(), e);
        } finally {
            // Streams already closed in the try are closed again here, which has no effect on a
            // closed stream; this covers the exception path.
            if (fromStream != null) {
                try {
                    fromStream.close();
                } catch (IOException e) {
                    Logger.error(tag, e.getMessage(), e);
                }
            }
            if (toStream != null) {
                try {
                    toStream.close();
                } catch (IOException e) {
                    Logger.error(tag, e.getMessage(), e);
                }
            }
        }
        return resultFilename;
    }

    public static List<File> listProjects(Context context) {
        List<File> dirs = new ArrayList<File>();

        // External projects go into the list first; when external storage isn't mounted, only
        // internal projects are listed.
        if (isExternalWritable()) {
            dirs.addAll(Arrays.asList(externalSubdir(context, "Projects").listFiles()));
        }
        dirs.addAll(Arrays.asList(internalSubdir(context, "Projects").listFiles()));

        // filtering projects without images
        Iterator<File> it = dirs.iterator();
        while (it.hasNext()) {
            File dir = it.next();
            // A folder counts as a project only if it contains pv.png.
            File imgFile = new File(dir, "pv.png");
            if (!imgFile.exists()) {
                it.remove();
            }
        }


        // Sorts by each folder's own modification time, newest first.
        Collections.sort(dirs,  modifiedComparator);

        return dirs;
    }


    public static void writeText(String text, File file) throws IOException {
        FileOutputStream fOut = null;
        OutputStreamWriter outputWriter = null;
        try {
            fOut = new FileOutputStream(file);
            // The writer is closed before fOut so its buffered text is flushed into the stream
            // first; closing fOut first would leave that text unwritten.
            outputWriter = new OutputStreamWriter(fOut);
            outputWriter.append(text);
        } catch (IOException e) {
            Logger.error(tag, e.getMessage(), e);
            throw e;
        } finally {
            try {
                if (outputWriter != null) outputWriter.close();
                if (fOut != null) fOut.close();
            } catch (IOException e) {
                Logger.error(tag, e.getMessage(), e);
            }
        }

    }

    public static boolean isExternalWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; read-only media passes isExternalReadable but not this check.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public static boolean deleteRecursive(File fileOrDirectory) {
        // Depth first: children are deleted before their folder because a non-empty directory
        // can't be deleted, and the first failure stops the walk, leaving the remaining entries in
        // place.
        if (fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return fileOrDirectory.delete();
    }

    public static boolean filesEqual(File file1, File file2) throws IOException {

        final int BLOCK_SIZE = 1024;
        BufferedInputStream in1 = null;
        BufferedInputStream in2 = null;

        // Missing files and directories never compare equal, not even to themselves.
        final boolean closeEnough = file1.exists() && file2.exists() &&
                file1.isFile() && file2.isFile();
        if (!closeEnough) {
            return false;
        }

        // Two paths that resolve to the same file are equal without any bytes being read.
        if (file1.getCanonicalPath().equals(file2.getCanonicalPath())) {
            return true;
        }
        try {
            in1 = new BufferedInputStream(new FileInputStream(file1),
                    BLOCK_SIZE);
            in2 = new BufferedInputStream(new FileInputStream(file2),
                    BLOCK_SIZE);
            // compare byte by byte until both streams end
            while (true) {
                final int ch1 = in1.read();
                final int ch2 = in2.read();
                if (ch1 != ch2) {
                    return false;
                }
                // Lengths differ exactly when one read returns -1 and the other a byte; the check
                // above catches that first, so reaching here means both ended together.
                if (ch1 < 0 && ch2 < 0) {
                    return true;
                }
            }

        } finally {
            if (in1 != null) {
                try {
                    // The nested finally closes in2 even if closing in1 throws.
                    in1.close();
                } finally {
                    if (in2 != null) {
                        in2.close();
                    }
                }
            }
        }
    }

    public static boolean characterExists(String filename, Context context) {
        File dir;
        if (isExternalWritable()) {
            dir = externalSubdir(context, "Characters");
        } else {
            dir = internalSubdir(context, "Characters");
        }
        File file = new File(dir, filename);
        return file.exists();
    }

    public static File internalProjectDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), "Projects");
        dir = new File(dir, name);
        dir.mkdirs();
        return dir;
    }

    /**
     * Builds the same path saveImage writes to; publicPicturesDir also creates the folder.
     */
    public static File pictureFile(String name) {
        File dir = publicPicturesDir("SpudiDraw");
        return new File(dir, name + ".png");
    }

    public static String readText(File file) throws IOException {

        FileInputStream fis = null;
        InputStreamReader isr = null;
        try {
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line terminators, and the lines are joined with nothing between them,
            // so a file holding a, a newline and b reads as "ab".
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (FileNotFoundException e) {
            Logger.error(tag, e.getMessage(), e);
            throw  e;
        } catch (IOException e) {
            Logger.error(tag, e.getMessage(), e);
            throw  e;
        } finally {
            try {
                if (isr != null) isr.close();
                if (fis != null) fis.close();
            } catch (IOException e) {
                Logger.error(tag, e.getMessage(), e);
            }
        }
    }

    public static boolean isExternalReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * Only checks for existence and creates nothing, unlike projectDir, but looks in the same
     * storage projectDir would pick.
     */
    public static boolean projectExists(String name, Context c) {
        File dir;
        if (isExternalWritable()) {
            dir = c.getExternalFilesDir(null);
        } else {
            dir = c.getFilesDir();
        }

        dir = new File(dir, "Projects");
        if (dir == null || !dir.exists()) {
            return false;
        } else {
            File f = new File(dir, name);
            return f.exists();
        }
    }

    public static File externalSubdir(Context context, String dirname) {
        File dir = new File(context.getExternalFilesDir(null), dirname);
        // As in publicPicturesDir, an existing folder also logs this error.
        if (!dir.mkdirs()) {
            Logger.logError(tag, "Directory not created");
        }
        return dir;
    }

    /**
     * Creates the folder if it is missing; the storage is picked by mount state at call time, so a
     * project created internally may later be looked for externally.
     */
    public static File projectDir(String name, Context c) {
        if (isExternalWritable()) {
            return externalProjectDir(c, name);
        } else {
            return internalProjectDir(c, name);
        }
    }

    public static File externalProjectDir(Context context, String name) {
        File dir = new File(context.getExternalFilesDir(null), "Projects");
        dir = new File(dir, name);
        if (!dir.mkdirs()) {
            Logger.logError(tag, "Directory not created");
        }
        return dir;
    }

}
