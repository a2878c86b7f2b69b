/*
 * Loads, saves and applies HTTP proxy settings, and tests whether a URL can be reached.
 * getSetProxySetting reads the config entry "PROXY_CONFIG_FILE", puts the trimmed, non-blank
 * values (with the password decrypted) into a map, then sets or blanks JVM-wide system properties
 * and may install a default Authenticator. setProxySetting checks the port, encrypts the password
 * through encryptPass and writes the merged values back under the same entry, so the next
 * getSetProxySetting call sees them. checkNetworkConnection opens a URL, directly or through a
 * Proxy, and maps failures to message texts.
 */
package com.telvizo.genepanel.proxy;

import com.telvizo.genepanel.utility.Messages;
import com.telvizo.genepanel.utility.PropertyFileReaderWriter;

import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * The string constants are of two kinds: names of entries in the proxy config file, and names of
 * JVM system properties that getSetProxySetting writes.
 */
public class ProxyUtil {

    /**
     * PROXY_DOMAIN_VALUE_KEY = &quot;proxyDomain&quot;;
     */
    public static final String PROXY_DOMAIN_VALUE_KEY = "proxyDomain";

    /**
     * PROXY_HOST_VALUE_KEY = &quot;proxyHost&quot;;
     */
    public static final String PROXY_HOST_VALUE_KEY = "proxyHost";

    /**
     * PROXY_PORT_VALUE_KEY = &quot;proxyPort&quot;;
     */
    public static final String PROXY_PORT_VALUE_KEY = "proxyPort";

    /**
     * PROXY_USER_VALUE_KEY = &quot;proxyUser&quot;;
     */
    public static final String PROXY_USER_VALUE_KEY = "proxyUser";

    /**
     * PROXY_PWD_VALUE_KEY = &quot;proxyPassword&quot;;
     */
    public static final String PROXY_PWD_VALUE_KEY = "proxyPassword";

    /**
     * PROXY_WORKSTATION_VALUE_KEY = &quot;proxyWorkstation&quot;;
     */
    public static final String PROXY_WORKSTATION_VALUE_KEY = "proxyWorkstation";

    /**
     * USE_PROXY_KEY = &quot;useProxy&quot;;
     */
    public static final String USE_PROXY_KEY = "useProxy";

    /**
     * HOSTKEY = &quot;hostKey&quot;;
     */
    public static final String HOSTKEY = "hostKey";

    /**
     * PORTKEY = &quot;portKey&quot;;
     */
    public static final String PORTKEY = "portKey";

    /**
     * USERKEY = &quot;proxyUserKey&quot;;
     */
    public static final String USERKEY = "proxyUserKey";

    /**
     * PWDKEY = &quot;proxyPasswordkey&quot;;
     */
    public static final String PWDKEY = "proxyPasswordkey";

    /**
     * HTTP_PROXY_HOSTKEY = &quot;http.proxyHost&quot;;
     */
    public static final String HTTP_PROXY_HOSTKEY = "http.proxyHost";

    /**
     * HTTP_PROXY_PORTKEY = &quot;http.proxyPort&quot;;
     */
    public static final String HTTP_PROXY_PORTKEY = "http.proxyPort";

    /**
     * HTTP_PROXY_USERKEY = &quot;http.proxyUser&quot;;
     */
    public static final String HTTP_PROXY_USERKEY = "http.proxyUser";

    /**
     * HTTP_PROXY_PWKEY = &quot;http.proxyPassword&quot;;
     */
    public static final String HTTP_PROXY_PWKEY = "http.proxyPassword";

    /**
     * PROXY_SETKEY = &quot;proxySet&quot;;
     */

    public static final String PROXY_SETKEY = "proxySet";

    /**
     * HTTP_PROXYSETKEY = &quot;http.proxySet&quot;;
     */
    public static final String HTTP_PROXYSETKEY = "http.proxySet";

    /**
     * HTTPS_PROXYSETKEY = &quot;https.proxySet&quot;;
     */
    public static final String HTTPS_PROXYSETKEY = "https.proxySet";

    /**
     * TRUE_VAL = &quot;true&quot;;
     */
    public static final String TRUE_VAL = "true";

