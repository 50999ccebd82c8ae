/*
 * Declares the stored and JSON-mapped columns of a reservation record, which subclasses inherit
 * after passing their class to GenericSyncModel. Each column is a public field carrying an ORMLite
 * @DatabaseField and a Gson @SerializedName with the same name, a _Fields constant giving that
 * name with a short name, and a getter and setter. Setters assign the field and then call
 * onItemSet with the column name. Deserialization by Gson and loading by ORMLite write the fields
 * directly instead, so those writes do not pass through onItemSet.
 */
package com.valnedex.android.modelsbase;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract, so reservations are only created through subclasses that inherit these columns.
 */
public abstract class ReservationsBase extends GenericSyncModel {
    private static final long serialVersionUID = 1L;
    public static final String TAG = "ReservationsBase";
    /**
     * Boxed Long, so an unset employee id stays null rather than 0, and the column accepts null.
     */
    @DatabaseField(columnName = "id_employee_added")
    @SerializedName("id_employee_added")
    public Long idEmployeeAdded = null;
    /**
     * Stored as a millisecond count through DATE_LONG; a Date with getTime() of 1500 is written as
     * 1500.
     */
    @DatabaseField(columnName = "date_updated", dataType = DataType.DATE_LONG)
    @SerializedName("date_updated")
    @NonNull public Date dateUpdated;
    @DatabaseField(columnName = "id_employee_accepted")
    @SerializedName("id_employee_accepted")
    public Long idEmployeeAccepted = null;
    @DatabaseField(columnName = "id_customer")
    @SerializedName("id_customer")
    public Long idCustomer = null;
    /**
     * Primitive int in a required column, so a never-assigned object still writes 0 rather than
     * null.
     */
    @DatabaseField(columnName = "reservation_type", canBeNull = false)
    @SerializedName("reservation_type")
    @NonNull public int reservationType;
    /**
     * Boxed Double, so a missing requested quantity is kept as null rather than 0.0.
     */
    @DatabaseField(columnName = "quantity_request")
    @SerializedName("quantity_request")
    public Double quantityRequest = null;
    @DatabaseField(columnName = "id_shop", canBeNull = false)
    @SerializedName("id_shop")
    @NonNull public Long idShop = null;
    /**
     * Packed flags in one int, starting at 0. setReservationBitmask stores the whole value, so
     * setting the bit worth 2 on a current value of 5 means passing 7.
     */
    @DatabaseField(columnName = "reservation_bitmask", canBeNull = false)
    @SerializedName("reservation_bitmask")
    @NonNull public int reservationBitmask = 0;
    @DatabaseField(columnName = "visible", canBeNull = false)
    @SerializedName("visible")
    @NonNull public boolean visible = true;
    @DatabaseField(columnName = "note_request")
    @SerializedName("note_request")
    public String noteRequest;
    /**
     * Starts false for objects built with new. setAccepted changes only this column and leaves
     * idEmployeeAccepted as it was, so callers set both when they belong together.
     */
    @DatabaseField(columnName = "accepted", canBeNull = false)
    @SerializedName("accepted")
    @NonNull public boolean accepted = false;
    @DatabaseField(columnName = "date_end", dataType = DataType.DATE_LONG)
    @SerializedName("date_end")
    public Date dateEnd;
    @DatabaseField(columnName = "url")
    @SerializedName("url")
    public String url;
    /**
     * Holds a numeric id under id_reservation_capacity. Nothing in this class checks it against
     * another table, and it may be null.
     */
    @DatabaseField(columnName = "id_reservation_capacity")
    @SerializedName("id_reservation_capacity")
    public Long idReservationCapacity = null;
    @DatabaseField(columnName = "tags")
    @SerializedName("tags")
    public String tags;
    @DatabaseField(columnName = "date_start", dataType = DataType.DATE_LONG)
    @SerializedName("date_start")
    public Date dateStart;
    @DatabaseField(columnName = "id_product")
    @SerializedName("id_product")
    public Long idProduct = null;
    @DatabaseField(columnName = "note_external")
    @SerializedName("note_external")
    public String noteExternal;
    @DatabaseField(columnName = "note_internal")
    @SerializedName("note_internal")
    public String noteInternal;
    /**
     * Third nullable date column besides date_start and date_end, stored the same DATE_LONG way as
     * a millisecond count.
     */
    @DatabaseField(columnName = "date_expires", dataType = DataType.DATE_LONG)
    @SerializedName("date_expires")
    public Date dateExpires;
    @DatabaseField(columnName = "id_park_location")
    @SerializedName("id_park_location")
    public Long idParkLocation = null;

