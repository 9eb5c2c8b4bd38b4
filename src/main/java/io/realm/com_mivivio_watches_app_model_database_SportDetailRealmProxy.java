/*
 * Backs the SportDetail model with a Realm table row: each realmGet$/realmSet$ pair reads or
 * writes one column through ProxyState. ProxyState's row and Realm are filled in by
 * realm$injectObjectContext from a thread-local context, which newProxyInstance sets and clears
 * around construction. The nested column-info class resolves the sixteen column indices by name
 * once per schema, and every accessor and bulk writer uses those indices. Static helpers move data
 * in: copy and copyOrUpdate build a row through OsObjectBuilder, insert and insertOrUpdate write
 * through native table calls, and two JSON readers parse objects or streams; createDetachedCopy
 * moves data back out into unmanaged objects. Per-call identity maps pass through all of these
 * helpers, so an object reached twice maps to one row or one copy.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.mivivio.watches.app.model.database.SportAltitude;
import com.mivivio.watches.app.model.database.SportDetail;
import com.mivivio.watches.app.model.database.SportSpeed;
import com.mivivio.watches.app.model.database.SportTracking;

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
 * Proxy subclass of the model whose accessors send every persisted field to the backing row. It
 * holds the resolved column indices, the ProxyState that pairs a Realm instance with a row, and
 * lazily created list wrappers. Its static members describe the schema and handle importing into
 * the Realm and exporting out of it.
 */
