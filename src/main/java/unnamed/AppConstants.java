/*
 * Keeps the app's task cache in static fields: a map of tasks by id; pending, completed and
 * flagged lists; priority buckets under keys 7, 8 and 9; label and colour tables; and load flags.
 * A parsed response map goes through parseTaskMap, which builds a Task, attaches its reviewers and
 * passes it to saveTask. saveTask takes the cached copy for that id out of the lists while its old
 * bucket still says where it sits, updates that copy through updateFrom, and files it again by
 * bucket, flag rule and prioritized state. cacheTasks instead appends a whole batch to the list
 * that a request code selects. The lookup methods read the registered label and colour tables and
 * fall back to a fixed grey hex; the two sort methods sort a list in place with a reversed
 * comparator.
 */
package unnamed;

import com.ms.engage.ui.AdvanceTaskView;

import com.ms.engage.Engage;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

public final class AppConstants {

	/**
	 * Every cached task, keyed by its id. saveTask reuses the object already stored under an id,
	 * so the lists and this map hold the same instances. cacheTasks puts the incoming object
	 * instead and replaces any earlier one.
	 */
	public static Hashtable<String, Task> taskMap = new Hashtable();
	/** Tab names holding this text are not offered as compose choices. */
	public static final String EXCLUDED_FRAGMENT = "(hidden)";
	/**
	 * Each value is the two-element array {label, second value} that registerDueLabel stores. The
	 * LinkedHashMap keeps registration order.
	 */
	public static LinkedHashMap<String, String[]> dueLabels = new LinkedHashMap();
	/**
	 * Each key maps to {label, hex} from registerColor. getColorHex searches this table by label
	 * and resolveColor looks it up by key.
	 */
	public static LinkedHashMap<String, String[]> colorMap = new LinkedHashMap();
	/**
	 * Filled by registerAlias and read by resolveAlias.
	 */
	public static HashMap<String, String> aliasMap = new HashMap();
	public static String singularName = "Task";
	public static String pluralName = "Tasks";
	public static String listTitle = "Tasks";
	public static String currentName;
	public static String currentFilter;
	public static TaskContext taskContext;
	/**
	 * Tasks are filed here and in completedTasks by their bucket text, "Pending_Tasks" or
	 * "Completed_Tasks", compared ignoring case. Tasks are filed in flaggedTasks by the flag rule
	 * in saveTask.
	 */
	public static Vector<Task> pendingTasks = new Vector();
	public static Vector<Task> flaggedTasks = new Vector();
	public static Vector<Task> completedTasks = new Vector();
	/**
	 * saveTask looks up ids that are not yet in taskMap here through findByKey.
	 */
	public static KeyedVector<Task> taskStore = new KeyedVector();
	public static Vector<Task> extraTasks = new Vector();
	/**
	 * resetPriorityMaps installs empty vectors under 7, 8 and 9. saveTask and addToPendingBucket
	 * only ever add to bucket 7, and only for tasks whose bucket is Pending_Tasks.
	 */
	public static HashMap<Integer, Vector<Task>> priorityBuckets = new HashMap();
	public static boolean refreshPending;
	/**
	 * clearAll sets this to -1. Until then it holds the int default of 0.
	 */
	public static int selectedPosition;
	public static boolean pendingSync;
	public static boolean cacheStale;
	public static boolean pendingReload;
	public static boolean overdueLoaded;
	public static boolean todayLoaded;
	public static boolean weekLoaded;
	/**
	 * These labels are built once, when the class initializes, from the initial singular and
	 * plural names. Assigning pluralName or singularName later does not change them.
	 */
	public static String allMyLabel = "All My " + pluralName;
	public static String taskLabel = singularName;
	public static String taskName = singularName;
	public static String milestonesLabel;
	public static String milestonePluralLabel;
	public static LinkedHashMap<String, String[]> taskTypeMap;
	public static LinkedHashMap<String, String[]> priorityMap;
	public static String itemLabel = pluralName;
	public static String titleSeparator = pluralName;
	public static String groupLabel = "Group";
	public static String pagesLabel = "Pages";
	public static String pendingTaskId;
	public static AdvanceTaskView currentView;
	/** The created tasks (Tasks_as_creator, 152/153): the list cacheTasks fills for them. */
	public static Vector<Task> creatorTasks = flaggedTasks;
	public static HashMap<Integer, Vector<Task>> taskFilterMap = new HashMap<Integer, Vector<Task>>();
	public static ArrayList<String> taskIds = new ArrayList<String>();
	public static KeyedVector<Task> archivedTasks = new KeyedVector<Task>();
	/**
	 * Filled by loadStatuses: status name to {label, icon name}.
	 */
	public static HashMap<String, String[]> statusDetails = new HashMap<String, String[]>();
	public static boolean allTasksDirty;
	public static boolean allTasksLoaded;
	public static boolean allTasksPending;
	public static boolean loadedPending;
	public static boolean loadedPendingFiltered;
	public static boolean loadedCreator;
	public static boolean loadedCreatorFiltered;
	public static boolean loadedCompleted;
	public static boolean loadedCompletedFiltered;
	public static boolean projectTasksDirty;
	public static boolean projectTasksLoaded;
	public static boolean projectTasksPending;
	private static AppConstants instance;

