package unnamed;

/**
 * A feed list tab that its screen hands the server's answers to (ProjectWallScreen forwards each
 * fresh response to the shown tab), and the size a list row reports.
 */
public interface FeedRequestListener {
    Response2 onRequestResult(HttpRequest2 call);

    void onSizeChanged(int height, int width);
}
