package com.valnedex.android.modelsbase;

import android.os.Looper;
import android.util.Log;

import androidx.annotation.CallSuper;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.events.SQLDataEvents;
import com.valnedex.android.utils.CacheUtil;
import com.valnedex.android.utils.CustomClassSerializer;
import com.valnedex.android.utils.DateClassSerializer;
import com.valnedex.android.utils.SimpleUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

import timber.log.Timber;

/**
 * Updatable model that automatically detects changes and handles synchronization flag
 */

public abstract class GenericSyncModel<M extends GenericSyncModel> {
	private static final String TAG = "GenericSyncModel";

	/**
	 * Values stored in the local-only _s column. DELETED and NOT_DELETED are stored in _deleted.
	 */
	public static final short NOT_SYNCED = 0;
	public static final short SYNCED = 1;

	public static final short NOT_DELETED = 0;
	public static final short DELETED = 1;

	/**
	 * The primary key stays null until the first save generates it from getInternalTableId().
	 * save() rejects 0.
	 */
	@SerializedName( "id" )
	@DatabaseField( canBeNull = false, columnName = "_id", id = true )
	public Long _id;

	@SerializedName( "_d" )
	@DatabaseField( canBeNull = false, columnName = "_deleted", index = true )
	public int _deleted = NOT_DELETED;

	/**
	 * Defaults to the construction time in milliseconds. It is refreshed by every setter and by
	 * delete(). saveSyncedFlag matches on it.
	 */
	@SerializedName( "_v" )
	@DatabaseField( canBeNull = false, columnName = "_version", index = true )
	public long _version = System.currentTimeMillis();

	/**
	 * This field is transient, so Gson leaves it out of toJson(). The sync flag is only kept in
	 * the local table.
	 */
	@DatabaseField( canBeNull = false, dataType = DataType.SHORT, columnName = "_s", index = true )
	public transient short _s = NOT_SYNCED;

	private transient boolean debug = false;

	/**
	 * Serialized under "_t" through the CustomClassSerializer that toJson registers.
	 */
	@SerializedName("_t")
	public final Class<M> clz;

	public GenericSyncModel(Class<M> clz) {
		this.clz = clz;
	}

	@Deprecated
	private String getIdAsString() {
		return _id == null ? null : SimpleUtils.baseStringEncoder(_id);
	}

	/**
	 * This is a soft delete: the row is updated, not removed, so the deletion can still be synced.
	 * It returns 0 when onBeforeDelete vetoes or when SQL fails.
	 */
	public long delete() {
		if(!onBeforeDelete()) return 0;

		// This check runs after the veto. A vetoed delete of an unsaved object therefore returns 0
		// instead of throwing.
		if( getId() == null ) throw new IllegalStateException( "Unable to delete record without ID" );
		Date date = new Date();
		_deleted = DELETED;
		_version = date.getTime();

		// Also needs to be set to unsynced, the primary id is set, but the object hasnt benn syncronized yet
		_s = NOT_SYNCED;

		int result = 0;

		try {
			// update affects only an existing row, so the result is 0 if the record was never
			// stored.
			result = ((Dao) getDaoLocal()).update( this );
			CacheUtil.getInstance().removeById( getId() );

			if( debug )
				Log.d(
					TAG,
					"Record deleted " + clz.getSimpleName() + " #" + getId() + " on " + Thread
						.currentThread()
				);

			// Notify that model data has changed
			EventBus.getDefault().post(
				new SQLDataEvents.DaoChangeEvent(
					this
				)
			);
		}
		catch( SQLException e ) {
			Timber.e( e, "Soft delete Error" );
			return 0;
		}
		return result;
	}

	public Dao<M, Long> getDaoLocal() {
		// Subclasses pick the transactional DBHelper instance by overriding isTransactional.
		if(!isTransactional()) {
			return DBHelper.getInstance().getDaoCached( clz );
		}else{
			return DBHelper.getInstanceTransactional().getDaoCached( clz );
		}
	}

