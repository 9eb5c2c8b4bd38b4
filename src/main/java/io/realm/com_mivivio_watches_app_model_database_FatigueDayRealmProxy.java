/*
 * Maps FatigueDay objects onto rows of a Realm table. The proxy subclass sends every field getter
 * and setter to a native row column, and static helpers build the expected schema, import objects
 * from JSON, copy or insert unmanaged objects into a Realm, and make detached copies. Column
 * positions are resolved once into FatigueDayColumnInfo and shared by every accessor. A proxy
 * takes its realm, row and column info from a thread-local object context, which must be set
 * before the proxy is constructed and cleared afterwards. Link fields are written after the scalar
 * fields, and identity maps passed through the recursion let shared or cyclic references reuse one
 * copy.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.mivivio.watches.app.model.database.FatigueDay;
import com.mivivio.watches.app.model.database.FatigueDetail;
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

public class com_mivivio_watches_app_model_database_FatigueDayRealmProxy extends FatigueDay
    implements RealmObjectProxy, com_mivivio_watches_app_model_database_FatigueDayRealmProxyInterface {

    /**
     * Holds the resolved column keys for the eight persisted FatigueDay properties so that
     * accessors never look a column up by name. One instance is taken from the realm schema and
     * shared by every proxy of that realm; the copy methods let the schema clone it as a mutable
     * or immutable snapshot.
     */
    static final class FatigueDayColumnInfo extends ColumnInfo {
        long dateIndex;
        long rateIndex;
        long minIndex;
        long maxIndex;
        long definitiveIndex;
        long syncedIndex;
        long personIndex;
        long fatigueDetailsIndex;
        /**
         * Highest column index in the object schema; copy uses it to size the OsObjectBuilder so
         * that every column index above fits.
         */
        long maxColumnIndexValue;

        FatigueDayColumnInfo(OsSchemaInfo schemaInfo) {
            // The 8 passed to the superclass matches the eight addColumnDetails calls below, so
            // adding or removing a persisted property means changing both together.
            super(8);
            // The lookup name must equal the internal class name used by
            // createExpectedObjectSchemaInfo and ClassNameHelper, or no object schema is found for
            // these columns.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("FatigueDay");
            this.dateIndex = addColumnDetails("date", "date", objectSchemaInfo);
            this.rateIndex = addColumnDetails("rate", "rate", objectSchemaInfo);
            this.minIndex = addColumnDetails("min", "min", objectSchemaInfo);
            this.maxIndex = addColumnDetails("max", "max", objectSchemaInfo);
            this.definitiveIndex = addColumnDetails("definitive", "definitive", objectSchemaInfo);
            this.syncedIndex = addColumnDetails("synced", "synced", objectSchemaInfo);
            this.personIndex = addColumnDetails("person", "person", objectSchemaInfo);
            this.fatigueDetailsIndex = addColumnDetails("fatigueDetails", "fatigueDetails", objectSchemaInfo);
            // Read after all columns are registered, so it covers the largest index among them.
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * The superclass constructor handles the shared bookkeeping and mutability, then copy(src,
         * this) pulls the eight indexes and the max index across; src must be a
         * FatigueDayColumnInfo or the cast in copy fails.
         */
        FatigueDayColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            // Gives the schema a new instance with the requested mutability, filled from this one
            // through the copying constructor above.
            return new FatigueDayColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both casts throw ClassCastException if either argument belongs to another model
            // class, so this only works between FatigueDay column infos.
            final FatigueDayColumnInfo src = (FatigueDayColumnInfo) rawSrc;
            final FatigueDayColumnInfo dst = (FatigueDayColumnInfo) rawDst;
            dst.dateIndex = src.dateIndex;
            dst.rateIndex = src.rateIndex;
            dst.minIndex = src.minIndex;
            dst.maxIndex = src.maxIndex;
            dst.definitiveIndex = src.definitiveIndex;
            dst.syncedIndex = src.syncedIndex;
            dst.personIndex = src.personIndex;
            dst.fatigueDetailsIndex = src.fatigueDetailsIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class loads and returned unchanged by getExpectedObjectSchemaInfo, so
     * every caller compares against the same description of the eight properties.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Stays null until realm$injectObjectContext fills it from the thread-local context; every
     * accessor dereferences it, so a proxy built outside that context cannot be used.
     */
    private FatigueDayColumnInfo columnInfo;
    /**
     * Carries the realm, the row, the construction flag, whether default values are accepted and
     * the excluded field names; every getter and setter reads through it.
     */
    private ProxyState<FatigueDay> proxyState;
    /**
     * Lazily created wrapper over the native link list, returned on every later call to
     * realmGet$fatigueDetails so callers share one list object.
     */
    private RealmList<FatigueDetail> fatigueDetailsRealmList;

    com_mivivio_watches_app_model_database_FatigueDayRealmProxy() {
        // The body dereferences proxyState, so realm$injectObjectContext must already have run
        // when it executes; marking construction finished switches every setter from the
        // default-value branch to the normal write path.
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // The guard makes injection idempotent: a second call keeps the state from the first call
        // instead of rebinding the proxy to whatever context the thread currently holds.
        if (this.proxyState != null) {
            return;
        }

        // The context is the thread-local one that newProxyInstance fills just before calling the
        // constructor, so it must be set on the calling thread.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (FatigueDayColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<FatigueDay>(this);
        // The realm, row, default-value flag and excluded fields are copied out here because
        // newProxyInstance clears the context right after construction.
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public Date realmGet$date() {
        // Each read first checks that the owning realm is still valid on this thread, so a closed
        // realm fails here rather than inside the native row call.
        proxyState.getRealm$realm().checkIfValid();
        // The column is nullable, so null is tested first and returned as null rather than reading
        // a timestamp from an empty cell.
        if (proxyState.getRow$realm().isNull(columnInfo.dateIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.dateIndex);
    }

    @Override
    public void realmSet$date(Date value) {
        // While the proxy is still being constructed, a write counts as a field default. It is
        // dropped unless the context accepted defaults; newProxyInstance passes false, so initial
        // field values never overwrite data already in the row.
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                // Writes go through the table with the row index, and the trailing true marks the
                // value as a default rather than an ordinary change.
                row.getTable().setNull(columnInfo.dateIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.dateIndex, row.getIndex(), value, true);
            }
            return;
        }

        // Outside construction the realm is validated before writing; a null value stores null in
        // the cell instead of a timestamp.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dateIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.dateIndex, value);
        }
    }

    @Override
    public Integer realmGet$rate() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.rateIndex)) {
            return null;
        }
        // The column stores a 64-bit integer and the cast keeps the low 32 bits, which is exact
        // for any value written from an Integer; a stored 120 comes back as 120.
        return (int) proxyState.getRow$realm().getLong(columnInfo.rateIndex);
    }

    @Override
    public void realmSet$rate(Integer value) {
        // Same default-value handling as the date setter: the write is ignored during construction
        // unless defaults are accepted, and then flagged as a default.
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.rateIndex, row.getIndex(), true);
            } else {
                // The Integer is unboxed to the long that the column stores; null takes the
                // setNull branch above, so unboxing never sees null here.
                row.getTable().setLong(columnInfo.rateIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.rateIndex);
        } else {
            // The explicit widening to long matches the integer column type; reading it back
            // through realmGet$rate narrows it again to int.
            proxyState.getRow$realm().setLong(columnInfo.rateIndex, (long) value);
        }
    }

    @Override
    public Integer realmGet$min() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.minIndex)) {
            return null;
        }
        // Narrowed to int in the same way as rate; the column itself is a nullable 64-bit integer.
        return (int) proxyState.getRow$realm().getLong(columnInfo.minIndex);
    }

    @Override
    public void realmSet$min(Integer value) {
        // A construction-time write is a default value and is dropped unless the context allows
        // defaults.
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.minIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.minIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.minIndex);
        } else {
            // Stores the minimum as a long in its nullable integer column.
            proxyState.getRow$realm().setLong(columnInfo.minIndex, (long) value);
        }
    }

    @Override
    public Integer realmGet$max() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.maxIndex)) {
            return null;
        }
        // Narrowed to int like the other integer columns, with null returned for an empty cell.
        return (int) proxyState.getRow$realm().getLong(columnInfo.maxIndex);
    }

    @Override
    public void realmSet$max(Integer value) {
        // Same construction-time rule as the other scalar setters: ignored unless defaults are
        // accepted, otherwise flagged as a default.
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.maxIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.maxIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.maxIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.maxIndex, (long) value);
        }
    }

    @Override
    public Boolean realmGet$definitive() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.definitiveIndex)) {
            return null;
        }
        // Non-null cells are read as a primitive boolean and boxed to Boolean, so callers must
        // still be ready for the null returned above.
        return proxyState.getRow$realm().getBoolean(columnInfo.definitiveIndex);
    }

    @Override
    public void realmSet$definitive(Boolean value) {
        // A construction-time boolean write is applied only when defaults are accepted, and then
        // marked with the default flag.
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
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
            // The Boolean is unboxed for the native call; null was routed to setNull just above.
            proxyState.getRow$realm().setBoolean(columnInfo.definitiveIndex, value);
        }
    }

    @Override
    public Boolean realmGet$synced() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.syncedIndex)) {
            return null;
        }
        // Boxed from the stored boolean; an empty cell yields null, not false.
        return proxyState.getRow$realm().getBoolean(columnInfo.syncedIndex);
    }

    @Override
    public void realmSet$synced(Boolean value) {
        // Follows the same construction-time default rule as the other setters.
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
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

    @Override
    public Person realmGet$person() {
        proxyState.getRealm$realm().checkIfValid();
        // A link column is empty when it points at no row, and that case returns null instead of
        // resolving a target.
        if (proxyState.getRow$realm().isNullLink(columnInfo.personIndex)) {
            return null;
        }
        // The linked Person is materialised from the stored target row index through the realm,
        // with defaults not accepted and no excluded fields, so a new Person proxy object is
        // returned on each call.
        return proxyState.getRealm$realm().get(Person.class, proxyState.getRow$realm().getLink(columnInfo.personIndex), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$person(Person value) {
        // During construction a link default is applied only when defaults are accepted and the
        // field is not excluded; JSON import excludes the link fields it is about to set, so no
        // throwaway Person gets created.
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Fields on the exclude list are skipped.
            if (proxyState.getExcludeFields$realm().contains("person")) {
                return;
            }

            // An unmanaged Person has no row to point at, so it is first copied into this proxy's
            // realm and the managed copy is linked instead; the cast assumes the realm is a Realm.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm((Person) value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.personIndex);
            } else {
                // The check throws if the Person is not a managed object of this proxy's realm,
                // before its row index is used as the link target.
                proxyState.checkValidObject(value);
                // The link stores only the target's row index, taken from the Person proxy's own
                // state, and the trailing true marks the write as a default.
                row.getTable().setLink(columnInfo.personIndex, row.getIndex(),
                    ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            // Outside construction a null value just clears the link; the Person row it pointed at
            // is left alone.
            proxyState.getRow$realm().nullifyLink(columnInfo.personIndex);
            return;
        }
        // Only managed objects of the same realm can be linked here; an unmanaged Person is not
        // copied in on this path, so the check throws for it.
        proxyState.checkValidObject(value);
        proxyState.getRow$realm().setLink(columnInfo.personIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
    }

    @Override
    public RealmList<FatigueDetail> realmGet$fatigueDetails() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (fatigueDetailsRealmList != null) {
            return fatigueDetailsRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.fatigueDetailsIndex);
            fatigueDetailsRealmList = new RealmList<FatigueDetail>(FatigueDetail.class, osList, proxyState.getRealm$realm());
            return fatigueDetailsRealmList;
        }
    }

    @Override
    public void realmSet$fatigueDetails(RealmList<FatigueDetail> value) {
        // The construction branch has no return at its end: after any unmanaged items are copied
        // in, control falls through to the shared list-writing code below.
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Skipped when JSON import has listed fatigueDetails as excluded, since the import
            // fills the list itself.
            if (proxyState.getExcludeFields$realm().contains("fatigueDetails")) {
                return;
            }
            // An unmanaged list is replaced by a new list in which each unmanaged item is copied
            // into the realm; null items and already managed items are kept as they are, so order
            // and length do not change.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<FatigueDetail> original = value;
                value = new RealmList<FatigueDetail>();
                for (FatigueDetail item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        // The native list behind the link column, read fresh rather than through the cached
        // RealmList.
        OsList links = proxyState.getRow$realm().getModelList(columnInfo.fatigueDetailsIndex);
        // When lengths match, each slot is overwritten in place; otherwise the list is cleared and
        // rebuilt. With three stored links and three new items there are three setRow calls, and
        // with five new items the three links are removed and five appended.
        if (value != null && value.size() == links.size()) {
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                // Each item must be managed by this realm, because only its row index is stored in
                // the list.
                proxyState.checkValidObject(linkedObject);
                links.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            links.removeAll();
            // A null value leaves the link list empty after removeAll and writes nothing more.
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                links.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Describes the table as 8 persisted properties and 0 computed ones, in the same order the
        // column info registers them.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("FatigueDay", 8, 0);
        // The three false flags leave the column without a primary key, without an index and not
        // required, which is why every scalar accessor handles null.
        builder.addPersistedProperty("date", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("rate", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("min", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("max", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("definitive", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("synced", RealmFieldType.BOOLEAN, false, false, false);
        // The single-object link points at the Person class and the list link at FatigueDetail;
        // both link fields are held as row references, not copied values.
        builder.addPersistedLinkProperty("person", RealmFieldType.OBJECT, "Person");
        builder.addPersistedLinkProperty("fatigueDetails", RealmFieldType.LIST, "FatigueDetail");
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static FatigueDayColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        // A new column info is built from the realm's actual schema on each call, so the indexes
        // reflect the opened file rather than the expected schema.
        return new FatigueDayColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "FatigueDay";
    }

    public static final class ClassNameHelper {
        /**
         * Internal class name shared with the schema builder and column info lookup; the three
         * must stay equal.
         */
        public static final String INTERNAL_CLASS_NAME = "FatigueDay";
    }

    public static FatigueDay createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Link keys present in the JSON are added to the exclude list so that construction-time
        // defaults do not create linked objects the import would overwrite at once.
        final List<String> excludeFields = new ArrayList<String>(2);
        if (json.has("person")) {
            excludeFields.add("person");
        }
        if (json.has("fatigueDetails")) {
            excludeFields.add("fatigueDetails");
        }
        // A new managed object is created with defaults accepted. The update flag is only passed
        // on to nested Person and FatigueDetail imports, so each call adds a new FatigueDay row.
        FatigueDay obj = realm.createObjectInternal(FatigueDay.class, true, excludeFields);

        final com_mivivio_watches_app_model_database_FatigueDayRealmProxyInterface objProxy = (com_mivivio_watches_app_model_database_FatigueDayRealmProxyInterface) obj;
        // Each key is applied only when present: a missing key keeps the construction default,
        // while an explicit JSON null sets the field to null.
        if (json.has("date")) {
            if (json.isNull("date")) {
                objProxy.realmSet$date(null);
            } else {
                Object timestamp = json.get("date");
                // A string date is parsed with JsonUtils.stringToDate; any other value is read as
                // epoch milliseconds, so 1000 gives a Date one second after the epoch.
                if (timestamp instanceof String) {
                    objProxy.realmSet$date(JsonUtils.stringToDate((String) timestamp));
                } else {
                    objProxy.realmSet$date(new Date(json.getLong("date")));
                }
            }
        }
        if (json.has("rate")) {
            if (json.isNull("rate")) {
                objProxy.realmSet$rate(null);
            } else {
                // getInt converts the JSON value and throws JSONException when it cannot be read
                // as a number.
                objProxy.realmSet$rate((int) json.getInt("rate"));
            }
        }
        if (json.has("min")) {
            if (json.isNull("min")) {
                objProxy.realmSet$min(null);
            } else {
                objProxy.realmSet$min((int) json.getInt("min"));
            }
        }
        if (json.has("max")) {
            if (json.isNull("max")) {
                objProxy.realmSet$max(null);
            } else {
                objProxy.realmSet$max((int) json.getInt("max"));
            }
        }
        if (json.has("definitive")) {
            if (json.isNull("definitive")) {
                objProxy.realmSet$definitive(null);
            } else {
                // getBoolean throws JSONException when the value cannot be read as a boolean.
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
                // The nested object is imported through the Person proxy with the same update
                // flag, and the result is linked to this object.
                Person personObj = com_mivivio_watches_app_model_database_PersonRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("person"), update);
                objProxy.realmSet$person(personObj);
            }
        }
        if (json.has("fatigueDetails")) {
            if (json.isNull("fatigueDetails")) {
                objProxy.realmSet$fatigueDetails(null);
            } else {
                // The list is cleared first so that only the JSON elements remain, then each
                // element is imported through the FatigueDetail proxy and appended in array order.
                objProxy.realmGet$fatigueDetails().clear();
                JSONArray array = json.getJSONArray("fatigueDetails");
                for (int i = 0; i < array.length(); i++) {
                    FatigueDetail item = com_mivivio_watches_app_model_database_FatigueDetailRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$fatigueDetails().add(item);
                }
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    public static FatigueDay createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Fields are collected on a plain unmanaged FatigueDay while the stream is read, and it is
        // written to the realm only at the end, so a parse failure part-way through leaves no
        // half-filled FatigueDay row.
        final FatigueDay obj = new FatigueDay();
        final com_mivivio_watches_app_model_database_FatigueDayRealmProxyInterface objProxy = (com_mivivio_watches_app_model_database_FatigueDayRealmProxyInterface) obj;
        // The reader must be positioned at the start of a JSON object; the loop consumes name and
        // value pairs until the closing brace.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("date")) {
                // A JSON null must still be consumed with skipValue, or the reader would stay on
                // that token and the next nextName call would fail.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$date(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    // Numeric dates below zero leave the field unset: -5 is ignored, while 0
                    // becomes the epoch and 1000 becomes one second after it.
                    if (timestamp > -1) {
                        objProxy.realmSet$date(new Date(timestamp));
                    }
                } else {
                    // Any other token is read as a string and parsed with JsonUtils.stringToDate.
                    objProxy.realmSet$date(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("rate")) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextInt reads the number token, and the explicit int cast is already the
                    // type nextInt returns.
                    objProxy.realmSet$rate((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$rate(null);
                }
            } else if (name.equals("min")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$min((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$min(null);
                }
            } else if (name.equals("max")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$max((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$max(null);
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
                    // The nested object is parsed from the same reader, so the Person proxy
                    // consumes the whole value before the loop moves on to the next name.
                    Person personObj = com_mivivio_watches_app_model_database_PersonRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$person(personObj);
                }
            } else if (name.equals("fatigueDetails")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$fatigueDetails(null);
                } else {
                    // A fresh list is installed before parsing so the elements are appended to it
                    // in array order.
                    objProxy.realmSet$fatigueDetails(new RealmList<FatigueDetail>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each array element is parsed by the FatigueDetail proxy from the same
                        // reader until the array ends.
                        FatigueDetail item = com_mivivio_watches_app_model_database_FatigueDetailRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$fatigueDetails().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Unrecognised names are skipped together with their whole value, including nested
                // objects or arrays.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The filled unmanaged object is copied into the realm, and the managed copy is returned.
        return realm.copyToRealm(obj);
    }

    private static com_mivivio_watches_app_model_database_FatigueDayRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // Defaults are refused and no fields are excluded, so field initialisers that run during
        // construction do not change the existing row.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(FatigueDay.class), false, Collections.<String>emptyList());
        com_mivivio_watches_app_model_database_FatigueDayRealmProxy obj = new com_mivivio_watches_app_model_database_FatigueDayRealmProxy();
        objectContext.clear();
        return obj;
    }

    public static FatigueDay copyOrUpdate(Realm realm, FatigueDayColumnInfo columnInfo, FatigueDay object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // An object already managed by a realm on another thread is rejected; one managed by a
        // realm with the same path is returned unchanged; one from a realm with another path is
        // copied like an unmanaged object.
        if (object instanceof RealmObjectProxy) {
            final RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            final BaseRealm otherRealm = cachedRealmObject.realmGet$proxyState().getRealm$realm();
            if (otherRealm != null) {
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to copies made earlier in this copy operation, so an
        // object reached twice gets one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (FatigueDay) cachedRealmObject;
        } else {
            return copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    public static FatigueDay copy(Realm realm, FatigueDayColumnInfo columnInfo, FatigueDay newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Checked again here because copy is also reached directly from the list and link
        // recursion.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (FatigueDay) cachedRealmObject;
        }

        final com_mivivio_watches_app_model_database_FatigueDayRealmProxyInterface realmObjectSource = (com_mivivio_watches_app_model_database_FatigueDayRealmProxyInterface) newObject;
        Table table = realm.getTable(FatigueDay.class);
        // Scalar fields are collected in the builder and written in one step when the row is
        // created; flags are passed through unchanged.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        builder.addDate(columnInfo.dateIndex, realmObjectSource.realmGet$date());
        builder.addInteger(columnInfo.rateIndex, realmObjectSource.realmGet$rate());
        builder.addInteger(columnInfo.minIndex, realmObjectSource.realmGet$min());
        builder.addInteger(columnInfo.maxIndex, realmObjectSource.realmGet$max());
        builder.addBoolean(columnInfo.definitiveIndex, realmObjectSource.realmGet$definitive());
        builder.addBoolean(columnInfo.syncedIndex, realmObjectSource.realmGet$synced());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        com_mivivio_watches_app_model_database_FatigueDayRealmProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
        // The copy is cached before any links are followed, so a cycle that leads back to this
        // source object finds the copy instead of recursing without end.
        cache.put(newObject, realmObjectCopy);

        // Finally add any object fields that should be added to the cache (object references and lists)
        Person personObj = realmObjectSource.realmGet$person();
        // A null source link is written as a cleared link on the copy; otherwise a Person already
        // copied in this operation is reused, and anything else goes through the Person proxy's
        // copyOrUpdate.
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

        RealmList<FatigueDetail> fatigueDetailsList = realmObjectSource.realmGet$fatigueDetails();
        // A null source list leaves the new row's list untouched; otherwise the target list is
        // cleared and refilled in source order, reusing cached copies where present.
        if (fatigueDetailsList != null) {
            RealmList<FatigueDetail> fatigueDetailsRealmList = realmObjectCopy.realmGet$fatigueDetails();
            fatigueDetailsRealmList.clear();
            for (int i = 0; i < fatigueDetailsList.size(); i++) {
                FatigueDetail fatigueDetailsItem = fatigueDetailsList.get(i);
                FatigueDetail cachefatigueDetails = (FatigueDetail) cache.get(fatigueDetailsItem);
                if (cachefatigueDetails != null) {
                    fatigueDetailsRealmList.add(cachefatigueDetails);
                } else {
                    fatigueDetailsRealmList.add(com_mivivio_watches_app_model_database_FatigueDetailRealmProxy.copyOrUpdate(realm, (com_mivivio_watches_app_model_database_FatigueDetailRealmProxy.FatigueDetailColumnInfo) realm.getSchema().getColumnInfo(FatigueDetail.class), fatigueDetailsItem, update, cache, flags));
                }
            }
        }

        return realmObjectCopy;
    }

    public static long insert(Realm realm, FatigueDay object, Map<RealmModel,Long> cache) {
        // An object already managed by a realm with the same path is not written again; its
        // existing row index is returned.
        if (object instanceof RealmObjectProxy) {
            final RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            final BaseRealm otherRealm = cachedRealmObject.realmGet$proxyState().getRealm$realm();
            if (otherRealm != null && otherRealm.getPath().equals(realm.getPath())) {
                return cachedRealmObject.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(FatigueDay.class);
        long tableNativePtr = table.getNativePtr();
        FatigueDayColumnInfo columnInfo = (FatigueDayColumnInfo) realm.getSchema().getColumnInfo(FatigueDay.class);
        // Creates an empty row and caches its index before link fields are visited, so a cycle
        // back to this object reuses the row instead of inserting another.
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        com_mivivio_watches_app_model_database_FatigueDayRealmProxyInterface realmObjectSource = (com_mivivio_watches_app_model_database_FatigueDayRealmProxyInterface) object;
        java.util.Date realmGet$date = realmObjectSource.realmGet$date();
        // Null fields are skipped, leaving the new row's cell at its initial value; the trailing
        // false marks each write as not a default.
        if (realmGet$date != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.dateIndex, rowIndex, realmGet$date.getTime(), false);
        }
        Integer realmGet$rate = realmObjectSource.realmGet$rate();
        if (realmGet$rate != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.rateIndex, rowIndex, realmGet$rate, false);
        }
        Integer realmGet$min = realmObjectSource.realmGet$min();
        if (realmGet$min != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.minIndex, rowIndex, realmGet$min, false);
        }
        Integer realmGet$max = realmObjectSource.realmGet$max();
        if (realmGet$max != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.maxIndex, rowIndex, realmGet$max, false);
        }
        Boolean realmGet$definitive = realmObjectSource.realmGet$definitive();
        if (realmGet$definitive != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.definitiveIndex, rowIndex, realmGet$definitive, false);
        }
        Boolean realmGet$synced = realmObjectSource.realmGet$synced();
        if (realmGet$synced != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.syncedIndex, rowIndex, realmGet$synced, false);
        }

        Person personObj = realmObjectSource.realmGet$person();
        if (personObj != null) {
            Long cachepersonObj = cache.get(personObj);
            // A Person not yet inserted in this operation is inserted recursively, and its row
            // index becomes the link target.
            if (cachepersonObj == null) {
                cachepersonObj = com_mivivio_watches_app_model_database_PersonRealmProxy.insert(realm, personObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.personIndex, rowIndex, cachepersonObj, false);
        }

        RealmList<FatigueDetail> fatigueDetailsList = realmObjectSource.realmGet$fatigueDetails();
        if (fatigueDetailsList != null) {
            // Links are appended to the new row's native list in source order; a cached index is
            // reused for a FatigueDetail already inserted in this operation.
            OsList fatigueDetailsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fatigueDetailsIndex);
            for (FatigueDetail fatigueDetailsItem : fatigueDetailsList) {
                Long cacheItemIndexfatigueDetails = cache.get(fatigueDetailsItem);
                if (cacheItemIndexfatigueDetails == null) {
                    cacheItemIndexfatigueDetails = com_mivivio_watches_app_model_database_FatigueDetailRealmProxy.insert(realm, fatigueDetailsItem, cache);
                }
                fatigueDetailsOsList.addRow(cacheItemIndexfatigueDetails);
            }
        }

        return rowIndex;
    }

    /**
     * Writes a batch of objects with one table, pointer and column info looked up for the whole
     * run; objects already in the cache are skipped.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(FatigueDay.class);
        long tableNativePtr = table.getNativePtr();
        FatigueDayColumnInfo columnInfo = (FatigueDayColumnInfo) realm.getSchema().getColumnInfo(FatigueDay.class);
        FatigueDay object = null;
        while (objects.hasNext()) {
            object = (FatigueDay) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
                    // A managed object of the same realm path is only recorded with its existing
                    // row index, so later links from other objects can point at it.
                    if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null && cachedRealmObject.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, cachedRealmObject.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                com_mivivio_watches_app_model_database_FatigueDayRealmProxyInterface realmObjectSource = (com_mivivio_watches_app_model_database_FatigueDayRealmProxyInterface) object;
                java.util.Date realmGet$date = realmObjectSource.realmGet$date();
                if (realmGet$date != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.dateIndex, rowIndex, realmGet$date.getTime(), false);
                }
                Integer realmGet$rate = realmObjectSource.realmGet$rate();
                if (realmGet$rate != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.rateIndex, rowIndex, realmGet$rate, false);
                }
                Integer realmGet$min = realmObjectSource.realmGet$min();
                if (realmGet$min != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.minIndex, rowIndex, realmGet$min, false);
                }
                Integer realmGet$max = realmObjectSource.realmGet$max();
                if (realmGet$max != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.maxIndex, rowIndex, realmGet$max, false);
                }
                Boolean realmGet$definitive = realmObjectSource.realmGet$definitive();
                if (realmGet$definitive != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.definitiveIndex, rowIndex, realmGet$definitive, false);
                }
                Boolean realmGet$synced = realmObjectSource.realmGet$synced();
                if (realmGet$synced != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.syncedIndex, rowIndex, realmGet$synced, false);
                }

                Person personObj = realmObjectSource.realmGet$person();
                if (personObj != null) {
                    Long cachepersonObj = cache.get(personObj);
                    if (cachepersonObj == null) {
                        cachepersonObj = com_mivivio_watches_app_model_database_PersonRealmProxy.insert(realm, personObj, cache);
                    }
                    // Sets the link through the Table object rather than the native pointer call
                    // used by the single-object insert; the target row index comes from the cache
                    // or a recursive insert.
                    table.setLink(columnInfo.personIndex, rowIndex, cachepersonObj, false);
                }

                RealmList<FatigueDetail> fatigueDetailsList = realmObjectSource.realmGet$fatigueDetails();
                if (fatigueDetailsList != null) {
                    OsList fatigueDetailsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fatigueDetailsIndex);
                    for (FatigueDetail fatigueDetailsItem : fatigueDetailsList) {
                        Long cacheItemIndexfatigueDetails = cache.get(fatigueDetailsItem);
                        if (cacheItemIndexfatigueDetails == null) {
                            cacheItemIndexfatigueDetails = com_mivivio_watches_app_model_database_FatigueDetailRealmProxy.insert(realm, fatigueDetailsItem, cache);
                        }
                        fatigueDetailsOsList.addRow(cacheItemIndexfatigueDetails);
                    }
                }

            }
        }
    }

    public static long insertOrUpdate(Realm realm, FatigueDay object, Map<RealmModel,Long> cache) {
        // Unlike insert, null fields are written explicitly as null and a missing Person clears
        // the link. A new row is still created for every object not already managed by this realm.
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null && cachedRealmObject.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return cachedRealmObject.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(FatigueDay.class);
        long tableNativePtr = table.getNativePtr();
        FatigueDayColumnInfo columnInfo = (FatigueDayColumnInfo) realm.getSchema().getColumnInfo(FatigueDay.class);
        long rowIndex = OsObject.createRow(table);
        // Caching the new row index first lets cyclic references resolve to this row during the
        // recursion below.
        cache.put(object, rowIndex);
        com_mivivio_watches_app_model_database_FatigueDayRealmProxyInterface realmObjectSource = (com_mivivio_watches_app_model_database_FatigueDayRealmProxyInterface) object;
        java.util.Date realmGet$date = realmObjectSource.realmGet$date();
        if (realmGet$date != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.dateIndex, rowIndex, realmGet$date.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dateIndex, rowIndex, false);
        }
        Integer realmGet$rate = realmObjectSource.realmGet$rate();
        if (realmGet$rate != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.rateIndex, rowIndex, realmGet$rate, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.rateIndex, rowIndex, false);
        }
        Integer realmGet$min = realmObjectSource.realmGet$min();
        if (realmGet$min != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.minIndex, rowIndex, realmGet$min, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.minIndex, rowIndex, false);
        }
        Integer realmGet$max = realmObjectSource.realmGet$max();
        if (realmGet$max != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.maxIndex, rowIndex, realmGet$max, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.maxIndex, rowIndex, false);
        }
        Boolean realmGet$definitive = realmObjectSource.realmGet$definitive();
        if (realmGet$definitive != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.definitiveIndex, rowIndex, realmGet$definitive, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.definitiveIndex, rowIndex, false);
        }
        Boolean realmGet$synced = realmObjectSource.realmGet$synced();
        if (realmGet$synced != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.syncedIndex, rowIndex, realmGet$synced, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.syncedIndex, rowIndex, false);
        }

        Person personObj = realmObjectSource.realmGet$person();
        if (personObj != null) {
            Long cachepersonObj = cache.get(personObj);
            if (cachepersonObj == null) {
                cachepersonObj = com_mivivio_watches_app_model_database_PersonRealmProxy.insertOrUpdate(realm, personObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.personIndex, rowIndex, cachepersonObj, false);
        } else {
            // With no Person the link is cleared explicitly, where insert would leave it
            // untouched.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.personIndex, rowIndex);
        }

        // The list is opened on the row created above, so it holds no links yet.
        OsList fatigueDetailsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fatigueDetailsIndex);
        RealmList<FatigueDetail> fatigueDetailsList = realmObjectSource.realmGet$fatigueDetails();
        // As the row is new, the equal-size branch is taken only for an empty source list and runs
        // zero times; a source of two items goes to the other branch, which clears the empty list
        // and appends two row indexes.
        if (fatigueDetailsList != null && fatigueDetailsList.size() == fatigueDetailsOsList.size()) {
            // For lists of equal lengths, set each element directly.
            int objects = fatigueDetailsList.size();
            for (int i = 0; i < objects; i++) {
                FatigueDetail fatigueDetailsItem = fatigueDetailsList.get(i);
                Long cacheItemIndexfatigueDetails = cache.get(fatigueDetailsItem);
                if (cacheItemIndexfatigueDetails == null) {
                    // Linked items not yet in the cache are written with insertOrUpdate as well,
                    // so their null fields are also stored explicitly.
                    cacheItemIndexfatigueDetails = com_mivivio_watches_app_model_database_FatigueDetailRealmProxy.insertOrUpdate(realm, fatigueDetailsItem, cache);
                }
                fatigueDetailsOsList.setRow(i, cacheItemIndexfatigueDetails);
            }
        } else {
            fatigueDetailsOsList.removeAll();
            if (fatigueDetailsList != null) {
                for (FatigueDetail fatigueDetailsItem : fatigueDetailsList) {
                    Long cacheItemIndexfatigueDetails = cache.get(fatigueDetailsItem);
                    if (cacheItemIndexfatigueDetails == null) {
                        cacheItemIndexfatigueDetails = com_mivivio_watches_app_model_database_FatigueDetailRealmProxy.insertOrUpdate(realm, fatigueDetailsItem, cache);
                    }
                    fatigueDetailsOsList.addRow(cacheItemIndexfatigueDetails);
                }
            }
        }

        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate: objects already cached are skipped, managed objects of the
     * same realm path are recorded with their row index, and each other object gets a new row with
     * every field written, nulls included.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(FatigueDay.class);
        long tableNativePtr = table.getNativePtr();
        FatigueDayColumnInfo columnInfo = (FatigueDayColumnInfo) realm.getSchema().getColumnInfo(FatigueDay.class);
        FatigueDay object = null;
        while (objects.hasNext()) {
            object = (FatigueDay) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
                    if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null && cachedRealmObject.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, cachedRealmObject.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                com_mivivio_watches_app_model_database_FatigueDayRealmProxyInterface realmObjectSource = (com_mivivio_watches_app_model_database_FatigueDayRealmProxyInterface) object;
                java.util.Date realmGet$date = realmObjectSource.realmGet$date();
                if (realmGet$date != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.dateIndex, rowIndex, realmGet$date.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.dateIndex, rowIndex, false);
                }
                Integer realmGet$rate = realmObjectSource.realmGet$rate();
                if (realmGet$rate != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.rateIndex, rowIndex, realmGet$rate, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.rateIndex, rowIndex, false);
                }
                Integer realmGet$min = realmObjectSource.realmGet$min();
                if (realmGet$min != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.minIndex, rowIndex, realmGet$min, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.minIndex, rowIndex, false);
                }
                Integer realmGet$max = realmObjectSource.realmGet$max();
                if (realmGet$max != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.maxIndex, rowIndex, realmGet$max, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.maxIndex, rowIndex, false);
                }
                Boolean realmGet$definitive = realmObjectSource.realmGet$definitive();
                if (realmGet$definitive != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.definitiveIndex, rowIndex, realmGet$definitive, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.definitiveIndex, rowIndex, false);
                }
                Boolean realmGet$synced = realmObjectSource.realmGet$synced();
                if (realmGet$synced != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.syncedIndex, rowIndex, realmGet$synced, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.syncedIndex, rowIndex, false);
                }

                Person personObj = realmObjectSource.realmGet$person();
                if (personObj != null) {
                    Long cachepersonObj = cache.get(personObj);
                    if (cachepersonObj == null) {
                        cachepersonObj = com_mivivio_watches_app_model_database_PersonRealmProxy.insertOrUpdate(realm, personObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.personIndex, rowIndex, cachepersonObj, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.personIndex, rowIndex);
                }

                OsList fatigueDetailsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fatigueDetailsIndex);
                RealmList<FatigueDetail> fatigueDetailsList = realmObjectSource.realmGet$fatigueDetails();
                // The equal-size test compares the source list with the list on a row made just
                // above, so only an empty source list takes the in-place branch.
                if (fatigueDetailsList != null && fatigueDetailsList.size() == fatigueDetailsOsList.size()) {
                    // For lists of equal lengths, set each element directly.
                    int objectCount = fatigueDetailsList.size();
                    for (int i = 0; i < objectCount; i++) {
                        FatigueDetail fatigueDetailsItem = fatigueDetailsList.get(i);
                        Long cacheItemIndexfatigueDetails = cache.get(fatigueDetailsItem);
                        if (cacheItemIndexfatigueDetails == null) {
                            cacheItemIndexfatigueDetails = com_mivivio_watches_app_model_database_FatigueDetailRealmProxy.insertOrUpdate(realm, fatigueDetailsItem, cache);
                        }
                        fatigueDetailsOsList.setRow(i, cacheItemIndexfatigueDetails);
                    }
                } else {
                    fatigueDetailsOsList.removeAll();
                    if (fatigueDetailsList != null) {
                        for (FatigueDetail fatigueDetailsItem : fatigueDetailsList) {
                            Long cacheItemIndexfatigueDetails = cache.get(fatigueDetailsItem);
                            if (cacheItemIndexfatigueDetails == null) {
                                cacheItemIndexfatigueDetails = com_mivivio_watches_app_model_database_FatigueDetailRealmProxy.insertOrUpdate(realm, fatigueDetailsItem, cache);
                            }
                            fatigueDetailsOsList.addRow(cacheItemIndexfatigueDetails);
                        }
                    }
                }

            }
        }
    }

    public static FatigueDay createDetachedCopy(FatigueDay realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Past the depth limit, or for a null source, the result is null; a field linking there
        // ends up null in the detached copy.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // Check if object is already cached and use the cached object if it is and up to date.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        FatigueDay unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new FatigueDay();
            // Put the current object in the cache.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // A copy filled at the same or a shallower depth already holds at least as many levels
            // and is returned as is; a copy filled deeper is refilled from here, since its links
            // were cut off sooner.
            if (currentDepth >= cachedObject.minDepth) {
                return (FatigueDay) cachedObject.object;
            }
            // The cached copy was made at a greater depth, so it is refilled from this depth.
            unmanagedObject = (FatigueDay) cachedObject.object;
            // Set the new minDepth.
            cachedObject.minDepth = currentDepth;
        }

        // Deep copy of date.
        com_mivivio_watches_app_model_database_FatigueDayRealmProxyInterface unmanagedCopy = (com_mivivio_watches_app_model_database_FatigueDayRealmProxyInterface) unmanagedObject;
        com_mivivio_watches_app_model_database_FatigueDayRealmProxyInterface realmSource = (com_mivivio_watches_app_model_database_FatigueDayRealmProxyInterface) realmObject;
        // Scalar values are copied straight from the managed source into the unmanaged object
        // through the interface setters.
        unmanagedCopy.realmSet$date(realmSource.realmGet$date());
        // Deep copy of rate.
        unmanagedCopy.realmSet$rate(realmSource.realmGet$rate());
        // Deep copy of min.
        unmanagedCopy.realmSet$min(realmSource.realmGet$min());
        // Deep copy of max.
        unmanagedCopy.realmSet$max(realmSource.realmGet$max());
        // Deep copy of definitive.
        unmanagedCopy.realmSet$definitive(realmSource.realmGet$definitive());
        // Deep copy of synced.
        unmanagedCopy.realmSet$synced(realmSource.realmGet$synced());

        // Deep copy of person.
        unmanagedCopy.realmSet$person(com_mivivio_watches_app_model_database_PersonRealmProxy.createDetachedCopy(realmSource.realmGet$person(), currentDepth + 1, maxDepth, cache));

        // Deep copy of fatigueDetails.
        if (currentDepth == maxDepth) {
            // At the maximum depth the list is set to null rather than empty, so a null list on a
            // detached copy means it was not loaded.
            unmanagedCopy.realmSet$fatigueDetails(null);
        } else {
            RealmList<FatigueDetail> managedfatigueDetailsList = realmSource.realmGet$fatigueDetails();
            RealmList<FatigueDetail> unmanagedfatigueDetailsList = new RealmList<FatigueDetail>();
            unmanagedCopy.realmSet$fatigueDetails(unmanagedfatigueDetailsList);
            // With maxDepth 1 and this object at depth 0, each FatigueDetail is detached at depth
            // 1; an object detached at depth 1 itself gets a null list instead.
            int nextDepth = currentDepth + 1;
            int size = managedfatigueDetailsList.size();
            for (int i = 0; i < size; i++) {
                FatigueDetail item = com_mivivio_watches_app_model_database_FatigueDetailRealmProxy.createDetachedCopy(managedfatigueDetailsList.get(i), nextDepth, maxDepth, cache);
                unmanagedfatigueDetailsList.add(item);
            }
        }

        return unmanagedObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // A deleted row or a closed realm gives a fixed placeholder instead of reading fields that
        // would throw.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("FatigueDay = proxy[");
        stringBuilder.append("{date:");
        stringBuilder.append(realmGet$date() != null ? realmGet$date() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{rate:");
        stringBuilder.append(realmGet$rate() != null ? realmGet$rate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{min:");
        stringBuilder.append(realmGet$min() != null ? realmGet$min() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{max:");
        stringBuilder.append(realmGet$max() != null ? realmGet$max() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{definitive:");
        stringBuilder.append(realmGet$definitive() != null ? realmGet$definitive() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{synced:");
        stringBuilder.append(realmGet$synced() != null ? realmGet$synced() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{person:");
        // Links are shown only as the type name or null, and the list only by its size, so
        // printing never walks into linked objects.
        stringBuilder.append(realmGet$person() != null ? "Person" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fatigueDetails:");
        stringBuilder.append("RealmList<FatigueDetail>[").append(realmGet$fatigueDetails().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Identity rests on realm path, table name and row index rather than on field values, so
        // two proxies of one row hash alike even while their data changes.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The 64-bit row index is folded into an int by XOR of its high and low halves; for row 5
        // the high half is 0 and 5 is added after the running result is multiplied by 31.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another instance of this proxy class can be equal, so an unmanaged FatigueDay never
        // equals a managed one.
        if (o == null || getClass() != o.getClass()) return false;

        com_mivivio_watches_app_model_database_FatigueDayRealmProxy aFatigueDay = (com_mivivio_watches_app_model_database_FatigueDayRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aFatigueDay.proxyState.getRealm$realm().getPath();
        // Null paths count as equal only to each other; a path mismatch makes the objects unequal
        // without looking at tables.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aFatigueDay.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last, matching the three parts that hashCode combines, so
        // equal proxies always hash alike.
        if (proxyState.getRow$realm().getIndex() != aFatigueDay.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }
}
