/*
 * An empty class with no fields or methods declared.
 */
package com.obdera.framework.business.model;

public class BaseModel
{

}
