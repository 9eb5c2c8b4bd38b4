/*
 * Binds the ActivityDay model to rows of the Realm table "ActivityDay", which has seven nullable
 * scalar columns, a link to Person and a link list of ActivityDetail. The proxy subclass routes
 * every accessor through a ProxyState that holds the owning Realm and Row, and it addresses
 * columns by indices resolved once in the nested column-info class. Static helpers declare the
 * expected schema, build managed objects from JSON, copy unmanaged graphs in, write rows through
 * native table calls and make detached copies. Those paths pass an identity cache through
 * recursive calls into the Person and ActivityDetail proxies, so repeated objects map to one row
 * and cycles end.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.mivivio.watches.app.model.database.ActivityDay;
import com.mivivio.watches.app.model.database.ActivityDetail;
import com.mivivio.watches.app.model.database.Person;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses the model so that field access on a managed instance reads and writes the Realm row
 * instead of Java fields. The static helpers cast plain ActivityDay instances to the same
 * interface, so the realmGet$ and realmSet$ accessors serve managed and unmanaged objects alike.
 */
public class com_mivivio_watches_app_model_database_ActivityDayRealmProxy extends ActivityDay
    implements RealmObjectProxy, com_mivivio_watches_app_model_database_ActivityDayRealmProxyInterface {

    /**
     * Caches the column index of each ActivityDay property for one schema, so accessors avoid name
     * lookups on every call. The capacity 9 given to the superclass matches the nine
     * addColumnDetails calls below, so a new property needs a field, a call in the constructor and
     * a line in copy.
     */
    static final class ActivityDayColumnInfo extends ColumnInfo {
        long dateIndex;
        long stepsIndex;
        long distanceIndex;
        long caloriesIndex;
        long standingHoursIndex;
        long definitiveIndex;
        long syncedIndex;
        long personIndex;
        long activityDetailsIndex;
        /**
         * Highest column index of the table, used to size the OsObjectBuilder in copy.
         */
        long maxColumnIndexValue;

        /**
         * Resolves each index by looking up the property name in the "ActivityDay" object schema;
         * for every property here the Java field name and the internal column name are the same
         * string.
         */
        ActivityDayColumnInfo(OsSchemaInfo schemaInfo) {
            super(9);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("ActivityDay");
            this.dateIndex = addColumnDetails("date", "date", objectSchemaInfo);
            this.stepsIndex = addColumnDetails("steps", "steps", objectSchemaInfo);
            this.distanceIndex = addColumnDetails("distance", "distance", objectSchemaInfo);
            this.caloriesIndex = addColumnDetails("calories", "calories", objectSchemaInfo);
            this.standingHoursIndex = addColumnDetails("standingHours", "standingHours", objectSchemaInfo);
            this.definitiveIndex = addColumnDetails("definitive", "definitive", objectSchemaInfo);
            this.syncedIndex = addColumnDetails("synced", "synced", objectSchemaInfo);
            this.personIndex = addColumnDetails("person", "person", objectSchemaInfo);
            this.activityDetailsIndex = addColumnDetails("activityDetails", "activityDetails", objectSchemaInfo);
            // Read after all columns are registered, so it reflects the full table layout.
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Duplicates another column-info instance: the superclass handles its own state and the
         * mutable flag, then copy(src, this) fills the index fields.
         */
        ActivityDayColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new ActivityDayColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final ActivityDayColumnInfo src = (ActivityDayColumnInfo) rawSrc;
            final ActivityDayColumnInfo dst = (ActivityDayColumnInfo) rawDst;
            dst.dateIndex = src.dateIndex;
            dst.stepsIndex = src.stepsIndex;
            dst.distanceIndex = src.distanceIndex;
            dst.caloriesIndex = src.caloriesIndex;
            dst.standingHoursIndex = src.standingHoursIndex;
            dst.definitiveIndex = src.definitiveIndex;
            dst.syncedIndex = src.syncedIndex;
            dst.personIndex = src.personIndex;
            dst.activityDetailsIndex = src.activityDetailsIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Set only by realm$injectObjectContext from the thread-local context; every accessor
     * dereferences it.
     */
    private ActivityDayColumnInfo columnInfo;
    /**
     * Holds the Realm, Row, default-value flag and excluded-field list for this managed object,
     * and stays null until realm$injectObjectContext runs.
     */
    private ProxyState<ActivityDay> proxyState;
    /**
     * Lazily built wrapper around the native link list, kept so that repeated calls to
     * realmGet$activityDetails return the same RealmList instance.
     */
    private RealmList<ActivityDetail> activityDetailsRealmList;
    /**
     * Computed once when the class loads and returned unchanged by getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * The body dereferences proxyState, so realm$injectObjectContext must already have filled it
     * in; otherwise this throws NullPointerException. Marking construction finished switches every
     * setter from its default-value branch to the normal write branch.
     */
    com_mivivio_watches_app_model_database_ActivityDayRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context was set up with this model's column info.
        this.columnInfo = (ActivityDayColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<ActivityDay>(this);
        proxyState.setRealm$realm(context.getRealm());
        // Binds the proxy to the row chosen by whoever set the context; all later accessors read
        // and write this row.
        proxyState.setRow$realm(context.getRow());
        // Decides whether field initializers that run during construction may write into the row.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public Date realmGet$date() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.dateIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.dateIndex);
    }

    /**
     * During construction the model's field initializers run through this setter. When the context
     * disallows default values, as newProxyInstance requests, they are dropped so that an existing
     * row keeps its data. Otherwise the value is written through the table, with the trailing true
     * marking it as a default. After construction the write goes straight to the row, and null is
     * stored as a null cell.
     */
    public void realmSet$date(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.dateIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.dateIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dateIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.dateIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public Integer realmGet$steps() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.stepsIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.stepsIndex);
    }

    /**
     * Follows the same construction and null rules as realmSet$date. The boxed Integer is widened
     * to long for storage, so 8000 is written as 8000L.
     */
    public void realmSet$steps(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.stepsIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.stepsIndex, row.getIndex(), value.longValue(), true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.stepsIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.stepsIndex, (long) value);
        }
    }

    @SuppressWarnings("cast")
    public Double realmGet$distance() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.distanceIndex)) {
            return null;
        }
        return (double) proxyState.getRow$realm().getDouble(columnInfo.distanceIndex);
    }

    /**
     * Uses the same pattern as the other scalar setters and writes the distance column as a
     * double; null clears the cell rather than storing 0.0.
     */
    public void realmSet$distance(Double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.distanceIndex, row.getIndex(), true);
            } else {
                row.getTable().setDouble(columnInfo.distanceIndex, row.getIndex(), value.doubleValue(), true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.distanceIndex);
        } else {
            proxyState.getRow$realm().setDouble(columnInfo.distanceIndex, (double) value);
        }
    }

    @SuppressWarnings("cast")
    public Double realmGet$calories() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.caloriesIndex)) {
            return null;
        }
        return (double) proxyState.getRow$realm().getDouble(columnInfo.caloriesIndex);
    }

    /**
     * Writes calories with the same default-value and null handling as realmSet$distance.
     */
    public void realmSet$calories(Double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.caloriesIndex, row.getIndex(), true);
            } else {
                row.getTable().setDouble(columnInfo.caloriesIndex, row.getIndex(), value.doubleValue(), true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.caloriesIndex);
        } else {
            proxyState.getRow$realm().setDouble(columnInfo.caloriesIndex, (double) value);
        }
    }

    @SuppressWarnings("cast")
    public Integer realmGet$standingHours() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.standingHoursIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.standingHoursIndex);
    }

    /**
     * Stores standingHours as a long; a null value leaves the cell null.
     */
    public void realmSet$standingHours(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.standingHoursIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.standingHoursIndex, row.getIndex(), value.longValue(), true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.standingHoursIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.standingHoursIndex, (long) value);
        }
    }

    @SuppressWarnings("cast")
    public Boolean realmGet$definitive() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.definitiveIndex)) {
            return null;
        }
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.definitiveIndex);
    }

    /**
     * Writes the definitive flag; null stores a null cell, which differs from false.
     */
    public void realmSet$definitive(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.definitiveIndex, row.getIndex(), true);
            } else {
                row.getTable().setBoolean(columnInfo.definitiveIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.definitiveIndex);
        } else {
            proxyState.getRow$realm().setBoolean(columnInfo.definitiveIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public Boolean realmGet$synced() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.syncedIndex)) {
            return null;
        }
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.syncedIndex);
    }

    /**
     * Writes the synced flag with the same construction-time and null handling as the other
     * boolean setter.
     */
    public void realmSet$synced(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.syncedIndex, row.getIndex(), true);
            } else {
                row.getTable().setBoolean(columnInfo.syncedIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.syncedIndex);
        } else {
            proxyState.getRow$realm().setBoolean(columnInfo.syncedIndex, value);
        }
    }

    /**
     * A null link yields null. Otherwise the linked row key is resolved to a Person through the
     * Realm, with default values disallowed and no excluded fields.
     */
    public Person realmGet$person() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.personIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(Person.class, proxyState.getRow$realm().getLink(columnInfo.personIndex), false, Collections.<String>emptyList());
    }

    /**
     * During construction the default is skipped if defaults are disallowed, or if "person" is
     * among the excluded fields, as createOrUpdateUsingJsonObject arranges when its JSON has that
     * key. After construction the value goes through checkValidObject before the link is set, and
     * null clears the link.
     */
    public void realmSet$person(Person value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("person")) {
                return;
            }
            // An unmanaged Person is first copied into the Realm so that there is a row key to
            // link to; the cast to Realm means this branch requires the owning instance to be a
            // Realm.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.personIndex);
                return;
            }
            proxyState.checkValidObject(value);
            // Links to the Person by its row key; the trailing true marks this as a default-value
            // write.
            row.getTable().setLink(columnInfo.personIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.personIndex);
            return;
        }
        proxyState.checkValidObject(value);
        proxyState.getRow$realm().setLink(columnInfo.personIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
    }

    /**
     * The RealmList is a live view over the native list, so it is built once and cached, and later
     * changes to the row's list are seen through the same instance.
     */
    public RealmList<ActivityDetail> realmGet$activityDetails() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (activityDetailsRealmList != null) {
            return activityDetailsRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.activityDetailsIndex);
            activityDetailsRealmList = new RealmList<ActivityDetail>(ActivityDetail.class, osList, proxyState.getRealm$realm());
            return activityDetailsRealmList;
        }
    }

    /**
     * Unlike the other setters, the construction branch does not return. After skipping disallowed
     * or excluded defaults, it replaces an unmanaged list with a new one, then falls through to
     * the ordinary write below.
     */
    public void realmSet$activityDetails(RealmList<ActivityDetail> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("activityDetails")) {
                return;
            }
            // Unmanaged items are copied into the Realm so that each has a row key. Null items and
            // items that are already managed are kept as they are, and the original list is left
            // untouched.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<ActivityDetail> original = value;
                value = new RealmList<ActivityDetail>();
                for (ActivityDetail item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // Reconciles the native list with the new value. With equal sizes each slot is overwritten
        // in place, so 3 stored links and 3 new items give three setRow calls.
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.activityDetailsIndex);
        if (value != null && value.size() == osList.size()) {
            // For lists of equal lengths, set each element in place.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                ActivityDetail linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Any other size, or a null value, empties the list first. For example, 3 stored links
            // and 2 new items give removeAll followed by two addRow calls, while null leaves the
            // list empty.
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                ActivityDetail linkedObject = value.get(i);
                // Each item must pass checkValidObject before its row key is used.
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Declares the schema that the table must match: seven scalar properties whose three boolean
     * flags are all false, and two link properties that target the Person and ActivityDetail
     * classes by internal name.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The 9 is the persisted-property count, which matches the calls below; the 0 is the count
        // of computed properties, of which there are none.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("ActivityDay", 9, 0);
        builder.addPersistedProperty("date", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("steps", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("distance", RealmFieldType.DOUBLE, false, false, false);
        builder.addPersistedProperty("calories", RealmFieldType.DOUBLE, false, false, false);
        builder.addPersistedProperty("standingHours", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("definitive", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("synced", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedLinkProperty("person", RealmFieldType.OBJECT, "Person");
        builder.addPersistedLinkProperty("activityDetails", RealmFieldType.LIST, "ActivityDetail");
        return builder.build();
    }

    /**
     * Returns the schema built once at class load.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a fresh ActivityDayColumnInfo whose indices come from the given schema.
     */
    public static ActivityDayColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ActivityDayColumnInfo(schemaInfo);
    }

    /**
     * Internal class name, the same string used as the table name in the schema and column
     * lookups.
     */
    public static String getSimpleClassName() {
        return "ActivityDay";
    }

    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "ActivityDay";
    }

    /**
     * Creates a managed ActivityDay and applies model defaults, except for link fields present in
     * the JSON, then sets only the keys the JSON contains. Absent keys keep their defaults, and
     * explicit JSON nulls store null. The update flag is only passed on to the nested Person and
     * ActivityDetail imports.
     */
    public static ActivityDay createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Listing the link keys found in the JSON stops the construction-time setters from
        // building a default Person or ActivityDetail list that the JSON values would replace at
        // once.
        final List<String> excludeFields = new ArrayList<String>(2);
        if (json.has("person")) {
            excludeFields.add("person");
        }
        if (json.has("activityDetails")) {
            excludeFields.add("activityDetails");
        }
        // The true argument accepts default values from the model's field initializers during
        // construction, except for the excluded fields.
        ActivityDay obj = realm.createObjectInternal(ActivityDay.class, true, excludeFields);

        final com_mivivio_watches_app_model_database_ActivityDayRealmProxyInterface objProxy = (com_mivivio_watches_app_model_database_ActivityDayRealmProxyInterface) obj;
        // Each key is handled in three cases: missing means untouched, JSON null means a null
        // cell, and anything else is converted and stored.
        if (json.has("date")) {
            if (json.isNull("date")) {
                objProxy.realmSet$date(null);
            } else {
                // A date is either a string parsed by JsonUtils.stringToDate or a number read as
                // milliseconds since the epoch; for example, 86400000 gives a Date one day after
                // the epoch.
                Object timestamp = json.get("date");
                if (timestamp instanceof String) {
                    objProxy.realmSet$date(JsonUtils.stringToDate((String) timestamp));
                } else {
                    objProxy.realmSet$date(new Date(json.getLong("date")));
                }
            }
        }
        if (json.has("steps")) {
            if (json.isNull("steps")) {
                objProxy.realmSet$steps(null);
            } else {
                // getInt converts the JSON value to int and throws JSONException when it cannot.
                objProxy.realmSet$steps((int) json.getInt("steps"));
            }
        }
        if (json.has("distance")) {
            if (json.isNull("distance")) {
                objProxy.realmSet$distance(null);
            } else {
                objProxy.realmSet$distance((double) json.getDouble("distance"));
            }
        }
        if (json.has("calories")) {
            if (json.isNull("calories")) {
                objProxy.realmSet$calories(null);
            } else {
                objProxy.realmSet$calories((double) json.getDouble("calories"));
            }
        }
        if (json.has("standingHours")) {
            if (json.isNull("standingHours")) {
                objProxy.realmSet$standingHours(null);
            } else {
                objProxy.realmSet$standingHours((int) json.getInt("standingHours"));
            }
        }
        if (json.has("definitive")) {
            if (json.isNull("definitive")) {
                objProxy.realmSet$definitive(null);
            } else {
                objProxy.realmSet$definitive((boolean) json.getBoolean("definitive"));
            }
        }
        if (json.has("synced")) {
            if (json.isNull("synced")) {
                objProxy.realmSet$synced(null);
            } else {
                objProxy.realmSet$synced((boolean) json.getBoolean("synced"));
            }
        }
        if (json.has("person")) {
            if (json.isNull("person")) {
                objProxy.realmSet$person(null);
            } else {
                // The nested object is imported through the Person proxy with the same update flag
                // and then linked; because "person" was excluded earlier, no default Person was
                // created first.
                Person personObj = com_mivivio_watches_app_model_database_PersonRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("person"), update);
                objProxy.realmSet$person(personObj);
            }
        }
        if (json.has("activityDetails")) {
            if (json.isNull("activityDetails")) {
                objProxy.realmSet$activityDetails(null);
            } else {
                // Clears any existing entries, then appends one imported ActivityDetail per array
                // element in array order, so an array of two objects leaves a list of exactly two
                // links.
                objProxy.realmGet$activityDetails().clear();
                JSONArray array = json.getJSONArray("activityDetails");
                for (int i = 0; i < array.length(); i++) {
                    ActivityDetail item = com_mivivio_watches_app_model_database_ActivityDetailRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$activityDetails().add(item);
                }
            }
        }
        return obj;
    }

    /**
     * Unlike the JSONObject path, this builds an unmanaged ActivityDay from the stream and copies
     * it into the Realm only after the whole object is read. The reader must be positioned at the
     * start of an object, and unknown keys are skipped.
     */
    public static ActivityDay createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        final ActivityDay obj = new ActivityDay();
        final com_mivivio_watches_app_model_database_ActivityDayRealmProxyInterface objProxy = (com_mivivio_watches_app_model_database_ActivityDayRealmProxyInterface) obj;
        reader.beginObject();
        // Keys may arrive in any order; a repeated key overwrites the earlier value.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("date")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$date(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    // Numeric dates are milliseconds since the epoch, and only values above -1 are
                    // applied. For example, -1 or -500 is consumed but ignored, leaving the
                    // model's default date, while 0 becomes the epoch itself.
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        objProxy.realmSet$date(new Date(timestamp));
                    }
                } else {
                    // Any other token is read as a string and parsed by JsonUtils.stringToDate.
                    objProxy.realmSet$date(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("steps")) {
                // A null token still has to be consumed with skipValue before the setter runs;
                // otherwise the reader would stay on the value and the next nextName would fail.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$steps((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$steps(null);
                }
            } else if (name.equals("distance")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$distance((double) reader.nextDouble());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$distance(null);
                }
            } else if (name.equals("calories")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$calories((double) reader.nextDouble());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$calories(null);
                }
            } else if (name.equals("standingHours")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$standingHours((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$standingHours(null);
                }
            } else if (name.equals("definitive")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$definitive((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$definitive(null);
                }
            } else if (name.equals("synced")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$synced((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$synced(null);
                }
            } else if (name.equals("person")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$person(null);
                } else {
                    // The nested call reads the whole Person object, which leaves the reader on
                    // the next key.
                    Person personObj = com_mivivio_watches_app_model_database_PersonRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$person(personObj);
                }
            } else if (name.equals("activityDetails")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$activityDetails(null);
                } else {
                    // Starts from an empty list so that any default list from the model is
                    // replaced, then appends each parsed ActivityDetail in stream order until the
                    // array closes.
                    objProxy.realmSet$activityDetails(new RealmList<ActivityDetail>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        ActivityDetail item = com_mivivio_watches_app_model_database_ActivityDetailRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$activityDetails().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Skips the whole value of an unrecognised key, including nested objects or
                // arrays, so parsing continues at the next key.
                reader.skipValue();
            }
        }
        reader.endObject();
        // copyToRealm turns the unmanaged graph into managed rows and returns the managed
        // ActivityDay.
        return realm.copyToRealm(obj);
    }

    /**
     * The order matters: the context is set, the proxy is constructed, then the context is
     * cleared. realm$injectObjectContext reads the context during construction, and clearing it
     * afterwards keeps a stale row from reaching the next construction on this thread.
     */
    private static com_mivivio_watches_app_model_database_ActivityDayRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // false disallows defaults, so field initializers cannot overwrite the row that was just
        // written, and no fields are excluded.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(ActivityDay.class), false, Collections.<String>emptyList());
        com_mivivio_watches_app_model_database_ActivityDayRealmProxy obj = new com_mivivio_watches_app_model_database_ActivityDayRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Returns the input unchanged when a Realm at the same path already manages it. A managed
     * object of a Realm on another thread is rejected with IllegalArgumentException, and a managed
     * object of a different Realm file on the same thread is copied like an unmanaged one.
     */
    public static ActivityDay copyOrUpdate(Realm realm, ActivityDayColumnInfo columnInfo, ActivityDay object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = cachedRealmObject.realmGet$proxyState().getRealm$realm();
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // An object already copied during this operation is returned from the cache; anything else
        // goes to copy.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (ActivityDay) cachedRealmObject;
        }
        return copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Writes the seven scalar values through one OsObjectBuilder to create the row, then fills in
     * the links. A cache hit returns early, so an object is never copied twice within one
     * operation.
     */
    public static ActivityDay copy(Realm realm, ActivityDayColumnInfo columnInfo, ActivityDay newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (ActivityDay) cachedRealmObject;
        }

        com_mivivio_watches_app_model_database_ActivityDayRealmProxyInterface realmObjectSource = (com_mivivio_watches_app_model_database_ActivityDayRealmProxyInterface) newObject;

        Table table = realm.getTable(ActivityDay.class);
        // The builder collects column values and createNewObject writes them as a single new row.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        builder.addDate(columnInfo.dateIndex, realmObjectSource.realmGet$date());
        builder.addInteger(columnInfo.stepsIndex, realmObjectSource.realmGet$steps());
        builder.addDouble(columnInfo.distanceIndex, realmObjectSource.realmGet$distance());
        builder.addDouble(columnInfo.caloriesIndex, realmObjectSource.realmGet$calories());
        builder.addInteger(columnInfo.standingHoursIndex, realmObjectSource.realmGet$standingHours());
        builder.addBoolean(columnInfo.definitiveIndex, realmObjectSource.realmGet$definitive());
        builder.addBoolean(columnInfo.syncedIndex, realmObjectSource.realmGet$synced());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        com_mivivio_watches_app_model_database_ActivityDayRealmProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
        cache.put(newObject, realmObjectCopy);

        // The link reuses a Person already copied in this operation, otherwise the Person is
        // copied recursively through the Person proxy with the same cache and flags.
        Person personObj = realmObjectSource.realmGet$person();
        if (personObj == null) {
            realmObjectCopy.realmSet$person(null);
        } else {
            Person cachedpersonObj = (Person) cache.get(personObj);
            if (cachedpersonObj != null) {
                realmObjectCopy.realmSet$person(cachedpersonObj);
            } else {
                realmObjectCopy.realmSet$person(com_mivivio_watches_app_model_database_PersonRealmProxy.copyOrUpdate(realm, (com_mivivio_watches_app_model_database_PersonRealmProxy.PersonColumnInfo) realm.getSchema().getColumnInfo(Person.class), personObj, update, cache, flags));
            }
        }

        // The new row's list is cleared, then each source item is appended as its cached copy or
        // as a fresh recursive copy, preserving the source order.
        RealmList<ActivityDetail> activityDetailsList = realmObjectSource.realmGet$activityDetails();
        if (activityDetailsList != null) {
            RealmList<ActivityDetail> activityDetailsRealmList = realmObjectCopy.realmGet$activityDetails();
            activityDetailsRealmList.clear();
            for (int i = 0; i < activityDetailsList.size(); i++) {
                ActivityDetail activityDetailsItem = activityDetailsList.get(i);
                ActivityDetail cacheactivityDetails = (ActivityDetail) cache.get(activityDetailsItem);
                if (cacheactivityDetails != null) {
                    activityDetailsRealmList.add(cacheactivityDetails);
                } else {
                    activityDetailsRealmList.add(com_mivivio_watches_app_model_database_ActivityDetailRealmProxy.copyOrUpdate(realm, (com_mivivio_watches_app_model_database_ActivityDetailRealmProxy.ActivityDetailColumnInfo) realm.getSchema().getColumnInfo(ActivityDetail.class), activityDetailsItem, update, cache, flags));
                }
            }
        }

        return realmObjectCopy;
    }

    /**
     * Writes the object directly through native table calls, without creating a proxy, and returns
     * the row key. An object already managed by a Realm at the same path is not rewritten; its
     * existing key is returned.
     */
    public static long insert(Realm realm, ActivityDay object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null && cachedRealmObject.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return cachedRealmObject.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(ActivityDay.class);
        long tableNativePtr = table.getNativePtr();
        ActivityDayColumnInfo columnInfo = (ActivityDayColumnInfo) realm.getSchema().getColumnInfo(ActivityDay.class);
        // The key is cached before links are followed, so a cycle back to this object ends at this
        // row.
        long objKey = OsObject.createRow(table);
        cache.put(object, objKey);
        com_mivivio_watches_app_model_database_ActivityDayRealmProxyInterface objProxy = (com_mivivio_watches_app_model_database_ActivityDayRealmProxyInterface) object;
        // Null scalars are skipped, which leaves the new row's cell at its initial value; only
        // non-null values are written.
        java.util.Date dateDate = objProxy.realmGet$date();
        if (dateDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.dateIndex, objKey, dateDate.getTime(), false);
        }
        Integer stepsInteger = objProxy.realmGet$steps();
        if (stepsInteger != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.stepsIndex, objKey, stepsInteger, false);
        }
        Double distanceDouble = objProxy.realmGet$distance();
        if (distanceDouble != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.distanceIndex, objKey, distanceDouble, false);
        }
        Double caloriesDouble = objProxy.realmGet$calories();
        if (caloriesDouble != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.caloriesIndex, objKey, caloriesDouble, false);
        }
        Integer standingHoursInteger = objProxy.realmGet$standingHours();
        if (standingHoursInteger != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.standingHoursIndex, objKey, standingHoursInteger, false);
        }
        Boolean definitiveBoolean = objProxy.realmGet$definitive();
        if (definitiveBoolean != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.definitiveIndex, objKey, definitiveBoolean, false);
        }
        Boolean syncedBoolean = objProxy.realmGet$synced();
        if (syncedBoolean != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.syncedIndex, objKey, syncedBoolean, false);
        }

        // A Person already written in this operation is linked by its cached key; otherwise it is
        // inserted recursively and the returned key is used.
        Person personObj = objProxy.realmGet$person();
        if (personObj != null) {
            Long cachepersonObj = cache.get(personObj);
            if (cachepersonObj == null) {
                cachepersonObj = com_mivivio_watches_app_model_database_PersonRealmProxy.insert(realm, personObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.personIndex, objKey, cachepersonObj, false);
        }

        // Appends one link per list item in iteration order, inserting any item that is not yet in
        // the cache.
        RealmList<ActivityDetail> activityDetailsList = objProxy.realmGet$activityDetails();
        if (activityDetailsList != null) {
            OsList activityDetailsOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.activityDetailsIndex);
            for (ActivityDetail activityDetailsItem : activityDetailsList) {
                Long cacheItemIndexactivityDetails = cache.get(activityDetailsItem);
                if (cacheItemIndexactivityDetails == null) {
                    cacheItemIndexactivityDetails = com_mivivio_watches_app_model_database_ActivityDetailRealmProxy.insert(realm, activityDetailsItem, cache);
                }
                activityDetailsOsList.addRow(cacheItemIndexactivityDetails);
            }
        }

        return objKey;
    }

    /**
     * Bulk form of insert that resolves the table, pointer and column info once for all objects.
     * Objects already in the cache are skipped entirely, and managed objects of the same Realm
     * only record their existing key. Nothing is returned; the keys end up only in the cache map.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(ActivityDay.class);
        long tableNativePtr = table.getNativePtr();
        ActivityDayColumnInfo columnInfo = (ActivityDayColumnInfo) realm.getSchema().getColumnInfo(ActivityDay.class);
        ActivityDay object = null;
        while (objects.hasNext()) {
            object = (ActivityDay) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
                    if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null && cachedRealmObject.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, cachedRealmObject.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                // Same per-object writes as the single-object insert.
                long objKey = OsObject.createRow(table);
                cache.put(object, objKey);
                com_mivivio_watches_app_model_database_ActivityDayRealmProxyInterface objProxy = (com_mivivio_watches_app_model_database_ActivityDayRealmProxyInterface) object;
                java.util.Date dateDate = objProxy.realmGet$date();
                if (dateDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.dateIndex, objKey, dateDate.getTime(), false);
                }
                Integer stepsInteger = objProxy.realmGet$steps();
                if (stepsInteger != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.stepsIndex, objKey, stepsInteger, false);
                }
                Double distanceDouble = objProxy.realmGet$distance();
                if (distanceDouble != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.distanceIndex, objKey, distanceDouble, false);
                }
                Double caloriesDouble = objProxy.realmGet$calories();
                if (caloriesDouble != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.caloriesIndex, objKey, caloriesDouble, false);
                }
                Integer standingHoursInteger = objProxy.realmGet$standingHours();
                if (standingHoursInteger != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.standingHoursIndex, objKey, standingHoursInteger, false);
                }
                Boolean definitiveBoolean = objProxy.realmGet$definitive();
                if (definitiveBoolean != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.definitiveIndex, objKey, definitiveBoolean, false);
                }
                Boolean syncedBoolean = objProxy.realmGet$synced();
                if (syncedBoolean != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.syncedIndex, objKey, syncedBoolean, false);
                }

                Person personObj = objProxy.realmGet$person();
                if (personObj != null) {
                    Long cachepersonObj = cache.get(personObj);
                    if (cachepersonObj == null) {
                        cachepersonObj = com_mivivio_watches_app_model_database_PersonRealmProxy.insert(realm, personObj, cache);
                    }
                    table.setLink(columnInfo.personIndex, objKey, cachepersonObj, false);
                }

                RealmList<ActivityDetail> activityDetailsList = objProxy.realmGet$activityDetails();
                if (activityDetailsList != null) {
                    OsList activityDetailsOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.activityDetailsIndex);
                    for (ActivityDetail activityDetailsItem : activityDetailsList) {
                        Long cacheItemIndexactivityDetails = cache.get(activityDetailsItem);
                        if (cacheItemIndexactivityDetails == null) {
                            cacheItemIndexactivityDetails = com_mivivio_watches_app_model_database_ActivityDetailRealmProxy.insert(realm, activityDetailsItem, cache);
                        }
                        activityDetailsOsList.addRow(cacheItemIndexactivityDetails);
                    }
                }

            }
        }
    }

    /**
     * Same flow as insert, but every column is written explicitly: a null scalar stores a null
     * cell, a null Person clears the link, and the list is reconciled rather than only appended
     * to. Nested objects go through the insertOrUpdate variants of the other proxies, and each
     * object that this Realm does not already manage gets a new row.
     */
    public static long insertOrUpdate(Realm realm, ActivityDay object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null && cachedRealmObject.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return cachedRealmObject.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(ActivityDay.class);
        long tableNativePtr = table.getNativePtr();
        ActivityDayColumnInfo columnInfo = (ActivityDayColumnInfo) realm.getSchema().getColumnInfo(ActivityDay.class);
        long objKey = OsObject.createRow(table);
        cache.put(object, objKey);
        com_mivivio_watches_app_model_database_ActivityDayRealmProxyInterface objProxy = (com_mivivio_watches_app_model_database_ActivityDayRealmProxyInterface) object;
        java.util.Date dateDate = objProxy.realmGet$date();
        if (dateDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.dateIndex, objKey, dateDate.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dateIndex, objKey, false);
        }
        Integer stepsInteger = objProxy.realmGet$steps();
        if (stepsInteger != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.stepsIndex, objKey, stepsInteger, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.stepsIndex, objKey, false);
        }
        Double distanceDouble = objProxy.realmGet$distance();
        if (distanceDouble != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.distanceIndex, objKey, distanceDouble, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.distanceIndex, objKey, false);
        }
        Double caloriesDouble = objProxy.realmGet$calories();
        if (caloriesDouble != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.caloriesIndex, objKey, caloriesDouble, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.caloriesIndex, objKey, false);
        }
        Integer standingHoursInteger = objProxy.realmGet$standingHours();
        if (standingHoursInteger != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.standingHoursIndex, objKey, standingHoursInteger, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.standingHoursIndex, objKey, false);
        }
        Boolean definitiveBoolean = objProxy.realmGet$definitive();
        if (definitiveBoolean != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.definitiveIndex, objKey, definitiveBoolean, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.definitiveIndex, objKey, false);
        }
        Boolean syncedBoolean = objProxy.realmGet$synced();
        if (syncedBoolean != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.syncedIndex, objKey, syncedBoolean, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.syncedIndex, objKey, false);
        }

        Person personObj = objProxy.realmGet$person();
        if (personObj != null) {
            Long cachepersonObj = cache.get(personObj);
            if (cachepersonObj == null) {
                cachepersonObj = com_mivivio_watches_app_model_database_PersonRealmProxy.insertOrUpdate(realm, personObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.personIndex, objKey, cachepersonObj, false);
        } else {
            // Clears the link explicitly rather than leaving the column untouched as insert does.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.personIndex, objKey);
        }

        // The row was just created, so its list starts empty. An empty source list takes the
        // equal-size branch and writes nothing. A source of three items takes the other branch,
        // where removeAll on the empty list changes nothing and three keys are appended.
        OsList activityDetailsOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.activityDetailsIndex);
        RealmList<ActivityDetail> activityDetailsList = objProxy.realmGet$activityDetails();
        if (activityDetailsList != null && activityDetailsList.size() == activityDetailsOsList.size()) {
            // For lists of equal lengths, set each element in place.
            int objects = activityDetailsList.size();
            for (int i = 0; i < objects; i++) {
                ActivityDetail activityDetailsItem = activityDetailsList.get(i);
                Long cacheItemIndexactivityDetails = cache.get(activityDetailsItem);
                if (cacheItemIndexactivityDetails == null) {
                    cacheItemIndexactivityDetails = com_mivivio_watches_app_model_database_ActivityDetailRealmProxy.insertOrUpdate(realm, activityDetailsItem, cache);
                }
                activityDetailsOsList.setRow(i, cacheItemIndexactivityDetails);
            }
        } else {
            activityDetailsOsList.removeAll();
            if (activityDetailsList != null) {
                for (ActivityDetail activityDetailsItem : activityDetailsList) {
                    Long cacheItemIndexactivityDetails = cache.get(activityDetailsItem);
                    if (cacheItemIndexactivityDetails == null) {
                        cacheItemIndexactivityDetails = com_mivivio_watches_app_model_database_ActivityDetailRealmProxy.insertOrUpdate(realm, activityDetailsItem, cache);
                    }
                    activityDetailsOsList.addRow(cacheItemIndexactivityDetails);
                }
            }
        }

        return objKey;
    }

    /**
     * Bulk form of insertOrUpdate with the same per-object writes; it skips cached objects and
     * records the keys of objects that are already managed.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(ActivityDay.class);
        long tableNativePtr = table.getNativePtr();
        ActivityDayColumnInfo columnInfo = (ActivityDayColumnInfo) realm.getSchema().getColumnInfo(ActivityDay.class);
        ActivityDay object = null;
        while (objects.hasNext()) {
            object = (ActivityDay) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
                    if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null && cachedRealmObject.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, cachedRealmObject.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                long objKey = OsObject.createRow(table);
                cache.put(object, objKey);
                com_mivivio_watches_app_model_database_ActivityDayRealmProxyInterface objProxy = (com_mivivio_watches_app_model_database_ActivityDayRealmProxyInterface) object;
                java.util.Date dateDate = objProxy.realmGet$date();
                if (dateDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.dateIndex, objKey, dateDate.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.dateIndex, objKey, false);
                }
                Integer stepsInteger = objProxy.realmGet$steps();
                if (stepsInteger != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.stepsIndex, objKey, stepsInteger, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.stepsIndex, objKey, false);
                }
                Double distanceDouble = objProxy.realmGet$distance();
                if (distanceDouble != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.distanceIndex, objKey, distanceDouble, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.distanceIndex, objKey, false);
                }
                Double caloriesDouble = objProxy.realmGet$calories();
                if (caloriesDouble != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.caloriesIndex, objKey, caloriesDouble, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.caloriesIndex, objKey, false);
                }
                Integer standingHoursInteger = objProxy.realmGet$standingHours();
                if (standingHoursInteger != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.standingHoursIndex, objKey, standingHoursInteger, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.standingHoursIndex, objKey, false);
                }
                Boolean definitiveBoolean = objProxy.realmGet$definitive();
                if (definitiveBoolean != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.definitiveIndex, objKey, definitiveBoolean, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.definitiveIndex, objKey, false);
                }
                Boolean syncedBoolean = objProxy.realmGet$synced();
                if (syncedBoolean != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.syncedIndex, objKey, syncedBoolean, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.syncedIndex, objKey, false);
                }

                Person personObj = objProxy.realmGet$person();
                if (personObj != null) {
                    Long cachepersonObj = cache.get(personObj);
                    if (cachepersonObj == null) {
                        cachepersonObj = com_mivivio_watches_app_model_database_PersonRealmProxy.insertOrUpdate(realm, personObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.personIndex, objKey, cachepersonObj, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.personIndex, objKey);
                }

                OsList activityDetailsOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.activityDetailsIndex);
                RealmList<ActivityDetail> activityDetailsList = objProxy.realmGet$activityDetails();
                if (activityDetailsList != null && activityDetailsList.size() == activityDetailsOsList.size()) {
                    // For lists of equal lengths, set each element in place.
                    int objectCount = activityDetailsList.size();
                    for (int i = 0; i < objectCount; i++) {
                        ActivityDetail activityDetailsItem = activityDetailsList.get(i);
                        Long cacheItemIndexactivityDetails = cache.get(activityDetailsItem);
                        if (cacheItemIndexactivityDetails == null) {
                            cacheItemIndexactivityDetails = com_mivivio_watches_app_model_database_ActivityDetailRealmProxy.insertOrUpdate(realm, activityDetailsItem, cache);
                        }
                        activityDetailsOsList.setRow(i, cacheItemIndexactivityDetails);
                    }
                } else {
                    activityDetailsOsList.removeAll();
                    if (activityDetailsList != null) {
                        for (ActivityDetail activityDetailsItem : activityDetailsList) {
                            Long cacheItemIndexactivityDetails = cache.get(activityDetailsItem);
                            if (cacheItemIndexactivityDetails == null) {
                                cacheItemIndexactivityDetails = com_mivivio_watches_app_model_database_ActivityDetailRealmProxy.insertOrUpdate(realm, activityDetailsItem, cache);
                            }
                            activityDetailsOsList.addRow(cacheItemIndexactivityDetails);
                        }
                    }
                }

            }
        }
    }

    /**
     * Copies a managed ActivityDay into a plain unmanaged instance, following links until
     * currentDepth exceeds maxDepth, at which point null is returned. The cache maps each source
     * to its copy and the shallowest depth at which it was seen. For example, with maxDepth 0 the
     * root copies its scalars, asks the Person proxy for a copy at depth 1, and sets
     * activityDetails to null.
     */
    public static ActivityDay createDetachedCopy(ActivityDay realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        ActivityDay unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new ActivityDay();
            // The new copy is cached before its fields are filled, so a link that leads back here
            // finds it and stops.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (ActivityDay)cachedObject.object;
            }
            unmanagedObject = (ActivityDay) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        com_mivivio_watches_app_model_database_ActivityDayRealmProxyInterface unmanagedCopy = (com_mivivio_watches_app_model_database_ActivityDayRealmProxyInterface) unmanagedObject;
        com_mivivio_watches_app_model_database_ActivityDayRealmProxyInterface realmSource = (com_mivivio_watches_app_model_database_ActivityDayRealmProxyInterface) realmObject;
        // Scalar values are read from the row and set on the unmanaged copy.
        unmanagedCopy.realmSet$date(realmSource.realmGet$date());
        unmanagedCopy.realmSet$steps(realmSource.realmGet$steps());
        unmanagedCopy.realmSet$distance(realmSource.realmGet$distance());
        unmanagedCopy.realmSet$calories(realmSource.realmGet$calories());
        unmanagedCopy.realmSet$standingHours(realmSource.realmGet$standingHours());
        unmanagedCopy.realmSet$definitive(realmSource.realmGet$definitive());
        unmanagedCopy.realmSet$synced(realmSource.realmGet$synced());

        // Deep copy of person
        unmanagedCopy.realmSet$person(com_mivivio_watches_app_model_database_PersonRealmProxy.createDetachedCopy(realmSource.realmGet$person(), currentDepth + 1, maxDepth, cache));

        // Deep copy of activityDetails
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$activityDetails(null);
        } else {
            // Builds a new unmanaged list and attaches it before filling, then copies each item
            // one level deeper; null results from the item copies are added as they are.
            RealmList<ActivityDetail> managedactivityDetailsList = realmSource.realmGet$activityDetails();
            RealmList<ActivityDetail> unmanagedactivityDetailsList = new RealmList<ActivityDetail>();
            unmanagedCopy.realmSet$activityDetails(unmanagedactivityDetailsList);
            int nextDepth = currentDepth + 1;
            int size = managedactivityDetailsList.size();
            for (int i = 0; i < size; i++) {
                ActivityDetail item = com_mivivio_watches_app_model_database_ActivityDetailRealmProxy.createDetachedCopy(managedactivityDetailsList.get(i), nextDepth, maxDepth, cache);
                unmanagedactivityDetailsList.add(item);
            }
        }
        return unmanagedObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        // Exposes the proxy state to the static helpers, which read the Realm and row of linked
        // objects through it.
        return proxyState;
    }

    /**
     * Hashes the row's identity rather than its field values: the Realm path, table name and row
     * key, combined with the usual 17 and 31 scheme. The key is folded by XOR of its high and low
     * 32 bits, so key 5 contributes 5 and key 2^32 contributes 1. Two proxies for the same row
     * therefore hash alike.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        com_mivivio_watches_app_model_database_ActivityDayRealmProxy aActivityDay = (com_mivivio_watches_app_model_database_ActivityDayRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aActivityDay.proxyState.getRealm$realm().getPath();
        // Path and table name comparisons treat two nulls as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aActivityDay.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aActivityDay.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
