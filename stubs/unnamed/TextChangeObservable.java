// Stand-in for the reactive library's observable over a text view's changes (RxBinding's
// RxTextView.textChangeEvents and RxJava's Observable operators, renamed
// `unnamed.TextChangeObservable` by the first commit; not served). Its users chain the operators
// under their plain names and under the short names a (debounce / observeOn), b (subscribeOn),
// c (distinctUntilChanged) and d (subscribeWith).
package unnamed;

import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class TextChangeObservable<T> {

    private interface Sink<T> {
        void next(T value);

        void error(Throwable error);

        boolean disposed();
    }

    private interface Source<T> {
        void subscribe(Sink<T> sink);
    }

    private final Source<T> source;

    private TextChangeObservable(Source<T> source) {
        this.source = source;
    }

    /** Emits the view's current text on subscription, then its text after each change. */
    public static TextChangeObservable<SearchEvent> textChanges(final TextView view) {
        return new TextChangeObservable<>(new Source<SearchEvent>() {
            @Override
            public void subscribe(final Sink<SearchEvent> sink) {
                Runnable attach = new Runnable() {
                    @Override
                    public void run() {
                        view.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (sink.disposed()) {
                                    // removed after the TextView has walked its watchers, as it
                                    // allows no removal while it calls them
                                    final TextWatcher self = this;
                                    view.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.removeTextChangedListener(self);
                                        }
                                    });
                                    return;
                                }
                                sink.next(new SearchEvent(view, s.toString()));
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        sink.next(new SearchEvent(view, view.getText().toString()));
                    }
                };
                // The watcher is added on the main thread whichever thread subscribes.
                if (Looper.myLooper() == Looper.getMainLooper()) attach.run();
                else view.post(attach);
            }
        });
    }

    public static TextChangeObservable<SearchEvent> a(TextView view) {
        return textChanges(view);
    }

    /** Emits a value only once no newer one came within the timeout. */
    public TextChangeObservable<T> debounce(final long timeout, final TimeUnit unit) {
        return new TextChangeObservable<>(new Source<T>() {
            @Override
            public void subscribe(final Sink<T> sink) {
                final AtomicLong latest = new AtomicLong();
                source.subscribe(new Forward<T>(sink) {
                    @Override
                    public void next(final T value) {
                        final long index = latest.incrementAndGet();
                        IoScheduler.get().schedule(new Runnable() {
                            @Override
                            public void run() {
                                if (latest.get() == index && !sink.disposed()) sink.next(value);
                            }
                        }, timeout, unit);
                    }
                });
            }
        });
    }

    public TextChangeObservable<T> a(long timeout, TimeUnit unit) {
        return debounce(timeout, unit);
    }

    /** Drops a value equal to the one emitted before it. */
    public TextChangeObservable<T> distinctUntilChanged() {
        return new TextChangeObservable<>(new Source<T>() {
            @Override
            public void subscribe(final Sink<T> sink) {
                source.subscribe(new Forward<T>(sink) {
                    private boolean hasLast;
                    private T last;

                    @Override
                    public synchronized void next(T value) {
                        if (hasLast && (last == null ? value == null : last.equals(value))) return;
                        hasLast = true;
                        last = value;
                        sink.next(value);
                    }
                });
            }
        });
    }

    public TextChangeObservable<T> c() {
        return distinctUntilChanged();
    }

    /** Subscribes to the source on the scheduler. */
    public TextChangeObservable<T> subscribeOn(final Schedulers.Scheduler scheduler) {
        return new TextChangeObservable<>(new Source<T>() {
            @Override
            public void subscribe(final Sink<T> sink) {
                scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        source.subscribe(sink);
                    }
                }, 0, TimeUnit.MILLISECONDS);
            }
        });
    }

    public TextChangeObservable<T> b(Schedulers.Scheduler scheduler) {
        return subscribeOn(scheduler);
    }

    /** Delivers values and errors on the scheduler. */
    public TextChangeObservable<T> observeOn(final Schedulers.Scheduler scheduler) {
        return new TextChangeObservable<>(new Source<T>() {
            @Override
            public void subscribe(final Sink<T> sink) {
                source.subscribe(new Sink<T>() {
                    @Override
                    public void next(final T value) {
                        scheduler.schedule(new Runnable() {
                            @Override
                            public void run() {
                                if (!sink.disposed()) sink.next(value);
                            }
                        }, 0, TimeUnit.MILLISECONDS);
                    }

                    @Override
                    public void error(final Throwable error) {
                        scheduler.schedule(new Runnable() {
                            @Override
                            public void run() {
                                if (!sink.disposed()) sink.error(error);
                            }
                        }, 0, TimeUnit.MILLISECONDS);
                    }

                    @Override
                    public boolean disposed() {
                        return sink.disposed();
                    }
                });
            }
        });
    }

    public TextChangeObservable<T> a(Schedulers.Scheduler scheduler) {
        return observeOn(scheduler);
    }

    /** Subscribes the observer and returns it, so it can be disposed. */
    @SuppressWarnings("unchecked")
    public <E extends SimpleSubscriber> E subscribeWith(final E observer) {
        source.subscribe(new Sink<T>() {
            @Override
            public void next(T value) {
                try {
                    observer.onNext(value);
                } catch (Throwable error) {
                    observer.dispose();
                    observer.onError(error);
                }
            }

            @Override
            public void error(Throwable error) {
                observer.dispose();
                observer.onError(error);
            }

            @Override
            public boolean disposed() {
                return observer.isDisposed();
            }
        });
        return observer;
    }

    public <E extends SimpleSubscriber> E d(E observer) {
        return subscribeWith(observer);
    }

    private abstract static class Forward<T> implements Sink<T> {
        private final Sink<T> downstream;

        Forward(Sink<T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void error(Throwable error) {
            downstream.error(error);
        }

        @Override
        public boolean disposed() {
            return downstream.disposed();
        }
    }
}
