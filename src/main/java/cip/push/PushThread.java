package cip.push;

import cip.cfg.DeviceOtherCapabilities;
import cip.logger.Level;
import cip.props.Property;
import cip.setg.ScreenSaveProperty;
import cip.srvc.XsiMacro;
import cip.sys.SystemThread;
import cip.util.BlockingQueue;
import cip.xml.XmlDocument;
import cip.xml.XmlErrorObject;
import cip.xml.XmlResponseObject;
import cip.xsi.XmlExecuteItemElement;
import cip.xsi.XmlExecuteObject;

/**
 * Worker that executes push elements taken from a bounded queue, with at most 10 elements.
 */
public class PushThread extends SystemThread
{
	private BlockingQueue queue;

	/**
	 * Default Constructor
	 */
	public PushThread()
	{
		// MAX_ELEMENTS is an instance field declared after the constructor; it is initialised
		// before the constructor body runs, so the queue gets 10.
		super(null, "PushThread");

		// Create the element queue
		queue = new BlockingQueue("PushThread", MAX_ELEMENTS, MAX_ELEMENTS,
				this);

		// The thread starts from the constructor, so PushService's field initialiser starts it.
		this.start();
	}

	private final int MAX_ELEMENTS = 10;

	private ScreenSaveProperty screenSaveProperty;
	
	/**
	 * get Screen saver property.
	 */
	protected boolean onInitialize()
	{
		// Reuses the shared power-save property, or creates and registers it if it is missing.
		if (Property.propertyExists("device.settings.powersave")) {
			screenSaveProperty = (ScreenSaveProperty) Property
					.getProperty("device.settings.powersave");
		} else {
			screenSaveProperty = new ScreenSaveProperty();
			Property.addProperty("device.settings.powersave", screenSaveProperty, true);
		}

		return super.onInitialize();
	}

	public void onRun()
	{
		while (isRunning())
		{
			try
			{
				// Take the next element from the queue and execute it
				PushElement element = (PushElement) queue.take();

				// The null-request element from provokeShutDown wakes take(); execute then returns
				// early for it.
				if (element != null)
				{
					this.execute(element);
				}
			}
			catch (InterruptedException ie)
			{
				// IGNORE
			}
		}
	}

	/*
	 * Executes push element
	 */
	protected void execute(PushElement element)
	{
		if (element.getPushRequest() == null)
		{
			// No request to execute.
			return;
		}

		XmlDocument xml = element.getPushRequest().getXmlDocument();

		// If the Push element has one or more execute urls, we should execute
		// it. Otherwise, it must be a general xml document
		// for the contained plugin to execute.

		if (xml != null && xml.getClass().equals(XmlExecuteObject.class))
		{
			// This is an execute. Get the list of urls to be processed.

			XmlExecuteObject exeXml = (XmlExecuteObject) xml;

			XmlExecuteItemElement[] items = exeXml.getExecuteItems();
			int items_length = items.length;

			// Get all Uri's, validate them and pend their execution.
			String proUri = new String();

			// One response is expected per execute item; every path in the loop below must add a
			// response or fire the entry.
			PendingElement pElement = new PendingElement(element, items_length);
			// Register the pending request.
			PushService.addRequestPending(pElement);
			for (int i = 0; i < items.length; i++)
			{
				String preUri = proUri;
				proUri = items[i].getUrl();
				if (XsiMacro.isMacro(proUri))
				{
					if (TraceDefaults.checkLevel(Level.WARN))
					{
						TraceDefaults.traceInterface.warn(this.getClass()
								.getName(), "?", "PushThread::execute--"
								+ "(Macro:(" + proUri
								+ ")not allowed in execute objects"
								+ "),WILL NOT EXECUTE" + "\n");
					}
					pElement.addUriResponse(proUri, "Invalid URI",
							1);
				}
				else
				{
					UriRegistryEntry entry = null;
					entry = UriRegistry.search(proUri);

					// Any known URI turns the display on, except display URIs and RTPTx:Stop.
					if (entry != null && !proUri.toLowerCase().startsWith(
							"display")
							&& !proUri.equals("RTPTx:Stop"))
					{							
						setDisplayOn();
					}

					// A non-external URI is only allowed for internal requests.
					if (entry != null
							&& (entry.allowExternal || element
									.getPushRequest().isInternalRequest()))
					{
						if (proUri.startsWith("http:"))
						{
							try
							{
								entry.fireEntry(pElement, proUri, items[i] .getPriority());
							}
							catch (Exception e)
							{
								if (TraceDefaults.checkLevel(Level.NOTICE))
								{
									TraceDefaults.traceInterface.printStackTrace(e);
								}
								pElement.addUriResponse(proUri, 
                                             "URI Exception", 6);
							}
						}
						else
						{
							try
							{
								entry.fireEntry(pElement, proUri);
							}
							catch (Exception e)
							{
								if (TraceDefaults.checkLevel(Level.NOTICE))
								{
									TraceDefaults.traceInterface.printStackTrace(e);
								}
								pElement.addUriResponse(proUri, 
                                             "URI Exception", 6);
							}
						}
					}
					else
					{
							pElement.addUriResponse(proUri, "URI not found",6);
					}
				}
			}
			// An empty item list still needs one response; with max 0 this call finishes at once.
			if (items_length == 0)
				pElement.addUriResponse("Execute object is empty", "null",6);
		}
		else
		{
            if(DeviceOtherCapabilities.supportXsiDisplay())
            {
               // Fired for Xsi Objects
               setDisplayOn();
               executeXmlObject(xml,element);
            }
            else
            {
               TraceDefaults.traceInterface.crit(this.toString(),"excute","xsi display not supported !");
               PendingElement pElement = new PendingElement(element, 1);
               PushService.addRequestPending(pElement);
               XmlErrorObject errResponse = new XmlErrorObject(7);
               pElement.addXmlResponse(errResponse,400);
            }
		}
	}

