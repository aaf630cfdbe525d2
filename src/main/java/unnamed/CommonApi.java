/*
 * Builds the shared API constant and a PendingStatusSource backed by CommonApiFactory.
 */
package unnamed;

import com.google.android.gms.common.api.a;
import com.google.android.gms.common.api.b;
import com.google.android.gms.common.api.i;
import com.google.android.gms.common.api.n;

public final class CommonApi {

    public static final n<CommonClient> CLIENT_KEY = new n<>();
    private static final b<CommonClient, i> CLIENT_BUILDER =
            new ClientBuilder();

    /**
     * Declared after CLIENT_KEY and CLIENT_BUILDER, so static initialization has already set both
     * when this constructor call receives them.
     */
    public static final a<i> API =
            new a<>("Common.API", CLIENT_BUILDER, CLIENT_KEY);

    public static final PendingStatusSource API_SOURCE = new CommonApiFactory();

}
