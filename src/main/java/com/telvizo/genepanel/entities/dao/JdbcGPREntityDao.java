/*
 * Each public operation turns its arguments into a lookup from placeholder name to value, built by
 * parameters, or by entry for one map entry. The lookup then goes either to query or to update.
 * Query opens a connection, runs one SELECT and shapes its rows through read and entity; update
 * runs one or more statements through run on a single transaction. prepare is the one place where
 * SQL text becomes a PreparedStatement: it swaps the placeholders for JDBC markers in order and
 * converts each value for binding. The only state is the bean name (set through BeanNameAware),
 * the entity class and the constructor column count; nothing is kept between calls, and failures
 * inside query and update are logged and come back as null or false.
 */
package com.telvizo.genepanel.entities.dao;

import com.google.gson.Gson;
import com.telvizo.genepanel.entities.AbstractGPREntity;
import com.telvizo.genepanel.utility.DBUtil;
import com.telvizo.genepanel.utility.QueryProperties;

import htsjdk.samtools.SAMSequenceDictionary;
import htsjdk.samtools.SAMSequenceRecord;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.sql.Array;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.SimpleTypeConverter;
import org.springframework.beans.factory.BeanNameAware;

/**
 * The DAO of one factory key on PostgreSQL; its bean name is that key. Every statement is an entry
 * of the queries file (DB_QUERIES_FILE) read through {@link QueryProperties#getQuery(String)}: a
 * statement key is its own entry, the entity operations use the entries &lt;bean name&gt;.ALL,
 * .BY_ID, .BY_COLUMN, .SAVE, .SAVE_ATTRIBUTE (once per entity attribute), .DELETE and .ATTRIBUTE
 * (for a key without an entry: the attribute named by the key). A {NAME} in the SQL is a JDBC
 * parameter: an entry of the where map; ID, the id argument; VALUE, a single value; 0, 1, ..., the
 * elements of an array value; ATTRIBUTE and VALUE, the entries of a map value (the statement runs
 * once per entry); for a save, the entity property whose name equals NAME apart from case and
 * underscores. Values are bound as text (dates as timestamps, objects as JSON) and PostgreSQL
 * casts them. The entry KEY.result names the shape of the result: value (first column of the first
 * row, the default), list, set, map (first column to second), entity or entities (the rows of
 * &lt;bean name&gt;.SELECT followed by the entry, mapped to the entity class), dictionary (a
 * SAMSequenceDictionary of name and length rows); "entities &lt;class&gt; &lt;constructor columns&gt;"
 * maps the rows of the key's own query to another class. Each call uses its own connection.
 */
public class JdbcGPREntityDao extends AbstractGPREntityDao implements BeanNameAware {

	private static final Logger objLogger = Logger.getLogger(JdbcGPREntityDao.class.getName());

	/**
	 * Group 1 is the placeholder name, made of word characters and dots: "{gene.id}" gives
	 * "gene.id". Braces around anything else, such as "{a-b}", stay in the SQL as plain text.
	 */
	private static final Pattern PARAMETER = Pattern.compile("\\{([\\w.]+)\\}");

	/**
	 * One Gson instance serves every call; Gson instances are thread-safe.
	 */
	private static final Gson GSON = new Gson();

	/**
	 * Every entity key is this name plus a suffix, so it must be set before the first call.
	 */
	private String name;

	/**
	 * When this is null, the one-word "entity" and "entities" shapes have no class to build,
	 * entity() fails, and the query returns null.
	 */
	private Class<?> entityClass;

	/**
	 * Defaults to 0, which selects the no-argument constructor.
	 */
	private int constructorColumns;

	@Override
	public void setBeanName(String name) {
		this.name = name;
	}

	/**
	 * @param entityClass the class the rows of &lt;bean name&gt;.SELECT are mapped to
	 */
	public void setEntityClass(Class<?> entityClass) {
		this.entityClass = entityClass;
	}

