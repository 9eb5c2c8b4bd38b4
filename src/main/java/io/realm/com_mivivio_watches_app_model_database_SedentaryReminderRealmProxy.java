/*
 * Binds the SedentaryReminder model to a Realm table. Each proxy wraps one row through a
 * ProxyState, and its realmGet$/realmSet$ accessors read and write seven nullable columns (six
 * integers and one boolean) plus a link to a Person row, using column indexes held in
 * SedentaryReminderColumnInfo. Static helpers declare the expected table layout, build objects
 * from a JSONObject or a streaming JsonReader, copy unmanaged objects in through OsObjectBuilder,
 * insert them with native table calls, and make unmanaged copies to a chosen depth. Each path that
 * meets a Person hands it to the Person proxy's matching method, along with a shared identity
 * cache, so an object reached twice maps to one row or one copy.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.mivivio.watches.app.model.database.Person;
import com.mivivio.watches.app.model.database.SedentaryReminder;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class com_mivivio_watches_app_model_database_SedentaryReminderRealmProxy extends SedentaryReminder
    implements RealmObjectProxy, com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface {

  /**
   * Maps each persisted property to its column index in the opened Realm's table. The indexes are
   * read from the schema at run time, so every accessor and insert helper goes through these
   * fields and never through fixed numbers.
   */
  static final class SedentaryReminderColumnInfo extends ColumnInfo {
    long indexIndex;
    long weekdaysIndex;
    long startHourIndex;
    long endHourIndex;
    long intervalIndex;
    long thresholdIndex;
    long activatedIndex;
    long personIndex;
    long maxColumnIndexValue;

    SedentaryReminderColumnInfo(OsSchemaInfo schemaInfo) {
      // Reserves room for the eight column entries registered below, one per persisted property.
      super(8);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("SedentaryReminder");
      // addColumnDetails records the pairing of Java field name and column name and returns the
      // column index. Here the two names are identical for every property.
      this.indexIndex = addColumnDetails("index", "index", objectSchemaInfo);
      this.weekdaysIndex = addColumnDetails("weekdays", "weekdays", objectSchemaInfo);
      this.startHourIndex = addColumnDetails("startHour", "startHour", objectSchemaInfo);
      this.endHourIndex = addColumnDetails("endHour", "endHour", objectSchemaInfo);
      this.intervalIndex = addColumnDetails("interval", "interval", objectSchemaInfo);
      this.thresholdIndex = addColumnDetails("threshold", "threshold", objectSchemaInfo);
      this.activatedIndex = addColumnDetails("activated", "activated", objectSchemaInfo);
      this.personIndex = addColumnDetails("person", "person", objectSchemaInfo);
      // Kept so that copy can size its OsObjectBuilder to the table's column range.
      this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
    }

    /**
     * Used by copy(boolean). The base constructor takes the mutable flag, and copy(src, this) then
     * duplicates every index field.
     */
    SedentaryReminderColumnInfo(ColumnInfo src, boolean mutable) {
      super(src, mutable);
      copy(src, this);
    }

    @Override
    protected final ColumnInfo copy(boolean mutable) {
      return new SedentaryReminderColumnInfo(this, mutable);
    }

    @Override
    protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
      // Every index field, maxColumnIndexValue included, has to be listed here. A field added to
      // the class but left out of this method would stay at zero in every copy.
      final SedentaryReminderColumnInfo src = (SedentaryReminderColumnInfo) rawSrc;
      final SedentaryReminderColumnInfo dst = (SedentaryReminderColumnInfo) rawDst;
      dst.indexIndex = src.indexIndex;
      dst.weekdaysIndex = src.weekdaysIndex;
      dst.startHourIndex = src.startHourIndex;
      dst.endHourIndex = src.endHourIndex;
      dst.intervalIndex = src.intervalIndex;
      dst.thresholdIndex = src.thresholdIndex;
      dst.activatedIndex = src.activatedIndex;
      dst.personIndex = src.personIndex;
      dst.maxColumnIndexValue = src.maxColumnIndexValue;
    }
  }

  /**
   * Built once when the class loads. It describes the table layout this class expects, independent
   * of any open Realm.
   */
  private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

  /**
   * Both fields stay null until realm$injectObjectContext runs, and every accessor reads through
   * them.
   */
  private SedentaryReminderColumnInfo columnInfo;
  private ProxyState<SedentaryReminder> proxyState;

  com_mivivio_watches_app_model_database_SedentaryReminderRealmProxy() {
    // proxyState has to be set by the time this body runs, so realm$injectObjectContext must
    // already have been called. Marking construction finished sends later setter calls down the
    // managed path instead of the default-value path.
    proxyState.setConstructionFinished();
  }

  @Override
  public void realm$injectObjectContext() {
    // The early return makes repeated calls harmless and keeps existing state from being replaced.
    if (this.proxyState != null) {
      return;
    }

    // Reads the thread-local context that newProxyInstance fills just before construction and
    // clears right after. Outside that window these values would not belong to this row.
    final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
    this.columnInfo = (SedentaryReminderColumnInfo) context.getColumnInfo();
    this.proxyState = new ProxyState<SedentaryReminder>(this);
    proxyState.setRealm$realm(context.getRealm());
    proxyState.setRow$realm(context.getRow());
    proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
    proxyState.setExcludeFields$realm(context.getExcludeFields());
  }

  @SuppressWarnings("cast")
  public Integer realmGet$index() {
    // checkIfValid runs before the read, so a closed Realm or a call from another thread fails
    // here and not deeper in the row access.
    proxyState.getRealm$realm().checkIfValid();
    // A null column comes back as null, not 0. The stored long is then narrowed with an int cast.
    if (proxyState.getRow$realm().isNull(columnInfo.indexIndex)) {
      return null;
    }
    return (int) proxyState.getRow$realm().getLong(columnInfo.indexIndex);
  }

  public void realmSet$index(Integer value) {
    // While the object is still under construction, the value is written straight to the table as
    // a default, and only if the context accepts default values. After construction, the Realm is
    // validated and the write goes through the row.
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        // Don't change the value if acceptDefaultValue = false
        return;
      }

      final Row row = proxyState.getRow$realm();
      if (value == null) {
        // row.getIndex() addresses this object's row in the table. The trailing true marks the
        // write as a default value.
        row.getTable().setNull(columnInfo.indexIndex, row.getIndex(), true);
      } else {
        row.getTable().setLong(columnInfo.indexIndex, row.getIndex(), value, true);
      }
      return;
    }

    // Outside construction, the Realm is checked before any write, the same as in the getter.
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.indexIndex);
    } else {
      proxyState.getRow$realm().setLong(columnInfo.indexIndex, value);
    }
  }

  @SuppressWarnings("cast")
  public Integer realmGet$weekdays() {
    // Uses the same null-aware read as realmGet$index, on the weekdays column.
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNull(columnInfo.weekdaysIndex)) {
      return null;
    }
    return (int) proxyState.getRow$realm().getLong(columnInfo.weekdaysIndex);
  }

  public void realmSet$weekdays(Integer value) {
    // Follows the same construction-time and managed paths as realmSet$index.
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        // Don't change the value if acceptDefaultValue = false
        return;
      }

      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.weekdaysIndex, row.getIndex(), true);
      } else {
        row.getTable().setLong(columnInfo.weekdaysIndex, row.getIndex(), value, true);
      }
      return;
    }

    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.weekdaysIndex);
    } else {
      proxyState.getRow$realm().setLong(columnInfo.weekdaysIndex, value);
    }
  }

  @SuppressWarnings("cast")
  public Integer realmGet$startHour() {
    // A null start hour stays null. No range is enforced, so any int that was stored comes back as
    // is.
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNull(columnInfo.startHourIndex)) {
      return null;
    }
    return (int) proxyState.getRow$realm().getLong(columnInfo.startHourIndex);
  }

  public void realmSet$startHour(Integer value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        // Don't change the value if acceptDefaultValue = false
        return;
      }

      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.startHourIndex, row.getIndex(), true);
      } else {
        row.getTable().setLong(columnInfo.startHourIndex, row.getIndex(), value, true);
      }
      return;
    }

    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.startHourIndex);
    } else {
      proxyState.getRow$realm().setLong(columnInfo.startHourIndex, value);
    }
  }

  @SuppressWarnings("cast")
  public Integer realmGet$endHour() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNull(columnInfo.endHourIndex)) {
      return null;
    }
    return (int) proxyState.getRow$realm().getLong(columnInfo.endHourIndex);
  }

  /**
   * Neither this setter nor the endHour setter checks a value against the other, so any pair of
   * ints can be stored.
   */
  public void realmSet$endHour(Integer value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        // Don't change the value if acceptDefaultValue = false
        return;
      }

      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.endHourIndex, row.getIndex(), true);
      } else {
        row.getTable().setLong(columnInfo.endHourIndex, row.getIndex(), value, true);
      }
      return;
    }

    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.endHourIndex);
    } else {
      proxyState.getRow$realm().setLong(columnInfo.endHourIndex, value);
    }
  }

  @SuppressWarnings("cast")
  public Integer realmGet$interval() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNull(columnInfo.intervalIndex)) {
      return null;
    }
    return (int) proxyState.getRow$realm().getLong(columnInfo.intervalIndex);
  }

  /**
   * The interval column takes any int or null, with the same two write paths as the other integer
   * setters.
   */
  public void realmSet$interval(Integer value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        // Don't change the value if acceptDefaultValue = false
        return;
      }

      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.intervalIndex, row.getIndex(), true);
      } else {
        row.getTable().setLong(columnInfo.intervalIndex, row.getIndex(), value, true);
      }
      return;
    }

    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.intervalIndex);
    } else {
      proxyState.getRow$realm().setLong(columnInfo.intervalIndex, value);
    }
  }

  @SuppressWarnings("cast")
  public Integer realmGet$threshold() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNull(columnInfo.thresholdIndex)) {
      return null;
    }
    return (int) proxyState.getRow$realm().getLong(columnInfo.thresholdIndex);
  }

  /**
   * The threshold column takes any int or null, with the same two write paths as the other integer
   * setters.
   */
  public void realmSet$threshold(Integer value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        // Don't change the value if acceptDefaultValue = false
        return;
      }

      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.thresholdIndex, row.getIndex(), true);
      } else {
        row.getTable().setLong(columnInfo.thresholdIndex, row.getIndex(), value, true);
      }
      return;
    }

    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.thresholdIndex);
    } else {
      proxyState.getRow$realm().setLong(columnInfo.thresholdIndex, value);
    }
  }

  /**
   * Boolean columns use getBoolean and setBoolean but keep the same null handling as the integer
   * columns, so the result can be true, false or null.
   */
  public Boolean realmGet$activated() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNull(columnInfo.activatedIndex)) {
      return null;
    }
    return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.activatedIndex);
  }

  /**
   * The two write paths match the integer setters, with setBoolean in place of setLong.
   */
  public void realmSet$activated(Boolean value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        // Don't change the value if acceptDefaultValue = false
        return;
      }

      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.activatedIndex, row.getIndex(), true);
      } else {
        row.getTable().setBoolean(columnInfo.activatedIndex, row.getIndex(), value, true);
      }
      return;
    }

    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.activatedIndex);
    } else {
      proxyState.getRow$realm().setBoolean(columnInfo.activatedIndex, value);
    }
  }

  public Person realmGet$person() {
    // A link is tested with isNullLink rather than isNull. A set link is resolved to a Person
    // proxy through the target row index read from this row.
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNullLink(columnInfo.personIndex)) {
      return null;
    }
    // Passes false for default values and an empty exclusion list, the same settings
    // newProxyInstance uses.
    return proxyState.getRealm$realm().get(Person.class, proxyState.getRow$realm().getLink(columnInfo.personIndex), false, Collections.<String>emptyList());
  }

  public void realmSet$person(Person value) {
    // During construction the link is left alone when default values are refused, or when "person"
    // is in the exclusion list. createOrUpdateUsingJsonObject adds it there when the JSON carries
    // its own person, so a model default cannot link a Person that the JSON then replaces.
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        // Don't change the value if acceptDefaultValue = false
        return;
      }

      if (proxyState.getExcludeFields$realm().contains("person")) {
        return;
      }
      // An unmanaged Person is first copied into this Realm, because a link can only point at an
      // existing row. The cast means this path expects a Realm instance, not another BaseRealm
      // subtype.
      if (value != null && !RealmObject.isManaged(value)) {
        value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
      }

      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.nullifyLink(columnInfo.personIndex);
      } else {
        // checkValidObject rejects the Person if it cannot be linked from this Realm, before its
        // row index is read.
        proxyState.checkValidObject(value);
        row.getTable().setLink(columnInfo.personIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
      }
      return;
    }

    // After construction an unmanaged Person is not copied in, so callers must pass a managed
    // Person from this Realm, or null to clear the link.
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().nullifyLink(columnInfo.personIndex);
    } else {
      proxyState.checkValidObject(value);
      proxyState.getRow$realm().setLink(columnInfo.personIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
    }
  }

  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
    // The builder is sized for 8 persisted properties and 0 computed ones.
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("SedentaryReminder", 8, 0);
    // The three false flags mean not a primary key, not indexed and not required. Every scalar
    // column is therefore nullable, which matches the null branches in the accessors and insert
    // helpers.
    builder.addPersistedProperty("index", RealmFieldType.INTEGER, false, false, false);
    builder.addPersistedProperty("weekdays", RealmFieldType.INTEGER, false, false, false);
    builder.addPersistedProperty("startHour", RealmFieldType.INTEGER, false, false, false);
    builder.addPersistedProperty("endHour", RealmFieldType.INTEGER, false, false, false);
    builder.addPersistedProperty("interval", RealmFieldType.INTEGER, false, false, false);
    builder.addPersistedProperty("threshold", RealmFieldType.INTEGER, false, false, false);
    builder.addPersistedProperty("activated", RealmFieldType.BOOLEAN, false, false, false);
    // Declares a link column to the table named Person. It carries no required flag, and the
    // accessors treat a cleared link as null.
    builder.addPersistedLinkProperty("person", RealmFieldType.OBJECT, "Person");
    return builder.build();
  }

  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
    // Returns the single instance built when the class loaded.
    return expectedObjectSchemaInfo;
  }

  public static SedentaryReminderColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
    // Takes the schema of an opened Realm, so the indexes reflect that file's actual layout.
    return new SedentaryReminderColumnInfo(schemaInfo);
  }

  public static SedentaryReminder createOrUpdateUsingJsonObject(Realm realm, JSONObject json,
      boolean update) throws JSONException {
    // Capacity 1, because person is the only field that can be excluded.
    final List<String> excludeFields = new ArrayList<String>(1);
    if (json.has("person")) {
      excludeFields.add("person");
    }
    // true accepts default values during creation, so only the excluded person field is protected
    // from model defaults.
    SedentaryReminder obj = realm.createObjectInternal(SedentaryReminder.class, true, excludeFields);
    final com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface objProxy = (com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) obj;
    if (json.has("index")) {
      if (json.isNull("index")) {
        objProxy.realmSet$index(null);
      } else {
        // getInt coerces numeric JSON values, so 9.7 is stored as 9. A value it cannot read as a
        // number throws JSONException.
        objProxy.realmSet$index((int) json.getInt("index"));
      }
    }
    if (json.has("weekdays")) {
      if (json.isNull("weekdays")) {
        objProxy.realmSet$weekdays(null);
      } else {
        objProxy.realmSet$weekdays((int) json.getInt("weekdays"));
      }
    }
    if (json.has("startHour")) {
      if (json.isNull("startHour")) {
        objProxy.realmSet$startHour(null);
      } else {
        objProxy.realmSet$startHour((int) json.getInt("startHour"));
      }
    }
    if (json.has("endHour")) {
      if (json.isNull("endHour")) {
        objProxy.realmSet$endHour(null);
      } else {
        objProxy.realmSet$endHour((int) json.getInt("endHour"));
      }
    }
    if (json.has("interval")) {
      if (json.isNull("interval")) {
        objProxy.realmSet$interval(null);
      } else {
        objProxy.realmSet$interval((int) json.getInt("interval"));
      }
    }
    if (json.has("threshold")) {
      if (json.isNull("threshold")) {
        objProxy.realmSet$threshold(null);
      } else {
        objProxy.realmSet$threshold((int) json.getInt("threshold"));
      }
    }
    if (json.has("activated")) {
      if (json.isNull("activated")) {
        objProxy.realmSet$activated(null);
      } else {
        // A value that getBoolean cannot read as a boolean throws JSONException and stops the
        // import partway, after the earlier columns have already been set.
        objProxy.realmSet$activated((boolean) json.getBoolean("activated"));
      }
    }
    if (json.has("person")) {
      if (json.isNull("person")) {
        objProxy.realmSet$person(null);
      } else {
        // The nested object goes through the Person proxy's own JSON importer with the same update
        // flag and is then linked. Because construction has finished by now, the setter takes its
        // managed path and accepts the managed Person.
        Person personObj = com_mivivio_watches_app_model_database_PersonRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("person"), update);
        objProxy.realmSet$person(personObj);
      }
    }
    return obj;
  }

  public static SedentaryReminder createUsingJsonStream(Realm realm, JsonReader reader)
      throws IOException {
    // Built unmanaged, so no row exists until copyToRealm runs at the end.
    final SedentaryReminder obj = new SedentaryReminder();
    final com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface objProxy = (com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) obj;
    reader.beginObject();
    while (reader.hasNext()) {
      String name = reader.nextName();
      if (name.equals("index")) {
        // A JSON null has to be consumed with skipValue before the next nextName call, or the
        // reader would still be sitting on the unread null token.
        if (reader.peek() != JsonToken.NULL) {
          // nextInt throws NumberFormatException for a number that is not an exact int, such as
          // 1.5, and the partly filled object is then discarded.
          objProxy.realmSet$index((int) reader.nextInt());
        } else {
          reader.skipValue();
          objProxy.realmSet$index(null);
        }
      } else if (name.equals("weekdays")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.realmSet$weekdays((int) reader.nextInt());
        } else {
          reader.skipValue();
          objProxy.realmSet$weekdays(null);
        }
      } else if (name.equals("startHour")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.realmSet$startHour((int) reader.nextInt());
        } else {
          reader.skipValue();
          objProxy.realmSet$startHour(null);
        }
      } else if (name.equals("endHour")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.realmSet$endHour((int) reader.nextInt());
        } else {
          reader.skipValue();
          objProxy.realmSet$endHour(null);
        }
      } else if (name.equals("interval")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.realmSet$interval((int) reader.nextInt());
        } else {
          reader.skipValue();
          objProxy.realmSet$interval(null);
        }
      } else if (name.equals("threshold")) {
        if (reader.peek() != JsonToken.NULL) {
          objProxy.realmSet$threshold((int) reader.nextInt());
        } else {
          reader.skipValue();
          objProxy.realmSet$threshold(null);
        }
      } else if (name.equals("activated")) {
        if (reader.peek() != JsonToken.NULL) {
          // nextBoolean throws if the token is not a JSON boolean, so a quoted "true" is rejected
          // on this path.
          objProxy.realmSet$activated((boolean) reader.nextBoolean());
        } else {
          reader.skipValue();
          objProxy.realmSet$activated(null);
        }
      } else if (name.equals("person")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$person(null);
        } else {
          // The Person reader consumes the whole nested object, leaving the reader positioned at
          // this object's next key.
          Person personObj = com_mivivio_watches_app_model_database_PersonRealmProxy.createUsingJsonStream(realm, reader);
          objProxy.realmSet$person(personObj);
        }
      } else {
        // An unknown key is skipped together with its whole value, nested objects and arrays
        // included.
        reader.skipValue();
      }
    }
    reader.endObject();
    // Returns the managed copy. The unmanaged object built above stays detached from the Realm.
    return realm.copyToRealm(obj);
  }

  private static com_mivivio_watches_app_model_database_SedentaryReminderRealmProxy newProxyInstance(BaseRealm realm, Row row) {
    // Ignore default values
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    // The context is set right before the constructor and cleared right after, so the new proxy
    // picks up exactly this realm, row and column info, and no later construction on this thread
    // sees them.
    objectContext.set(realm, row, realm.getSchema().getColumnInfo(SedentaryReminder.class), false, Collections.<String> emptyList());
    com_mivivio_watches_app_model_database_SedentaryReminderRealmProxy obj = new com_mivivio_watches_app_model_database_SedentaryReminderRealmProxy();
    objectContext.clear();
    return obj;
  }

  public static SedentaryReminder copyOrUpdate(Realm realm, SedentaryReminderColumnInfo columnInfo,
      SedentaryReminder object, boolean update, Map<RealmModel, RealmObjectProxy> cache,
      Set<ImportFlag> flags) {
    // An object already managed on this thread by a Realm at the same path is returned as is, with
    // nothing copied.
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy proxy = (RealmObjectProxy) object;
      if (proxy.realmGet$proxyState().getRealm$realm() != null) {
        final BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
        // The thread check comes before the path check, so an object from the same file but owned
        // by another thread is still refused.
        if (otherRealm.threadId != realm.threadId) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other"
              + " threads cannot be copied into this Realm instance.");
        }
        if (otherRealm.getPath().equals(realm.getPath())) {
          return object;
        }
      }
    }
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    // The cache maps source objects to the managed copies made during the current copy operation,
    // so a source met a second time returns its first copy.
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (SedentaryReminder) cachedRealmObject;
    }

    return copy(realm, columnInfo, object, update, cache, flags);
  }

  public static SedentaryReminder copy(Realm realm, SedentaryReminderColumnInfo columnInfo,
      SedentaryReminder newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache,
      Set<ImportFlag> flags) {
    // Checked again here because copy can also be reached directly, without going through
    // copyOrUpdate.
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (SedentaryReminder) cachedRealmObject;
    }

    com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface realmObjectSource = (com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) newObject;

    Table table = realm.getTable(SedentaryReminder.class);
    // maxColumnIndexValue sizes the builder, and flags carries the caller's ImportFlag options
    // into the row creation.
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

    // Add all non-"object reference" fields
    builder.addInteger(columnInfo.indexIndex, realmObjectSource.realmGet$index());
    builder.addInteger(columnInfo.weekdaysIndex, realmObjectSource.realmGet$weekdays());
    builder.addInteger(columnInfo.startHourIndex, realmObjectSource.realmGet$startHour());
    builder.addInteger(columnInfo.endHourIndex, realmObjectSource.realmGet$endHour());
    builder.addInteger(columnInfo.intervalIndex, realmObjectSource.realmGet$interval());
    builder.addInteger(columnInfo.thresholdIndex, realmObjectSource.realmGet$threshold());
    builder.addBoolean(columnInfo.activatedIndex, realmObjectSource.realmGet$activated());

    // Create the underlying object and cache it before setting any object/objectlist references
    // This will allow us to break any circular dependencies by using the object cache.
    Row row = builder.createNewObject();
    // The proxy is created with default values off, so its later realmSet$person call writes
    // through the managed path.
    com_mivivio_watches_app_model_database_SedentaryReminderRealmProxy realmObjectCopy = newProxyInstance(realm, row);
    // Keyed by the unmanaged source object, which is how nested copies and later copyOrUpdate
    // calls in the same operation find this copy.
    cache.put(newObject, realmObjectCopy);

    Person personObj = realmObjectSource.realmGet$person();
    if (personObj == null) {
      realmObjectCopy.realmSet$person(null);
    } else {
      // A Person already copied in this operation is reused. Two reminders that share one Person
      // object therefore end up linking the same row.
      Person cachepersonObj = (Person) cache.get(personObj);
      if (cachepersonObj != null) {
        realmObjectCopy.realmSet$person(cachepersonObj);
      } else {
        // Otherwise the Person proxy copies it with the same update flag, cache and flags. Its
        // column info is looked up from the schema, because only this class's column info was
        // passed in.
        realmObjectCopy.realmSet$person(com_mivivio_watches_app_model_database_PersonRealmProxy.copyOrUpdate(realm, (com_mivivio_watches_app_model_database_PersonRealmProxy.PersonColumnInfo) realm.getSchema().getColumnInfo(Person.class), personObj, update, cache, flags));
      }
    }

    return realmObjectCopy;
  }

  public static long insert(Realm realm, SedentaryReminder object, Map<RealmModel, Long> cache) {
    // Inserts without creating any proxy, writing through the table's native pointer, and returns
    // the row index. An object already managed by a Realm at the same path is not inserted again,
    // and its existing row index is returned.
    if (object instanceof RealmObjectProxy &&
        ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null &&
        ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
      return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
    }
    Table table = realm.getTable(SedentaryReminder.class);
    long tableNativePtr = table.getNativePtr();
    SedentaryReminderColumnInfo columnInfo = (SedentaryReminderColumnInfo) realm.getSchema().getColumnInfo(SedentaryReminder.class);
    long rowIndex = OsObject.createRow(table);
    // The row is cached before the Person is handled, so a link path that leads back to this
    // object reuses this row.
    cache.put(object, rowIndex);
    Integer realmGet$index = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$index();
    // A null field is skipped, leaving the column as the new row started. The final false passed
    // to nativeSetLong means the value is not marked as a default.
    if (realmGet$index != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.indexIndex, rowIndex, realmGet$index, false);
    }
    Integer realmGet$weekdays = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$weekdays();
    if (realmGet$weekdays != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.weekdaysIndex, rowIndex, realmGet$weekdays, false);
    }
    Integer realmGet$startHour = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$startHour();
    if (realmGet$startHour != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.startHourIndex, rowIndex, realmGet$startHour, false);
    }
    Integer realmGet$endHour = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$endHour();
    if (realmGet$endHour != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.endHourIndex, rowIndex, realmGet$endHour, false);
    }
    Integer realmGet$interval = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$interval();
    if (realmGet$interval != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.intervalIndex, rowIndex, realmGet$interval, false);
    }
    Integer realmGet$threshold = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$threshold();
    if (realmGet$threshold != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.thresholdIndex, rowIndex, realmGet$threshold, false);
    }
    Boolean realmGet$activated = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$activated();
    if (realmGet$activated != null) {
      Table.nativeSetBoolean(tableNativePtr, columnInfo.activatedIndex, rowIndex, realmGet$activated, false);
    }

    Person personObj = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$person();
    if (personObj != null) {
      // A Person already inserted in this operation reuses its row index. For example, when two
      // reminders sharing one Person are inserted with one cache, the first call inserts the
      // Person and the second finds its row index in the cache.
      Long cachepersonObj = cache.get(personObj);
      if (cachepersonObj == null) {
        cachepersonObj = com_mivivio_watches_app_model_database_PersonRealmProxy.insert(realm, personObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.personIndex, rowIndex, cachepersonObj, false);
    }
    return rowIndex;
  }

  public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
    // Looks up the table, native pointer and column info once for the whole iterator. Each element
    // is cast to SedentaryReminder, so an element of another model type throws ClassCastException.
    Table table = realm.getTable(SedentaryReminder.class);
    long tableNativePtr = table.getNativePtr();
    SedentaryReminderColumnInfo columnInfo = (SedentaryReminderColumnInfo) realm.getSchema().getColumnInfo(SedentaryReminder.class);
    SedentaryReminder object = null;
    while (objects.hasNext()) {
      object = (SedentaryReminder) objects.next();
      // Objects already in the cache are skipped, so a duplicate within the iterator is written
      // only once.
      if(!cache.containsKey(object)) {
        if (object instanceof RealmObjectProxy &&
            ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null &&
            ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
          // A managed object at the same path only has its existing row index recorded, so later
          // links to it resolve to that row.
          cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
          continue;
        }
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        Integer realmGet$index = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$index();
        if (realmGet$index != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.indexIndex, rowIndex, realmGet$index, false);
        }
        Integer realmGet$weekdays = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$weekdays();
        if (realmGet$weekdays != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.weekdaysIndex, rowIndex, realmGet$weekdays, false);
        }
        Integer realmGet$startHour = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$startHour();
        if (realmGet$startHour != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.startHourIndex, rowIndex, realmGet$startHour, false);
        }
        Integer realmGet$endHour = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$endHour();
        if (realmGet$endHour != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.endHourIndex, rowIndex, realmGet$endHour, false);
        }
        Integer realmGet$interval = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$interval();
        if (realmGet$interval != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.intervalIndex, rowIndex, realmGet$interval, false);
        }
        Integer realmGet$threshold = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$threshold();
        if (realmGet$threshold != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.thresholdIndex, rowIndex, realmGet$threshold, false);
        }
        Boolean realmGet$activated = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$activated();
        if (realmGet$activated != null) {
          Table.nativeSetBoolean(tableNativePtr, columnInfo.activatedIndex, rowIndex, realmGet$activated, false);
        }

        Person personObj = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$person();
        if (personObj != null) {
          Long cachepersonObj = cache.get(personObj);
          if (cachepersonObj == null) {
            // Uses the same cache-then-insert rule for the Person as the single-object insert.
            cachepersonObj = com_mivivio_watches_app_model_database_PersonRealmProxy.insert(realm, personObj, cache);
          }
          table.setLink(columnInfo.personIndex, rowIndex, cachepersonObj, false);
        }
      }
    }
  }

  public static long insertOrUpdate(Realm realm, SedentaryReminder object,
      Map<RealmModel, Long> cache) {
    if (object instanceof RealmObjectProxy &&
        ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null &&
        ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
      return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
    }
    Table table = realm.getTable(SedentaryReminder.class);
    long tableNativePtr = table.getNativePtr();
    SedentaryReminderColumnInfo columnInfo = (SedentaryReminderColumnInfo) realm.getSchema().getColumnInfo(SedentaryReminder.class);
    long rowIndex = OsObject.createRow(table);
    cache.put(object, rowIndex);
    Integer realmGet$index = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$index();
    if (realmGet$index != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.indexIndex, rowIndex, realmGet$index, false);
    } else {
      // nativeSetNull makes a null field overwrite the column instead of being skipped as it is in
      // insert.
      Table.nativeSetNull(tableNativePtr, columnInfo.indexIndex, rowIndex, false);
    }
    Integer realmGet$weekdays = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$weekdays();
    if (realmGet$weekdays != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.weekdaysIndex, rowIndex, realmGet$weekdays, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.weekdaysIndex, rowIndex, false);
    }
    Integer realmGet$startHour = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$startHour();
    if (realmGet$startHour != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.startHourIndex, rowIndex, realmGet$startHour, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.startHourIndex, rowIndex, false);
    }
    Integer realmGet$endHour = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$endHour();
    if (realmGet$endHour != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.endHourIndex, rowIndex, realmGet$endHour, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.endHourIndex, rowIndex, false);
    }
    Integer realmGet$interval = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$interval();
    if (realmGet$interval != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.intervalIndex, rowIndex, realmGet$interval, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.intervalIndex, rowIndex, false);
    }
    Integer realmGet$threshold = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$threshold();
    if (realmGet$threshold != null) {
      Table.nativeSetLong(tableNativePtr, columnInfo.thresholdIndex, rowIndex, realmGet$threshold, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.thresholdIndex, rowIndex, false);
    }
    Boolean realmGet$activated = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$activated();
    if (realmGet$activated != null) {
      Table.nativeSetBoolean(tableNativePtr, columnInfo.activatedIndex, rowIndex, realmGet$activated, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.activatedIndex, rowIndex, false);
    }

    Person personObj = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$person();
    if (personObj != null) {
      Long cachepersonObj = cache.get(personObj);
      if (cachepersonObj == null) {
        // A Person not yet in the cache goes through the Person proxy's insertOrUpdate, not its
        // insert, matching this method.
        cachepersonObj = com_mivivio_watches_app_model_database_PersonRealmProxy.insertOrUpdate(realm, personObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.personIndex, rowIndex, cachepersonObj, false);
    } else {
      // A null Person explicitly clears the link rather than leaving it untouched.
      Table.nativeNullifyLink(tableNativePtr, columnInfo.personIndex, rowIndex);
    }
    return rowIndex;
  }

  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects,
      Map<RealmModel, Long> cache) {
    Table table = realm.getTable(SedentaryReminder.class);
    long tableNativePtr = table.getNativePtr();
    SedentaryReminderColumnInfo columnInfo = (SedentaryReminderColumnInfo) realm.getSchema().getColumnInfo(SedentaryReminder.class);
    SedentaryReminder object = null;
    while (objects.hasNext()) {
      object = (SedentaryReminder) objects.next();
      if(!cache.containsKey(object)) {
        if (object instanceof RealmObjectProxy &&
            ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null &&
            ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
          // A managed object at the same path is recorded by its row index and not rewritten.
          cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
          continue;
        }
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        Integer realmGet$index = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$index();
        if (realmGet$index != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.indexIndex, rowIndex, realmGet$index, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.indexIndex, rowIndex, false);
        }
        Integer realmGet$weekdays = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$weekdays();
        if (realmGet$weekdays != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.weekdaysIndex, rowIndex, realmGet$weekdays, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.weekdaysIndex, rowIndex, false);
        }
        Integer realmGet$startHour = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$startHour();
        if (realmGet$startHour != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.startHourIndex, rowIndex, realmGet$startHour, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.startHourIndex, rowIndex, false);
        }
        Integer realmGet$endHour = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$endHour();
        if (realmGet$endHour != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.endHourIndex, rowIndex, realmGet$endHour, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.endHourIndex, rowIndex, false);
        }
        Integer realmGet$interval = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$interval();
        if (realmGet$interval != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.intervalIndex, rowIndex, realmGet$interval, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.intervalIndex, rowIndex, false);
        }
        Integer realmGet$threshold = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$threshold();
        if (realmGet$threshold != null) {
          Table.nativeSetLong(tableNativePtr, columnInfo.thresholdIndex, rowIndex, realmGet$threshold, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.thresholdIndex, rowIndex, false);
        }
        Boolean realmGet$activated = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$activated();
        if (realmGet$activated != null) {
          Table.nativeSetBoolean(tableNativePtr, columnInfo.activatedIndex, rowIndex, realmGet$activated, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.activatedIndex, rowIndex, false);
        }

        Person personObj = ((com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) object).realmGet$person();
        if (personObj != null) {
          Long cachepersonObj = cache.get(personObj);
          if (cachepersonObj == null) {
            cachepersonObj = com_mivivio_watches_app_model_database_PersonRealmProxy.insertOrUpdate(realm, personObj, cache);
          }
          Table.nativeSetLink(tableNativePtr, columnInfo.personIndex, rowIndex, cachepersonObj, false);
        } else {
          // Clears the link for a null Person, the same as the single-object version.
          Table.nativeNullifyLink(tableNativePtr, columnInfo.personIndex, rowIndex);
        }
      }
    }
  }

  public static SedentaryReminder createDetachedCopy(SedentaryReminder realmObject, int currentDepth,
      int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    CacheData<RealmModel> cachedObject = cache.get(realmObject);
    SedentaryReminder unmanagedObject;
    if (cachedObject == null) {
      unmanagedObject = new SedentaryReminder();
      // The new copy is cached with its depth before any field is set, so a link path that returns
      // to this source finds the copy instead of recursing forever.
      cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
    } else {
      // Reuse cached object or recreate it because it was encountered at a lower depth.
      if (currentDepth >= cachedObject.minDepth) {
        // Reached again at the same or a deeper depth, the earlier copy already went at least as
        // deep, so it is returned unchanged.
        return (SedentaryReminder)cachedObject.object;
      }
      // Reached at a shallower depth than before, the same copy object is refilled so that links
      // cut off earlier can now be followed further. Lowering minDepth records that.
      unmanagedObject = (SedentaryReminder)cachedObject.object;
      cachedObject.minDepth = currentDepth;
    }
    com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface unmanagedCopy = (com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) unmanagedObject;
    com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface realmSource = (com_mivivio_watches_app_model_database_SedentaryReminderRealmProxyInterface) realmObject;
    // The source is read through its accessors, so a managed source needs its Realm open and on
    // this thread.
    unmanagedCopy.realmSet$index(realmSource.realmGet$index());
    unmanagedCopy.realmSet$weekdays(realmSource.realmGet$weekdays());
    unmanagedCopy.realmSet$startHour(realmSource.realmGet$startHour());
    unmanagedCopy.realmSet$endHour(realmSource.realmGet$endHour());
    unmanagedCopy.realmSet$interval(realmSource.realmGet$interval());
    unmanagedCopy.realmSet$threshold(realmSource.realmGet$threshold());
    unmanagedCopy.realmSet$activated(realmSource.realmGet$activated());

    // Deep copy of person
    unmanagedCopy.realmSet$person(com_mivivio_watches_app_model_database_PersonRealmProxy.createDetachedCopy(realmSource.realmGet$person(), currentDepth + 1, maxDepth, cache));

    // On the refill path, this is the same object that other copies already reference, so they see
    // the deeper links too.
    return unmanagedObject;
  }

  @Override
  public String toString() {
    // Returns "Invalid object" for a deleted row or a closed Realm instead of letting the
    // accessors throw.
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    // Produces text such as SedentaryReminder =
    // proxy[{index:1},{weekdays:null},...,{person:Person}].
    StringBuilder stringBuilder = new StringBuilder("SedentaryReminder = proxy[");
    stringBuilder.append("{index:");
    stringBuilder.append(realmGet$index() != null ? realmGet$index() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{weekdays:");
    stringBuilder.append(realmGet$weekdays() != null ? realmGet$weekdays() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{startHour:");
    stringBuilder.append(realmGet$startHour() != null ? realmGet$startHour() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{endHour:");
    stringBuilder.append(realmGet$endHour() != null ? realmGet$endHour() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{interval:");
    stringBuilder.append(realmGet$interval() != null ? realmGet$interval() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{threshold:");
    stringBuilder.append(realmGet$threshold() != null ? realmGet$threshold() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{activated:");
    stringBuilder.append(realmGet$activated() != null ? realmGet$activated() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{person:");
    // The link is shown only as the word Person or null, so the output never walks into the linked
    // object.
    stringBuilder.append(realmGet$person() != null ? "Person" : "null");
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  @Override
  public ProxyState<?> realmGet$proxyState() {
    // Exposes the row state so the static helpers and other proxies can read this object's Realm
    // and row.
    return proxyState;
  }

  @Override
  public int hashCode() {
    String realmName = proxyState.getRealm$realm().getPath();
    String tableName = proxyState.getRow$realm().getTable().getName();
    long rowIndex = proxyState.getRow$realm().getIndex();

    // Starts at 17 and multiplies by 31 before adding each part, so the same parts in a different
    // order give a different hash.
    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // Folds the 64-bit row index to an int by XOR-ing its high and low halves. Row 5 contributes
    // 5, and row 2^32 contributes 1.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The getClass comparison rejects an unmanaged SedentaryReminder even if its fields match
    // those of this row.
    if (o == null || getClass() != o.getClass()) return false;

    com_mivivio_watches_app_model_database_SedentaryReminderRealmProxy aSedentaryReminder = (com_mivivio_watches_app_model_database_SedentaryReminderRealmProxy)o;

    String path = proxyState.getRealm$realm().getPath();
    String otherPath = aSedentaryReminder.proxyState.getRealm$realm().getPath();
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = proxyState.getRow$realm().getTable().getName();
    String otherTableName = aSedentaryReminder.proxyState.getRow$realm().getTable().getName();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    // After path and table match, the row index alone decides equality.
    if (proxyState.getRow$realm().getIndex() != aSedentaryReminder.proxyState.getRow$realm().getIndex()) return false;

    return true;
  }

  public static String getSimpleClassName() {
    // Returns the model name that the schema builder and column info lookup also use.
    return "SedentaryReminder";
  }

  /**
   * Holds the same table class name as a compile-time constant, so it can be referenced without
   * loading the proxy's schema.
   */
  public static final class ClassNameHelper {
    public static final String INTERNAL_CLASS_NAME = "SedentaryReminder";
  }
}