	/**
	 * Creates the instance on the first call and returns that same instance afterwards. sortByMode
	 * and sortByModeAndFlag pass it to their comparators.
	 */
	public static AppConstants getInstance() {
		if (instance == null)
			instance = new AppConstants();
		return instance;
	}

	/**
	 * Empties the three main lists and clears the load flags. Unlike clearAll, it keeps taskMap,
	 * the labels and the colors.
	 */
	public static void resetAll() {
		// The vectors are emptied in place, so every holder of these references, creatorTasks
		// included, sees them empty.
		clearVector(pendingTasks);
		clearVector(flaggedTasks);
		clearVector(completedTasks);
		pendingSync = false;
		cacheStale = false;
		pendingReload = false;
		overdueLoaded = false;
		todayLoaded = false;
		weekLoaded = false;
	}

	/**
	 * Replaces any earlier buckets with fresh empty vectors under 7, 8 and 9 and clears the three
	 * due-load flags. While priorityBuckets is still empty, saveTask files no task into any
	 * bucket, because its check requires a non-empty map.
	 */
	public static void resetPriorityMaps() {
		if (priorityBuckets == null)
			priorityBuckets = new HashMap();

		priorityBuckets.clear();
		priorityBuckets.put(7, new Vector());
		priorityBuckets.put(8, new Vector());
		priorityBuckets.put(9, new Vector());
		overdueLoaded = false;
		todayLoaded = false;
		weekLoaded = false;
	}

	/**
	 * Empties the bucket stored under code. It does nothing when the map is null or has no such
	 * key.
	 */
	private static void clearPriorityBucket(int code) {
		if (priorityBuckets == null)
			return;

		if (priorityBuckets.containsKey(code))
			priorityBuckets.get(code).clear();
	}

	public static final String[] DUE_LABELS = {"Overdue", "Today", "Tomorrow",
			"This Week", "On Date", "Unspecified"};

	private static void clearAndReset(Vector<Task> list) {
		clearVector(list);
	}

	/**
	 * Empties the given vector in place, so that every field or caller holding that reference sees
	 * it empty.
	 */
	public static void clearVector(Vector<Task> list) {
		if (list == null)
			list = new Vector();
		list.clear();
	}

	/**
	 * Sorts src in place in descending order of TaskSortComparator's key for mode. For example,
	 * with mode 0 a task with priority 5 ends up before one with priority 2.
	 */
	public static void sortByMode(Vector<Task> src, int mode) {
		Collections.sort(src, Collections.reverseOrder(new TaskSortComparator(
				Objects.requireNonNull(getInstance()), mode)));
	}

	/**
	 * Appends each task of src to the list that code picks and puts it in taskMap under its id.
	 * Codes 148 and 142 pick pendingTasks, 147 and 141 completedTasks, and 153 and 152
	 * flaggedTasks. With replaceLimited the list is emptied first, so the batch replaces its
	 * contents. Unlike saveTask, this does not skip tasks already in the list and does not work
	 * out the flagged state again. A null src does nothing.
	 */
	public static void cacheTasks(ArrayList<Task> src, int code,
			boolean replaceLimited) {
		if (src == null)
			return;

		int iSize = src.size();
		Vector<Task> dest = null;
		switch (code) {
			case 148:
			case 142:
				dest = pendingTasks;
				break;

			case 147:
			case 141:
				dest = completedTasks;
				break;

			case 153:
			case 152:
				dest = flaggedTasks;
				break;
		}

		if (replaceLimited)
			dest.clear();
		if (dest != null) {
			for (int i = 0; i < iSize; i++) {
				Task item = src.get(i);
				taskMap.put(item.id, item);
				dest.add(item);
			}
		}
	}

