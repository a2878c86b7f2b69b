package com.telvizo.genepanel.entities.factory;

/**
 * The factory behind the bean "GPREntityFactory": DAO-context.xml injects its DAO map, one entry
 * per DAO key.
 */
public class GPREntityFactory extends AbstractGPRFactory {
}