    /**
     * FALSE_VAL = &quot;false&quot;;
     */
    public static final String FALSE_VAL = "false";

    /**
     * LOCALHOST = &quot;localhost&quot;;
     */
    public static final String LOCALHOST = "localhost";

    /**
     * logger = Logger.getLogger(ProxyUtil. class.getName());
     */
    private static final Logger logger = Logger.getLogger(ProxyUtil.class.getName());


    /**
     * <code>getSetProxySetting</code> reads the proxy configuration. If
     * useProxy is false empty strings are used for properties: http.proxyHost,
     * ${Proxy.hostKey}, http.proxyPort and ${Proxy.portKey}. If useProxy is true they
     * are set to the configured values, and proxySet, http.proxySet and
     * https.proxySet are set to true.
     *
     * @return a <code>HashMap&lt;String, String&gt;</code> value
     */
    public static HashMap<String, String> getSetProxySetting() {

        // The returned map always holds useProxy; any other key is present only when its config
        // value was non-blank, and the password it holds is the decrypted one.
        HashMap<String, String> proxyMap = new HashMap<String, String>();
        Properties proxyProperties = PropertyFileReaderWriter
                .readFile("PROXY_CONFIG_FILE");

        String useProxyStr = proxyProperties.getProperty(USE_PROXY_KEY);
        boolean useProxy = false;
        if (useProxyStr != null && useProxyStr.trim().length() > 0) {
            // Boolean.valueOf is true only for "true" in any case and does not trim, so " true" or
            // "yes" leaves the proxy off.
            useProxy = Boolean.valueOf(useProxyStr).booleanValue();
        }

        proxyMap.put(USE_PROXY_KEY, "" + useProxy);

        String proxyDomain = proxyProperties.getProperty(PROXY_DOMAIN_VALUE_KEY);
        // The values of hostKey, portKey, userKey and pwKey are themselves names of extra system
        // properties that get the host, port, user and password next to the fixed http.*
        // properties.
        String hostKey = proxyProperties.getProperty(HOSTKEY);

        String proxyHost = proxyProperties.getProperty(PROXY_HOST_VALUE_KEY);

        String portKey = proxyProperties.getProperty(PORTKEY);
        String proxyPort = proxyProperties.getProperty(PROXY_PORT_VALUE_KEY);

        String userKey = proxyProperties.getProperty(USERKEY);
        String proxyUser = proxyProperties.getProperty(PROXY_USER_VALUE_KEY);

        String pwKey = proxyProperties.getProperty(PWDKEY);
        String proxyPassword = proxyProperties.getProperty(PROXY_PWD_VALUE_KEY);


        if (proxyDomain != null && proxyDomain.trim().length() > 0) {
            proxyDomain = proxyDomain.trim();
            proxyMap.put(PROXY_DOMAIN_VALUE_KEY, proxyDomain);
        }


        if (proxyHost != null && proxyHost.trim().length() > 0) {
            proxyHost = proxyHost.trim();
            proxyMap.put(PROXY_HOST_VALUE_KEY, proxyHost);
        }

        if (proxyPort != null && proxyPort.trim().length() > 0) {
            proxyPort = proxyPort.trim();
            proxyMap.put(PROXY_PORT_VALUE_KEY, proxyPort);
        }

        if (proxyUser != null && proxyUser.trim().length() > 0) {
            proxyUser = proxyUser.trim();
            proxyMap.put(PROXY_USER_VALUE_KEY, proxyUser);
        }

        if (proxyPassword != null && proxyPassword.trim().length() > 0) {
            // decryptPass returns its input unchanged when decryption throws, so an undecryptable
            // value goes on as the password; the result is checked and trimmed again below.
            proxyPassword = ProxyUtil.decryptPass(proxyPassword.trim());
        }

        if (proxyPassword != null && proxyPassword.trim().length() > 0) {
            proxyPassword = proxyPassword.trim();
            proxyMap.put(PROXY_PWD_VALUE_KEY, proxyPassword);
        }

        if (hostKey != null && hostKey.trim().length() > 0) {
            hostKey = hostKey.trim();
            proxyMap.put(HOSTKEY, hostKey);
        }

        if (portKey != null && portKey.trim().length() > 0) {
            portKey = portKey.trim();
            proxyMap.put(PORTKEY, portKey);
        }

        if (pwKey != null && pwKey.trim().length() > 0) {
            pwKey = pwKey.trim();
            proxyMap.put(PWDKEY, pwKey);
        }

        if (userKey != null && userKey.trim().length() > 0) {
            userKey = userKey.trim();
            proxyMap.put(USERKEY, userKey);
        }

        // Disabling sets proxySet to false and blanks the host and port properties, both the fixed
        // http.* names and any names given by hostKey and portKey.
        if (!useProxy) {
            // make sure to remove all properties that might have had values from last settings:
            System.setProperty(PROXY_SETKEY, FALSE_VAL);
            if (hostKey != null && hostKey.length() > 0) {
                System.setProperty(hostKey, "");
            }
            if (portKey != null && portKey.length() > 0) {
                System.setProperty(portKey, "");
            }
            System.setProperty(HTTP_PROXY_HOSTKEY, "");
            System.setProperty(HTTP_PROXY_PORTKEY, "");

        } else {
            // Enabling sets all three proxySet flags, then copies each value into its properties
            // only when that value is non-empty.
            System.setProperty(PROXY_SETKEY, TRUE_VAL);
            System.setProperty(HTTP_PROXYSETKEY, TRUE_VAL);
            System.setProperty(HTTPS_PROXYSETKEY, TRUE_VAL);

            if (proxyHost != null && proxyHost.length() > 0) {
                if (hostKey != null && hostKey.length() > 0) {
                    System.setProperty(hostKey, proxyHost);
                }
                System.setProperty(HTTP_PROXY_HOSTKEY, proxyHost);
            }
            if (proxyPort != null && proxyPort.length() > 0) {
                if (portKey != null && portKey.length() > 0) {
                    System.setProperty(portKey, proxyPort);
                }
                System.setProperty(HTTP_PROXY_PORTKEY, proxyPort);
            }
            if (proxyUser != null && proxyUser.length() > 0) {
                if (userKey != null && userKey.length() > 0) {
                    System.setProperty(userKey, proxyUser);
                }

                System.setProperty(HTTP_PROXY_USERKEY, proxyUser);
            }
            if (proxyPassword != null && proxyPassword.length() > 0) {
                if (pwKey != null && pwKey.length() > 0) {
                    System.setProperty(pwKey, proxyPassword);
                }

                System.setProperty(HTTP_PROXY_PWKEY, proxyPassword);
            }

            // Needs a domain, a user and a password.
            if (proxyDomain != null && proxyUser != null && proxyPassword != null) {

                // The locals are reassigned above, so final copies are needed for the anonymous
                // class to capture them.
                final String domainCopy = proxyDomain;
                final String userCopy = proxyUser;
                final String passwordCopy = proxyPassword;
                if (passwordCopy != null) {
                    Authenticator.setDefault(new Authenticator() {
                        // This method is called when a password-protected URL is accessed
                        @Override
                        protected PasswordAuthentication getPasswordAuthentication() {

                            return new PasswordAuthentication(domainCopy + "\\" + userCopy,
                                                              passwordCopy.toCharArray());
                        }
                    });
                }
            }
        }

        return proxyMap;
    }

