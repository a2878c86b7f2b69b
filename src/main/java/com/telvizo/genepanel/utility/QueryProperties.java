package com.telvizo.genepanel.utility;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;

import org.springframework.context.support.ClassPathXmlApplicationContext;

public class QueryProperties {
	private static Properties	qryProperties	= new Properties();

	private static MessageFormat formatter = new MessageFormat("");
	static {
		// DB_QUERIES_FILE is a key in the application config, which getStream maps to the resource
		// path.
		qryProperties = PropertyFileReaderWriter.readFile("DB_QUERIES_FILE");
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("MessageBundle-config.xml");
		Locale locale = (Locale) context.getBean("locale");
		formatter.setLocale(locale);

	}

	/**
	 * This method returns the query value
	 * 
	 * @param key Currently passes query key pattern
	 * @return the query for the key
	 */
	public static String getQuery(String key) {
		return qryProperties.getProperty(key);
	}

	/**
	 * This method returns the formatter message (Replace Query key with parameters)
	 * 
	 * @param key Query key pattern
	 * @param params Object array
	 * @return the query with the parameters applied
	 */
	public static String applyPattern(String key, Object[] params) {
		// MessageFormat treats a single quote as an escape, so a literal quote in a query pattern
		// must be written as ''. Number parameters are formatted for the locale, so 1234 becomes
		// "1,234" in an English locale.
		synchronized (formatter) {
			formatter.applyPattern(qryProperties.getProperty(key));
			return formatter.format(params);
		}
	}
}
