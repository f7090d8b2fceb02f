package cip.comp;

/** A interface for file(media) operations. */
public interface FileInterface {


   /**Deletes the given file.
    * @param file_name A file name.*/
   public void deleteFile(String file_name);


}
