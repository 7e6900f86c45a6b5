package entries;

/**
 * An entry picked on a schedule (NavigationCallbacks.onScheduleEntrySelected); the schedule here
 * offers none yet.
 */
public interface ScheduleEntry {
}
