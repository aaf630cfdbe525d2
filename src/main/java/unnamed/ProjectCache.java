package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * The projects of the session, kept in the lists the project screens show (mine, followed, public,
 * private and the others), with the members, admins, requests and categories by project id and
 * each project's loading state. ChatDataManager.resetData() empties it on sign-out.
 */
public final class ProjectCache {
    private static ProjectCache instance;

    public static boolean loaded;
    public static boolean loadingMore;
    public static ArrayList<Project> myProjects = new ArrayList<Project>();
    public static ArrayList<Project> recentProjects = new ArrayList<Project>();
    public static ArrayList<Project> archivedProjects = new ArrayList<Project>();
    public static ArrayList<Project> followedProjects = new ArrayList<Project>();
    public static ArrayList<Project> publicProjects = new ArrayList<Project>();
    public static ArrayList<Project> privateProjects = new ArrayList<Project>();
    public static ArrayList<Project> searchResults = new ArrayList<Project>();
    public static ArrayList<Project> pendingProjects = new ArrayList<Project>();
    public static ArrayList<Project> invitedProjects = new ArrayList<Project>();
    public static ArrayList<Project> requestedProjects = new ArrayList<Project>();
    public static ArrayList<Project> hiddenProjects = new ArrayList<Project>();
    public static ArrayList<Project> sharedProjects = new ArrayList<Project>();
    public static ArrayList<Project> favoriteProjects = new ArrayList<Project>();
    public static ArrayList<Project> suggestedProjects = new ArrayList<Project>();
    public static ArrayList<Project> featuredProjects = new ArrayList<Project>();
    public static HashMap<String, ArrayList<Colleague>> projectMembers = new HashMap<String, ArrayList<Colleague>>();
    public static HashMap<String, ArrayList<Colleague>> projectAdmins = new HashMap<String, ArrayList<Colleague>>();
    public static HashMap<String, ArrayList<Colleague>> projectRequests = new HashMap<String, ArrayList<Colleague>>();
    public static HashMap<String, ArrayList<String>> projectCategories = new HashMap<String, ArrayList<String>>();
    public static HashMap<String, Integer> projectStates = new HashMap<String, Integer>();

    public static ProjectCache getInstance() {
        if (instance == null) {
            instance = new ProjectCache();
        }
        return instance;
    }

    /** All projects the user takes part in: his own first, then the followed ones. */
    public static Vector<Project> getProjects() {
        Vector<Project> projects = new Vector<Project>(myProjects);
        for (Project project : followedProjects) {
            if (findIn(projects, project.id) == null) {
                projects.add(project);
            }
        }
        return projects;
    }

    /** A project by id from any of the lists, or null. */
    public static Project getProject(String projectId) {
        ArrayList<ArrayList<Project>> lists = new ArrayList<ArrayList<Project>>();
        lists.add(myProjects);
        lists.add(recentProjects);
        lists.add(followedProjects);
        lists.add(publicProjects);
        lists.add(privateProjects);
        lists.add(archivedProjects);
        lists.add(sharedProjects);
        lists.add(favoriteProjects);
        lists.add(searchResults);
        for (ArrayList<Project> list : lists) {
            Project project = findIn(list, projectId);
            if (project != null) {
                return project;
            }
        }
        return null;
    }

    private static Project findIn(java.util.List<Project> list, String projectId) {
        for (Project project : list) {
            if (project.id != null && project.id.equals(projectId)) {
                return project;
            }
        }
        return null;
    }

    /** Forgets what was loaded, so the next visit of the lists loads them again. */
    public static void resetState() {
        loaded = false;
        loadingMore = false;
        projectStates.clear();
    }
}
