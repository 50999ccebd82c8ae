// Stand-in for de.cbruegg:ormliterx (not served here): runs the ORMLite 4.48 call its callers
// expect when subscribed and emits the result through an RxJava 1 Observable (null when
// nothing is found; an SQLException goes to onError).
package de.cbruegg.ormliterx;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public final class OrmLiteRx {

    private OrmLiteRx() {
    }

    public static <T, ID> Observable<List<T>> query(final QueryBuilder<T, ID> queryBuilder) {
        return Observable.fromCallable(new Callable<List<T>>() {
            @Override
            public List<T> call() throws Exception {
                return queryBuilder.query();
            }
        });
    }

    public static <T, ID> Observable<List<T>> query(final Where<T, ID> where) {
        return Observable.fromCallable(new Callable<List<T>>() {
            @Override
            public List<T> call() throws Exception {
                return where.query();
            }
        });
    }

    public static <T, ID> Observable<T> queryForFirst(final QueryBuilder<T, ID> queryBuilder) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return queryBuilder.queryForFirst();
            }
        });
    }

    public static <T, ID> Observable<T> queryForFirstByWhere(final Where<T, ID> where) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return where.queryForFirst();
            }
        });
    }

    public static <T, ID> Observable<T> queryForId(final Dao<T, ID> dao, final ID id) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return dao.queryForId(id);
            }
        });
    }

    public static <T, ID> Observable<List<T>> queryForAll(final Dao<T, ID> dao) {
        return Observable.fromCallable(new Callable<List<T>>() {
            @Override
            public List<T> call() throws Exception {
                return dao.queryForAll();
            }
        });
    }

    public static <T, ID> Observable<Integer> update(final UpdateBuilder<T, ID> updateBuilder) {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return updateBuilder.update();
            }
        });
    }
}
