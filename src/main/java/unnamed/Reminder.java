package unnamed;

import java.io.Serializable;

/**
 * A reminder the home-screen widget lists: where it comes from, its colour and icon, when it is
 * due and a short note.
 */
public class Reminder implements Serializable {

    public String id;
    public String reminderId;
    public String reminderColor;
    public String reminderSource;
    public String reminderActualSource;
    public String reminderLink;
    public String sourceText;
    public String shortNote;
    public String sourceId;
    public String sourceFeedId;
    public String reminderIcon;
    public String reminderDate;
    public String startDate;
    public String startTime;
    public String endTime;
    public String dayOfMonth;

    public Reminder(String reminderId, String reminderColor, String reminderSource, String reminderLink,
                    String sourceText, String shortNote, String sourceId, String reminderIcon,
                    String reminderDate, String endTime, String dayOfMonth, String sourceFeedId,
                    String reminderActualSource) {
        this.id = reminderId;
        this.reminderId = reminderId;
        this.reminderColor = reminderColor;
        this.reminderSource = reminderSource;
        this.reminderLink = reminderLink;
        this.sourceText = sourceText;
        this.shortNote = shortNote;
        this.sourceId = sourceId;
        this.reminderIcon = reminderIcon;
        this.reminderDate = reminderDate;
        this.startDate = reminderDate;
        this.endTime = endTime;
        this.dayOfMonth = dayOfMonth;
        this.sourceFeedId = sourceFeedId;
        this.reminderActualSource = reminderActualSource;
    }
}