	//Xsi Object Execution.
	private void executeXmlObject(XmlDocument xml, PushElement element)
	{
	   // Create the pending request
	   PendingElement pendingElement = new PendingElement(element, 1);
	   PushService.addRequestPending(pendingElement);
	   
	   PushResponse resp = element.getPushResponse();
		// A null document is also routed here when it is not an execute object.
		if (xml == null) {
			// No xml document was found. Set an error.
			XmlErrorObject errResponse = new XmlErrorObject(1);
			pendingElement.addXmlResponse(errResponse, 400);
			return;
		} else {
			// Pass the document to the registered listener
			XmlRegistryEntry entry = XmlRegistry.search(xml);
			if (entry != null) {
				try {
					entry.fireEntry(xml, pendingElement);
				} catch (Exception e) {
					if (TraceDefaults.checkLevel(Level.ERROR)) {
						TraceDefaults.traceInterface.error(this.getClass().getName(), "?",
								e.toString());
					}
					resp.addResponseItem(0, xml.toString(), "ERROR ",
							String.valueOf(6));
				}
			} else {
				// ID NOT SUPPORTED
				resp.addResponseItem(0, "NULL",
						"ERROR NO LISTENER", String.valueOf(6));
			}
		}
		// Add a response item if the response object has none
		if (resp.responseObject instanceof XmlResponseObject) {
			if (((XmlResponseObject)resp.responseObject).xmlToString().indexOf("ResponseItem") == -1) {
				resp.addResponseItem(0, xml.toString(),"SUCCESS", String.valueOf(0));
				TraceDefaults.traceInterface
						.crit(this.toString(),
								"executeXmlObject",
								"Response obj is empty. Created dummy response");
			}
		}

	}

	
	/**
	 * Queues an element with no request so a blocked take() returns and the loop can see the stop.
	 */
	protected void provokeShutDown()
	{
		this.enqueue(new PushElement(null, null,null));
	}

	protected void onUninitialize()
	{
		super.onUninitialize();
	}

	/**
	 * Enqueue a push element for execution
	 */
	
	public void enqueue(PushElement playElement)
	{
		try
		{
			// Place the element in the queue
			queue.put(playElement);
		}
		catch (InterruptedException ie)
		{
		}
	}
	
	private void setDisplayOn() {
		// The idle duration is divided by 60000, turning milliseconds into minutes; 300000 becomes
		// Display:On:5.
		long prop = (screenSaveProperty.getIdleDuration()) / 60000;
		UriRegistry.executeUri("Display:On:" + prop);
	}
}