	/**
	 * Builds one Task from a parsed response map and hands it to saveTask; a null map does
	 * nothing. Many values are read with + "", so an absent key becomes the text "null" rather
	 * than null. The flag rule, isOverdue and the comparators test for that text.
	 */
	public static void parseTaskMap(HashMap pairs) {
		String name = "";
		String notes = "";
		String createdDate = "";
		String updatedDate = "";
		if (pairs != null) {
			if (pairs.get("name") != null)
				name = Utility.encodeForHtml(Utility.getHost((String) pairs
						.get("name")));
			if (pairs.get("notes") != null)
				notes = Utility.encodeForHtml(Utility
						.getHost((String) pairs.get("notes")));
			String projectId = null;
			if (pairs.get("project_id") != null)
				projectId = (String) pairs.get("project_id");

			if (pairs.get("id") != null)
				pairs.get("id");

			// The second argument is true unless visibility is "public", and the third is true
			// when project_id is present. The fourth is the due code from getDueBucketCode, for
			// example "week" gives 3. An absent assigned_to arrives as "null", which the flag rule
			// treats as having no assignee.
			Task singleTask = new Task(pairs.get("id") + "",
					!pairs.get("visibility").equals("public"),
					projectId != null ? true : false,

					getDueBucketCode((String) pairs.get("due")),
					(String) pairs.get("status"), pairs.get("assigned_to") + "",
					notes, pairs.get("due_on") + "", name, pairs
					.get("creator_id") + "", (String) pairs
					.get("personal_priority"));

			singleTask.propertyTypeId = (String) pairs.get("task_property_type_id");
			singleTask.bucket = (String) pairs.get("bucket");
			singleTask.projectId = projectId;
			// An absent priority id becomes "null" here, which TaskFieldComparator sorts as -1.
			singleTask.propertyPriorityId = pairs.get("task_property_priority_id") + "";

			if (pairs.containsKey("conversation_name")) {
				singleTask.conversationName = Utility
						.unescapeHtml2(pairs.get("conversation_name") + "");
			}

			if (pairs.containsKey("assigned_to_name")) {
				singleTask.assignedToName = Utility.unescapeHtml2(pairs.get("assigned_to_name")
						+ "");
			}
			if (pairs.containsKey("creator_name")) {
				singleTask.creatorName = Utility.unescapeHtml2(pairs.get("creator_name") + "");
			}

			// These positions are parsed only when present and non-empty. Non-numeric text throws
			// NumberFormatException out of parseTaskMap, unlike project_priority below, whose
			// parse error is caught and logged.
			if (pairs.get("profile_position") != null
					&& !pairs.get("profile_position").equals(""))
				singleTask.profilePosition = Integer.parseInt(pairs.get("profile_position") + "");

			if (pairs.get("project_position") != null
					&& !pairs.get("project_position").equals(""))
				singleTask.projectPosition = Integer.parseInt(pairs.get("project_position") + "");

			// worst case estimate
			String wc = pairs.get("worst_case") + "";
			// wc is never null because of the + "". The "null" test is what skips an absent value.
			// The number is read as a double and truncated, so "2.75" gives 2.
			if (wc != null && !wc.equalsIgnoreCase("null") && wc.trim().length() > 0) {
				singleTask.worstCase = (int) (Double.parseDouble(wc));
			}

			singleTask.worstCaseUnit = (String) pairs.get("worst_case_unit");

			String bc = pairs.get("best_case") + "";
			// The same rule as worst_case: "3.9" gives 3, and an absent value leaves bestCase as
			// it was.
			if (bc != null && !bc.equalsIgnoreCase("null") && bc.trim().length() > 0) {
				singleTask.bestCase = (int) (Double.parseDouble(bc));
			}
			singleTask.bestCaseUnit = (String) pairs.get("best_case_unit");

			// next actions come either as a list or as a single string
			HashMap nextActionMap = (HashMap) pairs.get("next_actions");
			if (nextActionMap != null) {
				Object obj = nextActionMap.get("action");
				if (obj != null) {
					// A list is assigned by reference, so the task shares it with the parsed map.
					// A value of any other type leaves actions unchanged.
					if (obj instanceof ArrayList) {
						singleTask.actions = (ArrayList) obj;
					} else if (obj instanceof String) {
						ArrayList<String> temp = new ArrayList<>();
						temp.add((String) obj);
						singleTask.actions = temp;
					}
				}
			}

			// Non-numeric text is logged and skipped, which leaves projectPriority at its earlier
			// value.
			String pr = pairs.get("project_priority") + "";
			if (pr != null && !pr.equalsIgnoreCase("null")
					&& pr.trim().length() > 0) {
				try {
					singleTask.projectPriority = Integer.parseInt(pr);
				} catch (NumberFormatException e) {
					ErrorLogger.logException(e);
				}
			}

			// createdDate and updatedDate are empty strings, so a missing timestamp becomes "".
			// The comparators can then compare it as text.
			String createAt = pairs.get("created_at") != null ? (String) pairs
					.get("created_at") : createdDate;
			String updateAt = pairs.get("updated_at") != null ? (String) pairs
					.get("updated_at") : updatedDate;
			singleTask.createdAt = createAt;
			singleTask.updatedAt = updateAt;

			ArrayList attachmentList = (ArrayList) pairs.get("attachments");

			if (attachmentList != null && !attachmentList.isEmpty()) {
				for (int i = 0; i < attachmentList.size(); i++) {
					Attachment temp = Utility.buildAttachmentFromMap(
							(HashMap) attachmentList.get(i), singleTask.id);
					singleTask.attachments.add(temp);
				}
			}
			ArrayList attlist = (ArrayList) pairs.get("attachment_references");

			// The reference list is given the same attachment list that the loop above filled,
			// together with the task id.
			Utility.buildAttachments(attlist, singleTask.attachments, singleTask.id);

			if (pairs.containsKey("mlink") && pairs.get("mlink") != null) {
				singleTask.mlink = pairs.get("mlink") + "";
			}
			// Tasks without milestone data default to empty values.

			if (pairs.get("milestone_name") != null) {
				singleTask.milestoneName = Utility.getHost((String) pairs
						.get("milestone_name"));
			} else {
				singleTask.milestoneName = "";
			}

			if (pairs.get("milestone_id") != null) {
				singleTask.milestoneId = (String) pairs.get("milestone_id");
			} else {
				singleTask.milestoneId = "";
			}

			if (pairs.get("task_identifier") != null) {
				singleTask.taskIdentifier = (String) pairs.get("task_identifier");
			} else {
				singleTask.taskIdentifier = "";
			}

			// Reviewers are attached before saveTask, which may pass this object to updateFrom on
			// a task that is already cached.
			parseReviewers(pairs, singleTask);
			saveTask(singleTask);
		}
	}

