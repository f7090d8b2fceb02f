package cip.logger;

import cip.io.FileSystem;
import cip.io.FileWriter;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.sys.SystemThread;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The trace manager module: provides ITraceCmd. It keeps the trace
 * categories and command categories registered by the packages, sets their
 * levels (kept in log.properties for persisted categories) and answers the
 * debug commands typed on the console ("type name [arguments]", for example
 * "debug Properties", "undebug Properties", "show config-property device.*",
 * "debug jni all") through the categories' TraceCmdListenerIF.
 */
public final class TraceManagerService extends Module implements ITraceCmd
{
    /**
     * Directory holding log.properties.
     */
    public static final String STORAGE_ROOT = FileSystem.getActualPath("");

    /**
     * The file is read with this full path, while saveLevels writes through FileWriter, which maps
     * "log.properties" itself.
     */
    private static final String LOG_PROPERTIES = STORAGE_ROOT + "log.properties";

    /**
     * False while tracing is suppressed (see setLoggingEnabled).
     */
    static boolean loggingEnabled = true;

    /** Registered categories (Category to TraceCmdListenerIF). */
    private static final Hashtable categories = new Hashtable();

    /** Current levels of the level categories (Category to Level). */
    private static final Hashtable levels = new Hashtable();

    /** Levels read from log.properties (Category to Category holding the level). */
    private static final Hashtable saved = new Hashtable();

    /** Names of the native components whose debug logs are on. */
    private static final Vector jniDebug = new Vector();

    private ITraceCmd traceCmdInterface;

    /**
     * Turns all trace output on or off.
     */
    public static void setLoggingEnabled(boolean enabled)
    {
        loggingEnabled = enabled;
    }

    /**
     * Records whether the debug log of a native component is on.
     */
    public static void debugJNI(String name, boolean on)
    {
        // The name is removed first so it is listed at most once; turning it off only removes it.
        jniDebug.removeElement(name);
        if (on)
            jniDebug.addElement(name);
    }

    /**
     * Lists the native components whose debug log is on.
     */
    public static String showJNIDebug()
    {
        StringBuffer sb = new StringBuffer("jni debug:");
        for (int i = 0; i < jniDebug.size(); i++)
            sb.append(' ').append(jniDebug.elementAt(i));
        return sb.toString();
    }

    /**
     * Applies the command line level to the registered application categories.
     */
    static void setAppLevel(Level level)
    {
        // The categories lock also guards levels. Only level categories of APP_NAME change, and
        // the new level is not saved to log.properties.
        synchronized (categories)
        {
            for (Enumeration e = levels.keys(); e.hasMoreElements();)
            {
                Category c = (Category)e.nextElement();
                if (Category.APP_NAME.equals(c.getAppName()))
                    setCategoryLevel(c, level, false);
            }
        }
    }

    protected boolean onPreload()
    {
        // Saved levels are read before the service is registered, so registerCategory calls made
        // afterwards can apply them.
        loadLevels();
        traceCmdInterface = (ITraceCmd)getQueueManager().createProxy(new ITraceCmd.Dispatcher(this), ITraceCmd.FAMILY);
        SystemManager.registerService(ITraceCmd.class, this);
        new ConsoleThread().start();
        return true;
    }

    protected void onUnload()
    {
        SystemManager.unregisterService(ITraceCmd.class);
        getQueueManager().removeProxy((InterfaceProxy)traceCmdInterface);
        unloaded();
    }

    public Interface getInterface(Class type)
    {
        if (type.equals(ITraceCmd.class))
            return traceCmdInterface;
        return super.getInterface(type);
    }

    public void registerCategory(Category category, TraceCmdListenerIF cl)
    {
        synchronized (categories)
        {
            categories.put(category, cl);
            // a blank default (kept as one space) names no level: NOTICE
            Level level = Level.toLevel(category.getDefaultValue(), Level.NOTICE);
            // Precedence, lowest first: the category default (NOTICE if it names no level), then
            // the level saved in log.properties, then TraceService.initAppLevel for APP_NAME
            // categories.
            Category stored = (Category)saved.get(category);
            if (stored != null)
                level = Level.toLevel(stored.getDefaultValue().trim(), level);
            if (TraceService.initAppLevel != null && Category.APP_NAME.equals(category.getAppName()))
                level = TraceService.initAppLevel;
            // The level is not saved, so registering never rewrites log.properties.
            setCategoryLevel(category, level, false);
        }
    }

    public void registerCmd(Category category, TraceCmdListenerIF cl)
    {
        synchronized (categories)
        {
            // Command-only categories get no entry in levels, so debug and undebug reach their
            // userRequest instead of setting a level.
            categories.put(category, cl);
        }
    }

    public void unregisterCategory(Category category)
    {
        synchronized (categories)
        {
            categories.remove(category);
            // saved keeps the last persisted level, so registering the category again restores it.
            levels.remove(category);
        }
    }

    public void unregisterCmd(Category category)
    {
        synchronized (categories)
        {
            categories.remove(category);
        }
    }

    /**
     * Sets the level of a category, telling its listener, and saves the
     * persisted levels if asked to.
     */
    private static void setCategoryLevel(Category category, Level level, boolean save)
    {
        // Callers hold the categories lock, and the category must have a listener in categories.
        levels.put(category, level);
        ((TraceCmdListenerIF)categories.get(category)).setLevel(level);
        if (save && category.isPersist())
            saveLevels();
    }

