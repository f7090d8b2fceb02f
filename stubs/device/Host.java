package device;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the device's native side (not the device's code): logs each call of a generated
 * native to device.log with its answer, and reads what the device tells the phone from the named
 * pipe host in the run folder, one line an event (see README): key TYPE VALUE ACTION, call
 * CLASS.METHOD ARG ..., answer CLASS.METHOD VALUE .... The native library's JNI_OnLoad loads this
 * class, which starts the reader once.
 */
public final class Host
{
    private static final Pattern TYPE = Pattern.compile("\\[*(L[^;]*;|.)");
    private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");
    /** The call-control info getters whose String answer is "" until set (the device's stack gives no null). */
    private static final Pattern INFO = Pattern.compile("cip\\.sipcc\\.NativeCCAPI(Call|Line|Feature|Device)InfoJni\\.\\w+");
    private static final Map<String, Object> answers = Collections.synchronizedMap(new HashMap<>());

    static {
        Thread reader = new Thread(Host::read, "host");
        reader.setDaemon(true);
        reader.start();
    }

    private Host()
    {
    }

    /** Queues a key event for NativeInputManager.getEvent (device.c). */
    private static native void key(int type, int value, int action);

    /** A generated native: logs NAME(ARGS) and answers (a primitive as Long). */
    static Object call(String name, String signature, Object[] args)
    {
        StringBuilder line = new StringBuilder(name).append('(');
        Matcher t = TYPE.matcher(signature.substring(1));
        for (int i = 0; t.find() && !t.group().equals(")"); i++)
            line.append(i > 0 ? ", " : "").append(show(t.group().equals("Z") ? (Object) ((Long) args[i] != 0) : args[i]));
        t.find();
        String ret = t.group();
        Object answer = answers.containsKey(name) ? answers.get(name) : ret.equals("Ljava/lang/String;") && INFO.matcher(name).matches() ? "" : null;
        if (ret.equals("V"))
            line.append(')');
        else
            line.append(") -> ").append(answer != null || ret.length() > 1 ? show(answer) : ret.equals("Z") ? "false" : "0");
        log(line.toString());
        if (answer == null || ret.length() > 1)
            return answer;
        return answer instanceof Boolean ? Long.valueOf((Boolean) answer ? 1 : 0) : Long.valueOf(((Number) answer).longValue());
    }

    /** The device's DHCP client (device.c): a lease asked for is bound a second later, with STATE. */
    static void lease(String state)
    {
        Thread dhcp = new Thread(() -> {
            try {
                Thread.sleep(1000);
                cip.props.PropertyHelper.commitStringProperty("device.settings.network.ipstacksstate", state);
                log("dhcp: lease bound, device.settings.network.ipstacksstate " + show(state));
            }
            catch (Exception e) {
                log("dhcp: " + e);
            }
        }, "dhcp");
        dhcp.setDaemon(true);
        dhcp.start();
    }

    static String show(Object v)
    {
        if (v instanceof String)
            return '"' + (String) v + '"';
        if (v instanceof int[])
            return Arrays.toString((int[]) v);
        return v == null || v instanceof Number || v instanceof Boolean ? String.valueOf(v) : v.getClass().getTypeName();
    }

    static void log(String line)
    {
        try {
            Files.write(Paths.get("device.log"), (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        catch (IOException e) {
            System.err.println("device.log: " + e);
        }
    }

    /** Reads the pipe line by line; a writer may open and close it for each line. */
    private static void read()
    {
        while (true) {
            try (BufferedReader in = new BufferedReader(new FileReader("host"))) {
                for (String line; (line = in.readLine()) != null; )
                    run(line);
            }
            catch (IOException e) {
                log("host: " + e);
                return;
            }
        }
    }

    private static void run(String line)
    {
        LinkedList<String> w = new LinkedList<>();
        for (Matcher m = WORD.matcher(line); m.find(); )
            w.add(m.group());
        if (w.isEmpty())
            return;
        try {
            String verb = w.remove();
            if (verb.equals("key")) {
                key(Integer.parseInt(w.remove()), Integer.parseInt(w.remove()), Integer.parseInt(w.remove()));
                log("host: " + line);
                return;
            }
            if (!verb.equals("call") && !verb.equals("answer"))
                throw new IllegalArgumentException("no verb " + verb);
            String target = w.remove();
            int dot = target.lastIndexOf('.');
            Class<?> c = Class.forName(target.substring(0, dot));
            String name = target.substring(dot + 1);
            Method m = (Method) find(c.getDeclaredMethods(), name, verb.equals("call") ? w : null);
            Object v = verb.equals("call") ? values(m.getParameterTypes(), w) : value(m.getReturnType(), w);
            if (!w.isEmpty())
                throw new IllegalArgumentException("words left over: " + w);
            if (verb.equals("call")) {
                Object r = m.invoke(null, (Object[]) v);
                log("host: " + line + (m.getReturnType() == void.class ? "" : " -> " + show(r)));
            }
            else {
                answers.put(c.getName() + "." + name, v);
                log("host: " + line);
            }
        }
        catch (InvocationTargetException e) {
            log("host: " + line + ": skipped: " + e.getCause());
        }
        catch (Exception | LinkageError e) {
            log("host: " + line + ": skipped: " + e);
        }
    }

    /** The method or constructor NAME taking as many arguments as W gives (any count if W is null). */
    private static Executable find(Executable[] all, String name, List<String> w) throws NoSuchMethodException
    {
        int n = w == null ? -1 : w.contains("new") ? w.indexOf("new") + 1 : w.size();
        for (Executable e : all)
            if (e.getName().equals(name) && (n < 0 || e.getParameterCount() == n)) {
                e.setAccessible(true);
                return e;
            }
        throw new NoSuchMethodException(name + (n < 0 ? "" : " with " + n + " arguments"));
    }

    private static Object[] values(Class<?>[] types, LinkedList<String> w) throws Exception
    {
        Object[] v = new Object[types.length];
        for (int i = 0; i < v.length; i++)
            v[i] = value(types[i], w);
        return v;
    }

    /**
     * The next value of type T: int, long, boolean..., string, int array (1,2,3), byte array (the
     * word's UTF-8 bytes), null, or new CLASS ARG ... (the rest); a word in quotes is never null or new.
     */
    private static Object value(Class<?> t, LinkedList<String> w) throws Exception
    {
        String s = w.remove();
        boolean quoted = s.length() > 1 && s.startsWith("\"") && s.endsWith("\"");
        if (quoted)
            s = s.substring(1, s.length() - 1);
        else if (s.equals("new")) {
            Class<?> c = Class.forName(w.remove());
            Executable k = find(c.getDeclaredConstructors(), c.getName(), w);
            return ((Constructor<?>) k).newInstance(values(k.getParameterTypes(), w));
        }
        if (t == int[].class)
            return Arrays.stream(s.split(",")).mapToInt(Integer::parseInt).toArray();
        if (t.isPrimitive())
            return MethodType.methodType(t).wrap().returnType().getMethod("valueOf", String.class).invoke(null, s);
        if (!quoted && s.equals("null"))
            return null;
        if (t == byte[].class)
            return s.getBytes(StandardCharsets.UTF_8);
        if (t.isInstance(s))
            return s;
        throw new IllegalArgumentException(s + " is no " + t.getName());
    }
}