	/**
	 * @param constructorColumns how many leading columns of a row go to the entity constructor
	 *            with that many parameters (0: the no-argument constructor); the other columns go
	 *            to the setter named by the column label, apart from case and underscores
	 */
	public void setConstructorColumns(int constructorColumns) {
		this.constructorColumns = constructorColumns;
	}

	@Override
	public Object getAllEntities() {
		// ALL gets no id, value or where map, so its ID, VALUE and named placeholders bind null;
		// the result is a list, empty when no rows match.
		return query(name + ".ALL", "entities", parameters(null, null, null));
	}

	@Override
	public Object getEntityByID(String id) {
		// The entity shape keeps only the first row, so a BY_ID query matching several rows still
		// returns one entity; null means either no row or a failure.
		return query(name + ".BY_ID", "entity", parameters(id, null, null));
	}

	@Override
	public Object getEntityByColumn(Map whereParameters) {
		return query(name + ".BY_COLUMN", "entities", parameters(null, null, whereParameters));
	}

	@Override
	public void deleteEntityByID(String id) {
		// The boolean from update is dropped, so a failed delete shows only in the log.
		update(name + ".DELETE", connection -> run(connection, name + ".DELETE", parameters(id, null, null)));
	}

	@Override
	public Object getAllEntitiesColumnData(String columnName, Map whereParameters) {
		return getEntityData(null, columnName, whereParameters);
	}

	@Override
	public Object getEntityData(String id, String columnName, Map whereParameters) {
		// A key without its own entry is read as an attribute name. For example,
		// getEntityData("7", "GENOME_BUILD", null) runs <bean name>.ATTRIBUTE with {KEY} bound to
		// "GENOME_BUILD" and {ID} to "7". The caller's where map is not used on this path.
		if (QueryProperties.getQuery(columnName) == null) {
			Map<String, String> attribute = Map.of("KEY", columnName);
			return query(name + ".ATTRIBUTE", "value", parameters(id, null, attribute));
		}
		// The default shape is value; the key's own .result entry can ask for a list, map or other
		// shape.
		return query(columnName, "value", parameters(id, null, whereParameters));
	}

