package com.obbevel.kdvideo.answer.model;

/** Asks the answer-video page to show its scroll guide. */
public class GuideScrollVideoEvent {
}