	/**
	 * Files a task without comparing it to a cached copy. It puts the task in taskMap, adds it to
	 * the pending or completed list by bucket, and applies the flag rule. It never removes the
	 * task from a list and never touches priorityBuckets.
	 */
	private static void registerTask(Task singleTask) {
		taskMap.put(singleTask.id, singleTask);

		String destKey = singleTask.bucket;
		if (destKey.length() > 0) {
			if (destKey.equalsIgnoreCase("Pending_Tasks")) {
				if (!pendingTasks.contains(singleTask))
					pendingTasks.add(singleTask);
			} else if (destKey.equalsIgnoreCase("Completed_Tasks")) {
				if (!completedTasks.contains(singleTask))
					completedTasks.add(singleTask);
			}
		}

		// A task created by the current user and assigned to someone else is flagged.
		if (singleTask.creatorId != null && singleTask.assignedTo != null
				&& singleTask.creatorId.equals(Engage.currentUserId)) {
			if (!singleTask.assignedTo.equals(Engage.currentUserId)
					&& !singleTask.assignedTo.equals("null")) {
				singleTask.isFlagged = true;
			} else {
				singleTask.isFlagged = false;
			}
		} else if (singleTask.assignedTo != null
				&& (singleTask.assignedTo.equals(Engage.currentUserId) || singleTask.assignedTo
				.equals("null"))) {
			// This branch is reached when the current user did not create the task but is its
			// assignee, or the task has no assignee ("null"). A task created by someone else and
			// assigned to a third user keeps whatever flag it already had.
			singleTask.isFlagged = false;
		}

		if (singleTask.isFlagged
				&& !flaggedTasks.contains(singleTask))
			flaggedTasks.add(singleTask);
	}

