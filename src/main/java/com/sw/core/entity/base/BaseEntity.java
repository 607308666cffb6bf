/*
 * Abstract serializable base for entity types such as Pageable; it adds no state.
 */
package com.sw.core.entity.base;

import java.io.Serializable;

/**
 * 实体类Base
 *
 */
public abstract class BaseEntity implements Serializable {

    private static final long serialVersionUID = 9135107140593524448L;
}
