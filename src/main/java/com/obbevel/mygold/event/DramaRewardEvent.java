package com.obbevel.mygold.event;

/** Posted when the reward for a drama episode has arrived. */
public class DramaRewardEvent {
}