    /**
     * Carries out a debug command.
     * @param line "type name [arguments]" or "type app name [arguments]"; the
     * name may have several words.
     * @return the answer to show.
     */
    static String command(String line)
    {
        // Runs of spaces count as one, so "debug   jni  all" gives type "debug" and rest "jni
        // all".
        StringTokenizer tok = new StringTokenizer(line, " ");
        // A single word gives null, and the console then prints nothing.
        if (tok.countTokens() < 2)
            return null;
        String type = tok.nextToken();
        String rest = tok.nextToken();
        while (tok.hasMoreTokens())
            rest = rest + " " + tok.nextToken();
        Category category;
        synchronized (categories)
        {
            category = findCategory(type, null, rest);
            int space = rest.indexOf(' ');
            // Only when the whole rest names no category is its first word tried as an application
            // name.
            if (category == null && space > 0)
            {
                String app = rest.substring(0, space);
                rest = rest.substring(space + 1);
                category = findCategory(type, app, rest);
            }
            if (category == null)
                return "unknown command: " + line;
            // findCategory matched the display name at the start of rest, so cutting off its
            // length leaves just the arguments.
            String args = rest.substring(category.getDisplayName().length()).trim();
            if (levels.containsKey(category) && type.equalsIgnoreCase(Category.DEBUG))
            {
                // Any argument goes to Level.toLevel with DEBUG as the fallback, and the level is
                // saved if the category persists.
                setCategoryLevel(category, Level.toLevel(args, Level.DEBUG), true);
                return category.getDisplayName() + " level " + levels.get(category);
            }
            if (levels.containsKey(category) && type.equalsIgnoreCase(Category.UNDEBUG))
            {
                // undebug goes back to the category default, or NOTICE if that names no level.
                setCategoryLevel(category, Level.toLevel(category.getDefaultValue(), Level.NOTICE), true);
                return category.getDisplayName() + " level " + levels.get(category);
            }
            return ((TraceCmdListenerIF)categories.get(category)).userRequest(args);
        }
    }

    /**
     * Finds the category of the given type (and application, if given) whose
     * display name the words start with, the longest such name; without an
     * application the "jni" categories yield to the others of the same name.
     * "undebug" commands address the "debug" categories.
     */
    private static Category findCategory(String type, String app, String words)
    {
        if (type.equalsIgnoreCase(Category.UNDEBUG))
            type = Category.DEBUG;
        Category found = null;
        for (Enumeration e = categories.keys(); e.hasMoreElements();)
        {
            Category c = (Category)e.nextElement();
            String name = c.getDisplayName();
            // The name must end where words ends or at a space, so "Prop" never matches
            // "Properties". For example, with "Prop" and "Prop cache" registered, "Prop cache on"
            // picks "Prop cache". Among equal names the first one found is kept, unless it is a
            // jni one.
            if (c.getType().equalsIgnoreCase(type) && words.regionMatches(true, 0, name, 0, name.length())
                    && (words.length() == name.length() || words.charAt(name.length()) == ' ')
                    && (app == null || c.getAppName().trim().equalsIgnoreCase(app))
                    && (found == null || name.length() > found.getDisplayName().length()
                        || name.length() == found.getDisplayName().length()
                            && Category.JNI_APPNAME.equals(found.getAppName())))
                found = c;
        }
        return found;
    }

    /**
     * Reads the levels saved in log.properties.
     */
    private static void loadLevels()
    {
        try
        {
            BufferedReader in = new BufferedReader(new FileReader(LOG_PROPERTIES));
            try
            {
                String line;
                while ((line = in.readLine()) != null)
                {
                    // Lines that toCategory cannot parse are skipped, and a later line for the
                    // same category replaces an earlier one.
                    Category c = Category.toCategory(line);
                    if (c != null)
                        saved.put(c, c);
                }
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            // no saved levels
        }
    }

    /**
     * Writes the levels of the persisted categories to log.properties.
     */
    private static void saveLevels()
    {
        // Entries for categories not registered now stay in saved, so the rewritten file keeps
        // their levels.
        for (Enumeration e = levels.keys(); e.hasMoreElements();)
        {
            Category c = (Category)e.nextElement();
            if (c.isPersist())
            {
                Category s = new Category(c.getName(), c.getType(), c.getDisplayName(), c.getHelp(),
                        levels.get(c).toString(), c.getAppName(), true);
                saved.put(s, s);
            }
        }
        try
        {
            FileWriter out = new FileWriter("log.properties");
            try
            {
                for (Enumeration e = saved.elements(); e.hasMoreElements();)
                {
                    ((Category)e.nextElement()).toFile(out);
                    out.println();
                }
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            System.out.println("TraceManagerService: cannot write " + LOG_PROPERTIES + ": " + e);
        }
    }

    /**
     * Reads debug commands from the console and prints their answers.
     */
    private final class ConsoleThread extends SystemThread
    {
        ConsoleThread()
        {
            super(TraceManagerService.this, "Trace Console");
        }

        protected void onRun()
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            try
            {
                String line;
                // isRunning() is checked only between lines, since readLine blocks. End of input
                // or an IOException ends the thread.
                while (isRunning() && (line = in.readLine()) != null)
                {
                    line = line.trim();
                    if (line.length() > 0)
                    {
                        String answer;
                        try
                        {
                            // A RuntimeException from a command becomes its answer, so the console
                            // keeps reading.
                            answer = command(line);
                        }
                        catch (RuntimeException e)
                        {
                            answer = line + ": " + e;
                        }
                        if (answer != null)
                            System.out.println(answer);
                    }
                }
            }
            catch (IOException e)
            {
                // console closed
            }
        }

        /**
         * This does nothing, so a thread waiting in readLine stays there until a line arrives or
         * input ends.
         */
        protected void provokeShutDown()
        {
        }
    }
}