@SuppressWarnings("all")
public class com_mivivio_watches_app_model_database_SportDetailRealmProxy extends com.mivivio.watches.app.model.database.SportDetail
    implements RealmObjectProxy, com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface {

    /**
     * Caches, for one schema, the column index of each persisted property so accessors avoid name
     * lookups. An instance is built either from the schema or by copying another instance. A field
     * added here must also be assigned in both the schema constructor and copy(), since an
     * unassigned long field stays 0.
     */
    static final class SportDetailColumnInfo extends ColumnInfo {
        /**
         * Column index for startDate as returned by addColumnDetails; the index fields below
         * follow the same pattern, one per persisted property, including the person link column
         * and the three list columns.
         */
        long startDateIndex;
        long endDateIndex;
        long durationIndex;
        long sportTypeIndex;
        long caloriesIndex;
        long stepsIndex;
        long distanceIndex;
        long countIndex;
        long personIndex;
        long goalIndex;
        long goalTypeIndex;
        long deletedIndex;
        long ratingIndex;
        long sportTrackingsIndex;
        long sportSpeedsIndex;
        long sportAltitudesIndex;
        /**
         * Highest column index in the table at resolution time, taken from the schema rather than
         * from the count of fields above; copy() passes it to OsObjectBuilder together with the
         * table.
         */
        long maxColumnIndexValue;

        /**
         * Resolves each index from the live schema info for the class named "SportDetail"; the
         * names looked up must match those declared in createExpectedObjectSchemaInfo, because
         * both describe the same table.
         */
        SportDetailColumnInfo(OsSchemaInfo schemaInfo) {
            // The 16 passed to the base constructor matches the number of addColumnDetails calls
            // below: twelve scalar columns, one link and three lists.
            super(16);
            // Looks up the table's schema by its internal class name, the same name returned by
            // getSimpleClassName and used by the schema builder.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("SportDetail");
            // Each call pairs the Java field name with the column name, identical in every case
            // here, and returns that column's index in the table.
            this.startDateIndex = addColumnDetails("startDate", "startDate", objectSchemaInfo);
            this.endDateIndex = addColumnDetails("endDate", "endDate", objectSchemaInfo);
            this.durationIndex = addColumnDetails("duration", "duration", objectSchemaInfo);
            this.sportTypeIndex = addColumnDetails("sportType", "sportType", objectSchemaInfo);
            this.caloriesIndex = addColumnDetails("calories", "calories", objectSchemaInfo);
            this.stepsIndex = addColumnDetails("steps", "steps", objectSchemaInfo);
            this.distanceIndex = addColumnDetails("distance", "distance", objectSchemaInfo);
            this.countIndex = addColumnDetails("count", "count", objectSchemaInfo);
            this.personIndex = addColumnDetails("person", "person", objectSchemaInfo);
            this.goalIndex = addColumnDetails("goal", "goal", objectSchemaInfo);
            this.goalTypeIndex = addColumnDetails("goalType", "goalType", objectSchemaInfo);
            this.deletedIndex = addColumnDetails("deleted", "deleted", objectSchemaInfo);
            this.ratingIndex = addColumnDetails("rating", "rating", objectSchemaInfo);
            this.sportTrackingsIndex = addColumnDetails("sportTrackings", "sportTrackings", objectSchemaInfo);
            this.sportSpeedsIndex = addColumnDetails("sportSpeeds", "sportSpeeds", objectSchemaInfo);
            this.sportAltitudesIndex = addColumnDetails("sportAltitudes", "sportAltitudes", objectSchemaInfo);
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Copy constructor used by copy(boolean): the base class copies its own state and the
         * mutable flag, then copy(src, this) transfers every index field of this class.
         */
        SportDetailColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new SportDetailColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final SportDetailColumnInfo src = (SportDetailColumnInfo) rawSrc;
            final SportDetailColumnInfo dst = (SportDetailColumnInfo) rawDst;
            dst.startDateIndex = src.startDateIndex;
            dst.endDateIndex = src.endDateIndex;
            dst.durationIndex = src.durationIndex;
            dst.sportTypeIndex = src.sportTypeIndex;
            dst.caloriesIndex = src.caloriesIndex;
            dst.stepsIndex = src.stepsIndex;
            dst.distanceIndex = src.distanceIndex;
            dst.countIndex = src.countIndex;
            dst.personIndex = src.personIndex;
            dst.goalIndex = src.goalIndex;
            dst.goalTypeIndex = src.goalTypeIndex;
            dst.deletedIndex = src.deletedIndex;
            dst.ratingIndex = src.ratingIndex;
            dst.sportTrackingsIndex = src.sportTrackingsIndex;
            dst.sportSpeedsIndex = src.sportSpeedsIndex;
            dst.sportAltitudesIndex = src.sportAltitudesIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class loads; it is the table layout this class expects, and
     * getExpectedObjectSchemaInfo hands out this single shared instance.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column indices for the Realm this proxy is attached to; assigned only in
     * realm$injectObjectContext.
     */
    private SportDetailColumnInfo columnInfo;
    /**
     * Pairs the owning Realm with the row; null until realm$injectObjectContext runs, and every
     * accessor dereferences it.
     */
    private ProxyState<SportDetail> proxyState;
    /**
     * Lazily created wrapper around the sportTrackings list column, kept so repeated reads return
     * the same RealmList; the next two fields do the same for sportSpeeds and sportAltitudes.
     */
    private RealmList<SportTracking> sportTrackingsRealmList;
    private RealmList<SportSpeed> sportSpeedsRealmList;
    private RealmList<SportAltitude> sportAltitudesRealmList;

    /**
     * Package-private; instances come from newProxyInstance, which fills the thread-local object
     * context first. The body dereferences proxyState, so realm$injectObjectContext must already
     * have set it by the time this line runs. Marking construction finished is what moves the
     * setters from their construction branch to their normal branch.
     */
    com_mivivio_watches_app_model_database_SportDetailRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to the Realm, row and column info stored in the thread-local context. Only
     * the first call has an effect, because later calls find proxyState already set and return.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        // The context is per thread, so this reads exactly what newProxyInstance stored on the
        // same thread just before constructing the proxy.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (SportDetailColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<SportDetail>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // acceptDefaultValue decides whether writes made during construction reach the row, and
        // excludeFields names link and list fields whose construction-time writes are skipped; the
        // setters read both.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public java.util.Date realmGet$startDate() {
        // Checks that the owning Realm instance is still usable before the row is read; every
        // accessor starts this way.
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.startDateIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.startDateIndex);
    }

    /**
     * Writes startDate. During construction the value goes through the table as a default write,
     * or is dropped when defaults are not accepted. Afterwards it goes through the row after a
     * validity check. A null value clears the cell in either branch.
     */
    public void realmSet$startDate(java.util.Date value) {
        // Construction lasts from realm$injectObjectContext until the constructor marks it
        // finished, so this branch covers values assigned while the model object is being built.
        if (proxyState.isUnderConstruction()) {
            // When defaults are not accepted, as in newProxyInstance where the flag is false, a
            // value assigned during construction must not overwrite data already in the row, so it
            // is discarded.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                // Writes through Table with the row index and a trailing true, which flags the
                // value as a default write rather than an ordinary set.
                row.getTable().setNull(columnInfo.startDateIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.startDateIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.startDateIndex);
            } else {
                proxyState.getRow$realm().setDate(columnInfo.startDateIndex, value);
            }
        }
    }

    /**
     * Same null-aware read as realmGet$startDate, for the endDate column.
     */
    @SuppressWarnings("cast")
    public java.util.Date realmGet$endDate() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.endDateIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.endDateIndex);
    }

    /**
     * Same two-branch write as realmSet$startDate, for endDate; the construction rules described
     * there apply unchanged.
     */
    public void realmSet$endDate(java.util.Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.endDateIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.endDateIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.endDateIndex);
            } else {
                proxyState.getRow$realm().setDate(columnInfo.endDateIndex, value);
            }
        }
    }

    /**
     * Reads duration as a nullable Long straight from the integer column, with no narrowing.
     */
    @SuppressWarnings("cast")
    public java.lang.Long realmGet$duration() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.durationIndex)) {
            return null;
        }
        return (java.lang.Long) proxyState.getRow$realm().getLong(columnInfo.durationIndex);
    }

    /**
     * Mirrors the startDate setter but uses setLong; the Long is unboxed there, so the null check
     * is what keeps a null from reaching the unboxing.
     */
    public void realmSet$duration(java.lang.Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.durationIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.durationIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.durationIndex);
            } else {
                proxyState.getRow$realm().setLong(columnInfo.durationIndex, value);
            }
        }
    }

    /**
     * Reads sportType from a 64-bit integer column and narrows it to int.
     */
    @SuppressWarnings("cast")
    public java.lang.Integer realmGet$sportType() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.sportTypeIndex)) {
            return null;
        }
        // The (int) cast keeps only the low 32 bits: a stored 4294967297 (2^32 + 1) comes back as
        // 1, and 2147483648 comes back as -2147483648. Values written through realmSet$sportType
        // always fit, since they start as an Integer.
        return (java.lang.Integer) ((int) proxyState.getRow$realm().getLong(columnInfo.sportTypeIndex));
    }

    /**
     * Widens the Integer to long for the integer column; a null value clears the cell.
     */
    public void realmSet$sportType(java.lang.Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.sportTypeIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.sportTypeIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.sportTypeIndex);
            } else {
                proxyState.getRow$realm().setLong(columnInfo.sportTypeIndex, value);
            }
        }
    }

    /**
     * Reads calories from a double column; the result is null when the cell is null.
     */
    @SuppressWarnings("cast")
    public java.lang.Double realmGet$calories() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.caloriesIndex)) {
            return null;
        }
        return (java.lang.Double) proxyState.getRow$realm().getDouble(columnInfo.caloriesIndex);
    }

    /**
     * Same write pattern as the other scalar setters, using setDouble for the calories column.
     */
    public void realmSet$calories(java.lang.Double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.caloriesIndex, row.getIndex(), true);
            } else {
                row.getTable().setDouble(columnInfo.caloriesIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.caloriesIndex);
            } else {
                proxyState.getRow$realm().setDouble(columnInfo.caloriesIndex, value);
            }
        }
    }

    /**
     * Reads steps with the same int narrowing as sportType.
     */
    @SuppressWarnings("cast")
    public java.lang.Integer realmGet$steps() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.stepsIndex)) {
            return null;
        }
        return (java.lang.Integer) ((int) proxyState.getRow$realm().getLong(columnInfo.stepsIndex));
    }

    /**
     * Same pattern as realmSet$sportType, for the steps column.
     */
    public void realmSet$steps(java.lang.Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.stepsIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.stepsIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.stepsIndex);
            } else {
                proxyState.getRow$realm().setLong(columnInfo.stepsIndex, value);
            }
        }
    }

    /**
     * Reads distance from a double column; the result is null when the cell is unset.
     */
    @SuppressWarnings("cast")
    public java.lang.Double realmGet$distance() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.distanceIndex)) {
            return null;
        }
        return (java.lang.Double) proxyState.getRow$realm().getDouble(columnInfo.distanceIndex);
    }

    /**
     * Same pattern as realmSet$calories, for the distance column.
     */
    public void realmSet$distance(java.lang.Double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.distanceIndex, row.getIndex(), true);
            } else {
                row.getTable().setDouble(columnInfo.distanceIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.distanceIndex);
            } else {
                proxyState.getRow$realm().setDouble(columnInfo.distanceIndex, value);
            }
        }
    }

    /**
     * Reads count, narrowed from the integer column to int like sportType.
     */
    @SuppressWarnings("cast")
    public java.lang.Integer realmGet$count() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.countIndex)) {
            return null;
        }
        return (java.lang.Integer) ((int) proxyState.getRow$realm().getLong(columnInfo.countIndex));
    }

    /**
     * Same pattern as realmSet$sportType, for the count column.
     */
    public void realmSet$count(java.lang.Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.countIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.countIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.countIndex);
            } else {
                proxyState.getRow$realm().setLong(columnInfo.countIndex, value);
            }
        }
    }

    /**
     * Follows the person link: an empty link yields null, and otherwise the Realm builds a Person
     * object for the linked row index.
     */
    @SuppressWarnings("cast")
    public com.mivivio.watches.app.model.database.Person realmGet$person() {
        proxyState.getRealm$realm().checkIfValid();
        // Links are tested with isNullLink rather than isNull, because an empty link is a state
        // specific to link columns.
        if (proxyState.getRow$realm().isNullLink(columnInfo.personIndex)) {
            return null;
        }
        // The false and the empty list request a Person proxy that accepts no default values and
        // excludes no fields, so reading the link leaves the linked row unchanged.
        return proxyState.getRealm$realm().get(com.mivivio.watches.app.model.database.Person.class, proxyState.getRow$realm().getLink(columnInfo.personIndex), false, Collections.<String>emptyList());
    }

    /**
     * Writes the person link. Unlike the scalar setters, during construction it also honours
     * excludeFields and copies an unmanaged Person into the Realm first, because a link can only
     * point at an existing row.
     */
    public void realmSet$person(com.mivivio.watches.app.model.database.Person value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // When the import path has named person as excluded, for instance because the JSON
            // supplies it, a value assigned during construction is ignored so the import's own
            // value is the one stored.
            if (proxyState.getExcludeFields$realm().contains("person")) {
                return;
            }
            // An unmanaged Person has no row, so it is copied into this Realm and the managed copy
            // is linked instead; a managed Person is linked as it is.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                // A null value clears the link rather than storing a null cell.
                row.nullifyLink(columnInfo.personIndex);
            } else {
                // Rejects a Person that is not a valid managed object of this Realm before its row
                // index is read.
                proxyState.checkValidObject(value);
                // The link stores the target's row index, taken from the target proxy's own
                // ProxyState; the trailing true flags it as a default write.
                row.getTable().setLink(columnInfo.personIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
        } else {
            // In this branch no copyToRealm step happens, so the value reaches checkValidObject
            // exactly as the caller passed it.
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().nullifyLink(columnInfo.personIndex);
            } else {
                proxyState.checkValidObject(value);
                proxyState.getRow$realm().setLink(columnInfo.personIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Reads goal, narrowed to int like sportType.
     */
    @SuppressWarnings("cast")
    public java.lang.Integer realmGet$goal() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.goalIndex)) {
            return null;
        }
        return (java.lang.Integer) ((int) proxyState.getRow$realm().getLong(columnInfo.goalIndex));
    }

    /**
     * Same pattern as realmSet$sportType, for the goal column.
     */
    public void realmSet$goal(java.lang.Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.goalIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.goalIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.goalIndex);
            } else {
                proxyState.getRow$realm().setLong(columnInfo.goalIndex, value);
            }
        }
    }

    /**
     * Reads goalType, narrowed to int like sportType.
     */
    @SuppressWarnings("cast")
    public java.lang.Integer realmGet$goalType() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.goalTypeIndex)) {
            return null;
        }
        return (java.lang.Integer) ((int) proxyState.getRow$realm().getLong(columnInfo.goalTypeIndex));
    }

    /**
     * Same pattern as realmSet$sportType, for the goalType column.
     */
    public void realmSet$goalType(java.lang.Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.goalTypeIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.goalTypeIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.goalTypeIndex);
            } else {
                proxyState.getRow$realm().setLong(columnInfo.goalTypeIndex, value);
            }
        }
    }

    /**
     * Reads deleted as a nullable Boolean, so three states can be told apart: true, false and
     * never set.
     */
    @SuppressWarnings("cast")
    public java.lang.Boolean realmGet$deleted() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.deletedIndex)) {
            return null;
        }
        return (java.lang.Boolean) proxyState.getRow$realm().getBoolean(columnInfo.deletedIndex);
    }

    /**
     * Same pattern as the other scalar setters, using setBoolean for the deleted column.
     */
    public void realmSet$deleted(java.lang.Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.deletedIndex, row.getIndex(), true);
            } else {
                row.getTable().setBoolean(columnInfo.deletedIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.deletedIndex);
            } else {
                proxyState.getRow$realm().setBoolean(columnInfo.deletedIndex, value);
            }
        }
    }

    /**
     * Reads rating from a double column; the result is null when the cell is unset.
     */
    @SuppressWarnings("cast")
    public java.lang.Double realmGet$rating() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.ratingIndex)) {
            return null;
        }
        return (java.lang.Double) proxyState.getRow$realm().getDouble(columnInfo.ratingIndex);
    }

    /**
     * Same pattern as realmSet$calories, for the rating column.
     */
    public void realmSet$rating(java.lang.Double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ratingIndex, row.getIndex(), true);
            } else {
                row.getTable().setDouble(columnInfo.ratingIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.ratingIndex);
            } else {
                proxyState.getRow$realm().setDouble(columnInfo.ratingIndex, value);
            }
        }
    }

    /**
     * Returns the sportTrackings list. The first call wraps the row's list column in a RealmList
     * and stores it; later calls return that same instance, which stays backed by the column, so
     * reads see the current contents.
     */
    public RealmList<SportTracking> realmGet$sportTrackings() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (sportTrackingsRealmList != null) {
            return sportTrackingsRealmList;
        } else {
            // getModelList returns the native list of links stored in this row's column, and the
            // RealmList built on it reads and writes that column directly.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.sportTrackingsIndex);
            sportTrackingsRealmList = new RealmList<SportTracking>(SportTracking.class, osList, proxyState.getRealm$realm());
            return sportTrackingsRealmList;
        }
    }

    /**
     * Replaces the contents of the sportTrackings column with value. During construction the write
     * can be dropped entirely, and unmanaged items are copied into the Realm. In both phases the
     * column is then rewritten from the items' row indices.
     */
    public void realmSet$sportTrackings(RealmList<SportTracking> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Mirrors the person setter: an excluded list field ignores construction-time
            // assignments, so the importer's own value is kept.
            if (proxyState.getExcludeFields$realm().contains("sportTrackings")) {
                return;
            }
            // An unmanaged RealmList is rebuilt into a new list in which null and already managed
            // items are kept and each unmanaged item is replaced by its copyToRealm result; the
            // caller's list itself is not modified.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<SportTracking> original = value;
                value = new RealmList<SportTracking>();
                for (SportTracking item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // Both phases reach this point: the construction phase only after passing the checks
        // above, and the normal phase directly.
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.sportTrackingsIndex);
        // For example, a stored list of 3 entries and a value of 3 items gives three setRow calls
        // that overwrite positions 0 to 2, while a value of 2 items fails the size test and gives
        // removeAll followed by two addRow calls.
        if (value != null && value.size() == osList.size()) {
            // For lists of equal lengths, we need to set each element directly
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // A null value leaves the column empty, since the list is cleared before the null
            // check returns.
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                // Each element must be a valid managed object here, because its row index is what
                // the column stores.
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Same cached wrapper as realmGet$sportTrackings, for the sportSpeeds column.
     */
    public RealmList<SportSpeed> realmGet$sportSpeeds() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (sportSpeedsRealmList != null) {
            return sportSpeedsRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.sportSpeedsIndex);
            sportSpeedsRealmList = new RealmList<SportSpeed>(SportSpeed.class, osList, proxyState.getRealm$realm());
            return sportSpeedsRealmList;
        }
    }

    /**
     * Same rules as realmSet$sportTrackings: construction-time skip and exclusion, copying of
     * unmanaged items, then in-place overwrite for equal sizes or clear and refill otherwise.
     */
    public void realmSet$sportSpeeds(RealmList<SportSpeed> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("sportSpeeds")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<SportSpeed> original = value;
                value = new RealmList<SportSpeed>();
                for (SportSpeed item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.sportSpeedsIndex);
        if (value != null && value.size() == osList.size()) {
            // For lists of equal lengths, we need to set each element directly
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Same cached wrapper as realmGet$sportTrackings, for the sportAltitudes column.
     */
    public RealmList<SportAltitude> realmGet$sportAltitudes() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (sportAltitudesRealmList != null) {
            return sportAltitudesRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.sportAltitudesIndex);
            sportAltitudesRealmList = new RealmList<SportAltitude>(SportAltitude.class, osList, proxyState.getRealm$realm());
            return sportAltitudesRealmList;
        }
    }

    /**
     * Same rules as realmSet$sportTrackings, applied to the sportAltitudes column with
     * SportAltitude items.
     */
    public void realmSet$sportAltitudes(RealmList<SportAltitude> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("sportAltitudes")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<SportAltitude> original = value;
                value = new RealmList<SportAltitude>();
                for (SportAltitude item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.sportAltitudesIndex);
        if (value != null && value.size() == osList.size()) {
            // For lists of equal lengths, we need to set each element directly
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Describes the table this class expects: sixteen persisted properties in the same order as
     * the column-info lookups, and no computed ones.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The 16 and the 0 are the persisted and computed property counts; adding a property means
        // changing both this count and SportDetailColumnInfo.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("SportDetail", 16, 0);
        // The three false arguments declare the property as not a primary key, not indexed and not
        // required, so each scalar column here accepts null, matching the nullable boxed getters.
        builder.addPersistedProperty("startDate", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("endDate", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("duration", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("sportType", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("calories", RealmFieldType.DOUBLE, false, false, false);
        builder.addPersistedProperty("steps", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("distance", RealmFieldType.DOUBLE, false, false, false);
        builder.addPersistedProperty("count", RealmFieldType.INTEGER, false, false, false);
        // person is a single link to a row of the Person table, whose target type is given by
        // class name.
        builder.addPersistedLinkProperty("person", RealmFieldType.OBJECT, "Person");
        builder.addPersistedProperty("goal", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("goalType", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("deleted", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("rating", RealmFieldType.DOUBLE, false, false, false);
        // The three LIST properties hold ordered links to rows of SportTracking, SportSpeed and
        // SportAltitude respectively.
        builder.addPersistedLinkProperty("sportTrackings", RealmFieldType.LIST, "SportTracking");
        builder.addPersistedLinkProperty("sportSpeeds", RealmFieldType.LIST, "SportSpeed");
        builder.addPersistedLinkProperty("sportAltitudes", RealmFieldType.LIST, "SportAltitude");
        return builder.build();
    }

    /**
     * Returns the instance built at class load, so every caller shares one schema description.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Resolves column indices against the given live schema; the result is shared by all proxies
     * of that schema rather than built per object.
     */
    public static SportDetailColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new SportDetailColumnInfo(schemaInfo);
    }

    /**
     * Returns the same class name used by the schema builder and the column-info lookup.
     */
    public static String getSimpleClassName() {
        return "SportDetail";
    }

    /**
     * Exposes that class name as a compile-time constant.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "SportDetail";
    }

    /**
     * Creates a new managed SportDetail from a JSONObject and sets only the keys the JSON
     * contains. Absent keys keep whatever the new object received at construction, and an explicit
     * JSON null stores null. Nested Person and list items are created recursively through their
     * own proxies with the same update flag.
     */
    @SuppressWarnings("cast")
    public static com.mivivio.watches.app.model.database.SportDetail createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Every link or list key present in the JSON goes into excludeFields, so construction-time
        // assignments to those fields are skipped and only the JSON value is stored. The initial
        // capacity of 4 covers the one link and the three lists.
        final List<String> excludeFields = new ArrayList<String>(4);
        if (json.has("person")) {
            excludeFields.add("person");
        }
        if (json.has("sportTrackings")) {
            excludeFields.add("sportTrackings");
        }
        if (json.has("sportSpeeds")) {
            excludeFields.add("sportSpeeds");
        }
        if (json.has("sportAltitudes")) {
            excludeFields.add("sportAltitudes");
        }
        // The true argument lets construction-time default values reach the row, except for the
        // excluded fields collected above.
        com.mivivio.watches.app.model.database.SportDetail obj = realm.createObjectInternal(com.mivivio.watches.app.model.database.SportDetail.class, true, excludeFields);

        final com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface objProxy = (com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) obj;
        // For each key, has() separates an absent key from a present one, and isNull() separates
        // an explicit null from a value.
        if (json.has("startDate")) {
            if (json.isNull("startDate")) {
                objProxy.realmSet$startDate(null);
            } else {
                Object timestamp = json.get("startDate");
                // A date may arrive either as a string, parsed by JsonUtils.stringToDate, or as a
                // number read as milliseconds since the epoch; 0, for example, becomes the epoch
                // instant itself.
                if (timestamp instanceof String) {
                    objProxy.realmSet$startDate(JsonUtils.stringToDate((String) timestamp));
                } else {
                    objProxy.realmSet$startDate(new Date(json.getLong("startDate")));
                }
            }
        }
        if (json.has("endDate")) {
            if (json.isNull("endDate")) {
                objProxy.realmSet$endDate(null);
            } else {
                Object timestamp = json.get("endDate");
                if (timestamp instanceof String) {
                    objProxy.realmSet$endDate(JsonUtils.stringToDate((String) timestamp));
                } else {
                    objProxy.realmSet$endDate(new Date(json.getLong("endDate")));
                }
            }
        }
        if (json.has("duration")) {
            if (json.isNull("duration")) {
                objProxy.realmSet$duration(null);
            } else {
                // getLong accepts any JSON number and drops a fractional part, so 12.7 would be
                // stored as 12.
                objProxy.realmSet$duration((long) json.getLong("duration"));
            }
        }
        if (json.has("sportType")) {
            if (json.isNull("sportType")) {
                objProxy.realmSet$sportType(null);
            } else {
                // getInt narrows the JSON number to int, and the setter then widens it back to
                // long for the column.
                objProxy.realmSet$sportType((int) json.getInt("sportType"));
            }
        }
        if (json.has("calories")) {
            if (json.isNull("calories")) {
                objProxy.realmSet$calories(null);
            } else {
                objProxy.realmSet$calories((double) json.getDouble("calories"));
            }
        }
        if (json.has("steps")) {
            if (json.isNull("steps")) {
                objProxy.realmSet$steps(null);
            } else {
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
        if (json.has("count")) {
            if (json.isNull("count")) {
                objProxy.realmSet$count(null);
            } else {
                objProxy.realmSet$count((int) json.getInt("count"));
            }
        }
        // A non-null person is itself created from its nested JSON object through the Person
        // proxy, then linked.
        if (json.has("person")) {
            if (json.isNull("person")) {
                objProxy.realmSet$person(null);
            } else {
                com.mivivio.watches.app.model.database.Person personObj = com_mivivio_watches_app_model_database_PersonRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("person"), update);
                objProxy.realmSet$person(personObj);
            }
        }
        if (json.has("goal")) {
            if (json.isNull("goal")) {
                objProxy.realmSet$goal(null);
            } else {
                objProxy.realmSet$goal((int) json.getInt("goal"));
            }
        }
        if (json.has("goalType")) {
            if (json.isNull("goalType")) {
                objProxy.realmSet$goalType(null);
            } else {
                objProxy.realmSet$goalType((int) json.getInt("goalType"));
            }
        }
        if (json.has("deleted")) {
            if (json.isNull("deleted")) {
                objProxy.realmSet$deleted(null);
            } else {
                objProxy.realmSet$deleted((boolean) json.getBoolean("deleted"));
            }
        }
        if (json.has("rating")) {
            if (json.isNull("rating")) {
                objProxy.realmSet$rating(null);
            } else {
                objProxy.realmSet$rating((double) json.getDouble("rating"));
            }
        }
        if (json.has("sportTrackings")) {
            if (json.isNull("sportTrackings")) {
                objProxy.realmSet$sportTrackings(null);
            } else {
                // The managed list is cleared first, so the array replaces the existing entries
                // rather than extending them; an empty array leaves the list empty.
                objProxy.realmGet$sportTrackings().clear();
                JSONArray array = json.getJSONArray("sportTrackings");
                // Items are created in array order and appended, so the stored list order follows
                // the JSON array.
                for (int i = 0; i < array.length(); i++) {
                    com.mivivio.watches.app.model.database.SportTracking item = com_mivivio_watches_app_model_database_SportTrackingRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$sportTrackings().add(item);
                }
            }
        }
        if (json.has("sportSpeeds")) {
            if (json.isNull("sportSpeeds")) {
                objProxy.realmSet$sportSpeeds(null);
            } else {
                objProxy.realmGet$sportSpeeds().clear();
                JSONArray array = json.getJSONArray("sportSpeeds");
                for (int i = 0; i < array.length(); i++) {
                    com.mivivio.watches.app.model.database.SportSpeed item = com_mivivio_watches_app_model_database_SportSpeedRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$sportSpeeds().add(item);
                }
            }
        }
        if (json.has("sportAltitudes")) {
            if (json.isNull("sportAltitudes")) {
                objProxy.realmSet$sportAltitudes(null);
            } else {
                objProxy.realmGet$sportAltitudes().clear();
                JSONArray array = json.getJSONArray("sportAltitudes");
                for (int i = 0; i < array.length(); i++) {
                    com.mivivio.watches.app.model.database.SportAltitude item = com_mivivio_watches_app_model_database_SportAltitudeRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$sportAltitudes().add(item);
                }
            }
        }
        // Returns the managed object that was created at the start of the method.
        return obj;
    }

    /**
     * Reads one JSON object from a stream into a fresh unmanaged SportDetail and copies it into
     * the Realm only after the closing brace is read, so this object's row is created last. Nested
     * Person and list items are parsed from the same reader by their own proxies.
     */
    @SuppressWarnings("cast")
    public static com.mivivio.watches.app.model.database.SportDetail createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The object starts unmanaged; the cast to the proxy interface requires the model class to
        // implement that interface.
        com.mivivio.watches.app.model.database.SportDetail obj = new com.mivivio.watches.app.model.database.SportDetail();
        final com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface objProxy = (com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) obj;
        reader.beginObject();
        // Keys are handled in whatever order the stream gives them; a key that appears twice is
        // applied twice, so the later value wins.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("startDate")) {
                // A NULL token must be consumed with skipValue before moving on, otherwise the
                // reader would still sit on that token when the next name is requested.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$startDate(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    // A numeric timestamp of -1 or lower is consumed but not stored, leaving
                    // startDate as the object already had it; 0 and above become a Date, so 1000
                    // is one second after the epoch.
                    if (timestamp > -1) {
                        objProxy.realmSet$startDate(new Date(timestamp));
                    }
                } else {
                    // Any other token is read as a string and parsed by JsonUtils.stringToDate.
                    objProxy.realmSet$startDate(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("endDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$endDate(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        objProxy.realmSet$endDate(new Date(timestamp));
                    }
                } else {
                    objProxy.realmSet$endDate(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("duration")) {
                // The reader converts the token with nextLong; a token that cannot be read as a
                // long makes the reader throw.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$duration((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$duration(null);
                }
            } else if (name.equals("sportType")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$sportType((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$sportType(null);
                }
            } else if (name.equals("calories")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$calories((double) reader.nextDouble());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$calories(null);
                }
            } else if (name.equals("steps")) {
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
            } else if (name.equals("count")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$count((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$count(null);
                }
            } else if (name.equals("person")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$person(null);
                } else {
                    // The nested Person is parsed from the same reader, which advances past its
                    // whole object, and the result is linked through the setter.
                    com.mivivio.watches.app.model.database.Person personObj = com_mivivio_watches_app_model_database_PersonRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$person(personObj);
                }
            } else if (name.equals("goal")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$goal((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$goal(null);
                }
            } else if (name.equals("goalType")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$goalType((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$goalType(null);
                }
            } else if (name.equals("deleted")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$deleted((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$deleted(null);
                }
            } else if (name.equals("rating")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$rating((double) reader.nextDouble());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$rating(null);
                }
            } else if (name.equals("sportTrackings")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$sportTrackings(null);
                } else {
                    // A fresh unmanaged list is installed before items are appended, so a repeated
                    // key replaces rather than extends the earlier list.
                    objProxy.realmSet$sportTrackings(new RealmList<com.mivivio.watches.app.model.database.SportTracking>());
                    // beginArray and endArray bracket the loop; each item call consumes exactly
                    // one element object.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        com.mivivio.watches.app.model.database.SportTracking item = com_mivivio_watches_app_model_database_SportTrackingRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$sportTrackings().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("sportSpeeds")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$sportSpeeds(null);
                } else {
                    objProxy.realmSet$sportSpeeds(new RealmList<com.mivivio.watches.app.model.database.SportSpeed>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        com.mivivio.watches.app.model.database.SportSpeed item = com_mivivio_watches_app_model_database_SportSpeedRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$sportSpeeds().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("sportAltitudes")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$sportAltitudes(null);
                } else {
                    objProxy.realmSet$sportAltitudes(new RealmList<com.mivivio.watches.app.model.database.SportAltitude>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        com.mivivio.watches.app.model.database.SportAltitude item = com_mivivio_watches_app_model_database_SportAltitudeRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$sportAltitudes().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Unknown keys are skipped together with their whole value, including nested
                // objects or arrays.
                reader.skipValue();
            }
        }
        // endObject requires every key of this object to have been consumed, which the skip branch
        // above ensures.
        reader.endObject();
        // copyToRealm turns the parsed unmanaged object, with its link and lists, into a managed
        // object and returns it.
        return realm.copyToRealm(obj);
    }

    /**
     * Creates a proxy bound to an existing row. The thread-local context is filled before the
     * constructor runs so realm$injectObjectContext can read it, and cleared right after so a
     * later construction on this thread does not pick up stale values.
     */
    private static com_mivivio_watches_app_model_database_SportDetailRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // acceptDefaultValue is false, so any value the model assigns while being constructed is
        // discarded and the row keeps its stored data; no fields are excluded.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(SportDetail.class), false, Collections.<String> emptyList());
        com_mivivio_watches_app_model_database_SportDetailRealmProxy obj = new com_mivivio_watches_app_model_database_SportDetailRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Returns the object unchanged when it already belongs to this Realm file, reuses a copy
     * already made in this call, or otherwise copies it. An object from a Realm on another thread
     * is refused with an IllegalArgumentException.
     */
    public static com.mivivio.watches.app.model.database.SportDetail copyOrUpdate(Realm realm, SportDetailColumnInfo columnInfo, com.mivivio.watches.app.model.database.SportDetail object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // Only a managed proxy carries a Realm; an unmanaged object, proxy or not, skips this
            // block and is copied.
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // Managed objects are confined to the thread of their Realm, so one from another
                // thread's Realm is rejected before any of its fields are read.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same thread and same file path means the object is already stored here, so no
                // copy is made; a different path on the same thread falls through and is copied
                // into this Realm.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to copies made earlier in the same call, so a shared or
        // cyclic reference ends up as a single row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.mivivio.watches.app.model.database.SportDetail) cachedRealmObject;
        } else {
            // Not cached yet: copy creates a new row and records it in the same cache for any
            // later reference.
            return copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Creates one new row from an unmanaged or foreign object: scalar columns first through
     * OsObjectBuilder, then the proxy, then the link and lists, each linked object either reused
     * from the cache or copied through its own proxy.
     */
    public static com.mivivio.watches.app.model.database.SportDetail copy(Realm realm, SportDetailColumnInfo columnInfo, com.mivivio.watches.app.model.database.SportDetail newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.mivivio.watches.app.model.database.SportDetail) cachedRealmObject;
        }

        final com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface unmanagedSource = (com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) newObject;
        Table table = realm.getTable(com.mivivio.watches.app.model.database.SportDetail.class);
        // The builder collects all twelve scalar values, nulls included, and writes them together
        // when createNewObject runs; the flags set is passed to it unchanged.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Add all non-"object reference" fields
        builder.addDate(columnInfo.startDateIndex, unmanagedSource.realmGet$startDate());
        builder.addDate(columnInfo.endDateIndex, unmanagedSource.realmGet$endDate());
        builder.addInteger(columnInfo.durationIndex, unmanagedSource.realmGet$duration());
        builder.addInteger(columnInfo.sportTypeIndex, unmanagedSource.realmGet$sportType());
        builder.addDouble(columnInfo.caloriesIndex, unmanagedSource.realmGet$calories());
        builder.addInteger(columnInfo.stepsIndex, unmanagedSource.realmGet$steps());
        builder.addDouble(columnInfo.distanceIndex, unmanagedSource.realmGet$distance());
        builder.addInteger(columnInfo.countIndex, unmanagedSource.realmGet$count());
        builder.addInteger(columnInfo.goalIndex, unmanagedSource.realmGet$goal());
        builder.addInteger(columnInfo.goalTypeIndex, unmanagedSource.realmGet$goalType());
        builder.addBoolean(columnInfo.deletedIndex, unmanagedSource.realmGet$deleted());
        builder.addDouble(columnInfo.ratingIndex, unmanagedSource.realmGet$rating());

        // Create the underlying object and cache it before setting any object/objectlist references
        Row row = builder.createNewObject();
        // Wraps the freshly created row in a proxy that accepts no default values, so its scalars
        // stay exactly as the builder wrote them.
        com_mivivio_watches_app_model_database_SportDetailRealmProxy realmObjectCopy = newProxyInstance(realm, row);
        // Registered before any link is followed: if a child points back to this object, the
        // recursive copy finds this entry instead of creating a second row.
        cache.put(newObject, realmObjectCopy);

        // Finally add all fields that reference other Realm Objects, either directly or through a list
        com.mivivio.watches.app.model.database.Person personObj = unmanagedSource.realmGet$person();
        // A null person clears the link; a person already copied in this call is linked to its
        // copy; otherwise it goes through the Person proxy's copyOrUpdate with the same realm,
        // update flag, cache and flags.
        if (personObj == null) {
            realmObjectCopy.realmSet$person(null);
        } else {
            com.mivivio.watches.app.model.database.Person cachepersonObj = (com.mivivio.watches.app.model.database.Person) cache.get(personObj);
            if (cachepersonObj != null) {
                realmObjectCopy.realmSet$person(cachepersonObj);
            } else {
                realmObjectCopy.realmSet$person(com_mivivio_watches_app_model_database_PersonRealmProxy.copyOrUpdate(realm, (com_mivivio_watches_app_model_database_PersonRealmProxy.PersonColumnInfo) realm.getSchema().getColumnInfo(com.mivivio.watches.app.model.database.Person.class), personObj, update, cache, flags));
            }
        }

        RealmList<com.mivivio.watches.app.model.database.SportTracking> sportTrackingsList = unmanagedSource.realmGet$sportTrackings();
        // A null source list leaves the new row's list column untouched.
        if (sportTrackingsList != null) {
            RealmList<com.mivivio.watches.app.model.database.SportTracking> sportTrackingsRealmList = realmObjectCopy.realmGet$sportTrackings();
            // Cleared first so the result holds exactly the source items, in source order.
            sportTrackingsRealmList.clear();
            for (int i = 0; i < sportTrackingsList.size(); i++) {
                com.mivivio.watches.app.model.database.SportTracking sportTrackingsItem = sportTrackingsList.get(i);
                // Each item is reused from the cache or copied through its own proxy, so an item
                // listed twice is stored once and linked twice.
                com.mivivio.watches.app.model.database.SportTracking cachesportTrackings = (com.mivivio.watches.app.model.database.SportTracking) cache.get(sportTrackingsItem);
                if (cachesportTrackings != null) {
                    sportTrackingsRealmList.add(cachesportTrackings);
                } else {
                    sportTrackingsRealmList.add(com_mivivio_watches_app_model_database_SportTrackingRealmProxy.copyOrUpdate(realm, (com_mivivio_watches_app_model_database_SportTrackingRealmProxy.SportTrackingColumnInfo) realm.getSchema().getColumnInfo(com.mivivio.watches.app.model.database.SportTracking.class), sportTrackingsItem, update, cache, flags));
                }
            }
        }

        RealmList<com.mivivio.watches.app.model.database.SportSpeed> sportSpeedsList = unmanagedSource.realmGet$sportSpeeds();
        if (sportSpeedsList != null) {
            RealmList<com.mivivio.watches.app.model.database.SportSpeed> sportSpeedsRealmList = realmObjectCopy.realmGet$sportSpeeds();
            sportSpeedsRealmList.clear();
            for (int i = 0; i < sportSpeedsList.size(); i++) {
                com.mivivio.watches.app.model.database.SportSpeed sportSpeedsItem = sportSpeedsList.get(i);
                com.mivivio.watches.app.model.database.SportSpeed cachesportSpeeds = (com.mivivio.watches.app.model.database.SportSpeed) cache.get(sportSpeedsItem);
                if (cachesportSpeeds != null) {
                    sportSpeedsRealmList.add(cachesportSpeeds);
                } else {
                    sportSpeedsRealmList.add(com_mivivio_watches_app_model_database_SportSpeedRealmProxy.copyOrUpdate(realm, (com_mivivio_watches_app_model_database_SportSpeedRealmProxy.SportSpeedColumnInfo) realm.getSchema().getColumnInfo(com.mivivio.watches.app.model.database.SportSpeed.class), sportSpeedsItem, update, cache, flags));
                }
            }
        }

        RealmList<com.mivivio.watches.app.model.database.SportAltitude> sportAltitudesList = unmanagedSource.realmGet$sportAltitudes();
        if (sportAltitudesList != null) {
            RealmList<com.mivivio.watches.app.model.database.SportAltitude> sportAltitudesRealmList = realmObjectCopy.realmGet$sportAltitudes();
            sportAltitudesRealmList.clear();
            for (int i = 0; i < sportAltitudesList.size(); i++) {
                com.mivivio.watches.app.model.database.SportAltitude sportAltitudesItem = sportAltitudesList.get(i);
                com.mivivio.watches.app.model.database.SportAltitude cachesportAltitudes = (com.mivivio.watches.app.model.database.SportAltitude) cache.get(sportAltitudesItem);
                if (cachesportAltitudes != null) {
                    sportAltitudesRealmList.add(cachesportAltitudes);
                } else {
                    sportAltitudesRealmList.add(com_mivivio_watches_app_model_database_SportAltitudeRealmProxy.copyOrUpdate(realm, (com_mivivio_watches_app_model_database_SportAltitudeRealmProxy.SportAltitudeColumnInfo) realm.getSchema().getColumnInfo(com.mivivio.watches.app.model.database.SportAltitude.class), sportAltitudesItem, update, cache, flags));
                }
            }
        }

        // Returns the proxy for the new row, managed and bound to this Realm.
        return realmObjectCopy;
    }

    /**
     * Inserts one object as a new row through direct native writes and returns that row's index
     * without creating a proxy. Null scalar fields and a null person are simply not written, and
     * list items are appended after being inserted or found in the cache.
     */
    public static long insert(Realm realm, com.mivivio.watches.app.model.database.SportDetail object, Map<RealmModel, Long> cache) {
        // An object already managed by a Realm with the same path is not inserted again; its
        // existing row index is returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.mivivio.watches.app.model.database.SportDetail.class);
        // The raw native pointer lets the static Table.nativeSet calls write without creating Row
        // objects.
        long tableNativePtr = table.getNativePtr();
        SportDetailColumnInfo columnInfo = (SportDetailColumnInfo) realm.getSchema().getColumnInfo(com.mivivio.watches.app.model.database.SportDetail.class);
        // The row is created empty and recorded in the cache before any field is written, so
        // nested objects that refer back to this one reuse this row index.
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        Date realmGet$startDate = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$startDate();
        // Dates are stored as epoch milliseconds from getTime(); the trailing false marks each
        // write as an ordinary, non-default value.
        if (realmGet$startDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.startDateIndex, rowIndex, realmGet$startDate.getTime(), false);
        }
        Date realmGet$endDate = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$endDate();
        if (realmGet$endDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.endDateIndex, rowIndex, realmGet$endDate.getTime(), false);
        }
        Long realmGet$duration = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$duration();
        if (realmGet$duration != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.durationIndex, rowIndex, realmGet$duration, false);
        }
        Integer realmGet$sportType = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$sportType();
        if (realmGet$sportType != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.sportTypeIndex, rowIndex, realmGet$sportType, false);
        }
        Double realmGet$calories = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$calories();
        if (realmGet$calories != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.caloriesIndex, rowIndex, realmGet$calories, false);
        }
        Integer realmGet$steps = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$steps();
        if (realmGet$steps != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.stepsIndex, rowIndex, realmGet$steps, false);
        }
        Double realmGet$distance = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$distance();
        if (realmGet$distance != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.distanceIndex, rowIndex, realmGet$distance, false);
        }
        Integer realmGet$count = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$count();
        if (realmGet$count != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.countIndex, rowIndex, realmGet$count, false);
        }

        com.mivivio.watches.app.model.database.Person personObj = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$person();
        if (personObj != null) {
            // A person already inserted earlier in the same call is found in the cache and linked
            // without a second insert.
            Long cachepersonObj = cache.get(personObj);
            if (cachepersonObj == null) {
                cachepersonObj = com_mivivio_watches_app_model_database_PersonRealmProxy.insert(realm, personObj, cache);
            }
            // nativeSetLink stores the Person's row index in the link column of this row.
            Table.nativeSetLink(tableNativePtr, columnInfo.personIndex, rowIndex, cachepersonObj, false);
        }
        Integer realmGet$goal = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$goal();
        if (realmGet$goal != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.goalIndex, rowIndex, realmGet$goal, false);
        }
        Integer realmGet$goalType = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$goalType();
        if (realmGet$goalType != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.goalTypeIndex, rowIndex, realmGet$goalType, false);
        }
        Boolean realmGet$deleted = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$deleted();
        if (realmGet$deleted != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedIndex, rowIndex, realmGet$deleted, false);
        }
        Double realmGet$rating = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$rating();
        if (realmGet$rating != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.ratingIndex, rowIndex, realmGet$rating, false);
        }

        RealmList<com.mivivio.watches.app.model.database.SportTracking> sportTrackingsList = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$sportTrackings();
        if (sportTrackingsList != null) {
            // The OsList wraps the new row's list column, and items are appended in source order,
            // so the stored list keeps the RealmList's order.
            OsList sportTrackingsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.sportTrackingsIndex);
            for (com.mivivio.watches.app.model.database.SportTracking sportTrackingsItem : sportTrackingsList) {
                Long cacheItemIndexsportTrackings = cache.get(sportTrackingsItem);
                if (cacheItemIndexsportTrackings == null) {
                    cacheItemIndexsportTrackings = com_mivivio_watches_app_model_database_SportTrackingRealmProxy.insert(realm, sportTrackingsItem, cache);
                }
                sportTrackingsOsList.addRow(cacheItemIndexsportTrackings);
            }
        }

        RealmList<com.mivivio.watches.app.model.database.SportSpeed> sportSpeedsList = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$sportSpeeds();
        if (sportSpeedsList != null) {
            OsList sportSpeedsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.sportSpeedsIndex);
            for (com.mivivio.watches.app.model.database.SportSpeed sportSpeedsItem : sportSpeedsList) {
                Long cacheItemIndexsportSpeeds = cache.get(sportSpeedsItem);
                if (cacheItemIndexsportSpeeds == null) {
                    cacheItemIndexsportSpeeds = com_mivivio_watches_app_model_database_SportSpeedRealmProxy.insert(realm, sportSpeedsItem, cache);
                }
                sportSpeedsOsList.addRow(cacheItemIndexsportSpeeds);
            }
        }

        RealmList<com.mivivio.watches.app.model.database.SportAltitude> sportAltitudesList = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$sportAltitudes();
        if (sportAltitudesList != null) {
            OsList sportAltitudesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.sportAltitudesIndex);
            for (com.mivivio.watches.app.model.database.SportAltitude sportAltitudesItem : sportAltitudesList) {
                Long cacheItemIndexsportAltitudes = cache.get(sportAltitudesItem);
                if (cacheItemIndexsportAltitudes == null) {
                    cacheItemIndexsportAltitudes = com_mivivio_watches_app_model_database_SportAltitudeRealmProxy.insert(realm, sportAltitudesItem, cache);
                }
                sportAltitudesOsList.addRow(cacheItemIndexsportAltitudes);
            }
        }

        // The returned row index is what callers and parent objects store as a link to this
        // object.
        return rowIndex;
    }

    /**
     * Bulk form of insert: looks up the table, its native pointer and column info once, then
     * writes each object that is not yet in the cache. The per-object steps match the
     * single-object insert except that the person link is written through table.setLink.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.mivivio.watches.app.model.database.SportDetail.class);
        long tableNativePtr = table.getNativePtr();
        SportDetailColumnInfo columnInfo = (SportDetailColumnInfo) realm.getSchema().getColumnInfo(com.mivivio.watches.app.model.database.SportDetail.class);
        com.mivivio.watches.app.model.database.SportDetail object = null;
        while (objects.hasNext()) {
            object = (com.mivivio.watches.app.model.database.SportDetail) objects.next();
            // An object already in the cache was handled earlier in this call, perhaps as a link
            // target, so it is skipped rather than inserted twice.
            if(!cache.containsKey(object)) {
                // Objects already stored in this Realm file contribute their existing row index to
                // the cache and produce no new row.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // From here each object follows the same steps as the single-object insert.
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                Date realmGet$startDate = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$startDate();
                if (realmGet$startDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.startDateIndex, rowIndex, realmGet$startDate.getTime(), false);
                }
                Date realmGet$endDate = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$endDate();
                if (realmGet$endDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.endDateIndex, rowIndex, realmGet$endDate.getTime(), false);
                }
                Long realmGet$duration = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$duration();
                if (realmGet$duration != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.durationIndex, rowIndex, realmGet$duration, false);
                }
                Integer realmGet$sportType = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$sportType();
                if (realmGet$sportType != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.sportTypeIndex, rowIndex, realmGet$sportType, false);
                }
                Double realmGet$calories = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$calories();
                if (realmGet$calories != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.caloriesIndex, rowIndex, realmGet$calories, false);
                }
                Integer realmGet$steps = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$steps();
                if (realmGet$steps != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.stepsIndex, rowIndex, realmGet$steps, false);
                }
                Double realmGet$distance = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$distance();
                if (realmGet$distance != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.distanceIndex, rowIndex, realmGet$distance, false);
                }
                Integer realmGet$count = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$count();
                if (realmGet$count != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.countIndex, rowIndex, realmGet$count, false);
                }

                com.mivivio.watches.app.model.database.Person personObj = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$person();
                if (personObj != null) {
                    Long cachepersonObj = cache.get(personObj);
                    if (cachepersonObj == null) {
                        cachepersonObj = com_mivivio_watches_app_model_database_PersonRealmProxy.insert(realm, personObj, cache);
                    }
                    // The link is written through the Table object rather than nativeSetLink, with
                    // the same column, row, target index and false flag.
                    table.setLink(columnInfo.personIndex, rowIndex, cachepersonObj, false);
                }
                Integer realmGet$goal = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$goal();
                if (realmGet$goal != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.goalIndex, rowIndex, realmGet$goal, false);
                }
                Integer realmGet$goalType = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$goalType();
                if (realmGet$goalType != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.goalTypeIndex, rowIndex, realmGet$goalType, false);
                }
                Boolean realmGet$deleted = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$deleted();
                if (realmGet$deleted != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedIndex, rowIndex, realmGet$deleted, false);
                }
                Double realmGet$rating = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$rating();
                if (realmGet$rating != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.ratingIndex, rowIndex, realmGet$rating, false);
                }

                RealmList<com.mivivio.watches.app.model.database.SportTracking> sportTrackingsList = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$sportTrackings();
                if (sportTrackingsList != null) {
                    OsList sportTrackingsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.sportTrackingsIndex);
                    for (com.mivivio.watches.app.model.database.SportTracking sportTrackingsItem : sportTrackingsList) {
                        Long cacheItemIndexsportTrackings = cache.get(sportTrackingsItem);
                        if (cacheItemIndexsportTrackings == null) {
                            cacheItemIndexsportTrackings = com_mivivio_watches_app_model_database_SportTrackingRealmProxy.insert(realm, sportTrackingsItem, cache);
                        }
                        sportTrackingsOsList.addRow(cacheItemIndexsportTrackings);
                    }
                }

                RealmList<com.mivivio.watches.app.model.database.SportSpeed> sportSpeedsList = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$sportSpeeds();
                if (sportSpeedsList != null) {
                    OsList sportSpeedsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.sportSpeedsIndex);
                    for (com.mivivio.watches.app.model.database.SportSpeed sportSpeedsItem : sportSpeedsList) {
                        Long cacheItemIndexsportSpeeds = cache.get(sportSpeedsItem);
                        if (cacheItemIndexsportSpeeds == null) {
                            cacheItemIndexsportSpeeds = com_mivivio_watches_app_model_database_SportSpeedRealmProxy.insert(realm, sportSpeedsItem, cache);
                        }
                        sportSpeedsOsList.addRow(cacheItemIndexsportSpeeds);
                    }
                }

                RealmList<com.mivivio.watches.app.model.database.SportAltitude> sportAltitudesList = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$sportAltitudes();
                if (sportAltitudesList != null) {
                    OsList sportAltitudesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.sportAltitudesIndex);
                    for (com.mivivio.watches.app.model.database.SportAltitude sportAltitudesItem : sportAltitudesList) {
                        Long cacheItemIndexsportAltitudes = cache.get(sportAltitudesItem);
                        if (cacheItemIndexsportAltitudes == null) {
                            cacheItemIndexsportAltitudes = com_mivivio_watches_app_model_database_SportAltitudeRealmProxy.insert(realm, sportAltitudesItem, cache);
                        }
                        sportAltitudesOsList.addRow(cacheItemIndexsportAltitudes);
                    }
                }

            }
        }
    }

    /**
     * Writes one object as a new row like insert, but every field is written explicitly: null
     * scalars become null cells, a null person clears the link, and each list column is rewritten.
     * Nested objects go through their own insertOrUpdate.
     */
    public static long insertOrUpdate(Realm realm, com.mivivio.watches.app.model.database.SportDetail object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.mivivio.watches.app.model.database.SportDetail.class);
        long tableNativePtr = table.getNativePtr();
        SportDetailColumnInfo columnInfo = (SportDetailColumnInfo) realm.getSchema().getColumnInfo(com.mivivio.watches.app.model.database.SportDetail.class);
        // OsObject.createRow adds a new row on each call; no lookup of an existing row for this
        // object happens in this method.
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        Date realmGet$startDate = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$startDate();
        if (realmGet$startDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.startDateIndex, rowIndex, realmGet$startDate.getTime(), false);
        } else {
            // Unlike insert, a null value is stored as an explicit null cell.
            Table.nativeSetNull(tableNativePtr, columnInfo.startDateIndex, rowIndex, false);
        }
        Date realmGet$endDate = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$endDate();
        if (realmGet$endDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.endDateIndex, rowIndex, realmGet$endDate.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.endDateIndex, rowIndex, false);
        }
        Long realmGet$duration = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$duration();
        if (realmGet$duration != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.durationIndex, rowIndex, realmGet$duration, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.durationIndex, rowIndex, false);
        }
        Integer realmGet$sportType = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$sportType();
        if (realmGet$sportType != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.sportTypeIndex, rowIndex, realmGet$sportType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.sportTypeIndex, rowIndex, false);
        }
        Double realmGet$calories = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$calories();
        if (realmGet$calories != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.caloriesIndex, rowIndex, realmGet$calories, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.caloriesIndex, rowIndex, false);
        }
        Integer realmGet$steps = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$steps();
        if (realmGet$steps != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.stepsIndex, rowIndex, realmGet$steps, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.stepsIndex, rowIndex, false);
        }
        Double realmGet$distance = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$distance();
        if (realmGet$distance != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.distanceIndex, rowIndex, realmGet$distance, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.distanceIndex, rowIndex, false);
        }
        Integer realmGet$count = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$count();
        if (realmGet$count != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.countIndex, rowIndex, realmGet$count, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.countIndex, rowIndex, false);
        }

        com.mivivio.watches.app.model.database.Person personObj = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$person();
        if (personObj != null) {
            Long cachepersonObj = cache.get(personObj);
            if (cachepersonObj == null) {
                cachepersonObj = com_mivivio_watches_app_model_database_PersonRealmProxy.insertOrUpdate(realm, personObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.personIndex, rowIndex, cachepersonObj, false);
        } else {
            // A null person clears the link column instead of leaving it untouched.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.personIndex, rowIndex);
        }
        Integer realmGet$goal = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$goal();
        if (realmGet$goal != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.goalIndex, rowIndex, realmGet$goal, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.goalIndex, rowIndex, false);
        }
        Integer realmGet$goalType = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$goalType();
        if (realmGet$goalType != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.goalTypeIndex, rowIndex, realmGet$goalType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.goalTypeIndex, rowIndex, false);
        }
        Boolean realmGet$deleted = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$deleted();
        if (realmGet$deleted != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedIndex, rowIndex, realmGet$deleted, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.deletedIndex, rowIndex, false);
        }
        Double realmGet$rating = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$rating();
        if (realmGet$rating != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.ratingIndex, rowIndex, realmGet$rating, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ratingIndex, rowIndex, false);
        }

        // The list column of the row just created is opened before the sizes are compared; equal
        // sizes overwrite positions with setRow, and any other case clears the column and appends.
        OsList sportTrackingsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.sportTrackingsIndex);
        RealmList<com.mivivio.watches.app.model.database.SportTracking> sportTrackingsList = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$sportTrackings();
        // For example, a source list of 2 items against a column of 0 entries fails the size test,
        // so removeAll runs and two addRow calls follow; a null source list also takes that path
        // and leaves the column empty.
        if (sportTrackingsList != null && sportTrackingsList.size() == sportTrackingsOsList.size()) {
            // For lists of equal lengths, we need to set each element directly
            int objects = sportTrackingsList.size();
            for (int i = 0; i < objects; i++) {
                com.mivivio.watches.app.model.database.SportTracking sportTrackingsItem = sportTrackingsList.get(i);
                Long cacheItemIndexsportTrackings = cache.get(sportTrackingsItem);
                if (cacheItemIndexsportTrackings == null) {
                    cacheItemIndexsportTrackings = com_mivivio_watches_app_model_database_SportTrackingRealmProxy.insertOrUpdate(realm, sportTrackingsItem, cache);
                }
                // setRow replaces the link at position i and keeps the column's length unchanged.
                sportTrackingsOsList.setRow(i, cacheItemIndexsportTrackings);
            }
        } else {
            sportTrackingsOsList.removeAll();
            if (sportTrackingsList != null) {
                for (com.mivivio.watches.app.model.database.SportTracking sportTrackingsItem : sportTrackingsList) {
                    Long cacheItemIndexsportTrackings = cache.get(sportTrackingsItem);
                    if (cacheItemIndexsportTrackings == null) {
                        cacheItemIndexsportTrackings = com_mivivio_watches_app_model_database_SportTrackingRealmProxy.insertOrUpdate(realm, sportTrackingsItem, cache);
                    }
                    sportTrackingsOsList.addRow(cacheItemIndexsportTrackings);
                }
            }
        }


        OsList sportSpeedsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.sportSpeedsIndex);
        RealmList<com.mivivio.watches.app.model.database.SportSpeed> sportSpeedsList = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$sportSpeeds();
        if (sportSpeedsList != null && sportSpeedsList.size() == sportSpeedsOsList.size()) {
            // For lists of equal lengths, we need to set each element directly
            int objects = sportSpeedsList.size();
            for (int i = 0; i < objects; i++) {
                com.mivivio.watches.app.model.database.SportSpeed sportSpeedsItem = sportSpeedsList.get(i);
                Long cacheItemIndexsportSpeeds = cache.get(sportSpeedsItem);
                if (cacheItemIndexsportSpeeds == null) {
                    cacheItemIndexsportSpeeds = com_mivivio_watches_app_model_database_SportSpeedRealmProxy.insertOrUpdate(realm, sportSpeedsItem, cache);
                }
                sportSpeedsOsList.setRow(i, cacheItemIndexsportSpeeds);
            }
        } else {
            sportSpeedsOsList.removeAll();
            if (sportSpeedsList != null) {
                for (com.mivivio.watches.app.model.database.SportSpeed sportSpeedsItem : sportSpeedsList) {
                    Long cacheItemIndexsportSpeeds = cache.get(sportSpeedsItem);
                    if (cacheItemIndexsportSpeeds == null) {
                        cacheItemIndexsportSpeeds = com_mivivio_watches_app_model_database_SportSpeedRealmProxy.insertOrUpdate(realm, sportSpeedsItem, cache);
                    }
                    sportSpeedsOsList.addRow(cacheItemIndexsportSpeeds);
                }
            }
        }


        OsList sportAltitudesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.sportAltitudesIndex);
        RealmList<com.mivivio.watches.app.model.database.SportAltitude> sportAltitudesList = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$sportAltitudes();
        if (sportAltitudesList != null && sportAltitudesList.size() == sportAltitudesOsList.size()) {
            // For lists of equal lengths, we need to set each element directly
            int objects = sportAltitudesList.size();
            for (int i = 0; i < objects; i++) {
                com.mivivio.watches.app.model.database.SportAltitude sportAltitudesItem = sportAltitudesList.get(i);
                Long cacheItemIndexsportAltitudes = cache.get(sportAltitudesItem);
                if (cacheItemIndexsportAltitudes == null) {
                    cacheItemIndexsportAltitudes = com_mivivio_watches_app_model_database_SportAltitudeRealmProxy.insertOrUpdate(realm, sportAltitudesItem, cache);
                }
                sportAltitudesOsList.setRow(i, cacheItemIndexsportAltitudes);
            }
        } else {
            sportAltitudesOsList.removeAll();
            if (sportAltitudesList != null) {
                for (com.mivivio.watches.app.model.database.SportAltitude sportAltitudesItem : sportAltitudesList) {
                    Long cacheItemIndexsportAltitudes = cache.get(sportAltitudesItem);
                    if (cacheItemIndexsportAltitudes == null) {
                        cacheItemIndexsportAltitudes = com_mivivio_watches_app_model_database_SportAltitudeRealmProxy.insertOrUpdate(realm, sportAltitudesItem, cache);
                    }
                    sportAltitudesOsList.addRow(cacheItemIndexsportAltitudes);
                }
            }
        }

        // Returns the index of the row written by this call.
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate with shared table and column lookups; objects already in the
     * cache or already managed here are skipped, and each other object is written with the same
     * explicit-null and list-rewriting rules as the single-object version.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.mivivio.watches.app.model.database.SportDetail.class);
        long tableNativePtr = table.getNativePtr();
        SportDetailColumnInfo columnInfo = (SportDetailColumnInfo) realm.getSchema().getColumnInfo(com.mivivio.watches.app.model.database.SportDetail.class);
        com.mivivio.watches.app.model.database.SportDetail object = null;
        while (objects.hasNext()) {
            object = (com.mivivio.watches.app.model.database.SportDetail) objects.next();
            // The cache check also stops the same object from being written twice when it appears
            // twice in the iterator.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                Date realmGet$startDate = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$startDate();
                if (realmGet$startDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.startDateIndex, rowIndex, realmGet$startDate.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.startDateIndex, rowIndex, false);
                }
                Date realmGet$endDate = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$endDate();
                if (realmGet$endDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.endDateIndex, rowIndex, realmGet$endDate.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.endDateIndex, rowIndex, false);
                }
                Long realmGet$duration = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$duration();
                if (realmGet$duration != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.durationIndex, rowIndex, realmGet$duration, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.durationIndex, rowIndex, false);
                }
                Integer realmGet$sportType = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$sportType();
                if (realmGet$sportType != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.sportTypeIndex, rowIndex, realmGet$sportType, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.sportTypeIndex, rowIndex, false);
                }
                Double realmGet$calories = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$calories();
                if (realmGet$calories != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.caloriesIndex, rowIndex, realmGet$calories, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.caloriesIndex, rowIndex, false);
                }
                Integer realmGet$steps = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$steps();
                if (realmGet$steps != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.stepsIndex, rowIndex, realmGet$steps, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.stepsIndex, rowIndex, false);
                }
                Double realmGet$distance = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$distance();
                if (realmGet$distance != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.distanceIndex, rowIndex, realmGet$distance, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.distanceIndex, rowIndex, false);
                }
                Integer realmGet$count = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$count();
                if (realmGet$count != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.countIndex, rowIndex, realmGet$count, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.countIndex, rowIndex, false);
                }

                com.mivivio.watches.app.model.database.Person personObj = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$person();
                if (personObj != null) {
                    Long cachepersonObj = cache.get(personObj);
                    if (cachepersonObj == null) {
                        cachepersonObj = com_mivivio_watches_app_model_database_PersonRealmProxy.insertOrUpdate(realm, personObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.personIndex, rowIndex, cachepersonObj, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.personIndex, rowIndex);
                }
                Integer realmGet$goal = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$goal();
                if (realmGet$goal != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.goalIndex, rowIndex, realmGet$goal, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.goalIndex, rowIndex, false);
                }
                Integer realmGet$goalType = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$goalType();
                if (realmGet$goalType != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.goalTypeIndex, rowIndex, realmGet$goalType, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.goalTypeIndex, rowIndex, false);
                }
                Boolean realmGet$deleted = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$deleted();
                if (realmGet$deleted != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedIndex, rowIndex, realmGet$deleted, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.deletedIndex, rowIndex, false);
                }
                Double realmGet$rating = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$rating();
                if (realmGet$rating != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.ratingIndex, rowIndex, realmGet$rating, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.ratingIndex, rowIndex, false);
                }

                // The size counter is named objectsCount in these loops because objects already
                // names the input iterator in this method.
                OsList sportTrackingsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.sportTrackingsIndex);
                RealmList<com.mivivio.watches.app.model.database.SportTracking> sportTrackingsList = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$sportTrackings();
                if (sportTrackingsList != null && sportTrackingsList.size() == sportTrackingsOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly
                    int objectsCount = sportTrackingsList.size();
                    for (int i = 0; i < objectsCount; i++) {
                        com.mivivio.watches.app.model.database.SportTracking sportTrackingsItem = sportTrackingsList.get(i);
                        Long cacheItemIndexsportTrackings = cache.get(sportTrackingsItem);
                        if (cacheItemIndexsportTrackings == null) {
                            cacheItemIndexsportTrackings = com_mivivio_watches_app_model_database_SportTrackingRealmProxy.insertOrUpdate(realm, sportTrackingsItem, cache);
                        }
                        sportTrackingsOsList.setRow(i, cacheItemIndexsportTrackings);
                    }
                } else {
                    sportTrackingsOsList.removeAll();
                    if (sportTrackingsList != null) {
                        for (com.mivivio.watches.app.model.database.SportTracking sportTrackingsItem : sportTrackingsList) {
                            Long cacheItemIndexsportTrackings = cache.get(sportTrackingsItem);
                            if (cacheItemIndexsportTrackings == null) {
                                cacheItemIndexsportTrackings = com_mivivio_watches_app_model_database_SportTrackingRealmProxy.insertOrUpdate(realm, sportTrackingsItem, cache);
                            }
                            sportTrackingsOsList.addRow(cacheItemIndexsportTrackings);
                        }
                    }
                }


                OsList sportSpeedsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.sportSpeedsIndex);
                RealmList<com.mivivio.watches.app.model.database.SportSpeed> sportSpeedsList = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$sportSpeeds();
                if (sportSpeedsList != null && sportSpeedsList.size() == sportSpeedsOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly
                    int objectsCount = sportSpeedsList.size();
                    for (int i = 0; i < objectsCount; i++) {
                        com.mivivio.watches.app.model.database.SportSpeed sportSpeedsItem = sportSpeedsList.get(i);
                        Long cacheItemIndexsportSpeeds = cache.get(sportSpeedsItem);
                        if (cacheItemIndexsportSpeeds == null) {
                            cacheItemIndexsportSpeeds = com_mivivio_watches_app_model_database_SportSpeedRealmProxy.insertOrUpdate(realm, sportSpeedsItem, cache);
                        }
                        sportSpeedsOsList.setRow(i, cacheItemIndexsportSpeeds);
                    }
                } else {
                    sportSpeedsOsList.removeAll();
                    if (sportSpeedsList != null) {
                        for (com.mivivio.watches.app.model.database.SportSpeed sportSpeedsItem : sportSpeedsList) {
                            Long cacheItemIndexsportSpeeds = cache.get(sportSpeedsItem);
                            if (cacheItemIndexsportSpeeds == null) {
                                cacheItemIndexsportSpeeds = com_mivivio_watches_app_model_database_SportSpeedRealmProxy.insertOrUpdate(realm, sportSpeedsItem, cache);
                            }
                            sportSpeedsOsList.addRow(cacheItemIndexsportSpeeds);
                        }
                    }
                }


                OsList sportAltitudesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.sportAltitudesIndex);
                RealmList<com.mivivio.watches.app.model.database.SportAltitude> sportAltitudesList = ((com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) object).realmGet$sportAltitudes();
                if (sportAltitudesList != null && sportAltitudesList.size() == sportAltitudesOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly
                    int objectsCount = sportAltitudesList.size();
                    for (int i = 0; i < objectsCount; i++) {
                        com.mivivio.watches.app.model.database.SportAltitude sportAltitudesItem = sportAltitudesList.get(i);
                        Long cacheItemIndexsportAltitudes = cache.get(sportAltitudesItem);
                        if (cacheItemIndexsportAltitudes == null) {
                            cacheItemIndexsportAltitudes = com_mivivio_watches_app_model_database_SportAltitudeRealmProxy.insertOrUpdate(realm, sportAltitudesItem, cache);
                        }
                        sportAltitudesOsList.setRow(i, cacheItemIndexsportAltitudes);
                    }
                } else {
                    sportAltitudesOsList.removeAll();
                    if (sportAltitudesList != null) {
                        for (com.mivivio.watches.app.model.database.SportAltitude sportAltitudesItem : sportAltitudesList) {
                            Long cacheItemIndexsportAltitudes = cache.get(sportAltitudesItem);
                            if (cacheItemIndexsportAltitudes == null) {
                                cacheItemIndexsportAltitudes = com_mivivio_watches_app_model_database_SportAltitudeRealmProxy.insertOrUpdate(realm, sportAltitudesItem, cache);
                            }
                            sportAltitudesOsList.addRow(cacheItemIndexsportAltitudes);
                        }
                    }
                }

            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed object, following the link and lists down to maxDepth
     * levels. The cache maps each managed object to its copy and the shallowest depth at which it
     * was filled. Shared objects therefore yield one copy, refilled when reached again at a
     * shallower depth.
     */
    public static com.mivivio.watches.app.model.database.SportDetail createDetachedCopy(com.mivivio.watches.app.model.database.SportDetail realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Beyond the depth limit, and for a null source, the result is null, so a caller at depth
        // maxDepth asking for a child at maxDepth + 1 stores null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        com.mivivio.watches.app.model.database.SportDetail unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new com.mivivio.watches.app.model.database.SportDetail();
            // Registered before the fields are copied, so a cycle leading back to this object
            // returns this same unmanaged instance.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Reached at the same or a greater depth than before, the cached copy already
                // holds at least as much of the graph, so it is returned unchanged.
                return (com.mivivio.watches.app.model.database.SportDetail)cachedObject.object;
            }
            unmanagedObject = (com.mivivio.watches.app.model.database.SportDetail)cachedObject.object;
            // For example, with maxDepth 2 an object first reached at depth 2 had its lists set to
            // null; reached again at depth 1, the same instance is refilled below with those lists
            // now copied, and 1 becomes its recorded depth.
            cachedObject.minDepth = currentDepth;
        }
        com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface unmanagedCopy = (com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) unmanagedObject;
        com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface realmSource = (com_mivivio_watches_app_model_database_SportDetailRealmProxyInterface) realmObject;
        // Scalar fields are copied by value at every depth.
        unmanagedCopy.realmSet$startDate(realmSource.realmGet$startDate());
        unmanagedCopy.realmSet$endDate(realmSource.realmGet$endDate());
        unmanagedCopy.realmSet$duration(realmSource.realmGet$duration());
        unmanagedCopy.realmSet$sportType(realmSource.realmGet$sportType());
        unmanagedCopy.realmSet$calories(realmSource.realmGet$calories());
        unmanagedCopy.realmSet$steps(realmSource.realmGet$steps());
        unmanagedCopy.realmSet$distance(realmSource.realmGet$distance());
        unmanagedCopy.realmSet$count(realmSource.realmGet$count());

        // Deep copy of person
        unmanagedCopy.realmSet$person(com_mivivio_watches_app_model_database_PersonRealmProxy.createDetachedCopy(realmSource.realmGet$person(), currentDepth + 1, maxDepth, cache));
        // The person copy above was requested at currentDepth + 1, so when currentDepth equals
        // maxDepth it comes back null; the remaining scalars follow.
        unmanagedCopy.realmSet$goal(realmSource.realmGet$goal());
        unmanagedCopy.realmSet$goalType(realmSource.realmGet$goalType());
        unmanagedCopy.realmSet$deleted(realmSource.realmGet$deleted());
        unmanagedCopy.realmSet$rating(realmSource.realmGet$rating());

        // Deep copy of sportTrackings
        if (currentDepth == maxDepth) {
            // At the depth limit the list is set to null rather than empty, so in the copy a null
            // list marks the cut-off while an empty list means the source list was empty.
            unmanagedCopy.realmSet$sportTrackings(null);
        } else {
            // Below the limit a new unmanaged list is installed first and then filled, with each
            // item copied one level deeper through its own proxy and the shared cache.
            RealmList<com.mivivio.watches.app.model.database.SportTracking> managedsportTrackingsList = realmSource.realmGet$sportTrackings();
            RealmList<com.mivivio.watches.app.model.database.SportTracking> unmanagedsportTrackingsList = new RealmList<com.mivivio.watches.app.model.database.SportTracking>();
            unmanagedCopy.realmSet$sportTrackings(unmanagedsportTrackingsList);
            int nextDepth = currentDepth + 1;
            int size = managedsportTrackingsList.size();
            for (int i = 0; i < size; i++) {
                com.mivivio.watches.app.model.database.SportTracking item = com_mivivio_watches_app_model_database_SportTrackingRealmProxy.createDetachedCopy(managedsportTrackingsList.get(i), nextDepth, maxDepth, cache);
                unmanagedsportTrackingsList.add(item);
            }
        }

        // Deep copy of sportSpeeds
        if (currentDepth == maxDepth) {
            // Same depth rule as sportTrackings: null at the limit, otherwise a new list filled
            // one level deeper.
            unmanagedCopy.realmSet$sportSpeeds(null);
        } else {
            RealmList<com.mivivio.watches.app.model.database.SportSpeed> managedsportSpeedsList = realmSource.realmGet$sportSpeeds();
            RealmList<com.mivivio.watches.app.model.database.SportSpeed> unmanagedsportSpeedsList = new RealmList<com.mivivio.watches.app.model.database.SportSpeed>();
            unmanagedCopy.realmSet$sportSpeeds(unmanagedsportSpeedsList);
            int nextDepth = currentDepth + 1;
            int size = managedsportSpeedsList.size();
            for (int i = 0; i < size; i++) {
                com.mivivio.watches.app.model.database.SportSpeed item = com_mivivio_watches_app_model_database_SportSpeedRealmProxy.createDetachedCopy(managedsportSpeedsList.get(i), nextDepth, maxDepth, cache);
                unmanagedsportSpeedsList.add(item);
            }
        }

        // Deep copy of sportAltitudes
        if (currentDepth == maxDepth) {
            // Same depth rule again, for the sportAltitudes list.
            unmanagedCopy.realmSet$sportAltitudes(null);
        } else {
            RealmList<com.mivivio.watches.app.model.database.SportAltitude> managedsportAltitudesList = realmSource.realmGet$sportAltitudes();
            RealmList<com.mivivio.watches.app.model.database.SportAltitude> unmanagedsportAltitudesList = new RealmList<com.mivivio.watches.app.model.database.SportAltitude>();
            unmanagedCopy.realmSet$sportAltitudes(unmanagedsportAltitudesList);
            int nextDepth = currentDepth + 1;
            int size = managedsportAltitudesList.size();
            for (int i = 0; i < size; i++) {
                com.mivivio.watches.app.model.database.SportAltitude item = com_mivivio_watches_app_model_database_SportAltitudeRealmProxy.createDetachedCopy(managedsportAltitudesList.get(i), nextDepth, maxDepth, cache);
                unmanagedsportAltitudesList.add(item);
            }
        }

        // Returns the unmanaged copy, which is the cached instance whenever an existing copy was
        // refilled.
        return unmanagedObject;
    }

    /**
     * Exposes the ProxyState so other proxies and the static helpers can read this object's Realm
     * and row.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the identity of the stored row, namely Realm path, table name and row index, rather
     * than field values, consistent with equals.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Uses 17/31 mixing: with a null path and a null table name the value before the row step
        // is 31 * (31 * 17 + 0) + 0 = 16337.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by XOR with its upper half: index 5 contributes
        // 5, and index 2^32 + 3 gives (2^32 + 3) ^ 1 = 2^32 + 2, which casts to 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they are the same class and point at the same row index of the
     * same table in the same Realm file; field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a plain unmanaged model object is never equal to a proxy,
        // even with identical field values.
        if (o == null || getClass() != o.getClass()) return false;

        com_mivivio_watches_app_model_database_SportDetailRealmProxy aSportDetail = (com_mivivio_watches_app_model_database_SportDetailRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aSportDetail.proxyState.getRealm$realm().getPath();
        // Null-safe path comparison: two null paths count as equal, while one null path and one
        // non-null path do not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aSportDetail.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last, since it only identifies a row once path and table
        // agree.
        if (proxyState.getRow$realm().getIndex() != aSportDetail.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
