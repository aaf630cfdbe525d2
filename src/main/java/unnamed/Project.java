package unnamed;

/**
 * A project of a team as the project lists keep it: its id and name, its status (1 open, 2
 * closed), its priority ("H" for high) and whether it has updates the user has not seen.
 */
public class Project extends ProjectInfo {
    public String id;
    public String name;
    public int status;
    public String priority;
    public boolean hasUpdates;
}
