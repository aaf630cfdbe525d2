// Stand-in for ExoPlayer 2's HttpDataSource (not served): its Factory, the data source factory for
// HTTP.
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {

    interface Factory extends DataSource.Factory {
    }
}