	/**
	 * Merges singleTask into the cache and files it again. The change code is 0 for a new id and
	 * -1 when nothing compared differs. Otherwise each later test overwrites it, so the last
	 * difference found wins: an assignee change gives 7 even if the bucket changed too. For any
	 * code except -1, the old object is taken out of the lists while its old bucket still says
	 * which list holds it.
	 */
	public static void saveTask(Task singleTask) {
		// 0: not cached yet, -1: unchanged, other values: what changed
		int stateChanged;
		if (taskMap.containsKey(singleTask.id)) {
			Task taskExisting = taskMap.get(singleTask.id);
			if (taskExisting.isFlagged != singleTask.isFlagged)
				stateChanged = 1;
			else
				stateChanged = -1;
			if (!taskExisting.bucket.equalsIgnoreCase(singleTask.bucket))
				stateChanged = 2;

			if (taskExisting.isPrioritized != singleTask.isPrioritized)
				stateChanged = 3;
			if (taskExisting.dueType != singleTask.dueType)
				stateChanged = 4;
			if (isOverdue(taskExisting) != isOverdue(singleTask))
				stateChanged = 5;
			// A cached task in status "Delivered" always counts as changed, so it is always taken
			// out and filed again.
			if (taskExisting.status.equals("Delivered"))
				stateChanged = 6;
			if (!Objects.equals(taskExisting.assignedTo, singleTask.assignedTo))
				stateChanged = 7;
		} else {
			stateChanged = 0;
		}

		if (stateChanged != -1) {
			// A new id may still have an instance in taskStore. That instance is taken out of the
			// lists before updateFrom changes its bucket.
			if (stateChanged == 0) {
				Task realTask = (Task) getInstance().taskStore
						.findByKey(singleTask.id);
				if (realTask != null) {
					removeFromLists(realTask);
					realTask.updateFrom(singleTask);
				}
			} else {

				Task temp = taskMap.get(singleTask.id);
				if (temp != null)
					removeFromLists(temp);
			}
		}

		// From here on, singleTask is the cached object when one exists. That way the contains
		// checks below find the instance that is already listed, and the flag is worked out on the
		// object that is actually stored.
		if (taskMap.containsKey(singleTask.id)) {
			taskMap.get(singleTask.id).updateFrom(singleTask);
			singleTask = taskMap.get(singleTask.id);
		}

		taskMap.put(singleTask.id, singleTask);
		String destKey = singleTask.bucket;
		if (destKey.length() > 0) {
			if (destKey.equalsIgnoreCase("Pending_Tasks")) {
				if (!pendingTasks.contains(singleTask))
					pendingTasks.add(singleTask);
			} else if (destKey.equalsIgnoreCase("Completed_Tasks")) {
				if (!completedTasks.contains(singleTask))
					completedTasks.add(singleTask);
			}
		}

		// A task created by the current user and assigned to someone else is flagged.
		if (singleTask.creatorId != null && singleTask.assignedTo != null
				&& singleTask.creatorId.equals(Engage.currentUserId)) {
			if (!singleTask.assignedTo.equals(Engage.currentUserId)
					&& !singleTask.assignedTo.equals("null")) {
				singleTask.isFlagged = true;
			} else {
				singleTask.isFlagged = false;
			}
		} else if (singleTask.assignedTo != null
				&& (singleTask.assignedTo.equals(Engage.currentUserId) || singleTask.assignedTo
				.equals("null"))) {
			singleTask.isFlagged = false;
		}

		if (singleTask.isFlagged
				&& !flaggedTasks.contains(singleTask))
			flaggedTasks.add(singleTask);

		// Now for the restricted buckets.
		if (singleTask.isPrioritized) {
			destKey = singleTask.bucket;
			// Only prioritized tasks with bucket Pending_Tasks are filed, and only into bucket 7.
			// Nothing is filed until resetPriorityMaps has filled the map.
			if (destKey != null && destKey.length() > 0
					&& priorityBuckets != null && !priorityBuckets.isEmpty()
					&& destKey.equalsIgnoreCase("Pending_Tasks")
					&& priorityBuckets.get(7) != null) {
				if (!priorityBuckets.get(7).contains(singleTask))
					priorityBuckets.get(7).add(singleTask);
			}
		}
	}

	/**
	 * Returns true when someone other than the current user created the task, it is assigned to
	 * another user, and the current user is not one of its reviewers. A blank assignee also gives
	 * false when projectId matches a cached conversation.
	 */
	private static boolean isVisibleTask(Task task) {
		if (task.creatorId != null && task.creatorId.equals(Engage.currentUserId))
			return false;

		String conversationId = task.projectId;
		if (task.assignedTo.equals(Engage.currentUserId)
				|| task.assignedTo.equals("null"))
			return false;

		// Hidden when the current user is one of the reviewers.
		if (task.reviewers != null && !task.reviewers.isEmpty()) {
			for (int ii_reviewerCount = 0, reviewersCount = task.reviewers.size(); ii_reviewerCount < reviewersCount; ii_reviewerCount++) {
				KeyValuePair reviewTask = task.reviewers.get(ii_reviewerCount);
				String reviewerId = reviewTask.key;
				if (reviewerId != null && reviewerId.trim().length() > 0
						&& reviewerId.equals(Engage.currentUserId))
					return false;
			}
		}

		PageItem cachedConversation = ConversationCache2
				.getInstance().findConversation(conversationId);

		if (cachedConversation != null) {
			String tName = task.assignedTo;
			if (tName == null || tName.trim().length() == 0
					|| tName.equals("null"))
				return false;
		}
		return true;
	}

	/**
	 * Returns the change code that saveTask works out inline. Example: a task that is not
	 * Delivered, whose bucket changed and whose due code went from 1 to 3 with the same assignee,
	 * gives 4. Neither due code is 5, so isOverdue is false for both and code 5 does not apply.
	 */
	private static int compareTaskState(Task src) {
		int stateChanged;
		if (taskMap.containsKey(src.id)) {
			Task taskExisting = taskMap.get(src.id);
			stateChanged = taskExisting.isFlagged != src.isFlagged ? 1 : -1;
			if (!taskExisting.bucket.equalsIgnoreCase(src.bucket))
				stateChanged = 2;
			if (taskExisting.isPrioritized != src.isPrioritized)
				stateChanged = 3;
			if (taskExisting.dueType != src.dueType)
				stateChanged = 4;
			if (isOverdue(taskExisting) != isOverdue(src))
				stateChanged = 5;
			if (taskExisting.status.equals("Delivered"))
				stateChanged = 6;
			if (!Objects.equals(taskExisting.assignedTo, src.assignedTo))
				stateChanged = 7;
		} else {
			stateChanged = 0;
		}
		return stateChanged;
	}

