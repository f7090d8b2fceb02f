package cip.io;

import cip.logger.Level;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * File helpers: unique temporary file names, copy, move, delete and read.
 * File names are readable paths, mapped by {@link FileSystem#getActualPath(String)}.
 * Only a missing or unopenable file is thrown (FileNotFoundException); other
 * I/O errors are traced.
 */
public final class FileUtil {

    private static final int COPY_BUFFER_SIZE = 4096;

    /** Makes every generated file name unique within this run. */
    private static int fileCounter = 0;

    private FileUtil() {}

    /**
     * This is synchronized so concurrent callers never get the same number. For example, two calls
     * to createScratchFileName() give CACHE_FILESYSTEM + "tmp0", then "tmp1". The counter restarts
     * at 0 on each run.
     */
    private static synchronized String createFileName(String fileSystem, String prefix) {
        return fileSystem + prefix + (fileCounter++);
    }

    /**
     * @return a new file name on the scratchpad (cache) file system
     */
    public static String createScratchFileName(String prefix) {
        return createFileName(FileSystem.CACHE_FILESYSTEM, prefix);
    }

    public static String createScratchFileName() {
        return createScratchFileName("tmp");
    }

    /**
     * @return a new file name on the RAM file system
     */
    public static String createRamFileName(String prefix) {
        return createFileName(FileSystem.RAM_FILESYSTEM, prefix);
    }

    /**
     * @return a new file name on the flash file system
     */
    public static String createFlashFileName() {
        return createFileName(FileSystem.FLASH_FILESYSTEM, "tmp");
    }

    /**
     * Copies the file <code>src</code> to <code>dest</code>, replacing it.
     */
    public static void fileCopy(String src, String dest) throws FileNotFoundException {
        copy(src, dest, false);
    }

    /**
     * Same as {@link #fileCopy(String, String)}, but the copy is forced onto the
     * storage device before returning.
     */
    public static void fileCopyEx(String src, String dest) throws FileNotFoundException {
        copy(src, dest, true);
    }

    private static void copy(String src, String dest, boolean sync) throws FileNotFoundException {
        // The source is opened before the try, so a missing source throws at once and nothing is
        // left to close.
        FileInputStream in = new FileInputStream(FileSystem.getActualPath(src));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(FileSystem.getActualPath(dest));
            byte[] buffer = new byte[COPY_BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            if (sync) {
                out.getFD().sync();
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException is an IOException. Without this rethrow, a destination that
            // cannot be opened would only be traced.
            throw e;
        } catch (IOException e) {
            // Other I/O errors leave a partial destination and are only traced, so the caller sees
            // no failure.
            error("fileCopy", src + " to " + dest + ": " + e);
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Reads the text of the file <code>src</code> into <code>sb</code>.
     * @param encoding the character encoding; null or "" for the default one
     */
    public static void fileCopy(String src, StringBuffer sb, String encoding) throws FileNotFoundException {
        fileCopy(src, sb, encoding, Integer.MAX_VALUE);
    }

    /**
     * Reads at most <code>maxSize</code> characters of the file <code>src</code> into <code>sb</code>.
     * @param encoding the character encoding; null or "" for the default one
     */
    public static void fileCopy(String src, StringBuffer sb, String encoding, int maxSize)
            throws FileNotFoundException {
        FileInputStream in = new FileInputStream(FileSystem.getActualPath(src));
        try {
            // An unknown encoding throws UnsupportedEncodingException, which is an IOException: it
            // is traced and nothing is appended.
            Reader reader = (encoding == null || encoding.length() == 0)
                ? new InputStreamReader(in) : new InputStreamReader(in, encoding);
            char[] buffer = new char[COPY_BUFFER_SIZE];
            int n;
            int left = maxSize;
            // The loop never reads past maxSize. For example, maxSize 5000 first asks for 4096
            // characters, then for at most 904.
            while (left > 0 && (n = reader.read(buffer, 0, Math.min(buffer.length, left))) > 0) {
                sb.append(buffer, 0, n);
                left -= n;
            }
        } catch (IOException e) {
            error("fileCopy", src + ": " + e);
        } finally {
            close(in);
        }
    }

    /**
     * Moves the file <code>src</code> to <code>dest</code>, replacing it.
     */
    public static void fileMove(String src, String dest) throws FileNotFoundException {
        File from = new File(FileSystem.getActualPath(src));
        // When renameTo fails, the file is copied instead. The source is removed only if the copy
        // has the same length in bytes; otherwise both files remain.
        if (!from.renameTo(new File(FileSystem.getActualPath(dest)))) {
            // another file system: copy, then remove the source
            fileCopy(src, dest);
            if (new File(FileSystem.getActualPath(dest)).length() == from.length()) {
                from.delete();
            }
        }
    }

    /**
     * @return true if the file was deleted
     */
    public static boolean deleteFile(String fileName) {
        return deleteFile(new File(FileSystem.getActualPath(fileName)));
    }

    public static boolean deleteFile(File file) {
        // There is no existence check, so this returns false for a missing file, a non-empty
        // directory or a failed delete.
        return file.delete();
    }

    /**
     * Deletes the given files; a null array deletes nothing.
     */
    public static void deleteFiles(File[] files) {
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
        }
    }

    /**
     * Reads the text of a file.
     * @param newLines true to keep a '\n' after each line, false to join the lines
     * @return the text, or "" if the file cannot be read
     */
    public static String getContents(String fileName, boolean newLines) {
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;
        try {
            // A missing file is an IOException too: it is traced and "" is returned. readLine
            // strips \n, \r\n or \r, so with newLines every line ends in '\n', including the last.
            reader = new BufferedReader(new FileReader(FileSystem.getActualPath(fileName)));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                if (newLines) {
                    sb.append('\n');
                }
            }
        } catch (IOException e) {
            error("getContents", fileName + ": " + e);
        } finally {
            close(reader);
        }
        return sb.toString();
    }

    /**
     * @return true if the free memory has fallen below the threshold
     */
    public static boolean memoryThresholdHit(int threshold) {
        return Util.getMemoryThresholdTriggered(threshold);
    }

    /**
     * Close errors are traced, never thrown, so closing in a finally block cannot mask the
     * method's own exception.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                error("close", e.toString());
            }
        }
    }

    private static void error(String method, String text) {
        if (TraceDefaults.checkLevel(Level.ERROR))
            TraceDefaults.traceInterface.error(FileUtil.class.getName(), method, text);
    }
}
