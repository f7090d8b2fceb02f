package cip.sys;

import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.prt.PrtUtil;
import cip.util.StringUtil;

import com.ibm.jvm.Dump;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * This class contains global utility methods for system manager.
 * It is somewhat odd here but it is rather global.
 */
public class SysUtil
{

    public static final String BACKTRACE_DIR = "/tmp/backtraces";
    public static final String GENERATED_JAVA_CORE_DUMP_FILE_NAME = "javacoredump.tar.gz";
    public static final String JAVA_HEAPDUMP_FILE_NAME_PREFIX = "heapdump";
    public static final String JAVA_HEAPDUMP_FILE_NAME_SUFFIX = ".phd";
    public static final String JAVA_CORE_FILE_NAME_PREFIX = "javacore";
    public static final String JAVA_CORE_FILE_NAME_SUFFIX = ".bt";

    /**
     * Set and cleared only by the dump thread: true from the start of its run until its finally
     * block.
     */
    private static boolean generatingJavaCoreDumps = false;

    /**
     * Return true if Java core and heap dumps are being generated, or false otherwise.
     *
     * @return true if generating java dumps, or false otherwise
     *
     */
    public static boolean generatingJavaCoreDumps()
    {
        return (generatingJavaCoreDumps);
    }

    /**
     * Takes the second space-separated token of the file and keeps the part before the first
     * hyphen, so contents abc 123-456 yield 123. Returns an empty string if the file is empty or
     * has only one token.
     */
    private static String getImageBuildDate()
    {
        String buildDate = "";

        String date = FileUtil.getContents("/etc/build.date", false);

        if (date.length() > 0)
        {
            String[] splits = StringUtil.split(date, ' ');

            if (splits != null && splits.length > 1)
            {
                String[] ds = StringUtil.split(splits[1], '-');

                if (ds.length > 0)
                {
                    buildDate = ds[0];
                }
            }
        }

        return (buildDate);
    }

    public static String getCopyRightText()
    {
        return (PhraseTags.COPYRIGHT.toString(getImageBuildDate()));
    }

    /*
     * Generate Java core and Java heap dumps. Note this operation can take a
     * long time to run. The API saves the dumps in a predefined directory
     * from where they can be downloaded and analyzed.
     */
    public static synchronized void generateJavaCoreHeapDumps()
    {

        Thread jcthread = new Thread()
        {

            @Override
            public void run()
            {
                generatingJavaCoreDumps = true;
                // the dump method depends on the VM: J9 API or OpenJDK tools
                String vmName = System.getProperty("java.vm.name");
                try
                {
                    // Removes the archive of a previous run first, so the later tar does not pack
                    // the old archive into the new one.
                    PrtUtil.runDebugCommand("cd " + BACKTRACE_DIR + " && rm -fr " + GENERATED_JAVA_CORE_DUMP_FILE_NAME, false, 0, null, false);

                    // J9 writes its dumps through com.ibm.jvm.Dump, while on OpenJDK a shell
                    // command finds the process with jps and runs jmap and jstack. On any other VM
                    // nothing is dumped and only the archive step runs.
                    if (vmName.equals("J9"))
                    {
                        Dump.JavaDump();
                        Dump.HeapDump();
                    }
                    else if (vmName.startsWith("OpenJDK"))
                    {
                        // jps prints lines such as 1234 SystemManager; ${pid% *} strips the
                        // shortest suffix that starts with a space, leaving 1234 for jmap, which
                        // dumps live objects only, and for jstack.
                        PrtUtil.runDebugCommand("unset pid; pid=$(/usr/lib/openjdk/bin/jps | "
                                + "grep SystemManager); /usr/lib/openjdk/bin/jmap -dump:live,file="
                                + BACKTRACE_DIR + "/heapdump" + JAVA_HEAPDUMP_FILE_NAME_SUFFIX
                                + " ${pid% *}; /usr/lib/openjdk/bin/jstack -e ${pid% *} > "
                                + BACKTRACE_DIR + "/stack" + JAVA_CORE_FILE_NAME_SUFFIX, false, 0, null, false);
                    }

                    try
                    {
                        // Archiving starts two seconds after the dump commands; an interrupt is
                        // traced and archiving proceeds.
                        Thread.sleep(2000);
                    }
                    catch (InterruptedException e)
                    {
                        if (TraceDefaults.traceInterface != null)
                        {
                            TraceDefaults.traceInterface.printStackTrace(e);
                        }
                    }
                    // Packs every file in the directory into an archive one level up, empties the
                    // directory and moves the archive back, so afterwards the archive is the only
                    // file left there.
                    PrtUtil.runDebugCommand("cd " + BACKTRACE_DIR + "; tar zcf ../" + GENERATED_JAVA_CORE_DUMP_FILE_NAME + " *; rm -fr *; mv ../" + GENERATED_JAVA_CORE_DUMP_FILE_NAME + " ./", false, 0, null, false);
                }
                catch (RuntimeException e)
                {
                    if (TraceDefaults.traceInterface != null)
                    {
                        TraceDefaults.traceInterface.printStackTrace(e);
                    }
                }
                finally
                {
                    // Cleared in finally so the flag drops even when a dump step throws a
                    // RuntimeException.
                    generatingJavaCoreDumps = false;
                }
            } // run
        };

        jcthread.start();
    }

