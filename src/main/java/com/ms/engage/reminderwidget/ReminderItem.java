package com.ms.engage.reminderwidget;

/**
 * One row of the reminders widget: its id, the texts the row shows (short note, source text,
 * link), the time label, the colour and where the reminder comes from.
 */
public class ReminderItem {
    public String id;
    public String shortNote;
    public String sourceText;
    public String mLink;
    public String time;
    public String color;
    public String sourceId;
    public String source;
    public String sourceFeedId;
}
