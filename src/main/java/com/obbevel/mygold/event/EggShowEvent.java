package com.obbevel.mygold.event;

/** Asks the drama pages to show the egg (bonus) view. */
public class EggShowEvent {
}
