package com.telvizo.genepanel.entities;

/**
 * Marks an entity that a DAO stores and returns.
 */
public interface IGPREntity {
}
