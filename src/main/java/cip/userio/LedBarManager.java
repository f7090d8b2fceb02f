/*
 * Shares one LED bar between the line lamp and the media mute and volume lamps. Each request
 * updates a per-kind LedStateElement. A list keeps the lit elements with the newest first; its
 * head is what the bar shows, and when the head goes off the next entry is relit. Other lamps, and
 * devices without the bar, pass straight to the InputManager service. All list changes run inside
 * the synchronized lightLamp.
 */
package cip.userio;

import cip.callui.SimpleFilterState;
import cip.cfg.DeviceOtherCapabilities;
import cip.logger.Level;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * Shares the LED bar between line, mute and volume lamps,
 * keeping the most recent lit lamp on top.
 * 
 */
public class LedBarManager
{
	/**
	 * Lit elements, newest first. An element appears at most once, because it is added directly
	 * only to an empty list and every other insert removes it first.
	 */
	private static List lampSequence = new DoublyLinkedList();

	/**
	 * Fetched on first use by doLightLamp and then reused.
	 */
	private static InputManager inputManager = null;

	static class LedStateElement
	{
		private int type;
		private int value;
		private int state;
		private int color;
		
		// lamp type 3 is the line lamp, 6 the media lamp
		static LedStateElement lineLedState = new LedStateElement(3);
		/**
		 * Mute and volume share type 6 but are separate objects, so each keeps its own place in
		 * the list.
		 */
		static LedStateElement muteLedState = new LedStateElement(6);
		static LedStateElement volumeLedState = new LedStateElement(6);

		/**
		 * Any type 3 value maps to the line element. Type 6 maps to mute for MUTE_EX_1 and to
		 * volume for VOLUME_0 through VOLUME_15 (0x14 to 0x23). Everything else returns null and
		 * bypasses the list.
		 */
		public static LedStateElement getLedState(int type, int value)
		{
			if(type == 3)
			{
				return lineLedState;
			}
			else if(type == 6)
			{
				if(value == MediaValues.MUTE_EX_1)
				{
					return muteLedState;
				}
				
				if(value >= MediaValues.VOLUME_0 && value <= MediaValues.VOLUME_15)
				{
					return volumeLedState;
				}
			}
			
			return null;
		}

		/**
		 * True only for the line element when both its state and its color equal the LED settings
		 * of the IN_USE filter state.
		 */
		public boolean isCallConnectedState()
		{
			return type == 3 
					&& state == SimpleFilterState.IN_USE.getLEDState()
					&& color == SimpleFilterState.IN_USE.getLEDColor();	
		}

		public boolean isMuteState()
		{
			return type == 6
					&& value == MediaValues.MUTE_EX_1;
		}
		
		private LedStateElement(int type)
		{
			this.type = type;
		}

		public int getType()
		{
			return type;
		}

		public int getValue()
		{
			return value;
		}

		public void setValue(int value)
		{
			this.value = value;
		}

		public int getState()
		{
			return state;
		}

		public void setState(int state)
		{
			this.state = state;
		}

		public int getColor()
		{
			return color;
		}

		public void setColor(int color)
		{
			this.color = color;
		}

	}

	public static synchronized void lightLamp(int type, int value, int state,
			int color)
	{

		debug("lightLamp",
				"====== enter lightLamp =======,type="
						+ type + " value="
						+ value + " state="
						+ state + " color="
						+ color);

		// Without an LED bar nothing is tracked and the lamp is driven directly.
		if(!DeviceOtherCapabilities.supportLedBar())
		{
			doLightLamp(type,value,state,color);
			return;
		}
		
		LedStateElement element = LedStateElement.getLedState(type,value);
		
		if(element == null)
		{
			doLightLamp(type,value,state,color);
			return;	
		}
		else
		{
			// The element is updated before the list is examined, so any later relight of it uses
			// these latest values.
			element.setValue(value);
			element.setState(state);
			element.setColor(color);
		}
		
		LedStateElement current = lampSequence.isEmpty() ? null
				: (LedStateElement)lampSequence.getFirst();
		
		if(current == null)	
		{
			//nothing is on the lamp, light on the lamp, push it to the stack unless it is off
			if(element.getState() != LampStateValues.OFF)
			{
				debug("lightLamp","light up lamp and push to top!! ");
				lampSequence.addFirst(element);
			}
			doLightLamp(type,value,state,color);	
			return;
		}
		
		// Turning off the head reveals the lamp beneath it; a buried element is only unlinked,
		// since it is not visible. For example, with line on and then mute on, the list is mute
		// then line, and turning mute off relights line.
		if(element.getState() == LampStateValues.OFF)
		{
			if(element == current)
			{
				//turn off current one, remove from stack
				lampSequence.remove(current);				
				doLightLamp(type,value,state,color);	
				
				if(!lampSequence.isEmpty())
				{
					LedStateElement second = (LedStateElement)lampSequence.getFirst();
					debug("lightLamp","light up next avialable color " 
										+ second.getColor() 
										+ "  with state " 
										+ second.getState());
					doLightLamp(second.getType(),second.getValue(),
							second.getState(),second.getColor());	
				}
			}
			else
			{
				//turn off lamp which is not current, remove from stack
				lampSequence.remove(element);
			}
		}
		else
		{
			// If the call becomes connected while mute is in the list, mute stays on top with line
			// just below, and the line lamp is not shown.
			if(element.isCallConnectedState() && tryResumeMuteState(element))
			{
				//a pending mute state stays lit over the connected call
				return;
			}
			
			// A different head is switched off before the incoming element moves to the front. If
			// the element already is the head, it is simply redrawn with its new state.
			if(element != current)
			{
				debug("lightLamp","turn off current with value " 
										+ current.getValue() 
										+ "   color " + current.getColor()
										+ "   state " + current.getState());
				doLightLamp(current.getType(),current.getValue(),
						LampStateValues.OFF,current.getColor());	
				
				insertToLampSequence(element);	
			}
			
			debug("lightLamp","turn on incoming with value " 
					+ element.getValue() 
					+ "   color " + element.getColor()
					+ "   state " + element.getState());
			doLightLamp(element.getType(),element.getValue(),
					element.getState(),element.getColor());
		}
	}

	private static void doLightLamp(int type, int value, int state, int color)
	{
		if (inputManager == null)
		{
			inputManager = (InputManager) SystemManager.getService(
					InputManager.class).getInterface(InputManager.class);
		}

		inputManager.lightLamp(type, value, state, color);
	}

	/**
	 * Stops at the first mute element found from the front. When there is none it returns false
	 * and leaves the list unchanged.
	 */
	private static boolean tryResumeMuteState(LedStateElement element)
	{
		boolean found = false;
		
		for(int i=0;i<lampSequence.size();i++)
		{
			LedStateElement resume = (LedStateElement)lampSequence.get(i);
			
			if(resume.isMuteState())
			{
				debug("lightLamp","==== resume mute ===");
				
				doLightLamp(resume.getType(),resume.getValue(),
						resume.getState(),resume.getColor());
				
				// The order matters: line goes to the front first, and then mute is pushed above
				// it.
				insertToLampSequence(element);
				insertToLampSequence(resume);
				
				found = true;
				break;
			}
		}	
		
		return found;
	}
	
	/**
	 * Removing before adding keeps each element in the list only once.
	 */
	private static void insertToLampSequence(LedStateElement element)
	{
		lampSequence.remove(element);
		lampSequence.addFirst(element);
	}
	
	private static void debug(String func, String str)
	{
		if (TraceDefaults.checkLevel(Level.DEBUG))
		{
			TraceDefaults.traceInterface.debug("LedManager", func, str);
		}
	}
	

}
