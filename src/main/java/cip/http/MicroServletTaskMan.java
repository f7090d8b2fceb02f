package cip.http;

import cip.logger.Level;
import cip.sys.Module;
import cip.sys.SystemThread;
import cip.util.BlockingQueue;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The MicroServletTask processes requests by:
 * A) Obtaining a request from the request queue.
 * B) Obtaining a servlet based on the request
 * C) using the input and output buffers (present in the request)
 *    Process the servlet
 */

public class MicroServletTaskMan extends SystemThread {
	/**
	 * Fixed capacity handed to the request queue; enqueue and asyncDone block in put() once this
	 * many requests are waiting.
	 */
	protected static int MAX_TASK = 6;
	/**
	 * Stored from the constructor's threadNumber; the shown code never reads it.
	 */
	private int maxTaskNumber;
	/**
	 * Maps servlet name to its single shared instance; every access that touches the map outside
	 * searchActive's creation path holds its monitor.
	 */
	private Hashtable activeServlets;
	private MicroServletRegistry registry;
	private BlockingQueue queue;

	/**
	 * The constructor starts the thread itself, so every field the loop uses must be assigned
	 * before the start() call at the end.
	 */
	public MicroServletTaskMan(Module module, int threadNumber) {
		super(module, "MicroServletTask");
		maxTaskNumber = threadNumber;
		registry = MicroServletRegistry.getSingleton();
		// The queue gets this task as its last argument; provokeShutDown interrupts it to release
		// a thread blocked in take().
		queue =
			new BlockingQueue(
				"MicroServletTaskMan",
				MAX_TASK,
				MAX_TASK,
				this);
		activeServlets = new Hashtable();
		// Must stay last: onRun may begin at once and reads queue and registry.
		start();
	}

	/*------------------------------------------------------------------------------
	 * Search the pool of active servlets to see if any of the currently active
	 *  servlets adhere to this request.
	 *------------------------------------------------------------------------------
	 */
	public HttpMicroServlet searchActive(String servletName, MicroServletContext context) {
		Object obj = null;
		HttpMicroServlet servlet = null;
		String servletClass = null;

		//acquire a servlet from the pool
		synchronized (activeServlets) {
			servlet = (HttpMicroServlet)activeServlets.get(servletName);
			if (servlet != null)
				return servlet;
		}

		// The registry lookup and creation run outside the lock, so two callers racing on the same
		// name may each build an instance; the later put wins the cache slot.
		servletClass = registry.search(servletName);

		if (servletClass == null) {
			if (TraceDefaults.checkLevel(Level.INFO))
				TraceDefaults.traceInterface.info(
					this.getClass().getName(),
					"?",
					"Servlet for " + servletName + " was not registered");
			// An unregistered name yields null and caches nothing, so later calls repeat the
			// lookup.
			return null;
		}

		try {
			// The class needs a public no-argument constructor; a failure leaves the map
			// untouched.
			servlet = (HttpMicroServlet)Class.forName(servletClass).newInstance();
			servlet.setName(servletName);
			servlet.setContext(context);
			// Cached only after name and context are set, so a cached servlet is always fully set
			// up.
			activeServlets.put(servletName, servlet);
		} catch (ClassNotFoundException e) {
			if (TraceDefaults.checkLevel(Level.INFO))
				TraceDefaults.traceInterface.info(
					this.getClass().getName(),
					"?",
					"unable to load servlet for " + servletClass);
			servlet = null;
		} catch (InstantiationException e) {
			if (TraceDefaults.checkLevel(Level.INFO))
				TraceDefaults.traceInterface.info(
					this.getClass().getName(),
					"?",
					"unable to load servlet for " + servletClass);
			servlet = null;
		} catch (IllegalAccessException e) {
			if (TraceDefaults.checkLevel(Level.INFO))
				TraceDefaults.traceInterface.info(
					this.getClass().getName(),
					"?",
					"unable to load servlet for " + servletClass);
			servlet = null;
		}
		return servlet;
	}

	/**
	 * Drops the servlet from the cache by its name, so the next searchActive for that name creates
	 * a fresh instance.
	 */
	public void deallocateTask(HttpMicroServlet servlet){
		synchronized(activeServlets){
			activeServlets.remove(servlet.getName());
			servlet = null;
		}
	}
	/* ------------------------------------------------------------------------
	 * The task will:
	 * A) Obtain a request from the request queue.
	 * B) Obtain a servlet based on the request
	 * C) using the input and output buffers (present in the request)
	 *    Process the servlet
	 * ------------------------------------------------------------------------
	 */
	public void onRun() {

		HttpMicroServletRequest request = null;
		HttpMicroServletResponse response = null;
		HttpMicroServlet servlet = null;

		while (isRunning()) {
			try {
				// Blocks until a request arrives; an interrupt from provokeShutDown lands in the
				// first catch and sends control back to the isRunning() check.
				request = (HttpMicroServletRequest)queue.take();
				response = request.getResponse();
				servlet = request.getServlet();
				if (TraceDefaults.checkLevel(Level.INFO))
					TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "processing request for a servlet. ");

			} catch (InterruptedException ie) {
				// Interrupt during take(): restart the loop so a stopped task can leave.
				continue;

			} catch (Exception e) {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.toString());
					TraceDefaults.traceInterface.printStackTrace(e);
				}
				continue;

			} catch (Throwable t) {
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", t.toString());
					TraceDefaults.traceInterface.printStackTrace(t);
				}
			}

			// Requests without a servlet are dropped without any response being flushed.
			if (servlet == null)
				continue;

			try {
				// request type 4: asynchronous request
				if(request.getRequestType() != 4){
					if (TraceDefaults.checkLevel(Level.INFO))
						TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "processing servlet:" + servlet.getName());
					servlet.service(request, response);
				}else{
					if (TraceDefaults.checkLevel(Level.INFO))
						TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "async processing servlet:" + servlet.getName());
				}
				// Runs for both synchronous and async requests, sending whatever the response
				// buffered.
				response.flushBuffer();
			}
			catch (IOException e) {
				if (TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.printStackTrace(e);
				// An IOException or other Exception gets an error response; a Throwable below gets
				// neither flush.
				response.flushError();
			}
			catch (Exception e) {
				if (TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.toString());
				if (TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.printStackTrace(e);
				response.flushError();
			}
			catch (Throwable t) {
				if (TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", t.toString());
				if (TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.printStackTrace(t);
			}
		}
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "exiting MicroServletTask");
	}

	// --------------------------------------------------------------------------
	// this method will enqueue the request into the processing queue.
	// --------------------------------------------------------------------------
	public void enqueue(HttpMicroServletRequest request) {
		try{
			queue.put(request);
		}catch(InterruptedException ie){
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.printStackTrace(ie);
		}
	}

	/**
	 * Re-queues a finished asynchronous (type 4) request so the worker flushes its response; any
	 * other type is only logged and is never processed.
	 */
	public void asyncDone(HttpMicroServletRequest request) {
		try{
			// request type 4: asynchronous request
			if(request.getRequestType() == 4){
				queue.put(request);
			}else{
				if (TraceDefaults.checkLevel(Level.CRIT))
					TraceDefaults.traceInterface.crit(this.getClass().getName(), "?", "Trying to process non async servlet request");
			}
		}catch(InterruptedException ie){
			// interruption is ignored
		}
	}

	/* ------------------------------------------------------------------------
	 * Interrupts the request queue so that the processing loop can end.
	 * ------------------------------------------------------------------------
	 */
	protected void provokeShutDown() {
		queue.interrupt();
	}
}