	@Override
	public boolean updateEntityData(String id, String columnName, Object columnValues, Map whereParameters) {
		// Built once and shared by every execution below, so ID and the where entries are the same
		// for each map entry.
		Function<String, Object> parameters = parameters(id, columnValues, whereParameters);
		return update(columnName, connection -> {
			// A map value runs the statement once per entry, all in the same transaction: {"A"=1,
			// "B"=2} runs it with ATTRIBUTE "A" and VALUE 1, then with "B" and 2. An empty map
			// runs nothing, yet still commits and returns true.
			if (columnValues instanceof Map) {
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) columnValues).entrySet()) {
					run(connection, columnName, entry(entry, parameters));
				}
			} else {
				run(connection, columnName, parameters);
			}
		});
	}

	@Override
	public boolean saveEntity(AbstractGPREntity gprEntity) {
		BeanWrapper entity = new BeanWrapperImpl(gprEntity);
		// Every placeholder of SAVE must name a readable property, so {GENOME_BUILD} reads
		// genomeBuild. An unknown name throws; update catches the exception, skips the commit and
		// returns false.
		Function<String, Object> properties = parameter -> {
			String property = property(entity, parameter, true);
			if (property == null) {
				throw new IllegalArgumentException(name + ".SAVE names no property " + parameter);
			}
			return entity.getPropertyValue(property);
		};
		return update(name + ".SAVE", connection -> {
			// SAVE runs first and the attribute rows follow on the same connection, so a failure
			// in any of them skips the single commit.
			run(connection, name + ".SAVE", properties);
			Map<String, Object> attributes = gprEntity.getEntityAttributes();
			// Attribute rows are written only when the entity has an attribute map and the queries
			// file has SAVE_ATTRIBUTE; otherwise only the SAVE row is written.
			if (attributes != null && QueryProperties.getQuery(name + ".SAVE_ATTRIBUTE") != null) {
				for (Map.Entry<String, Object> attribute : attributes.entrySet()) {
					// In each run, ATTRIBUTE and VALUE come from the map entry and all other
					// placeholders come from the entity's properties.
					run(connection, name + ".SAVE_ATTRIBUTE", entry(attribute, properties));
				}
			}
		});
	}

	@Override
	public boolean checkConnection() {
		try (Connection connection = connect()) {
			// Waits at most 5 seconds for the server, and connect() also limits the connection
			// attempt to 5 seconds.
			return connection.isValid(5);
		} catch (SQLException e) {
			objLogger.warn("The database does not answer: " + e.getMessage());
			return false;
		}
	}

	/** Statements run on one connection, committed together. */
	private interface Work {
		/**
		 * Lets the statement lambdas throw SQLException, which the java.util.function types cannot
		 * do.
		 */
		void run(Connection connection) throws SQLException;
	}

	private static Connection connect() throws SQLException {
		// The settings are read from DBUtil on every call, so a changed URL or user takes effect
		// on the next connection.
		Properties settings = new Properties();
		String user = DBUtil.getProperty(DBUtil.databaseUserName);
		if (user != null) {
			settings.setProperty("user", user);
		}
		String password = DBUtil.getProperty(DBUtil.databasePassword);
		if (password != null) {
			settings.setProperty("password", password);
		}
		settings.setProperty("connectTimeout", "5");
		// With this setting the PostgreSQL driver sends string parameters untyped, so the server
		// casts the text that prepare binds to each column's type, for example "12" into an
		// integer column.
		settings.setProperty("stringtype", "unspecified");
		return DriverManager.getConnection(DBUtil.getProperty(DBUtil.databaseUrl), settings);
	}

	private static boolean update(String key, Work work) {
		try (Connection connection = connect()) {
			// With auto-commit off, every statement of the work joins one transaction, which is
			// committed only after all of them ran.
			connection.setAutoCommit(false);
			work.run(connection);
			connection.commit();
			return true;
		} catch (SQLException | RuntimeException e) {
			objLogger.error(key + " failed", e);
			return false;
		}
	}

	private Object query(String key, String defaultShape, Function<String, Object> parameters) {
		// The .result entry is split on spaces. One word picks a shape for the configured entity
		// class. Three words, such as "entities com.example.Gene 2", read the rows into that class
		// with two constructor columns.
		String[] shape = Objects.toString(QueryProperties.getQuery(key + ".result"), defaultShape).split(" ");
		// Only the one-word entity shapes get <bean name>.SELECT in front. For example, a SELECT
		// of "SELECT * FROM t" and a BY_ID of "WHERE id = {ID}" together form the full query; a
		// three-word shape runs the key's SQL on its own.
		String prefix = shape.length == 1 && shape[0].startsWith("entit") ? QueryProperties.getQuery(name + ".SELECT") + " " : "";
		try (Connection connection = connect();
				PreparedStatement statement = prepare(connection, key, prefix, parameters);
				ResultSet rows = statement.executeQuery()) {
			return shape.length == 1 ? read(rows, shape[0], entityClass, constructorColumns)
					: read(rows, shape[0], Class.forName(shape[1]), Integer.parseInt(shape[2]));
		} catch (SQLException | ReflectiveOperationException | RuntimeException e) {
			objLogger.error(key + " failed", e);
			// Null is also what an empty value or entity result gives, so callers cannot tell a
			// failure from missing data.
			return null;
		}
	}

	private static void run(Connection connection, String key, Function<String, Object> parameters)
			throws SQLException {
		// Runs inside a transaction with no prefix added; any rows the statement returns are
		// ignored.
		try (PreparedStatement statement = prepare(connection, key, "", parameters)) {
			statement.execute();
		}
	}

	/** Replaces each {NAME} of the entry by a JDBC parameter bound to its value. */
	private static PreparedStatement prepare(Connection connection, String key, String prefix,
			Function<String, Object> parameters) throws SQLException {
		String sql = QueryProperties.getQuery(key);
		// A missing entry becomes an SQLException, so query and update log it and return null or
		// false like any other database failure.
		if (sql == null) {
			throw new SQLException("The queries file has no entry " + key);
		}
		List<Object> values = new ArrayList<>();
		StringBuilder text = new StringBuilder();
		// The prefix is scanned too, so the SELECT entry may hold placeholders of its own.
		Matcher matcher = PARAMETER.matcher(prefix + sql);
		while (matcher.find()) {
			// Values are collected in the order their placeholders appear, which is also the order
			// of the ? markers, so index i binds parameter i + 1. A name used twice is bound
			// twice.
			values.add(parameters.apply(matcher.group(1)));
			matcher.appendReplacement(text, "?");
		}
		matcher.appendTail(text);
		PreparedStatement statement = connection.prepareStatement(text.toString());
		for (int i = 0; i < values.size(); i++) {
			Object value = values.get(i);
			// Dates are tested before the simple-type branch, which would turn them into text, so
			// they reach the database as timestamps; java.sql dates count as Dates here too.
			if (value instanceof Date) {
				value = new Timestamp(((Date) value).getTime());
			} else if (value instanceof Enum) {
				value = ((Enum<?>) value).name();
			} else if (value != null) {
				// Strings, numbers, booleans and other simple types bind as their text. Anything
				// else binds as JSON, so a List of "a" and "b" binds as ["a","b"]. A null binds as
				// SQL null.
				value = BeanUtils.isSimpleValueType(value.getClass()) ? String.valueOf(value) : GSON.toJson(value);
			}
			statement.setObject(i + 1, value);
		}
		return statement;
	}

	private static Function<String, Object> parameters(String id, Object value, Map<?, ?> where) {
		// Lookup order is the where map, then ID, then VALUE, then an all-digit name used as an
		// array index, and otherwise null. For example, a where map of {"ID"="7"} with id "3"
		// binds {ID} to "7".
		return parameter -> {
			if (where != null && where.containsKey(parameter)) {
				return where.get(parameter);
			}
			if (parameter.equals("ID")) {
				return id;
			}
			if (parameter.equals("VALUE")) {
				return value;
			}
			// {0} and {1} index the value as an Object[]. A String[] works; an int[] or a value
			// that is not an array throws, and the call fails.
			return parameter.chars().allMatch(Character::isDigit) ? ((Object[]) value)[Integer.parseInt(parameter)] : null;
		};
	}

	private static Function<String, Object> entry(Map.Entry<?, ?> entry, Function<String, Object> others) {
		// ATTRIBUTE and VALUE are taken from the entry before the other lookup, so they hide any
		// where map entry with the same name.
		return parameter -> parameter.equals("ATTRIBUTE") ? entry.getKey()
				: parameter.equals("VALUE") ? entry.getValue() : others.apply(parameter);
	}

	private Object read(ResultSet rows, String shape, Class<?> type, int count)
			throws SQLException, ReflectiveOperationException {
		if (shape.equals("value")) {
			// Only the first row is read, and no rows give null. A SQL array comes back as the
			// Java array that getArray builds.
			Object value = rows.next() ? rows.getObject(1) : null;
			return value instanceof Array ? ((Array) value).getArray() : value;
		}
		if (shape.equals("map")) {
			// LinkedHashMap keeps the row order; when two rows share a first column, the later
			// row's value wins.
			Map<Object, Object> map = new LinkedHashMap<>();
			while (rows.next()) {
				map.put(rows.getObject(1), rows.getObject(2));
			}
			return map;
		}
		if (shape.equals("dictionary")) {
			SAMSequenceDictionary dictionary = new SAMSequenceDictionary();
			while (rows.next()) {
				// Column 1 is the sequence name and column 2 is its length as an int.
				dictionary.addSequence(new SAMSequenceRecord(rows.getString(1), rows.getInt(2)));
			}
			return dictionary;
		}
		// A set drops duplicate first-column values and keeps first-seen order. Every other shape
		// name, including list, entity and entities, collects its rows in a list.
		Collection<Object> result = shape.equals("set") ? new LinkedHashSet<>() : new ArrayList<>();
		while (rows.next()) {
			result.add(shape.startsWith("entit") ? entity(rows, type, count) : rows.getObject(1));
		}
		// Every row is still built; the entity shape returns only the first one, or null when no
		// row matched.
		if (shape.equals("entity")) {
			return result.isEmpty() ? null : result.iterator().next();
		}
		return result;
	}

	/** Builds the entity of the current row through its constructor and setters. */
	private Object entity(ResultSet row, Class<?> type, int count) throws SQLException, ReflectiveOperationException {
		Constructor<?> constructor = null;
		// The last public constructor with exactly count parameters wins. When there is none, the
		// constructor stays null, the call fails, and query returns null.
		for (Constructor<?> candidate : type.getConstructors()) {
			if (candidate.getParameterCount() == count) {
				constructor = candidate;
			}
		}
		Object[] arguments = new Object[count];
		// Column i + 1 feeds constructor parameter i. With count 2 and columns (id, name,
		// genome_build), id and name go to the constructor and genome_build goes to a setter
		// below.
		for (int i = 0; i < count; i++) {
			arguments[i] = convert(row.getObject(i + 1), constructor.getParameterTypes()[i],
					constructor.getGenericParameterTypes()[i]);
		}
		BeanWrapper entity = new BeanWrapperImpl(constructor.newInstance(arguments));
		ResultSetMetaData columns = row.getMetaData();
		for (int i = count + 1; i <= columns.getColumnCount(); i++) {
			String property = property(entity, columns.getColumnLabel(i), false);
			Object value = row.getObject(i);
			// Labels with no writable property and SQL nulls are skipped, so those properties keep
			// whatever the constructor set.
			if (property != null && value != null) {
				PropertyDescriptor descriptor = entity.getPropertyDescriptor(property);
				// Passing the setter's generic type lets a JSON column fill a List<String>
				// property with strings.
				entity.setPropertyValue(property, convert(value, descriptor.getPropertyType(),
						descriptor.getWriteMethod().getGenericParameterTypes()[0]));
			}
		}
		return entity.getWrappedInstance();
	}

	/** JSON text becomes the object it describes; other values are converted by Spring. */
	private static Object convert(Object value, Class<?> type, Type genericType) {
		// Only text bound for a type that is neither simple nor Object is parsed as JSON, for
		// example '["a","b"]' into a List<String>. All other values go to Spring's converter,
		// which turns "5" into 5 for an int property.
		if (value instanceof String && type != Object.class && !BeanUtils.isSimpleValueType(type)) {
			return GSON.fromJson((String) value, genericType);
		}
		return new SimpleTypeConverter().convertIfNecessary(value, type);
	}

	/** The readable or writable property whose name equals the label apart from case and underscores. */
	private static String property(BeanWrapper entity, String label, boolean readable) {
		// Case and underscores are dropped on both sides, so "GENOME_BUILD" and genomeBuild both
		// become "genomebuild".
		String wanted = label.replace("_", "").toLowerCase(Locale.ROOT);
		for (PropertyDescriptor descriptor : entity.getPropertyDescriptors()) {
			if (descriptor.getName().replace("_", "").toLowerCase(Locale.ROOT).equals(wanted)
					&& (readable ? descriptor.getReadMethod() : descriptor.getWriteMethod()) != null) {
				return descriptor.getName();
			}
		}
		return null;
	}
}