	/**
	 * Updates the flagged state: a task created by the current user and
	 * assigned to someone else is flagged.
	 *
	 * @param singleTask
	 */
	private static void updateCompletionFlag(Task singleTask) {
		if (singleTask.creatorId != null && singleTask.assignedTo != null
				&& singleTask.creatorId.equals(Engage.currentUserId)) {
			if (!singleTask.assignedTo.equals(Engage.currentUserId)
					&& !singleTask.assignedTo.equals("null")) {
				singleTask.isFlagged = true;
			} else {
				singleTask.isFlagged = false;
			}
		} else if (singleTask.assignedTo != null
				&& (singleTask.assignedTo.equals(Engage.currentUserId) || singleTask.assignedTo
				.equals("null"))) {
			singleTask.isFlagged = false;
		}
	}

	/**
	 * Maps the due word to a code: today 1, tomorrow 2, week 3, soon 4, ondate 5. The match is
	 * case-sensitive, and null or any other word gives -1. isOverdue can only report code 5 as
	 * overdue.
	 */
	public static int getDueBucketCode(String key) {
		if (key != null) {
			if (key.equals("today")) {
				return 1;
			} else if (key.equals("tomorrow")) {
				return 2;
			} else if (key.equals("soon")) {
				return 4;
			} else if (key.equals("week")) {
				return 3;
			} else if (key.equals("ondate")) {
				return 5;
			}
		}
		return -1;
	}

	/**
	 * Stores {value, colorHex} under key, replacing any earlier entry with the same key.
	 */
	public static void registerDueLabel(String key, String value,
										String colorHex) {
		String[] nValue = {value, colorHex};
		dueLabels.put(key, nValue);
	}

	public static void registerAlias(String key, String value) {
		aliasMap.put(key, value);
	}

	/**
	 * Returns an alias name for this {@code supplied param}.
	 *
	 * @param key a {@linkplain String} key to an alias name;
	 * @return The alias value if it is provided, otherwise the param itself.
	 */
	public static String resolveAlias(String key) {
		// A key mapped to null is treated like an absent key and returns the key itself.
		return aliasMap.get(key) != null ? aliasMap.get(key) : key;
	}

	/**
	 * Explicitly removes a task from the references held locally.
	 */
	public static void removeTask(Task singleTask) {
		// The map entry is removed first. removeFromLists then uses the task's current bucket to
		// find which list holds it.
		taskMap.remove(singleTask.id);
		removeFromLists(singleTask);
	}

	/**
	 * Which list is searched depends on the task's current bucket, so this must run before the
	 * bucket changes. That is why saveTask calls it before updateFrom. Vector.remove drops the
	 * first element that equals the task.
	 */
	private static void removeFromLists(Task singleTask) {
		String destKey = singleTask.bucket;
		if (destKey != null && destKey.length() > 0) {
			if (destKey.equalsIgnoreCase("Pending_Tasks")) {
				pendingTasks.remove(singleTask);
			} else if (destKey.equalsIgnoreCase("Completed_Tasks")) {
				completedTasks.remove(singleTask);
			}
		}
		if (flaggedTasks.contains(singleTask))
			flaggedTasks.remove(singleTask);

		if (singleTask.isPrioritized) {
			destKey = singleTask.bucket;
			if (destKey != null && destKey.length() > 0
					&& priorityBuckets != null && !priorityBuckets.isEmpty()
					&& destKey.equalsIgnoreCase("Pending_Tasks")
					&& priorityBuckets.get(7) != null)
				priorityBuckets.get(7).remove(singleTask);
		}
	}

	/**
	 * This uses the same bucket-7 condition as saveTask: the bucket must be Pending_Tasks and
	 * bucket 7 must exist.
	 */
	private static void removeFromPendingBucket(Task task) {
		String destKey = task.bucket;
		if (destKey != null && destKey.length() > 0 && priorityBuckets != null
				&& !priorityBuckets.isEmpty()
				&& destKey.equalsIgnoreCase("Pending_Tasks")
				&& priorityBuckets.get(7) != null) {
			priorityBuckets.get(7).remove(task);
		}
	}

	/**
	 * The contains check keeps the task from being listed twice in bucket 7.
	 */
	private static void addToPendingBucket(Task task) {
		String destKey = task.bucket;
		if (destKey != null && destKey.length() > 0 && priorityBuckets != null
				&& !priorityBuckets.isEmpty()
				&& destKey.equalsIgnoreCase("Pending_Tasks")
				&& priorityBuckets.get(7) != null) {
			if (!priorityBuckets.get(7).contains(task))
				priorityBuckets.get(7).add(task);
		}
	}