	/**
	 * get the dasebase table name as it is in the annotation
	 *
	 * @return the table name
	 */
	public String getTableName() {
		// The concrete class must carry @DatabaseTable. Without it, getAnnotation returns null and
		// this call throws.
		return getClass().getAnnotation( DatabaseTable.class ).tableName();
	}

	public long getVersion() {
		return _version;
	}

	@Override
	public int hashCode() {
		// Only the id is hashed. All unsaved objects hash to 0.
		return _id != null ? _id.hashCode() : 0;
	}

	// The creation time is encoded in the upper bits of the id
	public Date getDateCreated() {
		// Example: _id = 32,768,000 gives 32,768,000 >> 15 = 1000, so the creation time is EPOCH +
		// 1 second.
		return _id == null ? null : new Date( SimpleUtils.EPOCH + (_id >> 15) );
	}

	public Calendar getDateCreatedAsCalendar() {
		return _id == null ? null : SimpleUtils.extractDateFromId( _id );
	}

	public boolean isDeleted() {
		return _deleted == DELETED;
	}

	public boolean isSynced() {
		return _s == SYNCED;
	}

	public abstract short getInternalTableId();

	public Long getId() {
		return _id;
	}

	// Method that is called when any of the child object fields is changed
	// Refresh the version timestamp and mark the record as not synced
	public void onItemSet( String fieldName, Object val ) {
		// Bumping _version here makes an earlier saveSyncedFlag for the old version match nothing.
		_version = System.currentTimeMillis();
		_s = NOT_SYNCED;
	}

	public boolean isTransactional() {
		return false;
	}

	/**
	 * Called before the save() operation.
	 * Can be overridden for data validation or preprocessing.
	 */
	public boolean onBeforeSave() {
		return true;
	}

	public boolean onBeforeDelete() {
		return true;
	}

	/**
	 * @return Observable with CreateOrUpdateStatus
	 * @see com.j256.ormlite.dao.Dao.CreateOrUpdateStatus
	 */
	@CallSuper
	public Observable<Dao.CreateOrUpdateStatus> save() {
		final GenericSyncModel self = this;
		// fromCallable defers all the work until the Observable is subscribed. It runs on the
		// subscriber's scheduler.
		return Observable.fromCallable(
			new Callable<Dao.CreateOrUpdateStatus>() {
				@Override
				public Dao.CreateOrUpdateStatus call() throws Exception {
					long startTime = System.currentTimeMillis();

					if( !self.onBeforeSave() ) return null;
					// Check for primary id
					if( self.getId() == null ) {
						// Generate record ID from the table id
						self.setId( SimpleUtils.getRandomId( getInternalTableId() ) );
					} else if(self._id == 0) {
						// A null id gets a generated value above, but an explicit 0 stops the save
						// before anything is written.
						throw new IllegalArgumentException(
							"Primary id of the object cannot be 0 `" +
							getTableName() +
							"`"
						);
					}

					// Initialize return
					Dao.CreateOrUpdateStatus result = null;

					// Save the previous sync state
					boolean prev_sync_state = self._s == SYNCED;

					// Try to save the data
					result = self.getDaoLocal().createOrUpdate( self );

					// Once finished, we need to update the items in the cache
					CacheUtil.getInstance().put( self );

					// Notify that model data has changed
					if(!prev_sync_state) {
						// The change event is posted only if the record was not synced before the
						// write. Saving an already synced record stays silent.
						EventBus.getDefault().post(
							new SQLDataEvents.DaoChangeEvent(
								self
							)
						);
					}

					return result;
				}
			}
		);
	}

	/**
	 * Sets a model to a _s = 0 then save() them
	 * @return Observable with CreateOrUpdateStatus
	 * @see  this.save
	 */
	@CallSuper
	public Observable<Dao.CreateOrUpdateStatus> saveAsNotSynced() {
		// Set not synced
		_s = NOT_SYNCED;
		return save();
	}