    /**
     * <code>setProxySetting</code>
     *
     * @param settings a <code>HashMap&lt;String, String&gt;</code> value
     * @return a <code>boolean</code> value
     */
    public static boolean setProxySetting(HashMap<String, String> settings) {

        // A null or empty map counts as success and neither reads nor writes the config.
        if (settings == null || settings.size() <= 0) {
            return true;
        }
        try {
            Properties proxyProperties = PropertyFileReaderWriter
                    .readFile("PROXY_CONFIG_FILE");

            Set<String> keys = settings.keySet();
            // A missing useProxy entry gives Boolean.valueOf(null), which is false.
            boolean useProxy = Boolean.valueOf(settings.get(USE_PROXY_KEY)).booleanValue();
            if (useProxy) {
                try {
                    // A missing or non-numeric port throws NumberFormatException, and so does an
                    // out-of-range value such as 70000; each case shows message 151484 and returns
                    // false before anything is written.
                    Integer portNumber = Integer
                            .valueOf(settings.get(PROXY_PORT_VALUE_KEY));
                    if (portNumber < 0 || portNumber > 65535) {
                        throw new NumberFormatException();
                    }

                } catch (NumberFormatException e2) {
                    JOptionPane.showMessageDialog(null,
                                                  Messages.getMessage(151484));
                    return false;
                }

            }

            // Values are merged into the properties already stored, so keys missing from settings
            // keep their saved values.
            for (String key : keys) {
                if (key != null) {
                    String val = settings.get(key);
                    if (val != null && val.trim().length() > 0) {
                        // Only the password is encrypted before storing; the key match ignores
                        // case.
                        if (key.equalsIgnoreCase(PROXY_PWD_VALUE_KEY)) {
                            val = ProxyUtil.encryptPass(val);
                        }
                        proxyProperties.setProperty(key, val);
                    } else if (useProxy) {
                        return false;
                    }
                }
            }

            PropertyFileReaderWriter.writeFile(proxyProperties,
                                               "PROXY_CONFIG_FILE");

        } catch (Exception e) {
            // Any failure while reading, encrypting or writing returns false.
            return false;
        }
        return true;
    }

