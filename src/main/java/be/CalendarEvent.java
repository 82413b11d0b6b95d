package be;

/**
 * One reminder for the system calendar: times in epoch milliseconds, a reminder that many minutes
 * before the start, and an optional RFC 5545 repeat rule (for example "FREQ=DAILY;COUNT=7").
 */
public class CalendarEvent {
    public final String title;
    public final String description;
    public final String location;
    public final long start;
    public final long end;
    public final int reminderMinutes;
    public final String rule;

    public CalendarEvent(String title, String description, String location, long start, long end, int reminderMinutes, String rule) {
        this.title = title;
        this.description = description;
        this.location = location;
        this.start = start;
        this.end = end;
        this.reminderMinutes = reminderMinutes;
        this.rule = rule;
    }
}
