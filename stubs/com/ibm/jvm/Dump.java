/*
 * Stand-in for the JVM vendor's dump API (com.ibm.jvm.Dump), which no package
 * registry serves. It holds only the members cip.sys.SysUtil calls and writes
 * the dumps with what the running JVM offers: a Java dump is a thread dump,
 * a heap dump goes through the HotSpot diagnostic bean where there is one.
 */
package com.ibm.jvm;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;

public class Dump {

	public static void JavaDump() {
		StringBuffer sb = new StringBuffer("Java dump\n");
		ThreadInfo[] threads = ManagementFactory.getThreadMXBean().dumpAllThreads(true, true);
		for (int i = 0; i < threads.length; i++) {
			sb.append(threads[i]);
		}
		// Prints threads to standard error, where IBM's JavaDump writes a javacore file.
		System.err.print(sb);
	}

	public static void HeapDump() {
		try {
			Class beanClass = Class.forName("com.sun.management.HotSpotDiagnosticMXBean");
			Object bean = ManagementFactory.getPlatformMXBean(beanClass);
			File file = new File(System.getProperty("java.io.tmpdir"), "heapdump." + System.currentTimeMillis() + ".hprof");
			beanClass.getMethod("dumpHeap", String.class, boolean.class).invoke(bean, file.getPath(), Boolean.TRUE);
			System.err.println("Heap dump written to " + file);
		} catch (Exception e) {
			System.err.println("Heap dump not available: " + e);
		}
	}
}