    /**
     * <code>decryptPass</code>
     *
     * @param str a <code>String</code> value
     * @return a <code>String</code> value
     */
    public static String decryptPass(String str) {
        // Converts with the platform default charset; if Crypto.decrypt throws, the stack trace is
        // printed and the input string is returned as is.
        String decVal = str;
        try {
            decVal = Crypto.decrypt(str.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decVal;
    }

    /**
     * <code>encryptPass</code>
     *
     * @param str a <code>String</code> value
     * @return a <code>String</code> value
     */
    public static String encryptPass(String str) {
        // Blank input gives ""; a failing Crypto.encrypt also gives "", because encStr is replaced
        // only on success.
        String encStr = "";
        try {
            if (str == null || str.trim().length() == 0) {
                encStr = "";
            } else {
                encStr = Crypto.encrypt(str.getBytes());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return encStr;
    }

    /**
     * <code>checkNetworkConnection</code> Takes a url in String format and proxy
     * settings, attempts to connect and returns the failure reason as string,
     * or an empty string on success
     *
     * @param proxy a <code>Proxy</code> value
     * @param url   a <code>String</code> value
     * @return a <code>String</code> value
     */
    public static String checkNetworkConnection(Proxy proxy, String url) {
        // Starts as message 151054 and is cleared only on an HTTP 200 response, so a non-200
        // status, a malformed URL or a general IOException all return this message.
        String connectionFailureReason = Messages.getMessage(151054);
        URLConnection connection = null;
        HttpURLConnection httpUrlConnection = null;
        try {
            URL validUrl = new URL(url);

            // Without a Proxy, openConnection uses the default proxy selection, which reads the
            // http.proxyHost and http.proxyPort properties set by getSetProxySetting.
            if (proxy != null) {
                connection = validUrl.openConnection(proxy);
            } else {
                connection = validUrl.openConnection();
            }
            connection.connect();
            httpUrlConnection = (HttpURLConnection) connection;
            if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                connectionFailureReason = "";
            }

        } catch (MalformedURLException e1) {
            if (proxy != null) {
                // When a Proxy was given, its host and port are logged with the URL.
                logger.error("MalformedURLException thrown in checkNetworkConnection, where url = " + url
                                     + " ,host = " + ((InetSocketAddress) proxy.address()).getHostName() + " & port = "
                                     + ((InetSocketAddress) proxy.address()).getPort());

            } else {
                logger.error("MalformedURLException thrown in checkNetworkConnection, where url = " + url);
            }
            e1.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
            connectionFailureReason = Messages.getMessage(150679);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            connectionFailureReason = Messages.getMessage(150679);
        } catch (IOException e2) {
            if (proxy != null) {
                logger.error("IOException thrown in checkNetWorkConnection, where url = " + url + " ,host = "
                        + ((InetSocketAddress) proxy.address()).getHostName() + " & port = "
                        + ((InetSocketAddress) proxy.address()).getPort());

            } else {
                logger.error("IOException thrown in checkNetWorkConnection, where url = " + url);
            }
            e2.printStackTrace();
        }
        return connectionFailureReason;
    }
}
