// Stand-in for the RxJava 1 binding of the support-library SearchView (rxbinding-appcompat-v7),
// taking the AndroidX SearchView the project uses: the served 0.4.0 AAR is built against
// android.support.v7.widget.SearchView, which the AndroidX build has no class for.
package com.jakewharton.rxbinding.support.v7.widget;

import androidx.appcompat.widget.SearchView;

import rx.Observable;
import rx.subscriptions.Subscriptions;

public final class RxSearchView {

    private RxSearchView() {
    }

    /** Emits the current query on subscribe, then every change of the query text. */
    public static Observable<CharSequence> queryTextChanges(final SearchView view) {
        return Observable.create(subscriber -> {
            view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(newText);
                    }
                    return true;
                }
            });
            subscriber.add(Subscriptions.create(() -> view.setOnQueryTextListener(null)));
            subscriber.onNext(view.getQuery());
        });
    }
}