    /*
     * Return array of files generated with user request.
     *
     * @return array of generated files
     */
    public static File[] getJavaCoreDumpFiles()
    {
        // Returns null when the directory is missing, is not a directory or cannot be read.
        // Otherwise it returns the dumps matching javacore*.bt or heapdump*.phd, oldest first,
        // with the archive appended last when it exists.
        File file = new File(BACKTRACE_DIR);
        if (file.exists() && file.isDirectory() && file.canRead())
        {
            FilenameFilter filter = new FilenameFilter()
            {

                public boolean accept(File dir, String name)
                {
                    if ((name.startsWith(JAVA_CORE_FILE_NAME_PREFIX) && name.endsWith(JAVA_CORE_FILE_NAME_SUFFIX)) || (name.startsWith(JAVA_HEAPDUMP_FILE_NAME_PREFIX) && name.endsWith(JAVA_HEAPDUMP_FILE_NAME_SUFFIX)))
                    {
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
            };
            File[] dumpFileList = file.listFiles(filter);
            if (dumpFileList != null && dumpFileList.length > 0)
            {
                class CompratorByLastModified
                    implements Comparator
                {

                    public int compare(Object o1, Object o2)
                    {
                        if ((o1 instanceof File) && (o2 instanceof File))
                        {
                            File f1 = (File) o1;
                            File f2 = (File) o2;
                            // Mapping the long difference to -1, 0 or 1 avoids the overflow a cast
                            // to int could cause with large timestamp gaps; non-File arguments
                            // compare as less.
                            long diff = f1.lastModified() - f2.lastModified();
                            if (diff > 0)
                            {
                                return 1;
                            }
                            else if (diff == 0)
                            {
                                return 0;
                            }
                            else
                            {
                                return -1;
                            }
                        }
                        return -1;
                    }
                }
                Arrays.sort(dumpFileList, new CompratorByLastModified());
            }
            File javaCoreDumpFile = new File(BACKTRACE_DIR + "/" + GENERATED_JAVA_CORE_DUMP_FILE_NAME);
            if (javaCoreDumpFile.exists())
            {
                ArrayList<File> allFileList = new ArrayList<File>();
                if (dumpFileList != null && dumpFileList.length > 0)
                {
                    allFileList.addAll(Arrays.asList(dumpFileList));
                }
                allFileList.add(javaCoreDumpFile);
                return allFileList.toArray(new File[0]);
            }
            else
            {
                // Without an archive, the filtered list is returned as it is, which may be empty,
                // or null if listing failed.
                return dumpFileList;
            }
        }
        return null;
    }

    /*
     * Remove any files generated for use requested
     * Java core / heap dumps
     */
    public static void removeJavaCoreHeapDumps()
    {
        // Deletes the same set getJavaCoreDumpFiles reports, archive included, and nothing else in
        // the directory.
        File[] heapFiles = getJavaCoreDumpFiles();
        FileUtil.deleteFiles(heapFiles);
    }
}
