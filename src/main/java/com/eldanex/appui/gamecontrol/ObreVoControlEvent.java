/*
 * Holds one process-wide IObrevoControlEvent receiver, so any code can reach the receiver
 * registered last. getInstance creates the holder on first call and then returns that same object.
 */
package com.eldanex.appui.gamecontrol;

public class ObreVoControlEvent {

    private static ObreVoControlEvent sObreVoControlEvent = null;

    public static ObreVoControlEvent getInstance() {
        if (sObreVoControlEvent == null) {
            sObreVoControlEvent = new ObreVoControlEvent();
        }
        return sObreVoControlEvent;
    }

    private IObrevoControlEvent mIObrevoControlEvent = null;

    /**
     * Replaces any earlier receiver; passing null unregisters it.
     */
    public void setIObrevoControlEvent(IObrevoControlEvent iObrevoControlEvent) {
        mIObrevoControlEvent = iObrevoControlEvent;
    }

    /**
     * Returns null until setIObrevoControlEvent is called, so callers must check.
     */
    public IObrevoControlEvent getEvent() {
        return mIObrevoControlEvent;
    }

}
