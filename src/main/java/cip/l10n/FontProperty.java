package cip.l10n;

import cip.io.FileSystem;
import cip.io.FileUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class FontProperty extends LocaleItemProperty {

  private static final int    CLASS_VERSION = 8;

  // Set by processFile() after a new font file was moved in; cleared by the
  // next readAttributes() or writeAttributes().
  private boolean             commitPending = false;
  private Object SYNC_LOCK = new Object();

  /**
   * Check the primary font file of this locale item.
   *
   * @return the result of isValid(String) for the primary file.
   */
  protected boolean isValid() {
    return isValid( getPrimary() );
  }

  public int getClassVersion() {
    return super.getClassVersion() + CLASS_VERSION;
  }

  /**
   * Return the name of the file minus the path.
   *
   * @return the file name.
   */
  protected abstract String getLocalFilename();

  /**
   * Confirm the filename.
   *
   * @param filename the path to a font file.
   * @return true if the file is valid, or false otherwise.
   */
  protected abstract boolean isValid( String filename );

  /**
   * Return the string value of this feature.
   *
   * @return an empty string
   */
  public final String toString() {
    // Fonts have no text value; callers always get an empty string.
    return "";
  }

  /**
   * A font has no default.
   *
   * @return always returns false.
   */
  boolean createDefault() {
    return false;
  }

  boolean processFile( String filename ) {

    // Checked before the lock so a bad file never deletes the current primary.
    boolean fileIsInvalid = !isValid( filename );

    // Shares the lock with readAttributes and writeAttributes so commitPending and the file moves
    // do not interleave.
    synchronized( SYNC_LOCK ) {
      if( ! fileIsInvalid ){

        try{
          // Remove any existing primary file before moving the new one in.

          String name = FileSystem.getActualPath( getPrimary() );
          File fontFile = new File( name );
          // The old primary is deleted before the move; if the move then fails, isValid() below
          // reports the file invalid.
          fontFile.delete();

          FileUtil.fileMove( filename, getPrimary() );

          // Re-check the moved file.
          fileIsInvalid = ! isValid();

        }catch( FileNotFoundException e ){
          fileIsInvalid = ! isValid();
          TraceDefaults.warn( getClass().getName(),
                              "processFile",
                              "no font file from jar"
                            );
        }

        // If the file is NOT invalid, then we'll mark the property as changed.
        if( ! fileIsInvalid ){
          setPropertyChanged();
          commitPending = true;
        }
      }
    }

    // If the file is invalid, this property has NOT changed.

    return fileIsInvalid;

  } // end of "processFile"

  private String getPrimary() {
    return FileSystem.HOME_FILESYSTEM + getLocalFilename();
  }

  /**
   * The backup lives on the RAM filesystem and is named by getFileName(), not by
   * getLocalFilename().
   */
  private String getBackup() {
    return FileSystem.RAM_FILESYSTEM + getFileName();
  }

  public final void readAttributes( DataInput in ) throws IOException, EOFException {

    super.readAttributes( in );

    // Confirm the pending commit AFTER we've successfully read in our values.
    synchronized( SYNC_LOCK ) {
      // Only runs after super.readAttributes succeeds; an exception there leaves the commit
      // pending.
      if( commitPending ){

        FileUtil.fileMove( getBackup(), getPrimary() );

        commitPending = false;

      }
    }

  } // end of "readAttributes"

  public void writeAttributes( DataOutput out ) throws IOException {

    super.writeAttributes( out );

    // Clear the pending commit and delete the backup file.
    synchronized( SYNC_LOCK ) {
      // Writing completes the commit, so the backup copy is no longer needed and is removed.
      if( commitPending ){

        commitPending = false;

        String path2backup = FileSystem.getActualPath( getBackup() );
        File fontFile = new File( path2backup );
        fontFile.delete();

      }
    }

  } // end of "writeAttributes"

}
