package cip.props;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * An interface for an object that supports "expensive" operations. These
 * calls are design to allow the manipulation of persistent storage. If the
 * implementation is not set to support persistant storage, then these calls
 * are simulated as best as possible.
 */
public interface Persistable
{
  /**
   * Read this object's non-transient attributes from the supplied input
   * stream.
   *
   * @param    in                  the data input stream to read the
   *                               object's attributes from
   * @exception java.io.EOFException
   *                               if the read fails due to the end of the
   *                               data stream being reached
   * @exception java.io.IOException
   *                               if read fails due to an I/O error
   */
  public void readAttributes(DataInput in) throws java.io.EOFException, java.io.IOException;


  /**
   * Reads the old format of persisted data. This only applies if a conversion is required.
   * This method should be overriden in the derived classes if required.
   *
   * @param    in                  the data input stream to read the
   *                               object's attributes from
   * @exception java.io.EOFException
   *                               if the read fails due to the end of the
   *                               data stream being reached
   * @exception java.io.IOException
   *                               if read fails due to an I/O error
   */
  public boolean readOldAttributes(DataInput in) throws java.io.EOFException, java.io.IOException;

  /**
   * Write this object's non-transient attributes to the supplied output
   * stream.
   *
   * @param    out                 the data output stream to write the
   *                               object's attributes to
   * @exception java.io.IOException
   */
  public void writeAttributes(DataOutput out) throws java.io.IOException;


  /**
   * Invoked to trigger the commit of the the property. In implementations that support persistent
   * storage, this will update the persistent copy when the exAlarmId is clear. When
   * storage persistent storage is not supported, this call locks out read and write
   * until the commit dialog is removed.
   *
   * @param propertyKey The key to the property that needs changes commited or reverted.
   */
  public void commit(long propertyKey, int agent);

  /**
   * Invoked to trigger the commit of the the property. In implementations that support persistent
   * storage, this will update the persistent copy when the exAlarmId is clear. When
   * storage persistent storage is not supported, this call locks out read and write
   * until the commit dialog is removed.
   *
   * @param propertyKey The key to the property that needs changes commited or reverted.
   */
  public void commit(long propertyKey);

  /**
   * Cancel a previous commit() call in progress.
   *
   */
  public void cancelCommit();

  /**
   * Invoked to trigger the commit of the the property. In implementations that support persistent
   * storage, this will update the persistent copy when the exAlarmId is clear.
   *
   * @return <code>true</code> if the property changes change was committed
   *         or was not needed, or <code>false</code> if the
   *         commit failed
   */
  public boolean commit();

  /**
   * Request for a revert on a property (ie reloading the property from persistent storage).
   * An object that supports persistent storage will be reverted to the saved state.
   * For objects that do not support persistent storage, this call locks out read and write
   * of the property until the commit dialog is removed.
   *
   * @param propertyKey The key to the property that needs changes commited or reverted.
   */
  public void revert(long propertyKey, int agent);

  /**
   * Request for a revert on a property (ie reloading the property from persistent storage).
   * An object that supports persistent storage will be reverted to the saved state.
   * For objects that do not support persistent storage, this call locks out read and write
   * of the property until the commit dialog is removed.
   *
   * @param propertyKey The key to the property that needs changes commited or reverted.
   */
  public void revert(long propertyKey);

  /**
   * Cancel a previous revert() call in progress.
   *
   */
  public void cancelRevert();

  /**
   * Request for a revert on a property (ie reloading the property from persistent storage).
   * An object that supports persistent storage will be reverted to the saved state.
   *
   */
  public void revert();
 /**
  * This function should be called to set the dirty bit , so that the called persistent store method is 
  * invoked next time commit() is called
  */
 public void setPropertyChanged();

  /**
   * Returns the class version from the object.
   *
   * @return the version of the class.
   */
  public int getClassVersion();

  /**
   * Sets the value for Persistent object.
   *
   * @param value  value to be set for Persistent object.
   * @return true  if successful in setting
   * @return false  if unable to set persistent value.
   */
  public boolean setPersistentValue(Object value);

  /**
   * Method gets the Persistent object.
   *
   * @return Object  persistent object.
   */
  public Object getPersistentValue();

  /**
   * Returns false if system can read data else
   * it deletes the previous persistent data and starts fresh.
   */
  public boolean removeOnVersionMismatch();
}
