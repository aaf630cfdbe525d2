// Stand-in for the media player library's default HTTP data source factory (renamed
// `unnamed.OkHttpNetworkFetcher` by the first commit; not served): keeps the user agent and the
// bandwidth listener its sources would use.
package unnamed;

public class OkHttpNetworkFetcher implements NetworkFetcher {

    private final String userAgent;
    private final EmptyHolderFactory listener;

    public OkHttpNetworkFetcher(String userAgent, EmptyHolderFactory listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }
}