    /**
     * Subclass constructors pass their own Class object up to GenericSyncModel here.
     */
    public ReservationsBase(Class<?> clazz) {
        super(clazz);
    }


    /**
     * Constant order differs from field order. Order only sets ordinals and the fill order of
     * byName, because columns are matched by name rather than by position. ID maps to "_id", which
     * has no field in this class.
     */
    public enum _Fields implements IFieldIdEnum {
        ID("gsj", "_id"),
        ID_EMPLOYEE_ADDED("bjrw", "id_employee_added"),
        DATE_UPDATED("gbv", "date_updated"),
        ID_EMPLOYEE_ACCEPTED("bvqn", "id_employee_accepted"),
        ID_CUSTOMER("cky", "id_customer"),
        RESERVATION_TYPE("beik", "reservation_type"),
        QUANTITY_REQUEST("bgxn", "quantity_request"),
        ID_SHOP("lvh", "id_shop"),
        RESERVATION_BITMASK("brzw", "reservation_bitmask"),
        VISIBLE("bjmy", "visible"),
        NOTE_REQUEST("yak", "note_request"),
        ACCEPTED("blih", "accepted"),
        DATE_END("bhox", "date_end"),
        URL("rra", "url"),
        ID_RESERVATION_CAPACITY("boyp", "id_reservation_capacity"),
        TAGS("brum", "tags"),
        DATE_START("dbr", "date_start"),
        ID_PRODUCT("bbwe", "id_product"),
        NOTE_EXTERNAL("fag", "note_external"),
        NOTE_INTERNAL("btus", "note_internal"),
        DATE_EXPIRES("upu", "date_expires"),
        ID_PARK_LOCATION("bccu", "id_park_location"),
        ;
        /**
         * Built once in the static block, keyed by column name, so "accepted" yields ACCEPTED. A
         * repeated column name would leave the later constant in the map.
         */
        private static final Map<String, _Fields> byName = new HashMap<>();

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }
        /**
         * Short names repeat across models for the same column: tags is "brum" and url is "rra"
         * here, as in the other enums of this package that declare those columns.
         */
        private final String _fieldShortName;
        private final String _fieldName;
        _Fields(String fieldShortName, String fieldName) {
            _fieldShortName = fieldShortName;
            _fieldName = fieldName;
        }

