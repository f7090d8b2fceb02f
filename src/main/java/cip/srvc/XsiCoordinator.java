/*
 * Tracks, per application name, how many child views are stacked and forwards overview events to
 * one XsiOverviewModel. Each coordinator registers itself in a shared static table on
 * construction, and getInstance finds it by name. The depth counter runs from 1 up to
 * MAX_STACK_DEPTH. set must be called before addChild reaches the cap and before any handler call,
 * because those calls use the overview model, which is null until then.
 */
package cip.srvc;

import cip.comp.SLComponentModel;
import cip.logger.Level;

import java.util.Hashtable;

class XsiCoordinator{
    private static int MAX_STACK_DEPTH = 10;
    /**
     * Starts at 1; removeChild never takes it below 1 and reset returns it to 1.
     */
    private int currentStackDepth = 1;
    private XsiOverviewModel overviewModel;
    private static Hashtable instances = new Hashtable();
    
    XsiCoordinator(String appName){
        // Hashtable.put replaces any coordinator already registered under the same name, and a
        // null name throws NullPointerException.
        XsiCoordinator.instances.put(appName, this);
    }
    
    static XsiCoordinator getInstance(String appName){
        return (XsiCoordinator)XsiCoordinator.instances.get(appName);
    }
    
    void addChild(){
        // Locks on the class object, so all coordinators share a single lock.
        synchronized(XsiCoordinator.class){
            // At the cap the depth stays at 10 and the oldest child is removed instead. For
            // example, the ninth addChild moves the depth from 9 to 10, and a tenth call calls
            // removeOldest.
            if(currentStackDepth == MAX_STACK_DEPTH){
                if(TraceDefaults.checkLevel(Level.INFO)){
                    TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Reached max depth");
                }
                overviewModel.removeOldest();
            }
            else{
                currentStackDepth++;
            }
        }
    }
    
    void removeChild(){
        synchronized(XsiCoordinator.class){
            if(currentStackDepth > 1){
                currentStackDepth--;
            }
        }
    }
    
    void set(XsiOverviewModel overviewModel){
        this.overviewModel = overviewModel;
    }
    
    void reset(){
        synchronized(XsiCoordinator.class){
            currentStackDepth = 1;
        }
    }
    
    
    void userInteraction(){
        overviewModel.userInteraction();
    }
    
    void activatedHandler(SLComponentModel childOverviewModel){
        overviewModel.activatedHandler(childOverviewModel);
    }
    
    void deactivatedHandler(SLComponentModel childOverviewModel){
        overviewModel.deactivatedHandler(childOverviewModel);
    }
    
    void oldReplacementHandler(SLComponentModel childOverviewModel){
        overviewModel.oldReplacementHandler(childOverviewModel);
    }
    
    void newReplacementHandler(SLComponentModel childOverviewModel){
        overviewModel.newReplacementHandler(childOverviewModel);
    }
    
    void childUpdateHandler(SLComponentModel childOverviewModel){
        overviewModel.childUpdateHandler(childOverviewModel);
    }
    
    XsiOverviewModel getOverviewModel(){
        return this.overviewModel;
    }
    
}
