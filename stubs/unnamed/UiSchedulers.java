// Stand-in for the reactive library's main-thread scheduler (RxAndroid's AndroidSchedulers, renamed
// `unnamed.UiSchedulers` by the first commit; not served).
package unnamed;

public final class UiSchedulers {

    private UiSchedulers() {
    }

    public static Schedulers.Scheduler a() {
        return MainThreadScheduler.get();
    }
}