	/**
	 * Should not be executed on the main thread
	 */
	@CallSuper
	public int saveBlocking() {
		// An SQLException is logged here and not rethrown.
		try {
			return saveBlockingThrowable();
		}catch ( SQLException e ) {
			Timber.e( e, "Saving Error" );
		}
		return 0;
	}

	/**
	 * Should not be executed on the main thread
	 *
	 * @return number of lines changed
	 */
	@CallSuper
	public int saveBlockingThrowable() throws SQLException {
		// The main-thread check only logs. The write still goes ahead.
		long startTime = System.currentTimeMillis();

		// Verify that this is not running on the same thread
		if(Looper.myLooper() == Looper.getMainLooper()) Timber.e(  new Exception("Running saveBlockingThrowable on main thread"), "Running saveBlockingThrowable on main thread");

		// Get Dao
		Dao<M, Long> dao = getDaoLocal();

		// Check for primary id
		if( getId() == null )
			// if there is no primary id, generate new
			setId( SimpleUtils.getRandomId( getInternalTableId() ) );

		// Track synced state
		boolean prev_sync_state = _s == SYNCED;

		// Save the object to database
		Dao.CreateOrUpdateStatus result = ((Dao) dao).createOrUpdate( this );

		// Once finished, we need to update the items in the cache
		CacheUtil.getInstance().removeById( getId() );

		// Only alft the change list when there are changes happen.
		// The call will not trigger if the state is saved
		if ( !prev_sync_state ) {
			// Notify that model data has changed
			EventBus.getDefault().post( new SQLDataEvents.DaoChangeEvent( this ) );
		}

		return result.getNumLinesChanged();
	}

	/**
	 * This is a conditional update. It matches only when the stored row still has this id and this
	 * in-memory _version, so it never creates a row. It returns 0 when the row is missing, when it
	 * was edited to a newer version, or on SQL error.
	 */
	public long saveSyncedFlag() {
		int updated = 0;
		UpdateBuilder<M, Long> updateBuilder = getDaoLocal().updateBuilder();

		try {
			/**
			 * Ensure that we dont create a empty record record by accident, we should always check for record that already
			 * exist in the database.
			 */
			updateBuilder.where().eq( "_id", getId() ).and().eq( "_version", _version );

			// Update the sync state
			updateBuilder.updateColumnValue( "_s", SYNCED );

			// Update and return number of items updated
			updated = updateBuilder.update();

			if(updated == 0)
				Timber.i(
					"Record failed to update on %s id: #%d version: %d",
					getClass().getSimpleName(),
					getId(),
					_version
				);
		}
		catch( SQLException ex ) {
			Timber.e( ex, "saveSyncedFlag error" );
			return 0;
		}

		return updated;
	}

	/**
	 * setDeleted, setSynced and setVersion bypass onItemSet. They do not refresh _version or clear
	 * _s.
	 */
	public void setDeleted( boolean _deleted ) {
		this._deleted = _deleted ? DELETED : NOT_DELETED ;
	}

	public void setId( Long id ) {
		this._id = id;
	}

	public void setSynced( boolean isSynced ) {
		this._s = isSynced ? SYNCED : NOT_SYNCED;
	}

	public void setVersion( long version ) {
		_version = version;
	}

	/**
	 * Transient fields (_s, debug) are skipped. Date and Class values use the custom serializers.
	 */
	public String toJson() {
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter( Date.class, new DateClassSerializer() );
		builder.registerTypeAdapter( Class.class, new CustomClassSerializer() );

		Gson gson = builder.create();

		return gson.toJson( this );
	}

	@Override
	@CallSuper
	public String toString() {
		return "GenericSyncModel{" +
				"_id=" + _id +
				", _deleted=" + _deleted +
				", _version=" + _version +
				", _s=" + _s +
				", debug=" + debug +
				", t=" + (clz == null ? "null" : clz.getSimpleName()) +
				", created=" + getDateCreated() +
				'}';
	}
}
