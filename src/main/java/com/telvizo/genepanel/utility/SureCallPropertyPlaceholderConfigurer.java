package com.telvizo.genepanel.utility;

import java.util.Properties;

import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

/**
 * <p>
 * A customized placeholder configurer: database, HornetQ and Elasticsearch placeholders are
 * resolved from the given properties, all others from the messages.
 */
public class SureCallPropertyPlaceholderConfigurer extends PropertyPlaceholderConfigurer {

    private String postgresDB = "database";
    private String hornetQ = "hornetQ";
    private String elasticSearch = "elasticSearch";

    /**
     * Prefix match: a key such as "database.url" comes from props, any other key from Messages; a
     * null return leaves the placeholder unresolved.
     */
    @Override
    protected String resolvePlaceholder(String placeholder, Properties props) {
        if ((placeholder.startsWith(this.postgresDB)) || (placeholder.startsWith(this.hornetQ))
                || (placeholder.startsWith(this.elasticSearch))) {
            return props.getProperty(placeholder);
        } else {
            return Messages.getMessage(placeholder);
        }
    }
}
