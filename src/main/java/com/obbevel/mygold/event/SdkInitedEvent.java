package com.obbevel.mygold.event;

/** Posted (sticky) once the live SDK has started; MainActivityV2 takes it off the bus. */
public class SdkInitedEvent {
}
