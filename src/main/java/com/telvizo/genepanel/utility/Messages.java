package com.telvizo.genepanel.utility;

import com.telvizo.framework.messages.IMessages;

import java.util.Locale;
import java.util.MissingResourceException;

import org.springframework.context.MessageSource;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Provides a wrapper class using the Spring MessageSource to retreive messages. Features methods
 * to retrieve common Messages.
 */
public class Messages  implements IMessages{

    /** MessageSource instance from Spring configuration. */
    private static MessageSource messageSource;

    /* Static block to load all string from resource file on application initialization. */
    static {
        // Runs once, on first use of the class. If the Spring file or a bean it needs is missing,
        // the class fails to initialise and every later call to it fails too.
        loadMessageBundle();
    }

    /**
     * Get message key for the given key. Uses empty argument array.
     *
     * @param messageKey
     *            The message key to retrieve the message for.
     * @return message String for the requested key.
     */
    public static String getMessage(int messageKey) {
        return getMessage(messageKey, new String[] {});
    }

    /**
     * Get message for the passed integer key and pass a string array of arguments to format the
     * string.
     *
     * @param messageKey
     *            to get the appropriate message.
     * @param args
     *            array of strings are passed as arguments to Java's formatting functions to format
     *            the message.
     * @return the formatted message.
     */
    public static String getMessage(int messageKey, String[] args) {
        // The int key becomes its decimal text, so 1001 looks up code "1001". Spring throws
        // NoSuchMessageException when the code is unknown.
        return messageSource.getMessage(messageKey + "", args, Locale.getDefault());
    }

    /**
     * Get message key for the given key. Uses empty argument array.
     *
     * @param messageKey
     *            The message key.
     * @return message String for the requested key.
     */
    public static String getMessage(String messageKey) {
        return getMessage(messageKey, new String[] {});
    }

    /**
     * Get message for the passed string key and pass a string array of arguments to format the
     * string.
     *
     * @param messageKey
     *            to get the appropriate message.
     * @param args
     *            array of strings are passed as arguments to Java's formatting functions to format
     *            the message.
     * @return the formatted message.
     */
    public static String getMessage(String messageKey, String[] args) {
        return messageSource.getMessage(messageKey, args, Locale.getDefault());
    }

    /**
     * Get message for the passed integer key.
     *
     * @param messageKey
     *            the key to get the appropriate error message.
     * @return the message.
     */
    public static String getErrorMessage(int messageKey) {
        return getMessage(messageKey);
    }

    /**
     * Load the resource bundle.
     */
    private static void loadMessageBundle() {
        ClassPathXmlApplicationContext ac = null;
        // Spring configuration file
        ac = new ClassPathXmlApplicationContext("MessageBundle-config.xml");
        // Load messagesource object
        messageSource = (MessageSource) ac.getBean("messageSource");
        // Boolean.valueOf is true only for "true" in any case. Any other text, such as "yes",
        // selects the configured "locale" bean.
        Locale locale = null;
        // check if user want to use its own locale or want to use system
        // locale
        String useSysLocale = (String) ac.getBean("useSysLocale");
        // if the system locale is requested or not configured, use it
        if (useSysLocale == null || Boolean.valueOf(useSysLocale).booleanValue()) {
            // by default set system locale
            locale = Locale.getDefault();
        } else {
            // otherwise get the locale from the configuration
            locale = (Locale) ac.getBean("locale");
        }
        // set locale
        Locale.setDefault(locale);
    }

    /**
     * Get message for the passed message key and apply a given pattern to format the string. Uses
     * an array of objects passed in the pArgs parameter for the pattern values.
     *
     * @param messageKey
     *            the key to get the message for
     * @param pArgs
     *            array of objects are used as arguments to pass to Java's
     *            formatting/pattern/messageformat functions.
     * @return the message String formatted using the Java pattern functions.
     */
    public static String applyPattern(int messageKey, Object[] pArgs) {
        // Same lookup as getMessage(int, String[]), but takes Object[] so that numbers or dates
        // can be formatted by the message's pattern.
        return messageSource.getMessage(messageKey + "", pArgs, Locale.getDefault());
    }

    /**
     * Implements IMessages by delegating to the static lookup with no arguments.
     */
    public String getMessageForKey(String key) {
        return getMessage(key);
    }

    public String getMessagesForkey(int key) {
        return getMessage(key);
    }

    public static String getMessagesOrNull(int messageKey) {
        try {
            // Because the default message is null, Spring returns null for an unknown code rather
            // than throwing.
            return messageSource.getMessage(messageKey + "", new Object[] {}, null, Locale.getDefault());
        } catch (MissingResourceException mre) {
            return null;
        }
    }

    /**
     * String-key variant of the lookup above; it yields null for an unknown key.
     */
    public static String getMessagesOrNull(String messageKey) {
        try {
            return messageSource.getMessage(messageKey, new Object[] {}, null, Locale.getDefault());
        } catch (MissingResourceException mre) {
            return null;
        }
    }

    /**
     * Gets the application display locale.
     *
     * @return the application display locale
     */
    public static Locale getApplicationDisplayLocale() {
        // This is the locale that loadMessageBundle set as the JVM default.
        return Locale.getDefault();
    }

    /**
     * Gets the application version.
     *
     * @return the application version
     */
    public static String getApplicationVersion() {
        // The version text is read from message key 150000, so it changes with the message bundle,
        // not with the code.
        return Messages.getMessage(150000);
    }

}
