package unnamed;

/** The screens a screen can send the user to by kind (openScreen). */
public enum ScreenType {
    /** The dashboard web page, the landing page "O". */
    DASHBOARD
}
