/*
 * Receiver for bridge calls, keyed by a type string with optional parameters.
 */
package com.obdera.web.utils;

public interface X5JSCustomerInterface {

	void JSFaction(String type);

	void JSFaction(String type, String...params);

}
