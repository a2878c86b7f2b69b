/*
 * Base class for known-variant entities: subclasses supply the locus, alleles, type, comments and
 * annotations. getChromId derives a bare chromosome id from getChr.
 */
package com.telvizo.genepanel.entities;

import java.util.Map;

public abstract class AbstractKnownVariantEntity extends AbstractGPREntity{
    private static final long serialVersionUID = -5252161313530162501L;

    public abstract String getVariantSiteID();
    
    public abstract String getChr();
    
    public abstract int getStart();
    
    public abstract int getStop();
    
    public abstract String getRef();
    
    public abstract String getAllele();
    
    public abstract String getType();
    
    public abstract String getComments();
    
    public abstract Map<Object,Object> getAnnotations();
    
    public String getChromId(){
        String chromId = getChr();
        // replaceAll removes every "chr", not only a prefix: "chr7" gives "7" and "chrX" gives
        // "X". A null getChr throws NullPointerException.
        if (chromId.indexOf("chr") != -1) {
            chromId = chromId.replaceAll("chr", "");
        }
        return chromId;

    }
}
