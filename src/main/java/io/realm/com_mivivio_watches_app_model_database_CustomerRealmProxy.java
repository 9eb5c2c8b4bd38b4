/*
 * Maps Customer objects onto rows of the Realm table named "Customer". Each persisted property is
 * a column, and a managed instance of the proxy class reads and writes its row through a
 * ProxyState and a CustomerColumnInfo of resolved column indices. The static methods turn outside
 * data into rows: JSON objects and JSON streams are parsed key by key into the setters, copy and
 * copyOrUpdate build a row with OsObjectBuilder, and insert and insertOrUpdate write straight into
 * the native table. In the copy and insert paths the single Person link is written after the
 * scalar columns, recursing into the Person proxy with a shared cache so a source object met twice
 * in one call maps to one row. createDetachedCopy goes the other way, turning a managed Customer
 * into an unmanaged one up to a depth limit.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.mivivio.watches.app.model.database.Customer;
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
 * Extends Customer so a managed object can stand wherever a Customer is expected. Each
 * realmGet$/realmSet$ accessor of the proxy interface is overridden to go to the row rather than
 * to Java fields. Within this class, instances are created only in newProxyInstance, which fills
 * the thread-local object context before calling the package-private constructor.
 */
public class com_mivivio_watches_app_model_database_CustomerRealmProxy extends Customer
    implements RealmObjectProxy, com_mivivio_watches_app_model_database_CustomerRealmProxyInterface {

    /**
     * Holds the column index of every Customer property, resolved once from the schema so each
     * accessor can index the row directly without a name lookup. The two-argument copy override
     * must list every index field, or a copied info would keep stale values in the fields it
     * missed.
     */
    static final class CustomerColumnInfo extends ColumnInfo {
        /**
         * Each ...Index field is the column position that addColumnDetails returned for the
         * property of the same name. Accessors and the static writers pass these values to Row and
         * Table calls, so a wrong index reads or writes another column of the same row.
         */
        long serverIdIndex;
        long nameIndex;
        long lastnameIndex;
        long emailIndex;
        long birthDateIndex;
        long nifIndex;
        long sexIndex;
        long newsletterIndex;
        long zendeskIdIndex;
        long addressIdIndex;
        /**
         * The thirteen a_ columns follow the same pattern. In the schema built below all of them
         * are nullable; twelve are strings, and a_region_id is the only integer among them.
         */
        long a_nameIndex;
        long a_lastnameIndex;
        long a_companyIndex;
        long a_phoneIndex;
        long a_faxIndex;
        long a_address_1Index;
        long a_address_2Index;
        long a_address_3Index;
        long a_address_4Index;
        long a_cityIndex;
        long a_zipIndex;
        long a_country_idIndex;
        long a_region_idIndex;
        long loggedIndex;
        long gdprAcceptedIndex;
        long gdprDateIndex;
        /**
         * Column of the single link to Person. It is read with isNullLink and getLink and written
         * with setLink or nullifyLink, never with the scalar setters used for the other columns.
         */
        long personIndex;
        /**
         * Largest column index in the schema, taken from getMaxColumnIndex; copy hands it to
         * OsObjectBuilder together with the table.
         */
        long maxColumnIndexValue;

        /**
         * Resolves each property by name against the "Customer" object schema taken from
         * schemaInfo. Both name arguments are the same string for every column here, and the order
         * of the calls matches the order of the field declarations.
         */
        CustomerColumnInfo(OsSchemaInfo schemaInfo) {
            // 27 is the column count given to ColumnInfo and equals the number of addColumnDetails
            // calls below: 26 scalar properties plus the person link. Adding a column to the
            // schema means raising this number together with adding a field and a call.
            super(27);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Customer");
            this.serverIdIndex = addColumnDetails("serverId", "serverId", objectSchemaInfo);
            this.nameIndex = addColumnDetails("name", "name", objectSchemaInfo);
            this.lastnameIndex = addColumnDetails("lastname", "lastname", objectSchemaInfo);
            this.emailIndex = addColumnDetails("email", "email", objectSchemaInfo);
            this.birthDateIndex = addColumnDetails("birthDate", "birthDate", objectSchemaInfo);
            this.nifIndex = addColumnDetails("nif", "nif", objectSchemaInfo);
            this.sexIndex = addColumnDetails("sex", "sex", objectSchemaInfo);
            this.newsletterIndex = addColumnDetails("newsletter", "newsletter", objectSchemaInfo);
            this.zendeskIdIndex = addColumnDetails("zendeskId", "zendeskId", objectSchemaInfo);
            this.addressIdIndex = addColumnDetails("addressId", "addressId", objectSchemaInfo);
            this.a_nameIndex = addColumnDetails("a_name", "a_name", objectSchemaInfo);
            this.a_lastnameIndex = addColumnDetails("a_lastname", "a_lastname", objectSchemaInfo);
            this.a_companyIndex = addColumnDetails("a_company", "a_company", objectSchemaInfo);
            this.a_phoneIndex = addColumnDetails("a_phone", "a_phone", objectSchemaInfo);
            this.a_faxIndex = addColumnDetails("a_fax", "a_fax", objectSchemaInfo);
            this.a_address_1Index = addColumnDetails("a_address_1", "a_address_1", objectSchemaInfo);
            this.a_address_2Index = addColumnDetails("a_address_2", "a_address_2", objectSchemaInfo);
            this.a_address_3Index = addColumnDetails("a_address_3", "a_address_3", objectSchemaInfo);
            this.a_address_4Index = addColumnDetails("a_address_4", "a_address_4", objectSchemaInfo);
            this.a_cityIndex = addColumnDetails("a_city", "a_city", objectSchemaInfo);
            this.a_zipIndex = addColumnDetails("a_zip", "a_zip", objectSchemaInfo);
            this.a_country_idIndex = addColumnDetails("a_country_id", "a_country_id", objectSchemaInfo);
            this.a_region_idIndex = addColumnDetails("a_region_id", "a_region_id", objectSchemaInfo);
            this.loggedIndex = addColumnDetails("logged", "logged", objectSchemaInfo);
            this.gdprAcceptedIndex = addColumnDetails("gdprAccepted", "gdprAccepted", objectSchemaInfo);
            this.gdprDateIndex = addColumnDetails("gdprDate", "gdprDate", objectSchemaInfo);
            this.personIndex = addColumnDetails("person", "person", objectSchemaInfo);
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Copy constructor used by copy(boolean). The base constructor is given src and the
         * mutability flag; copy(src, this) then fills the Customer-specific index fields, which
         * the base class has no knowledge of.
         */
        CustomerColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new CustomerColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final CustomerColumnInfo src = (CustomerColumnInfo) rawSrc;
            final CustomerColumnInfo dst = (CustomerColumnInfo) rawDst;
            dst.serverIdIndex = src.serverIdIndex;
            dst.nameIndex = src.nameIndex;
            dst.lastnameIndex = src.lastnameIndex;
            dst.emailIndex = src.emailIndex;
            dst.birthDateIndex = src.birthDateIndex;
            dst.nifIndex = src.nifIndex;
            dst.sexIndex = src.sexIndex;
            dst.newsletterIndex = src.newsletterIndex;
            dst.zendeskIdIndex = src.zendeskIdIndex;
            dst.addressIdIndex = src.addressIdIndex;
            dst.a_nameIndex = src.a_nameIndex;
            dst.a_lastnameIndex = src.a_lastnameIndex;
            dst.a_companyIndex = src.a_companyIndex;
            dst.a_phoneIndex = src.a_phoneIndex;
            dst.a_faxIndex = src.a_faxIndex;
            dst.a_address_1Index = src.a_address_1Index;
            dst.a_address_2Index = src.a_address_2Index;
            dst.a_address_3Index = src.a_address_3Index;
            dst.a_address_4Index = src.a_address_4Index;
            dst.a_cityIndex = src.a_cityIndex;
            dst.a_zipIndex = src.a_zipIndex;
            dst.a_country_idIndex = src.a_country_idIndex;
            dst.a_region_idIndex = src.a_region_idIndex;
            dst.loggedIndex = src.loggedIndex;
            dst.gdprAcceptedIndex = src.gdprAcceptedIndex;
            dst.gdprDateIndex = src.gdprDateIndex;
            dst.personIndex = src.personIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class is initialised and handed out by getExpectedObjectSchemaInfo, so
     * every caller gets the same schema object.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column indices for the realm this proxy belongs to, set in realm$injectObjectContext from
     * the object context. Every accessor reads its column position through this field.
     */
    private CustomerColumnInfo columnInfo;
    /**
     * Null until realm$injectObjectContext runs. It then holds the realm, the row, the
     * default-value switch and the excluded field names taken from the object context, and every
     * accessor goes through it.
     */
    private ProxyState<Customer> proxyState;

    /**
     * Marks construction as finished, after which every setter takes its normal path instead of
     * the under-construction branch. proxyState must already be non-null here; the only assignment
     * to it is in realm$injectObjectContext, which reads the context that newProxyInstance fills
     * before calling new.
     */
    com_mivivio_watches_app_model_database_CustomerRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the current thread's object context into this proxy. It returns early once proxyState
     * is set, so repeated calls keep the realm and row from the first call.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        // BaseRealm.objectContext is per thread. newProxyInstance sets it just before construction
        // and clears it right after, so this read sees that realm, row and column info.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (CustomerColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // acceptDefaultValue and excludeFields govern the under-construction branch of the
        // setters; excludeFields is consulted only by realmSet$person.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * checkIfValid runs before each read so that an unusable realm fails before the row is
     * touched. serverId is a required column, so there is no null test; the long cell is narrowed
     * to int and boxed. Values written through the setter come from an Integer, so they round-trip
     * unchanged.
     */
    @Override
    public Integer realmGet$serverId() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.serverIdIndex);
    }

    /**
     * Two paths. During construction the write happens only when the context accepts default
     * values, and it goes through the Table with the row index. Once construction is finished, the
     * realm is checked and the write goes through the Row. Both paths reject null because serverId
     * is required, throwing IllegalArgumentException naming the field.
     */
    @Override
    public void realmSet$serverId(Integer value) {
        if (proxyState.isUnderConstruction()) {
            // With acceptDefaultValue false, which is what newProxyInstance passes, any write made
            // during construction is dropped, and the row keeps what it already holds.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'serverId' to null.");
            } else {
                // The trailing true marks this write as a default value in Table's setter. The
                // Integer is unboxed and widened to long for the integer column.
                row.getTable().setLong(columnInfo.serverIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        // Outside construction the realm is validated first, so a write on an unusable realm fails
        // before the null test is reached.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'serverId' to null.");
        } else {
            proxyState.getRow$realm().setLong(columnInfo.serverIdIndex, value);
        }
    }

    /**
     * Required string column: getString is returned directly, with no isNull test, as for the
     * other string columns.
     */
    @Override
    public String realmGet$name() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.nameIndex);
    }

    /**
     * Same two-path shape as realmSet$serverId. name is required, so null throws in both paths
     * instead of clearing the cell.
     */
    @Override
    public void realmSet$name(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'name' to null.");
            } else {
                row.getTable().setString(columnInfo.nameIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'name' to null.");
        } else {
            proxyState.getRow$realm().setString(columnInfo.nameIndex, value);
        }
    }

    /**
     * Required string column read straight from the row after the validity check.
     */
    @Override
    public String realmGet$lastname() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.lastnameIndex);
    }

    /**
     * Required like name: a null lastname throws IllegalArgumentException whether or not the proxy
     * is still being constructed.
     */
    @Override
    public void realmSet$lastname(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'lastname' to null.");
            } else {
                row.getTable().setString(columnInfo.lastnameIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'lastname' to null.");
        } else {
            proxyState.getRow$realm().setString(columnInfo.lastnameIndex, value);
        }
    }

    /**
     * Required string column; the getter adds nothing beyond the realm validity check.
     */
    @Override
    public String realmGet$email() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.emailIndex);
    }

    /**
     * email is the last of the four required columns, and null throws in both branches. The
     * construction branch still returns silently when default values are not accepted, before the
     * null test is ever reached.
     */
    @Override
    public void realmSet$email(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'email' to null.");
            } else {
                row.getTable().setString(columnInfo.emailIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'email' to null.");
        } else {
            proxyState.getRow$realm().setString(columnInfo.emailIndex, value);
        }
    }

    /**
     * Nullable date: isNull is tested first so an empty cell comes back as null; otherwise getDate
     * builds a Date from the stored timestamp.
     */
    @Override
    public Date realmGet$birthDate() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.birthDateIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.birthDateIndex);
    }

    /**
     * First nullable column in the class: null is stored with setNull instead of throwing, and a
     * Date goes through setDate. The construction path again writes through the Table with the row
     * index and the true default flag.
     */
    @Override
    public void realmSet$birthDate(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.birthDateIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.birthDateIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.birthDateIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.birthDateIndex, value);
        }
    }

    /**
     * Nullable string. Like every string getter here, it relies on getString itself for an empty
     * cell; only the non-string nullable columns test isNull first.
     */
    @Override
    public String realmGet$nif() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.nifIndex);
    }

    /**
     * Nullable: null clears the cell with setNull in both paths. That is why nif may be absent
     * while name, lastname and email may not.
     */
    @Override
    public void realmSet$nif(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.nifIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.nifIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.nifIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.nifIndex, value);
        }
    }

    /**
     * Nullable boolean. isNull must be tested first because getBoolean yields a primitive, which
     * cannot express an empty cell.
     */
    @Override
    public Boolean realmGet$sex() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.sexIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getBoolean(columnInfo.sexIndex);
    }

    /**
     * Keeps three states: null, true and false. null goes to setNull, and the other two go to
     * setBoolean after auto-unboxing of the Boolean.
     */
    @Override
    public void realmSet$sex(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.sexIndex, row.getIndex(), true);
            } else {
                row.getTable().setBoolean(columnInfo.sexIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.sexIndex);
        } else {
            proxyState.getRow$realm().setBoolean(columnInfo.sexIndex, value);
        }
    }

    /**
     * Same nullable-boolean read as sex: an empty cell becomes null, otherwise the stored boolean
     * is boxed.
     */
    @Override
    public Boolean realmGet$newsletter() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.newsletterIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getBoolean(columnInfo.newsletterIndex);
    }

    /**
     * Nullable boolean setter; during construction the write is skipped entirely unless the
     * context accepts default values.
     */
    @Override
    public void realmSet$newsletter(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.newsletterIndex, row.getIndex(), true);
            } else {
                row.getTable().setBoolean(columnInfo.newsletterIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.newsletterIndex);
        } else {
            proxyState.getRow$realm().setBoolean(columnInfo.newsletterIndex, value);
        }
    }

    /**
     * Nullable integer column returned as a Long without narrowing, unlike serverId, addressId and
     * a_region_id, which are cast to int.
     */
    @Override
    public Long realmGet$zendeskId() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.zendeskIdIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getLong(columnInfo.zendeskIdIndex);
    }

    /**
     * A null Long clears the cell; any other value is unboxed and written through setLong with no
     * range change.
     */
    @Override
    public void realmSet$zendeskId(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.zendeskIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.zendeskIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.zendeskIdIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.zendeskIdIndex, value);
        }
    }

    /**
     * Nullable integer read as long and cast to int. The isNull test comes first because getLong
     * returns a primitive and could not signal an empty cell.
     */
    @Override
    public Integer realmGet$addressId() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.addressIdIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.addressIdIndex);
    }

    /**
     * The Integer is widened to long for setLong, so any int value, negative ones included, is
     * stored exactly; null clears the cell.
     */
    @Override
    public void realmSet$addressId(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.addressIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.addressIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.addressIdIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.addressIdIndex, value);
        }
    }

    /**
     * Nullable string; the getter differs from the required name getter only in the column it
     * reads.
     */
    @Override
    public String realmGet$a_name() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.a_nameIndex);
    }

    /**
     * Nullable counterpart of realmSet$name: null clears the cell rather than throwing.
     */
    @Override
    public void realmSet$a_name(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.a_nameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.a_nameIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.a_nameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.a_nameIndex, value);
        }
    }

    /**
     * Nullable string read straight from its column.
     */
    @Override
    public String realmGet$a_lastname() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.a_lastnameIndex);
    }

    /**
     * Like the other a_ setters: null goes to setNull, text goes to setString, and during
     * construction both depend on acceptDefaultValue.
     */
    @Override
    public void realmSet$a_lastname(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.a_lastnameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.a_lastnameIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.a_lastnameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.a_lastnameIndex, value);
        }
    }

    /**
     * Nullable string read straight from its column.
     */
    @Override
    public String realmGet$a_company() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.a_companyIndex);
    }

    /**
     * Nullable string setter with the usual construction and managed branches.
     */
    @Override
    public void realmSet$a_company(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.a_companyIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.a_companyIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.a_companyIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.a_companyIndex, value);
        }
    }

    /**
     * Nullable string read straight from its column.
     */
    @Override
    public String realmGet$a_phone() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.a_phoneIndex);
    }

    /**
     * Stored as text, not as a number, so leading zeros and symbols in the value are kept as
     * given.
     */
    @Override
    public void realmSet$a_phone(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.a_phoneIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.a_phoneIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.a_phoneIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.a_phoneIndex, value);
        }
    }

    /**
     * Nullable string read straight from its column.
     */
    @Override
    public String realmGet$a_fax() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.a_faxIndex);
    }

    /**
     * Nullable string setter; null clears the cell in both branches.
     */
    @Override
    public void realmSet$a_fax(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.a_faxIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.a_faxIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.a_faxIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.a_faxIndex, value);
        }
    }

    /**
     * a_address_1 through a_address_4 are four separate nullable string columns, each read the
     * same way.
     */
    @Override
    public String realmGet$a_address_1() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.a_address_1Index);
    }

    /**
     * Writes only a_address_1Index; the other three address columns are untouched by this setter.
     */
    @Override
    public void realmSet$a_address_1(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.a_address_1Index, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.a_address_1Index, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.a_address_1Index);
        } else {
            proxyState.getRow$realm().setString(columnInfo.a_address_1Index, value);
        }
    }

    /**
     * Second of the four address columns.
     */
    @Override
    public String realmGet$a_address_2() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.a_address_2Index);
    }

    /**
     * Nullable string setter for the second address column.
     */
    @Override
    public void realmSet$a_address_2(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.a_address_2Index, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.a_address_2Index, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.a_address_2Index);
        } else {
            proxyState.getRow$realm().setString(columnInfo.a_address_2Index, value);
        }
    }

    /**
     * Third of the four address columns.
     */
    @Override
    public String realmGet$a_address_3() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.a_address_3Index);
    }

    /**
     * Nullable string setter for the third address column.
     */
    @Override
    public void realmSet$a_address_3(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.a_address_3Index, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.a_address_3Index, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.a_address_3Index);
        } else {
            proxyState.getRow$realm().setString(columnInfo.a_address_3Index, value);
        }
    }

    /**
     * Fourth of the four address columns.
     */
    @Override
    public String realmGet$a_address_4() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.a_address_4Index);
    }

    /**
     * Nullable string setter for the fourth address column.
     */
    @Override
    public void realmSet$a_address_4(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.a_address_4Index, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.a_address_4Index, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.a_address_4Index);
        } else {
            proxyState.getRow$realm().setString(columnInfo.a_address_4Index, value);
        }
    }

    /**
     * Nullable string read straight from its column.
     */
    @Override
    public String realmGet$a_city() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.a_cityIndex);
    }

    /**
     * Nullable string setter with the usual two branches.
     */
    @Override
    public void realmSet$a_city(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.a_cityIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.a_cityIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.a_cityIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.a_cityIndex, value);
        }
    }

    /**
     * Stored as a string, so a value such as "00123" keeps its leading zeros.
     */
    @Override
    public String realmGet$a_zip() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.a_zipIndex);
    }

    /**
     * Nullable string setter; an empty string is stored as an empty string and is distinct from
     * null.
     */
    @Override
    public void realmSet$a_zip(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.a_zipIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.a_zipIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.a_zipIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.a_zipIndex, value);
        }
    }

    /**
     * Despite the _id suffix this column is a string in the schema; its getter does no numeric
     * conversion.
     */
    @Override
    public String realmGet$a_country_id() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.a_country_idIndex);
    }

    /**
     * Writes text through setString; compare a_region_id, which goes through setLong.
     */
    @Override
    public void realmSet$a_country_id(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.a_country_idIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.a_country_idIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.a_country_idIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.a_country_idIndex, value);
        }
    }

    /**
     * The only numeric a_ column: read as long, narrowed to int, and checked with isNull first so
     * an empty cell returns null.
     */
    @Override
    public Integer realmGet$a_region_id() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.a_region_idIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.a_region_idIndex);
    }

    /**
     * A null Integer clears the cell; other values are widened to long for setLong.
     */
    @Override
    public void realmSet$a_region_id(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.a_region_idIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.a_region_idIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.a_region_idIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.a_region_idIndex, value);
        }
    }

    /**
     * Nullable boolean read with an isNull test first, like sex and newsletter.
     */
    @Override
    public Boolean realmGet$logged() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.loggedIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getBoolean(columnInfo.loggedIndex);
    }

    /**
     * Nullable boolean setter; null, true and false are all kept distinctly.
     */
    @Override
    public void realmSet$logged(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.loggedIndex, row.getIndex(), true);
            } else {
                row.getTable().setBoolean(columnInfo.loggedIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.loggedIndex);
        } else {
            proxyState.getRow$realm().setBoolean(columnInfo.loggedIndex, value);
        }
    }

    /**
     * Nullable boolean read with an isNull test first.
     */
    @Override
    public Boolean realmGet$gdprAccepted() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.gdprAcceptedIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getBoolean(columnInfo.gdprAcceptedIndex);
    }

    /**
     * Nullable boolean setter with the usual construction and managed branches.
     */
    @Override
    public void realmSet$gdprAccepted(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.gdprAcceptedIndex, row.getIndex(), true);
            } else {
                row.getTable().setBoolean(columnInfo.gdprAcceptedIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.gdprAcceptedIndex);
        } else {
            proxyState.getRow$realm().setBoolean(columnInfo.gdprAcceptedIndex, value);
        }
    }

    /**
     * Nullable date read the same way as birthDate.
     */
    @Override
    public Date realmGet$gdprDate() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.gdprDateIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.gdprDateIndex);
    }

    /**
     * Nullable date setter: null goes to setNull and a Date goes to setDate, in both branches.
     */
    @Override
    public void realmSet$gdprDate(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.gdprDateIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.gdprDateIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.gdprDateIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.gdprDateIndex, value);
        }
    }

    /**
     * Returns null when the link is empty. Otherwise getLink gives the target row index, and the
     * realm is asked for a Person over that row with acceptDefaultValue false and no excluded
     * fields.
     */
    @Override
    public Person realmGet$person() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.personIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(Person.class, proxyState.getRow$realm().getLink(columnInfo.personIndex), false, Collections.<String>emptyList());
    }

    /**
     * Link setter with extra steps during construction: the excluded-field check, and turning an
     * unmanaged Person into a managed one before linking.
     */
    @Override
    public void realmSet$person(com.mivivio.watches.app.model.database.Person value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // A field named in excludeFields is left alone during construction.
            // createOrUpdateUsingJsonObject puts "person" in the list it passes to
            // createObjectInternal when the JSON has that key, and then sets the link itself
            // afterwards.
            if (proxyState.getExcludeFields$realm().contains("person")) {
                return;
            }
            // An unmanaged Person is copied into the realm with copyToRealm first, so the link
            // always targets a real row. The cast requires this proxy's realm to be a Realm
            // instance.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.personIndex);
            } else {
                // checkValidObject runs before the target's row index is read from its own proxy
                // state.
                proxyState.checkValidObject(value);
                // Links by the target's row index, read through its RealmObjectProxy state; the
                // cast holds because value is managed at this point.
                row.getTable().setLink(columnInfo.personIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        // Outside construction no copy is made: the value goes straight to checkValidObject, and a
        // null value clears the link with nullifyLink.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.personIndex);
        } else {
            proxyState.checkValidObject(value);
            proxyState.getRow$realm().setLink(columnInfo.personIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Declares the shape this proxy expects: 26 persisted scalar properties and one link, in the
     * same order as the index fields. The three boolean arguments are primary key, indexed and
     * required; no property here is a primary key or indexed.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // 27 persisted properties and 0 computed ones.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Customer", 27, 0);
        // Only serverId, name, lastname and email pass true for required. These are exactly the
        // four columns whose setters throw on null.
        builder.addPersistedProperty("serverId", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("name", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("lastname", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("email", RealmFieldType.STRING, false, false, true);
        // From birthDate on, every scalar property passes false for required, which matches the
        // setNull branches in their setters.
        builder.addPersistedProperty("birthDate", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("nif", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("sex", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("newsletter", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("zendeskId", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("addressId", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("a_name", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("a_lastname", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("a_company", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("a_phone", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("a_fax", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("a_address_1", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("a_address_2", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("a_address_3", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("a_address_4", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("a_city", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("a_zip", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("a_country_id", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("a_region_id", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("logged", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("gdprAccepted", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("gdprDate", RealmFieldType.DATE, false, false, false);
        // The person link points at the class whose internal name is "Person"; the link may be
        // empty, matching the nullifyLink paths in realmSet$person.
        builder.addPersistedLinkProperty("person", RealmFieldType.OBJECT, "Person");
        return builder.build();
    }

    /**
     * Returns the shared schema object created at class initialisation; callers get the same
     * instance each time.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Resolves column indices against a live schema. Every accessor and static writer casts what
     * this produces back to CustomerColumnInfo.
     */
    public static CustomerColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new CustomerColumnInfo(schemaInfo);
    }

    /**
     * Same literal as the schema class name above and as ClassNameHelper.INTERNAL_CLASS_NAME.
     */
    public static String getSimpleClassName() {
        return "Customer";
    }

    /**
     * Exposes the internal class name as a compile-time constant.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "Customer";
    }

    /**
     * Creates a new managed Customer and copies each key present in json into it through the proxy
     * setters. Absent keys leave the column as createObjectInternal left it. A key holding JSON
     * null reaches the setter as null, which throws IllegalArgumentException for serverId, name,
     * lastname and email. The update flag is only forwarded to Person; no existing Customer row is
     * looked up here.
     */
    public static Customer createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Capacity 1 because person is the only link field that could be excluded.
        final List<String> excludeFields = new ArrayList<String>(1);
        if (json.has("person")) {
            excludeFields.add("person");
        }
        // true asks for default values to be accepted while the proxy is built, except for the
        // excluded fields. person is excluded exactly when the JSON will set it.
        Customer obj = realm.createObjectInternal(Customer.class, true, excludeFields);
        final com_mivivio_watches_app_model_database_CustomerRealmProxyInterface objProxy = (com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) obj;
        if (json.has("serverId")) {
            if (json.isNull("serverId")) {
                objProxy.realmSet$serverId(null);
            } else {
                // getInt throws JSONException when the value cannot be read as an int; the (int)
                // cast changes nothing.
                objProxy.realmSet$serverId((int) json.getInt("serverId"));
            }
        }
        if (json.has("name")) {
            if (json.isNull("name")) {
                objProxy.realmSet$name(null);
            } else {
                objProxy.realmSet$name((String) json.getString("name"));
            }
        }
        if (json.has("lastname")) {
            if (json.isNull("lastname")) {
                objProxy.realmSet$lastname(null);
            } else {
                objProxy.realmSet$lastname((String) json.getString("lastname"));
            }
        }
        if (json.has("email")) {
            if (json.isNull("email")) {
                objProxy.realmSet$email(null);
            } else {
                objProxy.realmSet$email((String) json.getString("email"));
            }
        }
        if (json.has("birthDate")) {
            if (json.isNull("birthDate")) {
                objProxy.realmSet$birthDate(null);
            } else {
                // A date may arrive as a String, parsed by JsonUtils.stringToDate, or as a number
                // read with getLong as milliseconds since the epoch. For example, 1500 becomes new
                // Date(1500), one and a half seconds after the epoch.
                Object timestamp = json.get("birthDate");
                if (timestamp instanceof String) {
                    objProxy.realmSet$birthDate(JsonUtils.stringToDate((String) timestamp));
                } else {
                    objProxy.realmSet$birthDate(new Date(json.getLong("birthDate")));
                }
            }
        }
        if (json.has("nif")) {
            if (json.isNull("nif")) {
                objProxy.realmSet$nif(null);
            } else {
                objProxy.realmSet$nif((String) json.getString("nif"));
            }
        }
        if (json.has("sex")) {
            if (json.isNull("sex")) {
                objProxy.realmSet$sex(null);
            } else {
                // getBoolean throws JSONException for a value it cannot read as a boolean, so a
                // malformed flag stops the whole import.
                objProxy.realmSet$sex((boolean) json.getBoolean("sex"));
            }
        }
        if (json.has("newsletter")) {
            if (json.isNull("newsletter")) {
                objProxy.realmSet$newsletter(null);
            } else {
                objProxy.realmSet$newsletter((boolean) json.getBoolean("newsletter"));
            }
        }
        if (json.has("zendeskId")) {
            if (json.isNull("zendeskId")) {
                objProxy.realmSet$zendeskId(null);
            } else {
                // zendeskId keeps the full long from getLong, with no narrowing to int.
                objProxy.realmSet$zendeskId((long) json.getLong("zendeskId"));
            }
        }
        if (json.has("addressId")) {
            if (json.isNull("addressId")) {
                objProxy.realmSet$addressId(null);
            } else {
                objProxy.realmSet$addressId((int) json.getInt("addressId"));
            }
        }
        if (json.has("a_name")) {
            if (json.isNull("a_name")) {
                objProxy.realmSet$a_name(null);
            } else {
                objProxy.realmSet$a_name((String) json.getString("a_name"));
            }
        }
        if (json.has("a_lastname")) {
            if (json.isNull("a_lastname")) {
                objProxy.realmSet$a_lastname(null);
            } else {
                objProxy.realmSet$a_lastname((String) json.getString("a_lastname"));
            }
        }
        if (json.has("a_company")) {
            if (json.isNull("a_company")) {
                objProxy.realmSet$a_company(null);
            } else {
                objProxy.realmSet$a_company((String) json.getString("a_company"));
            }
        }
        if (json.has("a_phone")) {
            if (json.isNull("a_phone")) {
                objProxy.realmSet$a_phone(null);
            } else {
                objProxy.realmSet$a_phone((String) json.getString("a_phone"));
            }
        }
        if (json.has("a_fax")) {
            if (json.isNull("a_fax")) {
                objProxy.realmSet$a_fax(null);
            } else {
                objProxy.realmSet$a_fax((String) json.getString("a_fax"));
            }
        }
        if (json.has("a_address_1")) {
            if (json.isNull("a_address_1")) {
                objProxy.realmSet$a_address_1(null);
            } else {
                objProxy.realmSet$a_address_1((String) json.getString("a_address_1"));
            }
        }
        if (json.has("a_address_2")) {
            if (json.isNull("a_address_2")) {
                objProxy.realmSet$a_address_2(null);
            } else {
                objProxy.realmSet$a_address_2((String) json.getString("a_address_2"));
            }
        }
        if (json.has("a_address_3")) {
            if (json.isNull("a_address_3")) {
                objProxy.realmSet$a_address_3(null);
            } else {
                objProxy.realmSet$a_address_3((String) json.getString("a_address_3"));
            }
        }
        if (json.has("a_address_4")) {
            if (json.isNull("a_address_4")) {
                objProxy.realmSet$a_address_4(null);
            } else {
                objProxy.realmSet$a_address_4((String) json.getString("a_address_4"));
            }
        }
        if (json.has("a_city")) {
            if (json.isNull("a_city")) {
                objProxy.realmSet$a_city(null);
            } else {
                objProxy.realmSet$a_city((String) json.getString("a_city"));
            }
        }
        if (json.has("a_zip")) {
            if (json.isNull("a_zip")) {
                objProxy.realmSet$a_zip(null);
            } else {
                objProxy.realmSet$a_zip((String) json.getString("a_zip"));
            }
        }
        if (json.has("a_country_id")) {
            if (json.isNull("a_country_id")) {
                objProxy.realmSet$a_country_id(null);
            } else {
                objProxy.realmSet$a_country_id((String) json.getString("a_country_id"));
            }
        }
        if (json.has("a_region_id")) {
            if (json.isNull("a_region_id")) {
                objProxy.realmSet$a_region_id(null);
            } else {
                objProxy.realmSet$a_region_id((int) json.getInt("a_region_id"));
            }
        }
        if (json.has("logged")) {
            if (json.isNull("logged")) {
                objProxy.realmSet$logged(null);
            } else {
                objProxy.realmSet$logged((boolean) json.getBoolean("logged"));
            }
        }
        if (json.has("gdprAccepted")) {
            if (json.isNull("gdprAccepted")) {
                objProxy.realmSet$gdprAccepted(null);
            } else {
                objProxy.realmSet$gdprAccepted((boolean) json.getBoolean("gdprAccepted"));
            }
        }
        if (json.has("gdprDate")) {
            if (json.isNull("gdprDate")) {
                objProxy.realmSet$gdprDate(null);
            } else {
                // Same dual handling as birthDate: text goes through stringToDate and anything
                // else through getLong milliseconds.
                Object timestamp = json.get("gdprDate");
                if (timestamp instanceof String) {
                    objProxy.realmSet$gdprDate(JsonUtils.stringToDate((String) timestamp));
                } else {
                    objProxy.realmSet$gdprDate(new Date(json.getLong("gdprDate")));
                }
            }
        }
        if (json.has("person")) {
            if (json.isNull("person")) {
                objProxy.realmSet$person(null);
            } else {
                // The nested JSON object is turned into a Person by the Person proxy, with the
                // same realm and update flag, and then linked. The excluded-field entry added
                // above keeps the construction-time setter from touching person first.
                com.mivivio.watches.app.model.database.Person personObj = com_mivivio_watches_app_model_database_PersonRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("person"), update);
                objProxy.realmSet$person(personObj);
            }
        }
        // Returns the managed object created at the start, now filled from json.
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a fresh unmanaged Customer, then copies it into
     * the realm with copyToRealm at the end. Nothing reaches the realm until every key has been
     * read. Unknown keys are skipped, and keys may arrive in any order.
     */
    public static Customer createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // A plain Customer, not a proxy. The setters below run on this unmanaged object, and the
        // realm sees the values only through copyToRealm at the end.
        Customer obj = new Customer();
        final com_mivivio_watches_app_model_database_CustomerRealmProxyInterface objProxy = (com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) obj;
        // beginObject requires the reader to be positioned at the start of an object; the matching
        // endObject comes after the loop.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("serverId")) {
                // peek tells a JSON null apart from a value. A null token must still be consumed
                // with skipValue before the next nextName, or the reader would be out of step.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$serverId((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$serverId(null);
                }
            } else if (name.equals("name")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$name((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$name(null);
                }
            } else if (name.equals("lastname")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$lastname((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$lastname(null);
                }
            } else if (name.equals("email")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$email((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$email(null);
                }
            } else if (name.equals("birthDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$birthDate(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    // Numeric timestamps are read as milliseconds since the epoch.
                    long timestamp = reader.nextLong();
                    // Only timestamps of 0 or more are stored: a number such as -5 is consumed but
                    // leaves birthDate unset, whereas 0 becomes the epoch itself. Any token other
                    // than null or a number is read as a string and parsed by
                    // JsonUtils.stringToDate.
                    if (timestamp > -1) {
                        objProxy.realmSet$birthDate(new Date(timestamp));
                    }
                } else {
                    objProxy.realmSet$birthDate(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("nif")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$nif((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$nif(null);
                }
            } else if (name.equals("sex")) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextBoolean throws if the token is not a boolean, for example a quoted
                    // "true".
                    objProxy.realmSet$sex((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$sex(null);
                }
            } else if (name.equals("newsletter")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$newsletter((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$newsletter(null);
                }
            } else if (name.equals("zendeskId")) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextLong reads the full 64-bit value, whereas serverId, addressId and
                    // a_region_id use nextInt.
                    objProxy.realmSet$zendeskId((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$zendeskId(null);
                }
            } else if (name.equals("addressId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$addressId((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$addressId(null);
                }
            } else if (name.equals("a_name")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$a_name((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$a_name(null);
                }
            } else if (name.equals("a_lastname")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$a_lastname((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$a_lastname(null);
                }
            } else if (name.equals("a_company")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$a_company((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$a_company(null);
                }
            } else if (name.equals("a_phone")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$a_phone((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$a_phone(null);
                }
            } else if (name.equals("a_fax")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$a_fax((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$a_fax(null);
                }
            } else if (name.equals("a_address_1")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$a_address_1((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$a_address_1(null);
                }
            } else if (name.equals("a_address_2")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$a_address_2((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$a_address_2(null);
                }
            } else if (name.equals("a_address_3")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$a_address_3((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$a_address_3(null);
                }
            } else if (name.equals("a_address_4")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$a_address_4((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$a_address_4(null);
                }
            } else if (name.equals("a_city")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$a_city((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$a_city(null);
                }
            } else if (name.equals("a_zip")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$a_zip((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$a_zip(null);
                }
            } else if (name.equals("a_country_id")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$a_country_id((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$a_country_id(null);
                }
            } else if (name.equals("a_region_id")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$a_region_id((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$a_region_id(null);
                }
            } else if (name.equals("logged")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$logged((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$logged(null);
                }
            } else if (name.equals("gdprAccepted")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$gdprAccepted((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$gdprAccepted(null);
                }
            } else if (name.equals("gdprDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$gdprDate(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    // gdprDate follows the same rule as birthDate: a negative number is consumed
                    // and ignored.
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        objProxy.realmSet$gdprDate(new Date(timestamp));
                    }
                } else {
                    objProxy.realmSet$gdprDate(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("person")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$person(null);
                } else {
                    // The nested object is read from the same reader by the Person proxy's stream
                    // parser, and its result is linked to the unmanaged customer.
                    com.mivivio.watches.app.model.database.Person personObj = com_mivivio_watches_app_model_database_PersonRealmProxy.createUsingJsonStream(realm, reader);
                    objProxy.realmSet$person(personObj);
                }
            } else {
                // Unrecognised keys are skipped together with their value, so extra JSON
                // properties are ignored.
                reader.skipValue();
            }
        }
        // Consumes the closing brace of the object that beginObject opened.
        reader.endObject();
        // Only here does the Customer reach the realm. copyToRealm returns the managed copy, which
        // is what callers receive, not obj.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps an existing row in a new proxy. The thread-local context is set with this realm, this
     * row and the Customer column info, acceptDefaultValue false and no excluded fields; the
     * constructor picks these up through realm$injectObjectContext.
     */
    private static com_mivivio_watches_app_model_database_CustomerRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(Customer.class), false, Collections.<String>emptyList());
        io.realm.com_mivivio_watches_app_model_database_CustomerRealmProxy obj = new io.realm.com_mivivio_watches_app_model_database_CustomerRealmProxy();
        // Cleared right after construction so the next object built on this thread cannot pick up
        // this row.
        objectContext.clear();
        return obj;
    }

    /**
     * Returns object itself when it is already managed by a realm at the same path, and throws
     * when it belongs to a realm on another thread. Otherwise the cache decides: an object already
     * copied in this operation yields its earlier copy, and anything else goes to copy.
     */
    public static Customer copyOrUpdate(Realm realm, CustomerColumnInfo columnInfo, Customer object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm realm$realm = cachedRealmObject.realmGet$proxyState().getRealm$realm();
                // threadId is compared before the path, so an object from another thread is
                // rejected even when it lives in the same file.
                if (realm$realm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same path means the same realm file, so no copy is needed. A managed object from
                // a different file falls through and is copied like an unmanaged one.
                if (realm$realm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to the proxies already created for them, which keeps
        // shared or cyclic references pointing at one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Customer) cachedRealmObject;
        }

        return copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Writes every scalar column through one OsObjectBuilder, creates the row, wraps it with
     * newProxyInstance, and only then sets the person link. The update flag is not used for
     * Customer's own row; it is passed on to Person's copyOrUpdate.
     */
    public static Customer copy(Realm realm, CustomerColumnInfo columnInfo, Customer newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // copy is public, so it repeats the cache check rather than relying on the check in
        // copyOrUpdate.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Customer) cachedRealmObject;
        }

        com_mivivio_watches_app_model_database_CustomerRealmProxyInterface realmObjectSource = (com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) newObject;

        Table table = realm.getTable(Customer.class);
        // The builder collects values keyed by column index, and the row is written only when
        // createNewObject runs below.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Add all non-"object reference" fields
        builder.addInteger(columnInfo.serverIdIndex, realmObjectSource.realmGet$serverId());
        builder.addString(columnInfo.nameIndex, realmObjectSource.realmGet$name());
        builder.addString(columnInfo.lastnameIndex, realmObjectSource.realmGet$lastname());
        builder.addString(columnInfo.emailIndex, realmObjectSource.realmGet$email());
        // Nullable values such as birthDate are handed to the builder as null when absent. The
        // required serverId, name, lastname and email are read the same way, with no null test on
        // this side.
        builder.addDate(columnInfo.birthDateIndex, realmObjectSource.realmGet$birthDate());
        builder.addString(columnInfo.nifIndex, realmObjectSource.realmGet$nif());
        builder.addBoolean(columnInfo.sexIndex, realmObjectSource.realmGet$sex());
        builder.addBoolean(columnInfo.newsletterIndex, realmObjectSource.realmGet$newsletter());
        builder.addInteger(columnInfo.zendeskIdIndex, realmObjectSource.realmGet$zendeskId());
        builder.addInteger(columnInfo.addressIdIndex, realmObjectSource.realmGet$addressId());
        builder.addString(columnInfo.a_nameIndex, realmObjectSource.realmGet$a_name());
        builder.addString(columnInfo.a_lastnameIndex, realmObjectSource.realmGet$a_lastname());
        builder.addString(columnInfo.a_companyIndex, realmObjectSource.realmGet$a_company());
        builder.addString(columnInfo.a_phoneIndex, realmObjectSource.realmGet$a_phone());
        builder.addString(columnInfo.a_faxIndex, realmObjectSource.realmGet$a_fax());
        builder.addString(columnInfo.a_address_1Index, realmObjectSource.realmGet$a_address_1());
        builder.addString(columnInfo.a_address_2Index, realmObjectSource.realmGet$a_address_2());
        builder.addString(columnInfo.a_address_3Index, realmObjectSource.realmGet$a_address_3());
        builder.addString(columnInfo.a_address_4Index, realmObjectSource.realmGet$a_address_4());
        builder.addString(columnInfo.a_cityIndex, realmObjectSource.realmGet$a_city());
        builder.addString(columnInfo.a_zipIndex, realmObjectSource.realmGet$a_zip());
        builder.addString(columnInfo.a_country_idIndex, realmObjectSource.realmGet$a_country_id());
        builder.addInteger(columnInfo.a_region_idIndex, realmObjectSource.realmGet$a_region_id());
        builder.addBoolean(columnInfo.loggedIndex, realmObjectSource.realmGet$logged());
        builder.addBoolean(columnInfo.gdprAcceptedIndex, realmObjectSource.realmGet$gdprAccepted());
        builder.addDate(columnInfo.gdprDateIndex, realmObjectSource.realmGet$gdprDate());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        Row row = builder.createNewObject();
        // newProxyInstance wraps the row with acceptDefaultValue false, so any setter call during
        // the proxy's construction is dropped and the builder's values stay.
        io.realm.com_mivivio_watches_app_model_database_CustomerRealmProxy realmObjectCopy = newProxyInstance(realm, row);
        cache.put(newObject, realmObjectCopy);

        // Finally add all fields that reference other Realm Objects, either directly or through a list
        Person personObj = realmObjectSource.realmGet$person();
        // Three cases for the link: null clears it; a Person already in the cache reuses its
        // proxy; any other Person is handled by the Person proxy with the same cache, update flag
        // and import flags.
        if (personObj == null) {
            realmObjectCopy.realmSet$person(null);
        } else {
            Person cachepersonObj = (Person) cache.get(personObj);
            if (cachepersonObj != null) {
                realmObjectCopy.realmSet$person(cachepersonObj);
            } else {
                // Person's own column info is fetched from the realm schema and cast to
                // PersonColumnInfo before the recursive call.
                realmObjectCopy.realmSet$person(com_mivivio_watches_app_model_database_PersonRealmProxy.copyOrUpdate(realm, (com_mivivio_watches_app_model_database_PersonRealmProxy.PersonColumnInfo) realm.getSchema().getColumnInfo(Person.class), personObj, update, cache, flags));
            }
        }

        // Callers get the new proxy, never newObject, even when newObject was a managed object
        // from another realm file.
        return realmObjectCopy;
    }

    /**
     * Writes object into a new row through native Table calls without creating a proxy, and
     * returns the row index. A managed object from the same realm path is not copied: its existing
     * row index is returned and nothing is written.
     */
    public static long insert(Realm realm, Customer object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Customer.class);
        long tableNativePtr = table.getNativePtr();
        CustomerColumnInfo columnInfo = (CustomerColumnInfo) realm.getSchema().getColumnInfo(Customer.class);
        // cache.put comes right after the row exists and before the person link is followed. A
        // recursive insert that meets this object again therefore gets this row index instead of
        // making a second row.
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        Number realmGet$serverId = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$serverId();
        // Only non-null values are written, so a null field leaves the new row's cell as createRow
        // made it. The last false marks the write as not a default value.
        if (realmGet$serverId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.serverIdIndex, rowIndex, realmGet$serverId.longValue(), false);
        }
        String realmGet$name = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        }
        String realmGet$lastname = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$lastname();
        if (realmGet$lastname != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.lastnameIndex, rowIndex, realmGet$lastname, false);
        }
        String realmGet$email = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$email();
        if (realmGet$email != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.emailIndex, rowIndex, realmGet$email, false);
        }
        Date realmGet$birthDate = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$birthDate();
        if (realmGet$birthDate != null) {
            // Dates are stored as their getTime() milliseconds through nativeSetTimestamp.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.birthDateIndex, rowIndex, realmGet$birthDate.getTime(), false);
        }
        String realmGet$nif = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$nif();
        if (realmGet$nif != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nifIndex, rowIndex, realmGet$nif, false);
        }
        Boolean realmGet$sex = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$sex();
        if (realmGet$sex != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.sexIndex, rowIndex, realmGet$sex, false);
        }
        Boolean realmGet$newsletter = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$newsletter();
        if (realmGet$newsletter != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.newsletterIndex, rowIndex, realmGet$newsletter, false);
        }
        Number realmGet$zendeskId = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$zendeskId();
        if (realmGet$zendeskId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.zendeskIdIndex, rowIndex, realmGet$zendeskId.longValue(), false);
        }
        Number realmGet$addressId = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$addressId();
        if (realmGet$addressId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.addressIdIndex, rowIndex, realmGet$addressId.longValue(), false);
        }
        String realmGet$a_name = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_name();
        if (realmGet$a_name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a_nameIndex, rowIndex, realmGet$a_name, false);
        }
        String realmGet$a_lastname = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_lastname();
        if (realmGet$a_lastname != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a_lastnameIndex, rowIndex, realmGet$a_lastname, false);
        }
        String realmGet$a_company = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_company();
        if (realmGet$a_company != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a_companyIndex, rowIndex, realmGet$a_company, false);
        }
        String realmGet$a_phone = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_phone();
        if (realmGet$a_phone != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a_phoneIndex, rowIndex, realmGet$a_phone, false);
        }
        String realmGet$a_fax = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_fax();
        if (realmGet$a_fax != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a_faxIndex, rowIndex, realmGet$a_fax, false);
        }
        String realmGet$a_address_1 = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_address_1();
        if (realmGet$a_address_1 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a_address_1Index, rowIndex, realmGet$a_address_1, false);
        }
        String realmGet$a_address_2 = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_address_2();
        if (realmGet$a_address_2 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a_address_2Index, rowIndex, realmGet$a_address_2, false);
        }
        String realmGet$a_address_3 = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_address_3();
        if (realmGet$a_address_3 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a_address_3Index, rowIndex, realmGet$a_address_3, false);
        }
        String realmGet$a_address_4 = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_address_4();
        if (realmGet$a_address_4 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a_address_4Index, rowIndex, realmGet$a_address_4, false);
        }
        String realmGet$a_city = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_city();
        if (realmGet$a_city != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a_cityIndex, rowIndex, realmGet$a_city, false);
        }
        String realmGet$a_zip = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_zip();
        if (realmGet$a_zip != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a_zipIndex, rowIndex, realmGet$a_zip, false);
        }
        String realmGet$a_country_id = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_country_id();
        if (realmGet$a_country_id != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a_country_idIndex, rowIndex, realmGet$a_country_id, false);
        }
        Number realmGet$a_region_id = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_region_id();
        if (realmGet$a_region_id != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.a_region_idIndex, rowIndex, realmGet$a_region_id.longValue(), false);
        }
        Boolean realmGet$logged = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$logged();
        if (realmGet$logged != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.loggedIndex, rowIndex, realmGet$logged, false);
        }
        Boolean realmGet$gdprAccepted = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$gdprAccepted();
        if (realmGet$gdprAccepted != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.gdprAcceptedIndex, rowIndex, realmGet$gdprAccepted, false);
        }
        Date realmGet$gdprDate = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$gdprDate();
        if (realmGet$gdprDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.gdprDateIndex, rowIndex, realmGet$gdprDate.getTime(), false);
        }

        // The link is set only when person is non-null. The Person's row index comes from the
        // cache or from a recursive insert that shares the same cache.
        Person personObj = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$person();
        if (personObj != null) {
            Long cachepersonObj = cache.get(personObj);
            if (cachepersonObj == null) {
                cachepersonObj = com_mivivio_watches_app_model_database_PersonRealmProxy.insert(realm, personObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.personIndex, rowIndex, cachepersonObj, false);
        }
        // Returns the index of the new row, which callers can store in their own cache for later
        // links.
        return rowIndex;
    }

    /**
     * Performs the single-object insert's writes for every element, but the table, native pointer
     * and column info are looked up once for the whole batch. Elements already in the cache are
     * skipped, and managed objects from the same realm path are recorded with their existing row
     * index rather than copied.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(Customer.class);
        long tableNativePtr = table.getNativePtr();
        CustomerColumnInfo columnInfo = (CustomerColumnInfo) realm.getSchema().getColumnInfo(Customer.class);
        RealmModel object = null;
        while (objects.hasNext()) {
            // Each element is cast to Customer, so an element of another model class throws
            // ClassCastException.
            object = (Customer) objects.next();
            // An object repeated in the iterator, or already inserted through a link from an
            // earlier element, is written once.
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = OsObject.createRow(table);
            cache.put(object, rowIndex);
            Number realmGet$serverId = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$serverId();
            if (realmGet$serverId != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.serverIdIndex, rowIndex, realmGet$serverId.longValue(), false);
            }
            String realmGet$name = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$name();
            if (realmGet$name != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
            }
            String realmGet$lastname = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$lastname();
            if (realmGet$lastname != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.lastnameIndex, rowIndex, realmGet$lastname, false);
            }
            String realmGet$email = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$email();
            if (realmGet$email != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.emailIndex, rowIndex, realmGet$email, false);
            }
            Date realmGet$birthDate = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$birthDate();
            if (realmGet$birthDate != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.birthDateIndex, rowIndex, realmGet$birthDate.getTime(), false);
            }
            String realmGet$nif = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$nif();
            if (realmGet$nif != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.nifIndex, rowIndex, realmGet$nif, false);
            }
            Boolean realmGet$sex = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$sex();
            if (realmGet$sex != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.sexIndex, rowIndex, realmGet$sex, false);
            }
            Boolean realmGet$newsletter = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$newsletter();
            if (realmGet$newsletter != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.newsletterIndex, rowIndex, realmGet$newsletter, false);
            }
            Number realmGet$zendeskId = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$zendeskId();
            if (realmGet$zendeskId != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.zendeskIdIndex, rowIndex, realmGet$zendeskId.longValue(), false);
            }
            Number realmGet$addressId = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$addressId();
            if (realmGet$addressId != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.addressIdIndex, rowIndex, realmGet$addressId.longValue(), false);
            }
            String realmGet$a_name = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_name();
            if (realmGet$a_name != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.a_nameIndex, rowIndex, realmGet$a_name, false);
            }
            String realmGet$a_lastname = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_lastname();
            if (realmGet$a_lastname != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.a_lastnameIndex, rowIndex, realmGet$a_lastname, false);
            }
            String realmGet$a_company = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_company();
            if (realmGet$a_company != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.a_companyIndex, rowIndex, realmGet$a_company, false);
            }
            String realmGet$a_phone = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_phone();
            if (realmGet$a_phone != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.a_phoneIndex, rowIndex, realmGet$a_phone, false);
            }
            String realmGet$a_fax = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_fax();
            if (realmGet$a_fax != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.a_faxIndex, rowIndex, realmGet$a_fax, false);
            }
            String realmGet$a_address_1 = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_address_1();
            if (realmGet$a_address_1 != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.a_address_1Index, rowIndex, realmGet$a_address_1, false);
            }
            String realmGet$a_address_2 = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_address_2();
            if (realmGet$a_address_2 != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.a_address_2Index, rowIndex, realmGet$a_address_2, false);
            }
            String realmGet$a_address_3 = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_address_3();
            if (realmGet$a_address_3 != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.a_address_3Index, rowIndex, realmGet$a_address_3, false);
            }
            String realmGet$a_address_4 = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_address_4();
            if (realmGet$a_address_4 != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.a_address_4Index, rowIndex, realmGet$a_address_4, false);
            }
            String realmGet$a_city = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_city();
            if (realmGet$a_city != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.a_cityIndex, rowIndex, realmGet$a_city, false);
            }
            String realmGet$a_zip = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_zip();
            if (realmGet$a_zip != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.a_zipIndex, rowIndex, realmGet$a_zip, false);
            }
            String realmGet$a_country_id = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_country_id();
            if (realmGet$a_country_id != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.a_country_idIndex, rowIndex, realmGet$a_country_id, false);
            }
            Number realmGet$a_region_id = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_region_id();
            if (realmGet$a_region_id != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.a_region_idIndex, rowIndex, realmGet$a_region_id.longValue(), false);
            }
            Boolean realmGet$logged = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$logged();
            if (realmGet$logged != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.loggedIndex, rowIndex, realmGet$logged, false);
            }
            Boolean realmGet$gdprAccepted = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$gdprAccepted();
            if (realmGet$gdprAccepted != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.gdprAcceptedIndex, rowIndex, realmGet$gdprAccepted, false);
            }
            Date realmGet$gdprDate = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$gdprDate();
            if (realmGet$gdprDate != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.gdprDateIndex, rowIndex, realmGet$gdprDate.getTime(), false);
            }

            Person personObj = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$person();
            if (personObj != null) {
                Long cachepersonObj = cache.get(personObj);
                if (cachepersonObj == null) {
                    cachepersonObj = com_mivivio_watches_app_model_database_PersonRealmProxy.insert(realm, personObj, cache);
                }
                // Here the link goes through table.setLink, where the single-object version calls
                // Table.nativeSetLink. Both take the column, the row, the target index and the
                // false flag.
                table.setLink(columnInfo.personIndex, rowIndex, cachepersonObj, false);
            }
        }
    }

    /**
     * Like insert, but every column is written: a null value is stored with nativeSetNull, and a
     * null person clears the link with nativeNullifyLink. The schema has no primary key, and the
     * method creates a new row with OsObject.createRow; it does not look up an existing one.
     */
    public static long insertOrUpdate(Realm realm, Customer object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Customer.class);
        long tableNativePtr = table.getNativePtr();
        CustomerColumnInfo columnInfo = (CustomerColumnInfo) realm.getSchema().getColumnInfo(Customer.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        Number realmGet$serverId = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$serverId();
        if (realmGet$serverId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.serverIdIndex, rowIndex, realmGet$serverId.longValue(), false);
        } else {
            // The else branch writes an explicit null where insert would leave the cell untouched.
            Table.nativeSetNull(tableNativePtr, columnInfo.serverIdIndex, rowIndex, false);
        }
        String realmGet$name = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
        }
        String realmGet$lastname = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$lastname();
        if (realmGet$lastname != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.lastnameIndex, rowIndex, realmGet$lastname, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.lastnameIndex, rowIndex, false);
        }
        String realmGet$email = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$email();
        if (realmGet$email != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.emailIndex, rowIndex, realmGet$email, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.emailIndex, rowIndex, false);
        }
        Date realmGet$birthDate = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$birthDate();
        if (realmGet$birthDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.birthDateIndex, rowIndex, realmGet$birthDate.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.birthDateIndex, rowIndex, false);
        }
        String realmGet$nif = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$nif();
        if (realmGet$nif != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nifIndex, rowIndex, realmGet$nif, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nifIndex, rowIndex, false);
        }
        Boolean realmGet$sex = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$sex();
        if (realmGet$sex != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.sexIndex, rowIndex, realmGet$sex, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.sexIndex, rowIndex, false);
        }
        Boolean realmGet$newsletter = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$newsletter();
        if (realmGet$newsletter != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.newsletterIndex, rowIndex, realmGet$newsletter, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.newsletterIndex, rowIndex, false);
        }
        Number realmGet$zendeskId = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$zendeskId();
        if (realmGet$zendeskId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.zendeskIdIndex, rowIndex, realmGet$zendeskId.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.zendeskIdIndex, rowIndex, false);
        }
        Number realmGet$addressId = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$addressId();
        if (realmGet$addressId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.addressIdIndex, rowIndex, realmGet$addressId.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.addressIdIndex, rowIndex, false);
        }
        String realmGet$a_name = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_name();
        if (realmGet$a_name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a_nameIndex, rowIndex, realmGet$a_name, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.a_nameIndex, rowIndex, false);
        }
        String realmGet$a_lastname = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_lastname();
        if (realmGet$a_lastname != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a_lastnameIndex, rowIndex, realmGet$a_lastname, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.a_lastnameIndex, rowIndex, false);
        }
        String realmGet$a_company = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_company();
        if (realmGet$a_company != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a_companyIndex, rowIndex, realmGet$a_company, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.a_companyIndex, rowIndex, false);
        }
        String realmGet$a_phone = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_phone();
        if (realmGet$a_phone != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a_phoneIndex, rowIndex, realmGet$a_phone, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.a_phoneIndex, rowIndex, false);
        }
        String realmGet$a_fax = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_fax();
        if (realmGet$a_fax != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a_faxIndex, rowIndex, realmGet$a_fax, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.a_faxIndex, rowIndex, false);
        }
        String realmGet$a_address_1 = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_address_1();
        if (realmGet$a_address_1 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a_address_1Index, rowIndex, realmGet$a_address_1, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.a_address_1Index, rowIndex, false);
        }
        String realmGet$a_address_2 = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_address_2();
        if (realmGet$a_address_2 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a_address_2Index, rowIndex, realmGet$a_address_2, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.a_address_2Index, rowIndex, false);
        }
        String realmGet$a_address_3 = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_address_3();
        if (realmGet$a_address_3 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a_address_3Index, rowIndex, realmGet$a_address_3, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.a_address_3Index, rowIndex, false);
        }
        String realmGet$a_address_4 = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_address_4();
        if (realmGet$a_address_4 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a_address_4Index, rowIndex, realmGet$a_address_4, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.a_address_4Index, rowIndex, false);
        }
        String realmGet$a_city = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_city();
        if (realmGet$a_city != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a_cityIndex, rowIndex, realmGet$a_city, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.a_cityIndex, rowIndex, false);
        }
        String realmGet$a_zip = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_zip();
        if (realmGet$a_zip != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a_zipIndex, rowIndex, realmGet$a_zip, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.a_zipIndex, rowIndex, false);
        }
        String realmGet$a_country_id = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_country_id();
        if (realmGet$a_country_id != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a_country_idIndex, rowIndex, realmGet$a_country_id, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.a_country_idIndex, rowIndex, false);
        }
        Number realmGet$a_region_id = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_region_id();
        if (realmGet$a_region_id != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.a_region_idIndex, rowIndex, realmGet$a_region_id.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.a_region_idIndex, rowIndex, false);
        }
        Boolean realmGet$logged = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$logged();
        if (realmGet$logged != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.loggedIndex, rowIndex, realmGet$logged, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.loggedIndex, rowIndex, false);
        }
        Boolean realmGet$gdprAccepted = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$gdprAccepted();
        if (realmGet$gdprAccepted != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.gdprAcceptedIndex, rowIndex, realmGet$gdprAccepted, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.gdprAcceptedIndex, rowIndex, false);
        }
        Date realmGet$gdprDate = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$gdprDate();
        if (realmGet$gdprDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.gdprDateIndex, rowIndex, realmGet$gdprDate.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.gdprDateIndex, rowIndex, false);
        }

        Person personObj = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$person();
        if (personObj != null) {
            Long cachepersonObj = cache.get(personObj);
            if (cachepersonObj == null) {
                // Recursion goes to Person's insertOrUpdate rather than its insert, sharing the
                // same cache.
                cachepersonObj = com_mivivio_watches_app_model_database_PersonRealmProxy.insertOrUpdate(realm, personObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.personIndex, rowIndex, cachepersonObj, false);
        } else {
            // A null person clears the link column explicitly, matching the null writes for the
            // scalar columns above.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.personIndex, rowIndex);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate: the same shared lookups and cache-based skipping as the batch
     * insert, with explicit nulls for every absent value.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(Customer.class);
        long tableNativePtr = table.getNativePtr();
        CustomerColumnInfo columnInfo = (CustomerColumnInfo) realm.getSchema().getColumnInfo(Customer.class);
        RealmModel object = null;
        while (objects.hasNext()) {
            object = (Customer) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            // Managed objects from the same path are recorded in the cache with their row index
            // and not rewritten, so links from later elements resolve to that row.
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = OsObject.createRow(table);
            cache.put(object, rowIndex);
            Number realmGet$serverId = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$serverId();
            if (realmGet$serverId != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.serverIdIndex, rowIndex, realmGet$serverId.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.serverIdIndex, rowIndex, false);
            }
            String realmGet$name = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$name();
            if (realmGet$name != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
            }
            String realmGet$lastname = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$lastname();
            if (realmGet$lastname != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.lastnameIndex, rowIndex, realmGet$lastname, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.lastnameIndex, rowIndex, false);
            }
            String realmGet$email = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$email();
            if (realmGet$email != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.emailIndex, rowIndex, realmGet$email, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.emailIndex, rowIndex, false);
            }
            Date realmGet$birthDate = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$birthDate();
            if (realmGet$birthDate != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.birthDateIndex, rowIndex, realmGet$birthDate.getTime(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.birthDateIndex, rowIndex, false);
            }
            String realmGet$nif = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$nif();
            if (realmGet$nif != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.nifIndex, rowIndex, realmGet$nif, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.nifIndex, rowIndex, false);
            }
            Boolean realmGet$sex = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$sex();
            if (realmGet$sex != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.sexIndex, rowIndex, realmGet$sex, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.sexIndex, rowIndex, false);
            }
            Boolean realmGet$newsletter = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$newsletter();
            if (realmGet$newsletter != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.newsletterIndex, rowIndex, realmGet$newsletter, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.newsletterIndex, rowIndex, false);
            }
            Number realmGet$zendeskId = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$zendeskId();
            if (realmGet$zendeskId != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.zendeskIdIndex, rowIndex, realmGet$zendeskId.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.zendeskIdIndex, rowIndex, false);
            }
            Number realmGet$addressId = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$addressId();
            if (realmGet$addressId != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.addressIdIndex, rowIndex, realmGet$addressId.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.addressIdIndex, rowIndex, false);
            }
            String realmGet$a_name = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_name();
            if (realmGet$a_name != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.a_nameIndex, rowIndex, realmGet$a_name, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.a_nameIndex, rowIndex, false);
            }
            String realmGet$a_lastname = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_lastname();
            if (realmGet$a_lastname != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.a_lastnameIndex, rowIndex, realmGet$a_lastname, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.a_lastnameIndex, rowIndex, false);
            }
            String realmGet$a_company = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_company();
            if (realmGet$a_company != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.a_companyIndex, rowIndex, realmGet$a_company, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.a_companyIndex, rowIndex, false);
            }
            String realmGet$a_phone = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_phone();
            if (realmGet$a_phone != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.a_phoneIndex, rowIndex, realmGet$a_phone, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.a_phoneIndex, rowIndex, false);
            }
            String realmGet$a_fax = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_fax();
            if (realmGet$a_fax != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.a_faxIndex, rowIndex, realmGet$a_fax, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.a_faxIndex, rowIndex, false);
            }
            String realmGet$a_address_1 = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_address_1();
            if (realmGet$a_address_1 != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.a_address_1Index, rowIndex, realmGet$a_address_1, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.a_address_1Index, rowIndex, false);
            }
            String realmGet$a_address_2 = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_address_2();
            if (realmGet$a_address_2 != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.a_address_2Index, rowIndex, realmGet$a_address_2, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.a_address_2Index, rowIndex, false);
            }
            String realmGet$a_address_3 = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_address_3();
            if (realmGet$a_address_3 != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.a_address_3Index, rowIndex, realmGet$a_address_3, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.a_address_3Index, rowIndex, false);
            }
            String realmGet$a_address_4 = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_address_4();
            if (realmGet$a_address_4 != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.a_address_4Index, rowIndex, realmGet$a_address_4, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.a_address_4Index, rowIndex, false);
            }
            String realmGet$a_city = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_city();
            if (realmGet$a_city != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.a_cityIndex, rowIndex, realmGet$a_city, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.a_cityIndex, rowIndex, false);
            }
            String realmGet$a_zip = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_zip();
            if (realmGet$a_zip != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.a_zipIndex, rowIndex, realmGet$a_zip, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.a_zipIndex, rowIndex, false);
            }
            String realmGet$a_country_id = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_country_id();
            if (realmGet$a_country_id != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.a_country_idIndex, rowIndex, realmGet$a_country_id, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.a_country_idIndex, rowIndex, false);
            }
            Number realmGet$a_region_id = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$a_region_id();
            if (realmGet$a_region_id != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.a_region_idIndex, rowIndex, realmGet$a_region_id.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.a_region_idIndex, rowIndex, false);
            }
            Boolean realmGet$logged = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$logged();
            if (realmGet$logged != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.loggedIndex, rowIndex, realmGet$logged, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.loggedIndex, rowIndex, false);
            }
            Boolean realmGet$gdprAccepted = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$gdprAccepted();
            if (realmGet$gdprAccepted != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.gdprAcceptedIndex, rowIndex, realmGet$gdprAccepted, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.gdprAcceptedIndex, rowIndex, false);
            }
            Date realmGet$gdprDate = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$gdprDate();
            if (realmGet$gdprDate != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.gdprDateIndex, rowIndex, realmGet$gdprDate.getTime(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.gdprDateIndex, rowIndex, false);
            }

            Person personObj = ((com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) object).realmGet$person();
            if (personObj != null) {
                Long cachepersonObj = cache.get(personObj);
                if (cachepersonObj == null) {
                    // The cache is checked first so that a Person shared by several customers in
                    // the batch gets one row.
                    cachepersonObj = com_mivivio_watches_app_model_database_PersonRealmProxy.insertOrUpdate(realm, personObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.personIndex, rowIndex, cachepersonObj, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.personIndex, rowIndex);
            }
        }
    }

    /**
     * Builds an unmanaged Customer from a managed one, copying every scalar through the getters
     * and then detaching person one level deeper. Returns null when realmObject is null or
     * currentDepth exceeds maxDepth. For example, with maxDepth 0 the Customer itself is copied
     * and the person call receives depth 1, above the limit.
     */
    public static Customer createDetachedCopy(Customer realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache is keyed by the managed source object and records the shallowest depth at
        // which it was copied.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Customer unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new Customer();
            // A new entry stores the current depth as minDepth together with the empty unmanaged
            // object, before any field is filled, so a cycle back to this Customer finds it.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Already copied at the same or a shallower depth, so that copy went at least as
                // deep and is returned as is. For example, first met at depth 2 and met again at
                // depth 1: 1 < 2, so the fields are copied again into the same unmanaged object
                // with minDepth lowered to 1, and its person can go one level further.
                return (Customer) cachedObject.object;
            }
            unmanagedObject = (Customer) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        com_mivivio_watches_app_model_database_CustomerRealmProxyInterface unmanagedCopy = (com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) unmanagedObject;
        com_mivivio_watches_app_model_database_CustomerRealmProxyInterface realmSource = (com_mivivio_watches_app_model_database_CustomerRealmProxyInterface) realmObject;
        // Each scalar is read from the managed source through its getter and written through the
        // unmanaged copy's setter, in schema order.
        unmanagedCopy.realmSet$serverId(realmSource.realmGet$serverId());
        unmanagedCopy.realmSet$name(realmSource.realmGet$name());
        unmanagedCopy.realmSet$lastname(realmSource.realmGet$lastname());
        unmanagedCopy.realmSet$email(realmSource.realmGet$email());
        unmanagedCopy.realmSet$birthDate(realmSource.realmGet$birthDate());
        unmanagedCopy.realmSet$nif(realmSource.realmGet$nif());
        unmanagedCopy.realmSet$sex(realmSource.realmGet$sex());
        unmanagedCopy.realmSet$newsletter(realmSource.realmGet$newsletter());
        unmanagedCopy.realmSet$zendeskId(realmSource.realmGet$zendeskId());
        unmanagedCopy.realmSet$addressId(realmSource.realmGet$addressId());
        unmanagedCopy.realmSet$a_name(realmSource.realmGet$a_name());
        unmanagedCopy.realmSet$a_lastname(realmSource.realmGet$a_lastname());
        unmanagedCopy.realmSet$a_company(realmSource.realmGet$a_company());
        unmanagedCopy.realmSet$a_phone(realmSource.realmGet$a_phone());
        unmanagedCopy.realmSet$a_fax(realmSource.realmGet$a_fax());
        unmanagedCopy.realmSet$a_address_1(realmSource.realmGet$a_address_1());
        unmanagedCopy.realmSet$a_address_2(realmSource.realmGet$a_address_2());
        unmanagedCopy.realmSet$a_address_3(realmSource.realmGet$a_address_3());
        unmanagedCopy.realmSet$a_address_4(realmSource.realmGet$a_address_4());
        unmanagedCopy.realmSet$a_city(realmSource.realmGet$a_city());
        unmanagedCopy.realmSet$a_zip(realmSource.realmGet$a_zip());
        unmanagedCopy.realmSet$a_country_id(realmSource.realmGet$a_country_id());
        unmanagedCopy.realmSet$a_region_id(realmSource.realmGet$a_region_id());
        unmanagedCopy.realmSet$logged(realmSource.realmGet$logged());
        unmanagedCopy.realmSet$gdprAccepted(realmSource.realmGet$gdprAccepted());
        unmanagedCopy.realmSet$gdprDate(realmSource.realmGet$gdprDate());

        // Deep copy of person
        unmanagedCopy.realmSet$person(com_mivivio_watches_app_model_database_PersonRealmProxy.createDetachedCopy(realmSource.realmGet$person(), currentDepth + 1, maxDepth, cache));

        // Returns the unmanaged object, which may be the one already in the cache when it was
        // refilled at a shallower depth.
        return unmanagedObject;
    }

    @Override
    public String toString() {
        // An invalid object yields the fixed text "Invalid object" instead of reading any column.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Format: Customer = proxy[{serverId:5},{name:...},...,{person:Person}], with one
        // {key:value} group per column, separated by commas, in schema order.
        StringBuilder stringBuilder = new StringBuilder("Customer = proxy[");
        stringBuilder.append("{serverId:");
        stringBuilder.append(realmGet$serverId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(realmGet$name());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastname:");
        stringBuilder.append(realmGet$lastname());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{email:");
        stringBuilder.append(realmGet$email());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{birthDate:");
        // Nullable columns go through a null test and print "null". Each such getter runs twice
        // when the value is present.
        stringBuilder.append(realmGet$birthDate() != null ? realmGet$birthDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{nif:");
        stringBuilder.append(realmGet$nif() != null ? realmGet$nif() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sex:");
        stringBuilder.append(realmGet$sex() != null ? realmGet$sex() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{newsletter:");
        stringBuilder.append(realmGet$newsletter() != null ? realmGet$newsletter() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{zendeskId:");
        stringBuilder.append(realmGet$zendeskId() != null ? realmGet$zendeskId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{addressId:");
        stringBuilder.append(realmGet$addressId() != null ? realmGet$addressId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{a_name:");
        stringBuilder.append(realmGet$a_name() != null ? realmGet$a_name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{a_lastname:");
        stringBuilder.append(realmGet$a_lastname() != null ? realmGet$a_lastname() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{a_company:");
        stringBuilder.append(realmGet$a_company() != null ? realmGet$a_company() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{a_phone:");
        stringBuilder.append(realmGet$a_phone() != null ? realmGet$a_phone() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{a_fax:");
        stringBuilder.append(realmGet$a_fax() != null ? realmGet$a_fax() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{a_address_1:");
        stringBuilder.append(realmGet$a_address_1() != null ? realmGet$a_address_1() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{a_address_2:");
        stringBuilder.append(realmGet$a_address_2() != null ? realmGet$a_address_2() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{a_address_3:");
        stringBuilder.append(realmGet$a_address_3() != null ? realmGet$a_address_3() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{a_address_4:");
        stringBuilder.append(realmGet$a_address_4() != null ? realmGet$a_address_4() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{a_city:");
        stringBuilder.append(realmGet$a_city() != null ? realmGet$a_city() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{a_zip:");
        stringBuilder.append(realmGet$a_zip() != null ? realmGet$a_zip() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{a_country_id:");
        stringBuilder.append(realmGet$a_country_id() != null ? realmGet$a_country_id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{a_region_id:");
        stringBuilder.append(realmGet$a_region_id() != null ? realmGet$a_region_id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{logged:");
        stringBuilder.append(realmGet$logged() != null ? realmGet$logged() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{gdprAccepted:");
        stringBuilder.append(realmGet$gdprAccepted() != null ? realmGet$gdprAccepted() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{gdprDate:");
        stringBuilder.append(realmGet$gdprDate() != null ? realmGet$gdprDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{person:");
        // The linked Person is shown only as the word Person or null, so printing never walks into
        // the Person object.
        stringBuilder.append(realmGet$person() != null ? "Person" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the proxy's state to the static helpers, which read its realm and row through this
     * method.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Identity is the realm file path, the table name and the row index, the same three parts that
     * equals compares, so two proxies over one row hash alike. 17 and 31 are the usual seed and
     * multiplier.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int. For rowIndex 4294967299 (high word 1, low word
        // 3), 4294967299 ^ 1 gives 4294967298, which casts to 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared rather than instanceof, so objects of any other class, another
        // proxy type included, never match.
        if (o == null || getClass() != o.getClass()) return false;

        com_mivivio_watches_app_model_database_CustomerRealmProxy aCustomer = (com_mivivio_watches_app_model_database_CustomerRealmProxy)o;

        final String path = proxyState.getRealm$realm().getPath();
        final String otherPath = aCustomer.proxyState.getRealm$realm().getPath();
        // Paths are compared null-safely: two null paths count as equal, and one null path does
        // not match a non-null one.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        final String tableName = proxyState.getRow$realm().getTable().getName();
        final String otherTableName = aCustomer.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // With the same file and table, the row index decides; a different index means a different
        // row.
        if (proxyState.getRow$realm().getIndex() != aCustomer.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
