/*
 * Holds the localization tone settings for a set of named tone types and fills them from an XML
 * file, from defaults, or from a binary stream. Each ToneType registers itself in the shared
 * toneItems table when it is built, and five of them get built-in default arrays from the static
 * blocks. processFile parses the XML into an XmlTonesObject table and pushes each item through
 * setValue, which replaces all seven fields of the matching ToneType. writeAttributes and
 * readAttributes round-trip every registered type as a name followed by its fields, ending with an
 * empty name. The getters hand out the ToneType's own arrays.
 */
package cip.l10n;

import cip.io.FileSystem;
import cip.logger.Level;
import cip.util.IntEnum;
import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlParserFactory;
import cip.xml.XmlParserIF;
import cip.xml.XmlTonesObject;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public final class TonesProperty extends LocaleItemProperty{
  public final static String PROPERTY_NAME = "device.localization.tones"; //NON-NLS-1$
  public final static int PROPERTY_VERSION = 9;
  /**
   * Built with add set to false, so it never touches toneItems, which is still null at this point
   * because it is declared further down; the readers use it only as a sink for stream data under
   * unknown names.
   */
  public final static ToneType NULL_TONE = new ToneType("NULL_TONE", false);

  public final static String NULL_TONE_NAME = "NULL_TONE";

  public final static short[] DEFAULT_RECORDING_TONE_YN2 =
    new short[] {(short) 0xeb1e, (short) 0x0000, (short) 0x0000, (short) 0x0000};

  public final static short[] DEFAULT_RECORDING_TONE_COEF =
    new short[] {(short) 0x3a1c, (short) 0x0, (short) 0x0, (short) 0x0};

  public final static String[] DEFAULT_RECORDING_TONE_CADENCE_METHODS =
    new String[] {"on", "off", "", "", "", "", "", ""};

  public final static short[] DEFAULT_RECORDING_TONE_CADENCE_TIMES =
    new short[] {(short) 0x1A9, (short) 0x3A98, (short) 0x0, (short) 0x0, (short) 0x0, (short) 0x0, (short) 0x0, (short) 0x0};

  /**
   * This is an int, so 0xffff stays 65535, whereas the same hex cast to short in the arrays
   * becomes -1.
   */
  public final static int DEFAULT_RECORDING_TONE_REPEATCOUNT =
    0xffff;

  public final static short DEFAULT_RECORDING_TONE_DESCRIPTOR =
    0x1;

  public final static short[] DEFAULT_CADENCE_REPEAT_COUNTS =
    new short[] {0x0, 0x0, 0x0, 0x0};

  //Value1 Value2 Value1 Value2
  public final static short[] DEFAULT_AMWI_TONE_YN2 =
    new short[] {(short) 0xfcd2, (short) 0xfc08, (short) 0xfcd2, (short) 0xfc08};
  //Coeff1 Coeff2 Coeff1 Coeff2
  public final static short[] DEFAULT_AMWI_TONE_COEF =
    new short[] {(short) 0x7b32, (short) 0x786f, (short) 0x7b32, (short) 0x786f};

  public final static String[] DEFAULT_AMWI_TONE_CADENCE_METHODS =
    new String[] {"on", "off", "on", "", "", "", "", ""};

  /**
   * The cast (short) 0xFFFFFFFF keeps the low 16 bits, so this slot holds -1.
   */
  public final static short[] DEFAULT_AMWI_TONE_CADENCE_TIMES =
    new short[] {(short) 0x4E2, (short) 0xFA, (short) 0xFFFFFFFF, (short) 0x0, (short) 0x0, (short) 0x0, (short) 0x0, (short) 0x0};

  public final static int DEFAULT_AMWI_TONE_REPEATCOUNT =
    0xffff;

  public final static short DEFAULT_AMWI_TONE_DESCRIPTOR =
    0x22;

    //AMWI Tone Cad. Rep. 1st group and 2nd group
  public final static short[] DEFAULT_AMWI_CADENCE_REPEAT_COUNTS =
    new short[] {(short) 0x3, (short) 0xffff, (short) 0x0, (short) 0x0};

  //Value1 Value2 Value1 Value2
  public final static short[] DEFAULT_MONITORING_TONE_YN2 =
    new short[] {(short) 0xf810, (short) 0x0, (short) 0x0, (short) 0x0};
  //Coeff1 Coeff2 Coeff1 Coeff2
  public final static short[] DEFAULT_MONITORING_TONE_COEF =
    new short[] {(short) 0x786F, (short) 0x0, (short) 0x0, (short) 0x0};

  public final static String[] DEFAULT_MONITORING_TONE_CADENCE_METHODS =
    new String[] {"on", "off", "on", "off", "", "", "", ""};

  public final static short[] DEFAULT_MONITORING_TONE_CADENCE_TIMES =
    new short[] {(short) 0x5DC, (short) 0x1F40, (short) 0x1F4, (short) 0x1F40, (short) 0x0, (short) 0x0, (short) 0x0, (short) 0x0};

  public final static int DEFAULT_MONITORING_TONE_REPEATCOUNT =
    0xffff;

  public final static short DEFAULT_MONITORING_TONE_DESCRIPTOR =
    0x11;

  public final static short[] DEFAULT_SECURE_WARNING_TONE_YN2 =
    new short[] {(short) 0xf852, (short) 0xfcb8, (short) 0x0, (short) 0x0};
  public final static short[] DEFAULT_SECURE_WARNING_TONE_COEF =
    new short[] {(short) 0x78EF, (short) 0x7C77, (short) 0x0, (short) 0x0};

  public final static String[] DEFAULT_SECURE_WARNING_TONE_CADENCE_METHODS =
    new String[] {"on", "off", "on", "off", "", "", "", ""};
  public final static short[] DEFAULT_SECURE_WARNING_TONE_CADENCE_TIMES =
    new short[] {(short) 0x14D, (short) 0x0, (short) 0x14D, (short) 0x0, (short) 0x0, (short) 0x0, (short) 0x0, (short) 0x0};

  public final static int DEFAULT_SECURE_WARNING_TONE_REPEATCOUNT = 0x02;

  public final static short DEFAULT_SECURE_WARNING_TONE_DESCRIPTOR = 0x11;

  /**
   * As in DEFAULT_AMWI_TONE_CADENCE_TIMES, (short) 0xFFFFFFFF gives -1, so the array is {0, -1, 0,
   * 0}.
   */
  public final static short[] DEFAULT_SECURE_WARNING_TONE_CADENCE_REPEAT_COUNTS = new short[] {0x0, (short) 0xFFFFFFFF, 0x0, 0x0};

  public final static short[] DEFAULT_NONSECURE_WARNING_TONE_YN2 =
    new short[] {(short) 0xf852, (short) 0xfcb8, (short) 0x0, (short) 0x0};

  public final static short[] DEFAULT_NONSECURE_WARNING_TONE_COEF =
    new short[] {(short) 0x78EF, (short) 0x7C77, (short) 0x0, (short) 0x0};

  public final static String[] DEFAULT_NONSECURE_WARNING_TONE_CADENCE_METHODS =
    new String[] {"on", "off", "on", "off", "", "", "", ""};
  public final static short[] DEFAULT_NONSECURE_WARNING_TONE_CADENCE_TIMES =
    new short[] {(short) 0x50, (short) 0x0, (short) 0x50, (short) 0x0, (short) 0x0, (short) 0x0, (short) 0x0, (short) 0x0};

  public final static int DEFAULT_NONSECURE_WARNING_TONE_REPEATCOUNT = 0x05;

  public final static short DEFAULT_NONSECURE_WARNING_TONE_DESCRIPTOR = 0x11;
  public final static short[] DEFAULT_NONSECURE_WARNING_TONE_CADENCE_REPEAT_COUNTS = new short[] {0x0, (short) 0xFFFFFFFF, 0x0, 0x0};

  final static String FILE_NAME = "g3-tones.xml"; //NON-NLS-1$
  final static String FILE_PATH = "/resources/xml/"; //NON-NLS-1$

  /**
   * Maps each tone name to its ToneType; getToneType looks names up here and writeAttributes
   * enumerates it, so only types constructed with add set to true are ever written or matched.
   */
  private static final Hashtable toneItems = new Hashtable(20);
  public static final int HASHTABLE_SIZE = 20;
  public static final int NUM_YN2 = 4;
  public static final int NUM_COEF = 4;
  /**
   * Caps the cadence slots that processFile fills; printString reads exactly this many method and
   * time entries.
   */
  public static final int NUM_CADENCE = 8;

  // tone types register themselves in toneItems, so they are created after it
  public final static ToneType TONES_RINGING = new ToneType("ringing"); //NON-NLS-1$
  /**
   * These types and ringing get no setDefaultValues call, so their arrays stay null until
   * processFile or readAttributes fills them; until then writeAttributes writes them as empty
   * arrays.
   */
  public final static ToneType TONES_REORDER = new ToneType("reorder"); //NON-NLS-1$
  public final static ToneType TONES_BUSY = new ToneType("busy"); //NON-NLS-1$
  public final static ToneType TONES_ODIAL = new ToneType("odial"); //NON-NLS-1$
  public final static ToneType TONES_IDIAL = new ToneType("idial"); //NON-NLS-1$

  public final static ToneType TONES_RECORDING = new ToneType("recording");
  static {
    // setDefaultValues keeps these arrays by reference, so a caller that changes an array returned
    // by getMemory or a similar getter also changes the public DEFAULT_ constant.
    TONES_RECORDING.setDefaultValues(
                                     DEFAULT_RECORDING_TONE_YN2,
                                     DEFAULT_RECORDING_TONE_COEF,
                                     DEFAULT_RECORDING_TONE_CADENCE_METHODS,
                                     DEFAULT_RECORDING_TONE_CADENCE_TIMES,
                                     DEFAULT_RECORDING_TONE_REPEATCOUNT,
                                     DEFAULT_RECORDING_TONE_DESCRIPTOR,
                                     DEFAULT_CADENCE_REPEAT_COUNTS
    );
  }

  public final static ToneType TONES_AMWI = new ToneType("amwi");
  static {
    TONES_AMWI.setDefaultValues(
                                DEFAULT_AMWI_TONE_YN2,
                                DEFAULT_AMWI_TONE_COEF,
                                DEFAULT_AMWI_TONE_CADENCE_METHODS,
                                DEFAULT_AMWI_TONE_CADENCE_TIMES,
                                DEFAULT_AMWI_TONE_REPEATCOUNT,
                                DEFAULT_AMWI_TONE_DESCRIPTOR,
                                DEFAULT_AMWI_CADENCE_REPEAT_COUNTS
    );
  }

  public final static ToneType TONES_MONITORING = new ToneType("monitoring");
  static {
    // Monitoring and recording both receive the same DEFAULT_CADENCE_REPEAT_COUNTS array object,
    // so a change made through one tone's getter shows in the other.
    TONES_MONITORING.setDefaultValues(
                                DEFAULT_MONITORING_TONE_YN2,
                                DEFAULT_MONITORING_TONE_COEF,
                                DEFAULT_MONITORING_TONE_CADENCE_METHODS,
                                DEFAULT_MONITORING_TONE_CADENCE_TIMES,
                                DEFAULT_MONITORING_TONE_REPEATCOUNT,
                                DEFAULT_MONITORING_TONE_DESCRIPTOR,
                                DEFAULT_CADENCE_REPEAT_COUNTS
    );
  }

  public final static ToneType TONES_SECURE_WARNING = new ToneType("securewarning");
  static {
    TONES_SECURE_WARNING.setDefaultValues(
                                          DEFAULT_SECURE_WARNING_TONE_YN2,
                                          DEFAULT_SECURE_WARNING_TONE_COEF,
                                          DEFAULT_SECURE_WARNING_TONE_CADENCE_METHODS,
                                          DEFAULT_SECURE_WARNING_TONE_CADENCE_TIMES,
                                          DEFAULT_SECURE_WARNING_TONE_REPEATCOUNT,
                                          DEFAULT_SECURE_WARNING_TONE_DESCRIPTOR,
                                          DEFAULT_SECURE_WARNING_TONE_CADENCE_REPEAT_COUNTS
    );
  }

  public final static ToneType TONES_NONSECURE_WARNING = new ToneType("unsecurewarning");
  static {
    TONES_NONSECURE_WARNING.setDefaultValues(
                                          DEFAULT_NONSECURE_WARNING_TONE_YN2,
                                          DEFAULT_NONSECURE_WARNING_TONE_COEF,
                                          DEFAULT_NONSECURE_WARNING_TONE_CADENCE_METHODS,
                                          DEFAULT_NONSECURE_WARNING_TONE_CADENCE_TIMES,
                                          DEFAULT_NONSECURE_WARNING_TONE_REPEATCOUNT,
                                          DEFAULT_NONSECURE_WARNING_TONE_DESCRIPTOR,
                                          DEFAULT_NONSECURE_WARNING_TONE_CADENCE_REPEAT_COUNTS
    );
  }

  /**
   * An item whose type names no registered ToneType makes getToneType throw; the exception is
   * logged at ERROR and the property is not marked changed for that item.
   */
  void setValue(XmlTonesObject.XmlToneItemObject value) {
    try {
      getToneType(value.getType()).setValue(value);
      setPropertyChanged();
    }
    catch (java.lang.IllegalArgumentException e) {
      if(TraceDefaults.checkLevel(Level.ERROR))TraceDefaults.traceInterface.printStackTrace(e);
    }
  }

  /**
   * Unlike Hashtable.get, this throws IllegalArgumentException for an unknown name instead of
   * returning null, so callers can switch to logging or to NULL_TONE.
   */
  private ToneType getToneType(String type) {
  if (!toneItems.containsKey(type))
    throw new IllegalArgumentException();
    return (ToneType) toneItems.get(type);
  }

  /**
   * Each of these getters returns the ToneType's own array rather than a copy, so writes by a
   * caller persist and are later serialized by writeAttributes.
   */
  public short[] getMemory(ToneType toneType) {
    return toneType.yn_2;
  }

  public short[] getCoefficients(ToneType toneType) {
    return toneType.coefficient;
  }

  public short[] getCadencePairs(ToneType toneType) {
    return toneType.time;
  }

  private String[] getCadenceMethods(ToneType toneType) {
    return toneType.method;
  }

  public short[] getCadenceRepeatCounts(ToneType toneType){
    return toneType.cadenceRptCnts;
  }

  public short getDescriptor(ToneType toneType){
    return toneType.descriptor;
  }

  public int getRepeatCount(ToneType toneType) {
    return toneType.repeatCount;
  }

  protected String getFileName(){
    return FILE_NAME;
  }

  protected String getFilePath(){
    return FILE_PATH;
  }

  /**
   * Returns false only when the XML parsed into exactly a NewXmlTonesObject and every element was
   * applied. It returns true if the file is missing, the parse fails, the root object has another
   * class, or a NullPointerException occurs while applying.
   */
  boolean processFile(String file) {
    if(TraceDefaults.checkLevel(Level.DEBUG)) {
      TraceDefaults.traceInterface.debug(getClass().getName(), "?", "processFile--(file:" + file + ")\n");
    }

    // Stays null unless the parse succeeds, which is what the second block tests to decide whether
    // to apply anything.
    XmlDocument xmlTonesObj = null;
    FileInputStream fin = null;
    try {
      XmlDocumentFactory xmldf =
          new XmlDocumentFactory("tones", NewXmlTonesObject.class);

      XmlParserIF xmlParserIF = XmlParserFactory.createParser(xmldf);
      // The given path is resolved through FileSystem.getActualPath before opening, so callers
      // pass the logical path.
      String sFontFile = FileSystem.getActualPath(file);
      fin = new FileInputStream(sFontFile);
      xmlTonesObj = xmlParserIF.parse(fin, true);
      xmlParserIF.clearCaches();
      closestream(fin);
    }
    catch(FileNotFoundException e) {
      // The stack trace is printed whatever the current trace level; only the follow-up message is
      // gated on INFO.
      TraceDefaults.traceInterface.printStackTrace(e);
      if(TraceDefaults.checkLevel(Level.INFO))
        TraceDefaults.traceInterface.info(getClass().getName(), "?", "Could not find " + file + "tones");
    } catch(XmlParserException e){
      // A parse failure closes the stream and leaves xmlTonesObj null, so the method falls through
      // to return true.
      closestream(fin);
    }

    try {
      // This is an exact class comparison, not instanceof, so a subclass of NewXmlTonesObject is
      // treated like a failed load.
      if ( (xmlTonesObj != null) && (xmlTonesObj.getClass() == NewXmlTonesObject.class) ) {
        NewXmlToneElement temp;
        //all tone elements are collected into one table, which is applied afterwards
        XmlTonesObject tonesTable = new XmlTonesObject();
        for (Iterator i = ( (NewXmlTonesObject) xmlTonesObj).getTonesObjIter();
                                                i.hasNext(); ){
          temp = (NewXmlToneElement)i.next();

          // Values from the element are narrowed to short, keeping the low 16 bits; for example
          // 0xFFFF becomes -1 and 40000 becomes -25536.
          tonesTable.setDescriptor(temp.getType(),(short)temp.getDesc());
          tonesTable.setCoefficients(temp.getType(),
            (short)temp.getC1(), (short)temp.getC2(), (short)temp.getC3(), (short)temp.getC4()
          );

          tonesTable.setYN_2(temp.getType(),
            (short)temp.getI1(), (short)temp.getI2(), (short)temp.getI3(), (short)temp.getI4()
          );
          // Every slot starts as "" and 0, so a tone with fewer parts than NUM_CADENCE leaves the
          // trailing slots in that state.
          String[] cadenceMethods = new String[NUM_CADENCE];
          short[] cadenceTimes = new short[NUM_CADENCE];
          for(int i2 = 0; i2 < NUM_CADENCE; i2++) {
            cadenceMethods[i2]="";
            cadenceTimes[i2]=0;
          }

          Iterator partsIter = temp.getPartsIter();
          // At most NUM_CADENCE parts are read; with three parts, slots 0 to 2 get their method
          // and time and slots 3 to 7 keep "" and 0, while a ninth or later part is ignored.
          for(int i3=0;
            (partsIter.hasNext() && i3 < NUM_CADENCE); i3++) {
            XmlPartsElement cadence = (XmlPartsElement)partsIter.next();
            cadenceMethods[i3] = cadence.getMethod();
            cadenceTimes[i3] = (short) cadence.getTime();
          }

          tonesTable.setCadenceMethods(temp.getType(),
            cadenceMethods[0],cadenceMethods[1],cadenceMethods[2],cadenceMethods[3],
            cadenceMethods[4],cadenceMethods[5],cadenceMethods[6],cadenceMethods[7]
          );

          tonesTable.setCadenceTimes(temp.getType(),
            cadenceTimes[0],cadenceTimes[1],cadenceTimes[2],cadenceTimes[3],
            cadenceTimes[4],cadenceTimes[5],cadenceTimes[6],cadenceTimes[7]
          );

          XmlRepeatElement repeat = temp.getRepeat();

          // The repeat element is optional; when it is absent, no repeat counts are set for this
          // type and the table keeps whatever it already holds for them.
          if(repeat!=null) {
            tonesTable.setCadenceRepeatCounts(temp.getType(),
              (short)repeat.getPC1(), (short)repeat.getPC2(),
              (short)repeat.getPC3(), (short)repeat.getPC4()
            );

            tonesTable.setRepeatCount(temp.getType(), repeat.getRepeatCount());

          }
        }

        // Values are applied only after every element has been collected. Each item replaces all
        // fields of its ToneType, and types not in the file keep their previous values.
        Enumeration enm = tonesTable.get();
        while(enm.hasMoreElements()) {
          XmlTonesObject.XmlToneItemObject xTIO = (XmlTonesObject.XmlToneItemObject)enm.nextElement();
          setValue(xTIO);
        }
        setPropertyChanged();
        // false signals success to the caller; true is the failure result below.
        return false;
      }
    }
    catch(NullPointerException e)
    {
      // Any NullPointerException from a malformed element stops the apply loop part-way; items
      // applied before it stay applied and the method returns true.
      TraceDefaults.traceInterface.printStackTrace(e);
    }

    return true;
  }

  /**
   * Close failures are reported only when the CRIT level passes checkLevel and are otherwise
   * silent.
   */
  private void closestream(InputStream fin) {
    try {
      fin.close();
    }
    catch (java.io.IOException e) {
      if(TraceDefaults.checkLevel(Level.CRIT))
        TraceDefaults.traceInterface.error(getClass().getName(), "?", "Font File Close exception!");
    }
  }

  /**
   * Reads the base attributes first, then name and field groups until an empty name, mirroring the
   * layout that writeAttributes produces.
   */
  public void readAttributes(DataInput in) throws IOException {
    super.readAttributes(in);
    for(String type = in.readUTF(); !type.equals(""); type = in.readUTF()) { //NON-NLS-1$
      ToneType toneType = null;
      try {
        toneType = getToneType(type);
      }
      catch(IllegalArgumentException e) {
        if(TraceDefaults.checkLevel(Level.ERROR))TraceDefaults.traceInterface.printStackTrace(e);
        // Reading an unknown tone's fields into NULL_TONE still consumes its bytes, so the stream
        // stays aligned for the next name while those values are dropped.
        toneType = NULL_TONE;
      }
      toneType.readAttributes(in);
    }
  }

  public void writeAttributes(DataOutput out) throws IOException {
    super.writeAttributes(out);
    // Hashtable enumeration order is unspecified, which is why readAttributes matches each entry
    // by name rather than by position.
    Enumeration items = toneItems.elements();
    while(items.hasMoreElements()){
      ToneType toneType = (ToneType)items.nextElement();
      out.writeUTF(toneType.toString());
      toneType.writeAttributes(out);
    }
    // The empty string ends the list that readAttributes loops over; no registered tone may be
    // named "", or reading would stop early.
    out.writeUTF("");
  }

  public int getClassVersion() {
    return PROPERTY_VERSION;
  }

  /**
   * Indexes four coefficient and memory entries and eight cadence entries, so a tone whose arrays
   * are shorter, such as one read back from a null field as an empty array, throws
   * ArrayIndexOutOfBoundsException.
   */
  public String printString(ToneType toneType) {
    String dump = "";
    dump += "ToneType = " + toneType.toString() + "\n";
    dump += "repeatCount = " + toneType.repeatCount + "\n";
    dump += "descriptor = " + toneType.descriptor + "\n";
    short[] s = getCoefficients(toneType);
    dump += "****setCoefficients--(i1:" + s[0] + ",i2:" + s[1] + ",i3:" + s[2] + ",i4:" + s[3] + ")\n";
    s=getMemory(toneType);
    dump += "****setYN_2--(c1:" + s[0] + ",c2:" + s[1] + ",c3:" + s[2] + ",c4:" + s[3] + ")\n";
    String[] str = getCadenceMethods(toneType);
    dump += "****setCadenceMethods--(m1:"+str[0]+",m2:"+str[1]+",m3:"+str[2]+",m4:"+str[3]+",m5:"+str[4]+",m6:"+str[5]+",m7:"+str[6]+",m8:"+str[7]+")\n";
    s=getCadencePairs(toneType);
    dump += "****setCadenceMethods--(m1:"+s[0]+",m2:"+s[1]+",m3:"+s[2]+",m4:"+s[3]+",m5:"+s[4]+",m6:"+s[5]+",m7:"+s[6]+",m8:"+s[7]+")\n";
    return dump;
  }

  /**
   * One named tone and its parameter arrays. It is identified by the name that toString returns,
   * and that name is both the toneItems key and the tag written to the stream.
   */
  private final static class ToneType extends IntEnum {
    private short[] yn_2;
    private short[] coefficient;
    private String[] method;
    private short[] time;
    private int repeatCount;
    private short descriptor;
    private String name;
    private short[] cadenceRptCnts;

    private ToneType(String name) {
      this(name, true);
    }
    /**
     * A second ToneType with the same name replaces the first in toneItems through Hashtable.put,
     * so only the later one is looked up or written.
     */
    private ToneType(String name, boolean add){
      this.name = name;
      if(add)
        toneItems.put(name, this);
    }

    public String toString(){
      return name;
    }

    /**
     * Field order and types must stay identical to writeAttributes: five length-prefixed arrays,
     * then an int repeat count and a short descriptor.
     */
    private void readAttributes(DataInput in) throws IOException {
      yn_2 = readShortArray(in);
      coefficient = readShortArray(in);
      method = readStringArray(in);
      time = readShortArray(in);
      cadenceRptCnts = readShortArray(in);
      repeatCount = in.readInt();
      descriptor = in.readShort();
    }

    /**
     * Each array is written as an int length and then its elements, so a null field costs four
     * bytes and reads back as an empty array, not null.
     */
    private void writeAttributes(DataOutput out) throws IOException {
      writeArray(out, yn_2);
      writeArray(out, coefficient);
      writeArray(out, method);
      writeArray(out, time);
      writeArray(out, cadenceRptCnts);
      out.writeInt(repeatCount);
      out.writeShort(descriptor);
    }

    /**
     * Replaces every field at once, so a value the XML item leaves unset overwrites any earlier
     * default with whatever the item returns.
     */
    void setValue(XmlTonesObject.XmlToneItemObject value) {
      yn_2 = value.getYN_2();
      coefficient = value.getCoefficients();
      method = value.getCadenceMethods();
      time = value.getCadencePairs();
      repeatCount = value.getRepeatCount();
      descriptor = value.getDescriptor();
      cadenceRptCnts = value.getCadenceRepeatCounts();
    }

    /**
     * The length comes straight from the stream; a negative value makes the array allocation throw
     * NegativeArraySizeException.
     */
    private short[] readShortArray(DataInput in) throws IOException {
      int ms = in.readInt();
      short[] array = new short[ms];
      for(int i = 0; i < array.length; i++) {
        array[i] = in.readShort();
      }
      return array;
    }

    /**
     * Uses the same int-count-then-elements layout as the short and String readers, with int
     * elements.
     */
    private int[] readIntArray(DataInput in) throws IOException {
      int ms = in.readInt();
      int[] array = new int[ms];
      for(int i = 0; i < array.length; i++) {
        array[i] = in.readInt();
      }
      return array;
    }

    private String[] readStringArray(DataInput in) throws IOException {
      int ms = in.readInt();
      String[] array = new String[ms];
      for(int i = 0; i < array.length; i++) {
        array[i] = in.readUTF();
      }
      return array;
    }

    private void writeArray(DataOutput out, short[] array) throws IOException {
      // Substituting an empty array keeps the length prefix valid for null fields, such as those
      // of tones without defaults.
      if(array == null) array = new short[0];
      out.writeInt(array.length);
      for(int i = 0; i < array.length; i++) {
        out.writeShort(array[i]);
      }
    }

    private void writeArray(DataOutput out, int[] array) throws IOException {
      out.writeInt(array.length);
      for(int i = 0; i < array.length; i++) {
        out.writeInt(array[i]);
      }
    }

    private void writeArray(DataOutput out, String[] array) throws IOException {
      if(array == null) array = new String[0];
      out.writeInt(array.length);
      for(int i = 0; i < array.length; i++) {
        out.writeUTF(array[i]);
      }
    }

    /**
     * Stores the given arrays without copying, so the tone and the public DEFAULT_ constants share
     * the same array objects.
     */
    private void setDefaultValues(
                                 short[] yn_2,
                                 short[] coefficient,
                                 String[] method,
                                 short[] time,
                                 int repeatCount,
                                 short descriptor,
                                 short[] cadenceRptCnts){
      this.yn_2 = yn_2;
      this.coefficient = coefficient;
      this.method = method;
      this.time = time;
      this.repeatCount = repeatCount;
      this.descriptor = descriptor;
      this.cadenceRptCnts = cadenceRptCnts;
    }
  }
}
