/*
 * Groups three event types for GenericSyncModel data. One is a change event that carries the model
 * object, one reports a successful save by id and class, and one reports a failed save and adds
 * the throwable. Each stores its arguments as given and exposes them as final fields.
 */
package com.valnedex.android.events;

import com.valnedex.android.modelsbase.GenericSyncModel;

public class SQLDataEvents {

    public static class DaoChangeEvent {
        public final GenericSyncModel obj;

        public DaoChangeEvent(GenericSyncModel obj) {
            this.obj = obj;
        }
    }

    public static class DataSavedEvent {

        /**
         * The saved model's class, so a subscriber can filter by type without holding the object.
         */
        public final Class<? extends GenericSyncModel> clz;

        public final long id;

        public <Model extends GenericSyncModel> DataSavedEvent(long id, Class<? extends GenericSyncModel> clz) {
            this.id = id;
            this.clz = clz;
        }

        @Override
        public String toString() {
            return "DataSavedEvent{" +
                    "clz=" + clz +
                    ", id=" + id +
                    '}';
        }
    }

    public static class DataSavedErrorEvent {

        /**
         * A boxed Long, so a failed save can report a null id, unlike DataSavedEvent's primitive
         * long.
         */
        public final Long id;
        public final Class<? extends GenericSyncModel> clz;
        public final Throwable throwable;

        public <Model extends GenericSyncModel> DataSavedErrorEvent(Long id, Class<? extends GenericSyncModel> clz, Throwable throwable) {

            this.id = id;
            this.clz = clz;
            this.throwable = throwable;
        }

        @Override
        public String toString() {
            return "DataSavedErrorEvent{" +
                    "clz=" + clz +
                    ", id=" + id +
                    ", throwable=" + throwable +
                    '}';
        }
    }

}