	/**
	 * Reads reviewers.reviewer, which is a list of maps when there are several reviewers and a
	 * single map otherwise. Each reviewer becomes key = user_id and value = unescaped user_name.
	 * When reviewers or its reviewer entry is absent, the task's reviewers field is left as it
	 * was.
	 */
	private static void parseReviewers(HashMap pairs, Task singleTask) {
		HashMap reviewTasks = (HashMap) pairs.get("reviewers");
		Object reviewers = null;
		if (reviewTasks != null) {
			reviewers = reviewTasks.get("reviewer");
		}
		if (reviewers != null) {
			if (reviewers instanceof ArrayList) {
				ArrayList arrReviewTasks = (ArrayList) reviewers;
				Vector<KeyValuePair> reviewer = new Vector<KeyValuePair>();
				for (int i = 0; i < arrReviewTasks.size(); i++) {
					HashMap review = (HashMap) arrReviewTasks.get(i);
					KeyValuePair kvp = new KeyValuePair();
					// The + "" turns an absent user_id into the text "null", while the single-map
					// branch below casts the value and keeps null. isVisibleTask skips a null key.
					kvp.key = review.get("user_id") + "";
					if (review.containsKey("user_name")) {
						kvp.value = Utility.unescapeHtml2(review.get("user_name")
								+ "");
					}
					reviewer.add(kvp);
				}
				singleTask.reviewers = reviewer;
			} else { // A single reviewer arrives as a HashMap.
				KeyValuePair kvp = new KeyValuePair();
				Vector<KeyValuePair> reviewer = new Vector<KeyValuePair>();
				HashMap review = (HashMap) reviewTasks.get("reviewer");
				if (review != null) {
					kvp.key = (String) review.get("user_id");
					if (review.containsKey("user_name")) {
						kvp.value = Utility.unescapeHtml2((String) review
								.get("user_name"));
					}
					reviewer.add(kvp);
				}
				singleTask.reviewers = reviewer;
			}
		}
	}

	/**
	 * Stores {labelStr, colorHex} under key. Because colorMap keeps insertion order, getColorHex
	 * returns the first registered entry when two entries share a label.
	 */
	public static void registerColor(String key, String labelStr, String colorHex) {
		String[] nValue = {labelStr, colorHex};
		colorMap.put(key, nValue);
	}

	private static String findDueLabel(String key) {
		return (key != null && key.trim().length() > 0 && !key
				.equalsIgnoreCase("Not Specified")) ? findKeyByValue(dueLabels,
				key) : null;
	}

	private static String findKeyByValue(HashMap<String, String[]> colorMap,
										 Object color) {
		List keys = new ArrayList<String>();
		for (Object key : colorMap.keySet()) {
			if (colorMap.get(key) != null && colorMap.get(key).equals(color)) {
				keys.add(key);
			}
		}
		return (String) keys.get(0);
	}

	private static String getCategoryLabel(String color) {
		String label = null;
		if (color != null && color.trim().length() > 0) {
			String[] value = colorMap.get(color);
			if (value != null && value.length != 0) {
				label = value[0];
			}
		}
		return label;
	}

	/**
	 * Returns the hex color registered for the given label, or a default grey.
	 */
	public static String getColorHex(String label) {
		if (label != null && label.trim().length() > 0) {
			for (Map.Entry<String, String[]> hexSet : colorMap.entrySet()) {
				String[] value = hexSet.getValue();
				if (value != null && value.length != 0) {
					// The label match ignores case. For example, after registerColor("k", "High",
					// "#F00"), getColorHex("high") returns "#F00".
					if (value[0].equalsIgnoreCase(label))
						return value[1];
				}
			}
		}
		return "#BEBEB7";
	}

	/**
	 * Returns the colour priorityMap holds for the priority titled label, or the default grey.
	 */
	public static String getPriorityColor(String label) {
		return findValueByTitle(priorityMap, label);
	}

	/**
	 * Returns the colour string taskTypeMap holds for the category titled label, or the default
	 * grey.
	 */
	public static String getCategoryColor(String label) {
		return findValueByTitle(taskTypeMap, label);
	}

	/**
	 * Returns the second element of the first entry whose first element equals label, ignoring
	 * case. Entries with fewer than two elements are skipped. A null map, a blank label or no
	 * match gives the fallback hex.
	 */
	private static String findValueByTitle(HashMap<String, String[]> map, String label) {
		if (map != null && label != null && label.trim().length() > 0) {
			for (Map.Entry<String, String[]> entry : map.entrySet()) {
				String[] value = entry.getValue();
				if (value != null && value.length > 1 && value[0].equalsIgnoreCase(label))
					return value[1];
			}
		}
		return "#BEBEB7";
	}

	/**
	 * Returns the hex color registered under the given colour key, or the default grey.
	 */
	public static String resolveColor(String key) {
		String[] value = colorMap.get(key);
		return (value != null && value.length > 1) ? value[1] : "#BEBEB7";
	}

	private static String findColorKey(String label) {
		return (label != null && label.trim().length() > 0) ? findKeyByValue(
				colorMap, label) : null;
	}

