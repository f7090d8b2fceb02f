/*
 * Names a file as a VirtualPath plus a filename, splitting the name at its last dot into a base
 * name and an extension when it is built; the accessors return those precomputed parts. Equality
 * and hashing rest on the full path string, formed by appending the filename to the path's string
 * form.
 */
package cip.midp.rms;

public class VirtualFile {
    private VirtualPath filePath;
    private String filename, ext;
    private String fullPath;

    public VirtualFile(VirtualPath filePath, String filename) {
        this.filePath = filePath;
        // The filename is appended directly to the path's string form; no separator is added here.
        fullPath = this.filePath.toString() + filename;
        // Splits at the last dot: "a.b.db" gives base "a.b" and extension ".db", while a name with
        // no dot keeps all of it as the base and has an empty extension.
        int extIndex = filename.lastIndexOf('.');
        ext = (extIndex == -1) ? "" : filename.substring(extIndex);
        this.filename = (extIndex == -1) ? filename : filename.substring(0, extIndex);
    }

    public VirtualFile(String oArea, String mID, String filename) {
        this(new VirtualPath(oArea, mID), filename);
    }

    public VirtualFile(String filename) {
        // Files built from a name alone go under an empty area, with "cip" as the second path
        // part.
        this("",   // base "oarea"
             "cip",
             filename);
    }

    public String toString() {
        return fullPath;
    }

    public VirtualPath getPath() {
        return filePath;
    }

    public String getFilename() {
        return filename + ext;
    }

    public String getFilenameNoExt() {
        return filename;
    }

    public String getExtension() {
        return ext;
    }

    public String getExtensionNoDot() {
        if (ext.length() > 0) {
            // Drops the leading dot, so ".db" becomes "db".
            return ext.substring(1, ext.length());
        } else {
            return "";
        }
    }

    /**
     * Two files are equal when their paths and full path strings match; hashCode uses the full
     * path string, which equal files share.
     */
    public boolean equals(Object obj) {
        if (obj instanceof VirtualFile) {
            return ((VirtualFile) obj).fullPath.equals(fullPath)
                && ((VirtualFile) obj).filePath.equals(filePath);
        }
        return false;
    }

    public int hashCode() {
        return fullPath.hashCode();
    }
}
