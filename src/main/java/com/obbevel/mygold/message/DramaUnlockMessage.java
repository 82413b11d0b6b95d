package com.obbevel.mygold.message;

/** Posted when a drama episode has been unlocked. */
public class DramaUnlockMessage {
}