	/**
	 * Unlike resetAll, this also sets selectedPosition to -1. It leaves the due-load flags,
	 * priorityBuckets, aliasMap and statusDetails untouched.
	 */
	public static void clearAll() {
		dueLabels.clear();
		colorMap.clear();
		taskMap.clear();
		pendingTasks.clear();
		flaggedTasks.clear();
		completedTasks.clear();
		refreshPending = false;
		selectedPosition = -1;
		pendingSync = false;
		cacheStale = false;
		pendingReload = false;
		cacheStale = false;
	}

	/**
	 * Determines whether the due-date of the {@code supplied param} has expired.
	 */
	public static boolean isOverdue(Task singleTask) {
		// The text "null", which parseTaskMap gives for an absent due_on, means no due date, so
		// the task is never overdue.
		if ("null".equals(singleTask.dueOn))
			return false;
		Calendar fromDate = Calendar.getInstance();
		String jsonpFromTime = (fromDate.get(Calendar.MONTH) + 1) + "-"
				+ fromDate.get(Calendar.DAY_OF_MONTH) + "-"
				+ fromDate.get(Calendar.YEAR);
		// Today's date is built as month-day-year text and parsed. Appending "000" multiplies the
		// numeric dueOn by 1000 before it is passed to hoursBetween, so "1700" becomes 1700000.
		long date_Initial = DateTimeUtils.hoursBetween(DateTimeUtils
						.parseDateMdy(jsonpFromTime),
				Long.parseLong(singleTask.dueOn + "000"));

		// Only a task with due code 5 counts, and only when hoursBetween gives a negative result.
		if (singleTask.dueType == 5
				&& date_Initial < 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * For each map, finds the cached task by the map's id and sets its integer priority. Ids not
	 * in taskMap are ignored, and a non-numeric priority is logged, leaving the old value.
	 */
	public static void updatePriorities(ArrayList<HashMap> list) {
		for (int i = 0; i < list.size(); i++) {
			HashMap nextMap = list.get(i);
			Task task = taskMap.get(nextMap.get("id"));
			if (task != null) {
				try {
					task.priority = (Integer.parseInt((String) nextMap
							.get("priority")));
				} catch (NumberFormatException ex) {
					ErrorLogger.logException(ex);
				}
				taskMap.put(task.id, task);
				new StringBuilder("gotResponse() - response data ").append(
						nextMap).append(" Task Title :: ").append(task.title);
			}
		}
	}

	/**
	 * Uses the same code-to-list mapping as cacheTasks; any other code gives null.
	 */
	private static Vector<Task> getListForCode(int code) {
		Vector<Task> list = null;

		switch (code) {
			case 142:
			case 148:
				list = pendingTasks;
				break;
			case 152:
			case 153:
				list = flaggedTasks;
				break;
			case 141:
			case 147:
				list = completedTasks;
				break;
		}

		return list;
	}

	/** The task a search reply opens: the first pending task, or none. */
	public static void loadPendingTask() {
		pendingTaskId = pendingTasks.isEmpty() ? null : pendingTasks.get(0).taskId;
	}

	/**
	 * The task statuses, keyed as the task screens look them up (first letter upper case), each
	 * with its label and icon name.
	 */
	public static void loadStatuses() {
		// Each put replaces the entry under that key, so calling this again leaves the same six
		// entries.
		statusDetails.put("Unstarted", new String[]{"Unstarted", "fa_circle_o"});
		statusDetails.put("Started", new String[]{"Started", "fa_play_circle_o"});
		statusDetails.put("Finished", new String[]{"Finished", "fa_check_circle_o"});
		statusDetails.put("Delivered", new String[]{"Delivered", "fa_truck"});
		statusDetails.put("Accepted", new String[]{"Accepted", "fa_thumbs_o_up"});
		statusDetails.put("Rejected", new String[]{"Rejected", "fa_thumbs_o_down"});
	}

	/**
	 * These five entries go into dueLabels, not colorMap, and their second element is an icon
	 * name. A later registerDueLabel call with the same key replaces one.
	 */
	public static void registerDefaultCategories() {
		registerDueLabel("Feature", "Feature",
				"fa_star");
		registerDueLabel("Defect", "Defect",
				"fa_question_circle");
		registerDueLabel("Documentation", "Documentation",
				"fa_file_text_o");
		registerDueLabel("Other", "Other",
				"fa_arrow_circle_o_right");
		registerDueLabel("Chore", "Chore",
				"fa_check_circle_o");
	}

	/**
	 * Sorts src in place in descending order with TaskFieldComparator. filterFlagged becomes that
	 * comparator's choice of projectPosition over profilePosition.
	 */
	public static void sortByModeAndFlag(Vector<Task> src, int mode,
										 boolean filterFlagged) {
		Collections.sort(src, Collections.reverseOrder(new TaskFieldComparator(
				Objects.requireNonNull(getInstance()), mode, filterFlagged)));
	}

}
