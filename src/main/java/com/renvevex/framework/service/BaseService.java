package com.renvevex.framework.service;

/**
 * base business logic layer interface.
 *
 */
public interface BaseService {
	
}
