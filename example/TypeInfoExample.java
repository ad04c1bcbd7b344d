import com.prinenia.core.BaseConnection;
import com.prinenia.core.DynamicOid;
import com.prinenia.jdbc.AbstractTypeInfoCache;
import com.prinenia.jdbc.TypeInfoCache;

/**
 * Prints the type metadata that the cache of a compatible level gives for a type name and typmod:
 * java -cp target/classes example/TypeInfoExample.java LEVEL TYPE TYPMOD
 */
public class TypeInfoExample {
	public static void main(String[] args) {
		// Takes three arguments; fewer throw ArrayIndexOutOfBoundsException, and a non-numeric
		// typmod throws NumberFormatException.
		final String level = args[0];
		String typeName = args[1];
		int typmod = Integer.parseInt(args[2]);
		// As the driver's connection would be: its compatible level, and the raw oid that the
		// server assigned to this database.
		final DynamicOid dynamicOid = new DynamicOid(16384);
		BaseConnection connection = new BaseConnection() {
			public String getCompatibleLevel() {
				return level;
			}

			public DynamicOid getDynamicOid() {
				return dynamicOid;
			}
		};
		// Integer.MAX_VALUE is the unknownLength, so an undeclared length prints as 2147483647.
		TypeInfoCache typeInfoCache = new TypeInfoCache(connection, Integer.MAX_VALUE);
		AbstractTypeInfoCache cache = typeInfoCache.getTypeInfoCacheFactory().getTypeInfoCache();
		// An unknown name gives oid 0, and then a null name, Types.OTHER and a null class.
		int oid = typeInfoCache.getOid(typeName);
		System.out.println("cache: " + cache.getClass().getSimpleName());
		System.out.println("oid: " + oid);
		System.out.println("name: " + typeInfoCache.getTypeName(oid));
		System.out.println("sql type: " + typeInfoCache.getSQLType(oid));
		System.out.println("java class: " + typeInfoCache.getJavaClass(oid));
		System.out.println("precision: " + cache.getPrecision(oid, typmod, connection));
		System.out.println("scale: " + cache.getScale(oid, typmod, connection));
		System.out.println("display size: " + cache.getDisplaySize(oid, typmod, connection));
		System.out.println("column size: " + cache.getColumnSize(oid, typmod, connection));
	}
}
