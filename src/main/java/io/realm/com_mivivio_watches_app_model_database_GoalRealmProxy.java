/*
 * Maps the Goal model onto a Realm table with a date, three nullable integers, a nullable boolean
 * and a link to a Person row, and moves its data between Java objects, JSON and that table. A
 * managed proxy reads and writes each field straight through its Row, using the column keys that
 * GoalColumnInfo looks up from the live schema. The static helpers make new rows in several ways:
 * from a JSONObject, from a JsonReader stream, by copying an object graph (copy/copyOrUpdate), or
 * by bulk native inserts (insert/insertOrUpdate). createDetachedCopy goes the other way and builds
 * unmanaged Goal objects. Each path hands its Person link to the matching Person proxy helper and
 * shares an identity cache with it, so objects that refer to each other in a cycle are written
 * only once.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.mivivio.watches.app.model.database.Goal;
import com.mivivio.watches.app.model.database.Person;

import io.realm.internal.ColumnInfo;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed subclass of Goal. A ProxyState holds its realm, row and construction flags, and every
 * realmGet$/realmSet$ accessor goes through that state instead of through Java fields.
 */
public class com_mivivio_watches_app_model_database_GoalRealmProxy extends Goal
    implements RealmObjectProxy, com_mivivio_watches_app_model_database_GoalRealmProxyInterface {

    /**
     * Holds the column key for each of the six persisted Goal fields, as resolved against the
     * schema of an open Realm. The accessors and the static writers read the keys from here rather
     * than relying on a fixed column order.
     */
    static final class GoalColumnInfo extends ColumnInfo {
        long goalDateIndex;
        long stepsGoalIndex;
        long distanceGoalIndex;
        long caloriesGoalIndex;
        long syncedIndex;
        long personIndex;
        /**
         * Highest column index in the Goal table. copy() passes it to OsObjectBuilder so the
         * builder can size its buffer for one row.
         */
        long maxColumnIndexValue;

        GoalColumnInfo(OsSchemaInfo schemaInfo) {
            // The 6 is the number of columns this info tracks, and it must match the six
            // addColumnDetails calls below.
            super(6);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Goal");
            this.goalDateIndex = addColumnDetails("goalDate", "goalDate", objectSchemaInfo);
            this.stepsGoalIndex = addColumnDetails("stepsGoal", "stepsGoal", objectSchemaInfo);
            this.distanceGoalIndex = addColumnDetails("distanceGoal", "distanceGoal", objectSchemaInfo);
            this.caloriesGoalIndex = addColumnDetails("caloriesGoal", "caloriesGoal", objectSchemaInfo);
            this.syncedIndex = addColumnDetails("synced", "synced", objectSchemaInfo);
            this.personIndex = addColumnDetails("person", "person", objectSchemaInfo);
            // Read from the schema after the columns are registered, so it reflects the table as
            // it is on disk.
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Copy constructor used by copy(boolean). It duplicates every index from another
         * GoalColumnInfo, and the mutable flag is passed through to the base class.
         */
        GoalColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new GoalColumnInfo(this, mutable);
        }

        /**
         * Overwrites all seven index fields of dst with those of src. Both arguments must really
         * be GoalColumnInfo, or the casts throw ClassCastException.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final GoalColumnInfo src = (GoalColumnInfo) rawSrc;
            final GoalColumnInfo dst = (GoalColumnInfo) rawDst;
            dst.goalDateIndex = src.goalDateIndex;
            dst.stepsGoalIndex = src.stepsGoalIndex;
            dst.distanceGoalIndex = src.distanceGoalIndex;
            dst.caloriesGoalIndex = src.caloriesGoalIndex;
            dst.syncedIndex = src.syncedIndex;
            dst.personIndex = src.personIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Schema this class expects the Goal table to have. It is built once when the class loads and
     * returned by getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set only by realm$injectObjectContext. Until then every accessor would fail on a null
     * reference.
     */
    private GoalColumnInfo columnInfo;
    private ProxyState<Goal> proxyState;

    /**
     * Expects proxyState to be filled already by realm$injectObjectContext from the thread-local
     * context that newProxyInstance sets up. If it is not, this line throws NullPointerException.
     * Marking construction finished switches the setters from the default-value path to the normal
     * path.
     */
    com_mivivio_watches_app_model_database_GoalRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to the realm, row, column info and options held in the thread-local
     * BaseRealm.objectContext. The context has to be set before this is called.
     */
    @Override
    public void realm$injectObjectContext() {
        // Returns early on a second call so that the state bound on the first call is not
        // replaced.
        if (this.proxyState != null) {
            return;
        }

        // Whatever the current thread last stored with objectContext.set supplies the realm and
        // row here. The context is per thread, so it must be set and read on the same thread.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (GoalColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<Goal>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Checks that the Realm is still open and used on the right thread, then returns null for a
     * null cell and the stored Date otherwise.
     */
    @SuppressWarnings("cast")
    public Date realmGet$goalDate() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.goalDateIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.goalDateIndex);
    }

    /**
     * Has two modes. While the object is still under construction it writes through the Table with
     * the default flag set to true. Afterwards it validates the Realm and writes through the Row.
     */
    public void realmSet$goalDate(Date value) {
        // Field initializers of Goal run during construction and call this setter. The
        // acceptDefaultValue flag decides whether those initial values are stored or dropped.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                // When defaults are not accepted (as with newProxyInstance, which passes false),
                // the value is ignored and the cell keeps what is already in the row.
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                // The final argument true marks this write as a default value rather than an
                // ordinary change.
                row.getTable().setNull(columnInfo.goalDateIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.goalDateIndex, row.getIndex(), (java.util.Date) value, true);
            }
            return;
        }

        // Throws if the Realm is closed or is used from a thread other than its own, before any
        // write is tried.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.goalDateIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.goalDateIndex, (java.util.Date) value);
        }
    }

    /**
     * Integer columns are stored as long, so the value is narrowed to int on the way out. A null
     * cell gives null instead of 0.
     */
    @SuppressWarnings("cast")
    public Integer realmGet$stepsGoal() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.stepsGoalIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.stepsGoalIndex);
    }

    /**
     * Uses the same two-mode pattern as realmSet$goalDate. A non-null Integer is widened with
     * longValue() before it is stored.
     */
    public void realmSet$stepsGoal(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.stepsGoalIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.stepsGoalIndex, row.getIndex(), value.longValue(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.stepsGoalIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.stepsGoalIndex, value.longValue());
        }
    }

    /**
     * Read just like stepsGoal, but from the distanceGoal column.
     */
    @SuppressWarnings("cast")
    public Integer realmGet$distanceGoal() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.distanceGoalIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.distanceGoalIndex);
    }

    /**
     * Same construction and default rules as the other setters, applied to the distanceGoal
     * column.
     */
    public void realmSet$distanceGoal(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.distanceGoalIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.distanceGoalIndex, row.getIndex(), value.longValue(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.distanceGoalIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.distanceGoalIndex, value.longValue());
        }
    }

    /**
     * Read just like stepsGoal, but from the caloriesGoal column.
     */
    @SuppressWarnings("cast")
    public Integer realmGet$caloriesGoal() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.caloriesGoalIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.caloriesGoalIndex);
    }

    /**
     * Same construction and default rules as the other setters, applied to the caloriesGoal
     * column.
     */
    public void realmSet$caloriesGoal(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.caloriesGoalIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.caloriesGoalIndex, row.getIndex(), value.longValue(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.caloriesGoalIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.caloriesGoalIndex, value.longValue());
        }
    }

    /**
     * Returns a Boolean so that a null cell can be told apart from false.
     */
    @SuppressWarnings("cast")
    public Boolean realmGet$synced() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.syncedIndex)) {
            return null;
        }
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.syncedIndex);
    }

    /**
     * Same two-mode pattern as the other setters. Passing null clears the cell instead of storing
     * false.
     */
    public void realmSet$synced(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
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
     * A null link gives null. Otherwise the linked row index is wrapped in a managed Person from
     * the same Realm, with no fields excluded.
     */
    @SuppressWarnings("cast")
    public Person realmGet$person() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.personIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(Person.class, proxyState.getRow$realm().getLink(columnInfo.personIndex), false, Collections.<String>emptyList());
    }

    /**
     * A link can only point at a row in this Realm. An unmanaged Person is therefore copied in
     * first during construction, and outside construction checkValidObject must accept the value.
     */
    public void realmSet$person(Person value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field will be set before the object is a managed
            // object. Don't overwrite relationship if it already set.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // createOrUpdateUsingJsonObject puts "person" in the exclude list when the JSON
            // carries that key. This stops the field initializer's default from creating a Person
            // that the JSON value would replace right away.
            if (proxyState.getExcludeFields$realm().contains("person")) {
                return;
            }
            // copyToRealm stores a new Person row, and the link is then made to that copy and not
            // to the caller's object.
            if (value != null && !RealmObject.isManaged(value)) {
                Realm realm = (Realm) proxyState.getRealm$realm();
                value = realm.copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
               row.nullifyLink(columnInfo.personIndex);
            } else {
                // Rejects a Person that is not a valid managed object of this Realm before its row
                // index is used.
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.personIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        // Outside construction a null value clears the link, and the Person row it pointed to is
        // left in place.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.personIndex);
            return;
        }
        // Only the linked row's index is stored, so the Person must already be a managed object in
        // this Realm.
        proxyState.checkValidObject(value);
        proxyState.getRow$realm().setLink(columnInfo.personIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
    }

    /**
     * Describes the table as 6 persisted properties and 0 computed ones. The three false flags on
     * each property leave it without primary key, index or required setting, which fits the
     * getters that can all return null.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Goal", 6, 0);
        builder.addPersistedProperty("goalDate", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("stepsGoal", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("distanceGoal", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("caloriesGoal", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("synced", RealmFieldType.BOOLEAN, false, false, false);
        // person is a single-object link whose target is the Person class.
        builder.addPersistedLinkProperty("person", RealmFieldType.OBJECT, "Person");
        return builder.build();
    }

    /**
     * Gives back the schema built once when the class was loaded.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Looks up the column keys for Goal in a live schema. The result feeds the accessors and
     * static writers.
     */
    public static GoalColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new GoalColumnInfo(schemaInfo);
    }

    /**
     * Returns the internal table name, which is the same string used in the schema and
     * ClassNameHelper.
     */
    public static String getSimpleClassName() {
        return "Goal";
    }

    /**
     * Exposes the internal table name as a constant, so it can be used where a compile-time value
     * is needed.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "Goal";
    }

    /**
     * Creates a new managed Goal and then fills it only from the keys that are present. A key that
     * is missing leaves the column as it was set when the object was created, and a JSON null
     * writes null. The update flag is only passed on to the Person import.
     */
    @SuppressWarnings("cast")
    public static Goal createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The capacity of 1 matches the only field that may be excluded, person.
        final List<String> excludeFields = new ArrayList<String>(1);
        if (json.has("person")) {
            excludeFields.add("person");
        }
        // The object is created with default values accepted and person excluded when present.
        // Scalar defaults from Goal's initializers may therefore be stored before the JSON values
        // overwrite them.
        Goal obj = realm.createObjectInternal(Goal.class, true, excludeFields);

        final com_mivivio_watches_app_model_database_GoalRealmProxyInterface objProxy = (com_mivivio_watches_app_model_database_GoalRealmProxyInterface) obj;
        if (json.has("goalDate")) {
            if (json.isNull("goalDate")) {
                objProxy.realmSet$goalDate(null);
            } else {
                // A date may arrive in two forms. A string is parsed by JsonUtils.stringToDate,
                // and anything else is read as epoch milliseconds with getLong. For example, 1000
                // becomes one second after the epoch.
                Object timestamp = json.get("goalDate");
                if (timestamp instanceof String) {
                    objProxy.realmSet$goalDate(JsonUtils.stringToDate((String) timestamp));
                } else {
                    objProxy.realmSet$goalDate(new Date(json.getLong("goalDate")));
                }
            }
        }
        if (json.has("stepsGoal")) {
            if (json.isNull("stepsGoal")) {
                objProxy.realmSet$stepsGoal(null);
            } else {
                // org.json getInt converts numeric strings and numbers to int, and throws
                // JSONException when the value cannot be converted.
                objProxy.realmSet$stepsGoal((int) json.getInt("stepsGoal"));
            }
        }
        if (json.has("distanceGoal")) {
            if (json.isNull("distanceGoal")) {
                objProxy.realmSet$distanceGoal(null);
            } else {
                objProxy.realmSet$distanceGoal((int) json.getInt("distanceGoal"));
            }
        }
        if (json.has("caloriesGoal")) {
            if (json.isNull("caloriesGoal")) {
                objProxy.realmSet$caloriesGoal(null);
            } else {
                objProxy.realmSet$caloriesGoal((int) json.getInt("caloriesGoal"));
            }
        }
        if (json.has("synced")) {
            if (json.isNull("synced")) {
                objProxy.realmSet$synced(null);
            } else {
                objProxy.realmSet$synced((boolean) json.getBoolean("synced"));
            }
        }
        // The nested Person is handled last and imported through its own proxy, which gets the
        // same realm and update flag.
        if (json.has("person")) {
            if (json.isNull("person")) {
                objProxy.realmSet$person(null);
            } else {
                Person personObj = com_mivivio_watches_app_model_database_PersonRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("person"), update);
                objProxy.realmSet$person(personObj);
            }
        }
        return obj;
    }

    /**
     * Fills an unmanaged Goal from one JSON object in the stream, skipping unknown keys, and
     * copies it into the Realm at the end. The reader must be positioned at the start of an
     * object.
     */
    @SuppressWarnings("cast")
    public static Goal createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        // The object is unmanaged while parsing, so each setter just stores the value and no row
        // exists until copyToRealm.
        Goal obj = new Goal();
        final com_mivivio_watches_app_model_database_GoalRealmProxyInterface objProxy = (com_mivivio_watches_app_model_database_GoalRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("goalDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$goalDate(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    // Only timestamps of 0 or more are stored. A value such as -5 is consumed but
                    // leaves goalDate at whatever Goal's initializer set.
                    if (timestamp > -1) {
                        objProxy.realmSet$goalDate(new Date(timestamp));
                    }
                } else {
                    // Any other token is read with nextString and parsed by
                    // JsonUtils.stringToDate.
                    objProxy.realmSet$goalDate(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("stepsGoal")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$stepsGoal((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$stepsGoal(null);
                }
            } else if (name.equals("distanceGoal")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$distanceGoal((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$distanceGoal(null);
                }
            } else if (name.equals("caloriesGoal")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$caloriesGoal((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$caloriesGoal(null);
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
                    // The nested object is read from the same reader, so the reader ends up after
                    // the Person object before the loop carries on.
                    Person personObj = com_mivivio_watches_app_model_database_PersonRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$person(personObj);
                }
            } else {
                // Unrecognized keys have their whole value skipped, nested structures included, so
                // parsing stays in step.
                reader.skipValue();
            }
        }
        reader.endObject();
        // One copy writes the Goal and, through copy(), its Person link, and returns the managed
        // proxy.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns the object itself when it is already managed by a Realm with the same path. Returns
     * a cached copy when this graph copy has already handled it. In all other cases it makes a new
     * row through copy().
     */
    public static Goal copyOrUpdate(Realm realm, GoalColumnInfo columnInfo, Goal object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null) {
                io.realm.BaseRealm otherRealm = objectProxy.realmGet$proxyState().getRealm$realm();
                // Objects that belong to a Realm on another thread cannot be read here, so this
                // throws IllegalArgumentException instead of copying.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                            " threads cannot be copied into this Realm instance.");
                }
                // The same file means the object is already stored, so no new row is made. An
                // object from a different file on the same thread goes on to be copied.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to copies already made during this operation, so an object
        // reached twice through links is copied only once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Goal) cachedRealmObject;
        }

        return copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Writes the scalar fields through OsObjectBuilder, creates the row and wraps it in a new
     * proxy, then sets the person link. Each call makes a new Goal row, because Goal has no
     * primary key to match against.
     */
    public static Goal copy(Realm realm, GoalColumnInfo columnInfo, Goal newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Checked again here because copy can be reached without going through copyOrUpdate.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Goal) cachedRealmObject;
        }

        com_mivivio_watches_app_model_database_GoalRealmProxyInterface realmObjectSource = (com_mivivio_watches_app_model_database_GoalRealmProxyInterface) newObject;

        Table table = realm.getTable(Goal.class);
        // The flags given by the caller, such as import options, are passed straight to the
        // builder.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Add all non-"object reference" fields
        builder.addDate(columnInfo.goalDateIndex, realmObjectSource.realmGet$goalDate());
        builder.addInteger(columnInfo.stepsGoalIndex, realmObjectSource.realmGet$stepsGoal());
        builder.addInteger(columnInfo.distanceGoalIndex, realmObjectSource.realmGet$distanceGoal());
        builder.addInteger(columnInfo.caloriesGoalIndex, realmObjectSource.realmGet$caloriesGoal());
        builder.addBoolean(columnInfo.syncedIndex, realmObjectSource.realmGet$synced());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        Row row = builder.createNewObject();
        com_mivivio_watches_app_model_database_GoalRealmProxy realmObjectCopy = newProxyInstance(realm, row);
        cache.put(newObject, realmObjectCopy);

        // Finally add any object fields that needs to be updated
        Person personObj = realmObjectSource.realmGet$person();
        // The link is set on the new managed proxy, so realmSet$person takes its
        // outside-construction path and needs a managed Person.
        if (personObj == null) {
            realmObjectCopy.realmSet$person(null);
        } else {
            // A Person already copied in this operation is reused, which keeps a shared Person as
            // one row.
            Person cachepersonPerson = (Person) cache.get(personObj);
            if (cachepersonPerson != null) {
                realmObjectCopy.realmSet$person(cachepersonPerson);
            } else {
                // Otherwise the Person is copied or reused through its own proxy, sharing this
                // cache so that a Person pointing back to a Goal resolves to the copy made here.
                realmObjectCopy.realmSet$person(com_mivivio_watches_app_model_database_PersonRealmProxy.copyOrUpdate(realm, (com_mivivio_watches_app_model_database_PersonRealmProxy.PersonColumnInfo) realm.getSchema().getColumnInfo(Person.class), personObj, update, cache, flags));
            }
        }

        return realmObjectCopy;
    }

    /**
     * Writes one Goal and its Person link with low-level native setters and returns the row index.
     * Null fields are not written at all, so those columns keep what the new row starts with.
     */
    public static long insert(Realm realm, Goal object, Map<RealmModel, Long> cache) {
        // An object already managed by a Realm with the same path is not inserted again, and its
        // existing row index is returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Goal.class);
        long tableNativePtr = table.getNativePtr();
        GoalColumnInfo columnInfo = (GoalColumnInfo) realm.getSchema().getColumnInfo(Goal.class);
        // This always creates a new row, since there is no key to look up an existing one.
        long rowIndex = OsObject.createRow(table);
        // The row index is cached before the link is written, so a Person graph that refers back
        // to this Goal finds it rather than inserting it again.
        cache.put(object, rowIndex);
        com_mivivio_watches_app_model_database_GoalRealmProxyInterface objectSource = (com_mivivio_watches_app_model_database_GoalRealmProxyInterface) object;
        java.util.Date realmGet$goalDate = objectSource.realmGet$goalDate();
        // The date is stored as epoch milliseconds from getTime(), and the false flag marks the
        // write as not being a default.
        if (realmGet$goalDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.goalDateIndex, rowIndex, realmGet$goalDate.getTime(), false);
        }
        Integer realmGet$stepsGoal = objectSource.realmGet$stepsGoal();
        if (realmGet$stepsGoal != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.stepsGoalIndex, rowIndex, realmGet$stepsGoal.longValue(), false);
        }
        Integer realmGet$distanceGoal = objectSource.realmGet$distanceGoal();
        if (realmGet$distanceGoal != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.distanceGoalIndex, rowIndex, realmGet$distanceGoal.longValue(), false);
        }
        Integer realmGet$caloriesGoal = objectSource.realmGet$caloriesGoal();
        if (realmGet$caloriesGoal != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.caloriesGoalIndex, rowIndex, realmGet$caloriesGoal.longValue(), false);
        }
        Boolean realmGet$synced = objectSource.realmGet$synced();
        if (realmGet$synced != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.syncedIndex, rowIndex, realmGet$synced, false);
        }

        // The Person row index is taken from the cache or made by inserting the Person
        // recursively, then stored as the link.
        Person personObj = objectSource.realmGet$person();
        if (personObj != null) {
            Long cachepersonObj = (Long) cache.get(personObj);
            if (cachepersonObj == null) {
                cachepersonObj = com_mivivio_watches_app_model_database_PersonRealmProxy.insert(realm, personObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.personIndex, rowIndex, cachepersonObj, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insert. It resolves the table, native pointer and column info once for the
     * whole iterator, and every item must be a Goal or the cast throws ClassCastException.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Goal.class);
        long tableNativePtr = table.getNativePtr();
        GoalColumnInfo columnInfo = (GoalColumnInfo) realm.getSchema().getColumnInfo(Goal.class);
        Goal object = null;
        while (objects.hasNext()) {
            object = (Goal) objects.next();
            // Objects already in the cache, for example because an earlier item or link wrote
            // them, are skipped.
            if(!cache.containsKey(object)) {
                // A managed object from the same Realm file is recorded with its existing row
                // index and gets no new row.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                com_mivivio_watches_app_model_database_GoalRealmProxyInterface objectSource = (com_mivivio_watches_app_model_database_GoalRealmProxyInterface) object;
                java.util.Date realmGet$goalDate = objectSource.realmGet$goalDate();
                if (realmGet$goalDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.goalDateIndex, rowIndex, realmGet$goalDate.getTime(), false);
                }
                Integer realmGet$stepsGoal = objectSource.realmGet$stepsGoal();
                if (realmGet$stepsGoal != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.stepsGoalIndex, rowIndex, realmGet$stepsGoal.longValue(), false);
                }
                Integer realmGet$distanceGoal = objectSource.realmGet$distanceGoal();
                if (realmGet$distanceGoal != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.distanceGoalIndex, rowIndex, realmGet$distanceGoal.longValue(), false);
                }
                Integer realmGet$caloriesGoal = objectSource.realmGet$caloriesGoal();
                if (realmGet$caloriesGoal != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.caloriesGoalIndex, rowIndex, realmGet$caloriesGoal.longValue(), false);
                }
                Boolean realmGet$synced = objectSource.realmGet$synced();
                if (realmGet$synced != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.syncedIndex, rowIndex, realmGet$synced, false);
                }

                Person personObj = objectSource.realmGet$person();
                if (personObj != null) {
                    Long cachepersonObj = (Long) cache.get(personObj);
                    if (cachepersonObj == null) {
                        cachepersonObj = com_mivivio_watches_app_model_database_PersonRealmProxy.insert(realm, personObj, cache);
                    }
                    table.setLink(columnInfo.personIndex, rowIndex, cachepersonObj, false);
                }
            }
        }
    }

    /**
     * Like insert, but it also writes null for absent values and clears the link when person is
     * null. Each column of the new row is therefore set on purpose. There is no primary key, so
     * every call still adds a row and never changes an existing one.
     */
    public static long insertOrUpdate(Realm realm, Goal object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Goal.class);
        long tableNativePtr = table.getNativePtr();
        GoalColumnInfo columnInfo = (GoalColumnInfo) realm.getSchema().getColumnInfo(Goal.class);
        // Even in this update variant a fresh row is created on every call.
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        com_mivivio_watches_app_model_database_GoalRealmProxyInterface objectSource = (com_mivivio_watches_app_model_database_GoalRealmProxyInterface) object;
        java.util.Date realmGet$goalDate = objectSource.realmGet$goalDate();
        if (realmGet$goalDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.goalDateIndex, rowIndex, realmGet$goalDate.getTime(), false);
        } else {
            // A null date is written as an explicit null rather than being left unset.
            Table.nativeSetNull(tableNativePtr, columnInfo.goalDateIndex, rowIndex, false);
        }
        Integer realmGet$stepsGoal = objectSource.realmGet$stepsGoal();
        if (realmGet$stepsGoal != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.stepsGoalIndex, rowIndex, realmGet$stepsGoal.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.stepsGoalIndex, rowIndex, false);
        }
        Integer realmGet$distanceGoal = objectSource.realmGet$distanceGoal();
        if (realmGet$distanceGoal != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.distanceGoalIndex, rowIndex, realmGet$distanceGoal.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.distanceGoalIndex, rowIndex, false);
        }
        Integer realmGet$caloriesGoal = objectSource.realmGet$caloriesGoal();
        if (realmGet$caloriesGoal != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.caloriesGoalIndex, rowIndex, realmGet$caloriesGoal.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.caloriesGoalIndex, rowIndex, false);
        }
        Boolean realmGet$synced = objectSource.realmGet$synced();
        if (realmGet$synced != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.syncedIndex, rowIndex, realmGet$synced, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.syncedIndex, rowIndex, false);
        }

        Person personObj = objectSource.realmGet$person();
        if (personObj != null) {
            Long cachepersonObj = (Long) cache.get(personObj);
            if (cachepersonObj == null) {
                cachepersonObj = com_mivivio_watches_app_model_database_PersonRealmProxy.insertOrUpdate(realm, personObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.personIndex, rowIndex, cachepersonObj, false);
        } else {
            // A null person clears the link column on the new row.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.personIndex, rowIndex);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate, with the same caching and same-Realm skipping as the bulk
     * insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Goal.class);
        long tableNativePtr = table.getNativePtr();
        GoalColumnInfo columnInfo = (GoalColumnInfo) realm.getSchema().getColumnInfo(Goal.class);
        Goal object = null;
        while (objects.hasNext()) {
            object = (Goal) objects.next();
            // The cache check makes sure that an object also reached through another object's link
            // is written only once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                com_mivivio_watches_app_model_database_GoalRealmProxyInterface objectSource = (com_mivivio_watches_app_model_database_GoalRealmProxyInterface) object;
                java.util.Date realmGet$goalDate = objectSource.realmGet$goalDate();
                if (realmGet$goalDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.goalDateIndex, rowIndex, realmGet$goalDate.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.goalDateIndex, rowIndex, false);
                }
                Integer realmGet$stepsGoal = objectSource.realmGet$stepsGoal();
                if (realmGet$stepsGoal != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.stepsGoalIndex, rowIndex, realmGet$stepsGoal.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.stepsGoalIndex, rowIndex, false);
                }
                Integer realmGet$distanceGoal = objectSource.realmGet$distanceGoal();
                if (realmGet$distanceGoal != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.distanceGoalIndex, rowIndex, realmGet$distanceGoal.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.distanceGoalIndex, rowIndex, false);
                }
                Integer realmGet$caloriesGoal = objectSource.realmGet$caloriesGoal();
                if (realmGet$caloriesGoal != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.caloriesGoalIndex, rowIndex, realmGet$caloriesGoal.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.caloriesGoalIndex, rowIndex, false);
                }
                Boolean realmGet$synced = objectSource.realmGet$synced();
                if (realmGet$synced != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.syncedIndex, rowIndex, realmGet$synced, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.syncedIndex, rowIndex, false);
                }

                Person personObj = objectSource.realmGet$person();
                if (personObj != null) {
                    Long cachepersonObj = (Long) cache.get(personObj);
                    if (cachepersonObj == null) {
                        cachepersonObj = com_mivivio_watches_app_model_database_PersonRealmProxy.insertOrUpdate(realm, personObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.personIndex, rowIndex, cachepersonObj, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.personIndex, rowIndex);
                }
            }
        }
    }

    /**
     * Builds an unmanaged Goal holding the current field values, and follows the person link until
     * maxDepth. For example, with maxDepth 0 the Goal is copied at depth 0, the Person call runs
     * at depth 1, which is over 0, so person becomes null. A null source also gives null.
     */
    public static Goal createDetachedCopy(Goal realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // The depth limit stops the walk through links at a fixed distance. Without it, a cycle in
        // the data would make the recursion run forever.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Goal unmanagedObject;
        // The first time an object is seen, a new Goal is made and cached together with the depth
        // at which it was found.
        if (cachedObject == null) {
            unmanagedObject = new Goal();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (Goal)cachedObject.object;
            }
            // The object was cached at a deeper level, so its links may have been cut short. Its
            // fields are copied again at this shallower depth, and the minimum depth is lowered to
            // match.
            unmanagedObject = (Goal)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        com_mivivio_watches_app_model_database_GoalRealmProxyInterface unmanagedCopy = (com_mivivio_watches_app_model_database_GoalRealmProxyInterface) unmanagedObject;
        com_mivivio_watches_app_model_database_GoalRealmProxyInterface realmSource = (com_mivivio_watches_app_model_database_GoalRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$goalDate(realmSource.realmGet$goalDate());
        unmanagedCopy.realmSet$stepsGoal(realmSource.realmGet$stepsGoal());
        unmanagedCopy.realmSet$distanceGoal(realmSource.realmGet$distanceGoal());
        unmanagedCopy.realmSet$caloriesGoal(realmSource.realmGet$caloriesGoal());
        unmanagedCopy.realmSet$synced(realmSource.realmGet$synced());

        // Deep copy of person
        unmanagedCopy.realmSet$person(com_mivivio_watches_app_model_database_PersonRealmProxy.createDetachedCopy(realmSource.realmGet$person(), currentDepth + 1, maxDepth, cache));

        return unmanagedObject;
    }

    /**
     * Hands the realm, row and column info to the constructor through the thread-local context,
     * then clears it. Passing false for default values keeps Goal's field initializers from
     * overwriting the existing row.
     */
    @SuppressWarnings("cast")
    private static com_mivivio_watches_app_model_database_GoalRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The context has to be set before the constructor runs, because realm$injectObjectContext
        // reads it from there.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(Goal.class), false, Collections.<String> emptyList());
        com_mivivio_watches_app_model_database_GoalRealmProxy obj = new com_mivivio_watches_app_model_database_GoalRealmProxy();
        // Clearing the context means a later proxy construction cannot pick up this row by
        // mistake.
        objectContext.clear();
        return obj;
    }

    /**
     * Exposes the realm, row and flags to the static helpers, which use them to tell whether an
     * object is already managed and where it lives.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the realm path, table name and row index. Two proxies of the same row in the same
     * file therefore give the same hash, which matches equals.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits by XOR-ing its high half into its low half. Row 5
        // gives 5, and row 4294967297 (2^32 + 1) gives 1 ^ 1 = 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they share realm path, table name and row index, even if they
     * came from different Realm instances. Field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() means neither an unmanaged Goal nor a subclass is ever equal to a
        // proxy.
        if (o == null || getClass() != o.getClass()) return false;

        com_mivivio_watches_app_model_database_GoalRealmProxy aGoal = (com_mivivio_watches_app_model_database_GoalRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aGoal.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aGoal.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // After path and table have matched, the row index decides whether the two are the same
        // object.
        if (proxyState.getRow$realm().getIndex() != aGoal.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