        public String getFieldShortName() {
            return _fieldShortName;
        }
        public String getFieldName() {
            return _fieldName;
        }

    }

    //******************************************************************************************************************
    //*********************************************** GETTERS AND SETTERS **********************************************
    //******************************************************************************************************************

    public Date getDateEnd() {
        return dateEnd;
    }
    public Date getDateExpires() {
        return dateExpires;
    }
    public Date getDateStart() {
        return dateStart;
    }
    public Date getDateUpdated() {
        return dateUpdated;
    }
    public Long getIdCustomer() {
        return idCustomer;
    }
    public Long getIdEmployeeAccepted() {
        return idEmployeeAccepted;
    }
    public Long getIdEmployeeAdded() {
        return idEmployeeAdded;
    }
    public Long getIdParkLocation() {
        return idParkLocation;
    }
    public Long getIdProduct() {
        return idProduct;
    }
    public Long getIdReservationCapacity() {
        return idReservationCapacity;
    }
    public Long getIdShop() {
        return idShop;
    }
    public String getNoteExternal() {
        return noteExternal;
    }
    public String getNoteInternal() {
        return noteInternal;
    }
    public String getNoteRequest() {
        return noteRequest;
    }
    public Double getQuantityRequest() {
        return quantityRequest;
    }
    public int getReservationBitmask() {
        return reservationBitmask;
    }
    public int getReservationType() {
        return reservationType;
    }
    public String getTags() {
        return tags;
    }
    public String getUrl() {
        return url;
    }
    public boolean isAccepted() {
        return accepted;
    }
    public boolean isVisible() {
        return visible;
    }

    /**
     * Like every setter here, this stores the new value first and then passes the column name and
     * value to onItemSet, so onItemSet sees the updated state.
     */
    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
        onItemSet("accepted", accepted);
    }

    public void setDateEnd(Date dateEnd) {
        this.dateEnd = dateEnd;
        onItemSet("date_end", dateEnd);
    }

    public void setDateExpires(Date dateExpires) {
        this.dateExpires = dateExpires;
        onItemSet("date_expires", dateExpires);
    }

    public void setDateStart(Date dateStart) {
        this.dateStart = dateStart;
        onItemSet("date_start", dateStart);
    }

    public void setDateUpdated(Date dateUpdated) {
        this.dateUpdated = dateUpdated;
        onItemSet("date_updated", dateUpdated);
    }

    public void setIdCustomer(Long idCustomer) {
        this.idCustomer = idCustomer;
        onItemSet("id_customer", idCustomer);
    }

    public void setIdEmployeeAccepted(Long idEmployeeAccepted) {
        this.idEmployeeAccepted = idEmployeeAccepted;
        onItemSet("id_employee_accepted", idEmployeeAccepted);
    }

    public void setIdEmployeeAdded(Long idEmployeeAdded) {
        this.idEmployeeAdded = idEmployeeAdded;
        onItemSet("id_employee_added", idEmployeeAdded);
    }

    public void setIdParkLocation(Long idParkLocation) {
        this.idParkLocation = idParkLocation;
        onItemSet("id_park_location", idParkLocation);
    }

    public void setIdProduct(Long idProduct) {
        this.idProduct = idProduct;
        onItemSet("id_product", idProduct);
    }

    /**
     * Accepts null, which clears the link column on both the field and the onItemSet call.
     */
    public void setIdReservationCapacity(Long idReservationCapacity) {
        this.idReservationCapacity = idReservationCapacity;
        onItemSet("id_reservation_capacity", idReservationCapacity);
    }

    public void setIdShop(Long idShop) {
        this.idShop = idShop;
        onItemSet("id_shop", idShop);
    }

    public void setNoteExternal(String noteExternal) {
        this.noteExternal = noteExternal;
        onItemSet("note_external", noteExternal);
    }

    public void setNoteInternal(String noteInternal) {
        this.noteInternal = noteInternal;
        onItemSet("note_internal", noteInternal);
    }

    public void setNoteRequest(String noteRequest) {
        this.noteRequest = noteRequest;
        onItemSet("note_request", noteRequest);
    }

    public void setQuantityRequest(Double quantityRequest) {
        this.quantityRequest = quantityRequest;
        onItemSet("quantity_request", quantityRequest);
    }

    /**
     * Replaces the whole bitmask. Any bit the caller wants to keep must already be included in the
     * value passed.
     */
    public void setReservationBitmask(int reservationBitmask) {
        this.reservationBitmask = reservationBitmask;
        onItemSet("reservation_bitmask", reservationBitmask);
    }

    public void setReservationType(int reservationType) {
        this.reservationType = reservationType;
        onItemSet("reservation_type", reservationType);
    }

    public void setTags(String tags) {
        this.tags = tags;
        onItemSet("tags", tags);
    }

    public void setUrl(String url) {
        this.url = url;
        onItemSet("url", url);
    }

    /**
     * Primitive argument, so visible cannot be set to null here.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        onItemSet("visible", visible);
    }
}
